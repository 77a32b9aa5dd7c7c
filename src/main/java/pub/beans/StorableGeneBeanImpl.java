/*
 * Holds gene edits in memory and writes them on store. Each overriding setter first applies the
 * change through GeneBeanImpl and then calls changedBy, which marks the bean dirty and notes the
 * user. store runs three updates in a fixed order: pub_gene, then pub_object, then pub_term. They
 * run on the connection passed to store, not the one the bean was built with. Any SQLException
 * becomes a RollbackException.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.StringUtils;

/**
 * Gene bean whose setters are written by store(): the pub_gene row, and the gene's name also on
 * its pub_object row and its term. Nothing is written until store(), and store() without a setter
 * call writes nothing. The user of the last setter call is recorded as updated_by.
 */
public class StorableGeneBeanImpl extends GeneBeanImpl {

  /**
   * Set by every setter and cleared only after all three updates succeed; if one throws, it stays
   * true, so a later store repeats all three.
   */
  private boolean isDirty = false;
  /**
   * The user id from the last setter call whose user was present and not a null bean; a call
   * without such a user keeps the earlier value.
   */
  private String updatedBy;

  public StorableGeneBeanImpl(Map attributes, PubConnection conn) {
    super(attributes, conn);
  }

  private void changedBy(UserBean user) {
    isDirty = true;
    // A missing or null user still marks the bean dirty, but leaves updatedBy as it was.
    if (user != null && !user.isNull()) updatedBy = user.getUser_id();
  }

  public void store(PubConnection conn) {
    if (!isDirty) return;
    String id = getPub_gene_id();
    // Only overwrites when a user was recorded; otherwise the loaded updated_by value is written
    // as it stands.
    if (updatedBy != null) attributes.put("updated_by", updatedBy);
    // The 16 values match the placeholders in order, with the id last. gene_model_type_id and
    // updated_by turn "" into SQL NULL, is_splice_variant is read raw from attributes, and
    // date_updated is set by the database.
    execute(conn, "update pub_gene set name = ?, name_type = ?, object_type = ?, gene_model_type_id = ?,"
            + " summary = ?, description = ?, chromosome = ?, is_splice_variant = ?, is_sequenced = ?,"
            + " is_verified = ?, is_predicted = ?, verification_method = ?, submitted_by = ?,"
            + " is_temporary = ?, updated_by = ?, date_updated = curdate() where id = ?",
            new String[] { getName(), getName_type(), getObject_type(), emptyToNull(getGene_model_type_id()),
                           getSummary(), getDescription(), getChromosome(),
                           (String) attributes.get("is_splice_variant"), getIs_sequenced(),
                           getIs_verified(), getIs_predicted(), getVerification_method(), getSubmitted_by(),
                           getIs_temp(), emptyToNull(getUpdated_by()), id });
    // Keeps the gene's pub_object name in step; when no row matches, the update changes nothing
    // and raises no error.
    execute(conn, "update pub_object set name = ? where table_name = 'pub_gene' and table_id = ?",
            new String[] { getName(), id });
    // Renames every pub_term row tied to this gene.
    execute(conn, "update pub_term set name = ? where pub_gene_id = ?", new String[] { getName(), id });
    isDirty = false;
  }

  private static String emptyToNull(String s) {
    // Both null and "" give null, so setString binds SQL NULL.
    return StringUtils.isEmpty(s) ? null : s;
  }

  private static void execute(PubConnection conn, String sql, String[] params) {
    try {
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
        for (int i = 0; i < params.length; i++) {
          // JDBC parameters are 1-based, so params[0] binds to the first placeholder.
          stmt.setString(i + 1, params[i]);
        }
        // The updated-row count is ignored.
        stmt.executeUpdate();
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RollbackException(e);
    }
  }

  /**
   * The superclass applies the value first, then changedBy marks it for store.
   */
  public void setName(String v, UserBean user) { super.setName(v, user); changedBy(user); }
  public void setNameType(String v, UserBean user) { super.setNameType(v, user); changedBy(user); }
  public void setObjectType(String v, UserBean user) { super.setObjectType(v, user); changedBy(user); }
  public void setGeneModelTypeId(String v, UserBean user) { super.setGeneModelTypeId(v, user); changedBy(user); }
  public void setSummary(String v, UserBean user) { super.setSummary(v, user); changedBy(user); }
  public void setDescription(String v, UserBean user) { super.setDescription(v, user); changedBy(user); }
  public void setChromosome(String v, UserBean user) { super.setChromosome(v, user); changedBy(user); }
  public void setIsSpliceVariant(String v, UserBean user) { super.setIsSpliceVariant(v, user); changedBy(user); }
  public void setIsSequenced(String v, UserBean user) { super.setIsSequenced(v, user); changedBy(user); }
  public void setIsVerified(String v, UserBean user) { super.setIsVerified(v, user); changedBy(user); }
  public void setIsPredicted(String v, UserBean user) { super.setIsPredicted(v, user); changedBy(user); }
  public void setVerificationMethod(String v, UserBean user) { super.setVerificationMethod(v, user); changedBy(user); }
  public void setSubmittedBy(String v, UserBean user) { super.setSubmittedBy(v, user); changedBy(user); }
  public void setIsTemp(String v, UserBean user) { super.setIsTemp(v, user); changedBy(user); }
}
