package pub.test;

import java.util.Collections;

import pub.db.command.AddArticle;
import pub.db.command.AddPubSource;
import pub.db.search.LuceneIndexGenerator;
import pub.db.search.SearchAllLucene;

/**
 * A full-text search through SearchAllLucene finds an article by a word of its abstract once
 * the index is built.
 */
public class LuceneFullTextSearchTest extends DatabaseTestCase {

    public void testFindArticleByAbstractWord() throws Exception {
        AddPubSource source = new AddPubSource(conn);
        source.setName("foo journal");
        source.setType("journal");
        source.execute();
        String wanted = addArticle(source.getLastInsertId(), "Roots in the dark",
                                   "Seedlings grown in darkness show etiolated hypocotyls.");
        addArticle(source.getLastInsertId(), "Leaves in the light", "Chloroplasts move in bright light.");

        new LuceneIndexGenerator().generate(conn);

        SearchAllLucene searcher = new SearchAllLucene();
        searcher.setDocumentType("article");
        searcher.addParsedQueryString("etiolated");
        assertEquals(Collections.singletonList("article:" + wanted), searcher.getResults());
        assertEquals(Collections.singletonList("article:" + wanted),
                     new SearchAllLucene().getResults("Etiolated"));
    }

    private String addArticle(String sourceId, String title, String abstractText) {
        AddArticle cmd = new AddArticle(conn);
        cmd.setTitle(title);
        cmd.setType("research_article");
        cmd.setAbstractText(abstractText);
        cmd.setUpdatedBy("1");
        cmd.setPubSourceId(sourceId);
        cmd.execute();
        return cmd.getArticleId();
    }
}
