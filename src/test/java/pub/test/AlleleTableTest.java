/*
 * Checks AlleleTable.replaceThisEntry on two inserted alleles: after the first is replaced by the
 * second, the first allele's bean is expected to report the second's id as replaced_by.
 */
package pub.test;

import pub.beans.AlleleBean;
import pub.beans.BeanFactory;
import pub.db.AlleleTable;
import pub.db.command.AddAllele;
import pub.model.Allele;

public class AlleleTableTest extends DatabaseTestCase {
	public void testReplace() throws Exception {
		String allele1 = addAllele("foobar");
		String allele2 = addAllele("foobar2");
		
		AlleleTable table = new AlleleTable(conn);
		table.replaceThisEntry(Integer.parseInt(allele1),Integer.parseInt(allele2),1);
		
		AlleleBean bean = BeanFactory.getAlleleBean(conn, allele1);
		
		assertEquals(allele2, bean.getReplaced_by());
	}
	/**
	 * Returns the new allele's id as the string the command reports.
	 */
	private String addAllele(String name) {
		AddAllele cmd = new AddAllele(conn);
		Allele allele = new Allele();
		allele.setName(name);
		allele.setType("unknown");
		cmd.setAllele(allele);
		cmd.execute();
		
		return cmd.getInsertId();
	}
}
