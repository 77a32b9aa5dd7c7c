/*
 * Tests the ObsoletePubSource command against the pub_source and pub_sourcealias tables. setUp
 * inserts two sources with plain SQL, reads their generated ids back with PubSourceTable.lookup,
 * and gives both sources the same alias "mira lane". Each test checks that the first source starts
 * out not obsolete, sets up and runs the command, then reloads the bean through BeanFactory to see
 * the obsolete flag.
 */
package pub.test;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import pub.beans.BeanFactory;
import pub.db.PubSourceTable;
import pub.db.command.ObsoletePubSource;

public class ObsoletePubSourceTest extends DatabaseTestCase { 
    private PubSourceTable table;
    private String firstSource;
    private String secondSource;
    public void setUp() throws Exception {
	super.setUp();
	table = new PubSourceTable(conn);
	loadInitialValues();
    }

    private void loadInitialValues() throws Exception {
	executeUpdateStatement  ("insert into pub_source (name) values ( \"Alice\")");
	executeUpdateStatement  ("insert into pub_source (name) values ( \"Bruno\")");
	// lookup turns a name into the id that loadAlias and the tests then use, so the inserts must
	// run before it.
	firstSource = this.table.lookup("Alice");
	secondSource = this. table.lookup("Bruno");

	loadAlias(firstSource, "mira");
	loadAlias(firstSource, "mira lane");
	loadAlias(secondSource, "tomas");
	// The same alias is given to both sources, so obsoleting one source still leaves an alias that
	// the other one shares.
	loadAlias(secondSource, "mira lane");

    }


    private void executeUpdateStatement(String s) throws SQLException { 
	Statement stmt = this.conn.createStatement();
	try { 
	    stmt.executeUpdate(s);
	} finally { 
	    // The statement is closed in finally, so it is released even when executeUpdate throws.
	    stmt.close();
	}
    }


    private void loadAlias (String pubsourceId,  String alias) throws Exception {
	PreparedStatement stmt = this. conn.prepareStatement
	    ("insert into pub_sourcealias (alias, pub_source_id) " +
	     "values (?,? )");
	try {
	    stmt.setString(1, alias);
	    stmt.setString(2,pubsourceId);
	    stmt.executeUpdate();
	} finally {
	    stmt.close();
	}    
    }



    public void testReplacement() throws Exception {
	assertTrue(! BeanFactory.getPubSourceBean(conn, firstSource).isObsolete());

	ObsoletePubSource obsolete = new ObsoletePubSource();
	obsolete.setConnection(conn);
	obsolete.setPubSourceId(firstSource);
	// Only this test names a replacement, and testObsoletion shows that setReplacedBy may be left
	// out.
	obsolete.setReplacedBy(secondSource);
	obsolete.setObsolete(true);
	obsolete.setUpdatedBy("1");
	obsolete.execute();
	assertTrue(BeanFactory.getPubSourceBean(
			  conn, firstSource).isObsolete());
    }



    public void testObsoletion() throws Exception {
	assertTrue(! BeanFactory.getPubSourceBean(conn, firstSource).isObsolete());
	ObsoletePubSource obsolete = new ObsoletePubSource();
	obsolete.setConnection(conn);
	obsolete.setPubSourceId(firstSource);
	obsolete.setObsolete(true);
	obsolete.setUpdatedBy("1");
	obsolete.execute();
	assertTrue(BeanFactory.getPubSourceBean(
			  conn, firstSource).isObsolete());
    }
}
