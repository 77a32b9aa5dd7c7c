package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import pub.utils.LogFactory;
import pub.utils.StringUtils;

/**
 * Wraps a GeneralDB for pub_gene rather than extending it, so only the methods below are exposed.
 */
public class GeneTable {

	private GeneralDB db;

	private PubConnection conn;

	public GeneTable(PubConnection conn) {
		db = new GeneralDB(conn, "pub_gene", "id");
		this.conn = conn;
	}

	/**
	 * Builds a new map on each call, from display label to type key, so callers may modify it.
	 */
	public static Map getObjectTypes() {
		Map objectTypes = new HashMap();
		objectTypes.put("Gene", "gene");
		objectTypes.put("Allele", "allele");
		objectTypes.put("Gene Family", "gene_family");
		return objectTypes;
	}

	/**
	 * 
	 * get a mapping of ids to names for this list of ids
	 * 
	 * @param geneIds
	 *            List of String(db index)
	 * @return Map of gene id (String) to names (String)
	 */
	public Map bulkQueryForNames(List geneIds) {

		String queryStart = "select id, name from pub_gene "
				+ " where id in (";
		String queryEnd = ")";

		Map results = new HashMap();

		int BATCHSIZE = 50;

		try {
			while (geneIds.size() != 0) {

				int mymin = Math.min(BATCHSIZE, geneIds.size());

				// one placeholder per id in this batch
				List batch = geneIds.subList(0, mymin);
				String query = queryStart
						+ StringUtils.join(", ", Collections.nCopies(mymin, "?"))
						+ queryEnd;

				PreparedStatement stmt = conn.prepareStatement(query);
				try {
					for (int i = 0; i < mymin; i++) {
						stmt.setObject(i + 1, batch.get(i));
					}
					ResultSet rs = stmt.executeQuery();
					while (rs.next()) {
						results.put(rs.getString(1), rs.getString(2));
					}
					// Advances through a subList view, so the caller's list itself is not
					// shortened.
					geneIds = geneIds.subList(mymin, geneIds.size());
				} finally {
					stmt.close();
				}

			}
		} catch (SQLException e) {
			throw new DatabaseAccessException(e);
		}

		return results;
	}

	/** this method selects the pub_gene table and returns true if gene exists */
	public boolean isValidGeneId(int gene_id) {
		try {
			String query = "select count(*) from pub_gene "
					+ " where id = ? limit 1";
			PreparedStatement stmt = conn.prepareStatement(query);
			try {
				stmt.setInt(1, gene_id);
				ResultSet rs = stmt.executeQuery();
				rs.next();
				return (rs.getInt(1) == 1);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isObsolete(int gene_id) {
		try {
			// The comparison ignores case. Any exception from the lookup, including a missing
			// value, is rethrown unchecked.
			return db.getAttribute("" + gene_id, "is_obsolete").equalsIgnoreCase("Y");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * get all gene ids which is_obsolete = n and is_temporary = y return: list of gene ids
	 */
	public List getTemporaryGeneIds() {
		try {
			PreparedStatement stmt = conn
					.prepareStatement("select id from pub_gene where  is_obsolete='n' and is_temporary='y'");
			try {
				ResultSet rs = stmt.executeQuery();
				List ids = new ArrayList();
				while (rs.next()) {
					ids.add(rs.getString(1));
				}
				return ids;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * this method retrieves all the genes that are associated with this gene through shared loci.
	 * First it finds the loci that are associated with this gene. Based on that list, it collects
	 * the gene ids that are associated with those loci and returns them.
	 */
	public String[] getAllGeneIdsAssociatedToThisGene(String gene_id) {

		LocusTable locus_table = new LocusTable(conn);
		HashSet ids = new HashSet();
		int this_gene_id = Integer.parseInt(gene_id);

		try {
			// get list of locus_ids for this gene
			int[] locus_ids = locus_table.findLociForGeneId(this_gene_id);
			if (locus_ids != null && locus_ids.length > 0) {
				for (int index = 0; index < locus_ids.length; index++) {

					int[] gene_ids = locus_table.getGeneIds(locus_ids[index]);
					if (gene_ids != null && gene_ids.length > 0) {

						for (int gene_id_index = 0; gene_id_index < gene_ids.length; gene_id_index++) {

							ids.add("" + gene_ids[gene_id_index]);
						}
					}

				}
			}

		} catch (SQLException e) {
			LogFactory.getLogger(getClass()).warn("Error:" + e);
			throw new RuntimeException(e);
		}
		return (String[]) ids.toArray(new String[0]);
	}

	

	/**
	 * Returns "" when no term references this gene.
	 */
	public String getTermIdUsingGeneId(String gene_id) {
		try {
			String term_id = "";
			String query = 
				"select id"+
				" from pub_term "+
				" where pub_gene_id = ?"+
				" limit 1";
			PreparedStatement stmt = conn.prepareStatement(query);
				try {
					stmt.setInt(1, Integer.parseInt(gene_id));
					ResultSet rs = stmt.executeQuery();
					while (rs.next()) {
						term_id = rs.getString(1);
					}
					return term_id;
				}finally {
					stmt.close();
				}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public String getNameWithId(String geneId) {
		try {
			return db.getAttribute(geneId, "name");
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns 0 for an unknown name, because "" fails to parse. It also returns 0 for a
	 * non-positive id; a database error is thrown.
	 */
	public int getGeneIdFromName(String gene_name) {
		try {
			int gene_id = Integer.parseInt(isGeneExisting(gene_name));

			if(gene_id <= 0)
				return 0;
			else
				return gene_id;
		}catch(NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns the id as a string, or "" when no non-obsolete gene has this name. If several match,
	 * the last row read wins.
	 */
	public String isGeneExisting(String gene_name) {
		try {
			String gene_id = "";
			String query = "select id  from pub_gene  where name =?"+
						   " and is_obsolete='n'";
			PreparedStatement statement = conn.prepareStatement(query);

			try {
				statement.setString(1, gene_name);
				ResultSet rs = statement.executeQuery();

				while (rs.next()) {
					gene_id = rs.getString(1);
				}
				return gene_id;
			}finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public String getAttribute(String key, String column_name) {
		try {
			return db.getAttribute(key,column_name);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void assignToLocus(int geneId, int locusId, int userId) throws SQLException {
		LocusTable locusTable = new LocusTable(conn);
		locusTable.attachLocusToGene(locusId,geneId,userId);
	}

	/**
	 * Detaches every locus currently found for the gene, one call per locus.
	 */
	public void detachFromAllLoci(int geneId, int userId) throws SQLException {
		LocusTable locusTable = new LocusTable(conn);
		int[] oldLocusIds = locusTable.findLociForGeneId(geneId);
		for (int i=0;i<oldLocusIds.length;i++) {
			locusTable.detachLocusFromGene(oldLocusIds[i],geneId,userId);
		}
	}
}
