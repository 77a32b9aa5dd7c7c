package pub.utils;

import pub.xml.PubMedArticle;

/**
 * Told of each article that PubMedSaxHandler finishes reading.
 */
public interface PubMedParsedListener
{
    /**
     * Called once for each article, in document order, when the article's closing element is read.
     */
    public void articleParsed(PubMedArticle article);
}
