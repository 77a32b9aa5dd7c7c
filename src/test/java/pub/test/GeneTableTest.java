/*
 * Tests GeneTable lookups and locus detachment against two sample genes and one sample locus,
 * which are added again before each test. SampleData returns ids as strings, so they are parsed to
 * ints wherever LocusTable or GeneTable calls need them.
 */
package pub.test;

import java.util.List;
import java.util.Map;

import pub.db.GeneTable;
import pub.db.LocusTable;
import pub.db.annotation_task.GeneIdToName;
import pub.utils.LogFactory;
import pub.utils.Logger;

public class GeneTableTest extends pub.test.DatabaseTestCase {

	private List genesLoaded;
	private GeneIdToName tool;
	private String locusId;
	private static final Logger logger = LogFactory
			.getLogger(GeneTableTest.class);

	public void setUp() throws Exception {
		super.setUp();
		genesLoaded = SampleData.addTwoGenes(conn);
		tool = new GeneIdToName(conn);
		locusId = SampleData.addLocus(conn);
	}

	public void testGeneIdFromName() throws Exception {
		String geneId = (String) genesLoaded.get(0);
		GeneTable table = new GeneTable(conn);
		// Round trip: GeneIdToName turns the id into its name, and getGeneIdFromName turns that
		// name back into an id. Prepending an empty string makes the result comparable with the
		// string id.
		assertEquals(geneId, "" + table.getGeneIdFromName(tool.get((String) genesLoaded.get(0))));
	}
	
	public void testGetAllGeneIdsAssociatedToThisGene() throws Exception { 
		String geneId =  (String) genesLoaded.get(0);
		logger.debug("first geneId"+ geneId);
		GeneTable table = new GeneTable(conn);
		LocusTable locusTable = new LocusTable(conn);
		locusTable.attachLocusToGene(Integer.parseInt(locusId), Integer.parseInt(geneId), 1);
		// geneId is reused, so it now holds the second gene's id. The assertion below therefore
		// queries from the second gene and expects both genes that share the locus.
		geneId = (String) genesLoaded.get(1);
		locusTable.attachLocusToGene(Integer.parseInt(locusId), Integer.parseInt(geneId), 1);
		
		assertEquals(2,table.getAllGeneIdsAssociatedToThisGene(geneId).length);
	}
	
	public void testBulkQueryForNames() throws Exception {
		GeneTable table = new GeneTable(conn);
		Map idsNames = table.bulkQueryForNames(genesLoaded);
		assertTrue(idsNames.values().contains("AG"));
		assertTrue(idsNames.values().contains("SEP3"));
		assertEquals(2, idsNames.size());	
	}
	
	public void testDetachmentToLocus() throws Exception {
		int geneId = Integer.parseInt((String) genesLoaded.get(0));
		LocusTable locusTable = new LocusTable(conn);
		GeneTable geneTable = new GeneTable(conn);
		locusTable.attachLocusToGene(Integer.parseInt(locusId), geneId, 1);
		assertEquals(1,locusTable.findLociForGeneId(geneId).length);
		
		// After attaching one locus, detachFromAllLoci must leave findLociForGeneId empty for that
		// gene.
		geneTable.detachFromAllLoci(geneId, 1);
		assertEquals(0,locusTable.findLociForGeneId(geneId).length);
	}

}
