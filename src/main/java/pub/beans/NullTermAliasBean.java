package pub.beans;

/**
 * The term alias bean of an id with no row.
 */
public class NullTermAliasBean extends TermAliasBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
