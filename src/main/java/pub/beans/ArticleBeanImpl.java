/*
 * Stands for one pub_article row by id and reads each column lazily with its own query, caching
 * values in cachedValues so that each column is fetched once. Source fields come from a join to
 * pub_source and reference ids from pub_reference. Hits and related articles are built into beans
 * through BeanFactory. The connection passed in is kept for every later query, so it must stay
 * usable for the bean's lifetime. PDF links prefer a local file named after the id in the
 * configured directory and fall back to the stored link column.
 */
package pub.beans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import pub.db.PubConnection;
import pub.utils.ListUtils;
import pub.utils.MedlineMap;
import pub.utils.PubProperties;
import pub.utils.StringUtils;

public class ArticleBeanImpl implements ArticleBean {
  private int _id;
  private PubConnection conn;
  
  /**
   * Maps column name to string value, filled only by lookupAttribute; a null column or a missing
   * row is stored as "". Source and reference lookups are not cached and query every time.
   */
  private Map cachedValues; 
  
  public ArticleBeanImpl(int article_id, PubConnection conn) {
    _id =  article_id;
    this.conn = conn;
    this.cachedValues = new HashMap();
  }
  
  public String getName() {
    return getTitle();
  }
  
  public String getPubAccession() {
    // For id 12 this gives "article:12", the prefix that AnnotationListBean recognises.
    return "article:" + getId();
  }
  
  public void store(PubConnection conn) {}
  
  public boolean isNull() {
    // Always false, even when no row has this id; in that case the fields simply read as "".
    return false;
  }
  
  public int getId() {
    return _id;
  }
  
  public String getArticle_id() {
    return "" + _id;
  }
  
  public String getAbstract() {
    // getAbstract and getArticle_abstract read the same cached column.
    return lookupAttribute("abstract");
  }

  public String getPublication_id() {
    return lookupAttribute("tair_publication_id");
  }

  public String getPubReferenceId() {
    return getPub_reference_id();
  }

