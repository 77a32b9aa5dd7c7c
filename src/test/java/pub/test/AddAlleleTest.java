/*
 * Tests how AddAllele inserts alleles and checks insertion types. setUp gives each test a new
 * command already bound to an empty Allele, so each test fills in the Allele's fields afterwards
 * and the command sees them at execute. The inserted row is read back through BeanFactory by the
 * command's insert id.
 */
package pub.test;

import pub.beans.AlleleBean;
import pub.beans.BeanFactory;
import pub.db.command.AddAllele;
import pub.model.Allele;

public class AddAlleleTest extends DatabaseTestCase {
    private AddAllele cmd;
    private Allele allele;

    public void setUp() throws Exception{
        super.setUp();
        cmd = new AddAllele(conn);
        allele = new Allele();
        cmd.setAllele(allele);
    }

    public void testInsertion(){
        allele.setName("foobar");
        allele.setType("crunchy");
        cmd.execute();

        AlleleBean alleleBean = BeanFactory.getAlleleBean(conn,
                                                          cmd.getInsertId());
        assertEquals("foobar", alleleBean.getName());
        assertEquals("crunchy", alleleBean.getType());
    }

    public void testAddingLegalInsertionType(){
        allele.setName("foobar");
        allele.setType("insertion");
        allele.setInsertionType("ugh");
        cmd.execute();

        AlleleBean alleleBean = BeanFactory.getAlleleBean(conn,
                                                          cmd.getInsertId());
        assertEquals("foobar", alleleBean.getName());
        assertEquals("insertion", alleleBean.getType());
        assertEquals("ugh", alleleBean.getInsertion_type());
    }

    /**
     * The test passes only if execute throws for an insertion allele whose insertion type is
     * empty.
     */
    public void testIllegalEmptyInsertionType(){
        allele.setName("foobar");
        allele.setType("insertion");
        allele.setInsertionType("");
        try{
            cmd.execute();
            fail();
        }catch(Exception e){
            // noop
        }
    }

    /**
     * Here the type is not "insertion", so setting any insertion type must make execute throw.
     */
    public void testIllegalSettingOfInsertionType(){
        allele.setName("foobar");
        allele.setType("munchkins");
        allele.setInsertionType("valar");
        try{
            cmd.execute();
            fail();
        }catch(Exception e){
            // noop
        }
    }
}
