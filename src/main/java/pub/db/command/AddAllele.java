package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import pub.db.DatabaseConstraintException;
import pub.db.PubConnection;
import pub.model.Allele;
import pub.utils.StringUtils;

/**
 * Inserts the pub_allele row described by an Allele, after checking it with
 * Allele.checkForErrors, then registers the row in pub_object.
 */
public class AddAllele {
    private PubConnection conn;
    private Allele allele;
    private String insert_id;

    public AddAllele(PubConnection conn) {
        this.conn = conn;
    }

    public void setAllele(Allele allele) {
        this.allele = allele;
    }

    /** The id of the new pub_allele row; null until execute has run. */
    public String getInsertId() {
        return insert_id;
    }

    /**
     * Throws UninitializedCommandException without an allele, and DatabaseConstraintException
     * (with every message) when the allele has errors; nothing is written then.
     */
    public void execute() {
        // Checked first, because checkForErrors needs an allele.
        if (allele == null) {
            throw new UninitializedCommandException("no allele set");
        }
        // All errors are gathered before any write, so a rejected allele leaves no rows behind.
        List errors = allele.checkForErrors(conn);
        if (!errors.isEmpty()) {
            throw new DatabaseConstraintException(StringUtils.join("; ", errors));
        }
        try {
            // Order matters: addToPubObject needs insert_id, and the id must be read before the
            // pub_object insert changes last_insert_id().
            insertAllele();
            readInsertId();
            addToPubObject();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void insertAllele() throws SQLException {
        // Must stay in the same order as the column list below: 15 values for 15 placeholders.
        String[] values = {
            allele.getName(), allele.getType(), allele.getInheritance(),
            allele.getPolymorphicSequence(), allele.getInsertionType(), allele.getConstructType(),
            allele.getAlleleMode(), allele.getMutationSite(), allele.getMutagen(),
            allele.getDescription(), allele.getFlankSeq1(), allele.getFlankSeq2(),
            allele.getDeletionType(), allele.getLengths(), allele.getUnits() };
        PreparedStatement stmt = conn.prepareStatement(
            "insert into pub_allele (name, type, inheritance, polymorphic_sequence, insertion_type, "
            + " construct_type, allele_mode, mutation_site, mutagen, description, flank_seq_1, "
            + " flank_seq_2, deletion_type, lengths, units, is_obsolete, date_entered, date_updated) "
            + " values (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, 'n', curdate(), curdate())");
        try {
            // Blank values are stored as NULL, as GeneralDB.updateThisField does later on.
            for (int i = 0; i < values.length; i++) {
                stmt.setString(i + 1, StringUtils.isEmpty(values[i]) ? null : values[i].trim());
            }
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }

    private void readInsertId() throws SQLException {
        // Same connection, straight after the insert, before pub_object changes last_insert_id().
        PreparedStatement stmt = conn.prepareStatement("select last_insert_id() from pub_allele limit 1");
        try {
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new RuntimeException("Didn't get the new inserted id");
            }
            insert_id = rs.getString(1);
        } finally {
            stmt.close();
        }
    }

    private void addToPubObject() throws SQLException {
        AddPubObject add = new AddPubObject(conn);
        add.setTableName("pub_allele");
        add.setTableRowId(insert_id);
        add.setChildrenPrimaryKeyName("id");
        add.setObjectName(allele.getName());
        add.executeInsert();
        add.patchUpChildrenTableId();
    }
}
