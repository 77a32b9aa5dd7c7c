/*
 * Checks that a SAX parse of the sample PubMed XML file through PubMedSaxHandler yields three
 * PubMedArticle objects with the expected titles, ids, dates, pages, abstract and author lists.
 * setUp builds a fresh parser and handler for each test and registers an ArticleHolder as
 * listener. Each article the handler reports is appended to the holder's list, so the test reads
 * articles by their position in the file. The listener must be registered before parse runs, or
 * the list stays empty and the size check fails.
 */
package pub.test;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import pub.utils.LogFactory;
import pub.utils.PubMedParsedListener;
import pub.utils.PubMedSaxHandler;
import pub.utils.PubProperties;
import pub.utils.XmlUtils;
import pub.xml.PubMedArticle;

/**
 * Test of parsing to PubMedArticle.
 *
 */
public class PubMedSaxHandlerTest extends TestCase {
    
    private PubMedSaxHandler handler;
    private XMLReader parser;
    /**
     * Recreated in setUp, so each test starts with an empty article list.
     */
    private ArticleHolder holder;
    
    /**
     * JUnit 3 calls this before every test method, so no parser or handler state carries over
     * between tests.
     */
    public void setUp() throws Exception {
        handler = new PubMedSaxHandler();
        parser = XmlUtils.constructSaxParser();
        // The parser delivers its element events only to the handler set here, so without this
        // call nothing reaches PubMedSaxHandler.
        parser.setContentHandler(handler);
        holder = new ArticleHolder();
        // Registering the holder is what lets the test see results, because the parse itself
        // returns nothing.
        handler.addArticleParsedListener(holder);
    }
    
    /**
     * Nothing to release here, since the test closes its own reader.
     */
    public void tearDown() throws Exception {
    }
    
    public void testParseThreeTairArticles() throws Exception {
        // The path is built from the configured test data directory plus the file name; FileReader
        // decodes with the platform default charset.
        Reader reader = new FileReader(PubProperties.getTestDataDirectory() + File.separator +
                                       "sample_pubmed_articles.xml");
        // The finally block closes the reader whether parse succeeds or throws.
        try {
            parser.parse(new InputSource(reader));
        } finally {
            reader.close();
        }
        
        // The holder appends in the order the listener is called, so index 0 is the first article
        // reported.
        List articles = holder.getArticles();
        assertEquals(3, articles.size());
        
        PubMedArticle article1 = (PubMedArticle) articles.get(0);
        assertEquals("The Arabidopsis Information Resource (TAIR): a comprehensive database and web-based information retrieval, analysis, and visualization system for a model plant.", article1.getTitle());
        assertEquals("2001", article1.getYear());
        assertEquals("29", article1.getVolume());
        assertEquals("ARABIDOPSIS: thaliana, a small annual plant belonging to the mustard family, is the subject of study by an estimated 7000 researchers around the world. In addition to the large body of genetic, physiological and biochemical data gathered for this plant, it will be the first higher plant genome to be completely sequenced, with completion expected at the end of the year 2000. The sequencing effort has been coordinated by an international collaboration, the Arabidopsis Genome Initiative (AGI). The rationale for intensive investigation of ARABIDOPSIS: is that it is an excellent model for higher plants. In order to maximize use of the knowledge gained about this plant, there is a need for a comprehensive database and information retrieval and analysis system that will provide user-friendly access to ARABIDOPSIS: information. This paper describes the initial steps we have taken toward realizing these goals in a project called The Arabidopsis Information Resource (TAIR) (www.arabidopsis.org).",
                     article1.getAbstractText());        
        // List.equals checks length, order and each string, so an author out of order or formatted
        // differently fails the test.
        assertEquals(Arrays.asList(new String[] {"Ashford, E","Brook, A W","Calder-Vance, M","Dunmore, D","Ellery, L","Fenwick, F","Galloway, D","Harrow, D","Ingram, M","Jessop, W","Kettle, L A","Lindqvist, D","Marlow, D","Norcross, B W","Oakley, W","Pembroke, D W","Quill, C D","Rowntree, C","Sandford, S Y"}), article1.getAuthors());
        
        PubMedArticle article2 = (PubMedArticle)articles.get(1);
        assertEquals("12444417", article2.getPubmedId());
        assertEquals("22331000", article2.getMedlineId());
        assertEquals("2002", article2.getYear());
        assertEquals("6", article2.getIssue());
        assertEquals("TAIR: a resource for integrated Arabidopsis data.", article2.getTitle());                     
        
        PubMedArticle article3 = (PubMedArticle)articles.get(2);
        // The expected value is the whole range text, so getPageStart is expected to return the
        // page field as it stands rather than only a first page number.
        assertEquals("224-8", article3.getPageStart());
        
        assertEquals("1362-4962", article3.getIssn());
        assertEquals("Journal Article", article3.getPublicationType());
        assertEquals("The Arabidopsis Information Resource (TAIR): a model organism database providing a centralized, curated gateway to Arabidopsis biology, research materials and community.", article3.getTitle());
        // Logs the expected list at debug level so it can be compared with the actual list logged
        // next when the assertion below fails.
        LogFactory.getLogger(this.getClass()).debug(Arrays.asList(new String[] {
            "Sandford, Sarah Yvonne",
            "Oakley, Walter",
            "Thornbury, Tara Z",
            "Underwood, Grace",
            "Varley, Derek",
            "Whitcombe, Alice",
            "Calder-Vance, Martha",
            "Ashford, Edith",
            "Yardley, Gordon",
            "Zeller, Maud",
            "Abbot, Nigel",
            "Kettle, Lionel A",
            "Brightwell, Sylvia",
            "Ellery, Lorna",
            "Crossley, Joan",
            "Dunmore, Dennis C",
            "Easton, Yvette",
            "Fairley, Ivy",
            "Gresham, Douglas",
            "Holloway, Julian",
            "Ivers, Penelope"
        }));
        LogFactory.getLogger(this.getClass()).debug(article3.getAuthors());
        // Compares all 21 names in order; unlike article1's surname-plus-initials entries, these
        // are expected with full forenames.
        assertEquals(Arrays.asList(new String[] {
            "Sandford, Sarah Yvonne",
            "Oakley, Walter",
            "Thornbury, Tara Z",
            "Underwood, Grace",
            "Varley, Derek",
            "Whitcombe, Alice",
            "Calder-Vance, Martha",
            "Ashford, Edith",
            "Yardley, Gordon",
            "Zeller, Maud",
            "Abbot, Nigel",
            "Kettle, Lionel A",
            "Brightwell, Sylvia",
            "Ellery, Lorna",
            "Crossley, Joan",
            "Dunmore, Dennis C",
            "Easton, Yvette",
            "Fairley, Ivy",
            "Gresham, Douglas",
            "Holloway, Julian",
            "Ivers, Penelope"
        }), article3.getAuthors());
    }    
        
    /**
     * Listener that keeps every reported article in a list; static, so it holds no reference to
     * the enclosing test.
     */
    static class ArticleHolder implements PubMedParsedListener {
        private List articles = new ArrayList();
        
        public ArticleHolder() {
        }
        
        /**
         * Each call logs the article and appends it, so duplicates are kept and order follows the
         * calls.
         */
        public void articleParsed(PubMedArticle article) {
            LogFactory.getLogger(this.getClass()).debug("listener called with " + article);
            articles.add(article);
        }        
        
        /**
         * Returns the live list, not a copy.
         */
        public List getArticles() {
            return articles;
        }
    }
}
