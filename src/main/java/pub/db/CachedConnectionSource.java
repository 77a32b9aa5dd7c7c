package pub.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import pub.utils.LogFactory;

/**
 * Implementation of ConnectionSourceI.
 * This implementation never closes a connection - it keeps a fixed number cached.
 */
public class CachedConnectionSource implements ConnectionSourceI
{
    /**
     * This is read only by the constructor, so the pool never grows afterwards. A caller beyond
     * this many concurrent holders blocks in getConnection.
     */
    static int CACHED_CONNECTIONS = 10;
    
    private Stack free_connections;
    private Map allocated_connections;
    private String database_driver;
    private String connection_string;
    
    public CachedConnectionSource(final String database_driver, final String connection_string)
    {
        this.database_driver = database_driver;
        this.connection_string = connection_string;
        //generate a new instance of the database driver for its side effect.  That is, call its static initializer.
        try {
            // Any failure, including a missing driver class, aborts construction as a
            // RuntimeException.
            Class.forName(database_driver).newInstance();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
        
        allocated_connections = new HashMap();
        free_connections = new Stack();
        
        //initialize the pool.
        for (int i = 0; i < CACHED_CONNECTIONS; ++i) expand();
    }    
    
    public synchronized Connection getConnection() throws SQLException
    {   
        // This is a loop, not an if, because a woken thread may find the stack empty again after
        // another thread popped first.
        while (free_connections.empty()) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                // The interrupt flag is restored before the wait is turned into an SQLException.
                Thread.currentThread().interrupt();
                throw new SQLException(e);
            }
        }
        
        Connection conn = (Connection)free_connections.pop();
        
        //record the connection as allocated
        allocated_connections.put(conn, conn);
        
        return conn;
    }
    
    public synchronized void freeConnection (Connection conn) throws SQLException
    {
        // Freeing null does nothing.
        if (conn==null) return;
        
        //ensure that the connection has been allocated.
        if (allocated_connections.get(conn)==null) throw new RuntimeException("double free detected");
        
        //deallocate the connection
        allocated_connections.remove(conn); 
        
        //place it back in the pool of free connections
        free_connections.push(conn);
        // One returned connection can satisfy one waiter, so a single notify is enough.
        notify();
    }
    
    public synchronized void shutdown()
    {
        destroyAllConnections();
    }
    
    private void destroyAllConnections()
    {
        //free all allocated connections; iterate over a copy since freeing removes them from the map
        Iterator i = new ArrayList(allocated_connections.keySet()).iterator();
        while (i.hasNext()) {
            try {
                freeConnection((Connection)i.next());
            } catch (SQLException e) {
                LogFactory.getLogger(this.getClass()).warn(e);
            }
        }
        
        //close all free connections
        while (!free_connections.empty()) {
            // A failed close is logged and the loop continues, so the remaining connections are
            // still closed.
            Connection conn = (Connection)free_connections.pop();
            try {
                conn.close();
            } catch(SQLException e) {
                LogFactory.getLogger(this.getClass()).warn(e);
            } 
        }
    }
    
    //generate another connection and add it to the pool of free connections.
    private synchronized void expand()
    {
        try {
            free_connections.push(DriverManager.getConnection(connection_string));
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
