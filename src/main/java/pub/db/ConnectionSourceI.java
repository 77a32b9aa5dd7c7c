package pub.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * CachedConnectionSource reuses connections, so callers hand them back through freeConnection
 * rather than closing them.
 */
public interface ConnectionSourceI
{
    /**
     * Obtain a new database connection.
     */
    Connection getConnection() throws SQLException;
    
    /**
     * Release a database connection.
     */
    void freeConnection(Connection conn) throws SQLException;
    
    /**
     * Release all connections and reset local state
     */
    void shutdown();
}
