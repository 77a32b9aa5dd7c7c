/*
 * Loads one pub_attribution row, joined with the name of its attribution type, into a map of
 * column values and exposes selected columns through getters. getBeanHelper is the lookup hook
 * this class supplies to SimpleBeanSubfactory; it runs the query and returns a NullAttributionBean
 * when no row matches. Values come from MapUtils.fetchRow and are cast to String on read.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

public class AttributionBean extends SimpleBeanSubfactory implements BeanMakerI, PubBeanI {

  private HashMap attributes;

  public AttributionBean() {
    attributes = new HashMap();
  }

  public AttributionBean(Map attributes) {
    this();
    // Copies the entries into this bean's own map, so later changes to the argument map do not
    // reach it.
    this.attributes.putAll(attributes);
  }

  public Class getBeanClass() {
    return AttributionBean.class;
  }

  protected PubBeanI getBeanHelper(PubConnection conn, String id) {
    String query = "SELECT pa.* , pat.attribution_type FROM pub_attribution pa,  pub_attributiontype pat " +
        " WHERE " +
        " pa.pub_attributiontype_id = pat.id " +
        "  AND pa.id = ?";
    try {
      PreparedStatement stmt = conn.prepareStatement(query);
      try {
        stmt.setString(1, id);
        ResultSet rs = stmt.executeQuery();
        // Returns a null-object bean rather than null when the id matches nothing.
        if (!rs.next()) return  new NullAttributionBean();
        Map map = MapUtils.fetchRow(rs);
        return new AttributionBean(map);
      }
      finally {
        stmt.close();
      }
    }
    catch (Exception e) {
      // Any failure, whether from SQL or from fetchRow, is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  public String getId() {
    return (String) attributes.get("id");
  }

  public String getPubAccession() {
    return "ATTRIBUTION" + ":" + getId();
  }

  public String getName() {
    return getPubAccession();
  }

  public void store(PubConnection conn) {}

  public boolean isNull() {
    return false;
  }

  public String getTable_name() {
    return (String) attributes.get("table_name");
  }

  public String getTable_row_id() {
    // The row id comes from the table_id column; getTable_name names the table it belongs to.
    return (String) attributes.get("table_id");
  }

  public String getCommunity_id() {
    return (String) attributes.get("tair_community_id");
  }

  public String getAttribution_type_id() {
    return (String) attributes.get("pub_attributiontype_id");
  }

  public String getAttribution_type() {
    // Comes from the joined pub_attributiontype row, not from pub_attribution itself.
    return (String) attributes.get("attribution_type");
  }
}
