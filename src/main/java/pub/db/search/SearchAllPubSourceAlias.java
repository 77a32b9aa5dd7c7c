/*
 * Joins each alias to its source so both can be filtered on is_obsolete, orders the rows by alias
 * text and gives each as "pubsource:<id>", with the ids taken from pub_sourcealias.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;

/**
 * Finds the non-obsolete publication sources that have a current alias containing the query;
 * a source with several such aliases appears once for each.
 */
public class SearchAllPubSourceAlias implements SearchAllI {

  private PubConnection conn;

  public SearchAllPubSourceAlias(PubConnection conn) {
    this.conn = conn;
  }

  public List getResults(String query) {
    try {
      List results = new ArrayList();
      PreparedStatement stmt = this.conn.prepareStatement(
          "select pub_sourcealias.pub_source_id from pub_sourcealias, pub_source " +
          " where pub_sourcealias.alias like ? and pub_sourcealias.is_obsolete='n' " +
          " and pub_source.id = pub_sourcealias.pub_source_id and pub_source.is_obsolete='n' " +
          " order by pub_sourcealias.alias");
      try {
        // Contains-matching: the query is wrapped in % and not escaped, so % and _ in it act as
        // wildcards.
        stmt.setString(1, "%" + query + "%");
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
          results.add("pubsource:" + rs.getString(1));
        }
      }
      finally {
        stmt.close();
      }
      return results;
    }
    catch (SQLException e) {
      // Failures reach the caller unchecked, as a RuntimeException around the SQLException.
      throw new RuntimeException(e);
    }
  }

}
