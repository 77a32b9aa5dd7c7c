package pub.beans;

/**
 * Stands for a missing pub_termannotation row.
 */
public class NullAnnotationBean extends AnnotationBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
