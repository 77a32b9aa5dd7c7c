/*
 * Holds one evidence type row as a map of column values, either loaded by id from pub_evidencetype
 * or filled through setters that write the same map. getBeanHelper returns a NullEvidenceTypeBean
 * when no row matches. The getters, the accession and getXML all read that one map, so a setter
 * call is visible to every later read.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.LogFactory;
import pub.utils.MapUtils;

public class EvidenceTypeBean extends SimpleBeanSubfactory
	implements BeanMakerI, PubBeanI
{

    /**
     * Keys used by the accessors are id, evidence_code and evidence; setEvidence_long writes under
     * evidence, not evidence_long.
     */
    private HashMap attributes = new HashMap();

    public EvidenceTypeBean() {
	super();
    }

    public EvidenceTypeBean(Map attributes) {
        this();
        this.attributes.putAll(attributes);
    }

    public Class getBeanClass() { return EvidenceTypeBean.class; }

    //////////////////////////////////////////////////////////////
    // Helper Method
    //////////////////////////////////////////////////////////////

    protected PubBeanI getBeanHelper
	( PubConnection conn, String id)
    {
	String query = " SELECT * FROM pub_evidencetype where id=? ";
	try
	{
	    PreparedStatement cursor = conn.prepareStatement( query );

	    try
	    {
		cursor.setString(1, id);
		ResultSet rs = cursor.executeQuery();

		// An early return still closes the statement through the finally block; only the first
		// matching row is used.
		if (!rs.next()) return new NullEvidenceTypeBean();

		Map map = MapUtils.fetchRow( rs );
		return new EvidenceTypeBean(map);
	    }
	    finally { cursor.close(); }
	}
	catch (SQLException e) {throw new RuntimeException(e);}
    }

    /////////////////////////////
    // PubBeanI method
    /////////////////////////////

    public String getName() { return getPubAccession(); }
    /**
     * Goes through getEvidence_type_id, so every accession or name lookup also writes a debug log
     * line; id 5 gives EVIDENCETYPE:5.
     */
    public String getPubAccession() { return "EVIDENCETYPE:" + getEvidence_type_id(); }
    public boolean isNull() { return false; }

    public void store( PubConnection conn) {
    }

    /////////////////////////////////////////////////////////////
    // Basic Methods
    /////////////////////////////////////////////////////////////

    public void setEvidence_type_id(String type_id) { attributes.put("id", type_id); }
    public String getEvidence_type_id() {
        LogFactory.getLogger(getClass()).debug("ID in EvidenceType " + attributes.get("id")); 
        return (String) attributes.get("id");
    }

    public void setEvidence_code(String evidence_code) {
        attributes.put("evidence_code", evidence_code);
    }
    public String getEvidence_code() { return (String) attributes.get("evidence_code"); }

    public void setEvidence_long (String evidence_long) { attributes.put("evidence", evidence_long); }
    public String getEvidence_long() { return (String) attributes.get("evidence"); }

    public String getXML() {

        StringBuffer b = new StringBuffer();

        b.append("<EvidenceTypeBean>\n");

        // Entries come out in HashMap iteration order, which is not defined, so element order may
        // differ between beans.
        Iterator i = attributes.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value;

            // A null value becomes an empty element, for example <evidence></evidence>; non-null
            // values are cast to String.
            if (attributes.get(key) != null) {
                value = (String)attributes.get(key);
            }
            else value = "";

            b.append("    <").append(key).append(">");
            b.append(value);
            b.append("</").append(key).append(">\n");
        }

        b.append("</EvidenceTypeBean>");

        return b.toString();
    }

}
