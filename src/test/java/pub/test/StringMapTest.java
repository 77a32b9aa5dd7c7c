package pub.test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

import pub.utils.StringMap;

public class StringMapTest extends TestCase {
    private StringMap map;

    public void setUp() {
        this.map = new StringMap();
    }

    public void tearDown() {
        this.map = null;
    }


    public void testEmptyMap() {
        assertTrue(! this.map.containsKey("foobar"));
        // A lookup on a missing key returns null and does not throw.
        assertTrue(this.map.get("foobar") == null);

        // get() should not do autovivification.
        assertTrue(! this.map.containsKey("foobar"));
    }


    /**
     * A key stored with a null value is still present, unlike a key that was never put.
     */
    public void testNullValue() {
        this.map.put("foobar", null);
        // even after we put null into the map, get() shouldn't
        // throw a KeyNotFoundException.
        assertTrue(this.map.get("foobar") == null);
        
        // Try again, but this time assert that the key has been
        // inserted into the map.
        assertTrue(this.map.containsKey("foobar"));
    }


    public void testSomeValues() {
        this.map.put("name", "jdoe");
        this.map.put("email", "jdoe@mail.example");
        assertEquals("jdoe", this.map.get("name"));
        assertEquals("jdoe@mail.example", this.map.get("email"));
    }


    public void testKeySet() {
        this.map.put("name", "jdoe");
        this.map.put("email", "jdoe@mail.example");
        Set expectedSet = new HashSet(Arrays.asList(new String[] {"name", "email"}));
        // keySet holds exactly the keys that were put, compared as a set, so order does not
        // matter.
        assertEquals(expectedSet, this.map.keySet());
    }
}
