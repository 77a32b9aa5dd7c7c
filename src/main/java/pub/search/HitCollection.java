/*
 * Keeps a list of hit accessions and, on the first call to getArticleIds or getTermIds, reads the
 * pub_hit rows for those hits in one query. It turns them into article and term accessions, each
 * listed once, in the order of the hits, and keeps both lists until setHits replaces the hits.
 */
package pub.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.db.PubConnection;

/**
 * The hits a search found ("hit:5" accessions), with the articles and terms they name, each
 * once, in the order of the hits.
 */
public class HitCollection {
    private PubConnection conn;
    private List hitIds = new ArrayList();
    /**
     * Null means the rows have not been read yet; termIds is always set at the same time.
     */
    private List articleIds;
    private List termIds;

    public HitCollection(PubConnection conn) {
        this.conn = conn;
    }

    public void setHits(List hits) {
        // Clearing both lists makes the next getter read the rows again for the new hits.
        hitIds = new ArrayList(hits);
        articleIds = null;
        termIds = null;
    }

    public List getHitIds() {
        return hitIds;
    }

    /** The hits' articles as accessions ("article:3"). */
    public List getArticleIds() {
        readArticlesAndTerms();
        return articleIds;
    }

    /** The hits' terms as accessions ("term:7"). */
    public List getTermIds() {
        readArticlesAndTerms();
        return termIds;
    }

    private void readArticlesAndTerms() {
        if (articleIds != null) return;
        Map rows = new HashMap();
        // With no hits the query is skipped, so both lists come out empty.
        if (!hitIds.isEmpty()) {
            StringBuffer sql = new StringBuffer("select id, pub_article_id, pub_term_id from pub_hit where id in (?");
            for (int i = 1; i < hitIds.size(); i++) sql.append(", ?");
            sql.append(")");
            try {
                PreparedStatement stmt = conn.prepareStatement(sql.toString());
                try {
                    for (int i = 0; i < hitIds.size(); i++) stmt.setString(i + 1, getId((String) hitIds.get(i)));
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        // Keyed by the bare id, so the loop below can find each hit's row through
                        // getId.
                        rows.put(rs.getString(1), new String[] {rs.getString(2), rs.getString(3)});
                    }
                } finally {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        Set articles = new LinkedHashSet();
        Set terms = new LinkedHashSet();
        // Walking hitIds rather than the rows keeps the hit order; the sets drop repeats, e.g.
        // hits 5 and 9 both on article 3 give just "article:3".
        for (int i = 0; i < hitIds.size(); i++) {
            String[] row = (String[]) rows.get(getId((String) hitIds.get(i)));
            // A hit with no pub_hit row adds nothing.
            if (row == null) continue;
            articles.add("article:" + row[0]);
            terms.add("term:" + row[1]);
        }
        articleIds = new ArrayList(articles);
        termIds = new ArrayList(terms);
    }

    /** "hit:5" gives "5". */
    private static String getId(String accession) {
        // Without a colon, indexOf gives -1 and the whole string is returned.
        return accession.substring(accession.indexOf(':') + 1);
    }
}
