/*
 * Inserts one pub_sequence row from values given through the setters, registers that row as a pub
 * object, and then writes the returned object id back into the row. Subclasses supply the sequence
 * type and the name of the column that holds the subsequence type, and both are placed into the
 * insert. execute runs a fixed order: trim the sequence, insert, read the generated id into
 * _sequence_id, add the pub object keyed by that id, then update the row's pub_object_id. The
 * connection must be set before execute, and SQL failures come back as unchecked
 * RuntimeExceptions.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.PubConnection;
import pub.db.PubObjectTable;
import pub.utils.StringUtils;

abstract class AddSequenceI {
  protected PubConnection conn;
  protected String subsequence_type;
  protected boolean is_cds;
  protected boolean is_full_length;
  protected String sequence;
  protected String name;
  protected String db_name;
  protected String db_accession;
  /**
   * Starts as "unknown", and setSequenceClass replaces it only with a non-empty value, so a null
   * or empty argument keeps this default.
   */
  protected String sequence_class = "unknown";
  protected String genbank_gi;
  protected String definition;
  protected String community_id;
  protected String organization;
  protected String species_variant_id;
  protected String user_id;
  /**
   * Generated id of the inserted row, set by setSequenceId right after the insert and then read by
   * addToPubObject and patchUpPubObjectId; it is null until execute has inserted.
   */
  protected String _sequence_id;

  public AddSequenceI() {
    this.subsequence_type = null;
    this.is_cds = false;
    this.name = null;
    this.is_full_length = false;
    this.sequence = null;
    this.db_name = null;
    this.db_accession = null;
    this.genbank_gi = null;
    this.definition = null;
    this.sequence_class = "unknown";
    this.community_id = null;
    this.organization = null;
    this.species_variant_id = null;
    this.user_id = null;
  }

  /**
   * For subclass to override.
   */
  abstract String getSequenceType();

  /**
   * For subclass to override.
   */
  abstract String getSubsequenceTypeFieldName();

  /**
   * Subclasses may extend this hook; here it only strips surrounding whitespace from the sequence,
   * and a null sequence stays null.
   */
  protected void initialize() {
    if (sequence != null) sequence = sequence.trim();
  }

  /**
   * The order is required: the pub object needs _sequence_id from the insert, and the patch needs
   * both ids. A failure partway leaves earlier writes in place as far as this method is concerned.
   */
  public void execute() {
    try {
      initialize();

      addToSequenceTable();
      String pub_object_id = addToPubObject();
      patchUpPubObjectId(pub_object_id);
    } catch ( SQLException e) {
      throw new RuntimeException(e);
    }
  }

  protected void addToSequenceTable() throws SQLException {
    // The subclass's column name is concatenated into the SQL text rather than bound; is_obsolete
    // is fixed to 'N' and date_updated to curdate(), which leaves 15 placeholders bound below.
    String query =
      new StringBuffer().append("insert into pub_sequence ")
        .append(" (sequence_type, ").append(getSubsequenceTypeFieldName()).append(", ")
        .append("  is_cds, is_full_length, sequence,")
        .append("  db_name, db_accession, genbank_gi,")
        .append("  definition, organization, is_obsolete, ")
        .append("  date_updated, updated_by, tair_community_id, ")
        .append("  tair_species_variant_id, sequence_class, name) ")
        .append(" values (?, ?, ")
        .append("         ?, ?, ?, ")
        .append("         ?, ?, ?, ")
        .append("         ?, ?, 'N', ")
        .append("         curdate(), ?, ?, ")
        .append("         ?, ?, ?)").toString();
    
    PreparedStatement stmt = conn.prepareStatement( query );
    try {
      stmt.setString(1, getSequenceType());
      stmt.setString(2, subsequence_type);
      // Both flags are stored as the strings "y" or "n".
      stmt.setString(3, (is_cds) ? "y" : "n");
      stmt.setString(4, (is_full_length) ? "y" : "n");
      stmt.setString(5, sequence);
      stmt.setString(6, db_name);
      stmt.setString(7, db_accession);
      stmt.setString(8, genbank_gi);
      stmt.setString(9, definition);
      stmt.setString(10, organization);
      // The user id fills updated_by.
      stmt.setString(11, user_id);
      stmt.setString(12, community_id);
      stmt.setString(13, species_variant_id);
      stmt.setString(14, sequence_class);
      stmt.setString(15, name);

      stmt.executeUpdate();
      // LAST_INSERT_ID in MySQL is per connection, so the id is read on the same connection
      // immediately after this insert.
      setSequenceId(conn);
    } finally {
      stmt.close();
    }
  }

  /**
   * The query returns a row only when pub_sequence has at least one row, which holds after the
   * insert; with no row, _sequence_id keeps its previous value. SQL errors are wrapped in
   * RuntimeException.
   */
  private void setSequenceId(PubConnection conn) {
    try {
      PreparedStatement stmt =
        conn.prepareStatement("select LAST_INSERT_ID() from pub_sequence limit 1");
      try {
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          this._sequence_id = rs.getString(1);
        }
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setConnection(PubConnection conn) { this.conn = conn; }
  public void setIsCds(boolean is_cds)          { this.is_cds = is_cds; }

  public void setSequenceClass(String sequence_class) {
    if (!StringUtils.isEmpty(sequence_class)) {
      this.sequence_class = sequence_class;
    }
  }

  public void setIsFullLength(boolean is_full_length) { this.is_full_length = is_full_length; }
  public void setName(String name)            { this.name = name; }
  public void setDbName(String db_name)       { this.db_name = db_name; }
  public void setSequence(String sequence)    { this.sequence = sequence; }
  public void setDbAccession(String db_accession) { this.db_accession = db_accession; }
  public void setGenbankGi(String genbank_gi) { this.genbank_gi = genbank_gi; }
  public void setDefinition(String definition){ this.definition = definition; }
  public void setCommunityId(String community_id) { this.community_id = community_id; }
  public void setOrganization(String organization) { this.organization = organization; }
  public void setUserId(String user_id) { this.user_id = user_id; }
  public void setSpeciesVariantId(String species_variant_id) {
    this.species_variant_id = species_variant_id;
  }

  public void setSubSequenceType(String subsequence_type) {
    this.subsequence_type = subsequence_type;
  }

  public String getSequenceId() {
    return _sequence_id;
  }

  /**
   * Registers the row under the table name "pub_sequence" and its new id, and returns the pub
   * object id that patchUpPubObjectId stores.
   */
  private String addToPubObject() throws SQLException {
    PubObjectTable object_table = new PubObjectTable(conn);
    return object_table.addPubObject("pub_sequence", _sequence_id);
  }

  /**
   * Links the sequence row back to its pub object by matching id against _sequence_id.
   */
  private void patchUpPubObjectId(String pub_object_id)
    throws SQLException {
    PreparedStatement stmt =
      conn.prepareStatement("update pub_sequence set pub_object_id = ? where id = ?" );
    try {
      stmt.setString(1, pub_object_id);
      stmt.setString(2, _sequence_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }
}
