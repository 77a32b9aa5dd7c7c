/*
 * Checks how TermBean is built through BeanFactory and TermBeanFactory, both with and without
 * terms loaded, and the alias rules kept by TermAliasTable and TermTable. Most tests first load
 * four terms from four_go_terms.xml with BulkTermLoader and keep the loader in a field. getTermId
 * reads the loaded term ids from that field by their position in the loader's list. The alias
 * tests fetch a bean, change the aliases in the database, and then expect that same bean to report
 * the change.
 */
package pub.test;

import java.io.FileReader;
import java.util.Iterator;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.beans.factories.TermBeanFactory;
import pub.db.TermAliasTable;
import pub.db.TermTable;
import pub.db.command.BulkTermLoader;
import pub.utils.LogFactory;

public class TermBeanTest extends DatabaseTestCase { 
    /**
     * Set only by tests that call loadTerms, so getTermId may be called only after loading in the
     * same test.
     */
    private BulkTermLoader loader;


    public void testNullBeanConstruction() {
        // No term with this id has been loaded, so the result is a null bean whose gene bean is
        // also null and whose hit list is empty.
        TermBean nullBean = BeanFactory.getTermBean(this.conn, "63791");
        assertTrue(nullBean.isNull());
        assertTrue(nullBean.getGeneBean().isNull());
        assertEquals(0, nullBean.getHitBeans().size());
    }


    public void testNullBeanConstructionFromBadIds() {
        // Empty, negative, non-numeric and zero ids should each give a null bean rather than an
        // exception.
        assertTrue(BeanFactory.getTermBean(this.conn, "").isNull());
        assertTrue(BeanFactory.getTermBean(this.conn, "-1").isNull());
        assertTrue(BeanFactory.getTermBean(this.conn, "blaks").isNull());
        assertTrue(BeanFactory.getTermBean(this.conn, "0").isNull());
    }


    public void testAllBeanIteratorWithEmptyDatabase() { 
        TermBeanFactory termBeanFactory = (TermBeanFactory) BeanFactory.getBeanFactory("TERM");
        Iterator i = termBeanFactory.getAllBeans(this.conn);
        assertTrue(! i.hasNext());
    }

    public void testAllBeanIteratorWithNonemptyDatabase() throws Exception { 
        loader = new BulkTermLoader();
        loader.setConnection(this.conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();

        TermBeanFactory termBeanFactory = (TermBeanFactory) BeanFactory.getBeanFactory("TERM");
        Iterator i = termBeanFactory.getAllBeans(this.conn);
        // The iterator yields exactly one bean per loaded term, four in all, and then reports no
        // more.
        assertTrue(i.hasNext());
        i.next();
        assertTrue(i.hasNext());
        i.next();
        assertTrue(i.hasNext());
        i.next();
        assertTrue(i.hasNext());
        i.next();
        assertTrue(! i.hasNext());
    }

    public void testGeneSummaryOfNonGeneTerm() throws Exception { 
        loader = new BulkTermLoader();
        loader.setConnection(this.conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();

        TermBeanFactory termBeanFactory = (TermBeanFactory) BeanFactory.getBeanFactory("TERM");
        Iterator i = termBeanFactory.getAllBeans(this.conn);
        assertTrue(i.hasNext());
        TermBean termBean = (TermBean) i.next();
        assertTrue(termBean.getGeneBean().isNull());
        // When no gene bean stands behind the term, the summary getter returns the text "Invalid
        // bean" rather than null.
        assertEquals("Invalid bean", termBean.getGene_summary());
    }


    private String getTermId(int index) {
        // The cast assumes the loader's list holds the term ids as strings.
        return (String) loader.getTermsLoaded().get(index);
    }

    public void testAddDuplicateAliases() throws Exception {
        loader = new BulkTermLoader();
        loader.setConnection(this.conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();

        TermAliasTable termAliasTable = new TermAliasTable(this.conn);
        // The same alias is added five times for the same term and user id, yet the term should
        // end with a single alias name.
        termAliasTable.addNewAlias("FOO!", getTermId(0), "1");
        termAliasTable.addNewAlias("FOO!", getTermId(0), "1");
        termAliasTable.addNewAlias("FOO!", getTermId(0), "1");
        termAliasTable.addNewAlias("FOO!", getTermId(0), "1");
        termAliasTable.addNewAlias("FOO!", getTermId(0), "1");

        TermBean termBean1 = BeanFactory.getTermBean(this.conn, getTermId(0));
        assertEquals(1, termBean1.getAliasNames().size());
        assertTrue(termBean1.getAliasNames().contains("FOO!"));
    }


    public void testMigratingAlias() throws Exception {
        loader = new BulkTermLoader();
        loader.setConnection(this.conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();

        TermAliasTable termAliasTable = new TermAliasTable(this.conn);
        termAliasTable.addNewAlias("FOO!", getTermId(0), "1");

        TermBean termBean1 = BeanFactory.getTermBean(this.conn, getTermId(0));
        assertTrue(termBean1.getAliasNames().contains("FOO!"));
        termAliasTable.migrateAliasesOfTerm(getTermId(0),
                                            getTermId(1),
                                            "1");

        // termBean1 was fetched before the migration, so this check passes only if getAliasNames
        // reads the current aliases rather than a copy taken when the bean was built.
        assertEquals(0, termBean1.getAliasNames().size());

        TermBean termBean2 = BeanFactory.getTermBean(this.conn, getTermId(1));
        assertTrue(termBean2.getAliasNames().contains("FOO!"));
    }


    public void testThatObsoletingMigratesAliases() throws Exception { 
        TermAliasTable termAliasTable = new TermAliasTable(this.conn);
        TermTable termTable = new TermTable(this.conn);
        
        
        loader = new BulkTermLoader();
        loader.setConnection(this.conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();


        termAliasTable.addNewAlias("FOO!", getTermId(0), "1");
        TermBean termBean1 = BeanFactory.getTermBean(this.conn, getTermId(0));
        assertTrue(termBean1.getAliasNames().contains("FOO!"));
        // Marking term 0 obsolete with "y" and naming term 1 as its replacement should move the
        // alias, just as migrateAliasesOfTerm does in the test above.
        termTable.updateObsoleteField(getTermId(0), "y",
                                      getTermId(1), "1");
        
        assertEquals(0, termBean1.getAliasNames().size());
        
        TermBean termBean2 = BeanFactory.getTermBean(this.conn, getTermId(1));
        assertTrue(termBean2.getAliasNames().contains("FOO!"));
    }


    public void testLookupExceptionOnBadTermId() throws Exception {
        TermTable termTable = new TermTable(this.conn);
        try {
            // A non-numeric term id must raise TermTable.LookupException, so reaching fail means
            // no exception was thrown.
            termTable.lookupTerm("nosuchterm");
            fail("Didn't see the LookupException that I expected.");
        } catch (TermTable.LookupException e) {
            LogFactory.getLogger(getClass()).debug("expected exception was thrown");
        }        
    }    
}
