/*
 * Runs the name search, ordered by name, and then, only when the query looks like an integer, an
 * id lookup whose rows go on the end; each row becomes "pubsource:<id>". For the query "12",
 * sources with "12" in their name come first, then source 12.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * Finds non-obsolete publication sources whose name contains the query, plus the one with the
 * query as id.
 */
public class SearchAllPubSource implements SearchAllI {

  private PubConnection conn;

  public SearchAllPubSource(PubConnection conn) {
    this.conn = conn;
  }

  public List getResults(String query) {
    try {
      List results = new ArrayList();
      PreparedStatement stmt = this.conn.prepareStatement(
          "select id from pub_source where name like ? and is_obsolete='n' order by name");
      try {
        stmt.setString(1, "%" + query + "%");
        collect(results, stmt.executeQuery());
      }
      finally {
        stmt.close();
      }
      if (StringUtils.looksLikeInt(query)) {
        // This lookup does not filter obsolete sources, and a source found by both queries appears
        // twice.
        stmt = this.conn.prepareStatement("select id from pub_source where id = ?");
        try {
          stmt.setString(1, query);
          collect(results, stmt.executeQuery());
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

  private void collect(List results, ResultSet rs) throws SQLException {
    while (rs.next()) results.add("pubsource:" + rs.getString(1));
  }

}
