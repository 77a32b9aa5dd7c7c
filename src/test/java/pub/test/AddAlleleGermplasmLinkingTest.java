/*
 * Links a newly inserted allele to a newly inserted germplasm through AddAlleleGermplasmLinking,
 * with user "1" as the updater. Each helper runs an insert command on the test connection and
 * reloads the new row as a bean through BeanFactory. The test passes if execute throws nothing,
 * since it asserts no result.
 */
package pub.test;

import pub.beans.AlleleBean;
import pub.beans.BeanFactory;
import pub.beans.GermplasmBean;
import pub.db.command.AddAllele;
import pub.db.command.AddAlleleGermplasmLinking;
import pub.db.command.AddGermplasm;
import pub.model.Allele;

public class AddAlleleGermplasmLinkingTest extends DatabaseTestCase {


    public AlleleBean addAllele(){
        Allele allele = new Allele();
        allele.setName("foobar");
        allele.setType("unknown");
        AddAllele cmd = new AddAllele(this.conn);
        cmd.setAllele(allele);
        cmd.execute();

        return BeanFactory.getAlleleBean(conn, cmd.getInsertId());
    }

    public GermplasmBean addGermplasm() throws Exception {
        AddGermplasm cmd = new AddGermplasm(conn);
        cmd.setUserId("1");
        cmd.setName("somegermplasm");
        cmd.execute();
        // The result is discarded; the next line reads the id again.
        cmd.getPubGermplasmId();
        return BeanFactory.getGermplasmBean(conn, cmd.getPubGermplasmId());
    }

    public void testSimpleInsert() throws Exception{
        GermplasmBean germplasmBean = addGermplasm();
        AlleleBean alleleBean = addAllele();
        AddAlleleGermplasmLinking cmd = new AddAlleleGermplasmLinking(conn);
        cmd.setAlleleBean(alleleBean);
        cmd.setGermplasmBean(germplasmBean);
        cmd.setUpdatedBy(BeanFactory.getUserBean(conn, "1"));
        cmd.execute();
    }
}
