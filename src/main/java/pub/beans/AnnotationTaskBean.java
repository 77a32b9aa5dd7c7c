/*
 * Loads one pub_annotationtask row (term, assignee, status and entry date) by id and resolves the
 * term and user to beans through BeanFactory when asked. The loading constructor is private, so
 * getBean is the only way to get a loaded instance; the public no-arg one is only a maker and has
 * isNull true and no id. The connection given at creation is kept for the later term and user
 * lookups. Static helpers supply a status filter and a comparator that orders tasks by status,
 * then by numeric id.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.ListUtils;

public class AnnotationTaskBean implements PubBeanI, BeanMakerI {
  // id is integer

  String _id;
  private int _term_id;
  private int _user_id;
  private String _status; 
  private String _date_entered;

  private PubConnection conn;

  /**
   * Stays true until a matching row is read.
   */
  private boolean isNull = true;
  
  public AnnotationTaskBean() {
  }
  
  public PubBeanI getBean(PubConnection conn, String key) {
    return new AnnotationTaskBean(key, conn);
  }
  
  public Class getBeanClass() {
    return AnnotationTaskBean.class;
  }
  
  private  AnnotationTaskBean(String id, PubConnection conn) {
    this.conn = conn;
    initializeValues(id);
  }
  
  private void initializeValues(String id) {
    _id = id;
    try {
      // The id is bound as a string. When no row matches, isNull stays true and the fields keep
      // their defaults (0 and null).
      PreparedStatement stmt = conn.prepareStatement( "select pub_term_id, assigned_to, status, date_entered  from pub_annotationtask where id=?");    
      try {
        stmt.setString(1, _id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          _term_id = rs.getInt(1);
          _user_id  = rs.getInt(2);
          _status  = rs.getString(3);
          _date_entered  = rs.getString(4);
          isNull  = false;
        }
        else { 
          isNull = true;
        }
      }
      finally {
        // Closed in finally, so the statement is released whether or not the query throws.
        stmt.close();
      }
    }
    catch (SQLException e) {
      // SQL errors surface as RollbackException rather than as a checked exception.
      throw new RollbackException(e);
    }
  }
  
  public int getId() {
    // Parses the stored string on every call, so an id that is not numeric, or is null, throws
    // NumberFormatException.
    return Integer.parseInt(_id);
  }
  
  public String getPubAccession() {
    return "ANNOTATIONTASK" + ":" + getId();
  }
  
  public String getName() {
    return getPubAccession();
  }
  
  public boolean isNull() {
    return isNull;
  }
  
  public void store(PubConnection conn) {
    
  }
  
  public TermBean getTerm() {
    // The int becomes the factory key as a string, e.g. 42 becomes "42".
    return BeanFactory.getTermBean(conn, "" + _term_id);
  }
  
  public UserBean getUserBean() {
    return BeanFactory.getUserBean(conn, "" + _user_id);
  }
  
  public String getStatus() {
    return _status;
  }

  public static ListUtils.FilterFunction makeFilterOnStatus(final String status) {
    return new ListUtils.FilterFunction() {
      public boolean call(Object o) {
        // Exact, case-sensitive match on status; a task whose status is null throws
        // NullPointerException here.
        return ((AnnotationTaskBean) o).getStatus().equals(status);
      }
    };
  }
  
  public boolean isDropped() {
    // The status checks compare exact strings, so "Dropped" does not count as dropped.
    return getStatus().equals("dropped");
  }

  public boolean isFinished() {
    return getStatus().equals("finished");
  }

  public boolean isUnfinished() {
    return getStatus().equals("unfinished");
  }

  public boolean isDeprecated() {
    return getStatus().equals("deprecated");
  }

  public String getDateEntered() {
    return _date_entered;
  }

  public boolean equals(Object other) {
    try {
      AnnotationTaskBean other_task = (AnnotationTaskBean) other;
      // Equality is by numeric id only; an argument that is not a task returns false through the
      // caught ClassCastException.
      return other_task.getId() == getId();
    }
    catch ( ClassCastException e) {
      return false;
    }
  }

  public int hashCode() {
    // Uses the same id as equals, so equal tasks hash alike.
    return getId();
  }

  public static Comparator getComparator() {
    return new Comparator() {
      public int compare(Object o1, Object o2) {
        AnnotationTaskBean b1 = (AnnotationTaskBean) o1;
        AnnotationTaskBean b2 = (AnnotationTaskBean) o2;
        // Status order is String.compareTo, so "deprecated" < "dropped" < "finished" <
        // "unfinished". Ties are broken by ascending id, e.g. finished tasks 5 and 3 sort as 3
        // then 5.
        if (b1.getStatus().compareTo(b2.getStatus()) != 0) return b1.getStatus().compareTo(b2.getStatus());
        if ( b1.getId() < b2.getId() ) return -1;
        if ( b1.getId() > b2.getId() ) return 1;   
        return 0;
      }
    };
  }   
}
