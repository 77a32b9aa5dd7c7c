/*
 * Produces one Lucene document per non-obsolete gene in pub_gene. On first use it reads every gene
 * into three parallel lists and every non-obsolete alias into a map from gene id to joined
 * aliases, closing both statements. Later calls only walk the lists by index. The connection must
 * be set before the first hasNext, next or getAliases call, since any of them triggers the load.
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

public class LuceneGeneIterator implements LuceneDocumentIterator {

  /**
   * ids, names and summaries are parallel: position i in each list belongs to the same gene row.
   */
  private List ids = new ArrayList();
  private List names = new ArrayList();
  private List summaries = new ArrayList();
  private int index = 0;
  /**
   * Maps a gene id to its aliases joined by spaces. For example, rows (7,"A1") and (7,"B2") give
   * "A1 B2".
   */
  private Map aliases;
  private PubConnection conn;
  private boolean isInitialized = false;

  public LuceneGeneIterator() {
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
    try {
      PreparedStatement stmt = conn.prepareStatement(
              "select id, name, summary " +
              " from pub_gene where is_obsolete='n'");
      ResultSet rs;

      try {
        rs = stmt.executeQuery();
        while (rs.next()) {
          this.ids.add(rs.getString("id"));
          this.names.add(rs.getString("name"));
          this.summaries.add(rs.getString("summary"));
        }
      }
      finally {
        stmt.close();
      }

      // aliases denormalized into a map
      this.aliases = new HashMap();
      stmt = conn.prepareStatement("select pub_gene_id, alias from pub_genealias  where is_obsolete='n'");
      try {
        rs = stmt.executeQuery();
        while (rs.next()) {
          String id = rs.getString("pub_gene_id");
          String alias = rs.getString("alias");
          // The order of the joined aliases follows the order of the returned rows, which the
          // query does not fix.
          if (aliases.containsKey(id)) {
            this.aliases.put(id, this.aliases.get(id) + " " + alias);
          }
          else {
            this.aliases.put(id, alias);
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

  public boolean hasNext() {
    this.initializeIfNecessary();
    // An empty gene table makes this false on the first call.
    return this.index < this.ids.size();
  }

  public String getAliases(String id) {
    this.initializeIfNecessary();
    // A gene with no alias row gets an empty string rather than null.
    return StringUtils.nullToEmptyString((String) this.aliases.get(id));
  }

  /**
   * There is no bounds check: calling next past the end throws IndexOutOfBoundsException from the
   * list.
   */
  public Document next() {
    this.initializeIfNecessary();
    Document doc = new Document();


    String id = (String) this.ids.get(this.index);
    String name = (String) this.names.get(this.index);
    String summary = (String) this.summaries.get(this.index);

    doc.add(Field.Keyword("uid", id));
    doc.add(Field.Keyword("doctype", "gene"));
    doc.add(Field.Keyword("accession", "gene:" + id));
    doc.add(Field.Keyword("name", name));
    // For gene 12 named "X", contents is "X gene:12 ", then the summary, a space and the aliases.
    // A null summary appears as the text "null".
    doc.add(Field.UnStored(
        "contents",
        name +
        " " +
        "gene:" + id +
        " " +
        summary +
        " " +
        this.getAliases(id)));

    index++;

    return doc;
  }

}
