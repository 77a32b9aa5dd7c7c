/*
 * Tests a few helpers of pub.utils.StringUtils. Because this class is itself named StringUtils,
 * the simple name means the test class, so every call spells out the full package.
 */
package pub.test;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class StringUtils extends TestCase {
    public void setUp() {
    }

    public void testSqlQualify() {
        // "contains" wraps the value in % on both sides and "starts" only after it, and the
        // semicolon passes through unchanged.
        assertEquals(" like '%ag;kinase%'", pub.utils.StringUtils.sqlQualify("ag;kinase", "contains"));
        assertEquals(" like 'ag%'", pub.utils.StringUtils.sqlQualify("ag", "starts"));
    }


    public void testEmitJavascriptArray() throws Exception { 
        List l = new ArrayList();
        l.add("This");
        l.add("Is");
        l.add("'A'");
        l.add("test");
        l.add("of");
        l.add("the");
        l.add("\"emergency broadcast\"");
        l.add("system");
        
        // Each element is double-quoted and the elements are joined by commas with no spaces.
        // Embedded double quotes gain a backslash, while single quotes are kept as they are.
        assertEquals("[\"This\",\"Is\",\"'A'\",\"test\",\"of\",\"the\",\"\\\"emergency broadcast\\\"\",\"system\"]",
                     pub.utils.StringUtils.emitJavascriptArray(l));
    }

    
    public void testTigrNameDetection() throws Exception { 
        assertEquals(true, pub.utils.StringUtils.looksLikeTigrModelName("AT3G11480.1"));
        assertEquals(false, pub.utils.StringUtils.looksLikeTigrModelName("SAH7"));
        assertEquals(false, pub.utils.StringUtils.looksLikeTigrModelName("ATPLDDELTAA"));
        assertEquals(true, pub.utils.StringUtils.looksLikeTigrModelName("AT5G53300"));
    }
}
