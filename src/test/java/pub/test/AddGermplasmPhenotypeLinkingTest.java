/*
 * Links a new germplasm to a new phenotype through AddGermplasmPhenotypeLinking, with user "1" as
 * the updater, and passes if execute throws nothing. Each helper inserts its record with user id
 * "1" and reloads it as a bean by the id its insert command reports.
 */
package pub.test;

import pub.beans.BeanFactory;
import pub.beans.GermplasmBean;
import pub.beans.PhenotypeBean;
import pub.db.command.AddGermplasm;
import pub.db.command.AddGermplasmPhenotypeLinking;
import pub.db.command.AddPhenotype;

public class AddGermplasmPhenotypeLinkingTest extends DatabaseTestCase {
    public PhenotypeBean addPhenotype() throws Exception{
        AddPhenotype cmd = new AddPhenotype(conn);
        cmd.setPhenotype("foobar");
        cmd.setUserId("1");
        cmd.execute();
        return BeanFactory.getPhenotypeBean(conn, cmd.getPubPhenotypeId());
    }

    public GermplasmBean addGermplasm() throws Exception {
        AddGermplasm cmd = new AddGermplasm(conn);
        cmd.setUserId("1");
        cmd.setName("somegermplasm");
        cmd.execute();
        cmd.getPubGermplasmId();
        return BeanFactory.getGermplasmBean(conn, cmd.getPubGermplasmId());
    }

    public void testSimpleInsert() throws Exception{
        // The command is built first; the germplasm and phenotype are inserted before they are set
        // on it.
        AddGermplasmPhenotypeLinking cmd = new AddGermplasmPhenotypeLinking(conn);
        GermplasmBean germplasmBean = addGermplasm();
        PhenotypeBean phenotypeBean = addPhenotype();
        cmd.setGermplasmBean(germplasmBean);
        cmd.setPhenotypeBean(phenotypeBean);
        cmd.setUpdatedBy(BeanFactory.getUserBean(conn, "1"));
        cmd.execute();
    }

}
