/*
 * Loads one pub_allele row by id into a map of column values and serves them through getters.
 * getBean is called on a bean made by the no-argument constructor; it queries the row and returns
 * a new bean holding a copy of the row and the connection. The two link lists later query through
 * that connection, so they work only on beans built by getBean or the two-argument constructor.
 * Each link list runs one query for the link ids, then one BeanFactory lookup per id.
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
import pub.utils.MapUtils;
import pub.utils.StringUtils;

/**
 * Bean for one pub_allele row; it keeps the connection so the gene and germplasm links can be
 * loaded on demand. A missing row yields a NullAlleleBean.
 */
public class AlleleBean implements PubBeanI, BeanMakerI {

    /**
     * Column name to value; every getter casts the value to String.
     */
    private HashMap attributes = new HashMap();
    private PubConnection conn;

    /**
     * This is the constructor BeanFactory's reflective newInstance calls to build the maker; it
     * leaves conn null.
     */
    public AlleleBean() {
    }

    /**
     * Copies the map, so later changes to the caller's map do not reach the bean.
     */
    public AlleleBean(Map attributes, PubConnection conn) {
        this();
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /**
     * Queries through the conn argument, not this bean's field, so a maker with a null conn still
     * works. The statement is closed in the finally block even on the not-found return, and an
     * SQLException leaves as an unchecked RuntimeException.
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        try {
            PreparedStatement statement = conn.prepareStatement(" SELECT * FROM pub_allele where id = ? ");
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullAlleleBean();
                }
                return new AlleleBean(MapUtils.fetchRow(rs), conn);
            }
            finally {
                statement.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Class getBeanClass() {
        return AlleleBean.class;
    }

    /**
     * Here a row was found; callers tell it from the not-found result by this flag.
     */
    public boolean isNull() {
        return false;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }

    /**
     * For id "18" this gives "allele:18"; BeanFactory upper-cases the part before the colon,
     * giving the ALLELE type that getAlleleBean uses. A bean without an id gives "allele:null".
     */
    public String getPubAccession() {
        return "allele:" + getPub_allele_id();
    }

    /**
     * The live (non-obsolete) gene links of this allele, oldest first.
     */
    public List getGeneAlleleLinkingBeans() {
        // An allele with no live links gives an empty list.
        List ids = selectcol("SELECT id FROM pub_gene_allele where pub_allele_id = ? and is_obsolete = 'n' order by id");
        List results = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            // Each id is fetched again through the factory, so n links cost n further queries.
            results.add(BeanFactory.getGeneAlleleLinkingBean(conn, (String) ids.get(i)));
        }
        return results;
    }

    /**
     * The live (non-obsolete) germplasm links of this allele, oldest first.
     */
    public List getAlleleGermplasmLinkingBeans() {
        List ids = selectcol("SELECT id FROM pub_allele_germplasm where pub_allele_id = ? and is_obsolete = 'n' order by id");
        List results = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            results.add(BeanFactory.getAlleleGermplasmLinkingBean(conn, (String) ids.get(i)));
        }
        return results;
    }

    // runs a query whose single parameter is this allele's id
    private List selectcol(String query) {
        try {
            // Needs the conn field set; on a bean from the no-argument constructor it is null.
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                // Binds this allele's id as the only parameter, so every query passed in must have
                // exactly one placeholder.
                stmt.setString(1, getPub_allele_id());
                return ListUtils.selectcol(stmt.executeQuery());
            }
            finally {
                // Closing the statement also closes the result set read above.
                stmt.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public String getPub_allele_id() { return (String) attributes.get("id"); }
    public String getName() { return (String) attributes.get("name"); }
    public String getType() { return (String) attributes.get("type"); }
    public String getInheritance() { return (String) attributes.get("inheritance"); }
    public String getPolymorphic_sequence() { return (String) attributes.get("polymorphic_sequence"); }
    public String getInsertion_type() { return (String) attributes.get("insertion_type"); }
    public String getConstruct_type() { return (String) attributes.get("construct_type"); }
    public String getAllele_mode() { return (String) attributes.get("allele_mode"); }
    public String getMutation_site() { return (String) attributes.get("mutation_site"); }
    public String getMutagen() { return (String) attributes.get("mutagen"); }
    public String getDescription() { return (String) attributes.get("description"); }
    public String getFlank_seq_1() { return (String) attributes.get("flank_seq_1"); }
    public String getFlank_seq_2() { return (String) attributes.get("flank_seq_2"); }
    public String getDeletion_type() { return (String) attributes.get("deletion_type"); }
    public String getLengths() { return (String) attributes.get("lengths"); }
    public String getUnits() { return (String) attributes.get("units"); }
    public String getReplaced_by() { return (String) attributes.get("replaced_by"); }
    public String getDate_entered() { return (String) attributes.get("date_entered"); }
    public String getEntered_by() { return (String) attributes.get("entered_by"); }
    public String getDate_updated() { return (String) attributes.get("date_updated"); }
    public String getUpdated_by() { return (String) attributes.get("updated_by"); }
    public String getIs_obsolete() { return (String) attributes.get("is_obsolete"); }

    public boolean isObsolete() {
        // Reads the is_obsolete text through StringUtils.isTrue, whereas the link queries filter
        // on is_obsolete = 'n' in SQL.
        return StringUtils.isTrue(getIs_obsolete());
    }
}
