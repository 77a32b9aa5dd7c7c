package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.command.AddHit;
import pub.utils.ArrayUtils;
import pub.utils.StringUtils;

/**
 * Table access for pub_hit: a term found in an article. is_valid is 'y', 'n', 'm' or null.
 */
public class HitTable extends GeneralDB {

    public HitTable(PubConnection conn) {
        super(conn, "pub_hit", "id");
    }

    /** The non-obsolete hits in this article, in id order. */
    public String[] getHitIdsByArticleId(String article_id) {
        // Only rows with is_obsolete 'n' are listed, so a hit obsoleted by obsoleteHit drops out
        // of this list and the next.
        return selectIds("select id from pub_hit where pub_article_id = ? and is_obsolete = 'n' order by id",
                         article_id);
    }

    /** The non-obsolete hits of this term, in id order. */
    public String[] getHitIdsByTermId(String term_id) {
        return selectIds("select id from pub_hit where pub_term_id = ? and is_obsolete = 'n' order by id",
                         term_id);
    }

    /** The article of this hit, or 0 for an unknown hit. */
    public int getArticleId(int hit_id) {
        try {
            String article_id = getAttribute("" + hit_id, "pub_article_id");
            // getAttribute gives null when no row has this id, and that maps to 0.
            return (article_id == null) ? 0 : Integer.parseInt(article_id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Records a hit of the term in the article, with the default relationship, unless a
     * non-obsolete hit of the pair already exists.
     */
    public void addNewEntry(String term_id, String article_id, String user_id) {
        AddHit add = new AddHit(conn);
        add.setTermId(term_id);
        add.setArticleId(article_id);
        add.setUserId(user_id);
        add.initialize();
        add.execute();
    }

    /**
     * Marks the hit obsolete in user_id's name. SQL errors are rethrown unchecked.
     */
    public void obsoleteHit(String hit_id, String user_id) {
        try {
            obsoleteThisEntry(hit_id, user_id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets is_valid ("" is stored as null) and records the user as validator and updater.
     */
    public void validateHit(String hit_id, String is_valid, String user_id) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "update pub_hit set is_valid = ?, validated_by = ?, date_validated = curdate(), "
            + " updated_by = ?, date_updated = curdate() where id = ?");
        try {
            stmt.setString(1, StringUtils.isEmpty(is_valid) ? null : is_valid);
            stmt.setString(2, user_id);
            stmt.setString(3, user_id);
            stmt.setString(4, hit_id);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }

    /**
     * Binds id to the query's only placeholder and returns the first column as Strings. The return
     * value is read before the finally block runs, and closing the statement also closes its
     * ResultSet.
     */
    private String[] selectIds(String query, String id) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                return ArrayUtils.selectcol(rs);
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
