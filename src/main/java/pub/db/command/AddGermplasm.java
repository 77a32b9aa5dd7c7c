/*
 * Inserts one germplasm row and registers it as a pub object. execute runs three steps in order.
 * insertGermplasm writes the row, including only the optional columns that are non-empty.
 * initializeLastInsertId reads the generated id back into pub_germplasm_id, and addToPubObject
 * creates the pub object and patches its id into the row. getPubGermplasmId returns that id once
 * execute has run.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class AddGermplasm {

  private	String	user_id;
  private String        name,
                        sp_growth_conditions,  // growth protocol
                        description,
                        ploidy,
                        is_aneuploid;
  private String        aneuploid_chromosome,
                        species_variant_id;
  private PubConnection          conn;

  /**
   * Null until execute reads it back, and still null if the id query returns no row.
   */
  private String pub_germplasm_id;

  /**
   * Leaves conn null, so execute cannot run on an object made this way.
   */
  public AddGermplasm() {
  }

  public AddGermplasm(PubConnection conn) {
    this.conn = conn;
  }

  public void setUserId(String entered_by) {
    this.user_id = entered_by;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSpGrowthConditions(String sp_growth_conditions) {
    this.sp_growth_conditions = sp_growth_conditions;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setPloidy(String ploidy) {
    this.ploidy = ploidy;
  }

  public void setIsAneuploid(String is_aneuploid) {
    this.is_aneuploid = is_aneuploid;
  }

  public void setAneuploidChromosome(String aneuploid_chromosome) {
    this.aneuploid_chromosome = aneuploid_chromosome;
  }

  public void setSpeciesVariantId(String species_variant_id) {
    this.species_variant_id = species_variant_id;
  }

  public String getPubGermplasmId() {
    return pub_germplasm_id;
  }

  public void execute() {
    try {
      insertGermplasm();
      initializeLastInsertId();
      addToPubObject();
    } catch(SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Grows the column list and the placeholder list side by side; name, entered_by and updated_by
   * are always bound at 1 to 3, and both dates use curdate(). For example, with only description
   * and ploidy set, the columns end ",description ,ploidy" and those values are bound at 4 and 5.
   */
  private void insertGermplasm() throws SQLException {
    StringBuffer parameters = new StringBuffer("insert into pub_germplasm (name, entered_by,updated_by, date_entered, date_updated ");
    StringBuffer questionMarks = new StringBuffer(" ) values (?,?,?, curdate(),curdate() ");

    if (!StringUtils.isEmpty(sp_growth_conditions)) {
      parameters.append(",sp_growth_conditions");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(description)) {
      parameters.append(",description ");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(ploidy)) {
      parameters.append(",ploidy");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(is_aneuploid)) {
      parameters.append(",is_aneuploid");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(aneuploid_chromosome)) {
      parameters.append(",aneuploid_chromosome");
      questionMarks.append(",? ");
    }
    if (!StringUtils.isEmpty(species_variant_id)) {
      // The species variant id goes into the tair_species_variant_id column.
      parameters.append(",tair_species_variant_id");
      questionMarks.append(",? ");
    }
    questionMarks.append(")");

    String updateString = parameters.append(questionMarks).toString();
    PreparedStatement stmt = conn.prepareStatement(updateString);
    try {
      stmt.setString(1,  name);
      stmt.setString(2,  user_id);
      stmt.setString(3,  user_id);
      // Binding order must match the order in which the optional columns were appended above, or
      // values land in the wrong columns.
      int index = 4;
      if (!StringUtils.isEmpty(sp_growth_conditions)) stmt.setString(index++, sp_growth_conditions);
      if (!StringUtils.isEmpty(description)) stmt.setString(index++, description);
      if (!StringUtils.isEmpty(ploidy)) stmt.setString(index++, ploidy);
      if (!StringUtils.isEmpty(is_aneuploid)) stmt.setString(index++, is_aneuploid);
      if (!StringUtils.isEmpty(aneuploid_chromosome)) stmt.setString(index++, aneuploid_chromosome);
      if (!StringUtils.isEmpty(species_variant_id)) stmt.setString(index++, species_variant_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }

  private void initializeLastInsertId() throws  SQLException {
    // last_insert_id() is per connection, so this must run right after the insert and before any
    // other insert on conn.
    String query ="select last_insert_id() from pub_germplasm limit 1";
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        this.pub_germplasm_id = rs.getString(1);
      }
    } finally {
      stmt.close();
    }
  }

  private void addToPubObject() throws SQLException {
    AddPubObject add = new AddPubObject(conn);
    add.setTableName("pub_germplasm");
    add.setTableRowId(pub_germplasm_id);
    add.setChildrenPrimaryKeyName("id");
    add.setObjectName(name);
    add.setUserId(user_id);
    // executeInsert creates the pub object row, and patchUpChildrenTableId then writes its id into
    // pub_germplasm through the "id" key, so the order matters.
    add.executeInsert();
    add.patchUpChildrenTableId();
  }

}
