/*
 * Tests that the bulk term loader reads GO-style XML of term elements into the term table, and in
 * a second pass links the loaded terms by their part_of and is_a references. Each test builds a
 * loader, gives it the shared test connection and a reader, and calls loadTerms. The relationship
 * tests then give the same loader a new reader over the same text and call loadRelationships.
 * Results are checked through termdb counts, through findTerm (an external-id search plus a bean
 * lookup) and through assertRelationship.
 */
package pub.test;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.List;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.db.TermTable;
import pub.search.Terms;
import pub.utils.LogFactory;
import pub.utils.PubProperties;

public class BulkTermLoader extends DatabaseTestCase {
    
    /**
     * Set up again for each test over the connection from DatabaseTestCase, and used here only to
     * count non-obsolete terms after a load.
     */
    private TermTable termdb;
    
    /**
     * A document with an empty rdf:RDF section, so a load from it should add no rows.
     */
    private String no_term_txt = 
    	    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    	    "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" " +
    	    	  "\"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
    	    "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
    	    "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />\n" +
    	    "    <rdf:RDF>\n" + 
    	    "\n" +
    	    "    </rdf:RDF>\n" +
    	    "</go:go>\n";
    
    /**
     * A single term whose part_of target, GO:0003673, is not in this document, so only loadTerms
     * is run on it.
     */
    private String one_term_txt = 
    	    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    	    "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" " +
    	    		"\"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
    	    "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
    	    "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />\n" +
    	    "    <rdf:RDF>\n" + 
    	    "\n" +
    	    "        <go:term rdf:about=\"http://www.geneontology.org/go#GO:0003674\" n_associations=\"0\">\n" +
    	    "            <go:accession>GO:0003674</go:accession>\n" +
    	    "            <go:name>molecular_function</go:name>\n" +
    	    "            <go:definition>The action characteristic of a gene product.</go:definition>\n" +
    	    "            <go:part_of rdf:resource=\"http://www.geneontology.org/go#GO:0003673\" />\n" +
    	    "        </go:term>\n" +
    	    "\n" +
    	    "    </rdf:RDF>\n" +
    	    "</go:go>\n";


    /**
     * Both ends of the part_of link: GO:0003673 is written on one line with no newline before
     * GO:0004674's element, so the parser must handle elements that sit next to each other.
     */
    private String two_term_txt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    	    "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" " +
    	    		"\"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
    	    "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
    	    "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />\n" +
    	    "    <rdf:RDF>\n" +
    	    "\n" + 
    	    "<go:term rdf:about=\"http://www.geneontology.org/go#GO:0003673\" n_associations=\"0\"><go:accession>GO:0003673</go:accession><go:name>Gene_Ontology</go:name></go:term>" + 
    	    "        <go:term rdf:about=\"http://www.geneontology.org/go#GO:0003674\" n_associations=\"0\">\n" +
    	    "            <go:accession>GO:0003674</go:accession>\n" +
    	    "            <go:name>molecular_function</go:name>\n" +
    	    "            <go:definition>The action characteristic of a gene product.</go:definition>\n" +
    	    "            <go:part_of rdf:resource=\"http://www.geneontology.org/go#GO:0003673\" />\n" +
    	    "        </go:term>\n" +
    	    "\n" +
    	    "    </rdf:RDF>\n" +
    	    "</go:go>\n";
    
