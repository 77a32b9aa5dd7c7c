package pub.utils.lisp;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits lisp text into tokens: "(" and ")" alone, double-quoted strings (quotes kept) and
 * symbols. Whitespace only separates, and ";;" starts a comment that runs to the end of the line.
 */
public class LispTokenizer
{
    private List tokens = new ArrayList();
    private int position = 0;

    public void tokenize(String text)
    {
        // Each call replaces the earlier tokens and rewinds to the first one, so one tokenizer can
        // read several texts in turn.
        tokens = new ArrayList();
        position = 0;
        int i = 0, n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (text.startsWith(";;", i)) {
                while (i < n && text.charAt(i) != '\n') i++;
            } else if (c == '(' || c == ')') {
                tokens.add(String.valueOf(c));
                i++;
            } else if (c == '"') {
                int end = text.indexOf('"', i + 1);
                // A closed string keeps both quotes: in "\"ab\" c" the token is "\"ab\"". A string
                // with no closing quote runs to the end of the text.
                end = (end < 0) ? n : end + 1;
                tokens.add(text.substring(i, end));
                i = end;
            } else {
                int start = i;
                while (i < n && !isDelimiter(text, i)) i++;
                tokens.add(text.substring(start, i));
            }
        }
    }

    private static boolean isDelimiter(String text, int i)
    {
        char c = text.charAt(i);
        return Character.isWhitespace(c) || c == '(' || c == ')' || c == '"'
            || text.startsWith(";;", i);
    }

    public boolean hasNext()
    {
        return position < tokens.size();
    }

    /** Returns the next token, or null when there are none left. */
    public String peek()
    {
        return hasNext() ? (String) tokens.get(position) : null;
    }

    public String next()
    {
        String token = peek();
        // Once the tokens run out, next keeps returning null and the position no longer moves.
        if (token != null) position++;
        return token;
    }
}
