/*
 * Reads the connection settings of one named database from databases.xml on the class path and
 * opens JDBC connections with them. getDatabaseConfig parses the whole file on each call and scans
 * its database elements for a matching name attribute. It builds an instance from that element's
 * children. getConnection then loads the driver class and asks DriverManager for a connection.
 * Parse and I/O failures become a RuntimeException, while driver and connection failures become
 * the checked ConnectionException.
 */
package pub.utils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One named database of databases.xml (on the class path):
 * <pre>
 * &lt;database name="test"&gt;&lt;driver/&gt;&lt;connection-string/&gt;&lt;username/&gt;&lt;password/&gt;&lt;/database&gt;
 * </pre>
 */
public class DatabaseConfig
{
    /** Thrown when the driver cannot be loaded or the database refuses the connection. */
    public static class ConnectionException extends Exception
    {
        public ConnectionException(Throwable cause)
        {
            super(cause);
        }
    }

    private String driver;
    private String connectionString;
    private String username;
    private String password;

    /**
     * Each setting is null when its element is absent under the database element.
     */
    private DatabaseConfig(Element e)
    {
        driver = text(e, "driver");
        connectionString = text(e, "connection-string");
        username = text(e, "username");
        password = text(e, "password");
    }

    private static String text(Element e, String tag)
    {
        NodeList nodes = e.getElementsByTagName(tag);
        // getElementsByTagName searches all descendants, so the first element with that tag
        // anywhere under the database element is used, with its text trimmed.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** The named database of databases.xml, or null when it names none such. */
    public static DatabaseConfig getDatabaseConfig(String name)
    {
        try {
            InputStream in = DatabaseConfig.class.getClassLoader().getResourceAsStream("databases.xml");
            // A missing databases.xml means there is no configuration, and null is returned rather
            // than an error.
            if (in == null) return null;
            NodeList databases;
            try {
                databases = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("database");
            } finally {
                in.close();
            }
            for (int i = 0; i < databases.getLength(); i++) {
                Element e = (Element)databases.item(i);
                // The first database element whose name attribute equals name is used; later
                // duplicates are never reached.
                if (name.equals(e.getAttribute("name"))) return new DatabaseConfig(e);
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException("cannot read databases.xml", e);
        }
    }

    public String getDriver() { return driver; }
    public String getConnectionString() { return connectionString; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }

    /** A new connection to this database. */
    public Connection getConnection() throws ConnectionException
    {
        try {
            // Loading the driver class by name registers it with DriverManager before the
            // connection is requested.
            Class.forName(driver);
            return DriverManager.getConnection(connectionString, username, password);
        } catch (ClassNotFoundException e) {
            throw new ConnectionException(e);
        } catch (SQLException e) {
            throw new ConnectionException(e);
        }
    }
}
