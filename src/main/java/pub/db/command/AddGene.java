/*
 * Inserts one gene row into pub_gene and then links it into the rest of the schema. execute trims
 * and defaults the inputs, inserts the row and reads back its generated id. It then adds a term
 * for the gene if none exists, registers a pub object named after the gene, writes that object's
 * id back into the gene row and records an insert in the update history. The setters and the full
 * constructor only fill fields; nothing touches the database until execute, and every step after
 * the insert depends on new_gene_id, which is set in between.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.PubConnection;
import pub.db.PubObjectTable;
import pub.db.TermTable;
import pub.utils.LogFactory;
import pub.utils.Logger;

public class AddGene {

  private PubConnection	conn;
  private	String		gene_name;		// not null
  private	String		name_type;		// primary, nickname, synonym, etc
  private	String		gene_model_type_id;	// null if unknown
  private	String		summary;		// null if unknown
  private String		description;		// Null
  private	String		chromosome;		// null
  private	String		is_sequenced;		// 'y'/'n'/'a'=anticipated
  private	String		is_verified;		// 'y','n', 'p'
  private	String		is_predicted;		// 'y','n','p'
  private	String		verification_method;
  private	String		user_id;

  /**
   * Id generated for the inserted pub_gene row; empty until execute reads it back, then used as
   * the key for the term, the pub object and the write-back update.
   */
  private	String		new_gene_id;
  private static Logger        logger          = LogFactory.getLogger(AddGene.class);

  /**
   * Defaults the two optional columns to empty so they are left out of the insert unless set;
   * gene_name must still be set before execute, since normalizeParameters trims it.
   */
  public AddGene(PubConnection conn) {
    this.conn = conn;
    gene_model_type_id = "";
    chromosome = "";
  }

  public AddGene(PubConnection conn,
    String gene_name,
    String name_type,
    String gene_model_type_id,
    String summary,
    String description,
    String chromosome,
    String is_sequenced,
    String is_verified,
    String is_predicted,
    String verification_method,
    String user_id) {


    this.conn = conn;
    setGeneName(gene_name);
    setNameType(name_type);
    setGeneModelTypeId(gene_model_type_id);
    setSummary(summary);
    setDescription(description);
    setChromosome(chromosome);

    setIsSequenced(is_sequenced);
    setIsVerified(is_verified);
    setIsPredicted(is_predicted);
    setVerificationMethod(verification_method);
    setUserId(user_id);
  }

  public void setGeneName(String gene_name) {
    this.gene_name = gene_name;
  }

  public void setNameType(String name_type) {
    this.name_type = name_type;
  }

  public void setGeneModelTypeId(String gene_model_type_id) {
    this.gene_model_type_id = gene_model_type_id;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setChromosome(String chromosome) {
    this.chromosome = chromosome;
  }

  public void setIsSequenced(String is_sequenced) {
    this.is_sequenced = is_sequenced;
  }

  public void setIsVerified(String is_verified) {
    this.is_verified = is_verified;
  }

  public void setIsPredicted(String is_predicted) {
    this.is_predicted= is_predicted;
  }

  public void setVerificationMethod(String verification_method) {
    this.verification_method = verification_method;
  }

  public void setUserId(String user_id) {
    this.user_id = user_id;
  }
  /**
   * Returns the new gene id. Any SQLException from the steps is rethrown wrapped in a
   * RuntimeException; other runtime errors, such as a non-numeric user id, pass through unchanged.
   */
  public String execute() {
    try {   // everything throws sqlexception
      normalizeParameters();
      insertGene();
      // Read straight after the insert, before any other statement on this connection can insert a
      // row and change what last_insert_id() reports.
      new_gene_id =     getIdOfLastInsertedGene();
      addTermIfNecessary(gene_name, user_id);
      String pub_object_id =      addToPubObject();
      patchUpPubObjectId(pub_object_id);  // assigns the pub_object_id column of pub_gene
      addUpdateHistoryRecord(pub_object_id);
      return new_gene_id;
    } catch(SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /** Add an update history record for this record
   */
  private void addUpdateHistoryRecord(String pubObjectId) {
    // Records the insert against the pub object id, not the gene id, with the caller's user as the
    // updater.
    AddUpdateHistory cmd = new AddUpdateHistory(conn);
    cmd.setPubObjectId(pubObjectId);
    cmd.setType(AddUpdateHistory.INSERT_TYPE);
    cmd.setUpdatedBy(user_id);
    cmd.execute();
  }

  /**
   * A null gene_model_type_id or chromosome becomes "" so the trim() calls that decide which
   * columns to insert never see null; a null gene_name fails here with a NullPointerException.
   */
  private void normalizeParameters() {
    gene_name = gene_name.trim();
    gene_model_type_id = (gene_model_type_id == null)? "" : gene_model_type_id;
    chromosome = (chromosome == null)? "" : chromosome;
  }

  private void insertGene() throws SQLException {
    PreparedStatement	stmt = constructInsertionStatement();
    try {
      stmt.executeUpdate();
    }finally {
      stmt.close();
    }
  }

  /**
   * Builds an insert whose column list and placeholder list grow together: ten bound columns plus
   * two curdate() dates always, then gene_model_type_id and chromosome only when they are
   * non-blank. For example, with gene_model_type_id "" and chromosome "4", the column list ends in
   * ",chromosome" and "4" is bound at index 11; with both set, the type id takes 11 and the
   * chromosome 12.
   */
  private PreparedStatement constructInsertionStatement() throws SQLException {
    String insertGene =
    "insert into pub_gene  "+
        "(name, "+
        "name_type, "+
        "summary," +
        " description,  "+
        "is_sequenced,"+
	"is_verified,"+
	"is_predicted," +
        " verification_method,  "+
        "entered_by, " +
        "updated_by, "+
	"date_entered, "+
        "date_updated ";

    insertGene =  insertGene + ((gene_model_type_id.trim().length()>0)?
                                ", gene_model_type_id " : "");
    insertGene =  insertGene + ((chromosome.trim().length()>0)?
                                ",chromosome " : "");


    insertGene = insertGene +
        " ) values "+
	"( ?,"+
	"?,"+
	"?,"+
	"?,"+
	"?,"+
	"?,"+
	"?,"+
	"?,"+
	"?,"+
	"?,"+
	" curdate(), " +
        "curdate()";
    // These placeholders must be appended in the same order as the optional column names above,
    // since index 11 onward is bound in that order.
    insertGene = insertGene + ((gene_model_type_id.trim().length()>0)?
                               ", ?" : "");
    insertGene = insertGene + ((chromosome.trim().length()>0)?
                               ", ?" : "");
    insertGene = insertGene +  ")" ;
    PreparedStatement stmt = conn.prepareStatement(insertGene);
    try {
      stmt.setString(1, gene_name);
      stmt.setString(2, name_type);

      stmt.setString(3, summary);
      stmt.setString(4, description);
      stmt.setString(5, is_sequenced);
      stmt.setString(6, is_verified);
      stmt.setString(7, is_predicted);
      stmt.setString(8, verification_method);
      // user_id must parse as an integer; it fills both entered_by and updated_by.
      stmt.setInt(9, Integer.parseInt(user_id));    // entered_by
      stmt.setInt(10, Integer.parseInt(user_id));    // updated_by
      // Next free placeholder after the ten fixed ones.
      int index = 11;
      if (gene_model_type_id.trim().length()>0) {
        stmt.setInt(index, Integer.parseInt(gene_model_type_id));
        index++;
      }
      if (chromosome.trim().length() > 0) {
        stmt.setString(index, chromosome);
        index++;
      }
    } catch (RuntimeException e) {
      stmt.close();  // a user_id or gene_model_type_id that is no number
      throw e;
    }
    return stmt;
  }

  /** Add a genen to the term table, unless it already exists
   */
  private void addTermIfNecessary(String gene_name, String user_id) throws SQLException {
    TermTable termdb = new TermTable(conn);
    try {
      termdb.lookupTermUsingPubGeneId(new_gene_id);
    } catch(TermTable.LookupException e) {
      termdb.insertGeneIntoTerm(gene_name, new_gene_id, user_id);
    }
  }

  private String getIdOfLastInsertedGene() throws SQLException {
    // MySQL's last_insert_id() gives the auto-increment value of the last insert on this
    // connection; the from/limit clause yields a single row, and an empty result is treated as
    // impossible because a row was just inserted.
    PreparedStatement	stmt = conn.prepareStatement("select last_insert_id() from pub_gene limit 1");
    try {
      ResultSet rs = stmt.executeQuery();
      if (!rs.next()) {
        throw new RuntimeException("Impossible control-flow situation detected");
      }
      return rs.getString(1);
    } finally {
      stmt.close();
    }
  }

  private String addToPubObject() throws SQLException {
    PubObjectTable object_table = new PubObjectTable(conn);
    // Registers the gene under the table name "pub_gene" and its id, then names the new object
    // after the trimmed gene name.
    String pub_object_id = object_table.addPubObject("pub_gene", new_gene_id);
    object_table.setName(pub_object_id, gene_name);
    return pub_object_id;
  }

  /** Assign the object_id for this guy.
   */
  private void patchUpPubObjectId(String pub_object_id)  throws SQLException {
    // Runs only after addToPubObject, because the pub object id it stores does not exist before
    // that.
    PreparedStatement	stmt = conn.prepareStatement("update pub_gene set pub_object_id = ? where id = ?");
    try {
      stmt.setString(1, pub_object_id);
      stmt.setString(2,new_gene_id);
      logger.debug(
		   new StringBuffer()
		   .append("setting pub_object_id = ")
		   .append(pub_object_id)
		   .append(" for gene ")
		   .append(new_gene_id)
		   .toString() );
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }
}
