package pub.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.utils.ArrayUtils;
import pub.utils.StringUtils;

/**
 * Table access for pub_locus and its links to genes (pub_gene_locus).
 */
public class LocusTable extends GeneralDB {

    public LocusTable(PubConnection conn) {
        super(conn, "pub_locus", "id");
    }

    public boolean isValidId(int locus_id) {
        // Converts the int to a String for the inherited isValidId(String).
        return isValidId("" + locus_id);
    }

    public String getNameWithId(int locus_id) {
        try {
            return getAttribute("" + locus_id, "name");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Rethrows SQL errors unchecked. */
    public void updateThisField(String locus_id, String column_name, String new_value, String user_id) {
        try {
            super.updateThisField(locus_id, column_name, new_value, user_id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The id of the non-obsolete locus with this name, or 0 when there is none. */
    public int getLocusIdFromName(String name) throws SQLException {
        // With several non-obsolete loci of one name, limit 1 without an order picks any one of
        // them.
        int[] ids = selectInts("select id from pub_locus where name = ? and is_obsolete = 'n' limit 1",
                               new Object[] {name});
        return (ids.length == 0) ? 0 : ids[0];
    }

    /** The loci linked to this gene by non-obsolete links. */
    public int[] findLociForGeneId(int gene_id) throws SQLException {
        return selectInts("select pub_locus_id from pub_gene_locus where pub_gene_id = ? and is_obsolete = 'n'",
                          new Object[] {new Integer(gene_id)});
    }

    /** The genes linked to this locus by non-obsolete links. */
    public int[] getGeneIds(int locus_id) throws SQLException {
        return selectInts("select pub_gene_id from pub_gene_locus where pub_locus_id = ? and is_obsolete = 'n'",
                          new Object[] {new Integer(locus_id)});
    }

    public boolean isLocusAndGeneLinked(int locus_id, int gene_id) throws SQLException {
        return selectInts("select id from pub_gene_locus where pub_locus_id = ? and pub_gene_id = ? "
                          + " and is_obsolete = 'n'",
                          new Object[] {new Integer(locus_id), new Integer(gene_id)}).length > 0;
    }

    /**
     * Makes this locus the gene's locus: the gene's links to other loci are obsoleted, and the
     * link of the pair is added, or revived if it is obsolete.
     */
    public void attachLocusToGene(int locus_id, int gene_id, int user_id) throws SQLException {
        Object[] pair = {new Integer(locus_id), new Integer(gene_id)};
        // Other loci are obsoleted first. "pub_locus_id != ?" leaves the pair's own link alone, so
        // it can be revived below instead of duplicated.
        update("update pub_gene_locus set is_obsolete = 'y', updated_by = ?, date_updated = curdate() "
               + " where pub_locus_id != ? and pub_gene_id = ? and is_obsolete = 'n'",
               new Object[] {new Integer(user_id), pair[0], pair[1]});
        // No is_obsolete filter here, so a live or an obsolete link of the pair is found. With
        // several, only the first returned is revived.
        int[] links = selectInts("select id from pub_gene_locus where pub_locus_id = ? and pub_gene_id = ?", pair);
        if (links.length > 0) {
            // A link that is already live still gets updated_by and date_updated rewritten.
            update("update pub_gene_locus set is_obsolete = 'n', updated_by = ?, date_updated = curdate() "
                   + " where id = ?", new Object[] {new Integer(user_id), new Integer(links[0])});
        } else {
            update("insert into pub_gene_locus (pub_locus_id, pub_gene_id, is_obsolete, entered_by, updated_by, "
                   + " date_entered, date_updated) values (?, ?, 'n', ?, ?, curdate(), curdate())",
                   new Object[] {pair[0], pair[1], new Integer(user_id), new Integer(user_id)});
        }
    }

    /** Marks the links of the pair obsolete. */
    public void detachLocusFromGene(int locus_id, int gene_id, int user_id) throws SQLException {
        // No is_obsolete filter, so links that are already obsolete also get a new updated_by and
        // date_updated.
        update("update pub_gene_locus set is_obsolete = 'y', updated_by = ?, date_updated = curdate() "
               + " where pub_locus_id = ? and pub_gene_id = ?",
               new Object[] {new Integer(user_id), new Integer(locus_id), new Integer(gene_id)});
    }

    /**
     * Sets the is_obsolete flag ('y' or 'n') of a link of this gene; an empty value, sent when the
     * field is absent, changes nothing.
     */
    public void updateLinking(String linking_id, String gene_id, String user_id, String is_obsolete)
        throws SQLException {
        if (StringUtils.isEmpty(is_obsolete)) return;
        // The pub_gene_id condition means a linking_id that belongs to another gene updates
        // nothing.
        update("update pub_gene_locus set is_obsolete = ?, updated_by = ?, date_updated = curdate() "
               + " where id = ? and pub_gene_id = ?", new Object[] {is_obsolete, user_id, linking_id, gene_id});
    }

    public void obsoleteThisEntry(int locus_id, int user_id) throws SQLException {
        obsoleteThisEntry("" + locus_id, "" + user_id);
    }

    public void reviveLocus(int locus_id, int user_id) throws SQLException {
        // Each setAttribute is a separate write; whether the three apply together depends on the
        // connection's auto-commit.
        setAttribute("" + locus_id, "is_obsolete", "n");
        setAttribute("" + locus_id, "updated_by", "" + user_id);
        touch("" + locus_id);
    }

    /**
     * Attaches the genes of the old locus to the new one (which ends their old links), then
     * obsoletes the old locus with replaced_by pointing at the new one.
     */
    public void replaceThisEntry(int old_locus_id, int new_locus_id, int user_id) throws SQLException {
        // The gene list is read before any attach. attachLocusToGene obsoletes the old locus's
        // links, so getGeneIds(old_locus_id) would return fewer genes once the loop had started.
        int[] gene_ids = getGeneIds(old_locus_id);
        for (int i = 0; i < gene_ids.length; i++) {
            attachLocusToGene(new_locus_id, gene_ids[i], user_id);
        }
        // The old locus is obsoleted only after its genes have moved, and replaced_by is written
        // last.
        obsoleteThisEntry(old_locus_id, user_id);
        setAttribute("" + old_locus_id, "replaced_by", "" + new_locus_id);
    }

    private int[] selectInts(String query, Object[] values) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(query);
        try {
            // Values bind to placeholders 1, 2, ... in array order; the array must match the
            // query's placeholder count.
            for (int i = 0; i < values.length; i++) stmt.setObject(i + 1, values[i]);
            // The result is read inside try, before the finally block closes the statement and
            // with it the ResultSet.
            return ArrayUtils.selectcolAsInt(stmt.executeQuery());
        } finally {
            stmt.close();
        }
    }

    private void update(String query, Object[] values) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(query);
        try {
            for (int i = 0; i < values.length; i++) stmt.setObject(i + 1, values[i]);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }
}
