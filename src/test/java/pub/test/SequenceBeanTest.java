/*
 * Checks that BeanFactory turns "type:id" keys and raw sequence ids into SequenceBean objects. It
 * expects a null bean, not an exception, when the id is malformed or matches no row, and a real
 * bean once a pub_sequence row exists.
 */
package pub.test;

import java.sql.PreparedStatement;

import pub.beans.BeanFactory;
import pub.beans.SequenceBean;

public class SequenceBeanTest extends DatabaseTestCase
{
    public void testNullBeanConstruction()
    {
        // The text after "sequence:" is not numeric, so the factory should give a null bean whose
        // gene list is empty rather than null.
        SequenceBean bean = (SequenceBean) BeanFactory.getBean(this.conn,
                                                               "sequence:foobar!");
        assertTrue(bean.isNull());
        assertEquals(0, bean.getGeneBeans().size());

        // Also assert that garbage sequence_ids on input return null beans.
        assertTrue(BeanFactory.getSequenceBean(this.conn, "-1").isNull());
        assertTrue(BeanFactory.getSequenceBean(this.conn, "oh no!").isNull());
        assertTrue(BeanFactory.getSequenceBean(this.conn, "").isNull());
        assertTrue(BeanFactory.getSequenceBean(this.conn, "0").isNull());
    }


    public void testSingleBeanConstruction() throws Exception
    {
        PreparedStatement stmt =
            conn.prepareStatement("insert into pub_sequence (id, name) values (1, 'foobar') ");
        try {
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
        

        // Id 1 matches the row inserted above, but no genes are linked to it, so the bean is real
        // and its gene list is still empty.
        SequenceBean bean = (SequenceBean) BeanFactory.getBean(this.conn,
                                                               "sequence:1");
        assertFalse("null bean found when real bean expected", bean.isNull());
        assertEquals(0, bean.getGeneBeans().size());
    }    
}
