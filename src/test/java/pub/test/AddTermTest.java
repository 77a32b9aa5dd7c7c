/*
 * Runs AddTerm with a name and a term type, then reads the stored term back through BeanFactory to
 * check its name, type and the external id the command assigned. External ids are expected to
 * carry a prefix tied to the type and a number, padded to seven digits, that rises by one with
 * each insert.
 */
package pub.test;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.db.TermTable;
import pub.db.command.AddTerm;
import pub.utils.StringUtils;

public class AddTermTest extends DatabaseTestCase
{
	public void testInsertRegularTerm()
	{
		TermBean term;
		
		AddTerm cmd = new AddTerm(conn);
		
		cmd.setName("foobar");
		cmd.setTermType("user");
		
		cmd.execute();
		
		String id = cmd.getTermId();
		
		term = BeanFactory.getTermBean(conn,id);
		
		assertEquals("foobar",term.getName());
		assertEquals("user",term.getType());
	}
	public void testInsertUserTerm()
	{
		TermBean term;
		
		AddTerm cmd = new AddTerm(conn);
		
		cmd.setName("foobar");
		cmd.setTermType("user");
		
		cmd.execute();
		
		String id = cmd.getTermId();
		term = BeanFactory.getTermBean(conn,id);
		assertEquals("foobar",term.getName());
		// The first user term in the test database is expected to get number 1, so this check
		// depends on no earlier user term existing.
		assertEquals("UD:0000001",term.getExternalId());
		
		// Verify another id using up one of the global sequence numbers
		cmd = new AddTerm(conn);
		
		cmd.setName("foobar2");
		cmd.setTermType("user");
		
		cmd.execute();
		
		id = cmd.getTermId();
		term = BeanFactory.getTermBean(conn,id);
		assertEquals("foobar2",term.getName());
		assertEquals("UD:0000002",term.getExternalId());
	}
	public void testInsertingTenTerms() throws Exception
	{
		final int MAX = 10;
		AddTerm cmd;
		// Ten meth terms named term0 to term9 are inserted in order, so term i should carry number
		// i+1.
		for (int i = 0; i < MAX; i++) {
			cmd = new AddTerm(conn);
			
			cmd.setName("term"+i);
			cmd.setTermType("meth");
			
			cmd.execute();
		}
		
		TermTable termTable = new TermTable(conn);
		TermBean termBean;
		for (int i = 0; i < MAX; i++) {
			
			// lookupTerm maps the name back to the term id, which BeanFactory turns into a bean.
			termBean = BeanFactory.getTermBean(conn, termTable.lookupTerm("term"+i));
			
			// For i = 9 the expected id is METH: followed by 10, padded by StringUtils to seven
			// characters with '0'.
			assertEquals("METH:"+ StringUtils.leftAlignedPaddedString(i+1,7,'0'), termBean.getExternalId());
		}
	}
}
