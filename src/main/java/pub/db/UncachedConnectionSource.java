package pub.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** A ConnectionSource which generates a connection each time
  * rather than managing a connection pool
  */
public class UncachedConnectionSource implements ConnectionSourceI {

  /** The class of the JDBC driver to load 
    */
  private String database_driver;

  /** The JDBC connection string. This should specify a unique database
    */
  private String connection_string;

  /** The database username
    */
  private String username;
    
  /** The database password
    */
  private String passwd;

  /** Create an UncachedConnectionSource.
    *
    * @param database_driver The class of the JDBC driver to load. This might, for example be 'com.mysql.jdbc.Driver'
    * @param connection_string The JDBC connection string.
    * @param username The database username to use.
    * @param passwd The database password to use.
    */
  public UncachedConnectionSource(String database_driver, String connection_string, String username, String passwd) {
    // All four settings are kept as given and reused unchanged for every connection.
    this.database_driver = database_driver;
    this.connection_string = connection_string;
    this.username = username;
    this.passwd = passwd;

    //Load and instantiate the JDBC driver
    try {
      // The driver is loaded once, here. If it cannot be found or instantiated, the constructor
      // throws an unchecked exception, so no instance exists without its driver loaded.
      Class.forName(database_driver).newInstance();
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Implementation of ConnectionSourceI.getConnection()
    *
    * @return A Connection to the database
    */
  public Connection getConnection() throws SQLException {
    // Opens a new physical connection on every call. Nothing is reused, so each one should be
    // handed back to freeConnection.
    return DriverManager.getConnection(connection_string, username, passwd);
  }

  /** Implementation of ConnectionSourceI.freeConnection()
    *
    * @param conn The Connection to free
    */
  public void freeConnection(Connection conn) throws SQLException {
    // Freeing closes the connection outright because nothing is pooled.
    conn.close();
  }

  /** Implementation of ConnectionSourceI.shutdown(). A no-op in this implementation.
    */
  public void shutdown() {}
}
