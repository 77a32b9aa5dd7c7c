/*
 * Inserts one row into pub_annotationtask that assigns a term to a user with a status,
 * "unfinished" unless setStatus changes it, and sets both dates to today. Nothing is validated,
 * and SQL errors are wrapped in a RuntimeException.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.db.PubConnection;

public class AddAnnotationTask {
   private int _user_id;
   private int _term_id;
   private String _status;
   private PubConnection conn;
   private boolean initialized;
   
   public AddAnnotationTask(PubConnection conn) {
      this.conn = conn;
      _status = "unfinished";
      initialized = false;
   }

   public void setUserId(int id) {
      _user_id = id;
   }
   
   public void setTermId(int id) {
      _term_id = id;
   }
   
   public void setStatus(String s) {
      _status = s; 
   }
   
   /**
    * Must be called before execute, which otherwise throws UninitializedCommandException; a user
    * or term id that was never set is written as 0.
    */
   public void initialize() {
      initialized = true;
   }
   
   public void execute() {
      if (!initialized) {
         throw new UninitializedCommandException();
      }
      
      try {
         PreparedStatement stmt = conn.prepareStatement("insert into pub_annotationtask " +
            " (pub_term_id, assigned_to, status, " +
            "  date_entered, date_updated) " +
            " values (?, ?, ?, curdate(), curdate()) ");
      try {
         stmt.setInt(1, _term_id);  
         stmt.setInt(2, _user_id);
         stmt.setString(3, _status);
  
         stmt.executeUpdate();
      }
      finally {
         stmt.close();  
      }
      }
      catch (SQLException e) {
         throw new RuntimeException(e);
      }
   }
}
