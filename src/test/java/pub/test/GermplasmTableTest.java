/*
 * Adds two germplasm entries through AddGermplasm, then has GermplasmTable mark the first as
 * replaced by the second, and reads that link back through BeanFactory.
 */
package pub.test;

import pub.beans.BeanFactory;
import pub.beans.GermplasmBean;
import pub.db.GermplasmTable;
import pub.db.command.AddGermplasm;

public class GermplasmTableTest extends pub.test.DatabaseTestCase {

	public void testReplace() throws Exception {
		AddGermplasm cmd = new AddGermplasm(conn);
		cmd.setUserId("1");
		cmd.setName("somegermplasm");
		cmd.execute();
		String germid1 = cmd.getPubGermplasmId();
		
		cmd = new AddGermplasm(conn);
		cmd.setUserId("1");
		cmd.setName("othergermplasm");
		cmd.execute();
		String germid2 = cmd.getPubGermplasmId();
		
		GermplasmTable table = new GermplasmTable(conn);
		// The first id is the entry being replaced and the second is its replacement, as the
		// getReplaced_by assertion below confirms.
		table.replaceThisEntry(Integer.parseInt(germid1), Integer.parseInt(germid2), 1);
		
		GermplasmBean bean = BeanFactory.getGermplasmBean(conn, germid1);
		
		assertEquals(germid2, bean.getReplaced_by());
		
	}
}
