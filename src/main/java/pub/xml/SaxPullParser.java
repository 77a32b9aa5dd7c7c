package pub.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import pub.utils.CappedQueue;
import pub.utils.LogFactory;

/** <p>
 * Provides a pull-style interface to the SAX push-style parsing model. 
 * The basic idea is to create a Reader to hand events as they are parsed by
 * passing the content handler of the Reader to a separate thread which is 
 * parsing the content.  When the iterator's {@code next()} method is called, 
 * it hands back the event at the head of a queue maintained by the content 
 * handler, blocking until the next event has been parsed.  Multiple calls 
 * to {@code parse(...)} stack up events into the queue.
 * </p>
 * 
 * <p>Sample usage:</p>
 * <pre>
 *     SaxPullParser parser = new SaxPullParser(xmlReader);
 *     Iterator i = parser.parse(inputSource);
 *     while (i.hasNext()) {
 *         Event e = (Event) i.next();
 *         // do something with e ...
 *     }
 * </pre>
 */
public class SaxPullParser implements Iterator
{
	private XMLReader reader;
	private CappedQueue eventQueue;
	private MyContentHandler contentHandler;
	private boolean hasNext;

	/**
	 * Upper bound on parsed but not yet consumed events held in memory.
	 */
	private static final int EVENT_BUFFER_SIZE = 4096;
	
	
	/** <p>Constructs a new pull parser that uses the given XMLReader.</p> */
	public SaxPullParser(final XMLReader reader)
	{
		this.reader = reader;
		this.eventQueue = new CappedQueue(EVENT_BUFFER_SIZE);
		this.contentHandler = new MyContentHandler(this.eventQueue);
		// Binds this parser's handler to the reader, replacing any handler set before. Every
		// parse() shares this handler and queue, so iterations must not overlap.
		this.reader.setContentHandler(this.contentHandler);
		this.hasNext = false;
	}

	/**
	 * Kicks off parsing and returns an iteration of the events received by 
	 * this parser.  There can be multiple iterations produced by a single 
	 * parser, provided the iterations are processed sequentially, ie, the
	 * first iteration is exhausted before the second is started.  The
	 * iterations are a single-use resource.
	 * 
	 * The parsing is performed in a separate thread that pushes its events
	 * into a queue of capped size.
	 *
	 * @param source the source to parse
	 * @return an iterator of events that are received by the parser
	 */
	public Iterator parse(final InputSource source)
	{
		final Thread t = new Thread()
		{
			public void run()
			{
				LogFactory.getLogger(getClass()).debug("starting to parse");
				try {
					// Runs off the caller's thread; all results reach the consumer only through
					// the queue. The parse thread is not joined or kept.
					SaxPullParser.this.reader.parse(source);
				} catch (SAXException e) {
					LogFactory.getLogger(getClass()).warn(e);
					// A parse failure ends the iteration with an ERROR event instead of an
					// exception on the consumer side. If parsing fails before endDocument, no
					// END_DOCUMENT is queued.
					SaxPullParser.this.contentHandler.saxExceptionEvent(e);
				} catch (IOException e) {
					LogFactory.getLogger(getClass()).warn(e);
					SaxPullParser.this.contentHandler.ioExceptionEvent(e);
				}
				LogFactory.getLogger(getClass()).debug("parsing complete");
			}
		};
		// Set before the thread starts so that hasNext() is already true when this method returns,
		// even if no event has been parsed yet.
		this.hasNext = true;
		t.start();
		return this;
	}

	/** <p>True from the start of parsing until an end-document or error event has been returned.</p> */
	public boolean hasNext()
	{
		return this.hasNext;
	}

