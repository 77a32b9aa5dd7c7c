package pub.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over several iterators one after the other: all of the first, then all of the second.
 */
public class JointIterator implements Iterator
{
    private Iterator[] iterators;
    private int current = 0;

    public JointIterator(Iterator first, Iterator second)
    {
        this(new Iterator[] { first, second });
    }

    /**
     * The array itself is kept, and none of its elements may be null.
     */
    public JointIterator(Iterator[] iterators)
    {
        this.iterators = iterators;
    }

    public boolean hasNext()
    {
        while (current < iterators.length && !iterators[current].hasNext()) current++;
        return current < iterators.length;
    }

    public Object next()
    {
        if (!hasNext()) throw new NoSuchElementException();
        // hasNext has left current on an iterator that has an element.
        return iterators[current].next();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
