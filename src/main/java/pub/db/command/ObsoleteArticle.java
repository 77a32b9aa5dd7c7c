/*
 * Flips the obsolete flag of one pub_article row and, when obsoleting, deals with the rows that
 * depend on it. execute first checks that an article with live annotations is not obsoleted
 * without a replacement, then reads the stored flag and acts only when it differs from the
 * requested state. Obsoleting with a replacement moves hits, annotations and gene alias references
 * to the replacement article, while obsoleting without one marks hits and annotations obsolete.
 * Unobsoleting only clears the flag and replaced_by. Connection, article id, updater and any
 * replacement are set before execute, and every SQLException is rethrown unchecked.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.HitBean;
import pub.beans.UserBean;
import pub.db.AnnotationTable;
import pub.db.DatabaseConstraintException;
import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * If you obsolete an article, all of its hits and annotations will need to 
 * be migrated (unless no replacement article is available)
 * 
 *  
 */
public class ObsoleteArticle {
  private PubConnection conn = null;
  /**
   * Defaults to obsoleting; setObsolete(false) requests the reverse.
   */
  private boolean set_obsolete = true;
  private String article_id = null;
  private String replaced_by = null;
  private String updated_by = null;

  public ObsoleteArticle() {
  }

  public void setConnection(PubConnection conn){
    this.conn = conn;
  }

  public void setObsolete(boolean set_obsolete){
    this.set_obsolete = set_obsolete;
  }
  
  public void setArticleId(String article_id){
    this.article_id = article_id;
  }
  
  public void setReplacedBy(String replaced_by){
    this.replaced_by = replaced_by;
  }
  
  public void setUpdatedBy(String updated_by){
    this.updated_by = updated_by;
  }

  public void execute(){
    try{
      // Runs before any update, so a refused request changes nothing.
      checkDatabaseConstraints();
      boolean old_obsolete_value = StringUtils.isTrue(getAttribute("is_obsolete"));
      // Requests that match the stored state, such as obsoleting an already obsolete article, do
      // nothing.
      if (set_obsolete && !old_obsolete_value){
        doArticleObsoletion();
      } else if (!set_obsolete && old_obsolete_value){
        doArticleUnobsoletion();
      }
    } catch (SQLException e){
      throw new RuntimeException(e);
    }
  }
  
  private void doArticleObsoletion() throws SQLException {
    String query = "update pub_article set is_obsolete='y', "
                 + " updated_by = ?, date_updated=curdate(), replaced_by = ? "
                 + "where id= ? ";
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setString(1, updated_by);
      stmt.setString(2, replaced_by);
      stmt.setString(3, article_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    } 
    // A non-null replaced_by selects migration of dependents; null selects their obsoletion.
    if (replaced_by != null){
      migrateArticleHitsToNewArticle();
      migrateArticleAnnotationsToNewArticle();
      migrateGeneAliasesToNewArticle();
    } else {
      obsoleteArticleHits();
      obsoleteArticleAnnotations();
      unsetGeneAliasPubReferences();
    }
  }
  
