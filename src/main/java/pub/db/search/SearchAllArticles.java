/*
 * Looks up a non-obsolete article by exact id when the query looks like an integer and returns the
 * matches as "article:<id>" strings. Any other query yields an empty list.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class SearchAllArticles implements SearchAllI {

  private PubConnection conn;

  public SearchAllArticles(PubConnection conn) {
    this.conn = conn;
  }


  public List getResults(String query) {
    try {
      List results = new ArrayList();
      if (StringUtils.looksLikeInt(query)) {
        PreparedStatement stmt = this.conn.prepareStatement(
                "select id from pub_article where  id = ? and is_obsolete = 'n' ");

        try {
          // The id is bound as a string, so the database converts it when comparing it with the id
          // column.
          stmt.setString(1, query);
          ResultSet rs = stmt.executeQuery();
          while (rs.next()) {
            results.add("article:" + rs.getString(1));
          }
        }
        finally {
          stmt.close();
        }
      }
      return results;
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

}
