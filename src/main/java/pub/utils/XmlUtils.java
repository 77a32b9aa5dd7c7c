package pub.utils;

import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * XML helpers.
 */
public class XmlUtils
{
    /**
     * A non-validating SAX parser that reports qualified element names ("go:term") and reads no
     * external DTD or entity: the DOCTYPEs of PubMed and GO files name DTDs on the network.
     */
    public static XMLReader constructSaxParser() throws SAXException
    {
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    // Returning null instead would let the parser fetch the system id. Entities
                    // declared only in an external DTD therefore stay undefined.
                    return new InputSource(new StringReader(""));
                }
            });
            return reader;
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
