/*
 * Wraps one row of the gene-to-locus link table, joined with the names of the linked gene and
 * locus. The same class plays two parts. An instance made with no arguments serves as a subfactory
 * whose getBeanHelper looks up a row by link id, and each row found becomes a new instance holding
 * a copy of it. Getters then read columns from that copied map.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 *
 * This bean provides access to the table which
 * links genes to loci (pub_gene_locus).
 *
 */

public class GeneLocusLinkingBean extends SimpleBeanSubfactory
implements BeanMakerI, PubBeanI {

  /**
   * Column values of the joined row, including the aliased gene_name and locus_name.
   */
  private HashMap attributes = new HashMap();

  /**
   * Link row id the bean was looked up with; it only feeds the accession.
   */
  private String id;

  public GeneLocusLinkingBean() {
  }

  public GeneLocusLinkingBean(Map attributes, String id) {
    this();
    this.attributes.putAll(attributes);
    this.id = id;
  }

  public Class getBeanClass() {
    return GeneLocusLinkingBean.class;
  }

  public String getName() {
    return getPubAccession();
  }

  public String getPubAccession() {
    // Link id 12 gives "GENELOCUSLINKING:12"; getName returns the same string.
    return "GENELOCUSLINKING:" + id;
  }

  public boolean isNull() {
    return false;
  }

  public void store(PubConnection conn) {
  }

  private String getQuery() {
    // Inner joins mean that a link whose gene or locus row is missing yields no row, and
    // getBeanHelper then returns a NullGeneLocusLinkingBean.
    return 
    " SELECT pub_gene_locus.*, pub_gene.name as gene_name, " + 
    " pub_locus.name as locus_name " + 
    " FROM pub_gene_locus, pub_gene, pub_locus " + 
    " where pub_gene_locus.pub_gene_id = pub_gene.id " + 
    " and pub_gene_locus.pub_locus_id = pub_locus.id " +
    " and pub_gene_locus.id=? ";
  }

  protected PubBeanI getBeanHelper(PubConnection conn,
      String linking_id) {
    try {
      PreparedStatement statement = conn.prepareStatement(getQuery());
      try {
        statement.setString(1, linking_id);

        ResultSet rs = statement.executeQuery();
        if (!rs.next()) {
          return new NullGeneLocusLinkingBean();
        }
        // The current row becomes a map keyed by column name, which is then copied into the new
        // bean.
        Map map = MapUtils.fetchRow(rs);
        return new GeneLocusLinkingBean(map,linking_id);

      } finally {
        statement.close();
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public String getDbBeanClassName() {
    return "pub.beans.GeneLocusLinkingBean";
  }

  public String getPub_locus_id() {
    return (String) attributes.get("pub_locus_id");
  }

  public String getPub_gene_id() {
    return (String) attributes.get("pub_gene_id");
  }

  public String getGene_name() {
    return (String) attributes.get("gene_name");
  }

  public String getLocus_name() {
    return (String) attributes.get("locus_name");
  }

  public String getIs_obsolete() {
    return (String) attributes.get("is_obsolete");
  }

  public String getDate_updated() {
    return (String) attributes.get("date_updated");
  }

  public String getUpdated_by() {
    return (String) attributes.get("updated_by");
  }

  /**
   * pretty print the attributes of this object in xml form.
   * the tags match the attribute names.
   *
   */
  public String getXML() {
    StringBuffer b = new StringBuffer();
    b.append("<GeneLocusLinkingBean>\n");
    // Elements follow HashMap iteration order, which is not fixed, and a null value is written as
    // an empty element.
    Iterator i = attributes.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      String value = "";
      if (attributes.get(key) != null) {
        value = (String)attributes.get(key);
      }
      b.append("    ")
      .append("<").append(key).append(">");
      b.append(value);
      b.append("</").append(key).append(">\n");
    }
    b.append("</GeneLocusLinkingBean>");
    return b.toString();
  }

  public String getAttribute(String attr) {
    return (String) attributes.get(attr);
  }

  public void setAttribute(String attr, String value) {
    attributes.put(attr,value);
  }

}
