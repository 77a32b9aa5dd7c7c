package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Table access for pub_term_term: term1 (the subject, the child) is related to term2 (the object,
 * the parent) by a relationship type.
 */
public class Term2TermTable extends GeneralDB {

    public Term2TermTable(PubConnection conn) {
        super(conn, "pub_term_term", "id");
    }

    /** The id of the row relating these terms by this relationship, or "" when there is none. */
    public String findEntry(String term1_id, String term2_id, String relationship_type_id) {
        String id = selectFirst("select id from pub_term_term where term1_id = ? and term2_id = ? "
                                + " and relationship_type_id = ? limit 1",
                                new String[] {term1_id, term2_id, relationship_type_id});
        // A missing row comes back as "", never null.
        return (id == null) ? "" : id;
    }

    /**
     * Climbs from the term to its first parent, and on, until a term without parents: that term's
     * id is returned (the term itself when it has no parent).
     */
    public String findRootId(String term_id) {
        String parent = term_id;
        while (parent != null) {
            term_id = parent;
            // Only the parent with the lowest row id is followed, so a term with several parents
            // always climbs the same way. The loop ends only at a term with no parent row, so the
            // links must not form a cycle.
            parent = selectFirst("select term2_id from pub_term_term where term1_id = ? order by id limit 1",
                                 new String[] {term_id});
        }
        return term_id;
    }

    /**
     * Binds the values as strings to the placeholders in order. Returns the first column of the
     * first row, or null when there is no row. SQLException is rethrown unchecked.
     */
    private String selectFirst(String query, String[] values) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                for (int i = 0; i < values.length; i++) {
                    stmt.setString(i + 1, values[i]);
                }
                ResultSet rs = stmt.executeQuery();
                return rs.next() ? rs.getString(1) : null;
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
