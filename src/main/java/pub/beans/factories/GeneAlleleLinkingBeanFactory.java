package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import pub.beans.BeanMakerI;
import pub.beans.GeneAlleleLinkingBean;
import pub.beans.GeneAlleleLinkingBeanImpl;
import pub.beans.PubBeanI;
import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * Makes GeneAlleleLinkingBeans from pub_gene_allele ids, with the names of the gene and allele
 * and the allele's type.
 */
public class GeneAlleleLinkingBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return GeneAlleleLinkingBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String linking_id) {
    try {
      // Both joined tables have a name column; the aliases keep the gene's and allele's names
      // apart in the row map.
      PreparedStatement stmt = conn.prepareStatement(
        "select pub_gene_allele.*, pub_gene.name as pub_gene_name,"
        + " pub_allele.name as pub_allele_name, pub_allele.type as pub_allele_type"
        + " from pub_gene_allele"
        + " left join pub_gene on pub_gene.id = pub_gene_allele.pub_gene_id"
        + " left join pub_allele on pub_allele.id = pub_gene_allele.pub_allele_id"
        + " where pub_gene_allele.id = ?");
      try {
        stmt.setString(1, linking_id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          return new GeneAlleleLinkingBeanImpl(MapUtils.fetchRow(rs), conn);
        }
        // A missing id gives a null bean over conn, never null.
        return new NullGeneAlleleLinkingBean(conn);
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The link of an id with no row: no columns, so its gene and allele are null beans.
   */
  public static class NullGeneAlleleLinkingBean extends GeneAlleleLinkingBeanImpl {
    public NullGeneAlleleLinkingBean(PubConnection conn) {
      // An empty map: every column reads as missing.
      super(new HashMap(), conn);
    }

    public boolean isNull() {
      return true;
    }
  }
}
