package pub.beans;

/**
 * Alternating background colours for the rows of a table on a page: each getNext() gives the
 * colour after the last one, starting with the first.
 */
public class BgColorBean {
    private static final String[] COLORS = { "#ffffff", "#e8eef7" };
    /**
     * Kept per instance, so each table needs its own bean to start on the first colour.
     */
    private int next = 0;

    public String getNext() {
        String color = COLORS[next];
        // Wraps around: with two colours, the calls alternate 0, 1, 0, ...
        next = (next + 1) % COLORS.length;
        return color;
    }
}
