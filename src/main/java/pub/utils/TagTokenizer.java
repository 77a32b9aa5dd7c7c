package pub.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits HTML into text and tag tokens: a tag runs from '<' to the next '>', a comment from
 * "<!--" to "-->". tokenType() tells the kind of the token that next() returns next.
 */
public class TagTokenizer {
    public static final int TEXT = 0;
    public static final int TAG = 1;

    /**
     * The comment alternative comes first, so a comment containing '>' stays one token. The
     * reluctant .*? ends at the first "-->". A '<' with no later '>' stays text.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("<!--.*?-->|<[^>]*>", Pattern.DOTALL);

    private List tokens = new ArrayList();
    private List types = new ArrayList();
    private int index = 0;

    /**
     * Replaces any earlier tokens, so one tokenizer can be reused.
     */
    public void tokenize(String text) {
        tokens = new ArrayList();
        types = new ArrayList();
        index = 0;
        Matcher m = TAG_PATTERN.matcher(text);
        int start = 0;
        while (m.find()) {
            add(text.substring(start, m.start()), TEXT);
            add(m.group(), TAG);
            start = m.end();
        }
        add(text.substring(start), TEXT);
    }

    private void add(String token, int type) {
        // Empty text between adjacent tags is skipped, so TEXT and TAG tokens need not alternate.
        if (token.length() == 0) return;
        tokens.add(token);
        types.add(new Integer(type));
    }

    public boolean hasNext() {
        return index < tokens.size();
    }

    public int tokenType() {
        // Past the last token this throws IndexOutOfBoundsException; check hasNext first.
        return ((Integer) types.get(index)).intValue();
    }

    public String next() {
        return (String) tokens.get(index++);
    }
}
