/*
 * Streams non-obsolete pub_article rows as Lucene documents. The first hasNext or next call runs
 * the query and reads one row ahead. Each next builds a document from the current row plus the
 * ArticleBean loaded for its id, then advances the cursor, so hasNext reports whether a row is
 * waiting. The result set stays open across calls, and its statement is closed once no row
 * remains.
 */
package pub.db.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.db.PubConnection;
import pub.utils.LogFactory;

public class LuceneArticleIterator implements LuceneDocumentIterator {

  /**
   * Counts the documents returned so far.
   */
  private int index = 0;
  private PubConnection conn;
  private boolean isInitialized = false;
  private PreparedStatement stmt;
  private ResultSet rs;
  private boolean hasNext;

  public LuceneArticleIterator() {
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
      this.stmt = conn.prepareStatement(
          "select id, title, abstract, authors " +
          "  from pub_article " +
          " where is_obsolete='n'");

      this.rs = stmt.executeQuery();
      // Reading the first row here is what lets hasNext answer correctly before any next call. An
      // empty result closes the statement at once.
      this.hasNext = this.rs.next();
      if (!this.hasNext) {
        this.stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean hasNext() {
    this.initializeIfNecessary();
    return this.hasNext;
  }

  /**
   * next reads the current row without checking hasNext, so callers must check hasNext first. Past
   * the last row the statement is already closed and reading the row fails.
   */
  public Document next() {
    try {
      this.initializeIfNecessary();
      ArticleBean articleBean = BeanFactory.getArticleBean(this.conn, this.rs.getString("id"));
      Document doc = new Document();
      // The Keyword fields are stored and indexed as single untokenized terms: the row id, the
      // fixed doctype "article", the accession and the title.
      doc.add(Field.Keyword("uid", this.rs.getString("id")));
      doc.add(Field.Keyword("doctype", "article"));
      doc.add(Field.Keyword("accession", articleBean.getPubAccession()));
      doc.add(Field.Keyword("name", this.rs.getString("title")));
      // The searchable text joins accession, title, abstract, authors and full text with spaces. A
      // null column appears as the text "null" through string concatenation.
      String contents =
          articleBean.getPubAccession() +
          " " +
          this.rs.getString("title") +
          " " +
          this.rs.getString("abstract") +
          " " +
          this.rs.getString("authors") +
          " " +
          articleBean.getFullText();

      // UnStored makes contents searchable while keeping it out of the stored document.
      doc.add(Field.UnStored("contents", contents));

      this.index++;

      // the statement stays open while rows remain and is closed after the last one
      this.hasNext = this.rs.next();
      if (!this.hasNext) {
        this.stmt.close();
      }

      LogFactory.getLogger(this.getClass()).
          debug("Returning lucene doc for " + articleBean.getId());

      return doc;
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

}
