/*
 * Tests the display and summary pages over HTTP. setUp loads a gene from XML and four GO terms
 * with their is_a links, takes an article from SampleData, and annotates the gene to the second
 * term through AddAnnotation. Each test calls assertShows, which requires status 200 and every
 * listed substring. Articles, hits, terms, ontologies, journals and summaries are checked, along
 * with the three request forms the Display servlet accepts. The last test writes a cached
 * full-text file where article.getFullText reads it, builds the Lucene index and searches it.
 */
package pub.test;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.HitBean;
import pub.db.EvidenceTypeTable;
import pub.db.RelationshipTypeTable;
import pub.db.command.AddAnnotation;
import pub.db.command.BulkTermLoader;
import pub.db.search.LuceneIndexGenerator;
import pub.db.search.SearchAllLucene;
import pub.utils.GeneSaxReader;
import pub.utils.PubProperties;

/**
 * The display and summary pages of articles, hits, terms, ontologies and journals, through HTTP, on
 * a gene, four linked terms and three articles joined by an annotation (which adds two hits).
 */
public class DisplayPagesTest extends WebTestCase
{
    private GeneBean gene;
    private List terms;
    private ArticleBean article;
    /**
     * The annotation's object term, kept as the id string that the loader returns.
     */
    private String annotated; // the annotation's object term, "antioxidant activity"

    protected void setUp() throws Exception
    {
        super.setUp();
        GeneSaxReader reader = new GeneSaxReader(conn, "1");
        reader.readGenes(new FileReader(testDataPath("one_gene.xml")));
        // The id of the first gene the reader loaded from the one-gene file.
        gene = BeanFactory.getGeneBean(conn, (String)reader.getGenesLoaded().get(0));
        BulkTermLoader loader = new BulkTermLoader();
        loader.setConnection(conn);
        loader.setDefaultTermType("func");
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();
        // The first reader was used up by loadTerms, so the relationships pass needs a fresh
        // reader on the same file. It runs after loadTerms so the terms it links already exist.
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadRelationships();
        // Order matters to the tests: terms.get(0) is expected to be the molecular_function root
        // and terms.get(1) one of its is_a children.
        terms = loader.getTermsLoaded();
        annotated = (String)terms.get(1);
        article = BeanFactory.getArticleBean(conn, (String)SampleData.addArticles(conn).get(0));
        AddAnnotation cmd = new AddAnnotation(conn);
        cmd.setSubjectTermId(gene.getTermBean().getId());
        cmd.setObjectTermId(Integer.parseInt(annotated));
        cmd.setPubReferenceId(article.getPubReferenceId());
        // Evidence and relationship ids are looked up by code and label, not fixed numbers; the
        // evidence lookup returns a string that is parsed.
        cmd.setEvidenceTypeId(Integer.parseInt(new EvidenceTypeTable(conn).lookupEvidenceIdWithCode("IEA")));
        cmd.setRelationshipTypeId(new RelationshipTypeTable(conn).getRelationshipTypeIdFromRelation("functions as"));
        cmd.setEvidenceDescription("transferred from database records");
        cmd.setUserId(1);
        // initialize must come before execute.
        cmd.initialize();
        cmd.execute();
    }

    private void assertShows(String path, String[] texts) throws Exception
    {
        Response r = get(path);
        // The status is checked first, so an error page that happens to contain the text cannot
        // pass.
        assertEquals(r.toString(), 200, r.status);
        for (int i = 0; i < texts.length; i++)
            assertTrue(texts[i] + " in " + r, r.contains(texts[i]));
    }

    public void testDisplayFormsReachTheirHandlers() throws Exception
    {
        // The same term row must come back through acc=type:key, dispatch with key, and type with
        // key.
        String[] row = {"<td>antioxidant activity</td>"};
        assertShows("/Display?acc=pub_term:" + annotated, row);
        assertShows("/Display?dispatch=pub_term&key=" + annotated, row);
        assertShows("/Display?type=pub_term&key=" + annotated, row);
    }

    public void testArticlePages() throws Exception
    {
        // The hit link is matched with &amp;, the escaped ampersand in the page's HTML.
        String[] shown = {article.getTitle(), "IRIS2", "antioxidant activity", "Display?type=hit&amp;key="};
        assertShows("/DisplayArticle?article_id=" + article.getId(), shown);
        assertShows("/Display?type=article&key=" + article.getId(), shown);
        // The full article display carries the links to pick a reference and to add a comment.
        assertShows("/Display?type=article&key=" + article.getId(), new String[] {"/SelectReference?source_table=article", "/AddComment"});
        assertShows("/Display?type=article&key=" + article.getId() + "&version=simplified", new String[] {article.getTitle()});
        assertShows("/DisplayArticle?article_id=999999", new String[] {"There is no article"});
        assertTrue(get("/DisplayArticle").contains("Required parameter article_id missing from request."));
    }

