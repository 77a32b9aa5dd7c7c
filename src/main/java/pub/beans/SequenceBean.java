/*
 * Declares the read side of a sequence record on top of PubBeanI: identifiers, type and class,
 * source database and accession, NCBI linkout strings, obsolete and update details, the sequence
 * string and its linked gene beans. Most values are strings. The species variant id is an int,
 * transcript and obsolete status also come as booleans, and getGeneBeans returns an untyped List.
 */
package pub.beans;

import java.util.List;

public interface SequenceBean extends PubBeanI {
    public String getId();
    public int getSpeciesVariantId();
    public String getSequenceType();
    public String getSequenceClass();
    public String getOrganization();
    public String getCommunityId();
    public String getName();
    public String getReplacedBy();
    public String getDbName();
    public String getDbAccession();
    public String getNucleotideSequenceType();
    public String getAaSequenceType();
    public boolean isTranscriptSequence();
    public String getIsCds();
    public String getDefinition();
    public String getIsFullLength();
    public String getNcbiLinkoutThroughGi();
    public String getNcbiLinkoutThroughAccession();
    public String getNcbiLinkout();
    public String getGenbankGi();
    public String getIsObsolete();
    public boolean isObsolete();
    public String getDateUpdated();
    public String getUpdatedBy();
    public String getSequenceId();
    public String getTairObjectId();
    public String getSequence();
    public List getGeneBeans();

}