    /**
     * Three terms with no newlines inside the root. GO:0045174 carries a lower-case synonym, and
     * both later terms point is_a at GO:0016209. Their other is_a targets are not in the document.
     */
    private String three_term_txt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    	    "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" " +
    	    		"\"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
    	    "\n" +
    	    "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">" +
    	    "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />" +
    	    "    <rdf:RDF>" +
    	    "        <go:term rdf:about=\"http://www.geneontology.org/go#GO:0016209\" n_associations=\"0\">" +
    	    "            <go:accession>GO:0016209</go:accession>" +
    	    "            <go:name>antioxidant activity</go:name>" +
    	    "            <go:definition>Inhibition of the reactions brought about by " +
    	    		"dioxygen or peroxides. Usually the antioxidant is effective because it can itself be " +
    	    		"more easily oxidized than the substance protected. The term is often applied to components " +
    	    		"that can trap free radicals, thereby breaking the chain reaction that normally leads to extensive " +
    	    		"biological damage.</go:definition>" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0003674\" />" +
    	    "        </go:term>" +
    	    "        <go:term rdf:about=\"http://www.geneontology.org/go#GO:0045174\" n_associations=\"0\">" +
    	    "            <go:accession>GO:0045174</go:accession>" +
    	    "            <go:name>glutathione dehydrogenase (ascorbate) activity</go:name>" +
    	    "            <go:synonym>dehydroascorbate reductase</go:synonym>" +
    	    "            <go:definition>Catalysis of the reaction: 2 glutathione + dehydroascorbate = glutathione disulfide + ascorbate.</go:definition>" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0009055\" />" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0015038\" />" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0016209\" />" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0016672\" />" +
    	    "        </go:term>" +
    	    "        <go:term rdf:about=\"http://www.geneontology.org/go#GO:0004362\" n_associations=\"0\">" +
    	    "            <go:accession>GO:0004362</go:accession>" +
    	    "            <go:name>glutathione reductase (NADPH) activity</go:name>" +
    	    "            <go:definition>Catalysis of the reaction: 2 glutathione + NADP+ = glutathione disulfide + NADPH + H+.</go:definition>" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0005489\" />" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0015038\" />" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0016209\" />" +
    	    "            <go:is_a rdf:resource=\"http://www.geneontology.org/go#GO:0016654\" />" +
    	    "        </go:term>" +
    	    "    </rdf:RDF></go:go>";
    	    

    public void setUp() throws Exception {
    	super.setUp();
    	// Needs conn, which super.setUp must open first.
    	termdb = new TermTable(conn); 
    }

    public void tearDown() throws Exception {
    	super.tearDown();
    	termdb = null;
    }
    
    /**
     * An empty document must load cleanly and leave the count at 0.
     */
    public void testInsertNoTerms() throws Exception {
    	StringReader s = new StringReader(no_term_txt);
    	pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader(); 
    	loader.setConnection(conn);
    	loader.setReader(s);
    	loader.loadTerms();
    	assertEquals(0, termdb.countNonobsoleteTerms());
    }
    
    public void testInsertOneTerm() throws Exception {
    	StringReader s = new StringReader(one_term_txt);
    	pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader(); 
    	loader.setConnection(conn);
    	loader.setReader(s);
    	loader.loadTerms();
    	
    	// The count shows that exactly one row was added before the fields are checked through a
    	// search.
    	assertEquals(1, termdb.countNonobsoleteTerms());
    	TermBean termBean = findTerm("GO:0003674");
    	assertEquals("molecular_function", termBean.getName());
    	assertEquals("The action characteristic of a gene product.", termBean.getDefinition());
    }
    
   /**
    * Reads the fixture file one_go_term.xml from the configured test data directory. It must hold
    * exactly one term, GO:0045174, with the name and definition asserted below.
    */
   public void testInsertOneTermFromFile() throws Exception {
    	pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader(); 
    	loader.setConnection(conn);
    	loader.setReader(new FileReader(
    	        new StringBuffer()
    	            .append(PubProperties.getTestDataDirectory())
    	            .append(File.separator)
    	            .append("one_go_term.xml")
    	            .toString()));
    	loader.loadTerms();
    	
    	assertEquals(1, termdb.countNonobsoleteTerms());
    	TermBean termBean = findTerm("GO:0045174");
    	assertEquals("glutathione dehydrogenase (ascorbate) activity", termBean.getName());
    	assertEquals("Catalysis of the reaction: 2 glutathione + dehydroascorbate = glutathione " +
    			"disulfide + ascorbate.", termBean.getDefinition());
    }
    
