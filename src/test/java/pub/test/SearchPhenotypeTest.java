/*
 * Checks that SearchAllPhenotypes finds a phenotype stored with AddPhenotype and returns nothing
 * for a name that was not stored.
 */
package pub.test;

import pub.db.command.AddPhenotype;
import pub.db.search.SearchAllPhenotypes;

/**
 * Basic test cases for searching for a phenotype.
 *
 */
public class SearchPhenotypeTest extends DatabaseTestCase {
    SearchAllPhenotypes searcher;
    public SearchPhenotypeTest() {}
    
    /**
     * The searcher is built after super.setUp, so it gets the connection the base class holds at
     * that point.
     */
    public void setUp() throws Exception {
        super.setUp();
        searcher = new SearchAllPhenotypes(conn);
    }
    
    private void addPhenotype(String name) {
        AddPhenotype cmd = new AddPhenotype(conn);
        cmd.setPhenotype(name);
        cmd.setUserId("1");
        cmd.execute();
    }
    
    public void testSuccessfulSearch() throws Exception {
        addPhenotype("foo");
        assertEquals(1, searcher.getResults("foo").size());
    }
    
    public void testUnsuccessfulSearch() throws Exception {
        addPhenotype("bar");
        // Only "bar" is stored, and it does not contain "foo", so even a contains-style match
        // should return zero results.
        assertEquals(0, searcher.getResults("foo").size());
    }
    
    
}
