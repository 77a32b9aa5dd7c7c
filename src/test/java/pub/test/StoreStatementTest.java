/*
 * Uses StoreStatement to hold SQL text and build PreparedStatement objects on a given connection.
 * The test creates a temporary table, inserts two names through one reused statement, reads them
 * back with ListUtils.selectcol and drops the table. Each statement is closed in a finally block,
 * so a failing step does not leave it open.
 */
package pub.test;

import java.sql.PreparedStatement;
import java.util.List;

import pub.db.StoreStatement;
import pub.utils.ListUtils;

public class StoreStatementTest extends DatabaseTestCase { 

    public void testCreateAndInsert() throws Exception {
        StoreStatement createTable = new StoreStatement("CREATE TEMPORARY TABLE test_person (name varchar(20))");
        StoreStatement insertName = new StoreStatement("insert into test_person (name) values (?)");
        
        PreparedStatement createStmt = createTable.createPreparedStatement(this.conn);
        try {
            createStmt.execute();
        } finally {
            createStmt.close();
        }
        
        PreparedStatement p = insertName.createPreparedStatement(this.conn);
        try {
            // One prepared statement runs twice, with parameter 1 rebound before each
            // executeUpdate, which inserts two rows.
            p.setString(1, "Alex");
            p.executeUpdate();
            p.setString(1, "Robin");
            p.executeUpdate();
        } finally {
            p.close();
        }

        PreparedStatement stmt = this.conn.prepareStatement("select name from test_person");
        try {
            List people = ListUtils.selectcol(stmt.executeQuery());
            assertTrue(people.contains("Alex"));
            assertTrue(people.contains("Robin"));
        } finally {
            stmt.close();
        }
                
        PreparedStatement dropStmt = this.conn.prepareStatement("DROP TABLE test_person");
        try {
            dropStmt.execute();
        } finally {
            dropStmt.close();
        }
    }
}
