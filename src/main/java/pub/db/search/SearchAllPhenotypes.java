/*
 * Runs one LIKE query and gives each matching row as "phenotype:<id>" in the order the database
 * returns it.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;

/**
 * Finds non-obsolete phenotypes whose description contains the query.
 */
public class SearchAllPhenotypes implements SearchAllI {

  private PubConnection conn;

  public SearchAllPhenotypes(PubConnection conn) {
    this.conn = conn;
  }

  public List getResults(String query) {
    try {
      List results = new ArrayList();
      PreparedStatement stmt = this.conn.prepareStatement(
          "select id from pub_phenotype where phenotype like ? and is_obsolete='n'");
      try {
        // The query is not escaped, so % and _ in it act as wildcards; an empty query matches
        // every non-obsolete phenotype whose description is not null.
        stmt.setString(1, "%" + query + "%");
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
          results.add("phenotype:" + rs.getString(1));
        }
      }
      finally {
        stmt.close();
      }
      return results;
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

}
