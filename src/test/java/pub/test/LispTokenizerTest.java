/*
 * Tests the LispTokenizer by feeding it strings and reading the tokens back in order. Each test
 * calls tokenize() first, then pulls tokens with next() and finishes by asserting that hasNext()
 * is false. The expected behaviour is that whitespace and newlines separate tokens, parentheses
 * are tokens of their own, ";;" hides the rest of its line, and a double-quoted string is a single
 * token.
 */
package pub.test;

import junit.framework.TestCase;

import pub.utils.LogFactory;
import pub.utils.lisp.LispTokenizer;

public class LispTokenizerTest extends TestCase { 
    private LispTokenizer tokenizer;
    /**
     * JUnit runs setUp before every test method, so each test starts with a new tokenizer and no
     * leftover tokens.
     */
    public void setUp() { 
	this.tokenizer = new LispTokenizer();
    }

    public void testEmptyTokenize() throws Exception { 
	// Empty input must produce no tokens at all, not one empty token.
	this.tokenizer.tokenize("");
	assertTrue(! this.tokenizer.hasNext());
    }

    public void testSimpleTokenize() throws Exception { 
	this.tokenizer.tokenize("(this is a test)");
	String[] expected_tokens = { "(", "this", "is", "a", "test", ")"};
	int i;
	for (i=0; i < expected_tokens.length; i++) { 
	    assertEquals(expected_tokens[i],
			 this.tokenizer.next());
	}
	assertTrue(! this.tokenizer.hasNext());
    }


    public void testSimpleTokenizeWithExtraSpace() throws Exception { 
	// Runs of spaces and blank lines count as a single separator, so the token list is the same as
	// in the single-spaced case.
	this.tokenizer.tokenize("(this        is          a \n\n test)");
	String[] expected_tokens = { "(", "this", "is", "a", "test", ")"};
	checkTokenStream(expected_tokens);
    }

    public void testMoreComplexStream() throws Exception { 
	// Characters such as '-', '.', '_' and '?' stay inside a token, while the three closing
	// parentheses in ")))" become three separate tokens.
	this.tokenizer.tokenize
	    ("(handler-config\n" +
	     "(define-handler gene.update\n" + 
	     "pub.servlets.update.Gene\n" +
	     "(gene_id int? required?)))");
	String[] expected_tokens = { "(", "handler-config", "(", "define-handler", "gene.update", "pub.servlets.update.Gene", "(", "gene_id", "int?", "required?", ")", ")", ")" };
	checkTokenStream(expected_tokens);
    }

    /**
     * The message "token " + i names the position that failed, and the last assertion makes any
     * extra trailing token fail the test.
     */
    private void checkTokenStream(String[] expected_tokens) {
	for (int i = 0; i < expected_tokens.length; i++) { 
	    assertEquals("token " + i, expected_tokens[i],
			 this.tokenizer.next());
	}
	assertTrue(! this.tokenizer.hasNext());
    }


    public void testSingleLineComment() { 
	// A ";;" comment with no newline after it runs to the end of input, so "world" never becomes a
	// token.
	this.tokenizer.tokenize("hello;;world");
	assertEquals("hello", this.tokenizer.next());
	assertTrue(! this.tokenizer.hasNext());
    }


    public void testCommentBetweenTokens() { 
	// The comment stops at the newline, so "goodbye" on the next line is tokenized again.
	this.tokenizer.tokenize("hello;;world\ngoodbye");
	assertEquals("hello", this.tokenizer.next());
	assertEquals("goodbye", this.tokenizer.next());
	assertTrue(! this.tokenizer.hasNext());
    }

    public void testCommentBetweenTokensAndSpace() { 
	this.tokenizer.tokenize("hello              ;;world         \ngoodbye");
	assertEquals("hello", this.tokenizer.next());
	assertEquals("goodbye", this.tokenizer.next());
	assertTrue(! this.tokenizer.hasNext());
    }

    public void testStringToken() { 
	// The quoted string comes back as one token with its quotes and its inner trailing space kept,
	// and peek() only logs the next token without consuming it.
	this.tokenizer.tokenize("hello \"world this is \" a test");
	LogFactory.getLogger(this.getClass()).debug(this.tokenizer.peek());
	assertEquals("hello", this.tokenizer.next());
	LogFactory.getLogger(this.getClass()).debug(this.tokenizer.peek());
	assertEquals("\"world this is \"", this.tokenizer.next());
	LogFactory.getLogger(this.getClass()).debug(this.tokenizer.peek());
	assertEquals("a", this.tokenizer.next());
	assertEquals("test", this.tokenizer.next());
	assertTrue(! this.tokenizer.hasNext());
    }
}
