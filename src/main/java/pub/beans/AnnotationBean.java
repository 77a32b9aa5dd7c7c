package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pub.db.CommentTable;
import pub.db.DatabaseConstraintException;
import pub.db.EvidenceDescriptionTable;
import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.MapUtils;
import pub.utils.StringUtils;

/**
 * Bean for one pub_termannotation row: subject term, relationship, object term and evidence.
 *
 * The setters only change the bean; store writes the changes. Changing the relationship, the
 * evidence type or description, the reference or the object term (or reviving an obsolete
 * annotation) keeps the old row as an obsolete version and stores the result as a new row, which
 * takes over the old row's comments. Changing only the evidence-with text, the temporary flag, or
 * obsoleting the annotation updates the row in place.
 */
public class AnnotationBean implements BeanMakerI, PubBeanI {

    /** Columns whose change makes a new version of the annotation. */
    private static final String[] VERSIONED_COLUMNS = {
        "relationship_type_id", "evidence_type_id", "evidence_description",
        "pub_reference_id", "object_term_id" };

    private Map attributes = new HashMap();
    private PubConnection conn;
    /**
     * Names of the columns changed since the last store. They are cleared only after a successful
     * write, so a failed store keeps them.
     */
    private Set changed = new HashSet();
    /**
     * This is the user of the most recent set call, even a call that changed nothing. Store writes
     * this user as updated_by.
     */
    private UserBean updatedBy;

    public AnnotationBean() {
    }

