package pub.beans;

/**
 * The gene model type bean of an id with no row; its type is null.
 */
public class NullGeneModelTypeBean extends GeneModelTypeBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
