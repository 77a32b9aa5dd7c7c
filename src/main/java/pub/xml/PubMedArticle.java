package pub.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * One article of a PubMed XML file, as PubMedSaxHandler reads it.
 */
public class PubMedArticle
{
    /**
     * Every value is kept as text. Numbers such as year, volume and issue are stored as strings
     * and never parsed.
     */
    private String pubmedId;
    private String medlineId;
    private String title;
    private String abstractText;
    /**
     * Starts empty rather than null, so an article with no authors gives an empty list.
     */
    private List authors = new ArrayList();
    private String year;
    private String volume;
    private String issue;
    private String pageStart;
    private String issn;
    private String publicationType;
    private String pubSourceName;

    public String getPubmedId() { return pubmedId; }
    public void setPubmedId(String s) { pubmedId = s; }
    public String getMedlineId() { return medlineId; }
    public void setMedlineId(String s) { medlineId = s; }
    public String getTitle() { return title; }
    public void setTitle(String s) { title = s; }
    public String getAbstractText() { return abstractText; }
    public void setAbstractText(String s) { abstractText = s; }
    /** "Surname, Given names" as the file writes them, in the file's order. */
    public List getAuthors() { return authors; }
    public void addAuthor(String s) { authors.add(s); }
    public String getYear() { return year; }
    public void setYear(String s) { year = s; }
    public String getVolume() { return volume; }
    public void setVolume(String s) { volume = s; }
    public String getIssue() { return issue; }
    public void setIssue(String s) { issue = s; }
    /** The page range as written, e.g. "224-8". */
    public String getPageStart() { return pageStart; }
    public void setPageStart(String s) { pageStart = s; }
    public String getIssn() { return issn; }
    public void setIssn(String s) { issn = s; }
    public String getPublicationType() { return publicationType; }
    public void setPublicationType(String s) { publicationType = s; }
    /** The journal's title. */
    public String getPubSourceName() { return pubSourceName; }
    public void setPubSourceName(String s) { pubSourceName = s; }

    /** PubMed records name their journal, never a pub_source id: always null. */
    public String getPubSourceId() { return null; }

    /** PubMed records carry no abstract number: always null. */
    public String getAbstractNumber() { return null; }

    public String toString()
    {
        // Fields that were never set print as "null".
        return "PubMedArticle[" + pubmedId + ": " + title + "]";
    }
}
