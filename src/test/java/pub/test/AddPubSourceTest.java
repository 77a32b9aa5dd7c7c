/*
 * Checks that AddPubSource, given its connection by setter rather than constructor, inserts a
 * source with an ISSN and a name without throwing.
 */
package pub.test;

import pub.db.command.AddPubSource;

public class AddPubSourceTest extends DatabaseTestCase {
	public void testInsertOnePubsource() throws Exception
	{
		AddPubSource cmd = new AddPubSource();
		cmd.setConnection(conn);
		
		cmd.setIssn("42");
		cmd.setName("Foobar!");
		
		cmd.execute();
	}
}
