/*
 * Builds a Lucene document for each non-obsolete term in pub_term. First use loads all term rows
 * into parallel lists, building each term's searchable text up front. It then loads aliases from
 * pub_termalias into a map keyed by term id. Both statements close before iteration starts. next
 * reads the entry at index, appends that term's joined aliases and advances.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class LuceneTermIterator implements LuceneDocumentIterator {

  /**
   * index and the three lists are created only in prepareTermAttributes, so they stay null until
   * the first load. contents holds the prebuilt text for each term in the same order as ids.
   */
  private int index;
  private List ids;
  private List names;
  private List contents;
  private Map aliases;
  private PubConnection conn;
  private boolean isInitialized = false;


  public LuceneTermIterator() {
  }

  public void setConnection(PubConnection conn) {
    this.conn = conn;
  }

  private void initializeIfNecessary() {
    if (!this.isInitialized) {
      this.initialize();
      this.isInitialized = true;
    }
  }

  private void initialize() {
    // Term rows load before aliases, and next needs both.
    this.prepareTermAttributes();
    this.prepareAliasMap();
  }

  private void prepareTermAttributes() {
    try {
      PreparedStatement stmt = conn.prepareStatement(
          "select  id, name, definition,  go_external_id " +
          "from pub_term " +
          " where is_obsolete='n'");

      try {
        ResultSet rs = stmt.executeQuery();
        this.ids = new ArrayList();
        this.names = new ArrayList();
        this.contents = new ArrayList();
        this.index = 0;

        while (rs.next()) {
          // Columns are read by position in select-list order: 1 id, 2 name, 3 definition, 4
          // go_external_id. Definition and external id are turned from null into empty strings;
          // name is not.
          String id = rs.getString(1);
          String name = rs.getString(2);
          String definition = StringUtils.nullToEmptyString(rs.getString(3));
          String external_id = StringUtils.nullToEmptyString(rs.getString(4));

          this.ids.add(id);
          this.names.add(name);
          // For id 5, name "root" and an empty definition, the text is "5 term:5 root " followed
          // by a space and the external id.
          this.contents.add(
              id +
              " " +
              "term:" + id +
              " " +
              name +
              " " +
              definition +
              " " +
              external_id);


        }
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private void prepareAliasMap() {
    try {
      this.aliases = new HashMap();
      PreparedStatement stmt = conn.prepareStatement(
          "select pub_term_id, alias " +
          "from pub_termalias " +
          " where is_obsolete='n'");

      try {
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
          String term_id = rs.getString("pub_term_id");
          String alias = rs.getString("alias");
          // Aliases of one term are joined with spaces, in the order the rows arrive.
          if (this.aliases.containsKey(term_id)) {
            this.aliases.put(term_id, this.aliases.get(term_id) + " " + alias);
          }
          else {
            this.aliases.put(term_id, alias);
          }
        }
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private String getAliases(String term_id) {
    // A term with no alias gets an empty string, so contents then ends with a trailing space.
    return StringUtils.nullToEmptyString((String) this.aliases.get(term_id));
  }


  public boolean hasNext() {
    this.initializeIfNecessary();
    // index starts at 0 and grows by one per next, so this turns false once index equals the
    // number of terms.
    return this.index != this.ids.size();
  }

  /**
   * There is no bounds check here either: calling next after hasNext is false throws from the
   * list.
   */
  public Document next() {
    this.initializeIfNecessary();
    Document doc = new Document();

    String id = (String) this.ids.get(this.index);
    String name = (String) this.names.get(this.index);
    String content = (String) this.contents.get(this.index);

    doc.add(Field.Keyword("uid", id));
    doc.add(Field.Keyword("doctype", "term"));
    doc.add(Field.Keyword("accession", "term:" + id));
    doc.add(Field.Keyword("name", name));
    doc.add(Field.UnStored(
        "contents",
        content +
        " " +
        this.getAliases(id)));


    this.index++;

    return doc;
  }

}
