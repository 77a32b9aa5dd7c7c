package pub.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * Looks up many terms at once, each given by its id ("12") or its GO accession ("GO:0004362");
 * doSearch gives the accessions ("term:12") of those found, by id.
 */
public class BulkTermSearcher {
    private PubConnection conn;
    private List ids = new ArrayList();
    private List externalIds = new ArrayList();

    public BulkTermSearcher(PubConnection conn) {
        this.conn = conn;
    }

    /**
     * Anything that is not a positive integer, such as "GO:0004362", is taken as a GO accession.
     */
    public void add(String id) {
        if (StringUtils.looksLikePositiveInt(id)) ids.add(id);
        else externalIds.add(id);
    }

    public void addAll(Collection c) {
        for (Iterator i = c.iterator(); i.hasNext(); ) add((String) i.next());
    }

    public List doSearch() {
        // With no terms there is nothing to ask, and the query is never run.
        if (ids.isEmpty() && externalIds.isEmpty()) return new ArrayList();
        // Bound values go ids first, then accessions, which is the order of the ?s in sql.
        List values = new ArrayList(ids);
        values.addAll(externalIds);
        String sql = "select id from pub_term where id in (" + placeholders(ids.size()) + ")" +
            " or go_external_id in (" + placeholders(externalIds.size()) + ") order by id";
        return ConstrainedSearcher.select(conn, sql, values, "term:");
    }

    /** "?, ?, ?" for three; "null" for none, which matches nothing. */
    private static String placeholders(int n) {
        // "in ()" is not valid SQL. "in (null)" is valid and matches no row, so one empty list
        // does not stop the other from matching.
        if (n == 0) return "null";
        StringBuffer s = new StringBuffer("?");
        for (int i = 1; i < n; i++) s.append(", ?");
        return s.toString();
    }
}
