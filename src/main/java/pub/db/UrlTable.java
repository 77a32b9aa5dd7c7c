package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Utility for operations on the pub_url table
  */
public class UrlTable extends GeneralDB {

  /** Create a new UrlTable to work with the specified Connection
    */
  public UrlTable(PubConnection conn) {
    super(conn, "pub_url", "id");
  }

  /** Find whether the specified URL is in the database
    *  and if so return its id. Otherwise, an empty string is
    *  returned
    */
  public String lookupUrl(String url) {
    try {
      // With limit 1, a URL stored more than once yields just one of its ids.
      String query = "select id from pub_url where url=? limit 1";
      PreparedStatement stmt = conn.prepareStatement(query);
      try {
        stmt.setString(1, url);
        ResultSet rs;
        rs = stmt.executeQuery();
        if(!rs.next()) {
          // Not found is an empty string, not null, so callers must test for "".
          return "";
        } else {
          return rs.getString(1);
        }
      } finally {
        stmt.close();
      }
    } catch(SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public String addEntry(Map entry) {
    try {
      String new_id = super.addEntry(entry);
      // Date fields are stamped on the new row only after the insert has produced its id.
      touch(new_id, "date_entered");
      touch(new_id, "date_updated");
      return new_id;
    } catch(SQLException e) {
      throw new RuntimeException(e);
    }
  }
}
