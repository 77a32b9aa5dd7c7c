package pub.db;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;

import pub.utils.DatabaseConfig;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.PubProperties;

/** A connection factory that generates and opens connections to
  * a special database used for testing. This class
  * provides a means for creating Connections which is separate from the standard
  * ConnectionFactory. During testing the usual database is not accessed;
  * instead a testing database is used, which is cleared and initialized
  * anew when this factory is created.
  *
  * The database initialization happens at creation time, so
  * subsequent connections do not run the initialization code.
  */
public class TestConnectionFactory extends ConnectionFactory {

  /** Logger
    */
  private static Logger logger = LogFactory.getLogger(TestConnectionFactory.class);

  /** Create the test ConnectionFactory
    */
  private TestConnectionFactory() {
    // Each construction wipes and reloads the test database, so every instance starts from the
    // same known schema.
    logger.debug("Temporary testing database is being created");
    createEmptyTestDatabase();
  }

  /** Get an instance of this class
    */
  static ConnectionFactory getInstance() {
    // A new factory is built on every call, so each call clears and reloads the test database
    // again.
    return new TestConnectionFactory();
  }
  
  protected Connection _getConnection() throws SQLException {
    // Settings come from the "test" entry. Missing settings give a null connection and a warning,
    // not an exception; connection failures are rethrown unchecked.
    DatabaseConfig config = DatabaseConfig.getDatabaseConfig("test");
    try {
      if(config != null) {
        return config.getConnection();
      }
      logger.warn("Unable to read test database connection settings in databases.xml");
      return null;
    } catch(DatabaseConfig.ConnectionException ex) {
      throw new RuntimeException(ex);
    }
  }

  protected void freeConnection(PubConnection conn) throws SQLException {
    // Closes the underlying real connection outright, since this factory keeps no pool to return
    // it to.
    conn.getDeepRealConnection().close();
  }

  /**
   * Loads the configured driver class before the first connection is requested.
   */
  private Connection initializeDriverAndGetConnection() throws IllegalAccessException
                                                              ,InstantiationException
                                                              ,ClassNotFoundException
                                                              ,SQLException {
    //Initialize the database driver
    Class.forName(PubProperties.getDatabaseDriver()).newInstance();

    //Obtain a connection
    return _getConnection();
  }

  /** Not used. Shutdown a ConnectionFactory which functions as a
    * connection pool
    */
  public void shutdown() {}
  
  /** Clear out the test database and initialize it with the
    * support schema
    */
  private void createEmptyTestDatabase() {

    SqlFileEvaluator eval = new SqlFileEvaluator();
    Connection conn;

    try {
      //Establish a connection
      logger.debug("getting connection");
      conn = initializeDriverAndGetConnection();

      try {
        //Clear out the test database
        BufferedInputStream in;
        logger.debug("Clearing out test database.");
        in = new BufferedInputStream(new FileInputStream(PubProperties.getDatabaseSupportSchemaClearallFileName()));
        // The clear-all script must run before the support schema so the schema loads into an
        // emptied database.
        eval.eval(in, conn);

        logger.debug("Reading support schema from " + PubProperties.getDatabaseSupportSchemaFileName());
        in = new BufferedInputStream(new FileInputStream(PubProperties.getDatabaseSupportSchemaFileName()));
        eval.eval(in, conn);

        logger.debug("Done loading database.");
      } finally {
        // Closed whether or not a script fails. Any failure in these steps makes the constructor
        // throw a RuntimeException.
        conn.close();
      }
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }
}
