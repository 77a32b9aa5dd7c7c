/*
 * Tests PubCommunicationTable against the database. The table must be empty at the start. addEntry
 * takes a column-to-value map and returns an id, and the bean loaded with that id must show the
 * name and author with its obsolete flag off. A map with an unknown key must make addEntry throw
 * RollbackException.
 */
package pub.test;

import java.util.HashMap;
import java.util.Map;

import pub.beans.BeanFactory;
import pub.beans.CommunicationBean;
import pub.db.PubCommunicationTable;
import pub.db.RollbackException;
import pub.utils.LogFactory;

public class PubCommunicationReferenceTableTest extends DatabaseTestCase {
    private PubCommunicationTable table;
    public void setUp() throws Exception { 
	super.setUp();
	this.table = new PubCommunicationTable(this.conn);
    }

    public void testEmptyState() throws Exception { 
	assertEquals(0, this.table.getAllBeans().size());
    }


    public void testInsert() throws Exception {
	Map m = new HashMap();
	m.put("name", "test communication");
	m.put("author", "Pat Sample");
	
	String id = this.table.addEntry(m);
	CommunicationBean bean = BeanFactory.getCommunicationBean(this.conn, id);
	assertEquals("test communication", bean.getName());
	assertEquals("Pat Sample", bean.getAuthor());
	assertTrue(! bean.isObsolete());

	// After one insert, getAllBeans must return exactly one bean.
	assertEquals(1, this.table.getAllBeans().size());
    }

    public void testIllegalInsert() throws Exception {
	Map m = new HashMap();
	m.put("name", "test communication");
	m.put("author", "Pat Sample");
	// "foobarish" is not one of the recognised fields, so this insert must fail.
	m.put("foobarish", "blah blah");

	try { 
	    this.table.addEntry(m);
	    fail();
	} catch(RollbackException e) {
	    LogFactory.getLogger(this.getClass()).debug("expected exception seen");
	}
    }
}
