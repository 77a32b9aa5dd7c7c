/*
 * Hands out and takes back JDBC connections by passing each call straight to a DbConnectionBroker.
 * The broker is built once in the constructor with fixed pool settings, and the source keeps no
 * state of its own.
 */
package pub.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Implementation of ConnectionSourceI that relies on a DbConnectionBroker
 * for caching connections.
 */
public class CachingBrokerConnectionSource implements ConnectionSourceI
{
    private DbConnectionBroker broker;
        
    public CachingBrokerConnectionSource(final String database_driver, final String connection_string, final String login_name, final String password, final String log_file)
    {
        // These limits are passed to the broker as its minimum and maximum connection counts, and
        // LOG_APPEND makes it add to log_file rather than replace it.
        int MIN_CONNECTIONS = 5;
        int MAX_CONNECTIONS = 20;
        boolean LOG_APPEND = true;
        double COLLECTION_TIME = 1.0/24.0;
        
        try {
            broker = new DbConnectionBroker(database_driver, 
                                            connection_string, 
                                            login_name, 
                                            password, 
                                            MIN_CONNECTIONS, 
                                            MAX_CONNECTIONS, 
                                            log_file, 
                                            COLLECTION_TIME, 
                                            LOG_APPEND);
        } catch(IOException e) {
            // An IOException while building the broker is rethrown unchecked, so construction
            // fails and no source exists.
            throw new RuntimeException(e);
        }
    }
    
    public Connection getConnection() throws SQLException
    {
        return broker.getConnection();
    }
    
    public void freeConnection(Connection conn) throws SQLException
    {
        broker.freeConnection(conn);
    }

    public void shutdown()
    {
        // After this call the field still refers to the destroyed broker.
        broker.destroy();
    }

}
