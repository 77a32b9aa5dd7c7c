package pub.test;

import java.util.ArrayList;
import java.util.List;

import pub.beans.AlleleBean;
import pub.beans.BeanFactory;
import pub.db.command.AddAllele;
import pub.db.command.AddPubAlias;
import pub.db.search.SearchAllAlleles;
import pub.model.Allele;

/**
 * Searching tests for alleles.
 *
 */
public class SearchAllAllelesTest extends DatabaseTestCase {
    private SearchAllAlleles searcher;
    
    public void setUp() throws Exception {
        super.setUp();
        searcher = new SearchAllAlleles(conn);
    }
    public void tearDown() throws Exception {
        super.tearDown();
    }
    
    /** Private utility method for adding a simple allele with a bare name. */
    private void addSimpleAllele(String name) {
        AddAllele cmd = new AddAllele(conn);
        Allele allele = new Allele();
        allele.setName(name);
        allele.setType("unknown");
        cmd.setAllele(allele);
        cmd.execute();        
    }

    /**
     * An empty database must give an empty list, not null.
     */
    public void testSearchUnsuccessful() {
        assertEquals(new ArrayList(), searcher.getResults("fooish"));        
    }
    
    /** When just one allele matches, the search should find exactly that one. */
    public void testSearchSingle() {
        addSimpleAllele("march");
        addSimpleAllele("penguins");
        // "march" must not also match "penguins", so matching is by the search text, not by any
        // entry.
        List results = searcher.getResults("march");
        assertEquals(1, results.size());
        AlleleBean alleleBean = (AlleleBean) BeanFactory.getBean(conn,
                                                                 (String) results.get(0));
        assertEquals("march", alleleBean.getName());
    }
    
    /** Search should fail if there are no alleles even close
     * to our results.
     */
    public void testSearchUnsuccessfulOnNonEmptyDb() {
        addSimpleAllele("lions");
        addSimpleAllele("tigers");
        assertEquals(new ArrayList(),
                     searcher.getResults("bears oh my"));
    }
    
    /** Checks to see if we're handling 'contains' queries correctly. */
    public void testContains() {
        addSimpleAllele("mango");
        addSimpleAllele("cafe");
        // "g" appears in "mango" but not in "cafe", so exactly one substring match is expected.
        List results = searcher.getResults("g");
        assertEquals(1, results.size());
        assertEquals("mango",
                     ((AlleleBean) BeanFactory.getBean(conn,
                                                       (String) results.get(0))).getName());
    }
    
    /** Proves that 'contains' can get more than one result. */
    public void testContainsWithTwo() {
        addSimpleAllele("mork");
        addSimpleAllele("mindy");
        // Both names contain "m", so a contains search must return every match, not just the
        // first.
        assertEquals(2, searcher.getResults("m").size());
    }
    
    /** Tests to see that searching for matches in pub_alias tables works. */
    public void testWithAlias() {
        addSimpleAllele("richard");
        // The accession is taken from the search itself, so this depends on the plain-name search
        // already working.
        String acc = (String) searcher.getResults("richard").get(0);
        AlleleBean allele = (AlleleBean) BeanFactory.getBean(conn, acc);
        AddPubAlias cmd = new AddPubAlias(conn);
        cmd.setOriginalAlias("richie");
        cmd.setTableName("pub_allele");
        cmd.setTableId(allele.getPub_allele_id());
        cmd.setUserId("1");
        cmd.execute();
        // Alias lookup must lead to the same result list as the original name.
        assertEquals(searcher.getResults("richard"),
                     searcher.getResults("richie"));
    }
    
}
