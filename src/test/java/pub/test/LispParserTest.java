/*
 * Checks that LispParser turns S-expression text into LispObject trees. A bare word becomes a
 * symbol, "()" becomes the null object, and a parenthesised list becomes a chain of pairs read
 * with car and cdr and ending in null. The Lists helpers first to fourth serve as shorthand for
 * car after repeated cdr. The larger inputs mirror handler configuration text, with line breaks
 * and ;; comment lines. Empty input and an unmatched closing paren are expected to raise
 * LispParser.ParseException.
 */
package pub.test;

import junit.framework.TestCase;

import pub.utils.LogFactory;
import pub.utils.lisp.LispObject;
import pub.utils.lisp.LispParser;
import pub.utils.lisp.Lists;

public class LispParserTest extends TestCase 
{
    private LispParser parser;
    
    public void setUp() throws Exception
    {
        parser = new LispParser();
    }
    
    public void testSingleSymbol() throws Exception
    {
        // The underscore and the exclamation mark are part of the symbol, not separators.
        LispObject symbol = parser.parse("hello_world!");
        assertTrue(symbol.isSymbol());
        assertEquals("hello_world!", symbol.getSymbolString());
    }
    
    public void testEmpty() throws Exception
    {
        try {
        // Empty input raises ParseException instead of returning a null object.
        parser.parse("");
        fail("Should have emitted ParseExcpetion.");
        }
        catch (LispParser.ParseException e) {
            // success
        }
    }
    
    public void testNil() throws Exception
    {
        // The empty list parses to the same null object that ends every list.
        assertTrue(parser.parse("()").isNull());
    }
    
    
    public void testSimpleList() throws Exception
    {
        LispObject list = parser.parse("(hello world)");
        assertTrue(list.isPair());
        assertEquals("hello", list.car().getSymbolString());
        // Each cdr steps one element along the list: cdr().car() is the second element, and
        // cdr().cdr() is the end of the list.
        assertEquals("world", list.cdr().car().getSymbolString());
        assertTrue(list.cdr().cdr().isNull());
    }
    
    public void testNestedList() throws Exception
    {
        LispObject list = parser.parse("(this (is (a (test))))");
        assertEquals("this", list.car().getSymbolString());
        // The second element is itself a list, so another car is needed to reach its first symbol,
        // "is".
        assertEquals("is", list.cdr().car().car().getSymbolString());
        assertEquals("a", list.cdr().car().cdr().car().car().getSymbolString());
        assertEquals("test", list.cdr().car().cdr().car().cdr().car().car().getSymbolString());
    }
    
    public void testMoreStructure() throws Exception
    {
        // Newlines separate tokens just like spaces, and the dots in gene.update and in the class
        // name stay inside a single symbol.
        LispObject structure = parser.parse("(handler-config\n" +
            "(define-handler gene.update\n" +
            "pub.servlets.update.Gene\n" +
            "(gene_id int? required?)" +
            ")" +
        ")");
        assertEquals("handler-config", structure.car().getSymbolString());
        // Logs the printed form of the tree at debug level and asserts nothing.
        LogFactory.getLogger(getClass()).debug(Lists.toString(structure));
        LispObject firstHandler = structure.cdr().car();
        assertEquals("define-handler", firstHandler.car().getSymbolString());
        assertEquals("gene.update", Lists.second(firstHandler).getSymbolString());
        assertEquals("pub.servlets.update.Gene", Lists.third(firstHandler).getSymbolString());
        // The fourth element is the nested list (gene_id int? required?), which is read with the
        // same Lists helpers.
        LispObject firstConstraint = Lists.fourth(firstHandler);
        assertEquals("gene_id", Lists.first(firstConstraint).getSymbolString());
        assertEquals("int?", Lists.second(firstConstraint).getSymbolString());
        assertEquals("required?", Lists.third(firstConstraint).getSymbolString());
    }
    
    public void testLargeExample() throws Exception
    {
        // The ;; lines are skipped as comments, so the outer list's first element is the first
        // define-handler form.
        LispObject config = parser.parse(
"(\n" +
" ;; Each handler can assume that the attributes \"type\" and \"key\" are\n" +
" ;; set by the DelegatorServlet.\n" +
" (define-handler display.default pub.servlets.display.DisplayDefault)\n" +
" (define-handler display.article pub.servlets.display.Article)\n" +
" (define-handler display.user pub.servlets.display.User)\n" +
" (define-handler display.locus pub.servlets.display.Locus)\n" +
" (define-handler display.sequence pub.servlets.display.Sequence)\n" +
" (define-handler display.term pub.servlets.display.Term)\n" +
" (define-handler display.reference pub.servlets.display.Reference)\n" +
" (define-handler display.gene pub.servlets.display.Gene)\n" +
" (define-handler display.protocol pub.servlets.display.Protocol)\n" +
" (define-handler display.pubsource pub.servlets.display.PubSource)\n" +
" (define-handler display.comment pub.servlets.display.Comment)\n" +
" (define-handler display.url pub.servlets.display.URL)\n" +
" (define-handler display.allele pub.servlets.display.Allele)\n" +
" (define-handler display.germplasm /jsp/display/DisplayGermplasm.jsp)\n" +
" (define-handler display.phenotype pub.servlets.display.Phenotype)\n" +
" (define-handler display.tempgenes pub.servlets.display.TemporaryGenes)\n" +
" (define-handler display.annotationtasks pub.servlets.display.AllAnnotationTasks)\n" +
")"
        );
        
        String[] names = new String[] {
            "display.default", "display.article", "display.user", "display.locus",
            "display.sequence", "display.term", "display.reference", "display.gene",
            "display.protocol", "display.pubsource", "display.comment", "display.url",
            "display.allele", "display.germplasm", "display.phenotype", "display.tempgenes",
            "display.annotationtasks"
        };
        
        // Walks the outer list with cdr and checks each entry's second element, so the array fixes
        // both the expected names and their order.
        for (int i=0; i<names.length; i++) {
            LispObject handler = config.car();
            String handlerName = handler.cdr().car().getSymbolString();
            String className   = handler.cdr().cdr().car().getSymbolString();
            assertEquals(names[i], handlerName);
            config = config.cdr();
        }
    }
    
    public void testExcessiveParens() throws Exception
    {
        try {
            // A single extra ")" after a complete list must be rejected, so trailing text after
            // one full expression is an error, not ignored.
            parser.parse("())");
            fail();
        }
        catch (LispParser.ParseException e) {
            // success
        }
    }
    
}
