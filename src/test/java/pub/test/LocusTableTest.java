package pub.test;

import pub.db.LocusTable;
import pub.db.command.AddGene;
import pub.db.command.AddLocus;

/**
 * Locus table tests against a database; each only checks that the call completes without throwing.
 */
public class LocusTableTest extends DatabaseTestCase { 
    private LocusTable locusTable;
    public void setUp() throws Exception { 
        super.setUp();
	this.locusTable = new LocusTable(this.conn);
    }

    public void tearDown() throws Exception {
        super.tearDown();
        this.locusTable = null;
    }

    /** Setting the representative gene model to null should not fail. */
    public void testUpdatingRepModelWithNull() throws Exception { 
	String locusId = addLocus();
	// A null value for rep_gene_model_id must be written without an exception.
	this.locusTable.updateThisField(locusId, "rep_gene_model_id", null, "1");
    }

    /** Tests the revive locus method. */
    public void testReviveLocus() throws Exception { 
	String locusId = addLocus();
	// Obsoleting first gives reviveLocus an obsolete locus to act on.
	this.locusTable.obsoleteThisEntry(Integer.parseInt(locusId), 1);
	this.locusTable.reviveLocus(Integer.parseInt(locusId), 1);
    }

    /** Adds a new sample locus to the system. Assumes that we have 
      * a user of id 1. */
    private String addLocus() throws Exception {
	AddLocus cmd = new AddLocus(this.conn);
	cmd.setName("FOOBAR");
	cmd.setUserId("1");
	cmd.execute();	
	return cmd.getLocusId();
    }

    /**
     * Returns the new gene id from execute(); like addLocus, assumes a user of id 1.
     */
    private String addGene() throws Exception { 
	AddGene cmd = new AddGene(this.conn);
	cmd.setGeneName("blah");
	cmd.setUserId("1");
	return cmd.execute();
    }


    public void testAttachmentLinking() throws Exception { 
	String locusId = addLocus();
	String geneId = addGene();
	// These Java asserts only run with assertions enabled; otherwise a null id fails later in
	// Integer.parseInt.
	assert locusId != null;
	assert geneId != null;
	this.locusTable.attachLocusToGene(Integer.parseInt(locusId),
					  Integer.parseInt(geneId),
					  1);
    }
}
