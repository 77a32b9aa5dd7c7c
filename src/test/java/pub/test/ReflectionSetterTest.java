/*
 * Exercises ReflectionSetter.setAll, which applies each key and value of a StringMap to the
 * matching setter of a target object. The tests fix the name mapping: "moo" reaches setMoo,
 * "mixedCase" reaches setMixedCase, and "mixed_case" reaches it too. A key with no matching setter
 * must raise ReflectionSetterException. setUp gives each test a fresh target, map and setter, so
 * keys put in one test do not leak into another.
 */
package pub.test;

import junit.framework.TestCase;

import pub.utils.ReflectionSetter;
import pub.utils.StringMap;

/**
 * Test cases for the reflection based setter.
 *
 */
public class ReflectionSetterTest extends TestCase {
    private TestClass1 myclass;
    private StringMap m;
    private ReflectionSetter setter;
    
    public ReflectionSetterTest() {}
    public void setUp() { 
        myclass = new TestClass1();
        m = new StringMap();
        setter = new ReflectionSetter();
    }
    
    /**
     * Target bean with three setter and getter pairs; the getters let tests read back what setAll
     * wrote.
     */
    public static class TestClass1 {
        private String moo;
        private String foo;
        private String mixedCase;
    
        public void setMoo(String s) {
            this.moo = s;
        }
    
        public void setFoo(String s) {
            this.foo = s;
        }
    
        public void setMixedCase(String m) {
            this.mixedCase = m;
        }
    
        public String getMoo() {
            return this.moo;
        }
    
        public String getFoo() {
            return this.foo;
        }
    
        public String getMixedCase() {
            return this.mixedCase;
        }
    }

    public void testSimpleClass() throws Exception {
        m.put("moo", "moooo!");
        m.put("foo", "oooom!");
        // After this call both setters should have been invoked with their keys' values.
        setter.setAll(myclass, m);
        assertEquals("moooo!", myclass.getMoo());
        assertEquals("oooom!", myclass.getFoo());
    }
    
    
    /** We should not find any methods called "fosdfjkls".
     */
    public void testBadMethodName() throws Exception {
        // fail() is reached only if setAll returns normally, and its AssertionFailedError is not
        // caught by the ReflectionSetterException handler, so it still fails the test.
        try {
            m.put("moo", "moooo!");
            // A valid key sits next to the bad one; whether setMoo ran before the exception is not
            // checked.
            m.put("fosdfjklsfjkldo", "oooom!");
            setter.setAll(myclass, m);
            fail();
        } catch (ReflectionSetter.ReflectionSetterException e){
            // do nothing.
        }
    }
    
    /** We should be able to handle mixed-case names.
     */
    public void testMixedCase() throws Exception {
        m.put("mixedCase", "mixmaster");
        setter.setAll(myclass, m);
        assertEquals("mixmaster", myclass.getMixedCase());
    }
    
    /** We should be able to transform names with underscores.
     */
    public void testUnderscoreTranslation() throws Exception{
        // The underscore key is expected to reach setMixedCase, so "mixed_case" must map to the
        // same setter as "mixedCase".
        m.put("mixed_case", "mixmaster");
        setter.setAll(myclass, m);
        assertEquals("mixmaster", myclass.getMixedCase());
    }    

}
