/*
 * Wraps one pub_termalias row as a map of column values and also acts as the factory that loads
 * such rows by id. getBeanHelper runs the lookup and returns either a new bean built from the
 * fetched row or a NullTermAliasBean; the getters read named columns from the map, and getXML
 * renders all of them.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * Class containing attributes and statements describing an entry in the
 * pub_termalias table
 * 
 */
public class TermAliasBean extends SimpleBeanSubfactory implements BeanMakerI, PubBeanI {

	/**
	 * Keyed by column name; every getter reads its value back as a String.
	 */
	private HashMap attributes = new HashMap();

	public TermAliasBean() {
	}

	public TermAliasBean(Map attributes) {
		this();
		// Entries are copied into this bean's own map, so later puts through setAttribute do not
		// touch the caller's map.
		this.attributes.putAll(attributes);
	}
	
	public Class getBeanClass(){
		return pub.beans.TermAliasBean.class;
	}
	

	protected PubBeanI getBeanHelper(PubConnection conn, String alias_id) { 
		String query = " SELECT * FROM pub_termalias where id=? ";
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			try {
				stmt.setString(1,alias_id);
				ResultSet rs = stmt.executeQuery();
				// A missing row yields a null-object bean instead of null, so callers can test
				// isNull().
				if (!rs.next()) return new NullTermAliasBean();
				
				Map map = MapUtils.fetchRow(rs);
				return new TermAliasBean(map);
			}
				finally {
					// Closed in finally so the statement is released whether the fetch succeeds,
					// finds nothing or throws.
					stmt.close();
			}
		}
		catch(Exception e)	{
			throw new RuntimeException(e);
		}
	}
	
	public boolean isNull(){ return false; }
	public String getName(){
		return getPubAccession(); 
	}

	public void store(PubConnection conn){
	}
	
	// -------------------------------------------------------------
	// bean interface methods
	// -------------------------------------------------------------
	public String getPubAccession() {
		// Built from the "id" column; with no id in the map the result is "TERMALIAS:null".
		return "TERMALIAS:" + getTerm_alias_id();
	}
	public String getTerm_id() {
		return (String) attributes.get("term_id");
	}

	public String getAlias() {
		return (String) attributes.get("alias");
	}

	public String getIs_obsolete() {
		return (String) attributes.get("is_obsolete");
	}

	public String getOriginal_alias() {
		return (String) attributes.get("original_alias");
	}

	public String getUpdated_by() {
		return (String) attributes.get("updated_by");
	}

	public String getDate_updated() {
		return (String) attributes.get("date_updated");
	}

	public String getTerm_alias_id() {
		return (String) attributes.get("id");
	}

	/**
	 * Values have &, < and > escaped; element order follows HashMap order.
	 */
	public String getXML() {
		StringBuffer b = new StringBuffer();
		b.append("<TermAliasBean>\n");
		Iterator i = attributes.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			String value = null;
			
			if (attributes.get(key) != null)
				value = (String) attributes.get(key);
			else
				value = "";

			b.append("    <" + key + ">");
			// The ampersand is replaced first so the entities added for < and > are not escaped a
			// second time; for example "a<b&c" becomes "a&lt;b&amp;c".
			b.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			b.append("</" + key + ">\n");
		}
		b.append("</TermAliasBean>");
		return b.toString();
	}

	// -------------------------------------------------------------
	// hashmap delegates
	// -------------------------------------------------------------

	public String getAttribute(String attr) {
		return (String) attributes.get(attr);
	}

	public void setAttribute(String attr, String value) {
		attributes.put(attr, value);
	}
}
