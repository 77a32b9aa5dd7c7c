package pub.test;

import java.io.File;

import junit.framework.TestCase;

import pub.db.ConnectionFactoryManager;
import pub.db.PubConnection;
import pub.utils.PubProperties;

/**
 * Base class of the tests that use the database: each test gets a read-write connection, conn,
 * on the testing database, which is emptied and given the schema anew before each test.
 */
public abstract class DatabaseTestCase extends TestCase
{
    protected PubConnection conn;

    /**
     * JUnit 3 builds a test either with no argument or with the test method name.
     */
    public DatabaseTestCase()
    {
    }

    public DatabaseTestCase(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        // Making the testing factory clears the database and runs the schema.
        conn = ConnectionFactoryManager.getInstance().getTestingFactory().getReadWriteConnection();
    }

    protected void tearDown() throws Exception
    {
        // conn is still null if setUp failed before assigning it.
        if (conn != null) conn.freeConnection();
        // Cleared so a freed connection cannot be used by a later step.
        conn = null;
        super.tearDown();
    }

    /** The path of a file in the test data directory. */
    protected String testDataPath(String name)
    {
        return PubProperties.getTestDataDirectory() + File.separator + name;
    }
}
