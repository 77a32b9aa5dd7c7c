/*
 * Marks one pub_annotationtask row, chosen by id, as dropped and stamps its update date;
 * initialize must be called before execute.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.db.PubConnection;

/** Set an pub_annotationtask to 'dropped' state. */

public class DropAnnotationTask {
  private int _annotation_task_id = 0;
  private PubConnection conn;
  private boolean initialized;
  
  public DropAnnotationTask(PubConnection conn){
    this.conn = conn;
    this.initialized = false;
  }
  
  public void setAnnotationTaskId(int annotation_task_id){
    this._annotation_task_id = annotation_task_id;
  }
  
  public void initialize(){
    initialized = true;
  }
  
  public void execute(){
    // Guards against execution before initialize has been called.
    if (!initialized) throw new UninitializedCommandException();
    PreparedStatement stmt;
    try {
      stmt = conn.prepareStatement
        ("update pub_annotationtask " + 
         " set status='dropped', " + 
         "date_updated=curdate() " + 
         " where id = ?");
      
      try {
        stmt.setInt(1,_annotation_task_id);
        stmt.executeUpdate();/* should only alter one row*/
      } finally{
        // Closed even when the update throws; any SQLException is rethrown unchecked.
        stmt.close();
      }
    } catch (SQLException e) { throw new RuntimeException(e); }
  }
}
