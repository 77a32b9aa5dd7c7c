package pub.beans;

/**
 * The evidence description bean of an id with no row.
 */
public class NullEvidenceDescriptionBean extends EvidenceDescriptionBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
