/*
 * Checks that the same alias text can be attached to two different rows of pub_gene; the test
 * passes if neither AddPubAlias execution throws.
 */
package pub.test;

import java.util.List;

import pub.db.command.AddPubAlias;

public class AddPubAliasTest extends DatabaseTestCase {

	public void testAddingSimilarAliasToDifferentObjects() {
		List genes = SampleData.addTwoGenes(conn);
		
		addAlias("pub_gene", Integer.parseInt((String)genes.get(0)),"fluffy");
		addAlias("pub_gene", Integer.parseInt((String)genes.get(1)),"fluffy");
	}

	/**
	 * tableId arrives as an int and is passed on as its decimal string.
	 */
	private void addAlias(String tableName, int tableId, String alias) {
		AddPubAlias cmd = new AddPubAlias(conn);
		cmd.setTableName(tableName);
		cmd.setTableId(tableId+"");
		
		cmd.setUserId("1");
		cmd.setAlias(alias);
		
		cmd.execute();
	}
}
