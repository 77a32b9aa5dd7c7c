/*
 * Builds PubMedArticle objects from PubMed XML events and passes each finished one to every
 * registered listener. It keeps a stack of open element names and a parallel stack of text
 * buffers. That way each end tag sees its own text and its parent's name, and fields are picked by
 * the parent/child pair. An article begins at a MedlineCitation start. It is handed on and cleared
 * when a PubmedArticle ends, or when a MedlineCitation ends outside a PubmedArticle.
 */
package pub.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import pub.xml.PubMedArticle;

/**
 * Reads a PubMed XML file (PubmedArticleSet of PubmedArticle, or MedlineCitationSet of
 * MedlineCitation) and hands each article, once read, to the listeners in document order.
 */
public class PubMedSaxHandler extends DefaultHandler
{
    private List listeners = new ArrayList();
    private PubMedArticle article;
    /** Names of the open elements, and the text read inside each. */
    private List names = new ArrayList();
    private List texts = new ArrayList();
    /**
     * Name parts of the author being read, cleared at each Author start and combined by addAuthor.
     */
    private String lastName, foreName, initials;

    public void addArticleParsedListener(PubMedParsedListener listener)
    {
        listeners.add(listener);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
        // Only a MedlineCitation that starts with no article in progress creates one, so a nested
        // one does not replace it.
        if (qName.equals("MedlineCitation") && article == null) article = new PubMedArticle();
        if (qName.equals("Author")) lastName = foreName = initials = null;
        names.add(qName);
        texts.add(new StringBuffer());
    }

    public void characters(char[] ch, int start, int length)
    {
        // Text that comes before any element has no buffer and is dropped.
        if (!texts.isEmpty()) ((StringBuffer) texts.get(texts.size() - 1)).append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName)
    {
        String text = texts.remove(texts.size() - 1).toString();
        names.remove(names.size() - 1);
        // After the pop, the top of the stack is the enclosing element, or "" at the document
        // root.
        String parent = names.isEmpty() ? "" : (String) names.get(names.size() - 1);
        // Text of inline markup (<i>, <sup>) belongs to the enclosing element too.
        if (!texts.isEmpty()) ((StringBuffer) texts.get(texts.size() - 1)).append(text);
        // Outside an article the stacks still stay in step, but no field is set.
        if (article == null) return;
        text = text.trim();
        // path is the parent/child pair, such as "Journal/Title" or "Author/Initials".
        String path = parent + "/" + qName;

        // Each field keeps its last value, except that only the first ISSN and the first
        // PublicationType are kept. MedlineTA sets the source name only if no Journal/Title came
        // before it, and a later Journal/Title overwrites it. MedlineDate gives its first four
        // characters as the year only when no PubDate/Year came first. AbstractText sections are
        // joined with spaces. A MedlineCitation inside a PubmedArticle does not finish the
        // article, so later elements still reach it.
        if (path.equals("MedlineCitation/PMID")) article.setPubmedId(text);
        else if (path.equals("MedlineCitation/MedlineID")) article.setMedlineId(text);
        else if (path.equals("Article/ArticleTitle")) article.setTitle(text);
        else if (path.equals("Journal/ISSN") && article.getIssn() == null) article.setIssn(text);
        else if (path.equals("Journal/Title")) article.setPubSourceName(text);
        else if (path.equals("MedlineJournalInfo/MedlineTA") && article.getPubSourceName() == null)
            article.setPubSourceName(text);
        else if (path.equals("JournalIssue/Volume")) article.setVolume(text);
        else if (path.equals("JournalIssue/Issue")) article.setIssue(text);
        else if (path.equals("PubDate/Year")) article.setYear(text);
        else if (path.equals("PubDate/MedlineDate") && article.getYear() == null && text.length() >= 4)
            article.setYear(text.substring(0, 4));
        else if (path.equals("Pagination/MedlinePgn")) article.setPageStart(text);
        else if (path.equals("Abstract/AbstractText"))
            article.setAbstractText(article.getAbstractText() == null ? text : article.getAbstractText() + " " + text);
        else if (path.equals("PublicationTypeList/PublicationType") && article.getPublicationType() == null)
            article.setPublicationType(text);
        else if (path.equals("Author/LastName") || path.equals("Author/CollectiveName")) lastName = text;
        else if (path.equals("Author/ForeName") || path.equals("Author/FirstName")) foreName = text;
        else if (path.equals("Author/Initials")) initials = text;
        else if (qName.equals("Author")) addAuthor();
        else if (qName.equals("PubmedArticle")
                 || (qName.equals("MedlineCitation") && !parent.equals("PubmedArticle"))) finishArticle();
    }

    /** "Surname, Given names", or "Surname, Initials" when the given names are missing. */
    private void addAuthor()
    {
        // An author with neither LastName nor CollectiveName is dropped.
        if (lastName == null) return;
        // The fore name wins over initials: Smith with ForeName John gives "Smith, John", with
        // only Initials J gives "Smith, J", and with neither gives "Smith".
        String given = StringUtils.isNotEmpty(foreName) ? foreName : initials;
        article.addAuthor(StringUtils.isEmpty(given) ? lastName : lastName + ", " + given);
    }

    private void finishArticle()
    {
        PubMedArticle finished = article;
        // Cleared before the listeners run, so a MedlineCitation that starts after this point
        // begins a new article.
        article = null;
        for (Iterator i = listeners.iterator(); i.hasNext(); )
            ((PubMedParsedListener) i.next()).articleParsed(finished);
    }
}
