/*
 * Reads one pub_databasereference row by numeric id and exposes its columns through string
 * getters. getBean hands off to getBeanHelper, which selects the ten named columns, keeps the row
 * map from MapUtils.fetchRow with the id, and returns the new bean. Every getter then reads that
 * map through getProperty. store does nothing, and the accession is "PUBDATABASEREFERENCE:" plus
 * the id.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;
import pub.utils.StringUtils;

public class PubDatabaseReferenceBean implements PubBeanI, BeanMakerI {
    public PubDatabaseReferenceBean() {
    }
    private PubDatabaseReferenceBean(Map map, String id) {
	this.properties = map;
	this.id = id;
    }

    public Class getBeanClass() {
       // This returns the PubReferenceBean class, not this class, so callers of
       // getBeanClass see PubReferenceBean.
       return PubReferenceBean.class;
    }

    public PubBeanI getBean(PubConnection conn, String id) {
	return getBeanHelper(conn,id);
    }

    public void store(PubConnection conn) {
	return;
    }

    /**
     * The id goes through Integer.parseInt, so a non-numeric id fails here, and that or any SQL
     * error comes back wrapped in a RuntimeException. When no row matches, the result is null
     * rather than a null-object bean, so callers must check for null before calling isNull. The
     * finally block closes the statement on every path, including the early return.
     */
    protected PubBeanI getBeanHelper(PubConnection conn,String id) {
	String[] columns = new String[] {"id","tair_reference_id","name","description","extdb_table",
					 "extdb_field","extdb_id","date_last_updated","updated_by",
					 "date_last_synchronized" };
	try {
	    String query = " SELECT " + StringUtils.join(", ",columns) +
		" FROM pub_databasereference " +
		" where id = ? ";
	    PreparedStatement statement = conn.prepareStatement(query);
	    try {
		statement.setInt(1,Integer.parseInt(id));
		ResultSet rs = statement.executeQuery();
		if ( ! rs.next() ) return null;
		Map map = MapUtils.fetchRow(rs);
		return new PubDatabaseReferenceBean(map,id);
	    } finally {
		statement.close();
	    }
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }


    public String getId() {
	return this.id;
    }

    public String getPubAccession() {
	return "PUBDATABASEREFERENCE:" + getId();
    }

    public String getName() {
	return "fixme!";
    }


    public boolean isNull() {
	return false;
    }

    public String getTairId() {
	return getProperty("tair_reference_id");
    }

    private String getProperty(String prop) {
	return StringUtils.nullToEmptyString((String)this.properties.get(prop));
    }

    public String getDatabaseName() {
	return getProperty("name");
    }

    public String getDescription() {
	return getProperty("description");
    }

    public String getExternalDbTable() {
	return getProperty("extdb_table");
    }

    public String getExternalDbField() {
	return getProperty("extdb_field");
    }

    public String getExternalDbId() {
	return getProperty("extdb_id");
    }

    public String getDateLastUpdated() {
	return getProperty("date_last_updated");
    }

    public String getUpdatedBy() {
	return getProperty("updated_by");
    }

    public String getDateLastSyncronized() {
	return getProperty("date_last_synchronized");
    }


    private String id;
    /**
     * Set only by the private constructor that getBeanHelper calls; a bean made with the public
     * constructor has this map null, so its getters cannot be used.
     */
    private Map properties;

}
