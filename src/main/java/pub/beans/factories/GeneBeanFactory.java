/*
 * Builds one StorableGeneBeanImpl from a single query that joins the gene's row with its term and
 * a locus name. A missing gene gives a NullGeneBean.
 */
package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.beans.BeanMakerI;
import pub.beans.GeneBean;
import pub.beans.NullGeneBean;
import pub.beans.PubBeanI;
import pub.beans.StorableGeneBeanImpl;
import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * Makes storable GeneBeans from pub_gene ids. The row also gives the gene's term (term_id,
 * term_name) and the name of its first non-obsolete locus (locus_name).
 */
public class GeneBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return GeneBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String gene_id) {
    try {
      // The left join keeps a gene with no term, leaving term_id and term_name null. With several
      // terms, the term with the lowest id wins. The subquery picks the non-obsolete link with the
      // lowest pub_gene_locus id, or gives null when there is none.
      PreparedStatement stmt = conn.prepareStatement(
        "select pub_gene.*, pub_term.id as term_id, pub_term.name as term_name,"
        + " (select pub_locus.name from pub_gene_locus, pub_locus"
        + "   where pub_gene_locus.pub_gene_id = pub_gene.id and pub_gene_locus.is_obsolete = 'n'"
        + "   and pub_locus.id = pub_gene_locus.pub_locus_id order by pub_gene_locus.id limit 1) as locus_name"
        + " from pub_gene left join pub_term on pub_term.pub_gene_id = pub_gene.id"
        + " where pub_gene.id = ? order by pub_term.id limit 1");
      try {
        stmt.setString(1, gene_id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          // The storable bean is made so that setters followed by store write the gene back.
          return new StorableGeneBeanImpl(MapUtils.fetchRow(rs), conn);
        }
        // A missing id gives a NullGeneBean, never null.
        return new NullGeneBean();
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }
}
