/*
 * Pins down the string helpers in pub.utils.StringUtils with fixed inputs and expected outputs,
 * including null and empty-string cases. One method also checks how the JDK's String.split treats
 * empty fields. The test methods are independent, and setUp and tearDown do nothing.
 */
package pub.test;

import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

public class StringUtilsTest extends TestCase {
    public StringUtilsTest(String name) {
        super(name);
    }


    public void setUp() {
    }


    public void tearDown() {
    }



    /**
     * Tests to see if the isSubstringOf method is doing its job properly.
     */
    public void testSubstring() {
        //simplest test
        assertEquals(pub.utils.StringUtils.isSubstringOf("hello", "hello world"), true);
        // The first argument is the text searched for and the second is the text searched in, so
        // one changed letter gives false.
        assertEquals(pub.utils.StringUtils.isSubstringOf("hallo", "hello world"), false);

        assertEquals(pub.utils.StringUtils.isSubstringOf("o w", "hello world"), true);

        //tests on the empty string
        assertEquals(pub.utils.StringUtils.isSubstringOf("", ""), true);
        assertEquals(pub.utils.StringUtils.isSubstringOf("", "the empty string"), true);

        //test longest substring
        assertEquals(pub.utils.StringUtils.isSubstringOf("hello world", "hello"), false);
    }

    public void testOblierateUnusedParameters() {
        // The URL carries acc but not type, so the expected result keeps acc=42 and appends type
        // with an empty value after an ampersand.
        assertEquals
            ("http://host.example/pub/Display?acc=42&type=",
             pub.utils.StringUtils.obliterateUnusedParameters("http://host.example/pub/Display?acc=42",
                                                              Arrays.asList(new String[] {"acc", "type"})));

        // if we pass empty list of parameters to obliterate, it should not obliterate anything.
        assertEquals
            ("http://foobar.com",
             pub.utils.StringUtils.obliterateUnusedParameters("http://foobar.com",
                                                              new ArrayList()));
    }

    public void testNumericChecks() {
        // The empty string and null should both give false rather than throw.
        assertEquals(false, pub.utils.StringUtils.looksLikeInt(""));
        assertEquals(false, pub.utils.StringUtils.looksLikeInt(null));
        assertTrue(pub.utils.StringUtils.looksLikeInt("42"));
    }


    public void testIsDifferent() {
        // Works as a null-aware inequality: two nulls count as equal, and a null against a string
        // counts as different.
        assertFalse(pub.utils.StringUtils.isDifferent(null, null));
        assertTrue(pub.utils.StringUtils.isDifferent("foo", null));
        assertTrue(pub.utils.StringUtils.isDifferent(null, "foo"));
        assertFalse(pub.utils.StringUtils.isDifferent("foo", "foo"));
        assertTrue(pub.utils.StringUtils.isDifferent("foo", "bar"));
    }


    public void testLooksLikeAgi() {
        assertEquals(true, pub.utils.StringUtils.looksLikeAgiName("at1g01010"));
        assertEquals(false, pub.utils.StringUtils.looksLikeAgiName("ag"));
        assertEquals(true, pub.utils.StringUtils.looksLikeAgiName("at1g01010.1"));
        assertEquals(true, pub.utils.StringUtils.looksLikeAgiName("AT1G01010.1"));
        // Case does not matter and a ".1" suffix is allowed, but six digits after the g are
        // rejected where five pass.
        assertEquals(false, pub.utils.StringUtils.looksLikeAgiName("at1g010101"));
    }


    public void testLeftAlignedPaddedString() throws Exception {
        String newstring;
        
        newstring = pub.utils.StringUtils.leftAlignedPaddedString(23, 7, '0');
        assertEquals("0000023", newstring);

        // A value longer than the width is cut to its leftmost seven digits, so 12345678 gives
        // 1234567 instead of a wider result.
        newstring = pub.utils.StringUtils.leftAlignedPaddedString(12345678, 7, '0');
        assertEquals("1234567", newstring);

        newstring = pub.utils.StringUtils.leftAlignedPaddedString(1234567, 7, '0');
        assertEquals("1234567", newstring);
    }



    public void testLooksLikeDate() { 
        assertTrue(pub.utils.StringUtils.looksLikeDate("2005-10-10"));
        assertTrue(pub.utils.StringUtils.looksLikeDate("20051010"));
        // Eight digits pass with or without - or / separators. Seven digits, a one-digit day as in
        // 2005/10/1, and six digits are rejected.
        assertFalse(pub.utils.StringUtils.looksLikeDate("2005101"));
        assertFalse(pub.utils.StringUtils.looksLikeDate("2005/10/1"));
        assertTrue(pub.utils.StringUtils.looksLikeDate("2005/10/16"));
        assertFalse(pub.utils.StringUtils.looksLikeDate("971332"));
        assertFalse(pub.utils.StringUtils.looksLikeDate(""));
    }


    public void testQuotemeta() { 
        assertEquals("", pub.utils.StringUtils.quotemeta(""));
        assertEquals("hello", pub.utils.StringUtils.quotemeta("hello"));
        // Spaces, exclamation marks, brackets and backslashes each gain a leading backslash and
        // letters stay as they are, so \[hello] becomes \\\[hello\].
        assertEquals("hello\\ world\\!", pub.utils.StringUtils.quotemeta("hello world!"));
        assertEquals("\\[\\]", pub.utils.StringUtils.quotemeta("[]"));
        assertEquals("\\\\\\[hello\\]", pub.utils.StringUtils.quotemeta("\\[hello]"));
    }


    public void testReplacement() { 
        // The search text is matched literally, not as a regex: the input holds two backslashes,
        // and each becomes "a".
        assertEquals("aa", pub.utils.StringUtils.replace("\\\\", "\\", "a"));
        assertEquals("\\[", pub.utils.StringUtils.replace("[", "[", "\\["));
        assertEquals("***foo***", pub.utils.StringUtils.replace("***...***", "...", "foo"));
        assertEquals("helloworld", pub.utils.StringUtils.replace("hello world", " ", ""));
        assertEquals("hello[]world", pub.utils.StringUtils.replace("hello world", " ", "[]"));
    }


    public void testStringSplit() { 
        // String.split drops trailing empty strings but keeps leading and inner ones, so
        // "\nhello\n\nworld\n" gives "", "hello", "", "world", four parts.
        assertEquals(2, "hello\nworld".split("\n").length);
        assertEquals(3, "hello\n\nworld".split("\n").length);
        assertEquals(3, "hello\n\nworld\n".split("\n").length);
        assertEquals(4, "\nhello\n\nworld\n".split("\n").length);
    }

}
