package pub.db;

import java.sql.Connection;
import java.sql.SQLException;

import pub.utils.DatabaseConfig;

/**
 * ConnectionFactory for long jobs: each connection to the "pub" database of databases.xml is
 * opened for its user and closed when freed, so none is held from the pool.
 */
public class LongRunningConnectionFactory extends ConnectionFactory
{
    private static LongRunningConnectionFactory instance;

    private ConnectionSourceI source;

    /**
     * Created lazily on the first call. synchronized makes concurrent first calls share one
     * instance.
     */
    public static synchronized ConnectionFactory getInstance()
    {
        if (instance == null) instance = new LongRunningConnectionFactory();
        return instance;
    }

    private LongRunningConnectionFactory()
    {
        // the "pub" entry, or the one that the system property pub.database names (tests: "test")
        String name = System.getProperty("pub.database", "pub");
        DatabaseConfig config = DatabaseConfig.getDatabaseConfig(name);
        if (config == null) throw new RuntimeException("databases.xml names no database \"" + name + "\"");
        source = new UncachedConnectionSource(config.getDriver(), config.getConnectionString(),
                                              config.getUsername(), config.getPassword());
    }

    protected Connection _getConnection() throws SQLException
    {
        return source.getConnection();
    }

    protected void freeConnection(PubConnection conn) throws SQLException
    {
        // Hands the source the driver's connection unwrapped by getDeepRealConnection, not the
        // PubConnection.
        source.freeConnection(conn.getDeepRealConnection());
    }

    public void shutdown()
    {
        // instance is not cleared, so getInstance keeps returning this factory after shutdown.
        source.shutdown();
    }
}
