/*
 * Manages rows of pub_allele_germplasm, each linking one allele to one germplasm, through the
 * GeneralDB base keyed on id. Links are retired by setting is_obsolete to 'y', and lookup
 * considers only rows marked 'n'. addEntry inserts a link only when lookup finds no live one for
 * the same pair. The two migrate methods copy every link of an old allele or germplasm onto a
 * replacement through AddAlleleGermplasmLinking commands, then obsolete all live links still
 * pointing at the old one.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import pub.beans.AlleleBean;
import pub.beans.AlleleGermplasmLinkingBean;
import pub.beans.BeanFactory;
import pub.beans.GermplasmBean;
import pub.beans.UserBean;
import pub.db.command.AddAlleleGermplasmLinking;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

/** Database table that links together an entity from the germplasm table and the allele table.
 *  This is a many-to-one relationship table.
 *
 *@see pub.beans.GermplasmBean
 *@see pub.beans.AlleleGermplasmLinkingBean
 *
 */
public class AlleleGermplasmLinkingTable extends GeneralDB {

  public AlleleGermplasmLinkingTable(PubConnection conn){
    super(conn, "pub_allele_germplasm", "id");
  }

  /** is this a unique entry?
   */
  public String lookup(String pub_allele_id, String pub_germplasm_id){
    // Returns the id of one live link for the pair, or an empty string when none exists; SQL
    // errors are rethrown unchecked.
    try {	
		  String query = "select id from  pub_allele_germplasm  where "
		                 +" pub_allele_id=? and pub_germplasm_id = ? and is_obsolete ='n'  limit 1 ";
		  PreparedStatement stmt = conn.prepareStatement(query);
		  try {
		    stmt.setString(1, pub_allele_id);
		    stmt.setString(2, pub_germplasm_id);
		    ResultSet rs = stmt.executeQuery();
		    if (!rs.next()) return "";
		    return rs.getString(1);
		  } finally {
		    // Closing the statement also closes the result set read above, as JDBC specifies.
		    stmt.close();
		  }
		} catch (SQLException e){
		  throw new RuntimeException(e);
	   } 
  }
  
  public String addEntry(Map values) throws SQLException{
    // The map must hold pub_allele_id and pub_germplasm_id as strings, or the cast throws
    // ClassCastException.
    String link_id = lookup((String)values.get("pub_allele_id"), (String)values.get("pub_germplasm_id"));
    if (StringUtils.isEmpty(link_id)) {
      String new_id = super.addEntry(values);
      touch(new_id, "date_entered");
      touch(new_id, "date_updated");
      return new_id;
    } else {
      // An existing live link makes this a no-op that returns an empty string, not the existing
      // id, so callers can only tell that nothing was inserted.
      return "";
    }
  }

  /** Method that migrates all allele-germplasm linkings from one allele id to the other.
   *@param old_allele_id identifier to obsolete.
   *@param new_allele_id identifier to 'replace' the obsoleted.
   */
  public void migrateFromAlleleToAllele(String old_allele_id, String new_allele_id, String user_id){
    AlleleBean  source = BeanFactory.getAlleleBean(conn, old_allele_id);
    AlleleBean  destination = BeanFactory.getAlleleBean(conn, new_allele_id);
    UserBean user  = BeanFactory.getUserBean(conn, user_id);
    // Each copy keeps the germplasm, segregation ratio and genotype of the source link and takes
    // the destination allele, with the given user recorded as updater.
    for (Iterator iter = source.getAlleleGermplasmLinkingBeans().iterator(); iter.hasNext();){
      AlleleGermplasmLinkingBean linkBean  = (AlleleGermplasmLinkingBean) iter.next();
      LogFactory.getLogger(getClass()).debug("Propagating "+linkBean);
      AddAlleleGermplasmLinking cmd =  new AddAlleleGermplasmLinking(conn);
      cmd.setAlleleBean(destination);
      cmd.setGermplasmBean(linkBean.getGermplasmBean());
      cmd.setSegregationRatio(linkBean.getSegregation_ratio());
      cmd.setGenotype(linkBean.getGenotype());
      cmd.setUpdatedBy(user);
      // Use command objects
      cmd.execute();
    }
    // Runs only after every copy has executed, so the old links are read before they are retired;
    // if a command throws, this step is not reached.
    setObsoleteFromAllele(old_allele_id, user_id);
  }


  /**
   * Marks every still-live link of the allele obsolete in one statement, stamping updated_by and
   * date_updated; rows already at 'y' are left untouched, so their audit fields keep their values.
   */
  private void setObsoleteFromAllele(String allele_id, String user_id){
    try {
		  PreparedStatement stmt = conn.prepareStatement(
		    " UPDATE pub_allele_germplasm "
		    +" SET is_obsolete='y', "
		    +" date_updated=curdate(), "
		    +" updated_by = ? "
		    +" where is_obsolete != 'y' and "
		    +" pub_allele_id = ?"
		  ); 
		  try {
		    stmt.setString(1, user_id);
		    stmt.setString(2, allele_id);
		    stmt.executeUpdate();
		  } finally {
		    stmt.close();
		  }
	  } catch (SQLException e){
	    throw new RuntimeException(e);
	  }
  }

  /** Method that migrates all allele-germplasm linkings from one germplasm id to the other.
   *@param old_germplasm_id identifier to obsolete.
   *@param new_germplasm_id identifier to 'replace' the obsoleted.
   */
  public void migrateFromGermplasmToGermplasm(String old_germplasm_id, String new_germplasm_id, String user_id){
    // Mirrors migrateFromAlleleToAllele with the roles swapped: each copy keeps the source link's
    // allele and takes the destination germplasm.
    GermplasmBean source = BeanFactory.getGermplasmBean(conn, old_germplasm_id);
    GermplasmBean destination =  BeanFactory.getGermplasmBean(conn, new_germplasm_id);
    UserBean user  = BeanFactory.getUserBean(conn, ""+user_id);
    for (Iterator iter = source.getAlleleGermplasmLinkingBeans().iterator(); iter.hasNext();){
      AlleleGermplasmLinkingBean linkBean  = (AlleleGermplasmLinkingBean) iter.next();
      LogFactory.getLogger(getClass()).debug("Propagating "+linkBean);
      AddAlleleGermplasmLinking cmd =  new AddAlleleGermplasmLinking(conn);
      cmd.setGermplasmBean(destination);
      cmd.setAlleleBean(linkBean.getAlleleBean());
      cmd.setSegregationRatio(linkBean.getSegregation_ratio());
      cmd.setGenotype(linkBean.getGenotype());
      cmd.setUpdatedBy(user);
      // Use command objects
      cmd.execute();
    }
    setObsoleteFromGermplasm(old_germplasm_id, user_id);
  }


  /**
   * Same update as setObsoleteFromAllele, but rows are selected by pub_germplasm_id.
   */
  private void setObsoleteFromGermplasm(String germplasm_id, String user_id){
    try {
		  PreparedStatement stmt = conn.prepareStatement(
		    " UPDATE pub_allele_germplasm "
		    +" SET is_obsolete='y', "
		    +" date_updated=curdate(), "
		    +" updated_by = ? "
		    +" where is_obsolete != 'y' and "
		    +" pub_germplasm_id = ?"
		  ); 
		  try {
		    stmt.setString(1, user_id);
		    stmt.setString(2, germplasm_id);
		    stmt.executeUpdate();
		  } finally {
		    stmt.close();
		  }
	  } catch (SQLException e){
	    throw new RuntimeException(e);
	  }
  }
}
