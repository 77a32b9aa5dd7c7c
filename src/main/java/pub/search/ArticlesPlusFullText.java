package pub.search;

import java.util.List;

import org.apache.lucene.queryParser.ParseException;

import pub.db.PubConnection;
import pub.db.search.SearchAllLucene;
import pub.utils.ListUtils;

/**
 * An article search that also takes the field "full_text": a Lucene query on the full-text
 * index (title, abstract, authors and the text of the article's PDF).
 */
public class ArticlesPlusFullText extends Articles {
    private SearchAllLucene fullText;

    public ArticlesPlusFullText(PubConnection conn) {
        super(conn);
    }

    /**
     * A "full_text" constraint goes to the Lucene searcher; any other field is passed to the
     * database search unchanged.
     */
    public void addArticleConstraint(String field, String method, String query) {
        if (!"full_text".equals(field)) {
            super.addArticleConstraint(field, method, query);
            return;
        }
        // The searcher is made on the first full-text constraint, so doSearch can tell from null
        // that none was given. Later ones are added to the same searcher.
        if (fullText == null) {
            fullText = new SearchAllLucene();
            fullText.setDocumentType("article");
        }
        try {
            fullText.addParsedQueryString(query);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad full-text query " + query + ": " + e.getMessage());
        }
    }

    public List doSearch() {
        List results = super.doSearch();
        // With full text, an article must match both the database constraints and the Lucene
        // query.
        return fullText == null ? results : ListUtils.intersect(results, fullText.getResults());
    }
}