	/** 
	 * <p>Takes the next event from the queue.  An end-document or error event
	 * sets the hasNext() flag to false; calling this method after that throws
	 * a NoSuchElementException.</p>
	 */
	public Object next()
	{
		if (!this.hasNext()) throw new NoSuchElementException();
		// Blocks until the parse thread pushes an event. The queue holds up to EVENT_BUFFER_SIZE
		// events, so the parser thread waits when the consumer falls behind.
		Event nextEvent = (Event) this.eventQueue.pop();
		
		// if this is the end document or an error, tell parser to shut off
		if (nextEvent.getType() == Event.END_DOCUMENT) {
			this.hasNext = false;
		} else if (nextEvent.getType() == Event.ERROR) {
			this.hasNext = false;
		}
		
		return nextEvent;
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
	
	
	private static class MyContentHandler extends DefaultHandler
	{
		private CappedQueue eventQueue;
		private List tagStack;
		
		public MyContentHandler(final CappedQueue eventQueue)
		{
			this.eventQueue = eventQueue;
			this.tagStack = new ArrayList();
		}
		
		public void saxExceptionEvent(final SAXException e)
		{
			this.eventQueue.push(
				Event.makeSimpleEvent(Event.ERROR, null, e.toString()));
		}
		
		public void ioExceptionEvent(final IOException e)
		{
			this.eventQueue.push(
				Event.makeSimpleEvent(Event.ERROR, null, e.toString()));
		}
		
		/** <p>@see ContentHandler#startDocument()</p> */
		public void startDocument()
		{
			this.eventQueue.push(
				Event.makeSimpleEvent(Event.START_DOCUMENT, null, null));
		}

		/** <p>@see ContentHandler#endDocument()</p> */
		public void endDocument()
		{
			this.eventQueue.push(
				Event.makeSimpleEvent(Event.END_DOCUMENT, null, null));
		}

		/** <p>@see ContentHandler#startElement(String, String, String, Attributes)</p> */
		public void startElement(final String namespaceURI, final String localName,
			final String qName, final Attributes atts)
		{
			// The parser reuses atts after this call returns, so the event keeps a copy.
			this.eventQueue.push(
				Event.makeStartElement(namespaceURI, localName, qName, new AttributesImpl(atts)));
			// qName is pushed after the event so that characters() can label text with the
			// innermost open element. The stack is popped in endElement.
			this.tagStack.add(qName);
		}

		/** <p>@see ContentHandler#endElement(String, String, String)</p> */
		public void endElement(final String namespaceURI, final String localName,
			final String qName)
		{
			this.eventQueue.push(
				Event.makeEndElement(namespaceURI, localName, qName));
			this.tagStack.remove(this.tagStack.size()-1);
		}
		
		private String topTag()
		{
			// Throws IndexOutOfBoundsException if character data arrives with no open element.
			return (String) this.tagStack.get(this.tagStack.size()-1);
		}

		/** <p>@see ContentHandler#characters(char[], int, int)</p> */
		public void characters(final char[] ch, final int start, 
			final int length)
		{
			this.eventQueue.push(
				Event.makeSimpleEvent(Event.CHARACTERS, topTag(), new String(ch, start, length)));
		}
	}


	/** <p>
	 * This class represents an XML element or section (such as start or end).
	 * Some of the fields that are non-null depend on the event type.  Only
	 * factory methods are available for construction, which enforce the 
	 * conventions for each type.  Type tags are enum-like string constants.
	 * </p>
	 */
	public static class Event 
	{
		public static final String START_ELEMENT = "START_ELEMENT";
		public static final String END_ELEMENT = "END_ELEMENT";
		public static final String START_DOCUMENT = "START_DOCUMENT";
		public static final String END_DOCUMENT = "END_DOCUMENT";
		public static final String CHARACTERS = "CHARACTERS";
		public static final String ERROR = "ERROR";
		
		private String name;
		private String text;
		private String type;
		private String namespaceUri;
		private String localName;
		private Attributes attributes;
		
		public static Event makeSimpleEvent(final String type, final String name,
			final String text)
		{
			return new Event(type, name, text, null, null, null);
		}
		
		public static Event makeStartElement(final String namespaceUri,
			final String localName, final String qName, final Attributes atts)
		{
			return new Event(Event.START_ELEMENT, qName, null, namespaceUri, localName, atts);
		}
		
		public static Event makeEndElement(final String namespaceUri,
			final String localName, final String qName)
		{
			return new Event(Event.END_ELEMENT, qName, null, namespaceUri, localName, null);
		}
		
		private Event(final String type, final String name, final String text,
			final String namespaceUri, final String localName, final Attributes atts)
		{
			this.type = type;
			this.name = name;
			this.text = text;
			this.namespaceUri = namespaceUri;
			this.localName = localName;
			this.attributes = atts;
		}
		
		public String getType() { return this.type; }
		
		public String getName() { return this.name; }
		
		public String getText() { return this.text; }
		
		public Attributes getAttributes() { return this.attributes; }
		
		public String getNamespaceUri() { return this.namespaceUri; }
		
		public String getLocalName() { return this.localName; }
		
		public String toString() 
		{
			// Empty-string prefix forces string concatenation; null fields print as "null".
			return ""+this.type+" ("+this.name+"): "+this.text;
		}
	}
	
	/**
	 * A wrapper class for an iterator that contains SaxPullParser events.  This
	 * filters out white-space (but not tag names and paths) from leading and 
	 * trailing positions in between start and end element events.  Essentially it 
	 * clears away the indenting white space from raw XML, leaving only the real 
	 * content that the user requires.
	 */
	public static class EventsWithoutWhitespaceIterator implements Iterator
	{
		private Iterator iter;
		private String currentState;
		private StringBuffer trailingWhitespace;
	
		private static final String LEADING_WHITE = "LEADING_WHITE";
		private static final String TRAILING_WHITE = "TRAILING_WHITE";
	
		public EventsWithoutWhitespaceIterator(final Iterator iter)
		{
			this.iter = iter;
			this.trailingWhitespace = new StringBuffer();
		}
	
		public boolean hasNext()
		{
			return this.iter.hasNext();
		}
	
		public Object next()
		{
			Event event = (Event) this.iter.next();
		
			// Every new element restarts leading-whitespace stripping for the text that follows
			// it, and drops the whitespace held back from the text before it.
			if (event.getType().equals(Event.START_ELEMENT)) {
				this.currentState = LEADING_WHITE;
				resetTrailingWhitespace();
				return event;
			} else if (event.getType().equals(Event.END_ELEMENT)) {
				return handleEndElement(event);
			} else if (event.getType().equals(Event.CHARACTERS)) {
				return handleCharacters(event);
			}
			return event;
		}
	
		private Object handleEndElement(final Event event)
		{
			// Whitespace buffered before an end tag is dropped as indentation.
			resetTrailingWhitespace();
			return event;
		}
	
		private boolean allWhitespace(final Event event)
		{
			return (event.getType().equals(Event.CHARACTERS)
				&& event.getText().trim().equals(""));
		}
	
		private Event removeLeadingWhitespace(final Event event)
		{
			ensureEventIsCharacterType(event);
			String text = event.getText();
			int i;
			for (i=0; i<text.length(); i++) {
				if (!Character.isWhitespace(text.charAt(i))) break;
			}
			// Keeps the element name so the stripped event still reports its enclosing tag.
			return Event.makeSimpleEvent(Event.CHARACTERS, event.getName(), 
				text.substring(i));
		}
	
		private void ensureEventIsCharacterType(final Event event)
		{
			if (!event.getType().equals(Event.CHARACTERS))
				throw new IllegalArgumentException();
		}
	
		private Event processTrailingWhitespace(final Event event)
		{
			ensureEventIsCharacterType(event);
			String text = event.getText();
		
			// find to end of non-whitespace
			int i;
			for (i=text.length()-1; i>=0; i--) {
				if (!Character.isWhitespace(text.charAt(i))) break;
			}
			// back up to first whitespace
			i++;
		
			this.trailingWhitespace.append(text.substring(i));
			return Event.makeSimpleEvent(Event.CHARACTERS, event.getName(), 
				text.substring(0, i));
		}
	
		private void resetTrailingWhitespace()
		{
			this.trailingWhitespace.delete(0, this.trailingWhitespace.length());
		}
	
		private Object handleCharacters(final Event event)
		{
			// currentState stays null until the first START_ELEMENT, so CHARACTERS before any
			// element makes this equals call throw NullPointerException.
			if (this.currentState.equals(LEADING_WHITE)) {
				return handleLeadingWhiteCharacters(event);
			} else if (this.currentState.equals(TRAILING_WHITE)) {
				return handleTrailingWhiteCharacters(event);
			} else {
				throw new IllegalStateException();
			}
		}
	
		/**
		 * Skips whole-whitespace CHARACTERS events by pulling more from the wrapped iterator, so
		 * one call can consume several events. If the wrapped iterator runs out while skipping,
		 * its next() throws.
		 */
		private Object handleLeadingWhiteCharacters(Event event)
		{
			while (allWhitespace(event)) event = (Event) this.iter.next();
		
			if (event.getType().equals(Event.CHARACTERS)) {
				this.currentState = TRAILING_WHITE;
			
				event = removeLeadingWhitespace(event);
				// Re-dispatches in TRAILING_WHITE state so the same chunk also has its trailing
				// whitespace held back. For example, "  x  " becomes "x", with "  " buffered.
				return handleCharacters(event);
			} else {
				// Leading whitespace before a non-text event is dropped entirely.
				resetTrailingWhitespace();
				return event;
			}
		}

		private Object handleTrailingWhiteCharacters(Event event)
		{
			// Whitespace-only runs here are held back in trailingWhitespace rather than returned.
			// They are only restored if further text follows before the next start or end tag.
			while (allWhitespace(event)) {
				processTrailingWhitespace(event);
				event = (Event) this.iter.next();
			}
		
			if (event.getType().equals(Event.CHARACTERS)) {
				// Buffered whitespace sat between two text chunks, so it is content, not trailing
				// padding. It is prepended to this chunk, e.g. "a", "  ", "b" comes out as "a", "
				// b", while the new chunk's own trailing whitespace is buffered in turn.
				String header = this.trailingWhitespace.toString();
				resetTrailingWhitespace();
				Event processedEvent = processTrailingWhitespace(event);
				return Event.makeSimpleEvent(Event.CHARACTERS, processedEvent.getName(),
					header+processedEvent.getText());
			} else {
				resetTrailingWhitespace();
				if (event.getType().equals(Event.START_ELEMENT)) this.currentState = LEADING_WHITE;
				return event;
			}
		}
	
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}
}
