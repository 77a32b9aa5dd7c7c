package pub.test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import pub.beans.BeanFactory;

/** Makes sure that calling BeanFactory.getBean() always gives back a 
 * non-null object. This is for convenience when lazy-loading bean data
 * on the fly.
 */
public class NullBeanTest extends DatabaseTestCase { 
    /**
     * Builds one helper test per bean type from BeanFactory, skipping the types in
     * typesNotToCheck.
     */
    public static Test suite() {
	TestSuite suite = new TestSuite();
	List types = BeanFactory.getAllTypes();
	for (int i=0; i < types.size(); i++) { 
	    if (! NullBeanTest.typesNotToCheck().contains(types.get(i))) {
		suite.addTest(new NullBeanTestHelper((String)types.get(i)));
	    }
	}
	return suite;
    }

    /** These are the bean types that we won't bother checking for null
     *  bean construction as ids are not used. */
    public static Set typesNotToCheck() { 
	Set s = new HashSet();
	s.add("ANNOTATIONLIST");
	s.add("STATISTICS");
	s.add("EVIDENCETYPELIST");
	s.add("EVIDENCEDESCRIPTIONLIST");
	s.add("USERLIST");
	return s;
    }



    /** This helper will make sure that we can always construct a NULL bean
     * of any particular type. 
     */
    static public class NullBeanTestHelper extends DatabaseTestCase { 
	private String type;
	/**
	 * Names the single test method to run, so each helper instance runs testNullBeanConstruction
	 * for its own type.
	 */
	NullBeanTestHelper(String type) {
	    super("testNullBeanConstruction");
	    this.type = type;
	}
	

	public void testNullBeanConstruction() throws Exception {
	    // Looks up a negative id, an empty id and a non-numeric id; each must give a non-null bean
	    // rather than null or an exception.
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "-1") != null);
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "") != null);
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "aaaagh!") != null);
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "") != null);
	    /* Test that the internal state of the bean is consistent with
	     * not finding a value. */
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "-1").isNull());
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "").isNull());
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "aaaagh!").isNull());
	    assertTrue(this.type, BeanFactory.getBean(this.conn, this.type, "").isNull());
	}
    }
}
