/*
 * Text is split into tokens by LispTokenizer, then readForm consumes them recursively, turning
 * each parenthesised group into a proper list that ends in NIL. The parse method rejects any token
 * left over after the first form.
 */
package pub.utils.lisp;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one lisp form (a symbol or a parenthesised list) from text. "()" is nil.
 */
public class LispParser
{
    public static class ParseException extends Exception
    {
        public ParseException(String message) { super(message); }
    }

    /** Parses the whole text, which must hold exactly one form. */
    public LispObject parse(String text) throws ParseException
    {
        LispTokenizer tokenizer = new LispTokenizer();
        tokenizer.tokenize(text);
        LispObject result = readForm(tokenizer);
        if (tokenizer.hasNext())
            throw new ParseException("unexpected " + tokenizer.peek() + " after the form");
        return result;
    }

    /**
     * Consumes exactly one form and leaves the tokenizer just past it; a "(" recurses once for
     * each element until its matching ")".
     */
    private LispObject readForm(LispTokenizer tokenizer) throws ParseException
    {
        String token = tokenizer.next();
        if (token == null) throw new ParseException("unexpected end of input");
        if (token.equals(")")) throw new ParseException("unexpected )");
        if (!token.equals("(")) return LispObject.symbol(token);

        List elements = new ArrayList();
        while (!")".equals(tokenizer.peek())) {
            // Checked before recursing, so input that ends inside a list reports "missing )".
            if (!tokenizer.hasNext()) throw new ParseException("missing )");
            elements.add(readForm(tokenizer));
        }
        // Consumes the closing ")".
        tokenizer.next();
        LispObject list = LispObject.NIL;
        // Works from last to first: (a b) gives cons(b, NIL), then cons(a, that); an empty list
        // stays NIL.
        for (int i = elements.size() - 1; i >= 0; i--)
            list = LispObject.cons((LispObject) elements.get(i), list);
        return list;
    }
}
