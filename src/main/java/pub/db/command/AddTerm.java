/*
 * Adds a term to pub_term unless it already exists, registers a newly inserted term as a pub
 * object, and stores its synonyms as aliases. execute first calls lookupDuplicatesAndSetTermId: a
 * preset term_id, or a non-obsolete term found by external id, counts as existing and skips the
 * insert. Otherwise, for the "user" and "meth" types, the external id is generated from the
 * highest existing one. The row is then inserted with only the non-empty optional columns, and the
 * new id is read back with last_insert_id. Synonyms are added on both paths once term_id is known,
 * and SQL failures are logged and rethrown as RollbackException.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.db.TermAliasTable;
import pub.db.TermTable;
import pub.utils.LogFactory;
import pub.utils.StringUtils;
import pub.xml.GoTerm;

public class AddTerm {
  private PubConnection conn;
  private String term_id;
  private String name;
  private String external_id;
  private String definition;
  private String termType;
  private String reference;
  private String parentage;
  private List synonyms;
  /**
   * Zero means no user; the insert then writes NULL to entered_by and updated_by, while aliases
   * and the pub object receive the string "0".
   */
  private int entered_by;
  private String is_temp;

  public AddTerm(PubConnection conn) {
    this.conn = conn;
    synonyms = new ArrayList();
    termType = null;
    entered_by = 0;
  }

  /**
   * The term id is overwritten only when the GoTerm has one, so an id set earlier survives; any
   * set id makes execute skip the insert.
   */
  public void initializeWithGoTerm(GoTerm term) {
    setName(term.getName());
    setExternalId(term.getExternalId());
    setDefinition(term.getDefinition());
    setSynonyms(term.getSynonyms());
    if (term.getTermId() != null) {
      setTermId(term.getTermId());
    }
  }

  public void setConnection(PubConnection conn) {
    this.conn = conn;
  }

  public void setName(String name) { this.name = name; }
  public void setExternalId(String external_id) { this.external_id = external_id; }
  public void setDefinition(String definition) { this.definition = definition; }
  public void setSynonyms(List synonyms) { this.synonyms = synonyms; }
  public void setEnteredBy(int user_id) { this.entered_by = user_id; }
  /**
   * Integer.parseInt throws NumberFormatException for null or non-numeric text.
   */
  public void setEnteredBy(String user_id) { this.entered_by = Integer.parseInt(user_id); }
  public void setTermId(String term_id) { this.term_id = term_id; }
  public String getTermId() { return term_id; }
  public void setReference(String reference) { this.reference = reference; }
  public void setParentage(String parentage) { this.parentage = parentage; }
  public List getSynonyms() { return synonyms; }
  public void setTermType(String termType) { 
    this.termType = termType;
  }
  public void setIsTemp(String is_temp) {
    this.is_temp = is_temp;
  }

  public void initialize() {
  }

  public void execute() {
    try {
      LogFactory.getLogger(getClass()).debug("AddTerm.execute()");
      if (!lookupDuplicatesAndSetTermId()) {
        setExternalIdFromTable();  // for user/method defined terms.
        insertTerm();
        // A null id aborts with RollbackException before any pub object is registered.
        term_id = getIdOfLastInsertedTerm();
        if (term_id == null) {
          LogFactory.getLogger(getClass()).warn("getIdOfLastInsertedTerm() == null!");
          throw new RollbackException("AddTerm");
        }
        LogFactory.getLogger(getClass()).info
          ("inserted term " + term_id);
        addToPubObject();
      } else {
        LogFactory.getLogger(getClass()).warn("Term already exists");
      }
      // Runs for both new and existing terms; addAllSynonyms does nothing while term_id is null.
      addAllSynonyms();
    } catch ( SQLException e) {
      LogFactory.getLogger(getClass()).warn(StringUtils.getStackTrace(e));
      throw new RollbackException(e);
    }
  }

  /**
   * In the case of user defined terms and method defined terms, we want to
   * auto-increment External IDs.
   */
  private void setExternalIdFromTable() throws SQLException {
    // Only "user" and "meth" types (any case) get a generated id; the next id is the current
    // maximum plus one, so a maximum of 41 yields prefix "UD:" followed by 42 padded to seven
    // characters with '0'.
    if (!StringUtils.isEmpty(termType) &&
        (termType.equalsIgnoreCase("user") ||
         termType.equalsIgnoreCase("meth"))) {
      int existing_max_external_id = getMaxExternalId();
      String prefix = (termType.equalsIgnoreCase("user"))
        ? "UD:" : "METH:";
      external_id =
        prefix + StringUtils.leftAlignedPaddedString
               (existing_max_external_id + 1, 7, '0');
    }
  }

  private int getMaxExternalId() throws SQLException {
    String prefix = (termType.equalsIgnoreCase("user"))
      ? "UD:" : "METH:";
    // SUBSTRING positions are 1-based, so for "UD:" (length 3) the number starts at position 4,
    // and for "METH:" at position 6.
    int len = prefix.length()+1;  // sql functions start counting at 1.
    PreparedStatement stmt = conn.prepareStatement
      (new StringBuffer()
       .append("select substring(go_external_id,").append(len).append(" ) as external_id_number ")
       .append("  from pub_term  where type = ? ")
       .append(" order by external_id_number desc ").toString());
    try {
      stmt.setString(1, termType);
      ResultSet rs = stmt.executeQuery();
      // With no rows of this type the maximum stays 0, so the first generated id uses 1. The
      // ordering is on the substring's text, and getInt converts the first row.
      int max_external_id = 0;
      if (rs.next()) {
        max_external_id = rs.getInt(1);
      } 
      return max_external_id;
    } finally {
      stmt.close();
    }
  }

  /**
   * the synonyms are added to the pub_term_alias table.
   */
  private void addAllSynonyms() {
    if (getTermId() == null) return;
    for (int index = 0; index < synonyms.size(); index++ ) {
      String synonym = (String)synonyms.get(index);
      addOneSynonym(synonym);
    }
  }

  private void addOneSynonym(String synonym) {
    // entered_by is passed as text, "0" when unset.
    TermAliasTable alias = new TermAliasTable(conn);
    if (getTermId() == null) return;
    try {
      alias.addNewAlias(synonym, getTermId(), ""+entered_by);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private void insertTerm() throws SQLException {
    PreparedStatement stmt = constructInsertionStatement();
    try {                             //handle DB error messages in caller.
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }

  /**
   * The column list and placeholders grow in parallel; each optional column is added only when its
   * value is non-empty, and the binding below repeats the same checks in the same order so that
   * indexes line up.
   */
  private PreparedStatement constructInsertionStatement()
    throws SQLException {
    StringBuffer parameters = new StringBuffer
      ("insert into pub_term (name, type, entered_by,"+
       "updated_by, date_entered, date_updated ");
    StringBuffer questionMarks = new StringBuffer
      (" ) values (?,?,?,?,curdate(),curdate() ");

    if (!StringUtils.isEmpty(external_id)) {
      parameters.append(",go_external_id");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(definition)) {
      parameters.append(",definition ");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(reference)) {
      parameters.append(",reference");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(parentage)) {
      parameters.append(",parentage");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(is_temp)) {
      parameters.append(",is_temporary");
      questionMarks.append(",? ");
    }
    questionMarks.append(")");
    
    PreparedStatement stmt = conn.prepareStatement
    (parameters.append(questionMarks).toString());

    stmt.setString(1, name);
    stmt.setString(2, termType);
    if (entered_by != 0) {
      stmt.setInt(3, entered_by);
      stmt.setInt(4, entered_by);
    } else {
      stmt.setNull(3, java.sql.Types.INTEGER);
      stmt.setNull(4, java.sql.Types.INTEGER);
    }

    // Optional values start at index 5 after the four fixed ones; with only external_id and
    // parentage set, go_external_id binds at 5 and parentage at 6.
    int index = 5;
    if (!StringUtils.isEmpty(external_id)) {
      stmt.setString(index++, external_id);
    }
    if (!StringUtils.isEmpty(definition)) {
      stmt.setString(index++, definition);
    }
    if (!StringUtils.isEmpty(reference)) {
      stmt.setString(index++, reference);
    }
    if (!StringUtils.isEmpty(parentage)) {
      stmt.setString(index++, parentage);
    }
    if (!StringUtils.isEmpty(is_temp)) {
      stmt.setString(index++, is_temp);
    }

    return stmt;
  }

  /**
   * Looks for duplicates in pub_term.
   *
   * @return true if duplicate(s) found.  if true, then the correct term_id
   * is also set.
   */
  private boolean lookupDuplicatesAndSetTermId() {
    // A preset id is accepted without querying the table, so execute inserts nothing and only adds
    // synonyms.
    if (getTermId() != null) {
      return true;              // we specified the term id already.
    }

    TermTable term_table = new TermTable(conn);
    try {
      String candidate_term_id = 
        term_table.lookupTermUsingExternalId(external_id);
      // A match that is obsolete is treated as not found, so a fresh term is inserted instead of
      // reusing it; a LookupException means no match, which also leads to an insert.
      if ( term_table.isObsolete(candidate_term_id) ){
        return false;
      }

      setTermId(candidate_term_id);
      return true;
    } catch (TermTable.LookupException e) {
      return false;
    }
  }

  /**
   * Must run on the same connection right after insertTerm because last_insert_id is per
   * connection; it returns an empty string when no row comes back.
   */
  private String getIdOfLastInsertedTerm() throws SQLException {
    PreparedStatement stmt = conn.prepareStatement
      ("select last_insert_id() from pub_term limit 1");
    try {
      ResultSet rs = stmt.executeQuery();
      if ( rs.next() ) {
        return rs.getString(1);
      }
    } finally {
      stmt.close();
    }
    return "";
  }

  /**
   * Registers the new pub_term row under the term's name and user, with "id" as the row's key
   * column; executeInsert runs before patchUpChildrenTableId.
   */
  private void addToPubObject() throws SQLException {
    AddPubObject add = new AddPubObject(conn);
    add.setTableName("pub_term");
    add.setTableRowId(term_id);
    add.setChildrenPrimaryKeyName("id");
    add.setObjectName(name);
    add.setUserId(""+entered_by);
    add.executeInsert();

    add.patchUpChildrenTableId();
  }
}
