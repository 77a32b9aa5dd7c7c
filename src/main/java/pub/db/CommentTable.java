/*
 * Looks up and moves rows of pub_comment, where each comment is attached to a row of another table
 * named by table name and row id. Ids found by a query are turned into beans one at a time through
 * BeanFactory. migrateComments reattaches every comment from one table row to another in a single
 * update.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.beans.BeanFactory;
import pub.beans.CommentBean;
import pub.beans.UserBean;

public class  CommentTable extends GeneralDB 
{
    
    
    public CommentTable(PubConnection conn) 
    {
        super(conn,    "pub_comment",   "id");
    }

    public CommentBean getCommentBean(final String comment_id)
    {
        return BeanFactory.getCommentBean(conn, comment_id);
    }
    
    public List getCommentBeans(final String table_name, final String table_row_id)
    {
        try {
            final String query = "SELECT pub_comment.id from pub_comment "+
                "where pub_comment.table_name = ? and pub_comment.table_id = ? "+
                "order by date_entered desc, id desc";
                
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, table_name);
                // The row id is parsed as an int here, so a non-numeric table_row_id throws
                // NumberFormatException before the query runs; migrateComments binds it as a
                // string instead.
                stmt.setInt   (2, Integer.parseInt(table_row_id));
                
                ResultSet rs = stmt.executeQuery(); 
                
                ArrayList comments = new ArrayList();
                while (rs.next()) {
                    // One BeanFactory lookup per matching id, made while the result set is still
                    // open.
                    comments.add(getCommentBean(rs.getString(1)));
                }
                return comments;
            }
            finally 
            {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    
    public void migrateComments(final String table_name1, final String table_row_id1, 
                                final String table_name2, final String table_row_id2,
                                final UserBean updatedBy)
    {
        try {
            final String query_comments = 
              "update pub_comment "+
              "set table_name = ?, table_id = ?, "+ 
              "  date_updated = CURDATE(), updated_by = ? "+
              " where table_name = ? and table_id = ? ";
            PreparedStatement stmt = conn.prepareStatement(query_comments);
            try {
                stmt.setString(1, table_name2);
                stmt.setString(2, table_row_id2);
                // updatedBy must be non-null, because its user id is read before the update runs.
                stmt.setString(3, updatedBy.getUser_id());
                stmt.setString(4, table_name1);
                stmt.setString(5, table_row_id1);
                // Moves every comment on the source row; if none match, nothing changes and no
                // error is raised.
                stmt.executeUpdate();
            } finally 
            {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }   
    
}
