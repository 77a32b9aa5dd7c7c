/*
 * Matches genes by exact name, then by exact non-obsolete alias, then by exact id for integer-like
 * queries. Each hit is returned as "gene:<id>" in that order. A gene found by several lookups
 * appears once per lookup.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class SearchAllGenes implements SearchAllI {

  private PubConnection conn;

  public SearchAllGenes(PubConnection conn) {
    this.conn = conn;
  }

  public List getResults(String query) {
    try {
      List results = new ArrayList();

      PreparedStatement stmt = this.conn.prepareStatement(
        "select id from pub_gene where  name = ? and is_obsolete='n'");

      ResultSet rs;

      try {
        stmt.setString(1, query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          results.add("gene:" + rs.getString(1));
        }
      }
      finally {
        stmt.close();
      }


      // stmt and rs are reused after the first statement has closed. The alias is compared with
      // the query exactly as given, with no case change here.
      stmt = this.conn.prepareStatement(
          "select pub_gene_id from pub_genealias where  alias = ? and is_obsolete='n'");
      try {
        stmt.setString(1, query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          results.add("gene:" + rs.getString(1));
        }
      }
      finally {
        stmt.close();
      }


      // Unlike the name and alias lookups, the id lookup has no is_obsolete filter.
      if (StringUtils.looksLikeInt(query)) {
        stmt = this.conn.prepareStatement(
                "select id from pub_gene where  id = ? ");

        try {
          stmt.setString(1, query);
          rs = stmt.executeQuery();
          while (rs.next()) {
            results.add("gene:" + rs.getString(1));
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
