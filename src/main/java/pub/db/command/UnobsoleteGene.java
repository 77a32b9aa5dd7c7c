/*
 * initialize checks in turn that both ids are set, that they name a gene and a user, and that the
 * gene has no replaced_by value, then sets the flag execute requires. execute sets is_obsolete to
 * 'n' and afterwards adds the history entry through AddUpdateHistory, keyed by the gene's
 * pub_object_id.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.db.DatabaseConstraintException;
import pub.db.GeneTable;
import pub.db.PubConnection;
import pub.db.UserTable;
import pub.utils.StringUtils;

/**
 * Revives an obsolete pub_gene and records a "revive" update history entry. A gene that was
 * replaced can't be revived; allele links obsoleted with the gene stay obsolete. Call initialize
 * before execute.
 */
public class UnobsoleteGene {
  private PubConnection conn;
  private int gene_id;
  private int updated_by;
  private boolean initialized;

  public UnobsoleteGene(PubConnection conn) {
    this.conn = conn;
    initialized = false;
  }

  public void setGeneId(int gene_id) {
    this.gene_id = gene_id;
  }

  public void setUpdatedBy(int updated_by) {
    this.updated_by = updated_by;
  }

  public void initialize() throws IllegalParameterValueException {
    // 0 stands for unset in both fields; that case fails before any lookup, with
    // UninitializedCommandException rather than IllegalParameterValueException.
    if (gene_id == 0 || updated_by == 0) {
      throw new UninitializedCommandException("gene id and updated_by are required");
    }
    GeneTable genes = new GeneTable(conn);
    if (!genes.isValidGeneId(gene_id)) {
      throw new IllegalParameterValueException("no gene with id " + gene_id);
    }
    if (!new UserTable(conn).isValidId("" + updated_by)) {
      throw new IllegalParameterValueException("no user with id " + updated_by);
    }
    // Any non-empty replaced_by blocks revival, whether or not the gene is obsolete now.
    if (StringUtils.isNotEmpty(genes.getAttribute("" + gene_id, "replaced_by"))) {
      throw new DatabaseConstraintException("Can't revive gene " + gene_id + " which has a replaced_by field");
    }
    initialized = true;
  }

  public void execute() {
    if (!initialized) {
      throw new UninitializedCommandException();
    }
    try {
      // The update does not test the current is_obsolete value, so a gene that is not obsolete
      // still gets its updated_by and date_updated rewritten.
      PreparedStatement stmt = conn.prepareStatement(
          "update pub_gene set is_obsolete='n', updated_by = ?, date_updated = curdate() where id = ?");
      try {
        stmt.setInt(1, updated_by);
        stmt.setInt(2, gene_id);
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
    // Reached only after the update succeeded, since a SQLException there leaves execute before
    // this point.
    AddUpdateHistory history = new AddUpdateHistory(conn);
    history.setPubObjectId(new GeneTable(conn).getAttribute("" + gene_id, "pub_object_id"));
    history.setType(AddUpdateHistory.REVIVED_TYPE);
    history.setUpdatedBy("" + updated_by);
    history.execute();
  }
}
