/*
 * Tests the testing ConnectionFactory taken from ConnectionFactoryManager. Each test takes a
 * read-only connection and releases it with freeConnection in a finally block. The factory is shut
 * down after every test. One test checks that the pub_term table starts empty, and the other that
 * an insert through a read-only connection raises ReadOnlyConstraintException.
 */
package pub.test;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

import pub.db.ConnectionFactory;
import pub.db.ConnectionFactoryManager;
import pub.db.PubConnection;
import pub.db.ReadOnlyConstraintException;

public class ConnectionFactoryTest extends TestCase {

    private ConnectionFactory factory;

    /**
     * Sets up the test fixture.
     * 
     * Called before every test case method.
     */
    public void setUp() {
        factory = ConnectionFactoryManager.getInstance().getTestingFactory();
    }

    /**
     * Tears down the test fixture.
     * 
     * Called after every test case method.
     */
    public void tearDown() {
        factory.shutdown();
    }

    public void testUseEmptyTestingDatabase() throws Exception {
        final PubConnection conn = factory.getReadOnlyConnection();
        try {
            final PreparedStatement stmt = conn
                    .prepareStatement("select count(*) from pub_term limit 1");
            try {
                final ResultSet rs = stmt.executeQuery();
                assertTrue(rs.next());
                // count(*) always returns one row, so the next() check passes even on an empty
                // table, and the value 0 is what shows the table has no rows.
                assertEquals(0, rs.getInt(1));
            } finally {
                stmt.close();
            }
        } finally {
            conn.freeConnection();
        }
    }

    public void testReadOnly() throws Exception {
        final PubConnection conn = factory.getReadOnlyConnection();
        try {
            // The inner finally closes the statement before the catch below runs.
            try {
                final PreparedStatement stmt = conn
                        .prepareStatement("insert into pub_term (name) value ('foo')");
                try {
                    stmt.executeUpdate();
                } finally {
                    stmt.close();
                }
            } catch (ReadOnlyConstraintException e) {
                // Returning here counts as a pass, and the outer finally still frees the
                // connection.
                return;
            }
            // Reached only when the insert ran without being rejected.
            fail("Read only failed");
        } finally {
            conn.freeConnection();
        }
    }
}