    /**
     * Terms must be loaded before relationships, so that both GO:0003674 and its part_of target
     * GO:0003673 exist when the link is stored.
     */
    public void testInsertTwoTermsWithRelationships() throws Exception {
    	StringReader s = new StringReader(two_term_txt);
    	pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader(); 
    	loader.setConnection(conn);
    	loader.setReader(s);
    	loader.loadTerms();
    	
    	assertEquals(2, termdb.countNonobsoleteTerms());
    	TermBean termBean = findTerm("GO:0003674");
    	TermBean goBean = findTerm("GO:0003673");
    	assertEquals("molecular_function", termBean.getName());
    	assertEquals("The action characteristic of a gene product.", termBean.getDefinition());
    	
    	// A fresh StringReader over the same text is set for the second pass rather than reusing
    	// the one loadTerms already read from.
    	loader.setReader(new StringReader(two_term_txt));
    	loader.loadRelationships();
    	assertRelationship("part_of", termBean, goBean);
    }
    
	/**
	 * Of the is_a links only those between loaded terms are checked: GO:0045174 and GO:0004362
	 * both point to GO:0016209 (b1). Their other targets are absent from the document.
	 */
	public void testInsertThreeTermsWithRelationships() throws Exception {
		pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader(); 
    	loader.setConnection(conn);
    	loader.setReader(new StringReader(three_term_txt));
    	loader.loadTerms();
    	
    	assertEquals(3, termdb.countNonobsoleteTerms());
    	TermBean b1 = findTerm("GO:0016209");
    	TermBean b2 = findTerm("GO:0045174");
    	TermBean b3 = findTerm("GO:0004362");
    	assertEquals("antioxidant activity", b1.getName());
    	assertEquals("glutathione dehydrogenase (ascorbate) activity", b2.getName());
    	assertEquals("glutathione reductase (NADPH) activity", b3.getName());
    	// The XML gives the synonym as "dehydroascorbate reductase", yet the test expects the
    	// alias in upper case, so the loader's alias storage is expected to upper-case it.
    	assertTrue("missing term alias 'DEHYDROASCORBATE REDUCTASE'.  " +
    	        b2 + " has:" + b2.getAliasNames(), b2.getAliasNames().contains("DEHYDROASCORBATE REDUCTASE"));
    	
    	// A new reader for the relationship pass, as in the two-term test.
    	loader.setReader(new StringReader(three_term_txt));

    	loader.loadRelationships();
    	assertRelationship("is_a", b2, b1);
		assertRelationship("is_a", b3, b1);
	}
    
   
    /**
     * Checks that a go:name nested inside an association does not overwrite the term's own name.
     */
    public void testTermWithAssociationKeepsItsOwnName() throws Exception {
    	pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader(); 
    	loader.setConnection(conn);
    	// the association's gene product has a go:name of its own
    	loader.setReader(new StringReader(one_term_txt.replaceFirst("</go:definition>", "</go:definition>"
    	    + "<go:association><go:gene_product><go:name>KELP9</go:name></go:gene_product></go:association>")));
    	loader.loadTerms();
    	// If the loader took the last go:name it met inside the term, the name here would be KELP9
    	// instead.
    	assertEquals("molecular_function", findTerm("GO:0003674").getName());
    }

    /**
     * Passes as soon as any term related to term1 under relationship_type has the same name as
     * term2, so the match is by name, not by id. When the list is empty it goes straight to fail.
     */
    private void assertRelationship(String relationship_type, TermBean term1, TermBean term2) {
    	List related_terms = term1.getRelatedTermBeansAsSubject(relationship_type);
    	for(int i = 0; i < related_terms.size(); i ++) {
    		TermBean relatedBean = (TermBean) related_terms.get(i);
    		if (relatedBean.getName().equals(term2.getName())) {
    			return;
    		}	
    	}
    	fail("missing relationship '" + relationship_type + "' between " + term1 + " and " + term2);
    }

    /** look for a term by searching by the go accession id.
     * @return the first term associated with the external id
     */
    private TermBean findTerm(String go_id) throws Exception {
        Terms searcher = new Terms(conn);
        searcher.addExternalIdConstraint(go_id);
        // get(0) throws when the search finds nothing, so a missing term fails the test with an
        // exception rather than an assertion.
        String acc = (String) searcher.doSearch().get(0);
        LogFactory.getLogger(this.getClass()).debug("found accession: " + acc);
        return (TermBean) BeanFactory.getBean(conn, acc);
    }
}
