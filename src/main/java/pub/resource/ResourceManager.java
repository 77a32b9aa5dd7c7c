package pub.resource;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pub.db.ConnectionFactory;
import pub.db.PubConnection;
import pub.utils.LogFactory;

/**
 * Runs named ResourceGenerators. flushAll makes every resource anew; a resource is dirty while it
 * has not been made since its generator was set or since making it failed.
 */
public class ResourceManager
{
    private ConnectionFactory factory;
    /**
     * A TreeMap, so flushAll makes the resources in name order.
     */
    private Map generators = new TreeMap();
    /**
     * Maps each name to the time of its last successful make; a missing name means dirty.
     */
    private Map dates = new HashMap();

    public ResourceManager(ConnectionFactory factory)
    {
        this.factory = factory;
    }

    public synchronized void setGenerator(String name, ResourceGenerator generator)
    {
        generators.put(name, generator);
        // A newly set generator leaves the resource dirty until it is next made.
        dates.remove(name);
    }

    public synchronized Set getResourceNameSet()
    {
        // A read-only live view of the names.
        return Collections.unmodifiableSet(generators.keySet());
    }

    /** Makes every resource anew; one that fails is logged and stays dirty. */
    public synchronized void flushAll()
    {
        for (Iterator i = generators.keySet().iterator(); i.hasNext(); ) {
            String name = (String)i.next();
            try {
                generate(name);
            } catch (RuntimeException e) {
                LogFactory.getLogger(getClass()).warn("resource " + name + " not made: " + e);
            }
        }
    }

    /** When the resource was last made, or null. */
    public synchronized Date lastDateGenerated(String name)
    {
        return (Date)dates.get(name);
    }

    public synchronized boolean isDirty(String name)
    {
        return !dates.containsKey(name);
    }

    private void generate(String name)
    {
        // Cleared first, so a failed make leaves the resource dirty rather than showing the
        // earlier date.
        dates.remove(name);
        PubConnection conn = factory.getReadOnlyConnection();
        try {
            try {
                ((ResourceGenerator)generators.get(name)).generate(conn);
                // Recorded only when generate returns normally.
                dates.put(name, new Date());
            } finally {
                // Freed whether generate succeeds or throws; an SQLException from freeing is
                // wrapped.
                conn.freeConnection();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
