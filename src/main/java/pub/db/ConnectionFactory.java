package pub.db;

import java.sql.Connection;
import java.sql.SQLException;

import pub.beans.UserBean;
import pub.utils.LogFactory;
import pub.utils.Logger;

/**
 * Classes implementing ConnectionFactory allow programmers to acquire
 * a database connection with a known permission level.
 * <p>
 * A PubConnection is returned for which JDBC operations will be traced
 * using a LoggedConnection.
 * <p>
 * This class has an abstract shutdown() method because upon shutting down the Servlet context it is necessary to shutdown 
 * connection pooling for subclasses that introduce this complexity - eg <a href="PooledConnectionFactory.html">PooledConnectionFactory</a>.
 */
public abstract class ConnectionFactory
{
    private static final Logger logger = LogFactory.getLogger(ConnectionFactory.class);
    
    /**
     * By convention, release all connections and cleanup static state.
     */
    public abstract void shutdown();
    /**
     * Acquire a connection that can be updated.
     */
    protected abstract Connection _getConnection() throws SQLException;
    /**
     * Release a connection.
     */
    protected abstract void freeConnection(PubConnection conn) throws SQLException;
    
    /**
     * Acquire a connection as with <a href="#getConnection">getConnection</a> that can be updated. 
     */
    public PubConnection getReadWriteConnection()
    {
        try {
            // LoggedConnection wraps the raw connection, so JDBC calls made through the
            // PubConnection are traced. The factory itself is handed to the PubConnection.
            PubConnection conn = new PubConnection(new LoggedConnection(_getConnection()), this);
            logger.debug("ReadWriteConnection "+conn+" allocated");
            return conn;
        } catch (SQLException e) {
            // Failures to acquire a connection surface as unchecked exceptions, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Acquire a connection same as with <a href="#getConnection">getConnection</a> as above.
     * that cannot be updated - this is as per JDBC read-only mode
     */
    public PubConnection getReadOnlyConnection()
    {
        try {
            // The read-only wrapper sits beneath the logging layer, so logging sees each call
            // before read-only handling applies.
            PubConnection conn = new PubConnection(new LoggedConnection(new ReadOnlyConnection(_getConnection())), this);
            logger.debug("ReadOnlyConnection "+conn+" allocated");
            return conn;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Acquires a read-write connection if the user is an editor, otherwise a read-only connection.
     * See also <a href="PubConnection.html">PubConnection</a>
     */
    public PubConnection getConnection(UserBean user)
    {
        // A null user or a non-editor always gets a read-only connection. Only editors get write
        // access.
        if (this.isAuthenticatedForReadWriting(user)) return getReadWriteConnection();
        else return getReadOnlyConnection();
    }
    
    private boolean isAuthenticatedForReadWriting(UserBean user)
    {
        // The null check comes first, so isEditor is never called on null.
        return user!=null && user.isEditor();
    }
}