  /**
   * Both reference ids come from the article beans, since aliases point at references rather than
   * article ids.
   */
  private void migrateGeneAliasesToNewArticle() throws SQLException{ 
    PreparedStatement stmt = conn.prepareStatement(
        " update pub_genealias set pub_reference_id = ?, "
      + " date_updated = CURDATE(), updated_by = ? "
      + " where pub_reference_id = ? "); 
    try{
      String old_ref_id = BeanFactory.getArticleBean(conn, article_id).getPubReferenceId();
      String new_ref_id = BeanFactory.getArticleBean(conn, replaced_by).getPubReferenceId();
      stmt.setString(1,new_ref_id);
      stmt.setString(2,updated_by);
      stmt.setString(3,old_ref_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }
  
  private void unsetGeneAliasPubReferences(){
    //TODO - handle this case
  }
  
  /**
   * Dependents moved during an earlier obsoletion stay with the replacement article.
   */
  private void doArticleUnobsoletion() throws SQLException {
    String query = "update pub_article set is_obsolete='n', "
                + " updated_by= ?, date_updated=curdate(), replaced_by = NULL "
                + "where id= ? ";
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setString(1, updated_by);
      stmt.setString(2, article_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }
  
  private void checkDatabaseConstraints(){
    // Obsoleting with no replacement is refused while the article's reference has any non-obsolete
    // annotation.
    if (replaced_by == null && articleHasAnnotations() && set_obsolete){
      throw new DatabaseConstraintException("This pub_article has annotations; you can't obsolete an article without setting a replaced_by.");
    }
  }
  
  private boolean articleHasAnnotations(){
    String pub_ref_id = BeanFactory.getArticleBean(conn, article_id).getPubReferenceId();
    try {
      PreparedStatement stmt = conn.prepareStatement("select count(*) from pub_termannotation " 
                                 + " where pub_reference_id = ? and is_obsolete !='y' ");
      try{
        stmt.setString(1,pub_ref_id);
        ResultSet rs = stmt.executeQuery();
        if (!rs.next()) return false;
        return rs.getInt(1) > 0;
      } finally {
        stmt.close();
      }
    } catch (SQLException e ){
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Each hit is re-pointed to the replacement id and stored individually, with the bean for
   * updated_by as the user.
   */
  private void migrateArticleHitsToNewArticle() throws SQLException{
    ArticleBean article = BeanFactory.getArticleBean(conn,""+ article_id);
    UserBean userBean = BeanFactory.getUserBean(conn, "" + updated_by);
    List hits = article.getHits();
    for(int i = 0; i < hits.size(); i++){
      HitBean hitBean = (HitBean) hits.get(i);
      hitBean.setArticleId("" + replaced_by, userBean);
      hitBean.store(conn);
    }
  }
  
  /**
   * An annotation that would duplicate a live (non-obsolete) one already on the new reference is
   * obsoleted instead of moved, so the new reference keeps one live copy.
   */
  private void migrateArticleAnnotationsToNewArticle() throws SQLException{
    String new_ref_id = BeanFactory.getArticleBean(conn, replaced_by).getPubReferenceId();
    AnnotationTable annotation = new AnnotationTable(conn);
    // Annotations are found by the old article id, while duplicates are judged against the new
    // reference id. For example, an old annotation with the same terms, relationship and evidence
    // as a live one on the new reference is obsoleted, and any other one moves.
    List annotationsToOldRef = annotation.getAnnotationIdsFromArticleId(article_id);
    for (int index = 0; index < annotationsToOldRef.size(); index++){  
      if (annotationHasHitToNewArticleRef((String)annotationsToOldRef.get(index), new_ref_id)){
        annotation.obsoleteAnnotation((String)annotationsToOldRef.get(index), 
                                      updated_by);
      } else {
        migrateThisAnnotationToNewArticle((String)annotationsToOldRef.get(index), 
                                          new_ref_id, 
                                          updated_by);
      }
    }
  }
  
  /**
   * Hits are keyed by article id, whereas the annotation update below is keyed by the article's
   * reference id.
   */
  private void obsoleteArticleHits() throws SQLException{
    PreparedStatement stmt = conn.prepareStatement(
        "update pub_hit set is_obsolete='y', " 
      + " date_updated=curdate(), " 
      + " updated_by = ?" 
      + " where pub_article_id = ?");
    try{
      stmt.setString(1, updated_by);
      stmt.setString(2, article_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }
  
  private void obsoleteArticleAnnotations() throws SQLException{
    PreparedStatement stmt = conn.prepareStatement(
      "update pub_termannotation "
      + " set is_obsolete= 'y', "
      + " date_updated = curdate(), " 
      + " updated_by = ? "
      + " where pub_reference_id = ? ");
    try {
        stmt.setString(1,updated_by);
        stmt.setString(2,BeanFactory.getArticleBean(conn,article_id).getPubReferenceId() );
        stmt.executeUpdate();
    } finally{
      stmt.close();
    }
  }
  
  /**
   * Returns true when the count is above zero; old.id != new.id stops an annotation from matching
   * itself.
   */
  private boolean annotationHasHitToNewArticleRef(String annotation_id, String new_ref_id) throws SQLException{   
    // Matches a live annotation of the new reference on term pair, relationship, evidence_with
    // and evidence_description; because SQL equality is false for NULL, a NULL in any of these
    // never matches, and that annotation is moved.
    String query = "select count(*) from "
                 + "pub_termannotation old, pub_termannotation new"
                 + " where old.object_term_id= new.object_term_id"
                 + " and old.subject_term_id  = new.subject_term_id"
                 + " and old.relationship_type_id = new.relationship_type_id"
                 + " and old.evidence_with =  new.evidence_with"
                 + " and old.evidence_description = new.evidence_description"
                 + " and old.id != new.id"
                 + " and new.pub_reference_id = ?"
                 + " and new.is_obsolete = 'n'"
                 + " and old.id  = ?  ";
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setString(1,new_ref_id);
      stmt.setString(2,annotation_id);
      ResultSet rs = stmt.executeQuery();
      if (!rs.next())return false;
      return (rs.getInt(1) > 0);
    } catch (SQLException e){
      throw new RuntimeException(e);
    } finally{
      stmt.close();
    }
  }
  
  private void migrateThisAnnotationToNewArticle(String annotation_id, 
                                                 String new_ref_id,
                                                 String updated_by) throws SQLException{
    PreparedStatement stmt = conn.prepareStatement(
      "update pub_termannotation "
      + " set pub_reference_id = ?, "
      + "     date_updated = curdate(), "
      + "     updated_by = ? "
      + " where id = ? ");
    try {
      stmt.setString(1,new_ref_id);
      stmt.setString(2,updated_by);
      stmt.setString(3,annotation_id);
      stmt.executeUpdate();
    } catch (SQLException e){
      throw new RuntimeException(e);
    } finally {
      stmt.close();
    }
  }
  
  /**
   * The column name is put into the query text and only the article id is bound; returns null when
   * no article row has that id.
   */
  private String getAttribute(String attribute) throws SQLException{
    String query = "select " + attribute + " from pub_article "
                    + " where id = ? ";
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setString(1,article_id);
      ResultSet rs = stmt.executeQuery();
      if (!rs.next())return null;
      return rs.getString(1);
    } finally {
      stmt.close();
    }
  }
}
