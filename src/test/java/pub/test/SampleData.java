/*
 * Static helpers that fill a test database through a caller-supplied PubConnection. Users and term
 * links are written with direct SQL inserts. Articles, genes and GO terms go through bulk loaders
 * fed from the sample PubMed file or inline XML, while alleles, loci, sequences and single terms
 * go through command objects. Most helpers return the ids or lists the loaders and commands
 * report, so tests can look the records up afterwards. linkTerm finds both terms by name, so they
 * must be added before they are linked, and several helpers pass "1" as the acting user id.
 */
package pub.test;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.util.List;

import org.xml.sax.SAXException;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.db.PubConnection;
import pub.db.RelationshipTypeTable;
import pub.db.TermTable;
import pub.db.command.AddAllele;
import pub.db.command.AddLocus;
import pub.db.command.AddSequence;
import pub.db.command.AddTerm;
import pub.db.command.BulkArticleLoader;
import pub.db.command.BulkTermLoader;
import pub.model.Allele;
import pub.utils.GeneSaxReader;
import pub.utils.LogFactory;
import pub.utils.PubProperties;

/**
 * Utility class for constructing sample data in the database.
 *
 */
public class SampleData {
    
    /**
     * Adds five users, two with auto_annotate off and three with it on.
     */
    public static void addUsers(PubConnection conn) throws Exception {
        addUser(conn, "dgresham", false);
        addUser(conn, "ifairley", false);
        addUser(conn, "ssandford", true);
        addUser(conn, "tthornbury", true);
        addUser(conn, "eashford", true);
    }
    
    
    /**
     * Inserts one pub_user row; the flag is stored as the string "y" or "n", not as a boolean
     * column value.
     */
    public static void addUser(PubConnection conn, String name, boolean auto_annotate) throws Exception {
        String query = "insert into pub_user (name, auto_annotate) values (?, ?)";
        PreparedStatement stmt = conn.prepareStatement(query);
        try {
            stmt.setString(1, name);
            stmt.setString(2, auto_annotate ? "y" : "n");
            stmt.executeUpdate();
        } finally {
            // The statement is closed even if the insert fails; the connection stays open and
            // belongs to the caller.
            stmt.close();
        }
    }
    
    /**
     * Loads the same sample_pubmed_articles.xml that PubMedSaxHandlerTest parses, so three
     * articles are expected back.
     */
    public static List addArticles(PubConnection conn) throws IOException, SAXException {
        BulkArticleLoader loader = new BulkArticleLoader();
        loader.setConnection(conn);
        loader.setReader(new FileReader(PubProperties.getTestDataDirectory() +
                                   File.separator + "sample_pubmed_articles.xml"));
        // The updater is recorded as user id "1".
        loader.setUpdatedBy("1");
        loader.setShouldAddSources(true);
        loader.loadArticles();
        // Returns the loader's list of articles it loaded.
        return loader.getArticlesLoaded();
    }
    
    /**
     * Two gene_data records: the first has two aliases and one gene_locus, the second has two
     * aliases and no gene_locus element.
     */
    private static final String TWO_GENES_XML = 
        "<pub_data>" +
        "<gene_data>" +
        "<name>AG</name>" +
        "<gene_model_type>protein_coding</gene_model_type>" +
        "<summary>Floral homeotic gene encoding a MADS domain transcription factor. " +
        "Specifies floral meristem and carpel and stamen identity. Binds CArG box sequences.</summary>" +
        "<gene_alias>" +
        "   <alias_name>AGAMOUS</alias_name>" +
        "<alias_type>full_name</alias_type>" +
        "</gene_alias>" +
        "<gene_alias>" +
        "<alias_name>AGAMOUS PROTEIN</alias_name>" +
        "<alias_type>gene_product</alias_type>" +
        "</gene_alias>" +
        "<gene_locus>" +
        "<locus_name>AT4G18960</locus_name>" +
        "</gene_locus>" +
        "</gene_data>" +
        "<gene_data>" +
        "<name>SEP3</name>" +
        "<gene_model_type>protein_coding</gene_model_type>" +
        "<summary>Member of the MADs box transcription factor family. SEP3 is redundant with SEP1 and 2. " +
        "Flowers of SEP1/2/3 triple mutants show a conversion of petals and stamens to sepals.</summary> " +
        "<gene_alias>" +
        "<alias_name>AGL9</alias_name>" +
        "<alias_type>symbol</alias_type>" +
        "</gene_alias>" +
        "<gene_alias>" +
        "<alias_name>TRANSCRIPTION FACTOR AGL9</alias_name>" +
        "<alias_type>gene_product</alias_type>" +
        "</gene_alias>" +
        "</gene_data>" +
        "</pub_data>";
    
    
    /**
     * Feeds the inline XML to GeneSaxReader with user id "1" and returns the list of genes the
     * reader loaded.
     */
    public static List addTwoGenes(PubConnection conn) {
        GeneSaxReader reader = new GeneSaxReader(conn, "1");
        StringReader s = new StringReader(TWO_GENES_XML);
        reader.readGenes(s);
        return reader.getGenesLoaded();
    }
    
