package pub.test;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.db.ConnectionFactory;
import pub.utils.GeneSaxReader;
import pub.utils.PubProperties;

/**
 * Tests that the GeneSaxReader does the correct thing, overwriting exiting values
 * and adding new values.  GeneSaxReader is under test, and all tests should be carried out
 * through the GeneSaxReader construct.  Tests of the update logic should occur at the GeneBean
 * level.
 */
public class GeneSaxReaderTest extends pub.test.DatabaseTestCase {
    
    /** Supports database connections */
    ConnectionFactory factory;
    GeneSaxReader reader;
    
    /**
     * The single gene carries one alias, one locus and one external key, "daughters" = "2".
     */
    private String ONE_GENE_XML = "<pub_data>" +
            "<gene_data>" + 
            		"<name>IRIS</name>" +
            		"<gene_model_type>protein_coding</gene_model_type>" +
            		"<gene_alias> <alias_name>AGAMOUS</alias_name><alias_type>full_name</alias_type></gene_alias>" +
            		"<gene_locus><locus_name>AT4G18960</locus_name></gene_locus>" +
            		"<external_key field=\"daughters\" value=\"2\"/>" +
            		"</gene_data>" + 
            		"</pub_data>";
    
    /**
     * AG has a locus while SEP3 has none, so testTwoGenes can check an empty locus list.
     */
    private String TWO_GENES_XML = "<pub_data>" +
            "<gene_data>" + 
            "<name>AG</name><gene_model_type>protein_coding</gene_model_type>" +
            "<summary>Floral homeotic gene encoding a MADS domain transcription factor. Specifies floral meristem and carpel and stamen identity. Binds CArG box sequences.</summary>" +
            "<gene_alias>   <alias_name>AGAMOUS</alias_name><alias_type>full_name</alias_type></gene_alias><gene_alias><alias_name>AGAMOUS PROTEIN</alias_name><alias_type>gene_product</alias_type></gene_alias><gene_locus><locus_name>AT4G18960</locus_name></gene_locus></gene_data>" +
    	    
            "<gene_data><name>SEP3</name><gene_model_type>protein_coding</gene_model_type><summary>Member of the MADs box transcription factor family. SEP3 is redundant with SEP1 and 2. Flowers of SEP1/2/3 triple mutants show a conversion of petals and stamens to sepals.</summary> <gene_alias><alias_name>AGL9</alias_name><alias_type>symbol</alias_type></gene_alias><gene_alias><alias_name>TRANSCRIPTION FACTOR AGL9</alias_name><alias_type>gene_product</alias_type></gene_alias></gene_data>" +
    		"</pub_data>";
   
    /** 
     * Initializes the gene reader.
     */
    public void setUp() throws Exception {
        super.setUp();
        
        reader = new GeneSaxReader(conn, "1");
    }
    
    private String getGeneAccession(int index) {
        // Accessions take the form "gene:" followed by the loaded id, as BeanFactory.getBean
        // expects.
        return "gene:" + reader.getGenesLoaded().get(index);
    }
    
    /**
     * Adds an xml data file to the gene bean.  
     * Then tests that the Gene table and gene alias tables 
     * contain this data in the appropriate locations.
     */
    public void testOneGene() throws Exception {
        // load our data
        StringReader s = new StringReader(ONE_GENE_XML);
        reader.readGenes(s);
        
        // check that the data are in the namespace
        GeneBean geneBean = getGeneBean(getGeneAccession(0));
        assertEquals("IRIS", geneBean.getName());
        assertEquals("IRIS", geneBean.getTermBean().getName());
        // Loading a gene also creates a term of type "gene" with the same name.
        assertEquals("gene", geneBean.getTermBean().getType());
        assertEquals("protein_coding", geneBean.getGeneModelType());
        
        // The message lists the aliases found, which helps when the check fails.
        assertTrue ( "alias not found.  Aliases contain " + geneBean.getAliasNames(), geneBean.getAliasNames().contains("AGAMOUS"));
        assertTrue ( geneBean.getLocusNames().contains("AT4G18960") );
    }
    /**
     * Tests that an external key given in the XML is stored with the gene.
     * @throws Exception
     */
    public void testOneGeneExternalKey() throws Exception {
        StringReader s = new StringReader(ONE_GENE_XML);
        reader.readGenes(s);
        
        GeneBean geneBean = getGeneBean(getGeneAccession(0));
        assertEquals("2", geneBean.getExternalKey("daughters"));
    }
    
