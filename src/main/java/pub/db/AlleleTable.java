/*
 * Data access for pub_allele rows through the GeneralDB base keyed on id, plus the fixed value
 * lists offered for allele attributes. Field updates refuse an empty name or type. Replacing an
 * allele moves its gene links and then its germplasm links onto the new allele before marking the
 * old row obsolete with replaced_by; plain obsoleting and reviving only flip is_obsolete and stamp
 * the updater and date.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import pub.beans.AlleleBean;
import pub.beans.BeanFactory;
import pub.beans.UserBean;
import pub.utils.ArrayUtils;
import pub.utils.StringUtils;

public class AlleleTable extends GeneralDB {

  public AlleleTable(PubConnection conn){
    super(conn, "pub_allele", "id");
  }

  /** rejects an empty name or type before updating the field.
   */
  public void updateThisField(String primaryId, String columnName, String newValue, String userId) throws SQLException{
    // Other columns pass through unchecked; a RollbackException here stops the update before
    // super.updateThisField is called.
    if (columnName.equals("name") && StringUtils.isEmpty(newValue)){
      throw new RollbackException("name can not be empty");
    } else if (columnName.equals("type") && StringUtils.isEmpty(newValue)){
      throw new RollbackException("type can not be empty");
    }
    super.updateThisField(primaryId, columnName, newValue, userId);
  }

  public List allTypes(){
    
    // Each call wraps a new array, so callers get a fixed-size list: set works, add or remove
    // throw UnsupportedOperationException, and no call sees another's changes.
    return Arrays.asList(	  
        		  new String[]{"insertion",
					"deletion",
					"substitution",
					"digest_pattern",
					"compound",
					"unknown"
					});
  }

  public List allInheritances(){
    return Arrays.asList(	  
		  new String[]{"dominant",
				    "recessive",
				    "incompletely_dominant",
				    "co-dominant",
				    "unknown"
				    });
  }

  public List allInsertionTypes(){
    return Arrays.asList(	  
			   new String[]{"None",
					"transposant",
					"T-DNA",
					"short",
					"unknown"
					});
  }

  public List allConstructTypes(){
    return Arrays.asList(	  
    		  new String[]{"RNAi",
				    "antisense",
				    "cre-lox_recombination",
				    "activation_tag",
				    "enhancer_trap",
				    "gene_trap",
				    "over-expression",
				    "promotor_fusion",
				    "promoter_trap",
				    "promoter_reporter",
				    "protein_fusion",
				    "simple_insert",
				    "unknown"
				    });
  }

  public List allAlleleModes(){
    return Arrays.asList(	  
	  new String[]{"gain-of-function",
			    "loss-of-function",
			    "antimorphic",
			    "hypermorphic",
			    "hypomorphic",
			    "unknown"
			    });
  }

  public List allMutationSites(){
    return Arrays.asList(	  
	new String[]{"intergenic_region",
			  "genic_region",
			  "unknown"
			  });
  }

  public List allMutagens(){
    return Arrays.asList(	  
	new String[]{"transposon insertion",
		  "T-DNA insertion",
		  "diepoxybutane",
		  "Agrobacterium transformation",
		  "5-bromouracil",
		  "HZE U",
		  "HZE Kr",
		  "HZE C",
		  "HZE Ne",
		  "ionizing radiation",
		  "fast neutrons",
		  "nitrosoguanidine",
		  "nitrosomethyl biuret",
		  "nitrosomethyl urea",
		  "spontaneous",
		  "tissue culture",
		  "X-rays",
		  "gamma rays",
		  "ethylmethane sulfonate",
		  "ethyl-nitrosourea",
		  "sodium ascorbate",
		  "unknown"
		  });
  }
  
  /**
   * Each call builds a new map whose keys equal their values; TreeMap iterates in String order, so
   * "is_an_allele_of" comes before "unknown".
   */
  public static TreeMap alleleGeneRelationShips(){
    TreeMap tm = new TreeMap();
    tm.put("is_an_allele_of", "is_an_allele_of");
    tm.put("unknown", "unknown");
    return tm;
  }

  /**
   * Natural String order compares character codes, so iteration yields "3'UTR", "3'splice_site",
   * "5'UTR", "5'splice_site", "exon", "intron", "polyA_site", "promoter", "splice_junction",
   * "unknown": digits sort before letters and 'U' before 's'.
   */
  public static TreeMap alleleGeneFeatureSites(){
    TreeMap tm = new TreeMap();
    tm.put("exon", "exon");
    tm.put("intron", "intron");
    tm.put("splice_junction", "splice_junction");
    tm.put("promoter", "promoter");
    tm.put("polyA_site", "polyA_site");
    tm.put("3'splice_site", "3'splice_site");
    tm.put("5'splice_site", "5'splice_site");
    tm.put("3'UTR", "3'UTR");
    tm.put("5'UTR", "5'UTR");
    tm.put("unknown", "unknown");
    return tm;
  }
  

  /**
   *find the alleles reffering to the provided gene id
   *
   */
 public int[] findAllelesForGeneId(int pub_gene_id) throws SQLException  {
  	// Only alleles marked is_obsolete='n' are selected.
  	PreparedStatement stmt = conn.prepareStatement("select id from pub_allele where pub_gene_id = ? and is_obsolete = 'n'");
  	try {
  	  stmt.setInt(1,pub_gene_id);
  	  ResultSet rs = stmt.executeQuery();
  	  // The return value is computed before the finally block closes the statement, so
  	  // selectcolAsInt reads the result set while it is still open.
  	  return ArrayUtils.selectcolAsInt(rs);
  	} finally {
  	  stmt.close();
  	}
  }


  /**
   * Method that replaces every reference to a particular allele.  In truth, it is too much too to *replace*
   * an allele.  What this method really does (given the number of objects that refer to an allele), is
   * migrate all the rest of the information over to another allele and obsoletes the rest.
   *
   *@param obsolete_allele_id id of allele to obsolete.
   *@param new_allele_id replacement allele.
   */
  public void replaceThisEntry(int obsolete_allele_id, int new_allele_id, int user_id) throws SQLException{
    //migrate genes, and then germplasms
    migrateGenes(obsolete_allele_id, new_allele_id, user_id);
    // Runs after the gene links have moved; the linking table reports SQL errors as
    // RuntimeException, and any exception here leaves the old allele row unchanged because
    // setAlleleObsoleteReplace is not reached.
    migrateGermplasms(obsolete_allele_id, new_allele_id,  user_id);
    //then obsolete the current allele 
    setAlleleObsoleteReplace(obsolete_allele_id, new_allele_id, user_id);
  }

  /**
   * Loads both alleles and the user as beans from the int ids and hands them to
   * GeneAlleleLinkingTable.migrateFromAlleleToAllele.
   */
  public void migrateGenes(int obsolete_allele_id, int new_allele_id, int user_id) throws SQLException {
    GeneAlleleLinkingTable table = new GeneAlleleLinkingTable(conn);
    AlleleBean old_allele = BeanFactory.getAlleleBean(conn, ""+obsolete_allele_id);
    AlleleBean new_allele = BeanFactory.getAlleleBean(conn, ""+ new_allele_id);
    UserBean user = BeanFactory.getUserBean(conn, ""+user_id);
    table.migrateFromAlleleToAllele(old_allele , new_allele, user);
  }

  /**
   * The ids are passed on as decimal strings, so 42 becomes "42", because the linking table's
   * method takes strings.
   */
  private void migrateGermplasms(int old_allele_id, int new_allele_id, int user_id) throws SQLException {
    AlleleGermplasmLinkingTable table  = new AlleleGermplasmLinkingTable(conn);
    table.migrateFromAlleleToAllele(""+old_allele_id, ""+new_allele_id, ""+user_id);
  }

  /**
   * Unlike obsoleteThisEntry, this also records replaced_by, pointing the old row at the new
   * allele id; the update is not limited to live rows.
   */
  private void setAlleleObsoleteReplace(int obsolete_allele_id, int new_allele_id, int user_id) throws SQLException{
    String query = "update pub_allele set is_obsolete='y', "
                         +" replaced_by = ?,"
                         +" date_updated=curdate(),"
                         +" updated_by=? where id=?";
	  PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setInt(1, new_allele_id);
	  stmt.setInt(2, user_id);
	  stmt.setInt(3, obsolete_allele_id);
	  stmt.executeUpdate();
	} finally {
	  stmt.close();
	}
  }

 /**
 * Method used by the admin interface to obsolete an alleles
 */
  public void obsoleteThisEntry(int allele_id, int user_id) throws SQLException{
		// Only the pub_allele row changes; its gene and germplasm links keep their state, and
		// replaced_by is left as it is.
		String query = "Update pub_allele "
		+" set is_obsolete = 'y', "
		+"updated_by=?,"
		+"date_updated=curdate() "
		+" where id =?";
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      stmt.setInt(1,user_id);
      stmt.setInt(2,allele_id);
      stmt.executeUpdate();
	} finally {
      stmt.close();
	}
  }


  /**
   * Method revives an obsolete allele
   */
   public void reviveAllele(int allele_id, int user_id) throws SQLException{
		// Sets is_obsolete back to 'n' without clearing replaced_by or reviving links that a
		// replacement obsoleted.
		String query = "Update pub_allele "
		+" set is_obsolete = 'n', "
		+"updated_by=? , "
		+"date_updated=curdate() "
		+" where id =?";
		PreparedStatement stmt = conn.prepareStatement(query);
		
		try {
		  stmt.setInt(1, user_id) ;
		  stmt.setInt(2,allele_id);
		  stmt.executeUpdate();
		} finally {
		  stmt.close();
		}
  }
}
