/*
 * Tests BulkTermSearcher against the sample terms that SampleData adds to the test database. It
 * checks that the searcher returns accessions of the form "term:" followed by a term id, that it
 * finds nothing when no ids are given, and that a single GO accession matches one sample term.
 */
package pub.test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import pub.search.BulkTermSearcher;

public class BulkTermSearcherTest extends DatabaseTestCase {

    private BulkTermSearcher searcher;
    
    public void setUp() throws Exception {
        super.setUp();
        searcher = new BulkTermSearcher(conn);
    }
    
    public void testNoResults() {
        SampleData.addTerms(conn);
        // Terms exist, but nothing was added to the searcher, so the result must be an empty list.
        assertEquals(new ArrayList(), searcher.doSearch());
    }
    
    public void testGettingAllResults() {
        Set termIds = new HashSet(SampleData.addTerms(conn));
        searcher.addAll(termIds);
        List foundIds = searcher.doSearch();
        for (Iterator iter = foundIds.iterator(); iter.hasNext();) {
            String pubAccession  = (String) iter.next();
            assertTrue(pubAccession.startsWith("term:"));
            // Strips the five-character "term:" prefix, so for example "term:7" becomes "7", which
            // must be one of the ids SampleData returned.
            assertTrue(termIds.contains(pubAccession.substring(5)));
        }
        // The sample data is expected to add three terms, and all of them must be found.
        assertEquals(3, foundIds.size());
    }
    
    public void testWithExternalId() {
        Set termIds = new HashSet(SampleData.addTerms(conn));
        searcher.add("GO:0004362");
        List foundAccessions = searcher.doSearch();
        assertEquals(1, foundAccessions.size());
        assertTrue(termIds.contains(((String) foundAccessions.get(0)).substring(5)));
    }
    
}
