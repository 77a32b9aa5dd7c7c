/*
 * A singleton that hands callers one of three connection factories, each got from that factory
 * class's own getInstance. Apart from its eagerly created instance, the manager holds no state.
 */
package pub.db;

/** 
 * Central point for acquiring a <a href="ConnectionFactory.html">ConnectionFactory</a>.
 */
public class ConnectionFactoryManager
{
    private static ConnectionFactoryManager _instance = new ConnectionFactoryManager();
    
    public static ConnectionFactoryManager getInstance()
    {
        return _instance;
    }
    
    /**
     * Private, so the static field is the only instance.
     */
    private ConnectionFactoryManager()
    {
    }
    
    public ConnectionFactory getPooledFactory()
    {
        return PooledConnectionFactory.getInstance();
    }

    /** unit testing implementation */
    public ConnectionFactory getTestingFactory()
    {
        return TestConnectionFactory.getInstance();
    }
    
    public ConnectionFactory getLongRunningFactory()
    {
        return LongRunningConnectionFactory.getInstance();
    }
}
