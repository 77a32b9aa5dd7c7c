/*
 * Returns the non-obsolete loci whose name equals the query, then, for integer-like queries, the
 * loci with that id. Each is returned as "locus:<id>", so a locus matched by both lookups is
 * listed twice.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class SearchAllLoci implements SearchAllI {

  private PubConnection conn;

  public SearchAllLoci(PubConnection conn) {
    this.conn = conn;
  }

  public List getResults(String query) {
      try {
          List results = new ArrayList();
          PreparedStatement stmt = this.conn.prepareStatement(
                          "select id from pub_locus  where name = ?  and is_obsolete='n'");
          ResultSet rs;
          try {
              stmt.setString(1, query);
              rs = stmt.executeQuery();
              while (rs.next()) {
                  results.add("locus:" + rs.getString(1));
              }
          }
          finally {
              stmt.close();
          }
          // The id lookup is skipped for non-integer text and has no is_obsolete filter.
          if (StringUtils.looksLikeInt(query)) {
              stmt = this.conn.prepareStatement(
                              "select id from pub_locus  where id = ?");
              try {
                  // The id is bound as a string, so the database converts it when comparing it
                  // with the id column.
                  stmt.setString(1, query);
                  rs = stmt.executeQuery();
                  while (rs.next()) {
                      results.add("locus:" + rs.getString(1));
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
