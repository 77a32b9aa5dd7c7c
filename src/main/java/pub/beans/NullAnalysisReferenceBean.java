package pub.beans;

/**
 * Stands for a missing pub_analysisreference row: no reference and an empty name.
 */
public class NullAnalysisReferenceBean extends AnalysisReferenceBean {
    public boolean isNull() { return true; }
    /**
     * These are empty, not null, so callers need no null check.
     */
    public String getPubReferenceId() { return ""; }
    public String getName() { return ""; }
}
