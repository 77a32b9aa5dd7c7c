/*
 * Wraps one pub_source row together with the connection it came from. Column values sit in a
 * copied attribute map read by plain getters. Aliases, alias ids, articles and the year range are
 * queried fresh on each call, using the row's "id" column from getPub_source_id. Those query
 * methods need the connection that only the two-arg constructor sets. getLuceneDocument turns the
 * bean into a search document keyed by that id, and toString runs the alias and article queries to
 * report counts.
 */
package pub.beans;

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
import pub.db.RollbackException;
import pub.utils.StringUtils;

public class PubSourceBean implements PubBeanI {

  protected HashMap attributes;
  protected PubConnection conn;
  
  public PubSourceBean () {
    this.attributes = new HashMap();
  }

  public PubSourceBean ( Map attributes, PubConnection conn ) {
	this.conn = conn;
	this.attributes = new HashMap();
    this.attributes.putAll( attributes );
  }

  public void store(PubConnection conn) {
      return;
  }

  /**
   * Loads a full alias bean through BeanFactory for each non-obsolete alias row, one lookup per
   * id. getAlias_ids runs the same query but keeps only the ids. SQL errors in both surface as
   * RollbackException.
   */
  public List getAliases() {
      try {
	  String query = "select id from pub_sourcealias  where pub_source_id=? and is_obsolete='n' ";
	  PreparedStatement stmt = conn.prepareStatement(query);
	  try {
	      stmt.setString(1,getPub_source_id());
	      List aliases = new ArrayList();
	      ResultSet rs = stmt.executeQuery();
	      while ( rs.next() ) {
		  aliases.add(BeanFactory.getPubSourceAliasBean(conn,rs.getString(1)));
	      }
	      return aliases;
	  } finally {
	      stmt.close();
	  }
      } catch (SQLException e) {
	  throw new RollbackException(e);
      }
  }

  public List getAlias_ids() {
      try {
	  String query = "select id from pub_sourcealias  where pub_source_id=? and is_obsolete='n'";
	  PreparedStatement stmt = conn.prepareStatement(query);
	  try {
	      stmt.setString(1,getPub_source_id());
	      List aliases = new ArrayList();
	      ResultSet rs = stmt.executeQuery();
	      while ( rs.next() ) {
		  aliases.add(rs.getString(1));
	      }
	      return aliases;
	  } finally {
	      stmt.close();
	  }
      } catch (SQLException e) {
	  throw new RollbackException(e);
      }
  }

  /**
   * An aggregate query without grouping returns one row even with no articles. In that case min
   * and max come back null, isEmpty maps each to "?", and the result is "?--?". With articles from
   * 1998 to 2004 the result is "1998--2004". SQL errors here become a plain RuntimeException,
   * unlike in the alias queries.
   */
  public String getYearRange () {
    try {
	String query  = "select min(pub_article.year), max(pub_article.year)  from pub_article where pub_article.pub_source_id = ?";

    PreparedStatement stmt = conn.prepareStatement(query);
    try {
	stmt.setString(1,getPub_source_id());
	ResultSet rs = stmt.executeQuery();
	if ( ! rs.next() ) return "?--?";
	String min = rs.getString(1);
	String max = rs.getString(2);
	if ( StringUtils.isEmpty(min) ) min = "?";
	if ( StringUtils.isEmpty(max) ) max = "?";
	return min + "--" + max;
    } finally {
	stmt.close();
    }
    } catch (SQLException e) {
	throw new RuntimeException(e);
    }
  }

  /**
   * Returns one ArticleBean per non-obsolete article of this source, each fetched separately
   * through BeanFactory.
   */
  public List getArticleBeans ()  {
      try {
	  String query =  "select id from pub_article  where pub_source_id=? and  is_obsolete='n'" ;
	  PreparedStatement stmt = conn.prepareStatement(query);
	  try {
	      stmt.setString(1,getPub_source_id());
	      List articles = new ArrayList();
	      ResultSet rs = stmt.executeQuery();
	      while ( rs.next() ) {
		  articles.add(BeanFactory.getArticleBean(conn,rs.getString(1)));
	      }
	      return articles;
	  } finally {
	      stmt.close();
	  }
      } catch (SQLException e) {
	  throw new RuntimeException(e);
      }
  }

  public boolean isNull() {
      return false;
  }

  public String getDate_entered () {
      return (String) attributes.get("date_entered");
  }
  public String getEditors () {
      return (String) attributes.get("editors");
  }
  public String getIsbn_number () {
      return (String) attributes.get("isbn_number");
  }
  public String getTair_pub_source_id () {
      return (String) attributes.get("tair_pub_source_id");
  }
  public String getDate_updated () {
      return (String) attributes.get("date_updated");
  }
  public String getUpdated_by () {
      return (String) attributes.get("updated_by");
  }
  public String getName () {
      return (String) attributes.get("name");
  }
  public String getPublisher () {
      return (String) attributes.get("publisher");
  }
  public String getPub_source_id () {
      return (String) attributes.get("id");
  }
  public String getIs_obsolete () {
      // A blank or whitespace-only value reads as "n", so isObsolete treats it as not obsolete.
      if ( ((String) attributes.get("is_obsolete")).trim().length() == 0 ) {
	  return "n";
      }
      return (String) attributes.get("is_obsolete");
  }
  public String getReplaced_by () {
      return (String) attributes.get("replaced_by");
  }

  public String getIssn_number () {
      return (String) attributes.get("issn_number");
  }
  public String getEssn_number () {
      return (String) attributes.get("essn_number");
  }
  public String getType () {
      return (String) attributes.get("type");
  }

  public String getPubAccession() {
      return "pubsource:" + getPub_source_id();
  }

  public boolean isObsolete() {
      return getIs_obsolete().equalsIgnoreCase("y");
  }

  public String getAttribute( String attr ) {
      return (String) attributes.get( attr );
  }

  public void setAttribute( String attr, String value ) {
      attributes.put( attr, value );
  }

  public void setAttribute( String attr, Object value ) {
      attributes.put( attr, value );
  }


  /**
   * uid uses the long Field constructor: stored and indexed but not tokenized, so a search must
   * match the whole id. document_type and pub_accession are untokenized keywords for exact
   * filtering. contents is tokenized but not stored, so it can be searched but not read back from
   * the index.
   */
  public Document getLuceneDocument() {
      Document doc = new Document();
      doc.add( new Field("uid",getPub_source_id(),true,true,false)); // indexed and stored
      doc.add( Field.Keyword("document_type","pubsource"));
      doc.add( Field.Keyword("pub_accession",getPubAccession()));
      // Fields are joined with spaces and missing ones add nothing, so each field's words are
      // indexed apart.
      doc.add(Field.UnStored("contents",
			     StringUtils.nullToEmptyString(getName()) + " " + StringUtils.nullToEmptyString(getType()) + " "
			     + StringUtils.nullToEmptyString(getPublisher()) + " " + StringUtils.nullToEmptyString(getEditors()) + " "
			     + StringUtils.nullToEmptyString(getIsbn_number()) + " " + StringUtils.nullToEmptyString(getIssn_number())));
      return doc;
  }

  /**
   * Each call runs both the alias and article queries and builds every bean just to count them.
   */
  public String toString () {
      return "name: " + getName() + "number alias:" + getAliases().size() + "number article: " + getArticleBeans().size();
  }

}
