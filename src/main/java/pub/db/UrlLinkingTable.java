package pub.db;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** Utility for working with the pub_urllinking table
  */
public class UrlLinkingTable extends GeneralDB {

  /** Create a UrlLinkingTable object
    */
  public UrlLinkingTable(PubConnection conn) {
    super(conn, "pub_urllinking", "id");
  }

  /** Link a URL to a pub_communication record. A single entry in the
    * pub_urllinking table links the pub_communicationreference record
    * to the pub_url record. As the pub_urllinking record is created,
    * the date_entered and date_updated fields are set.
    *
    * @param pub_communication_id id field in the pub_communication table
    * which we wish to link to the url
    * @param url_id The id field of the pub_url record which is to be linked
    * @param user_id The id of the user
    * @return The id of the new pub_urllinking record
    * @pre url_id != "" && is in pub_url.id
    * @pre user_id != "" && is in pub_user.id
    * @pre pub_communication_id != "" && is in pub_communicationreference.table_id
    */
  public String linkUrlWithCommunication(String pub_communication_id, String url_id, String user_id) {
    Map linkmap = new HashMap();
    // The link names its target by table name plus id rather than by a single foreign key.
    linkmap.put("table_name", "pub_communicationreference");
    linkmap.put("table_id", pub_communication_id);
    linkmap.put("pub_url_id", url_id);
    linkmap.put("entered_by", user_id);
    // The same user is recorded as both creator and last updater of the new row.
    linkmap.put("updated_by", user_id);
    return addEntry(linkmap);
  }

  public String addEntry(Map entry) {
    try {
      String new_id = super.addEntry(entry);
      // Both date fields are set after the insert, by touching the new row in two separate
      // statements. A SQLException from any step is rethrown unchecked.
      touch(new_id, "date_updated");
      touch(new_id, "date_entered");
      return new_id;
    } catch(SQLException e) {
      throw new RuntimeException(e);
    }
  }
}
