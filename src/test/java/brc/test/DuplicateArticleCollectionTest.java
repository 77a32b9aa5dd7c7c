/*
 * Tests the duplicate collection with two small Article stubs. Three cases add two hand-built
 * articles and check which survive. One case reads sample BIOSIS and MEDLINE files from the test
 * data directory, wraps each record and prints what remains. Both stubs report themselves better
 * whenever their own source is pubmed, whatever they are compared with.
 */
package brc.test;

import brc.Article;
import brc.DuplicateArticleCollection;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import pub.utils.MedlineMap;
import pub.utils.MedlineReader;
import pub.utils.PubProperties;

public class DuplicateArticleCollectionTest extends TestCase
{
  /**
   * The titles differ only by a trailing period, which is stripped before comparing, so a2 from
   * pubmed replaces a1 and is the one article left.
   */
  public void testTwoArticlesSame() throws Exception
  {
    Article a1 = new MyArticle("Cytokinin signal transduction in plant cells",
                               "0918-9440", "221", "biosis");

    Article a2 = new MyArticle("Cytokinin signal transduction in plant cells.",
                               "0918-9440", "221", "pubmed");

    DuplicateArticleCollection collection = new DuplicateArticleCollection();
    collection.addArticle(a1);
    collection.addArticle(a2);

    Iterator iter = collection.iterator();

    Article first = (Article)iter.next();

    // The stubs do not override equals, so this checks identity.
    assertEquals(first, a2);
    assertTrue(!iter.hasNext());
  }

  /**
   * The runs of spaces and the newline are all stripped, so the two titles match.
   */
  public void testTwoArticlesSameWithSpace() throws Exception
  {
    Article a1 = new MyArticle("Cytokinin   signal  \n transduction       in plant cells.",
                               "0918-9440", "221", "biosis");

    Article a2 = new MyArticle("Cytokinin signal transduction in plant cells.",
                               "0918-9440", "221", "pubmed");

    DuplicateArticleCollection collection = new DuplicateArticleCollection();
    collection.addArticle(a1);
    collection.addArticle(a2);

    Iterator iter = collection.iterator();

    Article first = (Article)iter.next();

    assertEquals(first, a2);
    assertTrue(!iter.hasNext());
  }

  /**
   * The titles are the same, but ISSN and first page both differ, so both articles are kept; their
   * order is not asserted.
   */
  public void testTwoArticlesDifferent() throws Exception
  {
    Article a1 = new MyArticle("Cell polarity in Arabidopsis trichomes.",
                               "0012-1606", "524", "biosis");

    Article a2 = new MyArticle("Cell polarity in Arabidopsis trichomes.",
                               "1084-9521", "353", "pubmed");

    DuplicateArticleCollection collection = new DuplicateArticleCollection();
    collection.addArticle(a1);
    collection.addArticle(a2);

    Iterator iter = collection.iterator();

    Article first = (Article)iter.next();
    Article second = (Article)iter.next();

    assertTrue(!iter.hasNext());

    assertTrue(first.equals(a1) || first.equals(a2));
    assertTrue(second.equals(a1) || second.equals(a2));
  }

  /**
   * This case has no assertions; it passes unless a step throws, and its result is the printed
   * output.
   */
  public void testFromFile() throws Exception
  {
    DuplicateArticleCollection collection = new DuplicateArticleCollection();
    MedlineReader reader = new MedlineReader();
    MedlineMap record;
    String title;
    String pageStart;

    reader.parse(new FileReader(PubProperties.getTestDataDirectory() + File.separator + "sample_biosis.txt"));

    for (Iterator iter = reader.iterator(); iter.hasNext(); )
    {
      record = (MedlineMap)iter.next();
      title = record.getFirst("TI");
      pageStart = extractBiosisPageNumber(record.getFirst("JN"));

      // getIssn on this stub returns an empty string, which matches anything, so records pair up
      // on title and first page alone.
      collection.addArticle(new MyTitledNumberedArticle(title, "biosis", pageStart,
                                                        record.toString()));
    }

    // Medline records go in second and carry the source pubmed, so each one that matches replaces
    // the biosis record added earlier.
    reader = new MedlineReader();
    reader.parse(new FileReader(PubProperties.getTestDataDirectory() + File.separator + "sample_medline.txt"));

    for (Iterator iter = reader.iterator(); iter.hasNext(); )
    {
      record = (MedlineMap)iter.next();
      title = record.getFirst("TI");
      pageStart = extractPubmedPageNumber(record.getFirst("PG"));

      collection.addArticle(new MyTitledNumberedArticle(title, "pubmed",
                                                        pageStart, record.toString()));
    }

    for (Iterator iter = collection.iterator(); iter.hasNext(); )
    {
      Article article = (Article)iter.next();

      System.out.println(article.getSource());
      System.out.println(article.getOriginalText());
      System.out.println();
    }
  }

  /**
   * Takes the word characters after p. at a word boundary, so text ending in p.221-229 gives 221.
   * No match gives an empty string, which matches any page.
   */
  private String extractBiosisPageNumber(String s)
  {
    Pattern re = Pattern.compile("\\bp\\.(\\w+)");
    Matcher match = re.matcher(s);

    if (match.find())
    {
      return match.group(1);
    }

    return "";
  }

  /**
   * Takes the leading word characters, so 221-9 gives 221. Text that starts with a non-word
   * character gives an empty string.
   */
  private String extractPubmedPageNumber(String s)
  {
    Pattern re = Pattern.compile("^(\\w+)");
    Matcher match = re.matcher(s);

    if (match.find())
    {
      return match.group(1);
    }

    return "";
  }

  /**
   * This stub keeps the record's full text for printing, while the caller supplies the title,
   * source and page.
   */
  static class MyTitledNumberedArticle implements Article
  {
    private String title;
    private String issn;
    private String pageStart;
    private String source;
    private String originalText;

    public MyTitledNumberedArticle(String title, String source, String pageStart,
                                   String originalText)
    {
      this.title = title;
      this.source = source;
      this.pageStart = pageStart;
      this.originalText = originalText;
    }

    public String getTitle()
    {
      return title;
    }

    public String getIssn()
    {
      return "";
    }

    public String getPageStart()
    {
      return pageStart;
    }

    public String getSource()
    {
      return source;
    }

    /**
     * The argument is ignored. A pubmed record beats any match, and a record from any other source
     * never replaces one.
     */
    public boolean isBetterThan(Article a)
    {
      if (getSource().equals("pubmed"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    public String getOriginalText()
    {
      return originalText;
    }
  }

  /**
   * This stub is built from an explicit title, ISSN, page and source, and is used by the
   * hand-built cases.
   */
  static class MyArticle implements Article
  {
    private String title;
    private String issn;
    private String pageStart;
    private String source;

    public MyArticle(String title, String issn, String pageStart, String source)
    {
      this.title = title;
      this.issn = issn;
      this.pageStart = pageStart;
      this.source = source;
    }

    public String getTitle()
    {
      return title;
    }

    public String getIssn()
    {
      return issn;
    }

    public String getPageStart()
    {
      return pageStart;
    }

    public String getSource()
    {
      return source;
    }

    public boolean isBetterThan(Article a)
    {
      if (getSource().equals("pubmed"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    public String getOriginalText()
    {
      return "";
    }
  }

}
