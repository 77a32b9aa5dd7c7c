/*
 * Represents one pub_gene_sequence row as a read-only bean that keeps the row's column values in
 * its own attribute map. getBeanHelper looks up a row by id with a prepared statement. It copies
 * the first matching row into a new instance, or returns a NullGeneSequenceLinkingBean when
 * nothing matches. The statement is closed on every path, and any failure is rethrown unchecked.
 * The column getters and getXML read only from that map, and store does nothing.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

public class GeneSequenceLinkingBean extends SimpleBeanSubfactory implements BeanMakerI, PubBeanI{
    private HashMap attributes;
    private String id;

    public GeneSequenceLinkingBean( ) {
    }

    public GeneSequenceLinkingBean( Map attributes, String id ) {

        // The entries are copied into a fresh HashMap, so later changes to the caller's map do not
        // show up in this bean.
        this.attributes = new HashMap();
        this.attributes.putAll(attributes);
        this.id = id;
    }

    public Class getBeanClass() {
        return GeneSequenceLinkingBean.class;
    }

    /**
     * The id is bound as a string to the single placeholder. Only the first row is read, and its
     * columns become the new bean's attributes. The row id is kept separately in the id field,
     * because getPubAccession builds from it. The finally block closes the statement before either
     * return takes effect.
     */
    protected PubBeanI getBeanHelper(PubConnection conn, String linking_id ) {
        String query = " SELECT * from pub_gene_sequence " +
                       " where id=? ";
        try {
            PreparedStatement statement = conn.prepareStatement(query);
            try {
                statement.setString(1, linking_id );
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullGeneSequenceLinkingBean();
                }
                else {
                    Map map = MapUtils.fetchRow(rs);
                    return new GeneSequenceLinkingBean(map, linking_id);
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
    public String getDbBeanClassName() {
        return "pub.beans.GeneSequenceLinkingBean";
    }

    public boolean isNull() {
        return false;
    }

    public String getName() {
        return getPubAccession();
    }

    public String getPubAccession() {
        // The accession is the fixed prefix plus the id given at construction. For example, id
        // "17" gives "GENESEQUENCELINKING:17". getName returns the same string.
        return "GENESEQUENCELINKING:"+id;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }


    public String getPub_sequence_id() {
        return (String) attributes.get("pub_sequence_id");
    }
    public String getPub_gene_id() {
        return (String) attributes.get("pub_gene_id");
    }
    public String getIs_obsolete() {
        return (String) attributes.get("is_obsolete");
    }
    public String getDate_updated() {
        return (String) attributes.get("date_updated");
    }
    public String getUpdated_by() {
        return (String) attributes.get("updated_by");
    }
    /**
     * Each map key becomes one child element, in whatever order the HashMap yields its keys. Keys
     * and values are appended as they are, inside a fixed root element.
     */
    public String getXML() {
        StringBuffer b = new StringBuffer();
        b.append("<GeneSequenceLinkingBean>\n");
        Iterator i = attributes.keySet().iterator();
        String key;
        String value;
        while ( i.hasNext() ) {
            key = (String) i.next();

            // A null column value becomes an empty element, so a row with no updater gives
            // "<updated_by></updated_by>".
            if ( attributes.get(key) != null )
            value = (String) attributes.get(key);
            else
                value="";
            b.append("    <"+key+">");
            b.append(value);
            b.append("</"+key+">\n");
        }
        b.append("</GeneSequenceLinkingBean>");
        return b.toString();
    }

}
