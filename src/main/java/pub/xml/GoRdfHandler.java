package pub.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the go:term elements of a GO RDF XML file and hands each term, once read, to the
 * listeners. The handler's parser must report qualified names (see XmlUtils.constructSaxParser).
 */
public class GoRdfHandler extends DefaultHandler
{
    private List listeners = new ArrayList();
    private GoTerm term;
    private StringBuffer text = new StringBuffer();
    /** How deep the element being read lies below go:term (1: the term's own fields). */
    private int depth;

    public void addTermParsedListener(GoTermParsedListener listener)
    {
        listeners.add(listener);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
        // Text is cleared at every start tag. A field's value is therefore only the characters
        // since its own start tag, and any text before a child element is dropped.
        text.setLength(0);
        if (qName.equals("go:term")) {
            term = new GoTerm();
            term.setAboutId(atts.getValue("rdf:about"));
            // depth restarts for each term. Every child start tag adds one and every end tag takes
            // one away.
            depth = 0;
        } else if (term != null) {
            depth++;
            // go:is_a, go:part_of and other relationships point at another term's rdf:about id.
            if (atts.getValue("rdf:resource") != null)
                term.addRelationship(qName, atts.getValue("rdf:resource"));
        }
    }

    public void characters(char[] ch, int start, int length)
    {
        // The parser may deliver one element's text in several chunks, so the chunks are appended.
        text.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName)
    {
        // Elements outside a go:term are ignored, and so is the text between terms.
        if (term == null) return;
        String value = text.toString().trim();
        if (qName.equals("go:accession")) term.setExternalId(value);
        // a go:association's gene product has a go:name too; the term's own is a direct child
        else if (qName.equals("go:name") && depth == 1) term.setName(value);
        else if (qName.equals("go:definition")) term.setDefinition(value);
        else if (qName.equals("go:synonym")) term.addSynonym(value);
        else if (qName.equals("go:term")) {
            GoTerm finished = term;
            // term is cleared before the listeners run, so everything up to the next go:term start
            // is ignored.
            term = null;
            for (Iterator i = listeners.iterator(); i.hasNext(); )
                ((GoTermParsedListener) i.next()).termParsed(finished);
        }
        // This also runs for the closing go:term, which leaves depth at -1 until the next go:term
        // resets it.
        depth--;
        text.setLength(0);
    }
}
