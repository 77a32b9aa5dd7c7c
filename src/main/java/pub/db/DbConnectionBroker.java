package pub.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small pool of database connections: minConns are opened at start, more up to maxConns when
 * all are busy, and a caller waits when maxConns are busy. A connection older than maxConnTime
 * (in days) is closed when it is freed instead of going back to the pool. No log is written:
 * logFileString, appendLog and IOException are only there for CachingBrokerConnectionSource's call.
 */
public class DbConnectionBroker
{
    private String dbServer, dbLogin, dbPassword;
    private int maxConns;
    private long maxConnMillis;

    private LinkedList free = new LinkedList();
    private Set busy = new HashSet();
    /** Each open connection, with the time it was opened. */
    private Map opened = new HashMap();

    public DbConnectionBroker(String dbDriver, String dbServer, String dbLogin, String dbPassword,
                              int minConns, int maxConns, String logFileString, double maxConnTime,
                              boolean appendLog) throws IOException
    {
        this.dbServer = dbServer;
        this.dbLogin = dbLogin;
        this.dbPassword = dbPassword;
        this.maxConns = maxConns;
        // Days to milliseconds; for example, 0.5 gives 43,200,000.
        this.maxConnMillis = (long)(maxConnTime * 24 * 60 * 60 * 1000);
        try {
            Class.forName(dbDriver);
            // If any open fails, destroy() closes those already opened before the error is
            // rethrown.
            for (int i = 0; i < minConns; i++) free.add(open());
        } catch (Exception e) {
            destroy();
            throw new RuntimeException(e);
        }
    }

    public synchronized Connection getConnection() throws SQLException
    {
        // opened counts busy and free connections. The loop rechecks after each wake, because
        // notifyAll wakes every waiter.
        while (free.isEmpty() && opened.size() >= maxConns) {
            try {
                wait();
            } catch (InterruptedException e) {
                // The interrupt is turned into an SQLException for the caller.
                throw new SQLException("interrupted while waiting for a connection");
            }
        }
        // A free connection is reused first; a new one is opened only below maxConns.
        Connection conn = free.isEmpty() ? open() : (Connection)free.removeFirst();
        busy.add(conn);
        return conn;
    }

    public synchronized void freeConnection(Connection conn)
    {
        // A connection not handed out here, or freed twice, is ignored.
        if (!busy.remove(conn)) return;
        long age = System.currentTimeMillis() - ((Long)opened.get(conn)).longValue();
        // A connection that is too old is closed, which leaves room to open a new one.
        if (age > maxConnMillis) close(conn);
        else free.addLast(conn);
        // Wakes waiters whether the connection was pooled or closed.
        notifyAll();
    }

    /** Closes every connection, busy or free. */
    public synchronized void destroy()
    {
        // A copy is needed because close() removes entries from opened.
        List all = new ArrayList(opened.keySet());
        for (Iterator i = all.iterator(); i.hasNext(); ) close((Connection)i.next());
        free.clear();
        busy.clear();
    }

    private Connection open() throws SQLException
    {
        Connection conn = DriverManager.getConnection(dbServer, dbLogin, dbPassword);
        opened.put(conn, Long.valueOf(System.currentTimeMillis()));
        return conn;
    }

    private void close(Connection conn)
    {
        // Removed first, so a failing close still drops it from the pool.
        opened.remove(conn);
        try {
            conn.close();
        } catch (SQLException e) {
            // it leaves the pool all the same
        }
    }
}