    /**
     * Reading a file that is not gene data must not crash the reader.
     * @throws Exception
     */
    public void testNonsensicalXmlFile() throws Exception {
        FileReader r = new FileReader( PubProperties.getTestDataDirectory() + File.separator + "poem.xml");
        // Passes as long as no exception is thrown; nothing is asserted about what gets loaded.
        reader.readGenes(r);
    }
    
    /**
     * Checks that the aliases and locus from the file go to the loaded gene.
     * @throws Exception
     */
    public void testSingleXmlFile() throws Exception {
        FileReader r = new FileReader( PubProperties.getTestDataDirectory() + File.separator + "one_gene.xml");
        reader.readGenes(r);
        
        GeneBean geneBean = getGeneBean(getGeneAccession(0));
        assertEquals("IRIS2", geneBean.getName());
        assertEquals("protein_coding", geneBean.getGeneModelType());
        
        assertTrue(geneBean.getAliasNames().contains("PROGRAMMER"));
        // Each alias must keep its type: PROGRAMMER is full_name and JAVA_PROGRAMMER is orf.
        assertTrue(geneBean.getAliasNames("full_name").contains("PROGRAMMER"));
        assertTrue(geneBean.getAliasNames().contains("JAVA_PROGRAMMER"));
        assertTrue(geneBean.getAliasNames("orf").contains("JAVA_PROGRAMMER"));
        assertTrue(geneBean.getLocusNames().contains("AT4G18960"));
    }
    
    /**
     * While the first gene is stored the parser reads on, so each external key of the second gene
     * must keep its own field and value.
     */
    public void testTwoExternalKeysAfterAGene() throws Exception {
        reader.readGenes(new StringReader("<pub_data><gene_data><name>AG</name></gene_data>" +
            "<gene_data><name>SEP3</name><external_key field=\"daughters\" value=\"2\"/>" +
            "<external_key field=\"sons\" value=\"5\"/></gene_data></pub_data>"));
        GeneBean geneBean = getGeneBean(getGeneAccession(1));
        assertEquals("2", geneBean.getExternalKey("daughters"));
        assertEquals("5", geneBean.getExternalKey("sons"));
    }

    public void testTwoGenes() throws Exception {
        StringReader s = new StringReader(TWO_GENES_XML);
        reader.readGenes(s);
        
        GeneBean agBean = getGeneBean(getGeneAccession(0));
        GeneBean sep3Bean = getGeneBean(getGeneAccession(1));
        
        assertEquals(agBean.getName(), "AG");
        assertEquals(agBean.getGeneModelType(), "protein_coding");

        assertEquals("Floral homeotic gene encoding a MADS domain transcription factor. Specifies floral meristem and carpel and stamen identity. Binds CArG box sequences.", agBean.getSummary());            
        
        assertTrue( "AGAMOUS not in " + agBean.getAliasNames(), agBean.getAliasNames().contains("AGAMOUS"));
        assertTrue( "AGAMOUS PROTEIN not in " + agBean.getAliasNames(), agBean.getAliasNames().contains("AGAMOUS PROTEIN"));
        assertTrue ("Locus AT4G18960 not attached to AG " + agBean.getLocusNames(), agBean.getLocusNames().contains("AT4G18960"));
        
        assertEquals(sep3Bean.getName(), "SEP3");
        assertEquals(sep3Bean.getGeneModelType(), "protein_coding");

        // SEP3 has no gene_locus element, so no locus may be attached to it.
        assertTrue ( sep3Bean.getLocusNames().isEmpty() );
        assertTrue ( sep3Bean.getAliasNames().contains("AGL9") );
        assertTrue ( sep3Bean.getAliasNames().contains("TRANSCRIPTION FACTOR AGL9"));
    }

    /**
     * Retrieves a gene bean for an accession.
     * @param pub_accession accession of the gene
     * @return a gene bean for pub_accession
     */
    private GeneBean getGeneBean(String pub_accession) {
        return (GeneBean) BeanFactory.getBean(conn, pub_accession);
    }

}
