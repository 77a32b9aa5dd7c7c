package pub.beans;

/**
 * Stands for a missing pub_phenotype row.
 */
public class NullPhenotypeBean extends PhenotypeBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