    /**
     * Adds one allele with the given name and type "unknown" and returns the id reported by the
     * insert.
     */
    public static String addAllele(PubConnection conn, String name) {
        AddAllele cmd = new AddAllele(conn);
        Allele allele = new Allele();
        allele.setName(name);
        allele.setType("unknown");
        cmd.setAllele(allele);
        cmd.execute();
        return cmd.getInsertId();
    }
    
    /**
     * Adds a locus named FOOBAR as user "1" and returns its locus id.
     */
    public static String addLocus(PubConnection conn) throws Exception {
        AddLocus cmd = new AddLocus(conn);
        cmd.setName("FOOBAR");
        cmd.setUserId("1");
        cmd.execute();
        return cmd.getLocusId();
    }
    
    /**
     * The class "genomic" is passed both to the constructor and to setSequenceClass; the stored
     * sequence is "TAG".
     */
    public static String addSequence(PubConnection conn) {
        AddSequence cmd = new AddSequence("genomic");
        cmd.setConnection(conn);
        cmd.setSequenceClass("genomic");
        cmd.setSequence("TAG");
        cmd.execute();
        return cmd.getSequenceId();
    }
    
    
    
    /**
     * Three GO terms in RDF-style XML. The second and third each list four is_a parents, and
     * GO:0016209, the first term's accession, is among them, so the terms are linked to one
     * another.
     */
    private static String three_term_txt =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" \"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
        "\n" +
        "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">" +
        "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />" +
        "    <rdf:RDF>" +
        "        <go:term rdf:about=\"http://www.geneontology.org/go#GO:0016209\" n_associations=\"0\">" +
        "            <go:accession>GO:0016209</go:accession>" +
        "            <go:name>antioxidant activity</go:name>" +
        "            <go:definition>Inhibition of the reactions brought about by dioxygen or peroxides. Usually the antioxidant is effective because it can itself be more easily oxidized than the substance protected. The term is often applied to components that can trap free radicals, thereby breaking the chain reaction that normally leads to extensive biological damage.</go:definition>" +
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
        "    </rdf:RDF>" +
        "</go:go>";
                        
                        
                        
    /**
     * Parse and IO failures are logged and rethrown with their cause.
     */
    public static List addTerms(PubConnection conn) {
        // Parse and IO failures are wrapped in unchecked exceptions, so callers need no throws
        // clause.
        try {
            BulkTermLoader loader = new BulkTermLoader();
            loader.setConnection(conn);
            loader.setReader(new StringReader(three_term_txt));
            loader.loadTerms();
            return loader.getTermsLoaded();
        } catch (SAXException e) {
            LogFactory.getLogger(SampleData.class).warn("This shouldn't happen!");
            throw new RuntimeException(e);
        } catch (IOException e) {
            LogFactory.getLogger(SampleData.class).warn("This shouldn't happen!");
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Adds one term of type "proc" entered by user "1"; initialize runs before execute.
     */
    public static void addTerm(PubConnection conn, String name) throws Exception {
        AddTerm cmd = new AddTerm(conn);
        cmd.setName(name);
        cmd.setEnteredBy("1");
        cmd.setTermType("proc");
        cmd.initialize();
        cmd.execute();
    }
    
    /**
     * Inserts a pub_term_term row with the parent as term1_id and the child as term2_id; both
     * names must already resolve through lookupTerm.
     */
    public static void linkTerm(PubConnection conn, 
                                String parent, 
                                String child,
                                String relation) throws Exception {
        RelationshipTypeTable relationshipTypeTable = new RelationshipTypeTable(conn);
        String query = "insert into pub_term_term (term1_id, term2_id, relationship_type_id)  values (?, ?, ?)";
        PreparedStatement stmt = conn.prepareStatement(query);
        try {
            stmt.setInt(1, lookupTerm(conn, parent).getId());
            stmt.setInt(2, lookupTerm(conn, child).getId());
            // The relation name is turned into its numeric relationship type id before insert.
            stmt.setInt(3, relationshipTypeTable.getRelationshipTypeIdFromRelation(relation));
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }
    
    
    /**
     * Resolves a name in two steps: TermTable maps it to a term id, then BeanFactory builds the
     * TermBean for that id.
     */
    public static TermBean lookupTerm(PubConnection conn, String name) throws Exception {
        TermTable termTable = new TermTable(conn);
        return BeanFactory.getTermBean(conn, termTable.lookupTerm(name));
    }
    
    
}
