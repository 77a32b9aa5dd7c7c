package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;

import pub.utils.StringUtils;

/**
 * Table access for pub_sequence and its links to genes (pub_gene_sequence). A sequence type given
 * as "protein" means the stored sequence_type 'Amino Acid'; any other type means 'nucleotide'.
 */
public class SequenceTable extends GeneralDB {

    public SequenceTable(PubConnection conn) {
        super(conn, "pub_sequence", "id");
    }

    /**
     * The databases a sequence of this type may come from, each name mapped to itself.
     */
    public static TreeMap makeDbNameMap(String type) {
        // Matching ignores case, so "Protein" also selects the protein databases. A null type
        // selects the nucleotide ones.
        String[] names = "protein".equalsIgnoreCase(type)
            ? new String[] {"GenPept", "PIR", "SwissProt"}
            : new String[] {"GenBank", "EMBL", "TIGR"};
        TreeMap map = new TreeMap();
        for (int i = 0; i < names.length; i++) {
            // Each name maps to itself, and the TreeMap sorts by name: EMBL, GenBank, TIGR for
            // nucleotide; GenPept, PIR, SwissProt for protein.
            map.put(names[i], names[i]);
        }
        return map;
    }

    /** The id of a non-obsolete sequence with this accession, or "" when there is none. */
    public String getIdForDBAccession(String db_accession) {
        // Sequence type and database are not checked, and with several matches any one id is
        // returned.
        return selectFirst("select id from pub_sequence where db_accession = ? and is_obsolete = 'n' limit 1",
                           new String[] {db_accession});
    }

    /**
     * The id of an obsolete sequence of this type, database and accession, or "" when there is
     * none.
     */
    public String isObsoleteNucleotideSequenceExisting(String type, String db_name, String db_accession) {
        // type goes through storedType, so every type but protein searches 'nucleotide'.
        return selectFirst("select id from pub_sequence where sequence_type = ? and db_name = ? "
                           + " and db_accession = ? and is_obsolete = 'y' limit 1",
                           new String[] {storedType(type), db_name, db_accession});
    }

    /**
     * The id of the non-obsolete sequence of this type, database and accession (and GenBank gi,
     * when one is given), or "" when there is none.
     */
    public String isSequenceExisting(String type, String db_name, String db_accession, String genbank_gi) {
        String query = "select id from pub_sequence where sequence_type = ? and db_name = ? "
            + " and db_accession = ? and is_obsolete = 'n' ";
        // Without a gi, rows match whatever genbank_gi they hold, null included.
        if (StringUtils.isEmpty(genbank_gi)) {
            return selectFirst(query + " limit 1", new String[] {storedType(type), db_name, db_accession});
        }
        return selectFirst(query + " and genbank_gi = ? limit 1",
                           new String[] {storedType(type), db_name, db_accession, genbank_gi});
    }

    public void reviveSequence(String sequence_id, String user_id) {
        // Runs whether or not the sequence is obsolete, so a live one only gets updated_by and
        // date_updated rewritten.
        update("update pub_sequence set is_obsolete = 'n', updated_by = ?, date_updated = curdate() "
               + " where id = ?", new String[] {user_id, sequence_id});
    }

    /** True when a non-obsolete link joins this sequence and gene. */
    public boolean isSequenceAndGeneLinked(String sequence_id, String gene_id) {
        return selectFirst("select id from pub_gene_sequence where pub_sequence_id = ? and pub_gene_id = ? "
                           + " and is_obsolete = 'n' limit 1",
                           new String[] {sequence_id, gene_id}).length() > 0;
    }

    /** Links the sequence to the gene, reviving an obsolete link of the pair if there is one. */
    public void addSequenceToLinkingTable(String sequence_id, String gene_id, String user_id) {
        // No is_obsolete filter, so an existing live or obsolete link is found and reused rather
        // than duplicated.
        String linking_id = selectFirst("select id from pub_gene_sequence where pub_sequence_id = ? "
                                        + " and pub_gene_id = ? limit 1",
                                        new String[] {sequence_id, gene_id});
        if (linking_id.length() > 0) {
            // Setting "n" revives an obsolete link. The return keeps a second row for the pair
            // from being inserted.
            obsoleteLinking(linking_id, "n", user_id);
            return;
        }
        update("insert into pub_gene_sequence (pub_sequence_id, pub_gene_id, is_obsolete, entered_by, "
               + " updated_by, date_entered, date_updated) values (?, ?, 'n', ?, ?, curdate(), curdate())",
               new String[] {sequence_id, gene_id, user_id, user_id});
    }

    /**
     * Sets the is_obsolete flag ('y' or 'n') of a gene-sequence link; an empty value, sent when
     * the field is absent, changes nothing.
     */
    public void obsoleteLinking(String gene_sequence_linking_id, String is_obsolete, String user_id) {
        if (StringUtils.isEmpty(is_obsolete)) return;
        update("update pub_gene_sequence set is_obsolete = ?, updated_by = ?, date_updated = curdate() "
               + " where id = ?", new String[] {is_obsolete, user_id, gene_sequence_linking_id});
    }

    private static String storedType(String type) {
        // A null type also gives 'nucleotide'.
        return "protein".equalsIgnoreCase(type) ? "Amino Acid" : "nucleotide";
    }

    private String selectFirst(String query, String[] values) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                for (int i = 0; i < values.length; i++) {
                    // Every value, ids included, is bound as a String.
                    stmt.setString(i + 1, values[i]);
                }
                ResultSet rs = stmt.executeQuery();
                // The id is read before the finally block closes the statement and its ResultSet.
                // No row gives "".
                return rs.next() ? rs.getString(1) : "";
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void update(String query, String[] values) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                for (int i = 0; i < values.length; i++) {
                    stmt.setString(i + 1, values[i]);
                }
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
