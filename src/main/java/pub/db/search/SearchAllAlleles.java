/*
 * Finds alleles matching a query string in three ways and returns them as "allele:<id>" strings.
 * The three ways are a name substring, an exact numeric id, and an alias substring among pub_alias
 * rows tagged for pub_allele. The lists are concatenated in that order, so an allele matched in
 * more than one way appears more than once.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class SearchAllAlleles implements SearchAllI {

  private PubConnection conn;

  public SearchAllAlleles(PubConnection conn) {
    // The assert only takes effect when the JVM runs with assertions enabled.
    assert conn != null;
    this.conn = conn;
  }

  public List getResults(String query) {
    try {
      List results = new ArrayList();
      results.addAll(searchByNameContains(query));
      results.addAll(searchByIdentifier(query));
      results.addAll(searchByAlias(query));
      return results;
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private List searchByNameContains(String query) throws SQLException {
    PreparedStatement stmt = this.conn.prepareStatement(
        "select id from pub_allele " +
        "where  name like ? " +
        " and is_obsolete='n'");
    try {
      // The query is wrapped in % for substring matching. Any % or _ typed by the user also acts
      // as a LIKE wildcard, so "a_1" matches "ab1".
      stmt.setString(1, "%" + query + "%");
      ResultSet rs = stmt.executeQuery();
      return collectAlleleResults(rs);
    }
    finally {
      stmt.close();
    }
  }

  private List searchByIdentifier(String query) throws SQLException {
    // Only queries that look like positive integers reach the id lookup; others add nothing. This
    // lookup has no is_obsolete filter.
    if (StringUtils.looksLikePositiveInt(query)) {
      PreparedStatement stmt = this.conn.prepareStatement(
          "select id from pub_allele " +
          "where  id = ?");
      try {
        stmt.setInt(1, Integer.parseInt(query));
        ResultSet rs = stmt.executeQuery();
        return collectAlleleResults(rs);
      }
      finally {
        stmt.close();
      }
    }
    else {
      return new ArrayList();
    }
  }

  private List searchByAlias(String query) throws SQLException {
    PreparedStatement stmt = this.conn.prepareStatement(
        "select pub_alias.table_id " +
        "from pub_alias " +
        "where alias like ? " +
        " and pub_alias.table_name = 'pub_allele' " +
        " and pub_alias.is_obsolete = 'n'");
    try {
      stmt.setString(1, "%" + query + "%");
      return collectAlleleResults(stmt.executeQuery());
    }
    finally {
      stmt.close();
    }
  }


  /**
   * Reads the first column as an int, so a row with id 42 becomes "allele:42".
   */
  private List collectAlleleResults(ResultSet rs) throws SQLException {
    List results = new ArrayList();
    while (rs.next()) results.add("allele:" + rs.getInt(1));
    return results;
  }

}
