/*
 * A no-argument instance serves as the maker. getBean loads every pub_user row into a new list
 * bean, one UserBean per row, replacing each password column first. getAutoAnnotatingUsers filters
 * that in-memory list, so later changes to pub_user are not seen.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.MapUtils;

/**
 * Every user of pub_user, by id, read at once (UserListInApplicationContext keeps one in the
 * application context). The key only names the list.
 */
public class UserListBean implements BeanMakerI, PubBeanI
{
    /**
     * The key given to getBean, used only in the accession, e.g. key "all" gives "USERLIST:all".
     */
    private String id;
    /**
     * Filled only on the bean that getBean returns; the maker's list stays empty.
     */
    private List users = new ArrayList();

    public UserListBean()
    {
    }

    public PubBeanI getBean(PubConnection conn, String key)
    {
        // The result is always a new bean; the maker itself is never filled.
        UserListBean bean = new UserListBean();
        bean.id = key;
        try {
            PreparedStatement stmt = conn.prepareStatement("select * from pub_user order by id");
            try {
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    Map row = MapUtils.fetchRow(rs);
                    // The row copy is changed before the UserBean copies it, so users from this
                    // list never hold the stored password value.
                    row.put("passwd", "** OBSCURED **");
                    // The user id comes from the id column as an int, separate from the row map.
                    bean.users.add(new UserBean(rs.getInt("id"), row, conn));
                }
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RollbackException(e);
        }
        return bean;
    }

    public Class getBeanClass() { return UserListBean.class; }

    /** The users who take annotation tasks (auto_annotate = 'y'). */
    public List getAutoAnnotatingUsers()
    {
        // A new list on each call, keeping the id order of users.
        List result = new ArrayList();
        for (int i = 0; i < users.size(); i++)
            if (((UserBean)users.get(i)).isAutoAnnotate()) result.add(users.get(i));
        return result;
    }

    public String getPubAccession() { return "USERLIST:" + id; }
    public String getName() { return getPubAccession(); }
    public boolean isNull() { return false; }
    public void store(PubConnection conn) {}
}
