/*
 * Parses a PubMed XML stream with SAX and stores each parsed article as a new database row through
 * AddArticle. loadArticles builds a fresh parser, handler and table helpers on the set connection,
 * then registers this object so the handler calls articleParsed once per article while parse runs.
 * For each article a source id is resolved, a missing source is optionally inserted, an article
 * already known by PubMed id is skipped, and the new article id is recorded. Callers set the
 * connection and reader before loadArticles and read getArticlesLoaded afterwards.
 */
package pub.db.command;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import pub.db.ArticleTable;
import pub.db.PubConnection;
import pub.db.PubSourceTable;
import pub.utils.LogFactory;
import pub.utils.PubMedParsedListener;
import pub.utils.PubMedSaxHandler;
import pub.utils.StringUtils;
import pub.utils.XmlUtils;
import pub.xml.PubMedArticle;

public class BulkArticleLoader implements PubMedParsedListener{
  private Reader reader = null;
  private PubConnection conn = null;
  private XMLReader parser = null;
  private PubMedSaxHandler handler = null;
 
  private boolean shouldAddSources = false;
  private ArticleTable articleTable = null;
  private PubSourceTable pubSourceTable = null;
  private String updatedBy = null;
  /**
   * Filled only by articleParsed and never cleared, so ids from repeated loadArticles calls
   * accumulate here.
   */
  private List articlesAdded = new ArrayList();
  
  public BulkArticleLoader(){}
  
  public void setConnection(PubConnection conn){
    this.conn = conn;
  }
  
  public void setShouldAddSources(boolean value){
    this.shouldAddSources = value;
  }
  
  public void setUpdatedBy(String updatedBy){
    this.updatedBy = updatedBy;
  }
   
  public void setReader(Reader reader){
    this.reader = reader;
  }
  
  
  public void loadArticles() throws IOException, SAXException{    
    initializeOtherState();
    LogFactory.getLogger(this.getClass()).debug
      ("Now parsing " + reader);    
    // Parsing is synchronous: every articleParsed callback, including its database inserts,
    // finishes before parse returns.
    parser.parse(new InputSource(reader));
    LogFactory.getLogger(this.getClass()).debug("Parsing complete");
  }
  
  public List getArticlesLoaded(){
    return Collections.unmodifiableList(this.articlesAdded);
  }
    
    
  /**
   * The table helpers are built from conn here, so setConnection must come before loadArticles.
   */
  private void initializeOtherState() throws SAXException{
    parser = XmlUtils.constructSaxParser();
    handler = new PubMedSaxHandler();
    articleTable = new ArticleTable(conn);
    pubSourceTable = new PubSourceTable(conn);
    parser.setContentHandler(handler);
    handler.addArticleParsedListener(this);
    LogFactory.getLogger(this.getClass()).debug("bulk article loader initialized");
  }
  
  
  public void articleParsed(PubMedArticle article) {
    LogFactory.getLogger(this.getClass()).debug
      ("bulk article loader processing" + article);
    // Returns before any insert when no source is found and sources may not be added.
    if (searchForPubsourceId(article) == null){
      if (!shouldAddSources){
        LogFactory.getLogger(this.getClass()).info
          ("article " + article +
           " skipped because we can't attach it to a Source");
        return;
      } else {
        insertPubsource(article); 
      }
    }
    // Searched again so that a source inserted just above is found by its name or ISSN; when the
    // article has neither, the lookup still gives null and the article is stored with a null
    // source id.
    String pubsourceId = searchForPubsourceId(article);
    
    // Runs after any source insertion, so a newly inserted source remains even when the article is
    // then skipped.
    if (duplicateArticleFound(article)){
      LogFactory.getLogger(this.getClass()).info
        ("article " + article + 
         " skipped because it already exists in the database");
      return;
    }
    //Insert this article
    AddArticle cmd = new AddArticle(conn);
    cmd.setTitle(article.getTitle());
    cmd.setAuthors(StringUtils.join(", ",article.getAuthors()));
    cmd.setAbstractText(article.getAbstractText());
    cmd.setAbstractNumber(article.getAbstractNumber());
    cmd.setVolume(article.getVolume());
    cmd.setYear(article.getYear());
    cmd.setPageStart(article.getPageStart());
    cmd.setIssue(article.getIssue());
    cmd.setType(translatePublicationType(article));
    cmd.setPubmedId(article.getPubmedId());
    cmd.setPubsourceId(pubsourceId);
    cmd.setUpdatedBy(updatedBy);
    
    cmd.execute();
    this.articlesAdded.add(cmd.getArticleId());
    LogFactory.getLogger(this.getClass()).info
          ("article " + article + " inserted");
  }
  
  /**
   * Checks run in order and the first match wins: "Journal Article" gives research_article,
   * "Technical Report" gives research_article and "Review" gives review, but "Review Article"
   * contains "article" and becomes research_article; null or anything else gives unknown.
   */
  private String translatePublicationType(PubMedArticle article){
    String ptype = article.getPublicationType();
    if (ptype == null) {
      return "unknown";
    } else if (ptype.equalsIgnoreCase("abstract")){
      return "abstract";
    } else if (StringUtils.isSubstringOf("article",ptype.toLowerCase())){
      return "research_article";
    } else if (ptype.equalsIgnoreCase("technical report")){
      return "research_article";
    } else if (StringUtils.isSubstringOf("review",ptype.toLowerCase())){
      return "review";
    } else {
      return "unknown";
    }
  }
  
  /**
   * Prefers an id carried by the article, then a lookup by source name, then a lookup by ISSN; an
   * empty lookup result falls through to the next step.
   */
  private String searchForPubsourceId(PubMedArticle article){
    if (StringUtils.isNotEmpty(article.getPubSourceId())) {
      return article.getPubSourceId();
    }
    String pub_source_id = null;
    if (StringUtils.isNotEmpty(article.getPubSourceName())){
      pub_source_id = pubSourceTable.lookup(article.getPubSourceName());
      if (StringUtils.isNotEmpty(pub_source_id)){
        return pub_source_id;
      }
    }
    if (StringUtils.isNotEmpty(article.getIssn())){
      pub_source_id = pubSourceTable.lookupThroughIssn(article.getIssn());
      if (StringUtils.isNotEmpty(pub_source_id)){
        return pub_source_id;
      }
    }
    return null;
  }
  
  private void insertPubsource(PubMedArticle article){
    LogFactory.getLogger(this.getClass()).info
      ("inserting pubsource with ISSN == " + article.getIssn());
    AddPubSource cmd = new AddPubSource();
    cmd.setConnection(conn);
    cmd.setIssn(article.getIssn());
    cmd.setUpdatedBy(this.updatedBy);
    if (StringUtils.isNotEmpty(article.getPubSourceName())) {
      cmd.setName(article.getPubSourceName());
    } else {
      // Without a name, the ISSN is built into a placeholder name; the later ISSN lookup is what
      // finds this row again.
      cmd.setName("Unknown Pubsource with ISSN == " + article.getIssn());
    }
    cmd.execute();
  }
  
  /**
   * An article with an empty PubMed id is never counted as a duplicate.
   */
  private boolean duplicateArticleFound(PubMedArticle article){
    if (StringUtils.isNotEmpty(article.getPubmedId()) && 
        StringUtils.isNotEmpty
        (articleTable.getArticleIdFromPubmedId(article.getPubmedId()))){
      return true;
    } else {
      return false;
    }
  }
}
