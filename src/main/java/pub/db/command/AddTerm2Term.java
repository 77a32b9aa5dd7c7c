/*
 * Links two terms in pub_term_term through a relationship type looked up by name. execute resolves
 * the relationship name to an id and stops with a warning when none is found. It skips the insert
 * when the same term pair and relationship id already exist, and otherwise inserts one row. Term
 * ids come from beans or plain setters, and the connection comes from the constructor or
 * setConnection before execute.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.beans.TermBean;
import pub.db.PubConnection;
import pub.db.RelationshipTypeTable;
import pub.db.Term2TermTable;
import pub.utils.LogFactory;

public class AddTerm2Term {
  private PubConnection conn;
  private int term1_id;
  private int term2_id;
  private String relationship;    // required
  /**
   * execute overwrites this with the looked-up id, so a value set through setRelationship_id
   * beforehand is replaced.
   */
  private int relationship_id;

  public AddTerm2Term() {
  }
  public AddTerm2Term(PubConnection conn) {
    this.conn = conn;
  }

  public void setConnection(PubConnection conn) { this.conn = conn; }
  public void setSubjectTerm(TermBean termBean) { term1_id = termBean.getId(); }
  public void setObjectTerm(TermBean termBean) { term2_id = termBean.getId(); }
  public void setTerm1_id(int value) { this.term1_id = value; }
  public void setTerm2_id(int value) { this.term2_id = value; }
  public void setRelationship(String value) { this.relationship = value; }
  public void setRelationship_id(int value) { this.relationship_id = value; }

  public int getTerm1_id() { return this.term1_id; }
  public int getTerm2_id() { return this.term2_id; }
  public String getRelationship() {
    return this.relationship;
  }
  public int getRelationship_id() { return this.relationship_id; }


  public void initialize() {
  }


  public void execute() {
    RelationshipTypeTable relation = new RelationshipTypeTable(conn);
    int candidate_relationship_id = 
      relation.getRelationshipTypeIdFromRelation(relationship);
    // Ids below 1 count as not found; nothing is written and no exception is raised.
    if (candidate_relationship_id < 1) {
      LogFactory.getLogger(getClass()).warn
        ("relationship " + relationship + " not found.  "
         + "Aborting pub_term_term insert between" + getTerm1_id()
         + " and " + getTerm2_id());
      return;
    }
    setRelationship_id(candidate_relationship_id);

    // The duplicate check uses the resolved relationship id, so one term pair may be stored once
    // for each different relationship type.
    if (entryExists()) return;
    try {
      String query = 
        "INSERT into pub_term_term "+
        " (term1_id, term2_id, relationship_type_id ) "+
        " values ( ?, ?, ? )";

      PreparedStatement stmt = conn.prepareStatement( query );
      try {
        stmt.setInt(1, term1_id);
        stmt.setInt(2, term2_id);
        stmt.setInt(3, candidate_relationship_id);
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private boolean entryExists() {
    Term2TermTable table = new Term2TermTable(conn);
    String id = table.findEntry(""+term1_id, ""+term2_id, ""+relationship_id);
    // A null or blank id from findEntry means no matching row.
    if ((id!=null) && (id.trim().length()>0)) return true;
    return false;
  }
}
