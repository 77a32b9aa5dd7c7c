/*
 * Stands for a sequence that has no row. Text getters return "", except getIsObsolete, which
 * returns "n". The species variant id is 0, the flags are false, getGeneBeans returns a new empty
 * list on each call, and store does nothing.
 */
package pub.beans;

import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;

/**
 * The sequence bean of an id with no row: empty strings, no genes.
 */
public class NullSequenceBean implements SequenceBean {
    public String getPubAccession() { return ""; }
    public boolean isNull() { return true; }
    public void store(PubConnection conn) {}
    public String getId() { return ""; }
    /**
     * The species variant id is an int, so the empty value is 0 rather than "".
     */
    public int getSpeciesVariantId() { return 0; }
    public String getSequenceType() { return ""; }
    public String getSequenceClass() { return ""; }
    public String getOrganization() { return ""; }
    public String getCommunityId() { return ""; }
    public String getName() { return ""; }
    public String getReplacedBy() { return ""; }
    public String getDbName() { return ""; }
    public String getDbAccession() { return ""; }
    public String getNucleotideSequenceType() { return ""; }
    public String getAaSequenceType() { return ""; }
    /**
     * False, so a null sequence is never treated as a transcript.
     */
    public boolean isTranscriptSequence() { return false; }
    public String getIsCds() { return ""; }
    public String getDefinition() { return ""; }
    public String getIsFullLength() { return ""; }
    public String getNcbiLinkoutThroughGi() { return ""; }
    public String getNcbiLinkoutThroughAccession() { return ""; }
    public String getNcbiLinkout() { return ""; }
    public String getGenbankGi() { return ""; }
    /**
     * Returns "n" rather than "", so code comparing the text reads this sequence as live, in line
     * with isObsolete.
     */
    public String getIsObsolete() { return "n"; }
    public boolean isObsolete() { return false; }
    public String getDateUpdated() { return ""; }
    public String getUpdatedBy() { return ""; }
    public String getSequenceId() { return ""; }
    public String getTairObjectId() { return ""; }
    public String getSequence() { return ""; }
    /**
     * A new list each time, so adding to it does not change later calls.
     */
    public List getGeneBeans() { return new ArrayList(); }
}
