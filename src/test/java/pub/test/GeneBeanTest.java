package pub.test;

import java.io.FileReader;
import java.util.Arrays;
import java.util.HashSet;

import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.LocusBean;
import pub.beans.NullGeneBean;
import pub.beans.UpdateHistoryListBean;
import pub.beans.UserBean;
import pub.db.GeneAliasTable;
import pub.db.command.ObsoleteGene;
import pub.db.command.UnobsoleteGene;
import pub.utils.GeneSaxReader;
import pub.utils.LogFactory;
import pub.utils.Logger;

/**
 * Tests GeneBean.  More stress testing of underlying tables like gene should happen in special
 * tests.  We'll focus on gene bean logic.
 *
 * @see GeneTableTest 
 */
public class GeneBeanTest  extends pub.test.DatabaseTestCase {
    /**
     * Set by loadGenes; the index helpers below read its loaded-gene list, so they must only run
     * after a load in the same test.
     */
    private GeneSaxReader reader;
    private static final Logger logger = LogFactory.getLogger(GeneBeanTest.class);
    
    /**
     * Test that a null gene bean has all empty lists
     * @throws Exception
     */
    public void testNonexistantGene() throws Exception {
        // An accession with no matching row must still yield a bean, checked with isNull() rather
        // than against null.
        GeneBean geneBean = (GeneBean) BeanFactory.getBean(conn, "gene:18"); 
        assertTrue(geneBean.isNull());
        
        // A null gene bean returns empty lists rather than null.
        assertEquals(0, geneBean.getAnnotationBeans().size());
        assertEquals(0, geneBean.getAnnotationIds().size());
        assertEquals(0, geneBean.getHitBeans().size());
        assertEquals(0, geneBean.getHitIds().size());
        assertEquals(0, geneBean.getAliasNames().size());
        assertTrue(geneBean.getTermBean().isNull());        
    }
    
    /**
     * Loads genes from a file using the bulk loader.
     * @param xmlFilename path of the gene XML file
     * @throws Exception
     */
    private void loadGenes(String xmlFilename) throws Exception {
        // The file reader is not closed here; each call opens a new one.
        FileReader r = new FileReader(xmlFilename);
        // The second argument is passed as "1", the same user id the tests use for updatedBy and
        // getUserBean.
        reader = new GeneSaxReader(conn, "1");
        reader.readGenes(r);        
    }
    
    /**
     * Retrieves a gene bean from the reader.
     * @param index position of the gene in the list of loaded genes
     * @return the gene bean for that gene
     */
    private GeneBean getGeneBean(int index) {
        return BeanFactory.getGeneBean(conn, (String) reader.getGenesLoaded().get(index));
    }

    private int getGeneId(int index) {
        // Gene ids come back from the reader as strings; this parses the entry at index, so a
        // non-numeric entry throws NumberFormatException.
        return Integer.parseInt( (String) reader.getGenesLoaded().get(index));        
    }
    /**
     * Tests that all aliases of the loaded genes are retrieved.
     * @throws Exception
     */
    public void testAliasLookup() throws Exception {
        loadGenes(testDataPath("two_genes.xml"));
        
        GeneBean obsGeneBean = getGeneBean(0);
        GeneBean repGeneBean = getGeneBean(1);
        
        assertEquals(2, obsGeneBean.getAliasNames().size());
        assertEquals(2, repGeneBean.getAliasNames().size());
    }

    /**
     * When a gene is obsoleted and replaced, its aliases should move to the replacing gene.
     * @throws Exception
     */
    public void testAliasesPropagateOnReplacement() throws Exception {
        loadGenes(testDataPath("two_genes.xml"));
        
        ObsoleteGene cmd = new ObsoleteGene(conn);
        // Gene 0 is obsoleted and replaced by gene 1; both come from two_genes.xml, which gives
        // each gene two aliases.
        cmd.setGeneId( getGeneId(0));
        cmd.setReplacedBy( getGeneId(1));
        cmd.setUpdatedBy(1);
        // initialize() is called before execute() in every command use here.
        cmd.initialize();
        cmd.execute();
        
        GeneBean obsGeneBean = getGeneBean(0);
        GeneBean repGeneBean = getGeneBean(1);
        
        logger.debug(obsGeneBean.getAliasNames());
        logger.debug(repGeneBean.getAliasNames());
        
        assertTrue(obsGeneBean.isObsolete());
        assertTrue(!repGeneBean.isObsolete());
        
        // After replacement the obsolete gene keeps no aliases and the replacing gene holds 2 + 2
        // = 4.
        assertEquals(0, obsGeneBean.getAliasNames().size());
        assertEquals(4, repGeneBean.getAliasNames().size());        
    }
    