  public String getPub_reference_id() {
    try {
      String query = "select id from pub_reference " + 
        " where table_id = ? and table_name = 'pub_article' ";
      PreparedStatement stmt = conn.prepareStatement(query);
      try { 
        stmt.setInt(1, _id);
        ResultSet rs = stmt.executeQuery();
        // Gives "" when the article has no pub_reference row; if there are several rows, only the
        // first is used.
        if (!rs.next()) return ""; 
        return rs.getString(1);
      }
      finally { stmt.close(); }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public String getTair_reference_id() {
    try {
      String query = "select tair_reference_id from pub_reference " + 
        " where table_id = ? and table_name = 'pub_article' ";
      PreparedStatement stmt = conn.prepareStatement(query);
      try { 
        stmt.setInt(1, _id);
        ResultSet rs = stmt.executeQuery();
        if (!rs.next()) return ""; 
        return rs.getString(1);
      }
      finally { stmt.close(); }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public String getTitle() {
    return lookupAttribute("title");
  }

  public String getShortTitle() {
    // Titles of 20 characters or more are cut to the first 20 plus "...", so a 25-character title
    // becomes 23 characters; a 19-character title is returned whole.
    int THRESHOLD = 20;
    if (getTitle().length() < THRESHOLD) return getTitle();
    return getTitle().substring(0, THRESHOLD) + "...";
  } 

  public String getAuthors() {
    return lookupAttribute("authors");
  }

  public String getYear() {
    return lookupAttribute("year");
  }

  public String getIssue() {
    return lookupAttribute("issue");
  }

  public String getVolume() {
    return lookupAttribute("volume");
  }

  public String getMedline_id() {
    return lookupAttribute("medline_id");
  }

  public String getBiosis_id() {
    return lookupAttribute("biosis_id");
  }

  public String getAgricola_id() {
    return lookupAttribute("agricola_id");
  }

  public String getPubmed_id() {
    return lookupAttribute("pubmed_id");
  }
  
  public String getPubmed_central_id() {
    return lookupAttribute("pubmed_central_id");
  }

  public String getPage_start() {
    return lookupAttribute("page_start");
  }

  public String getArticle_abstract() {
    return lookupAttribute("abstract");
  }

  public String getIs_peer_reviewed() {
    return lookupAttribute("is_peer_reviewed");
  }

  public String getIs_print_reference() {
    return lookupAttribute("is_print_reference");
  }

  public String getIs_electronic_reference() {
    return lookupAttribute("is_electronic_reference");
  }

  public String getArticle_type() {
    return lookupAttribute("type");
  }

  public String getPdfLink( HttpServletRequest request) {
    String basename = getArticle_id() + ".pdf";
    // For id 123 this checks <pdf dir>/123.pdf and, if it exists, returns "<context
    // path>/pdfs/123.pdf"; otherwise it returns the stored link column, possibly "".
    if (new File( PubProperties.getPdfDocumentDirectory() + File.separator + basename).exists()) return  
      StringUtils.getBaseContextPath(request) + "/pdfs/" + basename;
    return lookupAttribute("link");
  }

  public boolean hasPdfLink() {
    String basename = getArticle_id() + ".pdf";
    // Makes the same file check as getPdfLink, so the two agree on whether a link exists.
    if (new File( PubProperties.getPdfDocumentDirectory() + File.separator + basename).exists()) return true;
    return StringUtils.isNotEmpty(lookupAttribute("link"));
  }

  public String getReplaced_by() {
    return lookupAttribute("replaced_by");
  }

  public String getRef_text() {
    return lookupAttribute("ref_text");
  }

  public String getIs_local_hard() {
    return lookupAttribute("is_local_hard");
  }

  public String getIs_downloaded() {
    return lookupAttribute("is_downloaded");
  }

  public String getIs_scanned() {
    return lookupAttribute("is_scanned");
  }

  public String getScanned_date() {
    return lookupAttribute("scanned_date");
  }

  public String getScanned_by() {
    return lookupAttribute("scanned_by");
  }

  public boolean isObsolete() {
    // Case-insensitive, so "Y" and "y" both count; anything else, including "", means not
    // obsolete.
    return "y".equalsIgnoreCase( getIs_obsolete() );
  }
  
  public String getIs_obsolete() {
    return lookupAttribute("is_obsolete");
  }

  public String getDate_entered() {
    return lookupAttribute("date_entered");
  }

  /**
   * Reads extracted text from cache/123.pdf.txt under the PDF directory for id 123; "" when
   * there is no such file. Another IOException is returned as message text rather than thrown.
   */
  public String getFullText() {
    try {
      BufferedReader in = new BufferedReader( new FileReader(PubProperties.getPdfDocumentDirectory() +
        "/cache/" + getArticle_id() + ".pdf.txt"));
      try {
        StringBuffer buffer = new StringBuffer();
        int ch;
        while ( (ch = in.read()) != -1) buffer.append((char) ch);
        return buffer.toString();
      }
      finally { in.close(); }
    }            
    catch (FileNotFoundException e) {
      return "";
    }
    catch (IOException e) {
      return "Full text retrieval failed due to IOException: " + e;
    }
  }

  public UserBean getUpdatedByBean() {
    // An empty updated_by column passes "" to the factory as the key.
    return BeanFactory.getUserBean(conn, lookupAttribute("updated_by"));
  }

  public List getHits() {
    List hit_beans = new ArrayList();
    try {
      // Only hits whose is_obsolete is exactly 'n' are returned; getHit_term_ids also accepts null
      // and 'm'.
      String query = "select pub_hit.id from pub_hit " +
          " where pub_hit.pub_article_id = ? and pub_hit.is_obsolete='n'" ;
        PreparedStatement stmt = conn.prepareStatement(query);
        try {
          stmt.setInt(1, _id);
          ResultSet rs = stmt.executeQuery();
          while ( rs.next() ) {
            hit_beans.add( BeanFactory.getHitBean(conn, rs.getString(1) ) );
          }
          return hit_beans;
        }
        finally { stmt.close(); }
      }
      catch (SQLException e) {
        throw new RuntimeException(e);
      }
  }

  public List getHitNames() {
    try {
      String query = "select pub_term.name from pub_hit, pub_term " +
        " where pub_hit.pub_article_id = ? and pub_hit.is_obsolete='n' " + 
        " and pub_hit.pub_term_id = pub_term.id " ;
      PreparedStatement stmt = conn.prepareStatement(query);
      try { 
        stmt.setInt(1, _id);
        // The result set is consumed inside the try, before finally closes the statement.
        return ListUtils.selectcol( stmt.executeQuery());
      }
        finally { stmt.close(); }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public List getRelatedArticleBeans() {
    try {
      List articleBeans = new ArrayList();
      // Follows pub_reference_reference from this article's reference (the subject) to object
      // references that point at articles, and returns those article ids.
      PreparedStatement stmt = conn.prepareStatement( 
        "select pub_reference.table_id " + 
        " from pub_reference, pub_reference_reference " +
        " where " + 
        " pub_reference_reference.subject_pub_reference_id = ?" + 
        " and pub_reference_reference.object_pub_reference_id " + 
        " =  pub_reference.id " +
        " and pub_reference.table_name='pub_article' ");
      try { 
        // An article without a reference binds "" here and gets an empty list.
        stmt.setString(1, getPubReferenceId());
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
          articleBeans.add(BeanFactory.getArticleBean(conn, rs.getString(1)));
        }
        return articleBeans;
      }
      finally { stmt.close(); }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public List getHit_term_ids() {
    try {
      List hits = new ArrayList();
      // distinct collapses several hits on the same term into one id; a null obsolete flag on
      // either table counts as current.
      String query = "select distinct pub_term.id from pub_hit, pub_term " +
        " where pub_article_id = ? and pub_term.id=pub_hit.pub_term_id " + 
        " and (pub_hit.is_obsolete is null or pub_hit.is_obsolete in ('n', 'm'))" +   
        " and (pub_term.is_obsolete is null or pub_term.is_obsolete='n') ";
      PreparedStatement stmt = conn.prepareStatement(query);
      try { 
        stmt.setInt(1, _id);
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
          hits.add(rs.getString(1));
        }
        return hits;
      }
      finally { stmt.close(); }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }
  
  public String getPub_source_id() {
    return lookupAttribute("pub_source_id");
  }
  
  public String getPub_source_name() {
    return lookupPubsourceAttribute("name");
  }
  
  public PubSourceBean getPubSourceBean() {
    // Resolves the source through BeanFactory using the cached pub_source_id, which is "" when
    // absent.
    return BeanFactory.getPubSourceBean(conn, getPub_source_id());
  }
  
  public String getPub_source_type() {
    return lookupPubsourceAttribute("type");
  }

  public String getPublisher() {
    return lookupPubsourceAttribute("publisher");
  }
  
  public String getEditors() {
    return lookupPubsourceAttribute("editors");
  }

  public String getIsbn_number() {
    return lookupPubsourceAttribute("isbn_number");
  }
  
  public String getIssn_number() {
    return lookupPubsourceAttribute("issn_number"); 
  }

  private String lookupPubsourceAttribute(String attr) {
    try {
      // The column name is spliced into the SQL; every caller shown passes a fixed literal.
      String query = 
        " SELECT pub_source." + attr  +
        " FROM pub_source, pub_article " +
        " WHERE pub_article.id = ?  " + 
        " AND pub_article.pub_source_id = pub_source.id ";
      PreparedStatement stmt = conn.prepareStatement(query);
      try { 
        stmt.setInt(1, _id);
        ResultSet rs = stmt.executeQuery();
        // A missing article, a missing linked source and a null column all give "".
        if (!rs.next()) return "";
        if (rs.getString(1) == null) return "";
        return rs.getString(1);
      }
      finally { stmt.close(); }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }
  
  private String lookupAttribute(String attr) {
    // On a cache hit the value returns without a query, and a cached "" returns the same way.
    if (cachedValues.containsKey(attr)) return  (String) cachedValues.get(attr);
    
    try {
      String query = "SELECT " + attr + " FROM pub_article " +
        " WHERE id = ? ";
      PreparedStatement stmt = conn.prepareStatement(query);
      try { 
        stmt.setInt(1, _id);
        ResultSet rs = stmt.executeQuery();
        // A missing row or a null column caches "", so the query is not repeated.
        if (!rs.next() || rs.getString(1)==null ) { 
          cachedValues.put(attr, "" );
          return "";
        }
        cachedValues.put(attr, rs.getString(1));
        return rs.getString(1);
      }
      finally { stmt.close(); }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean equals(Object obj) {
    try {
      ArticleBean other = (ArticleBean) obj;
      // Compares ids across any ArticleBean implementation; any other type falls to the
      // ClassCastException path.
      return other.getId() == getId();
    }
    catch (ClassCastException e) {
      return false;
    }
  }

  public int hashCode() {
    return getId();
  }

  public String toString()  {
    // On first use this runs the title query.
    return getTitle() + " [" + getId() + "]";
  }
  
  public MedlineMap getMedlineMap() {
    // Fills four keys: TI for the title, PG for the start page, IS for the ISSN and PUB_ID for the
    // id.
    MedlineMap result = new MedlineMap();
    result.set("TI", getTitle());
    result.set("PG", getPage_start());
    result.set("IS", getIssn_number());
    result.set("PUB_ID", "" + getId());
    return result;
  }
}