    public AnnotationBean(Map attributes, PubConnection conn) {
        this();
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /**
     * A missing row yields a NullAnnotationBean, so callers test isNull().
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        try {
            PreparedStatement statement = conn.prepareStatement(" SELECT * FROM pub_termannotation where id = ? ");
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullAnnotationBean();
                }
                return new AnnotationBean(MapUtils.fetchRow(rs), conn);
            }
            finally {
                statement.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Class getBeanClass() {
        return AnnotationBean.class;
    }

    public String getPubAccession() {
        return "annotation:" + getId();
    }

    public String getName() {
        return getPubAccession();
    }

    public boolean isNull() {
        return false;
    }

    ///////////////////////////////////////////
    // table columns
    ///////////////////////////////////////////

    public String getId() { return get("id"); }
    public String getSubjectTermId() { return get("subject_term_id"); }
    public String getObjectTermId() { return get("object_term_id"); }
    public String getRelationshipTypeId() { return get("relationship_type_id"); }
    public String getEvidenceTypeId() { return get("evidence_type_id"); }
    public String getEvidenceWith() { return get("evidence_with"); }
    public String getEvidenceDescription() { return get("evidence_description"); }
    public String getPubReferenceId() { return get("pub_reference_id"); }
    public String getIsTemporary() { return get("is_temporary"); }
    public String getIsObsolete() { return get("is_obsolete"); }
    public String getEnteredBy() { return get("entered_by"); }
    public String getUpdatedBy() { return get("updated_by"); }
    public Date getDateAnnotated() { return toDate(get("annotated_date")); }
    public Date getDateEntered() { return toDate(get("entered_date")); }
    public Date getDateUpdated() { return toDate(get("date_updated")); }

    public boolean isTemporary() { return StringUtils.isTrue(getIsTemporary()); }
    public boolean isObsolete() { return StringUtils.isTrue(getIsObsolete()); }

    public TermBean getSubjectTermBean() { return BeanFactory.getTermBean(conn, getSubjectTermId()); }
    public TermBean getObjectTermBean() { return BeanFactory.getTermBean(conn, getObjectTermId()); }

    /**
     * The type of the object term ("comp", "proc", "func", ...).
     */
    public String getTermType() { return getObjectTermBean().getType(); }

    ///////////////////////////////////////////
    // setting methods
    ///////////////////////////////////////////

    public void setRelationshipTypeId(String id, UserBean user) { set("relationship_type_id", id, user); }
    public void setEvidenceTypeId(String id, UserBean user) { set("evidence_type_id", id, user); }
    public void setEvidenceDescription(String description, UserBean user) { set("evidence_description", description, user); }
    public void setEvidenceWith(String with, UserBean user) { set("evidence_with", with, user); }
    public void setPubReferenceId(String id, UserBean user) { set("pub_reference_id", id, user); }
    /**
     * Flags are held as "y"/"n" text.
     */
    public void setIsTemporary(boolean value, UserBean user) { set("is_temporary", value ? "y" : "n", user); }
    public void setIsObsolete(boolean value, UserBean user) { set("is_obsolete", value ? "y" : "n", user); }
    /**
     * A null term throws NullPointerException. The id is turned into text whatever type it has.
     */
    public void setObjectTerm(TermBean term, UserBean user) { set("object_term_id", "" + term.getId(), user); }

    /**
     * Writes the changes made through the setters (see the class comment). Afterwards this bean
     * stands for the row that holds them. A new evidence type or description must be registered
     * in pub_evidencedescription, else DatabaseConstraintException is thrown before any write.
     */
    public void store(PubConnection conn) {
        // No change means no write, and date_updated is left alone.
        if (changed.isEmpty()) return;
        try {
            // reviving makes a new version; obsoleting never does
            boolean newVersion = changed.contains("is_obsolete") && !isObsolete();
            for (int i = 0; i < VERSIONED_COLUMNS.length; i++) {
                // A versioned column does not make a new version when the annotation is obsolete
                // after the changes. Changing the reference and obsoleting in one store only
                // updates the row.
                if (changed.contains(VERSIONED_COLUMNS[i]) && !isObsolete()) newVersion = true;
            }

            // The check runs before either write path, so a bad type/description pair leaves the
            // database untouched.
            if (changed.contains("evidence_type_id") || changed.contains("evidence_description")) {
                checkForValidDescription(conn);
            }
            if (newVersion) {
                storeNewVersion(conn);
            }
            else {
                updateInPlace(conn);
            }
            changed.clear();
        }
        catch (SQLException e) {
            // The SQLException is wrapped in RollbackException; changed is not cleared.
            throw new RollbackException(e);
        }
    }

    private void checkForValidDescription(PubConnection conn) {
        EvidenceDescriptionTable table = new EvidenceDescriptionTable(conn);
        // A result of 0 is treated as no registered pair.
        if (table.getEvidenceDescriptionId(getEvidenceTypeId(), getEvidenceDescription()) == 0) {
            throw new DatabaseConstraintException("Description '" + getEvidenceDescription()
                                                  + "' doesn't match with evidence type " + getEvidenceTypeId());
        }
    }

    private void updateInPlace(PubConnection conn) throws SQLException {
        // Column names are spliced into the SQL text. They come only from the literal names the
        // setters pass to set.
        StringBuffer query = new StringBuffer("update pub_termannotation set date_updated = CURDATE(), updated_by = ?");
        Object[] columns = changed.toArray();
        for (int i = 0; i < columns.length; i++) {
            query.append(", ").append(columns[i]).append(" = ?");
        }
        query.append(" where id = ?");
        PreparedStatement stmt = conn.prepareStatement(query.toString());
        try {
            stmt.setString(1, updatedBy.getUser_id());
            for (int i = 0; i < columns.length; i++) {
                // Parameter 1 is updated_by, then each changed column in array order, then the id.
                // With two changed columns, the id is parameter 4.
                stmt.setString(i + 2, get((String) columns[i]));
            }
            stmt.setString(columns.length + 2, getId());
            stmt.executeUpdate();
        }
        finally {
            stmt.close();
        }
        // Only the database gets CURDATE(). The bean's date_updated keeps its old text.
        attributes.put("updated_by", updatedBy.getUser_id());
    }

    /**
     * Inserts the current values as a new live row, obsoletes the old row if it is still live,
     * and moves the old row's comments to the new one.
     */
    private void storeNewVersion(PubConnection conn) throws SQLException {
        String old_id = getId();
        // The annotated and entered dates and entered_by are carried over from the old row, so the
        // new version keeps its original authorship. Only updated_by and date_updated are new.
        PreparedStatement stmt = conn.prepareStatement(
            "insert into pub_termannotation (subject_term_id, object_term_id, relationship_type_id, "
            + " pub_reference_id, evidence_type_id, evidence_with, evidence_description, "
            + " annotated_date, entered_date, entered_by, date_updated, updated_by, is_temporary, is_obsolete) "
            + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURDATE(), ?, ?, 'n')");
        try {
            stmt.setString(1, getSubjectTermId());
            stmt.setString(2, getObjectTermId());
            stmt.setString(3, getRelationshipTypeId());
            stmt.setString(4, getPubReferenceId());
            stmt.setString(5, getEvidenceTypeId());
            stmt.setString(6, getEvidenceWith());
            stmt.setString(7, getEvidenceDescription());
            stmt.setString(8, get("annotated_date"));
            stmt.setString(9, get("entered_date"));
            stmt.setString(10, getEnteredBy());
            stmt.setString(11, updatedBy.getUser_id());
            stmt.setString(12, getIsTemporary());
            stmt.executeUpdate();
        }
        finally {
            stmt.close();
        }
        String new_id;
        Statement idStmt = conn.createStatement();
        try {
            // last_insert_id() is per connection in MySQL. It must run on the same conn, with no
            // other insert between it and the insert above.
            ResultSet rs = idStmt.executeQuery("select last_insert_id()");
            rs.next();
            new_id = rs.getString(1);
        }
        finally {
            idStmt.close();
        }

        stmt = conn.prepareStatement(
            "update pub_termannotation set is_obsolete = 'y', date_updated = CURDATE(), updated_by = ? "
            + " where id = ? and (is_obsolete != 'y' or is_obsolete is null)");
        try {
            stmt.setString(1, updatedBy.getUser_id());
            stmt.setString(2, old_id);
            stmt.executeUpdate();
        }
        finally {
            stmt.close();
        }
        // Needs new_id, so it comes after the insert.
        new CommentTable(conn).migrateComments("pub_termannotation", old_id,
                                               "pub_termannotation", new_id, updatedBy);

        // From here on, the bean stands for the new row, and the old id is no longer held.
        attributes.put("id", new_id);
        attributes.put("is_obsolete", "n");
        attributes.put("updated_by", updatedBy.getUser_id());
    }

    private String get(String column) {
        return (String) attributes.get(column);
    }

    // records a change for store; setting the value already held changes nothing
    private void set(String column, String value, UserBean user) {
        if (StringUtils.isDifferent(get(column), value)) {
            attributes.put(column, value);
            changed.add(column);
        }
        // The user is recorded even when the value did not change.
        updatedBy = user;
    }

    // the date part of a DATE or DATETIME column's text, or null
    private static Date toDate(String value) {
        if (StringUtils.isEmpty(value)) return null;
        // For example, "yyyy-mm-dd hh:mm:ss" is cut to its first ten characters, "yyyy-mm-dd". Any
        // other form makes valueOf throw IllegalArgumentException.
        return java.sql.Date.valueOf(value.length() > 10 ? value.substring(0, 10) : value);
    }

    public String getAttribute(String attr) {
        return (String) attributes.get(attr);
    }
}
