package pub.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The connection handed to servlets, beans, tables and commands: it runs JDBC calls on the
 * connection it holds (read-write or read-only, traced by a LoggedConnection) and gives itself
 * back to the ConnectionFactory that made it when freed.
 */
public class PubConnection implements ConnectionHolderI
{
    private Connection conn;
    private ConnectionFactory factory;

    public PubConnection(Connection conn, ConnectionFactory factory)
    {
        this.conn = conn;
        this.factory = factory;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return conn.prepareStatement(sql);
    }

    public Statement createStatement() throws SQLException
    {
        return conn.createStatement();
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        conn.setAutoCommit(autoCommit);
    }

    public void commit() throws SQLException
    {
        conn.commit();
    }

    public void rollback() throws SQLException
    {
        conn.rollback();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return conn.getMetaData();
    }

    public String getCatalog() throws SQLException
    {
        return conn.getCatalog();
    }

    /** Gives this connection back to its factory; it must not be used afterwards. */
    public void freeConnection() throws SQLException
    {
        // The factory frees the innermost driver connection, not this wrapper.
        factory.freeConnection(this);
    }

    public Connection getHeldConnection()
    {
        // This may still be a wrapper, such as a LoggedConnection; getDeepRealConnection unwraps
        // every level.
        return conn;
    }

    /** The driver's own connection under all the wrappers. */
    public Connection getDeepRealConnection()
    {
        Connection c = conn;
        while (c instanceof ConnectionHolderI) c = ((ConnectionHolderI)c).getHeldConnection();
        return c;
    }
}
