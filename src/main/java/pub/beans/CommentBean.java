/*
 * Reads one pub_comment row by id and exposes its id, type, text and entry date. Unlike the allele
 * beans it keeps no connection, so it can load nothing further, and store writes nothing.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * Bean for one pub_comment row: a remark attached to the row table_id of the table table_name.
 */
public class CommentBean implements BeanMakerI, PubBeanI {
    private Map attributes = new HashMap();

    public CommentBean() {
    }

    /**
     * Copies the map; no connection is kept.
     */
    public CommentBean(Map attributes) {
        this();
        this.attributes.putAll(attributes);
    }

    /**
     * A missing row yields a NullCommentBean.
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        // Uses the conn argument only for this query. The statement is closed in finally, also on
        // the not-found return, and an SQLException is rethrown as RuntimeException.
        try {
            PreparedStatement statement = conn.prepareStatement(" SELECT * FROM pub_comment where id = ? ");
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullCommentBean();
                }
                return new CommentBean(MapUtils.fetchRow(rs));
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
        return CommentBean.class;
    }

    public String getPubAccession() {
        // Id "5" gives "comment:5".
        return "comment:" + getId();
    }

    public String getName() {
        return getPubAccession();
    }

    public boolean isNull() {
        // A row was found; NullCommentBean stands for the not-found case.
        return false;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }

    public String getId() { return (String) attributes.get("id"); }
    public String getComment_type() { return (String) attributes.get("comment_type"); }
    public String getComment() { return (String) attributes.get("comment"); }
    public String getDate_entered() { return (String) attributes.get("date_entered"); }
}
