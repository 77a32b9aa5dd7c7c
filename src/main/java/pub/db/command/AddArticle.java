/*
 * Stores a new article and ties it to a pub reference. execute checks that a connection and a pub
 * source are present and that no article has the same PubMed id. It then inserts the pub_article
 * row, reads the generated article id and creates a pub_reference row pointing at "pub_article"
 * with that id. Finally it writes the reference id back into the article, a second write needed
 * because each row holds the other's id. The setters only store text, except setIssnNumber, which
 * queries the database and needs the connection first.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.ArticleTable;
import pub.db.PubConnection;
import pub.db.PubReferenceTable;
import pub.db.PubSourceTable;
import pub.db.RollbackException;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.StringUtils;

public class AddArticle {
   private static final Logger logger = LogFactory.getLogger(AddArticle.class);
   private String title;
   private String authors;
   private String abstractText;
   private String abstractNumber;
   private String volume;
   private String year;
   private String pageStart;
   private String issue;
   private String type;
   private String pubmedId;
   private String agricolaId;
   private String pubsourceId;
   private String updatedBy;
   private PubConnection conn;
   /**
    * Filled by execute from the generated id; null before that.
    */
   private String articleId;   
   
   public AddArticle(PubConnection conn) {
      this.conn = conn;      
   }
   
   /**
    * Leaves conn null, so setConnection must be called before setIssnNumber or execute; execute
    * rejects a missing connection.
    */
   public AddArticle() {
      
   }
   public void setConnection(PubConnection conn) {
      this.conn = conn;
   }
   
   public String getArticleId() {
      return articleId;
   }
      
   public void setTitle(String s) {
      title = s;
   }
   
   public void setAuthors(String s) {
      authors = s;
   }
   
   public void setAbstractText(String s) {
      abstractText = s;
   }
   
   public void setAbstractNumber(String s) {
      abstractNumber = s;
   }

   public void setAbstract(String s) {
    setAbstractText(s);
   }
   
   public void setVolume(String s) {
      volume = s;
   }
   
   public void setYear(String s) {
      year = s;
   }
   
   public void setPageStart(String s) {
      pageStart = s;
   }
   
   public void setIssue(String s) {
      issue = s;
   }
   
   public void setType(String s) {
      type = s;
   }
   
   public void setPubmedId(String s) {
      pubmedId = s;
   }
   
   public void setAgricolaId(String s) {
      agricolaId = s;
   }
   
   public void setPubsourceId(String s) {
      pubsourceId = s;
   }
   
   /**
    * Same as setPubsourceId.
    */
   public void setPubSourceId(String s) {
    setPubsourceId(s);
   }
   
   
   /**
    * Looks up the pub source by ISSN and uses it when one is found.
    */
   public void setIssnNumber(String issnNumber) {
    // If no pub source matches the ISSN, the pub source id keeps its previous value, which may
    // still be null and then fails in execute.
    PubSourceTable pstable = new PubSourceTable(conn);
    String pubSourceId = pstable.lookupThroughIssn(issnNumber);      

    if (!StringUtils.isEmpty(pubSourceId))
        setPubSourceId(pubSourceId);
      
   }
   public void setUpdatedBy(String s) {
      updatedBy = s;
   }
   
   /**
    * The steps must run in this order: the article id read by initializeInsertId is needed to
    * create the pub reference, and that reference id is then written into the new row. SQL errors
    * are wrapped in RuntimeException.
    */
   public void execute() {
      try {
         checkValidState();
      
         doInsertion();
      
         initializeInsertId();
         
         String pub_reference_id = addToPubReference();
         patchUpPubReferenceId(pub_reference_id);
      }
      catch (SQLException e) {
         throw new RuntimeException(e);
      }
   }

   private void checkValidState() {
      if (conn == null) {
         throw new RollbackException("conn == null");
      }
      
      if (pubsourceId == null) {
          throw new RollbackException("pubSourceId null");
      
      }
      
      ArticleTable table = new ArticleTable(conn);
      // The PubMed check applies only when a PubMed id is given, so articles without one are never
      // treated as duplicates.
      if (StringUtils.isNotEmpty(pubmedId) && 
            !StringUtils.isEmpty(table.getArticleIdFromPubmedId(pubmedId))) {
         throw new RollbackException("duplicate pubmed id " + pubmedId);
      }
   }

   private void patchUpPubReferenceId(String pub_reference_id) throws SQLException {
      PreparedStatement stmt = conn.prepareStatement("update pub_article set pub_reference_id = ? where id = ?");
      try {
         stmt.setString(1, pub_reference_id);
         stmt.setString(2, articleId);
         stmt.executeUpdate();
      }
      finally {
         stmt.close();
      }
   }

   /**
    * The parameters follow the column list, so abstract_number goes last at index 13 even though
    * abstract is third; the database sets both dates to today.
    */
   private void doInsertion() throws SQLException {
      String query =      
         "insert into pub_article " +   
         " (title, " +
         "  authors, " +
         "  abstract, " +
         "  volume, " +
         "  year, " +
     "  page_start, " +
         "  issue, " +
         "  type, " +
         "  pubmed_id, " +
     "  agricola_id, " +
     "  updated_by, " +
     " pub_source_id, " + 
     "  abstract_number, " +      
         "  date_updated, " +
         "  date_entered) " +
     "values (?, ?, ?, ?, " +
     " ?, ?, ?, ?, ?, ?, ?, ?," +
     "?, CURDATE(), CURDATE())";
      
    
      PreparedStatement stmt = conn.prepareStatement(query);
      try {      
      stmt.setString(1, title);
      stmt.setString(2, authors);
      stmt.setString(3, abstractText);
      stmt.setString(4, volume);
      stmt.setString(5, year);
      stmt.setString(6, pageStart);
      stmt.setString(7, issue);
      stmt.setString(8, type);
      stmt.setString(9, pubmedId);
      stmt.setString(10, agricolaId);
      stmt.setString(11, updatedBy);
      stmt.setString(12, pubsourceId);
      stmt.setString(13, abstractNumber);
                 
      stmt.executeUpdate();
      
      logger.debug("updatedBy == " + updatedBy);
      }
      finally {
         stmt.close();
      }      
   }

   private void initializeInsertId() throws SQLException {
      // Reads the id generated by the insert just made on this connection, so it must run right
      // after doInsertion.
      PreparedStatement stmt = conn.prepareStatement("select last_insert_id() from pub_article limit 1");
      try {
         ResultSet rs = stmt.executeQuery();

        if (rs.next()) {
            articleId = rs.getString(1);
         } else {
            throw new RuntimeException("unable to get last insert id");
         }
      }
      finally {
         stmt.close();         
      }
   }

   private String addToPubReference() throws SQLException {
      PubReferenceTable pub_reference_table = new PubReferenceTable(conn);
      return pub_reference_table.addPubReference("pub_article", articleId);
   }
   
   

   /**
    * Shows only title, authors and pub source id, with no separator between the title and
    * "authors".
    */
   public String toString() {
     return "title:" + title + "authors: " + authors + " pubsourceis :" + pubsourceId;
   }
   
}
