/*
 * Exercises AddSequence, whose constructor takes the sequence type and whose connection is set
 * afterwards. Genomic and protein inserts must yield a positive id, and an unknown type is
 * rejected as soon as the command is built.
 */
package pub.test;

import pub.db.command.AddSequence;

public class AddSequenceTest extends DatabaseTestCase
{
	public void testNucleotideInsertion() throws Exception
	{
		AddSequence cmd = new AddSequence("genomic");
		cmd.setConnection(conn);
		
		cmd.setSequenceClass("genomic");
		cmd.setSequence("TAG");
		
		cmd.execute();
		
		assertTrue(Integer.parseInt(cmd.getSequenceId()) > 0);
	}
	/**
	 * The sequence may be left unset, as the facade's setSequence documents.
	 */
	public void testInsertionWithoutSequence() throws Exception
	{
		AddSequence cmd = new AddSequence("genomic");
		cmd.setConnection(conn);
		cmd.setDbAccession("AY000001");
		
		cmd.execute();
		
		assertTrue(Integer.parseInt(cmd.getSequenceId()) > 0);
	}
	public void testProteinInsertion() throws Exception
	{
		AddSequence cmd = new AddSequence("protein");
		cmd.setConnection(conn);
		
		// A protein command whose sequence class is unknown is still expected to insert.
		cmd.setSequenceClass("unknown");
		cmd.setSequence("YOURIT");
		
		cmd.execute();
		
		assertTrue(Integer.parseInt(cmd.getSequenceId()) > 0);
	}
	public void testIllegalType() throws Exception
	{
		try {
			// The type is checked in the constructor, so the IllegalStateException comes before
			// any connection is set or execute runs.
			new AddSequence("FOOBAR");
			fail("Illegal type");
		} catch (IllegalStateException e) {
		}
	}
}
