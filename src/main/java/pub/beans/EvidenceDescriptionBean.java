/*
 * Represents one evidence description row as a map of column values loaded by id. getBeanHelper
 * queries pub_evidencedescription, returns a NullEvidenceDescriptionBean when no row matches, and
 * otherwise builds a bean from the row map. The getters then read the description and id from that
 * map.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.LogFactory;
import pub.utils.MapUtils;

public class EvidenceDescriptionBean extends SimpleBeanSubfactory
	implements BeanMakerI, PubBeanI
{

    /**
     * Holds the row's columns by name; the getters read the keys id and description, so a map
     * without them makes those getters return null.
     */
    private HashMap attributes = new HashMap();

    public EvidenceDescriptionBean() {
	super();
    }

    public EvidenceDescriptionBean(Map attributes) {
        this();
        // putAll copies the entries into this bean's own map, so later changes to the caller's map
        // do not reach the bean.
        this.attributes.putAll(attributes);
    }

    public Class getBeanClass() { return EvidenceDescriptionBean.class; }

    //////////////////////////////////////////////////////////////
    // Helper Method
    //////////////////////////////////////////////////////////////

    protected PubBeanI getBeanHelper
	( PubConnection conn, String id)
    {
	String query = " SELECT * FROM pub_evidencedescription where id=? ";
	try
	{
	    PreparedStatement cursor = conn.prepareStatement( query );

	    try
	    {
		cursor.setString(1, id);
		ResultSet rs = cursor.executeQuery();

		// Only the first matching row is used; returning early here still runs the finally block,
		// so the statement is closed.
		if (!rs.next()) return new NullEvidenceDescriptionBean();

		Map map = MapUtils.fetchRow( rs );
		return new EvidenceDescriptionBean(map);
	    }
	    finally { cursor.close(); }
	} catch (Exception e) {throw new RuntimeException(e);}
    }

    public void store( PubConnection conn) {
    }

    /////////////////////////////
    // PubBeanI method
    /////////////////////////////

    public String getName() { return getEvidence_description(); }
    /**
     * For id 12 this yields EVIDENCEDESCRIPTION:12; a missing id yields EVIDENCEDESCRIPTION:null.
     */
    public String getPubAccession() { return "EVIDENCEDESCRIPTION:"+ getEvidence_description_id(); }
    public boolean isNull() { return false; }

    /////////////////////////////////////////////////////////////
    // Basic Methods
    /////////////////////////////////////////////////////////////

    public String getEvidence_description_id() { return (String) attributes.get("id"); }

    public String getEvidence_description() {
        // Logs the raw value at debug level on every call, including calls made through getName.
        LogFactory.getLogger(getClass()).debug(" In description bean " + attributes.get("description")); 
        return  (String) attributes.get("description");
    }

}
