/*
 * Holds one pub_user row in memory, and its flag methods read the row's columns.
 * getUnfinishedAnnotationTasks queries pub_annotationtask on the connection stored at
 * construction. It loads each task, then keeps only those with status "unfinished". store does
 * nothing.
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
import pub.db.RollbackException;
import pub.utils.ListUtils;

/**
 * A row of pub_user (made by UserBeanFactory): a person who may log in, and may change the
 * database if an editor (is_editor = 'y').
 */
public class UserBean implements PubBeanI
{
    /**
     * The numeric key; getUser_id and getPubAccession turn it into text, e.g. 42 gives "42" and
     * "USER:42".
     */
    private int id;
    private Map attributes = new HashMap();
    /**
     * Used by getUnfinishedAnnotationTasks; the connection passed to store is ignored.
     */
    protected PubConnection conn;

    public UserBean(int id, Map attributes, PubConnection conn)
    {
        this.id = id;
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    public String getUser_id() { return "" + id; }

    public String getName() { return (String)attributes.get("name"); }

    public String getPubAccession() { return "USER:" + id; }

    public boolean isNull() { return false; }

    /**
     * Only an exact lowercase "y" counts; "Y" or a missing column gives false, and the same holds
     * for the two flags below.
     */
    public boolean isEditor() { return "y".equals(attributes.get("is_editor")); }

    public boolean canLogin() { return "y".equals(attributes.get("can_login")); }

    public boolean isAutoAnnotate() { return "y".equals(attributes.get("auto_annotate")); }

    public void store(PubConnection conn) {}

    /** The AnnotationTaskBeans assigned to this user that are still unfinished, by id. */
    public List getUnfinishedAnnotationTasks()
    {
        try {
            // Selects every task assigned to this user, ordered by id, finished or not; the status
            // filter comes after loading.
            PreparedStatement stmt = conn.prepareStatement(
                "select id from pub_annotationtask where assigned_to = ? order by id");
            try {
                stmt.setInt(1, id);
                ResultSet rs = stmt.executeQuery();
                List tasks = new ArrayList();
                while (rs.next())
                    tasks.add(new AnnotationTaskBean().getBean(conn, rs.getString(1)));
                return ListUtils.filter(AnnotationTaskBean.makeFilterOnStatus("unfinished"), tasks);
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            // An SQLException becomes a RollbackException.
            throw new RollbackException(e);
        }
    }
}
