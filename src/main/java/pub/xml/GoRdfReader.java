package pub.xml;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import pub.utils.XmlUtils;

/**
 * Reads all the terms of a GO RDF XML file into a GoTermCollection.
 */
public class GoRdfReader
{
    /**
     * The one collection is kept across calls, so reading several sources adds up their terms in
     * reading order.
     */
    private GoTermCollection collection = new GoTermCollection();

    public GoRdfReader()
    {
    }

    /** Reads the terms of source at once; a read or parse failure is thrown unchecked. */
    public GoRdfReader(Reader source)
    {
        try {
            readTerms(source);
        } catch (IOException e) {
            // The checked exception is wrapped, with its cause kept, so the constructor needs no
            // throws clause.
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds the terms of source to the collection. */
    public void readTerms(Reader source) throws IOException, SAXException
    {
        // Each call gets a new parser and handler, and the collection is the handler's only
        // listener.
        XMLReader parser = XmlUtils.constructSaxParser();
        GoRdfHandler handler = new GoRdfHandler();
        handler.addTermParsedListener(collection);
        parser.setContentHandler(handler);
        parser.parse(new InputSource(source));
    }

    public GoTermCollection getTermCollection()
    {
        return collection;
    }
}
