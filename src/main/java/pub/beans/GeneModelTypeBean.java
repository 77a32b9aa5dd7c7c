/*
 * Wraps one row of the gene model type table. An instance built with no arguments acts as the
 * subfactory: getBeanHelper fetches the row by id and returns a new instance holding a copy of it.
 * When no row matches, it returns a NullGeneModelTypeBean. The accessors then read from the copied
 * map.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * provides access to the pub_genemodeltype table,
 * which describes the gene model type.
 *
 */

public class GeneModelTypeBean extends SimpleBeanSubfactory
implements BeanMakerI, PubBeanI {

  private HashMap attributes = new HashMap();

  public GeneModelTypeBean() {
  }

  public GeneModelTypeBean(Map attributes) {
    this();
    this.attributes.putAll(attributes);
  }

  public Class getBeanClass() {
    return GeneModelTypeBean.class;
  }

  protected PubBeanI getBeanHelper(PubConnection conn,
      String id) {
    // The whole row is read, so getAttribute can reach any column of it.
    String query = " SELECT * FROM pub_genemodeltype where id=? ";
    try {
      PreparedStatement statement = conn.prepareStatement(query);
      try {
        statement.setString(1, id);

        ResultSet rs = statement.executeQuery();
        if (!rs.next()) {
          return new NullGeneModelTypeBean();
        }
        Map map = MapUtils.fetchRow(rs);
        return new GeneModelTypeBean(map);

      } finally {
        statement.close();
      }
    } catch (SQLException e) {
      // SQL failures are wrapped in a plain RuntimeException.
      throw new RuntimeException(e);
    }
  }

  public boolean isNull() {
    return false;
  }


  public String getName() {
    // The name is the id, not the type label; the label comes from getGene_model_type.
    return getGene_model_type_id();
  }

  /**
   * accession like: GENEMODELTYPE:3
   */
  public String getPubAccession() {
    return "GENEMODELTYPE:" + getGene_model_type_id();
  }

  public void store(PubConnection conn) {
  }

  public String getGene_model_type_id() {
    return (String) attributes.get("id");
  }

  public String getGene_model_type() {
    return (String) attributes.get("gene_model_type");
  }

  public String getAttribute(String attr) {
    return (String) attributes.get(attr);
  }

}
