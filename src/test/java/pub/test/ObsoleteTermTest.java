/*
 * Tests the ObsoleteTerm command on terms created by SampleData.addTerms, both with and without a
 * replacement term. setUp checks that every loaded term starts out not obsolete. The command has
 * to be given its term id and updater, then have initialize() called, before execute();
 * testUninitialized checks what happens when initialize() is skipped.
 */
package pub.test;

import java.util.List;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.db.command.ObsoleteTerm;
import pub.db.command.UninitializedCommandException;
import pub.utils.LogFactory;

public class ObsoleteTermTest extends DatabaseTestCase { 
    private List termsLoaded;

    public void setUp() throws Exception { 
        super.setUp();
	this.termsLoaded = SampleData.addTerms(this.conn);
	for(int i=0; i < termsLoaded.size(); i++) { 
	    TermBean termBean = BeanFactory.getTermBean(conn, (String) termsLoaded.get(i));
	    assertTrue(! termBean.isObsolete());
	}
    }


    private TermBean getTermBean(int index) {
	// A new bean is requested from BeanFactory on each call rather than reusing one, so the checks
	// made after execute() see the current state of the term.
	return BeanFactory.getTermBean(conn, (String) this.termsLoaded.get(index));
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }


    public void testObsoletion() throws Exception {
	ObsoleteTerm cmd = new ObsoleteTerm(this.conn);
	cmd.setTermId(Integer.parseInt(getTermBean(0).getTermId()));
	cmd.setUpdatedBy(1);
	cmd.initialize();
	cmd.execute();
	assertTrue(getTermBean(0).isObsolete());
    }



    public void testReplacement() throws Exception {
	ObsoleteTerm cmd = new ObsoleteTerm(this.conn);
	cmd.setTermId(Integer.parseInt(getTermBean(0).getTermId()));
	cmd.setReplacedById(Integer.parseInt(getTermBean(1).getTermId()));
	cmd.setUpdatedBy(1);

	cmd.initialize();
	cmd.execute();

	assertTrue(getTermBean(0).isObsolete());
	// After replacement, the replaced-by value of term 0 must equal the id of term 1.
	assertEquals(getTermBean(1).getTermId(),
		     getTermBean(0).getReplacedBy());	
    }


    public void testUninitialized() throws Exception {
	try { 
	    ObsoleteTerm cmd = new ObsoleteTerm(this.conn);
	    cmd.setTermId(Integer.parseInt(getTermBean(0).getTermId()));
	    cmd.setUpdatedBy(1);
	    cmd.execute();
	    fail("Didn't get expected exception.");
	} catch(UninitializedCommandException e) { 
	    LogFactory.getLogger(this.getClass()).debug("expected exception thrown");
	}
    }
}
