package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import pub.beans.BeanFactory;
import pub.beans.GermplasmBean;
import pub.beans.GermplasmPhenotypeLinkingBean;
import pub.beans.PhenotypeBean;
import pub.beans.UserBean;
import pub.db.command.AddGermplasmPhenotypeLinking;
import pub.utils.StringUtils;

/**
 * to add germplasmPhenotypeLinking,
 * GermplasmPhenotypeLinkingTable.addEntry(map) map should include key-value
 * pairs of ("updated_by","the id of the updater") ("pub_phenotype_id","id of
 * the associated phenotype") ("pub_germplasm_id","id of the associated
 * germplasm")
 * 
 * 
 */
public class GermplasmPhenotypeLinkingTable extends GeneralDB {

	/**
	 * @param conn
	 */
	public GermplasmPhenotypeLinkingTable(PubConnection conn) {
		// Primary key "id" on table pub_germplasm_phenotype.
		super(conn, "pub_germplasm_phenotype", "id");
	}

	/**
	 * Matches obsolete links too, so addEntry can tell a duplicate apart from a revivable link. A
	 * miss returns "".
	 */
	public String lookup(String pub_phenotype_id, String pub_germplasm_id) {
		try {
			String query = "select id from "
					+ " pub_germplasm_phenotype "
					+ " where "
					+ " pub_phenotype_id=? and pub_germplasm_id = ? "
					+ " limit 1 ";
			PreparedStatement stmt = conn.prepareStatement(query);
			try {
				stmt.setString(1, pub_phenotype_id);
				stmt.setString(2, pub_germplasm_id);
				ResultSet rs = stmt.executeQuery();
				if (!rs.next())
					return "";
				else
					return rs.getString(1);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * adds the link and sets date_entered and date_updated
	 * 
	 * @param values
	 * @return
	 * @throws SQLException
	 */
	public String addEntry(Map values) throws SQLException {
		// check the database to see if there is already a link between this
		// phenotype and the germplasm
		// if it exists throw an Exception

		String link_id = lookup((String) values
				.get("pub_phenotype_id"), (String) values
				.get("pub_germplasm_id"));
		// Rejects any existing pair, live or obsolete, so at most one row per phenotype/germplasm
		// pair is ever added here.
		if (!StringUtils.isEmpty(link_id) && this.isObsolete(link_id))
			throw new DatabaseConstraintException("germplasm "
					+ values.get("pub_germplasm_id") + " and phenotype "
					+ values.get("pub_phenotype_id") + " has an obsoleted link, you may "
							+ " want to unobsolete that instead");
		if (!StringUtils.isEmpty(link_id) && !this.isObsolete(link_id))
			throw new DatabaseConstraintException("germplasm "
					+ values.get("pub_germplasm_id") + " and phenotype "
					+ values.get("pub_phenotype_id") + " already linked");

		// Both date columns are set after the insert through touch, so they take the database's
		// curdate().
		String new_id = super.addEntry(values);
		this.touch(new_id, "date_entered");
		this.touch(new_id, "date_updated");
		return new_id;
	}

	/**
	 * Links all the germplasms of the source phenotype to the destination
	 * phenotype, then obsoletes the links of the source phenotype.
	 * 
	 * @param source_phenotype
	 * @param dest_phenotype
	 * @param user_id
	 */
	public void migrateGermplasmsToPhenotype(String source_phenotype,
			String dest_phenotype, String user_id) {

		// Each link is re-added through the command, which may throw on a pair that already exists
		// at the destination, before any source link is obsoleted.
		PhenotypeBean source = BeanFactory.getPhenotypeBean(conn,
				source_phenotype);
		PhenotypeBean destination = BeanFactory.getPhenotypeBean(conn,
				dest_phenotype);
		UserBean user = BeanFactory.getUserBean(conn, user_id);
		Iterator iter = source.getGermplasmPhenotypeLinkingBeans().iterator();

		// link all the germplasms of source_phenotype to dest_phenotype,
		while (iter.hasNext()) {

			GermplasmPhenotypeLinkingBean linkBean = (GermplasmPhenotypeLinkingBean) iter
					.next();
			// add it to destination
			AddGermplasmPhenotypeLinking cmd = new AddGermplasmPhenotypeLinking(
					conn);
			cmd.setPhenotypeBean(destination);
			cmd.setGermplasmBean(linkBean.getGermplasmBean());
			cmd.setReferenceBean(linkBean.getPubReferenceBean());
			cmd.setUpdatedBy(user);
			cmd.execute();
		}

		// set the links of source_phenotype to obsolete
		setObsoleteFromPhenotype(source_phenotype, user_id);
	}

	private void setObsoleteFromPhenotype(String phenotype_id, String user_id) {
		try {
			// Rows already marked 'y' are left untouched so their dates are kept. Rows whose
			// is_obsolete is NULL also fail the != test and are not updated.
			String update = " UPDATE pub_germplasm_phenotype "
					+ " SET is_obsolete='y', "
					+ " date_updated=curdate(), "
					+ " updated_by = ? "
					+ " where is_obsolete != 'y' and "
					+ " pub_phenotype_id = ? ";
			PreparedStatement stmt = conn.prepareStatement(update);
			try {
				stmt.setString(1, user_id);
				stmt.setString(2, phenotype_id);
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Mirror of migrateGermplasmsToPhenotype, with the roles of germplasm and phenotype swapped.
	 */
	public void migratePhenotypesToGermplasm(String source_germplasm,
			String dest_germplasm, String user_id) {

		GermplasmBean source = BeanFactory.getGermplasmBean(conn,
				source_germplasm);
		GermplasmBean destination = BeanFactory.getGermplasmBean(conn,
				dest_germplasm);
		UserBean user = BeanFactory.getUserBean(conn, user_id);
		Iterator iter = source.getGermplasmPhenotypeLinkingBeans().iterator();

		// link all the phenotypes of source_germplasm to dest_germplasm,
		while (iter.hasNext()) {

			GermplasmPhenotypeLinkingBean linkBean = (GermplasmPhenotypeLinkingBean) iter
					.next();
			// add it to destination
			AddGermplasmPhenotypeLinking cmd = new AddGermplasmPhenotypeLinking(
					conn);
			cmd.setGermplasmBean(destination);
			cmd.setPhenotypeBean(linkBean.getPhenotypeBean());
			cmd.setReferenceBean(linkBean.getPubReferenceBean());
			cmd.setUpdatedBy(user);
			cmd.execute();
		}

		// set the links of source_germplasm to obsolete
		setObsoleteFromGermplasm(source_germplasm, user_id);
	}

	private void setObsoleteFromGermplasm(String germplasm_id, String user_id) {
		try {
			String update = " UPDATE pub_germplasm_phenotype "
					+ " SET is_obsolete='y', "
					+ " date_updated=curdate(), "
					+ " updated_by = ? "
					+ " where is_obsolete != 'y' and "
					+ " pub_germplasm_id = ?";
			PreparedStatement stmt = conn.prepareStatement(update);
			try {
				stmt.setString(1, user_id);
				stmt.setString(2, germplasm_id);
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
