/*
 * Returns the non-obsolete germplasms whose name equals the query, then, for integer-like queries,
 * the germplasms with that id. Each is returned as "germplasm:<id>", so one germplasm can appear
 * twice.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class SearchAllGermplasms implements SearchAllI {

  private PubConnection conn;

  public SearchAllGermplasms(PubConnection conn) {
    this.conn = conn;
  }

  public List getResults(String query) {
    try {
      List results = new ArrayList();

      PreparedStatement stmt = this.conn.prepareStatement(
        "select id from pub_germplasm where  name = ? and is_obsolete='n'");

      ResultSet rs;

      try {
        stmt.setString(1, query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          results.add("germplasm:" + rs.getString(1));
        }
      }
      finally {
        stmt.close();
      }


      // The id lookup does not filter on is_obsolete.
      if (StringUtils.looksLikeInt(query)) {
        stmt = this.conn.prepareStatement(
                "select id from pub_germplasm where  id = ?");

        try {
          // The id is bound as a string, so the database converts it when comparing it with the id
          // column.
          stmt.setString(1, query);
          rs = stmt.executeQuery();
          while (rs.next()) {
            results.add("germplasm:" + rs.getString(1));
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
