/*
 * Runs up to four exact-match queries in a fixed order (name, alias, GO accession, then id) and
 * appends every row to one list as "term:<id>", so results are grouped by how they matched.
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
 * Exact matches on term name, alias, GO accession and id; a term matching several ways appears
 * several times.
 */
public class SearchAllTerms implements SearchAllI {

  private PubConnection conn;

  public SearchAllTerms(PubConnection conn) {
    this.conn = conn;
  }

  public List getResults(String query) {
    try {
      List results = new ArrayList();
      collect(results, "select id from pub_term where name = ? and is_obsolete='n'", query);
      collect(results, "select pub_term_id from pub_termalias where alias = ? and is_obsolete='n'", query);
      collect(results, "select id from pub_term where go_external_id = ? and is_obsolete='n'", query);
      if (StringUtils.looksLikeInt(query)) {
        // The id lookup runs only for integer-looking queries and, unlike the others, also finds
        // obsolete terms.
        collect(results, "select id from pub_term where id = ?", query);
      }
      return results;
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Prepares one statement per call, binds the query as its only parameter, reads every row and
   * closes the statement even when reading fails.
   */
  private void collect(List results, String sql, String query) throws SQLException {
    PreparedStatement stmt = this.conn.prepareStatement(sql);
    try {
      stmt.setString(1, query);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        results.add("term:" + rs.getString(1));
      }
    }
    finally {
      stmt.close();
    }
  }

}
