package pub.test;

import java.util.List;

import pub.db.PubAliasTable;

public class PubAliasTableTest extends DatabaseTestCase {
    /** Asking for aliases on an object that hasn't been created in the
     * alias table should not result in an RDBMS error.
     */
    public void testAskingForAliasesOfNewObjectShouldGetEmptySet() { 
	// New genes have no alias rows yet; the lookup must give an empty list, not an error.
	List genes = SampleData.addTwoGenes(this.conn);
	PubAliasTable table = new PubAliasTable(this.conn);
	assertEquals
	    (0,
	     table.getIdsByTableNameAndId("pub_gene", Integer.parseInt((String) genes.get(0))).size());
    }
}
