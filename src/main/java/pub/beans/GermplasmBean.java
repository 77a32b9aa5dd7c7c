/*
 * Loads a pub_germplasm row together with the ids of its linking rows, and exposes both through
 * one mutable attribute map. getBean fetches the row by id and wraps it with the connection. It
 * then runs two single-parameter queries and stores the resulting id lists under
 * linking_ids_to_phenotype and linking_ids_to_allele. A missing row yields NullGermplasmBean
 * instead. getAlleleGermplasmLinkingBeans and getGermplasmPhenotypeLinkingBeans turn those stored
 * id lists back into beans through BeanFactory on the kept connection, so they depend on the lists
 * having been set first.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.ListUtils;
import pub.utils.LogFactory;
import pub.utils.MapUtils;

public class GermplasmBean implements PubBeanI, BeanMakerI {

    /**
     * Holds column values keyed by column name, plus the two linking id lists stored as List
     * objects. Getters cast each value to String or to List to match.
     */
    private HashMap attributes = new HashMap();
    /**
     * Kept so the linking-bean getters can look up related beans later. It stays null when the
     * no-arg constructor is used.
     */
    private PubConnection conn;
    public GermplasmBean() {
    }

    public GermplasmBean( Map attributes, PubConnection conn ) {
        this();
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }

    /**
     * The two linking-id queries run on their own statements while this statement is still open.
     * Any exception, checked or not, is wrapped in a RuntimeException, and the finally block
     * closes the statement before the bean is returned.
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        String query = " SELECT * from pub_germplasm where id=? ";

        try {
            PreparedStatement statement = conn.prepareStatement(query);
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullGermplasmBean();
                }
                else {
                    Map map = MapUtils.fetchRow(rs);
                    GermplasmBean bean = new GermplasmBean(map, conn);
                    // Both linking queries use the same primary_id that selected the germplasm
                    // row.
                    bean.setLinking_ids_to_phenotype(initLinking_ids_to_phenotype(conn, primary_id));
                    bean.setLinking_ids_to_allele(initLinking_ids_to_allele(conn, primary_id));
                    return bean;
                }
            }
            finally {
                statement.close();
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public Class getBeanClass() {
        return GermplasmBean.class;
    }

    public boolean isNull() {
        return false;
    }
    public List initLinking_ids_to_phenotype(PubConnection conn, String id) {
        // Only phenotype links whose is_obsolete is 'n' are kept. The allele query below applies
        // no such filter.
        String query =
        "SELECT id FROM pub_germplasm_phenotype " +
        " where pub_germplasm_id = ? AND is_obsolete='n' ";
        return selectcol(conn, query, id);
    }
    public List initLinking_ids_to_allele(PubConnection conn, String id) {
        String query =
        "SELECT id FROM pub_allele_germplasm " +
        " where pub_germplasm_id = ?";
        return selectcol(conn, query, id);
    }
    /**
     * Runs a query with no bound parameters and returns the list that ListUtils.selectcol builds
     * from the result set. A SQLException becomes a RuntimeException.
     */
    protected List selectcol(PubConnection conn, String query) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                ResultSet rs = stmt.executeQuery();
                return ListUtils.selectcol(rs);
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    // runs a query with a single bound parameter
    private List selectcol(PubConnection conn, String query, String id) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                // ListUtils.selectcol has to finish reading the result set here, because the
                // finally block closes the statement, and with it the result set, right after.
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                return ListUtils.selectcol(rs);
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Goes through the Object overload of setAttribute, so the list is stored as is in the same
     * map as the columns.
     */
    public void setLinking_ids_to_phenotype(List l) {
        setAttribute("linking_ids_to_phenotype", l);
    }
    public void setLinking_ids_to_allele(List l) {
        setAttribute("linking_ids_to_allele", l);
    }
    public List getLinking_ids_to_allele() {
        return (List) attributes.get("linking_ids_to_allele");
    }
    public List getLinking_ids_to_phenotype() {
        return (List) attributes.get("linking_ids_to_phenotype");
    }

    /**
     * Requires the allele id list to have been set, as getBean does. Each id gets its own
     * BeanFactory lookup on the kept connection, and the results keep the order of the stored
     * list.
     */
    public List getAlleleGermplasmLinkingBeans() {
        List ids = getLinking_ids_to_allele();
        String this_link_id;
        List results = new ArrayList();
        for (int i = 0; i < ids.size(); i++ ) {
	    this_link_id = (String) ids.get(i);
            results.add(BeanFactory.getAlleleGermplasmLinkingBean(conn,this_link_id));
        }
        return results;
    }
    public List getGermplasmPhenotypeLinkingBeans() {
        List ids = getLinking_ids_to_phenotype();
        String this_link_id;
        List results = new ArrayList();
        for (int i = 0; i < ids.size(); i++ ) {
            this_link_id = (String) ids.get(i);
            results.add(BeanFactory.getGermplasmPhenotypeLinkingBean(conn,this_link_id));
        }
        return results;
    }
    public String getDescription() {
        return (String) attributes.get("description");
    }
    /**
     * The germplasm's own id is the table's id column, not a column named pub_germplasm_id.
     */
    public String getPub_germplasm_id() {
        return (String) attributes.get("id");
    }
    public String getDate_entered() {
        return (String) attributes.get("date_entered");
    }
    public String getEntered_by() {
        return (String) attributes.get("entered_by");
    }
    public String getDate_updated() {
        return (String) attributes.get("date_updated");
    }
    public String getUpdated_by() {
        return (String) attributes.get("updated_by");
    }
    public String getName() {
        return (String) attributes.get("name");
    }
    public String getIs_aneuploid() {
        return (String) attributes.get("is_aneuploid");
    }
    public String getReplaced_by() {
        return (String) attributes.get("replaced_by");
    }
    public String getPloidy() {
        return (String) attributes.get("ploidy");
    }
    public String getGerm_tair_object_id() {
        return (String) attributes.get("germ_tair_object_id");
    }
    /**
     * Reads the tair_species_variant_id column, even though the getter drops the tair prefix.
     */
    public String getSpecies_variant_id() {
        return (String) attributes.get("tair_species_variant_id");
    }
    public String getSp_growth_conditions() {
        return (String) attributes.get("sp_growth_conditions");
    }
    public String getIs_obsolete() {
        return (String) attributes.get("is_obsolete");
    }
    /**
     * Logs the raw flag at debug level, then compares it to "y" ignoring case, so "Y" gives true
     * and "n" gives false. The is_obsolete column must be present.
     */
    public boolean isObsolete() {
      LogFactory.getLogger(getClass()).debug("is_obsolete:"+getIs_obsolete());
      return getIs_obsolete().equalsIgnoreCase("y");
    }
    public String getAneuploid_chromosome() {
        return (String) attributes.get("aneuploid_chromosome");
    }
    public String getPubAccession() {
        // For example, id "42" gives "germplasm:42".
        return "germplasm:"+getPub_germplasm_id();
    }
    /**
     * The value is cast to String, so asking for one of the two linking id lists here fails with a
     * ClassCastException.
     */
    public String getAttribute( String attr ) {
        return (String) attributes.get(attr);
    }
    /**
     * String arguments bind to this overload at compile time. Both overloads write to the same
     * map, so a later call replaces an earlier value for the same key.
     */
    public void setAttribute( String attr, String value ) {
        attributes.put(attr,value);
    }
    public void setAttribute( String attr, Object value ) {
        attributes.put(attr,value);
    }

}
