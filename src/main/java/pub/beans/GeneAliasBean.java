/*
 * Represents one gene alias row loaded by id from pub_genealias. getBeanHelper returns a
 * NullGeneAliasBean when no row matches and otherwise copies the row map into a new bean, whose
 * getters each read one column by name.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

public class GeneAliasBean extends SimpleBeanSubfactory
	implements BeanMakerI, PubBeanI
{

    /**
     * Keys read by the getters include id, pub_gene_id, alias, is_obsolete, original_alias,
     * alias_type and pub_reference_id; a key absent from the row yields null.
     */
    private HashMap attributes = new HashMap();

    public GeneAliasBean() {
	super();
    }

    public GeneAliasBean(Map attributes) {
        this();
        this.attributes.putAll(attributes);
    }

    public Class getBeanClass() { return GeneAliasBean.class; }

    //////////////////////////////////////////////////////////////
    // Helper Method
    //////////////////////////////////////////////////////////////

    protected PubBeanI getBeanHelper
	( PubConnection conn, String alias_id)
    {
	String query = " SELECT * FROM pub_genealias where id=? ";
	try
	{
	    PreparedStatement cursor = conn.prepareStatement( query );

	    try
	    {
		cursor.setString(1, alias_id);
		ResultSet rs = cursor.executeQuery();

		// Only the first matching row is used; the finally block still closes the statement on
		// this early return.
		if (!rs.next()) return new NullGeneAliasBean();

		Map map = MapUtils.fetchRow( rs );
		return new GeneAliasBean(map);
	    }
	    finally { cursor.close(); }
	} catch (Exception e) {throw new RuntimeException(e);}
    }

    public void store( PubConnection conn) {
    }

    /////////////////////////////
    // PubBeanI method
    /////////////////////////////

    public String getName() { return getAlias(); }
    /**
     * For id 40 this gives GENEALIAS:40.
     */
    public String getPubAccession() { return "GENEALIAS:"+ getId(); }
    public boolean isNull() { return false; }

    /////////////////////////////////////////////////////////////
    // Basic Methods
    /////////////////////////////////////////////////////////////

    public String getId() { return (String) attributes.get("id"); }

    public String getPubGeneId() { return (String) attributes.get("pub_gene_id"); }

    public String getAlias() { return (String) attributes.get("alias"); }

    /**
     * Returned as the raw column text, not as a boolean.
     */
    public String getIsObsolete() { return (String) attributes.get("is_obsolete"); }

    public String getOriginalAlias() { return (String) attributes.get("original_alias"); }

    /**
     * Reads the alias_type column, not a key named type.
     */
    public String getType() { return (String) attributes.get("alias_type"); }

    public String getPubReferenceId() { return (String) attributes.get("pub_reference_id"); }

    public String getCommunityId() { return (String) attributes.get("tair_community_id"); }
}
