package pub.beans;

/**
 * The attribution bean of an id with no row.
 */
public class NullAttributionBean extends AttributionBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
