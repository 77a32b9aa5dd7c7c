/*
 * Checks that JointIterator returns every element of its source iterators one after another,
 * exhausting each source before moving to the next. When all sources are empty, hasNext must
 * return false rather than throw. The iterator is built either from two iterators or from an array
 * of them.
 */
package pub.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import pub.utils.JointIterator;

public class JointIteratorTest extends TestCase {

    public JointIteratorTest(String name) {
        super(name);
    }

    public void setUp() { }

    public void tearDown() { }

    public void test1() {
        List l1 = new ArrayList();
        for (int i = 0; i < 20; i++) {
            l1.add(new Integer(i));
        }
        // Two separate iterators over the same 20-element list, so the expected sequence is 0 to
        // 19 twice, which is why 40 calls are checked against i % 20.
        JointIterator iter = new JointIterator(l1.iterator(), l1.iterator());
        for (int i = 0; i < 40; i++) {
            assertEquals(i % 20, ((Integer)iter.next()).intValue());
        }
        assertTrue(!iter.hasNext());
    }

    public void testEmpty() {
        List l1 = new ArrayList();
        // A one-element array holding an iterator over an empty list.
        JointIterator iter = new JointIterator(new Iterator[] { l1.iterator() });
        // should not throw NoSuchElementException.
        assertTrue(!iter.hasNext());
    }

    public void testEmpty2() {
        List l1 = new ArrayList();
        List l2 = new ArrayList();
        List l3 = new ArrayList();
        JointIterator iter = new JointIterator(new Iterator[] { l1.iterator(),
                                                                l2.iterator(),
                                                                l3.iterator() });
        // should not throw NoSuchElementException.
        assertTrue(!iter.hasNext());
    }

    public void testEvensOdds() {
        List evens = new ArrayList();
        List odds = new ArrayList();
        for (int i = 0; i < 20; i++) {
            evens.add(new Integer(i * 2));
            odds.add(new Integer(i * 2 + 1));
        }
        JointIterator iter = new JointIterator(new Iterator[] { evens.iterator(),
                                                                odds.iterator() });
        assertTrue(iter.hasNext());
        for (int i = 0; i < 20; i++) {
            // All 20 evens (0, 2, …, 38) arrive before any odd, showing that the sources are
            // joined end to end, not interleaved.
            assertEquals(iter.next(), new Integer(i*2));
        }
        for (int i = 0; i < 20; i++) {
            assertEquals(iter.next(), new Integer(i*2+1));
        }
        assertTrue(!iter.hasNext());
    }

}
