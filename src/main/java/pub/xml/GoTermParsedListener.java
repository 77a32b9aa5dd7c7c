package pub.xml;

/**
 * Told of each term that GoRdfHandler finishes reading.
 */
public interface GoTermParsedListener
{
    /**
     * Called once per go:term, after its closing tag, with every field of the term already read.
     */
    public void termParsed(GoTerm term);
}
