/*
 * Exercises GoRdfReader on inline GO RDF strings and on one test data file, checking how many
 * terms reach the collection and what fields each holds. Reading takes three steps: construct a
 * reader, call readTerms with a Reader, then query getTermCollection, whose terms come back in
 * document order. The inputs range from no terms, with and without the prolog, to one minimal term
 * and to two full terms. The construction-only tests pass as long as no exception is thrown.
 */
package pub.test;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

import junit.framework.TestCase;

import pub.utils.PubProperties;
import pub.xml.GoRdfReader;
import pub.xml.GoTerm;
import pub.xml.GoTermCollection;

/**
 *	tests capabilities of GoRdfReader and GoRdfHandler (indirectly)
 *
 *	@see GoRdfReader
 */
public class GoRdfReaderTest extends TestCase {

    /**
     * Passes as long as the no-argument constructor throws nothing; the reader is never used.
     */
    public void testConstruction () {
        GoRdfReader reader = new GoRdfReader();
    }

    public void testWithoutProlog () throws Exception {
        
        // this intentionally missing the <!DOCTYPE>-tag
        StringReader s = new StringReader(
            "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
            "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />\n" +
            "    <rdf:RDF>\n" +
            "    </rdf:RDF>\n" +
            "</go:go>\n"
        );

        // With no XML declaration or DOCTYPE, no external DTD is named, and this run shows the
        // reader still parses the document without error.
        GoRdfReader reader = new GoRdfReader();
        reader.readTerms(s);
        GoTermCollection collection = reader.getTermCollection();
        // An empty rdf:RDF element yields an empty collection rather than an error.
        assertEquals(0, collection.size());
        
    }

    /**
     * Has the same empty body as testWithoutProlog but adds the XML declaration and DOCTYPE, so
     * any difference between the two results comes from the prolog alone.
     */
    public void testParseZeroTerms () throws Exception {

        StringReader s = new StringReader(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" \"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
            "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
            "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />\n" +
            "    <rdf:RDF>\n" +
            "    </rdf:RDF>\n" +
            "</go:go>\n"
        );

        GoRdfReader reader = new GoRdfReader();
        reader.readTerms(s);
        GoTermCollection collection = reader.getTermCollection();
        assertEquals(0, collection.size());

    }

    /**
     * Only checks that the Reader-taking constructor accepts a one-term document without throwing;
     * readTerms and getTermCollection are not called here.
     */
    public void testOneConstructionFromReader () {
        Reader source = new StringReader(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" \"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
            "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
            "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />\n" +
            "    <rdf:RDF>\n" +
            "<go:term rdf:about=\"http://www.geneontology.org/go#GO:0003673\" n_associations=\"0\">\n" +
            "            <go:accession>GO:0003673</go:accession>\n" +
            "            <go:name>Gene_Ontology</go:name>\n" +
            "</go:term>\n" +
            "</rdf:RDF>\n" +
            "</go:go>"
        );
        GoRdfReader reader = new GoRdfReader(source);
    }

    public void testParseOneTerm () throws Exception {

        // this is a minimal input that produces one term
        StringReader s = new StringReader(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" \"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
            "<go:go xmlns:go=\"http://www.geneontology.org/dtds/go.dtd#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
            "    <go:version timestamp=\"Sat Jul  6 04:39:56 1974\" />\n" +
            "    <rdf:RDF>\n" +
            "    <go:term rdf:about=\"http://www.geneontology.org/go#GO:0003673\" n_associations=\"0\">\n" +
            "            <go:accession>GO:0003673</go:accession>\n" +
            "            <go:name>Gene_Ontology</go:name>\n" +
            "    </go:term>     </rdf:RDF>\n" +
            "</go:go>\n"
        );

        GoRdfReader reader = new GoRdfReader();
        reader.readTerms(s);
        GoTermCollection collection = reader.getTermCollection();
        // A term with only an accession and a name, and no definition or part_of, is still
        // collected.
        assertEquals(1, collection.size());
        GoTerm term = collection.get(0);
        assertEquals("Gene_Ontology", term.getName());
        // getExternalId holds the go:accession text, not the rdf:about URI.
        assertEquals("GO:0003673", term.getExternalId());
        
    }

    public void testParseTwoTerms () throws Exception {

        StringReader s = new StringReader(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE go:go PUBLIC \"-//Gene Ontology//Custom XML/RDF Version 2.0//EN\" \"http://www.geneontology.org/xml-dtd/08022001/go.dtd\">\n" +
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
            "        <go:term rdf:about=\"http://www.geneontology.org/go#GO:0019033\" n_associations=\"0\">\n" +
            "            <go:accession>GO:0019033</go:accession>\n" +
            "            <go:name>viral tegument</go:name>\n" +
            "            <go:definition>A structure lying between the capsid and envelope of a virus, varying in thickness and often distributed asymmetrically.</go:definition>\n" +
            "            <go:part_of rdf:resource=\"http://www.geneontology.org/go#GO:0019012\" />\n" +
            "        </go:term>\n" +
            "    </rdf:RDF>\n" +
            "</go:go>\n"
        );

        GoRdfReader reader = new GoRdfReader();
        reader.readTerms(s);
        GoTermCollection collection = reader.getTermCollection();
        assertEquals(2, collection.size());

        // Index 0 is the first go:term in the input and index 1 the second, so the collection
        // keeps document order.
        GoTerm term = collection.get(0);
        assertEquals("molecular_function", term.getName());
        assertEquals("GO:0003674", term.getExternalId());
        assertEquals("The action characteristic of a gene product.", term.getDefinition());
        // getAboutId returns the full rdf:about attribute value, while getExternalId holds only
        // the accession part.
        assertEquals("http://www.geneontology.org/go#GO:0003674", term.getAboutId());

        term = collection.get(1);
        assertEquals("viral tegument", term.getName());
        assertEquals("GO:0019033", term.getExternalId());
        assertEquals("A structure lying between the capsid and envelope of a virus, varying in thickness and often distributed asymmetrically.", term.getDefinition());
        assertEquals("http://www.geneontology.org/go#GO:0019033", term.getAboutId());

    }

    /**
     * Opens one_go_term.xml in the directory PubProperties reports for test data; FileReader
     * throws FileNotFoundException if the file is absent, and otherwise the test passes unless the
     * constructor throws.
     */
    public void testConstructionFromFile() throws Exception {
        GoRdfReader reader = new GoRdfReader(new FileReader(new File( PubProperties.getTestDataDirectory() +
                File.separator + "one_go_term.xml")));
    }

}
