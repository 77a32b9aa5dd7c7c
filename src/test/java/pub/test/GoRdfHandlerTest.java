/*
 * Drives a GoRdfHandler directly through a SAX parser built by XmlUtils, and checks the terms it
 * reports for a two-term GO RDF document. setUp makes the handler the parser's content handler, so
 * the test only needs to register a listener and then call parse. The listener counts its
 * callbacks and uses that count to pick which expected field values apply, so terms must arrive in
 * the order they appear in the input.
 */
package pub.test;

import java.io.StringReader;

import junit.framework.TestCase;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import pub.utils.XmlUtils;
import pub.xml.GoRdfHandler;
import pub.xml.GoTerm;
import pub.xml.GoTermParsedListener;

public class GoRdfHandlerTest extends TestCase {

    /**
     * Both fields are rebuilt before every test method, because JUnit calls setUp each time.
     */
    private GoRdfHandler handler;
    private XMLReader parser;

    public void setUp() throws Exception {
        this.handler = new GoRdfHandler();
        this.parser = XmlUtils.constructSaxParser();
        // Without this the parser would send its SAX events to no handler, and no term would ever
        // be reported.
        this.parser.setContentHandler(this.handler);
    }

    public void testParseTwoTermsWithListener() throws Exception {
        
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

        // A local class lets the assertions run inside the callback; count is the number of terms
        // seen so far, and it selects which set of expected values the current term must match.
        final class TestTermListener implements GoTermParsedListener {
            private int count;
            TestTermListener () {
                count = 0;
            }
            int getCount() {
                return count;
            }
            public void termParsed(GoTerm term) {
                // A third callback would mean the handler reported a term that is not in the
                // input, for example a duplicate.
                assertTrue(count < 2);
                if (count == 0) {
                    assertEquals("molecular_function", term.getName());
                    assertEquals("GO:0003674", term.getExternalId());
                    assertEquals("The action characteristic of a gene product.", term.getDefinition());
                    assertEquals("http://www.geneontology.org/go#GO:0003674", term.getAboutId());
                } else if (count == 1) {
                    assertEquals("viral tegument", term.getName());
                    assertEquals("GO:0019033", term.getExternalId());
                    assertEquals("A structure lying between the capsid and envelope of a virus, varying in thickness and often distributed asymmetrically.", term.getDefinition());
                    assertEquals("http://www.geneontology.org/go#GO:0019033", term.getAboutId());
                }
                // Incremented after the checks, so count 0 is matched against the first go:term
                // and count 1 against the second.
                count += 1;
            }
        }
        TestTermListener listener = new TestTermListener();
        this.handler.addTermParsedListener(listener);
        this.parser.parse(new InputSource(s));
        // Confirms termParsed ran exactly twice, since the asserts inside the listener would also
        // pass if it had never been called.
        assertEquals(2, listener.getCount());
        
    }

}
