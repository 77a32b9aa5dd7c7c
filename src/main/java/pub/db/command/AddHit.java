/*
 * Records that a term matches an article as a pub_hit row. Setters validate input against the
 * database as they are called: the term and the article must each exist and not be obsolete, and a
 * validator must be a known user. initialize then fills the validator from updated_by when a
 * validity flag is given. execute inserts the row unless an active hit for the same term and
 * article exists; either way, getHitId afterwards returns the id of the new or the existing hit.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.UserBean;
import pub.db.DatabaseConstraintException;
import pub.db.PubConnection;
import pub.db.RelationshipTypeTable;
import pub.db.RollbackException;
import pub.db.TermTable;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class AddHit {
  private PubConnection conn;

  private String              match_id,
                              term_id,
                              article_id,
                              relationship_type_id,
                              in_title,
                              in_abstract,
                              match_nr,
                              is_valid,
                              entered_by,
                              updated_by,
                              validated_by;
  /**
   * All three dates default to the time of construction and are stored as SQL dates.
   */
  private Date                dateEntered;
  private Date                dateUpdated;
  private Date                dateSearched;

  public AddHit(PubConnection conn) {
    this.conn = conn;
    this.match_id = null;
    this.in_abstract = null;
    this.in_title = null;
    this.is_valid = null;
    this.updated_by = null;
    this.entered_by = null;

    // Defaults the relationship to the id of "matches"; setRelationshipType or
    // setRelationshipTypeId replace it.
    relationship_type_id = "" + (new RelationshipTypeTable(conn)).getRelationshipTypeIdFromRelation("matches");
    dateEntered = new Date();
    dateUpdated = new Date();
    dateSearched = new Date();
  }

  public void setDateEntered(Date d) {
    dateEntered = d;
  }

  public void setDateUpdated(Date d) {
    dateUpdated = d;
  }

  public void setDateSearched(Date d) {
    dateSearched = d;
  }

  /**
   * An empty value is ignored, keeping the earlier match number, which is null unless set.
   */
  public void setMatchNumber(String match_nr) {
    if (StringUtils.isNotEmpty(match_nr)) {
      this.match_nr = match_nr;
    }
  }

  /**
   * Stored as "y" or "n".
   */
  public void setInTitle(boolean value) {
    in_title = value ? "y" : "n";
  }

  public void setInAbstract(boolean value) {
    in_abstract = value ? "y" : "n";
  }

  public void setIsValid(String is_valid) {
    if (is_valid == null || is_valid.equals("y") || is_valid.equals("n") || is_valid.equals("m")) {
      this.is_valid = is_valid;
    } else if (is_valid.equals("")) {
      this.is_valid = null;
    } else {
      throw new DatabaseConstraintException("is_valid must be either null, 'y', 'n', or 'm'");
    }
  }

  /**
   * Throws IllegalArgumentException on an empty id and DatabaseConstraintException when the term
   * is unknown or obsolete; term_id is assigned only on success.
   */
  public void setTermId(String id) {
    if (StringUtils.isEmpty(id)) throw new IllegalArgumentException ("term id cannot be empty");
    TermTable term_table = new TermTable(conn);
    if (term_table.isValidId(id) && ! term_table.isObsolete(id)) {
      this.term_id = id;
    } else {
      throw new DatabaseConstraintException(new StringBuffer()
                                            .append("The term id ")
                                            .append(id)
                                            .append(" is not valid")
                                            .toString());
    }
  }

  /**
   * Loads the article bean to reject an unknown or obsolete article; the obsolete message includes
   * the article's title.
   */
  public void setArticleId(String id) {
    if (StringUtils.isEmpty(id)) throw new IllegalArgumentException ("article id cannot be empty");
    ArticleBean articleBean = BeanFactory.getArticleBean(conn, id);
    if (articleBean.isNull()) {
      throw new DatabaseConstraintException(new StringBuffer()
                                            .append("The article id ")
                                            .append(id)
                                            .append(" is an invalid id")
                                            .toString());
    } else if (articleBean.isObsolete()) {
      throw new DatabaseConstraintException(new StringBuffer()
                                            .append("The article ")
                                            .append(id)
                                            .append(" (")
                                            .append(articleBean.getTitle())
                                            .append(") is obsolete")
                                            .toString());
    } else {
      this.article_id = id;
    }
  }

  public void setRelationshipType(String name) {
    RelationshipTypeTable table = new RelationshipTypeTable(conn);
    String id = "" + table.getRelationshipTypeIdFromRelation(name);
    // A lookup result of 0 is taken to mean there is no relationship with that name.
    if (id.equals("0")) {
      throw new IllegalArgumentException("cannot find relationship "+name);
    }
    this.relationship_type_id = id;
  }

  public void setRelationshipTypeId(String id) {
    // Requires a non-empty numeric id; it is not checked against the relationship table.
    if (StringUtils.isNotEmpty(id) && StringUtils.looksLikeInt(id)) {
      this.relationship_type_id = id;
    } else {
      throw new IllegalArgumentException("id must be numeric");
    }
  }

  /**
   * Sets both user columns at once; an empty id clears both to null.
   */
  public void setUserId(String id) {
    if (StringUtils.isNotEmpty(id)) {
      updated_by = id;
      entered_by = id;
    } else {
      updated_by = entered_by = null;
    }
  }

  public void setEnteredBy(String id) {
    if (StringUtils.isNotEmpty(id)) {
      entered_by = id;
    } else {
      entered_by = null;
    }
  }

  public void setUpdatedBy(String id) {
    if (StringUtils.isNotEmpty(id)) {
      updated_by = id;
    } else {
      updated_by = null;
    }
  }

  /**
   * Sets the validator, after checking that the user exists.  If it is left unset and is_valid
   * is set, initialize() assigns updated_by to validated_by.
   */
  public void setValidatedBy(String validated_by) {
    // An empty value keeps the current validator.
    if (StringUtils.isNotEmpty(validated_by)) {
      UserBean userBean = BeanFactory.getUserBean(conn, validated_by);
      if (userBean.isNull()) {
        throw new DatabaseConstraintException(new StringBuffer()
                                              .append("user id ")
                                              .append(validated_by)
                                              .append(" is invalid")
                                              .toString());
      } else {
        this.validated_by = validated_by;
      }
    }
  }

  /**
   * Need to be called after all parameters are set and before the execute()
   */
  public void initialize() {
    // Example: setIsValid("y") with no validator and setUserId("12") gives validated_by "12"; with
    // is_valid left null, validated_by stays unset.
    if (StringUtils.isNotEmpty(is_valid) && StringUtils.isEmpty(validated_by)) {
      validated_by = this.updated_by;
    }
  }

  /**
   * SQLException is wrapped in RollbackException. A duplicate is not an error: match_id then holds
   * the existing hit's id and nothing is inserted.
   */
  public void execute() {
    try {
      if (!isDuplicated()) {
        doTheInsertion();
      }
    } catch(SQLException e) {
      throw new RollbackException(e);
    }
  }

  private void doTheInsertion() throws SQLException {
    // is_obsolete is always written as 'n', so a new hit is active and counts in later duplicate
    // checks.
    String query = "INSERT into pub_hit "+
      "(    pub_term_id, pub_article_id, relationship_type_id,   in_title, in_abstract,    match_number,    date_entered, entered_by,    date_updated, search_date, updated_by, is_valid, validated_by, is_obsolete)  "+
      " values (?, ?, ?, ?, ?, ?,    ?, ?,    ?, ?, ?, ?, ?, 'n')";
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setString(1,term_id);
      stmt.setString(2,article_id);
      stmt.setString(3,relationship_type_id);
      stmt.setString(4,in_title);
      stmt.setString(5,in_abstract);
      stmt.setString(6,match_nr);
      stmt.setDate(7, Util.toSqlDate(dateEntered));
      // User ids go in as integers only when they look like positive ints; a value that fails the
      // check, such as "abc", is stored as NULL.
      if (StringUtils.looksLikePositiveInt(entered_by)) {
        stmt.setInt(8, Integer.parseInt(entered_by));
      } else {
        stmt.setNull(8, java.sql.Types.INTEGER);
      }
      stmt.setDate(9, Util.toSqlDate(dateUpdated));
      stmt.setDate(10, Util.toSqlDate(dateSearched));
      if (StringUtils.looksLikePositiveInt(updated_by)) {
        stmt.setInt(11, Integer.parseInt(updated_by));
      } else {
        stmt.setNull(11, java.sql.Types.INTEGER);
      }
      stmt.setString(12, is_valid);
      if (StringUtils.looksLikePositiveInt(validated_by)) {
        stmt.setInt(13, Integer.parseInt(validated_by));
      } else {
        stmt.setNull(13, java.sql.Types.INTEGER);
      }
      stmt.executeUpdate();
      // Reads the id right after the insert, before any other insert on conn can change what
      // last_insert_id() reports.
      setHitId();
    } finally {
      stmt.close();
    }
  }

  /**
   * Only active hits with the same term and article count; relationship type and the title and
   * abstract flags are not compared. On a match it also stores the existing id in match_id.
   */
  private boolean isDuplicated() throws SQLException {
    String query =        "select id from pub_hit  "+
      "where pub_term_id = ?  "+
      "and pub_article_id = ?  "+
      "and is_obsolete = 'n' ";

    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setString(1, term_id);
      stmt.setString(2, article_id);
      ResultSet rs = stmt.executeQuery();
      if (!rs.next()) return false;
      LogFactory.getLogger(getClass()).debug("duplicate hit "+rs.getInt(1)+" found");
      this.match_id = rs.getString(1);
      return true;
    } finally {
      stmt.close();
    }
  }

  private void setHitId() throws SQLException {
    String query = "select last_insert_id() from pub_hit limit 1";
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery(query);
      rs.next();
      match_id = rs.getString(1);
    } finally {
      stmt.close();
    }
  }

  /**
   * Null before execute; afterwards, the id of the inserted hit or of the duplicate found.
   */
  public String getHitId() {
    return match_id;
  }

}
