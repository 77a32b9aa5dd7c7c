/*
 * Collects articles while dropping duplicates. A new article that matches a kept one on normalized
 * title, ISSN and first page replaces the kept one if it reports itself better, and is dropped
 * otherwise.
 */
package brc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DuplicateArticleCollection
{
  private List articles = new ArrayList();

  public void addArticle(Article article)
  {
    for (int i=0; i<articles.size(); i++)
    {
      Article a = (Article)articles.get(i);

      if (   titlesAreEqual(article, a)
          && myEqual(article.getIssn(), a.getIssn())
          && myEqual(article.getPageStart(), a.getPageStart())
          )
      {
        if (article.isBetterThan(a))
        {
          // The replacement goes to the end of the list, so iteration order shifts.
          articles.remove(a);
          articles.add(article);
        }

        return;
      }
    }

    articles.add(article);
  }

  private boolean myEqual(String s1, String s2)
  {
    // A missing or empty value matches anything, so an empty ISSN never tells two records apart.
    if (   s1 == null
        || s2 == null
        || (s1.length() == 0)
        || (s2.length() == 0)
        )
    {
      return true;
    }

    return s1.equals(s2);
  }

  private boolean titlesAreEqual(Article a1, Article a2)
  {
    String stripped_title1 = a1.getTitle().replaceAll("[\\s,.\\-]", "");
    String stripped_title2 = a2.getTitle().replaceAll("[\\s,.\\-]", "");

    return stripped_title1.equals(stripped_title2);
  }

  public Iterator iterator()
  {
    return articles.iterator();
  }
}
