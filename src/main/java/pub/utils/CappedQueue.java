package pub.utils;

import java.util.LinkedList;

/**
 * A first-in first-out queue shared by two threads that holds at most a given number of items:
 * push waits while it is full, pop waits while it is empty.
 */
public class CappedQueue
{
    private LinkedList items = new LinkedList();
    private int capacity;

    /**
     * With a capacity of zero or less, every push waits forever.
     */
    public CappedQueue(int capacity)
    {
        this.capacity = capacity;
    }

    public synchronized void push(Object item)
    {
        while (items.size() >= capacity) waitForChange();
        items.addLast(item);
        // notifyAll rather than notify: pushers and poppers wait on the same monitor, so a single
        // notify could wake a waiter on the same side.
        notifyAll();
    }

    public synchronized Object pop()
    {
        while (items.isEmpty()) waitForChange();
        Object item = items.removeFirst();
        notifyAll();
        return item;
    }

    private void waitForChange()
    {
        try {
            wait();
        } catch (InterruptedException e) {
            // An interrupt ends the push or pop with the queue unchanged.
            throw new RuntimeException(e);
        }
    }
}
