package pub.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The terms of a GO RDF file in document order; filled as a listener of GoRdfHandler.
 */
public class GoTermCollection implements GoTermParsedListener
{
    private List terms = new ArrayList();

    /**
     * Terms are appended as their closing tag is read, so an index follows document order.
     */
    public void termParsed(GoTerm term)
    {
        terms.add(term);
    }

    public int size()
    {
        return terms.size();
    }

    public GoTerm get(int index)
    {
        // An index outside 0 to size() - 1 throws, as ArrayList.get does.
        return (GoTerm) terms.get(index);
    }
}
