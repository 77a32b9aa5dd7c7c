/*
 * Checks that AddPhenotype can insert a phenotype for user 1 and report its new id without
 * throwing.
 */
package pub.test;

import pub.db.command.AddPhenotype;

public class AddPhenotypeTest extends DatabaseTestCase {

	public void testSimpleInsert() throws Exception {
		AddPhenotype cmd = new AddPhenotype(conn);
		
		cmd.setPhenotype("foobar");
		cmd.setUserId("1");
		
		cmd.execute();
		
		cmd.getPubPhenotypeId();
	}
}
