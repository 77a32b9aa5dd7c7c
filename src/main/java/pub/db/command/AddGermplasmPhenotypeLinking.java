/*
 * Links a germplasm to a phenotype, optionally through a reference, by inserting a
 * pub_germplasm_phenotype row. execute first requires a germplasm, a phenotype and an updating
 * user. It then skips the insert when an active link between the same pair already exists, so
 * calling it twice adds only one row.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.beans.GermplasmBean;
import pub.beans.NullUserBean;
import pub.beans.PhenotypeBean;
import pub.beans.PubReferenceBean;
import pub.beans.UserBean;
import pub.db.PubConnection;

public class AddGermplasmPhenotypeLinking {
  private PubConnection        conn;
  private GermplasmBean        germplasmBean;
  private PhenotypeBean        phenotypeBean;
  private PubReferenceBean           referenceBean;
  /**
   * Starts as a NullUserBean, so execute refuses to run until a real user is set.
   */
  private UserBean                  updatedBy;

  public AddGermplasmPhenotypeLinking(PubConnection conn) {
    this.conn = conn;
    this.germplasmBean = null;
    this.phenotypeBean = null;
    this.referenceBean = null;
    this.updatedBy = new NullUserBean();
  }

  public void setGermplasmBean(GermplasmBean germplasmBean) {
    this.germplasmBean = germplasmBean;
  }

  public void setPhenotypeBean(PhenotypeBean phenotypeBean) {
    this.phenotypeBean = phenotypeBean;
  }

  public void setReferenceBean(PubReferenceBean refBean) {
    this.referenceBean = refBean;
  }

  public void setUpdatedBy(UserBean updatedBy) {
    this.updatedBy = updatedBy;
  }

  public void execute() {
    try {
      checkValidState();
      if (!isDuplicated()) {
        doSqlInsertion();
      }
    } catch(SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The germplasm and phenotype beans must be set before execute; if either is left null, these
   * checks throw a NullPointerException rather than an IllegalStateException.
   */
  private void checkValidState() {
    if (germplasmBean.isNull()) throw new IllegalStateException("Not a valid germplasm");
    if (phenotypeBean.isNull()) throw new IllegalStateException("Not a valid phenotype");
    if (updatedBy.isNull()) throw new IllegalStateException("updatedBy cannot be null");
  }

  /**
   * Only rows with is_obsolete 'n' count, so an obsolete link for the same pair does not block a
   * new one; the reference is not compared.
   */
  private boolean isDuplicated() throws SQLException {
    PreparedStatement stmt = conn.prepareStatement("select id from pub_germplasm_phenotype "+
                                                  " where pub_germplasm_id = ? and pub_phenotype_id = ? "+
                                                  " and is_obsolete ='n' ");
    try {
      stmt.setString(1, germplasmBean.getPub_germplasm_id());
      stmt.setString(2, phenotypeBean.getPub_phenotype_id());
      ResultSet rs = stmt.executeQuery();
      if (!rs.next()) return false;
      return true;
    } finally {
      stmt.close();
    }
  }

  private void doSqlInsertion() throws SQLException{
    PreparedStatement stmt = conn.prepareStatement("insert into pub_germplasm_phenotype "+
                                                   "( pub_germplasm_id, pub_phenotype_id,"+
                                                   "pub_reference_id ,  entered_by , updated_by,  date_entered, date_updated) "+
                                                   " values (?, ?, ?, ?, ?, CURDATE(), CURDATE()) ");
    try {
      stmt.setString(1, germplasmBean.getPub_germplasm_id());
      stmt.setString(2, phenotypeBean.getPub_phenotype_id());
      // Without a reference bean, the reference column is bound as SQL NULL.
      if (referenceBean != null)  stmt.setString(3, referenceBean.getId());
      else  stmt.setString(3, null);
      // The updating user fills both entered_by and updated_by.
      stmt.setString(4,updatedBy.getUser_id());
      stmt.setString(5,updatedBy.getUser_id());
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }
}
