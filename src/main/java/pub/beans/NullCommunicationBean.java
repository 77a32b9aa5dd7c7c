package pub.beans;

/**
 * Stands for a missing pub_communicationreference row: no reference, empty name and author.
 */
public class NullCommunicationBean extends CommunicationBean {
    public boolean isNull() { return true; }
    /**
     * These are empty, not null, so callers need no null check.
     */
    public String getPubReferenceId() { return ""; }
    public String getName() { return ""; }
    public String getAuthor() { return ""; }
}
