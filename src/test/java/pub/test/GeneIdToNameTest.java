/*
 * Checks that GeneIdToName turns each id of the two sample genes back into its name. The fixture
 * is rebuilt before every test, and the first gene is AG, the second SEP3.
 */
package pub.test;

import java.util.List;

import pub.db.annotation_task.GeneIdToName;

public class GeneIdToNameTest extends pub.test.DatabaseTestCase {

    private List genesLoaded;
    private GeneIdToName tool;
    
    public void setUp() throws Exception {
        super.setUp();
        genesLoaded = SampleData.addTwoGenes(conn); 
        tool = new GeneIdToName(conn);
    }
    
    public void testLookup() throws Exception {
        assertEquals("AG", tool.get((String) genesLoaded.get(0)));
        assertEquals("SEP3", tool.get((String) genesLoaded.get(1)));
    }
    
}
