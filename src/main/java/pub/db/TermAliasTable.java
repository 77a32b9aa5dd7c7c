package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Table access for pub_termalias: the other names (synonyms) of a term.
 */
public class TermAliasTable extends GeneralDB {

    public TermAliasTable(PubConnection conn) {
        super(conn, "pub_termalias", "id");
    }

    /**
     * Adds the alias, upper-cased (original_alias keeps it as given), to the term unless the term
     * already has it (not obsolete).
     */
    public void addNewAlias(String original_alias, String term_id, String user_id) throws SQLException {
        // Aliases are stored and compared upper-cased, so "abc" and "ABC" count as the same alias
        // of a term.
        String alias = original_alias.toUpperCase();
        // Only live aliases count as duplicates; an obsolete alias with this name does not stop a
        // new row.
        if (findAlias(alias, term_id) != null) {
            return;
        }
        PreparedStatement stmt = conn.prepareStatement(
            "insert into pub_termalias (pub_term_id, alias, original_alias, is_obsolete, entered_by, "
            + " updated_by, date_entered, date_updated) values (?, ?, ?, 'n', ?, ?, curdate(), curdate())");
        try {
            stmt.setString(1, term_id);
            stmt.setString(2, alias);
            stmt.setString(3, original_alias);
            stmt.setString(4, user_id);
            stmt.setString(5, user_id);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }

    /**
     * Moves the live aliases of one term to another; an alias the other term already has is
     * obsoleted instead.
     */
    public void migrateAliasesOfTerm(String old_term_id, String new_term_id, String user_id)
        throws SQLException {
        // Obsolete aliases stay with the old term.
        List ids = searchIds("pub_term_id = ? and is_obsolete = 'n'", old_term_id);
        for (int i = 0; i < ids.size(); i++) {
            String id = (String) ids.get(i);
            // An alias the new term already has live is obsoleted rather than moved, so the new
            // term does not get it twice.
            if (findAlias(getAttribute(id, "alias"), new_term_id) != null) {
                obsoleteThisEntry(id, user_id);
            } else {
                setAttribute(id, "pub_term_id", new_term_id);
                setAttribute(id, "updated_by", user_id);
                touch(id);
            }
        }
    }

    /** The id of the live alias of this term with this name, or null. */
    private String findAlias(String alias, String term_id) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "select id from pub_termalias where alias = ? and pub_term_id = ? and is_obsolete = 'n' limit 1");
        try {
            stmt.setString(1, alias);
            stmt.setString(2, term_id);
            ResultSet rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            stmt.close();
        }
    }
}