    public void testHitPages() throws Exception
    {
        // The article's first hit; the annotation gives it two in all, as testSummaries expects.
        String hit = ((HitBean)article.getHits().get(0)).getId();
        assertShows("/Display?acc=hit:" + hit, new String[] {article.getTitle(), "Matches"});
        // With asXML=y the same hit comes back as XML that nests its article.
        assertShows("/Display?type=hit&key=" + hit + "&asXML=y", new String[] {"<hit id=\"" + hit + "\">", "<article id=\"" + article.getId() + "\""});
        assertShows("/Display?type=hit&key=999999", new String[] {"There is no hit"});
    }

    public void testTermAndOntologyPages() throws Exception
    {
        assertShows("/DisplayTerm?term_id=" + annotated, new String[] {
            "antioxidant activity", "molecular_function", "glutathione reductase (NADPH) activity",
            article.getTitle(), "1 annotation(s)", "IRIS2"});
        // A term can also be found by its GO accession; the page expects its synonym in upper case
        // as a list item.
        assertShows("/Display?acc=term:GO:0045174", new String[] {"<li>DEHYDROASCORBATE REDUCTASE</li>", "antioxidant activity"});
        // The ontology view of the root lists its is_a children with links to their own ontology
        // views.
        assertShows("/Display?acc=termontology:term:" + terms.get(0), new String[] {
            "molecular_function", "Children (is_a)", "acc=termontology:term:" + annotated});
        assertShows("/Display?acc=term:999999", new String[] {"There is no term"});
    }

    public void testJournalPageAfterAddingJournal() throws Exception
    {
        addUser("pages", "pw", true);
        assertTrue(login("pages", "pw"));
        Response r = post("/PubSourceReader", new String[] {"issn", "0305-1048"});
        assertEquals(r.toString(), 302, r.status);
        // The redirect location is cut to start at "/Display" so it can be passed to get like the
        // other paths.
        assertShows(r.location.substring(r.location.indexOf("/Display")), new String[] {
            "Nucleic acids research", "0305-1048", "Nucleic Acids Res."});
        assertShows("/Display?dispatch=pubsource&key=999999", new String[] {"There is no publication source"});
    }

    public void testSummaries() throws Exception
    {
        assertShows("/Summary?acc=term:" + annotated, new String[] {"antioxidant activity"});
        assertShows("/Summary?acc=term:" + gene.getTermId(), new String[] {"IRIS2", "AT4G18960"});
        assertShows("/Summary?type=article&key=" + article.getId(), new String[] {article.getTitle(), "2 hit(s)"});
        // The annotation list summary names the subject gene and the relationship label.
        assertShows("/Summary?acc=annotationlist:article:" + article.getId(), new String[] {"1 annotation(s)", "IRIS2", "functions as"});
        String locus = (String)gene.getLocusIds().get(0);
        assertShows("/Summary?acc=locus_hits:" + locus, new String[] {article.getTitle()});
        // The locus annotation status shows "yes" in the Function row after the single annotation.
        assertShows("/Summary?acc=locus_annotationstatus:" + locus, new String[] {"Function (func)</td><td>yes"});
        // An unknown summary type still answers with status 200 and echoes the accession.
        assertShows("/Summary?acc=nosuch:1", new String[] {"nosuch:1"});
    }

    public void testFullTextFromPdfDirectoryIsIndexed() throws Exception
    {
        // The cache file name is the article id followed by ".pdf.txt", in a cache directory under
        // the PDF directory.
        File file = new File(PubProperties.getPdfDocumentDirectory() + "/cache/" + article.getId() + ".pdf.txt");
        // mkdirs returns true only if it created directories, so made decides whether the finally
        // block removes them.
        boolean made = file.getParentFile().mkdirs();
        try {
            FileWriter out = new FileWriter(file);
            out.write("Etiolated seedlings.");
            out.close();
            assertEquals("Etiolated seedlings.", article.getFullText());
            new LuceneIndexGenerator().generate(conn);
            // The search returns pub accessions; exactly one is expected, the article whose cached
            // text holds the word.
            assertEquals(Collections.singletonList(article.getPubAccession()), new SearchAllLucene().getResults("etiolated"));
            assertEquals(Collections.EMPTY_LIST, new SearchAllLucene().getResults("ioexception"));
        } finally {
            file.delete();
            // Removes the cache directory and its parent only when this test created them.
            if (made) { file.getParentFile().delete(); file.getParentFile().getParentFile().delete(); }
        }
    }
}
