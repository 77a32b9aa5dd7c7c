package pub.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Table access for pub_termannotation: a subject term (often a gene's term) is related to an
 * object term on the evidence of a reference. The id lists hold Strings and leave out obsolete
 * annotations.
 */
public class AnnotationTable extends GeneralDB {

    public AnnotationTable(PubConnection conn) {
        // The table and its key column for the GeneralDB helpers.
        super(conn, "pub_termannotation", "id");
    }

    public List getAnnotationIdsFromSubjectId(String subject_term_id) throws SQLException {
        // The where clause is passed as a fragment, with the one id bound to its placeholder; ids
        // come back in id order.
        return searchIds("subject_term_id = ? and is_obsolete = 'n' order by id", subject_term_id);
    }

    public List getAnnotationIdsFromObjectId(String object_term_id) throws SQLException {
        // Same as above, but matching the object term.
        return searchIds("object_term_id = ? and is_obsolete = 'n' order by id", object_term_id);
    }

    /** The annotations whose reference is this article. */
    public List getAnnotationIdsFromArticleId(String article_id) throws SQLException {
        // Annotations reach the article through pub_reference, whose table_name must be
        // 'pub_article'.
        PreparedStatement stmt = conn.prepareStatement(
            "select pub_termannotation.id from pub_termannotation, pub_reference "
            + " where pub_termannotation.pub_reference_id = pub_reference.id "
            + " and pub_reference.table_name = 'pub_article' and pub_reference.table_id = ? "
            + " and pub_termannotation.is_obsolete = 'n' order by pub_termannotation.id");
        try {
            stmt.setString(1, article_id);
            // Read while the statement is open; the finally closes it afterwards.
            return getColumnListFromResultSet(stmt.executeQuery());
        } finally {
            stmt.close();
        }
    }

    public void obsoleteAnnotation(String annotation_id, String user_id) throws SQLException {
        // Hands over to obsoleteThisEntry with the user id.
        obsoleteThisEntry(annotation_id, user_id);
    }
}
