/*
 * Checks that OneToManyMap returns an empty list for a key it has never seen, and keeps values
 * added under one key in the order they were added.
 */
package pub.test;

import java.util.Arrays;

import junit.framework.TestCase;

import pub.utils.OneToManyMap;

public class OneToManyMapTest extends TestCase { 
    private OneToManyMap map; 
    public void setUp() { 
	this.map = new OneToManyMap();
    }

    public void testEmpty() { 
	assertEquals(0, this.map.get("foobar").size());
    }

    public void testAddAFew() {
	this.map.add("gene", "alice");
	this.map.add("gene", "carol");
	this.map.add("gene", "dana");
	assertEquals(Arrays.asList(new String[] {"alice", "carol", "dana"}), map.get("gene"));
    }
}