    /** 
     * Check that duplicate aliases do not show up.
     * @throws Exception
     */
    public void testAddingAliasesCheckForDuplication() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        GeneAliasTable aliasTable = new GeneAliasTable(conn);
        // The same alias is added five times to one gene; only one copy may be stored.
        aliasTable.addNewAlias("FOO", "symbol", null, null, getGeneId(0) + "", "1");
        aliasTable.addNewAlias("FOO", "symbol", null, null, getGeneId(0) + "", "1");
        aliasTable.addNewAlias("FOO", "symbol", null, null, getGeneId(0) + "", "1");
        aliasTable.addNewAlias("FOO", "symbol", null, null, getGeneId(0) + "", "1");
        aliasTable.addNewAlias("FOO", "symbol", null, null, getGeneId(0) + "", "1");
        
        GeneBean geneBean = getGeneBean(0);
        
        // programmer and java_programmer are already in database (from loading the one_gene.xml)
        assertEquals(3, geneBean.getAliasIds().size());
        
        // Sets are compared so the order of alias names does not matter.
        assertEquals(new HashSet(Arrays.asList(new String[] {"PROGRAMMER", "JAVA_PROGRAMMER", "FOO"})),
                    new HashSet(geneBean.getAliasNames()));
    }
    
    /**
     * Replacing a gene with itself must be refused with IllegalStateException before anything is
     * changed.
     */
    public void testIllegalSelfObsoletion() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        try {
	        ObsoleteGene cmd = new ObsoleteGene(conn);
	        // Gene id 1 is used directly rather than getGeneId(0); the same id on both sides is
	        // what the test needs.
	        cmd.setGeneId(1);
	        cmd.setReplacedBy(1);
	        cmd.setUpdatedBy(1);
	        cmd.initialize();
	        cmd.execute();
	        // Reached only if execute() returns normally, which means self-obsoletion was allowed.
	        fail("self-obsoletion shouldn't be possible!");
        } catch (IllegalStateException e) {
            // expected from ObsoleteGene
        }
    } 
    
    public void testReadingSomeValues() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        GeneBean geneBean = getGeneBean(0);
        assertEquals(1, geneBean.getLocusBeans().size());
        assertEquals("AT4G18960", ((LocusBean) geneBean.getLocusBeans().get(0)).getName());
        assertEquals(0, geneBean.getGeneAlleleLinkingBeans().size());    
    }

    /**
     * Test that changing the gene name also changes the term name.
     * 
     * @throws Exception
     */
    public void testUpdatingName() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        GeneBean geneBean = getGeneBean(0);
        assertTrue(!geneBean.isNull());
        
        // The name change is paired with the user bean so the change can be attributed.
        geneBean.setName("MELANIE", BeanFactory.getUserBean(conn, "1"));
        geneBean.store(conn);
        
        GeneBean updatedBean = getGeneBean(0);
        assertEquals("MELANIE", updatedBean.getName());
        // Renaming a gene must rename its term too, or the two names drift apart.
        assertEquals("MELANIE", updatedBean.getTermBean().getName());
        
    }
    
    /**
     * Mixed case must be kept as given in both the gene and its term, with no upper-casing on
     * store.
     */
    public void testUpdatingNameWithCase() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        GeneBean geneBean = getGeneBean(0);
        geneBean.setName("melAnie", BeanFactory.getUserBean(conn, "1"));
        geneBean.store(conn);
        
        GeneBean updatedBean = getGeneBean(0);
        assertEquals("melAnie", updatedBean.getName());
        assertEquals("melAnie", updatedBean.getTermBean().getName());
        
    }
    
    /**
     * Ensure that obsoleting a gene causes the update history of the obsoleted gene to increment.
     * @throws Exception
     */
    public void testUpdateHistoryOnObsoletion() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        ObsoleteGene cmd = new ObsoleteGene(conn);
        cmd.setGeneId(getGeneId(0));
        cmd.setUpdatedBy(1);
        cmd.initialize();
        // No replacedBy is set, so this obsoletes the gene without a replacement.
        cmd.execute(); // leaves it obsolete. 
        
        UpdateHistoryListBean history = getGeneBean(0).getUpdateHistory();
        // Two history entries: one from the load and one from obsoletion.
        assertEquals(2, history.size());
    }
    
    public void testObsoletionAndUnobsoletion() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        ObsoleteGene cmd = new ObsoleteGene(conn);
        cmd.setGeneId(getGeneId(0));
        cmd.setUpdatedBy(1);
        cmd.initialize();
        cmd.execute(); // leaves it obsolete. 
        
        assertTrue(getGeneBean(0).isObsolete());
    
        // now unobsolete it
        UnobsoleteGene cmd2 = new UnobsoleteGene(conn);
        cmd2.setGeneId(getGeneId(0));
        cmd2.setUpdatedBy(1);
        cmd2.initialize();
        cmd2.execute();
        
        assertTrue(!getGeneBean(0).isObsolete());
        
        // And we should have an update history as given below        
        UpdateHistoryListBean history = getGeneBean(0).getUpdateHistory();
        // Three history entries: load, obsoletion and unobsoletion.
        assertEquals(3, history.size());
    }
    
    public void testUpdatingSomeValues() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        GeneBean geneBean = getGeneBean(0);
        UserBean userBean = BeanFactory.getUserBean(conn, "1");
        assertTrue(!geneBean.isNull());
        
        geneBean.setName("MELANIE", userBean);
        geneBean.setSummary("This is a test bean.  Wow!", userBean);
        // The predicted flag is passed as "y"; it is read back through StringUtils.isTrue.
        geneBean.setIsPredicted("y", userBean);
        geneBean.setIsSpliceVariant("y", userBean);
        geneBean.store(conn);
        
        GeneBean updatedBean = getGeneBean(0);
        assertEquals("MELANIE", updatedBean.getName());
        assertEquals("This is a test bean.  Wow!", updatedBean.getSummary());
        assertTrue(pub.utils.StringUtils.isTrue(updatedBean.getIs_predicted()));
        assertEquals("y", updatedBean.getIs_splice_variant());
    }
    
    /**
     * Calling setName() without store() must not change the stored value.
     * We test that here by calling setName() then retrieving the bean again to get the
     * prior name.
     * 
     * @throws Exception
     */
    public void testNoChangeBeforeStore() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        
        GeneBean geneBean = getGeneBean(0);
        assertTrue(!geneBean.isNull());

        // note we don't store(), so the database retains the original value
        geneBean.setName("IRIS-NAME", BeanFactory.getUserBean(conn, "1")); 
        
        // The bean is fetched again so the stored value is checked, not the unsaved one in memory.
        GeneBean updatedBean = getGeneBean(0);
        assertEquals("IRIS2", updatedBean.getName());  // "IRIS2" was from load
        assertEquals("IRIS2", updatedBean.getTermBean().getName());
        
    }
    public void testSequenceLinking() throws Exception {
        loadGenes(testDataPath("one_gene.xml"));
        GeneBean geneBean = getGeneBean(0);
        // should be zero since no gene_genomic_linking loaded yet
        assertEquals(0, geneBean.getGene_genomic_linking_ids().size());
        assertEquals(0, geneBean.getGene_mrna_linking_ids().size());
        assertEquals(0, geneBean.getGene_protein_linking_ids().size());
        
    }
    
    /** 
     * Test that loading a bogus accession gives us a NullGeneBean
     * @throws Exception
     */
    public void testNullBeanConstruction() throws Exception {
        // Negative, empty and non-numeric accessions must all give a null bean without throwing.
        assertTrue(BeanFactory.getGeneBean(conn, "-1").isNull());
        assertTrue(BeanFactory.getGeneBean(conn, "").isNull());
        assertTrue(BeanFactory.getGeneBean(conn, "aaaaaagh!").isNull());
        assertTrue(BeanFactory.getGeneBean(conn, "").isNull());
    }
    
    
    
    public void testNullLocusBeanLinkage() throws Exception {
        GeneBean nullGeneBean = new NullGeneBean();
        assertTrue(nullGeneBean.isNull());
        // A null gene bean returns a null locus bean rather than null.
        assertTrue(nullGeneBean.getLocusBean().isNull());
    }
    
}
