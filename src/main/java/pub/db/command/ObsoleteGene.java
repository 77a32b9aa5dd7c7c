package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import pub.beans.BeanFactory;
import pub.beans.UserBean;
import pub.db.GeneAliasTable;
import pub.db.GeneAlleleLinkingTable;
import pub.db.GeneTable;
import pub.db.PubConnection;
import pub.db.UserTable;

/**
 * Marks a pub_gene obsolete. Without a replacement its allele links are obsoleted too; with one
 * (setReplacedBy) its aliases and allele links move to the replacing gene. Either way an update
 * history entry is recorded. A gene that is already obsolete is left as it is.
 */
public class ObsoleteGene {
  private PubConnection conn;
  private int gene_id;
  private int replaced_by;   // 0: no replacement
  private int updated_by;
  private boolean initialized;

  public ObsoleteGene(PubConnection conn) {
    this.conn = conn;
    initialized = false;
  }

  public void setGeneId(int gene_id) {
    this.gene_id = gene_id;
  }

  public void setReplacedBy(int replaced_by) {
    this.replaced_by = replaced_by;
  }

  public void setUpdatedBy(int updated_by) {
    this.updated_by = updated_by;
  }

  /**
   * Gene id and user are required (UninitializedCommandException); a gene can't replace itself
   * (IllegalStateException); every id must name an existing row.
   */
  public void initialize() throws IllegalParameterValueException {
    // 0 is the int default, so an unset gene id or user fails here.
    if (gene_id == 0 || updated_by == 0) {
      throw new UninitializedCommandException("gene id and updated_by are required");
    }
    // gene_id is non-zero by now, so "no replacement" (0) never trips this check.
    // IllegalStateException is unchecked, unlike the lookups below.
    if (replaced_by == gene_id) {
      throw new IllegalStateException("gene " + gene_id + " can't replace itself");
    }
    GeneTable genes = new GeneTable(conn);
    if (!genes.isValidGeneId(gene_id)) {
      throw new IllegalParameterValueException("no gene with id " + gene_id);
    }
    // 0 means no replacement, and then there is nothing to look up.
    if (replaced_by != 0 && !genes.isValidGeneId(replaced_by)) {
      throw new IllegalParameterValueException("no gene with id " + replaced_by);
    }
    if (!new UserTable(conn).isValidId("" + updated_by)) {
      throw new IllegalParameterValueException("no user with id " + updated_by);
    }
    // Set only after every check passes; if initialize fails, execute runs the checks again.
    initialized = true;
  }

  /**
   * Runs initialize first if the caller has not.
   */
  public void execute() throws IllegalParameterValueException {
    if (!initialized) {
      // Setters called after a successful initialize are not checked again.
      initialize();
    }
    GeneTable genes = new GeneTable(conn);
    // Checked before any write, so a second run changes nothing and records no second history
    // entry.
    if (genes.isObsolete(gene_id)) {
      return;
    }
    try {
      // The gene row is updated before the aliases and links change; a SQLException here stops
      // before any of them.
      markObsolete();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
    // Built once and used by whichever link change runs below.
    UserBean user = BeanFactory.getUserBean(conn, "" + updated_by);
    GeneAlleleLinkingTable links = new GeneAlleleLinkingTable(conn);
    AddUpdateHistory history = new AddUpdateHistory(conn);
    // The history entry is tied to the pub_object of the obsoleted gene.
    history.setPubObjectId(genes.getAttribute("" + gene_id, "pub_object_id"));
    history.setUpdatedBy("" + updated_by);
    if (replaced_by != 0) {
      new GeneAliasTable(conn).migrateGeneAliasesToAnotherGene(gene_id, replaced_by, updated_by);
      links.migrateFromGeneToGene(BeanFactory.getGeneBean(conn, "" + gene_id),
                                  BeanFactory.getGeneBean(conn, "" + replaced_by), user);
      history.setType(AddUpdateHistory.REPLACED_TYPE);
      // The affected object, the replacing gene, is set only when there is a replacement.
      history.setAffectedPubObjectId(genes.getAttribute("" + replaced_by, "pub_object_id"));
    } else {
      links.setObsoleteFromGene(BeanFactory.getGeneBean(conn, "" + gene_id), user);
      history.setType(AddUpdateHistory.OBSOLETE_TYPE);
    }
    // Written last, after the aliases and links have been moved or obsoleted.
    history.execute();
  }

  private void markObsolete() throws SQLException {
    PreparedStatement stmt = conn.prepareStatement(
        "update pub_gene set is_obsolete='y', replaced_by = ?, updated_by = ?, "
        + " date_updated = curdate() where id = ?");
    try {
      // No replacement stores NULL, not 0, in replaced_by.
      if (replaced_by != 0) {
        stmt.setInt(1, replaced_by);
      } else {
        stmt.setNull(1, Types.INTEGER);
      }
      stmt.setInt(2, updated_by);
      stmt.setInt(3, gene_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }
}
