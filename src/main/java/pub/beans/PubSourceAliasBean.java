/*
 * Wraps one pub_sourcealias row as a map of column values. getBean selects the row by id and
 * copies it into a new bean, or returns a NullPubSourceAliasBean when no row matches. It closes
 * the statement either way and rethrows any failure as a RuntimeException. Getters read columns by
 * name, getName gives the alias text, and getPubAccession prefixes the row's "id" column with
 * "pubsourcealias:". store does nothing.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

public class PubSourceAliasBean implements  BeanMakerI, PubBeanI {

  /**
   * The constructor copies the given map into this one, so later changes to the caller's map do
   * not show here. Getters cast values to String, so a non-string stored through
   * setAttribute(String, Object) under a column name makes that column's getter throw
   * ClassCastException.
   */
  private HashMap attributes = new HashMap();

  public PubSourceAliasBean () {}

  public PubSourceAliasBean ( Map attributes ) {
    this();
    this.attributes.putAll( attributes );
  }

  public void store(PubConnection conn) {
      return;
  }


  public PubBeanI getBean(PubConnection conn, String id) {
    String query = " SELECT * FROM pub_sourcealias where id=? ";
    try {
	PreparedStatement statement = conn.prepareStatement(query);
	try {
	    statement.setString(1,id);
	    ResultSet rs = statement.executeQuery();
	    if ( ! rs.next() ) return new NullPubSourceAliasBean();
	    Map map = MapUtils.fetchRow(rs);
	    return new PubSourceAliasBean(map);
	} finally {
	    statement.close();
	}
    } catch (Exception e) {
	throw new RuntimeException(e);
    }

  }
  public boolean isNull() {
      return false;
  }

  public Class getBeanClass() {
    return PubSourceAliasBean.class;
  }
  public String getPub_source_alias_id () {
      return (String) attributes.get("id");
  }

  public String getTair_pub_source_id () {
      return (String) attributes.get("tair_pub_source_id");
  }

  public String getDate_updated () {
      return (String) attributes.get("date_updated");
  }

  public String getTair_pub_source_alias_id () {
      return (String) attributes.get("tair_pub_source_alias_id");
  }

  public String getAlias () {
      return (String) attributes.get("alias");
  }

  public String getUpdated_by () {
      return (String) attributes.get("updated_by");
  }

  public String getIs_standard () {
      return (String) attributes.get("is_standard");
  }

  public String getIs_obsolete () {
      return (String) attributes.get("is_obsolete");
  }

  public String getPub_source_id () {
      return (String) attributes.get("pub_source_id");
  }

  public void setPub_source_id (String pub_source_id) {
      attributes.put("pub_source_id", pub_source_id);
  }

  public String getDate_last_synchronized () {
      return (String) attributes.get("date_last_synchronized");
  }

  public String getPubAccession() {
      return "pubsourcealias:" + getPub_source_alias_id();
  }

  public String getName() {
      return getAlias();
  }

  /**
   * Compares ignoring case, so "y" and "Y" both count as obsolete, while "n" or any other value
   * does not.
   */
  public boolean isObsolete() {
      return getIs_obsolete().equalsIgnoreCase("y");
  }

  public String getAttribute( String attr ) {
      return (String) attributes.get( attr );
  }

  public void setAttribute( String attr, String value ) {
      attributes.put( attr, value );
  }

  public void setAttribute( String attr, Object value ) {
      attributes.put( attr, value );
  }

}
