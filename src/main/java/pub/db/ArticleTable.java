/*
 * Data access for pub_article through the GeneralDB base keyed on id. Lookups by TAIR reference id
 * or PubMed id return the first live article's id or an empty string, and updatePubMedId refuses
 * an id already held by another live article. Obsoleting goes through the ObsoleteArticle command,
 * and the Bulk inner class prepares a join used for duplicate checking.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.command.ObsoleteArticle;
import pub.utils.StringUtils;

public class ArticleTable extends GeneralDB {

  private Bulk bulk = new Bulk();

  public ArticleTable(PubConnection conn){
    super(conn, "pub_article", "id");
  }

  public boolean isValidId(String id){
    return super.isValidId(id);
  }
  /** override superclass modification method to reject a malformed scanned date.
   */
  public void updateThisField(String primary_id, String column_name, String new_value, String user_id) throws SQLException {
    // An empty value passes, so the scanned date can be cleared; only a non-empty value failing
    // looksLikeDate is rejected.
    if (column_name.equals("scanned_date") && StringUtils.isNotEmpty(new_value) && !StringUtils.looksLikeDate(new_value)){
      throw new RollbackException("scanned date: "+new_value+" is malformed");
    }
    super.updateThisField(primary_id, column_name, new_value, user_id);
  }


  public void updateObsoleteField(
				  String id,
				  String is_obsolete,
				  String replaced_by,
				  String user_id){
    ObsoleteArticle cmd = new ObsoleteArticle();
    cmd.setConnection(conn);
    cmd.setArticleId(id);
    cmd.setObsolete(StringUtils.isTrue(is_obsolete));
    // An empty replaced_by is not passed to the command at all.
    if (StringUtils.isNotEmpty(replaced_by)){
      cmd.setReplacedBy(replaced_by);
    }
    cmd.setUpdatedBy(user_id);
    cmd.execute();
  }


  /** a reasonably reliable check to see if the tair_reference_id was already entered.
   */
  public String getArticleIdFromReferenceId(String tair_reference_id){
    try{
	  String query = "select pub_article.id from pub_article  where "
					 +"tair_reference_id = ? and is_obsolete='n' limit 1";
	  PreparedStatement stmt = conn.prepareStatement(query);
	  try {
		stmt.setString(1, tair_reference_id);
		ResultSet rs = stmt.executeQuery();
		if (!rs.next()) return "";
		return rs.getString(1);
	  } finally {
		stmt.close();
	  } 
    } catch (SQLException e){
      throw new RuntimeException(e);
    }
  }


  /** a reasonably reliable check to see if the pubmed_id was already entered.
   */
  public String getArticleIdFromPubmedId(String pubmed_id){
    try{
	  String query = "select pub_article.id from pub_article  where "
					 +"pubmed_id = ? and is_obsolete='n' limit 1";
	  PreparedStatement stmt = conn.prepareStatement(query);
	  try {
		stmt.setString(1, pubmed_id);
		ResultSet rs = stmt.executeQuery();
		if (!rs.next()) return "";
		return rs.getString(1);
	  } finally {
		stmt.close();
	  } 
    } catch (SQLException e){
      // SQL errors here surface as RollbackException, whereas the reference-id lookup above uses
      // RuntimeException.
      throw new RollbackException(e);
    }
  }

  /** updates the pubmed_id, unless another non-obsolete article already has it.
   */
  public void updatePubMedId(String article_id, String pubmed_id, String user_id){
    try{
	  String query = "select pub_article.id from pub_article  where "
					 +"pubmed_id = ? and id != ? and is_obsolete='n' limit 1";
	  PreparedStatement stmt = conn.prepareStatement(query);
	  try {
		stmt.setString(1, pubmed_id);
		stmt.setString(2, article_id);
		ResultSet rs = stmt.executeQuery();
		if (rs.next()){
			throw new DuplicatedPubMedIdConstraintException(pubmed_id, rs.getString(1));
		}
		// The update runs while the check statement is still open; the finally block closes it
		// whether the update succeeds or the duplicate exception is thrown.
		this.updateThisField(article_id, "pubmed_id", pubmed_id, user_id);
	  } finally {
		stmt.close();
	  } 
    } catch (SQLException e){
      throw new RuntimeException(e);
    }
  }



  public Bulk getBulk(){
    return bulk;
  }


  /**
   * As an inner class, Bulk uses the enclosing table's conn at call time.
   */
  public class Bulk {
     public PreparedStatement prepareStatementForPubfetchDuplicateChecking(){
        //selects title, page_start, pubmed_id and issn for pubfetch duplicate checking
        try{
		  // Returns the statement unexecuted, so the caller must execute and close it; the inner
		  // join drops articles without a matching pub_source row, and no is_obsolete filter is
		  // applied.
		  String query = "select pub_article.id, pub_article.title, pub_article.page_start, pub_article.pubmed_id, "
						 +"pub_source.issn_number from pub_source, pub_article  where "
						 +"pub_article.pub_source_id = pub_source.id";
		  return conn.prepareStatement(query);
        } catch (SQLException e){
			throw new RuntimeException(e);
        } 
     }
  }
}
