/*
 * Exercises the two guards of AddAttribution and its normal path. With no table name or id,
 * execute must throw RollbackException; without a call to initialize, it must throw
 * UninitializedCommandException. With a sample locus as the target and initialize called, the new
 * attribution must be found through BeanFactory.
 */
package pub.test;

import pub.beans.BeanFactory;
import pub.db.RollbackException;
import pub.db.command.AddAttribution;
import pub.db.command.UninitializedCommandException;
import pub.utils.LogFactory;

public class AddAttributionTest extends DatabaseTestCase {

   /**
    * initialize is called here, so the missing table name and id must surface at execute as a
    * rollback.
    */
   public void testInsufficientParameters() throws Exception {
       try{
           AddAttribution cmd = new AddAttribution(conn);
           cmd.setUserId("1");
           cmd.setAttributionType("entered_by");
           cmd.initialize();
           cmd.execute();
           fail();
       }catch(RollbackException e){
           LogFactory.getLogger(this.getClass()).debug("expected exception");
       }
   }

   /**
    * Every field is set, so the missing initialize call alone should trigger the exception.
    */
   public void testWithoutInitialize() throws Exception{
       try{
           String locusId = SampleData.addLocus(this.conn);
           AddAttribution cmd = new AddAttribution(conn);
           cmd.setTableName("pub_locus");
           cmd.setTableId(locusId);
           cmd.setUserId("1");
           cmd.setAttributionType("entered_by");
           cmd.execute();
           fail();
       }catch(UninitializedCommandException e){
           LogFactory.getLogger(this.getClass()).debug("expected exception");
       }
   }

   public void testSimpleAdd() throws Exception {
       String locusId=SampleData.addLocus(this.conn);
       AddAttribution cmd = new AddAttribution(this.conn);
       cmd.setTableName("pub_locus");
       cmd.setTableId(locusId);
       cmd.setUserId("1");
       cmd.setAttributionType("made_by");
       cmd.initialize();
       cmd.execute();
       assertTrue(!BeanFactory.getAttributionBean(conn, cmd.getAttributionId()).isNull());
   }
}
