package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.db.command.AddPubObject;
import pub.utils.StringUtils;

/**
 * Table access for pub_term: ontology terms, user and method terms, and one term (type 'gene')
 * for each gene.
 */
public class TermTable extends GeneralDB {

    /** Thrown when no term matches a lookup. */
    public static class LookupException extends Exception {
        public LookupException(String message) {
            super(message);
        }
    }

    /**
     * Inner class: it uses this table's connection, and one instance is kept per table.
     */
    private Bulk bulk = new Bulk();

    public TermTable(PubConnection conn) {
        super(conn, "pub_term", "id");
    }

    public boolean isValidId(String id) {
        return super.isValidId(id);
    }

    /**
     * The int is checked as its decimal string, e.g. 42 as "42".
     */
    public boolean exists(int term_id) {
        return isValidId("" + term_id);
    }

    public Bulk getBulk() {
        return bulk;
    }

    /** The id of the non-obsolete term with this name. */
    public String lookupTerm(String name) throws LookupException {
        // Has no order by, so if several live terms share a name, the database decides which one
        // comes back.
        return lookupFirst("select id from pub_term where name = ? and is_obsolete = 'n' limit 1", name,
                           "no term named ");
    }

    /** The id of the term with this external id, a live one before an obsolete one. */
    public String lookupTermUsingExternalId(String external_id) throws LookupException {
        // 'n' sorts before 'y', so a live term wins over an obsolete one with the same external
        // id.
        return lookupFirst("select id from pub_term where go_external_id = ? order by is_obsolete limit 1",
                           external_id, "no term with external id ");
    }

    /** The id of the term of this gene. */
    public String lookupTermUsingPubGeneId(String gene_id) throws LookupException {
        // Same ordering: a live gene term is preferred over an obsolete one.
        return lookupFirst("select id from pub_term where pub_gene_id = ? order by is_obsolete limit 1",
                           gene_id, "no term for gene ");
    }

    /**
     * The non-obsolete root term (type 'root') whose external id has this ontology prefix, e.g.
     * "GO"; a null bean when there is none.
     */
    public TermBean getRootTermFromOntologyPrefix(String prefix) {
        String id;
        try {
            // Prefix "GO" gives the pattern "GO:%", matching external ids that start with "GO:". A
            // '%' or '_' inside the prefix acts as a wildcard.
            id = lookupFirst("select id from pub_term where type = 'root' and go_external_id like ? "
                             + " and is_obsolete = 'n' limit 1", prefix + ":%", "no root term for ");
        } catch (LookupException e) {
            id = "";
        }
        return BeanFactory.getTermBean(conn, id);
    }

    /** Adds the term (type 'gene') of a gene, with its pub_object row. */
    public void insertGeneIntoTerm(String gene_name, String gene_id, String user_id) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "insert into pub_term (name, type, pub_gene_id, entered_by, updated_by, date_entered, date_updated) "
            + " values (?, 'gene', ?, ?, ?, curdate(), curdate())");
        try {
            stmt.setString(1, gene_name);
            stmt.setString(2, gene_id);
            stmt.setString(3, user_id);
            stmt.setString(4, user_id);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
        // The pub_object row takes the term's id from getLastInsertId, so it must follow the term
        // insert on this connection with no insert in between.
        AddPubObject add = new AddPubObject(conn);
        add.setTableName("pub_term");
        add.setTableRowId(getLastInsertId());
        add.setChildrenPrimaryKeyName("id");
        add.setObjectName(gene_name);
        add.setUserId(user_id);
        add.executeInsert();
        add.patchUpChildrenTableId();
    }

    public void renameTerm(String term_id, String name, String user_id) {
        try {
            updateThisField(term_id, "name", name, user_id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Obsoletes ("y") or revives ("n") a term. When an obsoleted term names a replacement, its
     * aliases move to the replacement.
     */
    public void updateObsoleteField(String term_id, String is_obsolete, String replaced_by, String user_id) {
        try {
            // Any value StringUtils.isTrue does not accept revives the term ("n").
            boolean obsolete = StringUtils.isTrue(is_obsolete);
            setAttribute(term_id, "is_obsolete", obsolete ? "y" : "n");
            // An empty replacement is stored as NULL, so reviving a term, or obsoleting it without
            // a replacement, clears an earlier replaced_by.
            setAttribute(term_id, "replaced_by", StringUtils.isEmpty(replaced_by) ? null : replaced_by);
            setAttribute(term_id, "updated_by", user_id);
            touch(term_id);
            // Aliases move only when a term is obsoleted with a replacement; reviving it leaves
            // them where they are.
            if (obsolete && StringUtils.isNotEmpty(replaced_by)) {
                new TermAliasTable(conn).migrateAliasesOfTerm(term_id, replaced_by, user_id);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public int countNonobsoleteTerms() {
        try {
            PreparedStatement stmt = conn.prepareStatement("select count(*) from pub_term where is_obsolete = 'n'");
            try {
                ResultSet rs = stmt.executeQuery();
                // count(*) always returns exactly one row, so the result of next() is not checked.
                rs.next();
                return rs.getInt(1);
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The distinct term types in use, in alphabetical order. */
    public List getTermTypes() {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select distinct type from pub_term where type is not null order by type");
            try {
                return getColumnListFromResultSet(stmt.executeQuery());
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The term types, each mapped to itself, in alphabetical order. */
    public Map termTypesAsMap() {
        // TreeMap sorts by Java string order, which is case-sensitive and may differ from the
        // database's order by.
        Map types = new TreeMap();
        List list = getTermTypes();
        for (int i = 0; i < list.size(); i++) {
            types.put(list.get(i), list.get(i));
        }
        return types;
    }

    /**
     * Binds a single string value. No row throws LookupException with the message followed by the
     * value, e.g. "no term named " and "kinase" give "no term named kinase". SQL errors are
     * rethrown unchecked.
     */
    private String lookupFirst(String query, String value, String message) throws LookupException {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, value);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    throw new LookupException(message + value);
                }
                return rs.getString(1);
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lookups of many terms in one query. */
    public class Bulk {
        /**
         * Maps each external id that a non-obsolete term has to that term's id; ids without a
         * term are left out.
         */
        public Map lookupByExternalIds(List external_ids) throws SQLException {
            Map result = new HashMap();
            // An empty list would produce "in ()", which is not valid SQL, so the query is not
            // run.
            if (external_ids.isEmpty()) {
                return result;
            }
            PreparedStatement stmt = conn.prepareStatement(
                "select go_external_id, id from pub_term where is_obsolete = 'n' and go_external_id in ("
                + StringUtils.join(", ", Collections.nCopies(external_ids.size(), "?")) + ")");
            try {
                for (int i = 0; i < external_ids.size(); i++) {
                    stmt.setString(i + 1, (String) external_ids.get(i));
                }
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    // If two live terms share an external id, the row read last wins.
                    result.put(rs.getString(1), rs.getString(2));
                }
                return result;
            } finally {
                stmt.close();
            }
        }
    }
}
