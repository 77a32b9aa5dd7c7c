/*
 * Turns an iterator of id strings into an iterator of beans. Each next() takes the next id and
 * asks BeanFactory.getBean for a bean of the given type on the given connection. Lookups therefore
 * happen lazily, one per element, and remove is unsupported.
 */
package pub.beans;

import java.util.Collection;
import java.util.Iterator;

import pub.db.PubConnection;

public class IdsToBeanIterator implements Iterator {

    private Iterator iter;
    private String type;
    private PubConnection conn;

    public IdsToBeanIterator(PubConnection conn, String type, Iterator iter) {
        this.conn =conn;
        this.type=type;
        this.iter=iter;
    }
    public IdsToBeanIterator(PubConnection conn, String type, Collection ids) {
        this(conn,type,ids.iterator());
    }

    public boolean hasNext() {
        return iter.hasNext();
    }

    public Object next() {
        // The wrapped iterator's elements must be Strings, or the cast fails.
        return BeanFactory.getBean(conn,type,(String)iter.next());
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
