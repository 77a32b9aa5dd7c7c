/*
 * Checks that KeywordTokenizer splits a string into runs of plain text and keyword matches, handed
 * out one at a time through hasNext and next in input order. Keywords are added before tokenize is
 * called. addKeyword matches regardless of case and returns the matched text as it appears in the
 * input, while addCaseSensitiveKeyword matches only the exact case.
 */
package pub.test;

import junit.framework.TestCase;

import pub.utils.KeywordTokenizer;

public class KeywordTokenizerTest extends TestCase {

    private KeywordTokenizer tokenizer;

    public void setUp() throws Exception {
        super.setUp();
        tokenizer = new KeywordTokenizer();
    }

    public void testNoKeywords() throws Exception {
        // With no keywords registered, the whole input comes back as a single token.
        tokenizer.tokenize("no keywords!");
        assertTrue(tokenizer.hasNext());
        assertEquals("no keywords!", tokenizer.next());
        assertTrue(!tokenizer.hasNext());
    }

    public void testEmptyInput() throws Exception {
        // nothing has been tokenized yet, so there are no tokens
        tokenizer.addKeyword("foobar");
        assertTrue(!tokenizer.hasNext());
    }

    public void testSimpleStuff() throws Exception {
        tokenizer.addKeyword("stone");
        tokenizer.addKeyword("soup");
        tokenizer.tokenize("this is a box of stone soup");
        assertTrue(tokenizer.hasNext());
        // The text before a keyword, including its trailing space, forms one token, and the lone
        // space between two adjacent keywords becomes a token of its own.
        assertEquals("this is a box of ", tokenizer.next());
        assertEquals("stone", tokenizer.next());
        assertEquals(" ", tokenizer.next());
        assertEquals("soup", tokenizer.next());
        assertTrue(!tokenizer.hasNext());
    }

    public void testMultiwordKeyword() throws Exception {
        tokenizer.addKeyword("a b c");
        tokenizer.addKeyword("b");
        tokenizer.tokenize("a a a b c b b a b c");
        assertTrue(tokenizer.hasNext());
        // Matching proceeds from the left, so "a b c" starting at the third "a" is taken as one
        // token before the "b" inside it could match alone; the two "a " before it stay plain
        // text.
        assertEquals("a a ", tokenizer.next());
        assertEquals("a b c", tokenizer.next());
        assertEquals(" ", tokenizer.next());
        assertEquals("b", tokenizer.next());
        assertEquals(" ", tokenizer.next());
        assertEquals("b", tokenizer.next());
        assertEquals(" ", tokenizer.next());
        assertEquals("a b c", tokenizer.next());
        assertTrue(!tokenizer.hasNext());
    }

    public void testCaseInsensitiveKeyword() throws Exception {
        tokenizer.addKeyword("the");
        tokenizer.tokenize("The robber ate the chicken");
        // The matched token keeps the input's case, so "The" comes back capitalised even though
        // the keyword was "the".
        assertEquals("The", tokenizer.next());
        assertEquals(" robber ate ", tokenizer.next());
        assertEquals("the", tokenizer.next());
        assertEquals(" chicken", tokenizer.next());
        assertTrue(!tokenizer.hasNext());
    }

    public void testCaseSensitiveKeyword() throws Exception {
        tokenizer.addCaseSensitiveKeyword("the");
        tokenizer.tokenize("The robber ate the chicken");
        // A case-sensitive "the" does not match "The", so that word stays inside the first plain
        // token.
        assertEquals("The robber ate ", tokenizer.next());
        assertEquals("the", tokenizer.next());
        assertEquals(" chicken", tokenizer.next());
        assertTrue(!tokenizer.hasNext());
    }

    public void testCaseSensitiveAndInsensitive() throws Exception {
        tokenizer.addCaseSensitiveKeyword("THE");
        tokenizer.addKeyword("AG");
        tokenizer.tokenize("The gene agamous (ag) contains a bug.  The gene THE is another bug");
        // The "ag" at the start of "agamous" is not split out, but the one in parentheses is; the
        // case-sensitive "THE" skips "The" and matches only the uppercase occurrence.
        assertEquals("The gene agamous (", tokenizer.next());
        assertEquals("ag", tokenizer.next());
        assertEquals(") contains a bug.  The gene ", tokenizer.next());
        assertEquals("THE", tokenizer.next());
        assertEquals(" is another bug", tokenizer.next());
    }

}
