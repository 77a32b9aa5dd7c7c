package pub.db;

import java.sql.Connection;
import java.sql.SQLException;

import pub.utils.DatabaseConfig;

/**
 * The application's ConnectionFactory: connections to the "pub" database of databases.xml,
 * kept in a pool (CachingBrokerConnectionSource) until shutdown().
 */
public class PooledConnectionFactory extends ConnectionFactory
{
    private static PooledConnectionFactory instance;

    private ConnectionSourceI source;

    public static synchronized ConnectionFactory getInstance()
    {
        if (instance == null) instance = new PooledConnectionFactory();
        return instance;
    }

    private PooledConnectionFactory()
    {
        // the "pub" entry, or the one that the system property pub.database names (tests: "test")
        String name = System.getProperty("pub.database", "pub");
        DatabaseConfig config = DatabaseConfig.getDatabaseConfig(name);
        if (config == null) throw new RuntimeException("databases.xml names no database \"" + name + "\"");
        source = new CachingBrokerConnectionSource(config.getDriver(), config.getConnectionString(),
                                                   config.getUsername(), config.getPassword(), null);
    }

    protected Connection _getConnection() throws SQLException
    {
        return source.getConnection();
    }

    protected void freeConnection(PubConnection conn) throws SQLException
    {
        source.freeConnection(conn.getDeepRealConnection());
    }

    /** Closes the pool's connections; the next getInstance() makes a new pool. */
    public void shutdown()
    {
        // Cleared under the lock that getInstance takes. The instance == this check keeps a late
        // shutdown of an older factory from dropping a newer pool.
        synchronized (PooledConnectionFactory.class) {
            if (instance == this) instance = null;
        }
        // The pool is closed after instance is cleared, so later getInstance calls get a new pool
        // rather than this one.
        source.shutdown();
    }
}
