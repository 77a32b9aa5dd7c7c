package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.db.PubConnection;

/** Set an pub_annotationtask to  <tt>_status</tt> state if it matches
   the gene_id or term_id criteria. Defaults to 'finished'. This is not
   used to insert an annotation task; instead, it is used to indicate
   that all experimental articles dealing with this gene have been
   examined.  
*/

public class MarkFinishedAnnotationTask {

  private String _status = "finished";
  private int _term_id;
  private PubConnection conn;
  
/**
Used to set status to something other than 'finished'.
*/
  public void setStatus(String status){
    _status = status;
  }

  public void setTermId(int term_id){
    _term_id = term_id;
  }
  /**
   * The connection must be set before this is called, since the gene's term id is looked up
   * through it.
   */
  public void setGeneId(int gene_id) {
    GeneBean gene = BeanFactory.getGeneBean(conn, "" + gene_id);
    setTermId(Integer.parseInt(gene.getTermId()));
  }
  public void setConnection(PubConnection conn){
    this.conn = conn; 
  }
  /**
   * Does nothing; execute works without it.
   */
  public void initialize(){
  }
  
  /**
   * Updates every task row with this term id, not one row; with no term set, the id stays 0.
   */
  public void execute(){
    PreparedStatement stmt;
    try {
      stmt = conn.prepareStatement
      ("update pub_annotationtask set status=?, " + 
       "date_updated=curdate() "  + 
       " where pub_term_id = ?" );
      
      try {
        stmt.setString(1,_status);
        stmt.setInt(2,_term_id);
        stmt.executeUpdate();
      } finally{
        stmt.close();
      }
    } catch (SQLException e) { throw new RuntimeException(e); }
  }
  
}
