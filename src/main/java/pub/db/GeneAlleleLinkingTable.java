package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import pub.beans.AlleleBean;
import pub.beans.GeneAlleleLinkingBean;
import pub.beans.GeneBean;
import pub.beans.UserBean;
import pub.db.command.AddGeneAlleleLinking;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class GeneAlleleLinkingTable extends GeneralDB {

	public GeneAlleleLinkingTable(PubConnection conn) {
		super(conn,"pub_gene_allele","id");
	}

	/**
	 * obsoletes an entry using the primary key
	 */
	public void setObsolete(int id,int updatedBy) {
		try {
			super.obsoleteThisEntry(""+id,""+updatedBy);
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}	
	}
	
	/**
	 * Returns the id of the first link for this gene/allele pair, or "" when there is none.
	 * Obsolete links are matched too, because the query does not filter on is_obsolete.
	 */
	public String lookup(String pub_gene_id,String pub_allele_id) {
		try {
			String query = 
			    "select id from  pub_gene_allele "+  
			    " where  "+
			    "pub_gene_id=? and pub_allele_id = ? "+
			    " limit 1 ";
			PreparedStatement stmt = conn.prepareStatement(query);
	    	try {
	    		stmt.setString(1,pub_gene_id);
			    stmt.setString(2,pub_allele_id);
			    
			    ResultSet rs = stmt.executeQuery();
			    if (! rs.next()) {
			    	return "";
			    }
			    else {
				    return rs.getString(1);
			    }
	    	} finally {
	    		stmt.close();
	    	}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Invalidates all allele links to this gene
	 * This method should only be used by those who 
	 * have a transaction lock the objects that might
	 * be invalidated. Invalidated links cannot be added again.
	 */
	public void setObsoleteFromGene(GeneBean source,UserBean updatedBy) {
		try {
			// Rows that are already obsolete are skipped, so their updated_by and date_updated
			// keep the values from when they were first obsoleted.
			PreparedStatement stmt = conn.prepareStatement("update pub_gene_allele set pub_gene_allele.is_obsolete='y', "+
			" pub_gene_allele.date_updated=curdate(), "+
			" pub_gene_allele.updated_by = ? "+
			" where pub_gene_allele.is_obsolete != 'y' and "+
			" pub_gene_allele.pub_gene_id = ?");
			try {
				stmt.setString(1,updatedBy.getUser_id());
				stmt.setString(2,source.getPub_gene_id());
				stmt.executeUpdate();
			}
			finally {
				stmt.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Invalidates all gene links to this allele
	 * This method should only be used by those who 
	 * have a transaction lock the objects that might
	 * be invalidated. Invalidated links cannot be added again.
	 */
	public void setObsoleteFromAllele(AlleleBean source,UserBean updatedBy) {
		try {
			// Same rule as setObsoleteFromGene, keyed on the allele side: rows that are already
			// obsolete keep their original updated_by and date.
			PreparedStatement stmt = conn.prepareStatement(" UPDATE pub_gene_allele set pub_gene_allele.is_obsolete='y', "+
			" pub_gene_allele.date_updated=curdate(), "+
			" pub_gene_allele.updated_by = ? "+
			" where pub_gene_allele.is_obsolete != 'y' and "+
			" pub_gene_allele.pub_allele_id = ?");
			try {
				stmt.setString(1,updatedBy.getUser_id());
				stmt.setString(2,source.getPub_allele_id());
				stmt.executeUpdate();
			}
			finally {
				stmt.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * This method should only be used by those who 
	 * have a transaction lock the objects that might
	 * be invalidated and promoted.
	 * 
	 * obsoletes all the allele-gene link bean of the source gene, and remake all 
	 * those links with the destination gene
	 * 
	 */
	public void migrateFromGeneToGene(GeneBean source,GeneBean destination,UserBean updatedBy) {
		// Links are copied to the destination before the source links are obsoleted. If one
		// execute fails partway, earlier copies already exist and the source links are still live.
		// The caller's transaction is what keeps both sides consistent.
		for (Iterator iter=source.getGeneAlleleLinkingBeans().iterator();iter.hasNext();) {
			GeneAlleleLinkingBean linkBean = (GeneAlleleLinkingBean)iter.next();
			LogFactory.getLogger(getClass()).debug("Propagating "+linkBean);
			AddGeneAlleleLinking cmd = new AddGeneAlleleLinking(conn);
			cmd.setGeneBean(destination);
			cmd.setAlleleBean(linkBean.getAlleleBean());
			cmd.setRelationshipType(linkBean.getRelationship_type());
			cmd.setGeneFeatureSite(linkBean.getGene_feature_site());
			cmd.setUpdatedBy(updatedBy);
			cmd.execute();
		}
		// This runs after every copy succeeds. An empty link list still obsoletes nothing and adds
		// nothing.
		setObsoleteFromGene(source,updatedBy);
		
	}
	
	/**
	 * This method should only be used by those who 
	 * have a transaction lock the objects that might
	 * be invalidated and promoted.
	 * obsoletes all the allele-gene link bean of the source allele, and remake all 
	 * those links with the destination allele
	 */
	public void migrateFromAlleleToAllele(AlleleBean source,AlleleBean destination,UserBean updatedBy) {
		for (Iterator iter=source.getGeneAlleleLinkingBeans().iterator();iter.hasNext();) {
			GeneAlleleLinkingBean linkBean = (GeneAlleleLinkingBean)iter.next();
			AddGeneAlleleLinking cmd = new AddGeneAlleleLinking(conn);
			cmd.setAlleleBean(destination);
			cmd.setGeneBean(linkBean.getGeneBean());
			cmd.setRelationshipType(linkBean.getRelationship_type());
			cmd.setGeneFeatureSite(linkBean.getGene_feature_site());
			cmd.setUpdatedBy(updatedBy);
			cmd.execute();
		}
		setObsoleteFromAllele(source,updatedBy);
		
	}
	
	/**
	 * Rejects any existing pair, obsolete or live. An obsoleted link therefore blocks a fresh
	 * insert of the same gene and allele.
	 */
	public String addEntry(Map values) throws SQLException {
	
		String link_id = lookup((String)values.get("pub_gene_id"),(String)values.get("pub_allele_id"));
		if (! StringUtils.isEmpty(link_id)) {
			if (isObsolete(link_id)) {
				throw new DatabaseConstraintException("gene "+values.get("pub_gene_id")+
													" and allele "+values.get("pub_allele_id")+
													" has an obsoleted link, you may "+
													" want to unobsolete that instead");
			}
			else {
				throw new DatabaseConstraintException("gene "+values.get("pub_gene_id")+
													" and allele "+values.get("pub_allele_id")+
													" already linked");

			}
		}
		String new_id = super.addEntry(values);
		
		// Both dates are stamped after the insert, so a new row starts with date_entered equal to
		// date_updated.
		touch(new_id,"date_entered");
		touch(new_id,"date_updated");
		
		return new_id;

	
	}
}
