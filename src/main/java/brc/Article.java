/*
 * Exposes the fields used to match duplicate records and choose the copy kept.
 */
package brc;

public interface Article
{
  public String getTitle();
  public String getIssn();
  public String getPageStart();
  public String getSource();

  public String getOriginalText();

  public boolean isBetterThan(Article article);
}
