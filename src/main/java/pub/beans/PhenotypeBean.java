/*
 * Holds one pub_phenotype row as a map of column text, along with the connection it was loaded
 * through. An instance made with no arguments serves only as the maker: its getBean looks up a row
 * by id and returns either a new bean carrying the same connection or a NullPhenotypeBean. The
 * germplasm links are not cached; each call queries pub_germplasm_phenotype by this phenotype's id
 * and loads every link through BeanFactory. store does nothing, so the bean is read-only.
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
 * Bean for one pub_phenotype row; it keeps the connection so the germplasm links can be loaded on
 * demand.
 */
public class PhenotypeBean implements BeanMakerI, PubBeanI {
    /**
     * Filled by putAll, so later changes to the caller's map do not reach this bean.
     */
    private Map attributes = new HashMap();
    /**
     * Null on the maker instance, so calling getGermplasmPhenotypeLinkingBeans on the maker throws
     * a NullPointerException.
     */
    private PubConnection conn;

    public PhenotypeBean() {
    }

    /**
     * The call to this() runs the empty constructor, and then the row and the connection are set.
     */
    public PhenotypeBean(Map attributes, PubConnection conn) {
        this();
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /**
     * A missing row yields a NullPhenotypeBean, so callers test isNull().
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        try {
            // Every column is read so that the whole row goes into the new bean's map; only the
            // first row returned is used.
            PreparedStatement statement = conn.prepareStatement(" SELECT * FROM pub_phenotype where id = ? ");
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                // When no row has this id, the caller gets the null bean rather than null.
                if ( ! rs.next() ) {
                    return new NullPhenotypeBean();
                }
                // The connection passed in is stored in the new bean so that it can load its links
                // later.
                return new PhenotypeBean(MapUtils.fetchRow(rs), conn);
            }
            finally {
                // Closed whether the lookup returns or throws.
                statement.close();
            }
        }
        catch (SQLException e) {
            // Wrapping the SQLException in a RuntimeException lets the method keep its signature
            // without a throws clause.
            throw new RuntimeException(e);
        }
    }

    public Class getBeanClass() {
        return PhenotypeBean.class;
    }

    public String getPubAccession() {
        // For example, id "7" gives "phenotype:7".
        return "phenotype:" + getPub_phenotype_id();
    }

    public String getName() {
        return getPhenotype();
    }

    public boolean isNull() {
        return false;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }

    /**
     * The live (non-obsolete) germplasm links of this phenotype, oldest first.
     */
    public List getGermplasmPhenotypeLinkingBeans() {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "SELECT id FROM pub_germplasm_phenotype where pub_phenotype_id = ? and is_obsolete = 'n' order by id");
            try {
                // The phenotype id is the only parameter; if the id is null, no link row matches
                // it.
                stmt.setString(1, getPub_phenotype_id());
                List ids = ListUtils.selectcol(stmt.executeQuery());
                List results = new ArrayList();
                for (int i = 0; i < ids.size(); i++) {
                    // Loads one linking bean per id, in ascending link-id order, through
                    // BeanFactory.
                    results.add(BeanFactory.getGermplasmPhenotypeLinkingBean(conn, (String) ids.get(i)));
                }
                return results;
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public String getPub_phenotype_id() { return (String) attributes.get("id"); }
    public String getPhenotype() { return (String) attributes.get("phenotype"); }
    public String getCv_phenotype() { return (String) attributes.get("cv_phenotype"); }
    public String getDate_entered() { return (String) attributes.get("date_entered"); }
    public String getEntered_by() { return (String) attributes.get("entered_by"); }
    public String getDate_updated() { return (String) attributes.get("date_updated"); }
    public String getUpdated_by() { return (String) attributes.get("updated_by"); }
    public String getIs_obsolete() { return (String) attributes.get("is_obsolete"); }

    public boolean isObsolete() {
        // What counts as true is decided by StringUtils.isTrue.
        return StringUtils.isTrue(getIs_obsolete());
    }
}
