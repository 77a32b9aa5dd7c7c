package pub.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text into keyword and plain-text tokens. A keyword matches only as whole words (not
 * inside a longer word); where several keywords start at one place the longest wins.
 * tokenType() tells the kind of the token that next() returns next.
 */
public class KeywordTokenizer {
    public static final int TEXT = 0;
    public static final int KEYWORD = 1;

    /** Each keyword as a regular expression, with its case flag. */
    private List keywordPatterns = new ArrayList();
    private List tokens = new ArrayList();
    private List types = new ArrayList();
    private int index = 0;

    /** A keyword matched regardless of case. */
    public void addKeyword(String keyword) {
        // Pattern.quote makes regex characters in the keyword match literally. (?i:...) limits the
        // case-insensitivity to this one keyword.
        keywordPatterns.add(new String[] {keyword, "(?i:" + Pattern.quote(keyword) + ")"});
    }

    public void addCaseSensitiveKeyword(String keyword) {
        keywordPatterns.add(new String[] {keyword, Pattern.quote(keyword)});
    }

    public void tokenize(String text) {
        tokens = new ArrayList();
        types = new ArrayList();
        index = 0;
        int start = 0;
        // With no keywords the whole text becomes one TEXT token, or no token at all when the text
        // is empty.
        if (!keywordPatterns.isEmpty()) {
            Matcher m = getPattern().matcher(text);
            while (m.find()) {
                // The text between matches becomes a TEXT token. add drops it when it is empty, so
                // two keywords can be adjacent.
                add(text.substring(start, m.start()), TEXT);
                add(m.group(), KEYWORD);
                start = m.end();
            }
        }
        add(text.substring(start), TEXT);
    }

    /** All keywords, longest first, each between non-word characters or the ends of the text. */
    private Pattern getPattern() {
        // Regex alternation takes the first alternative that matches, not the longest. With "AG"
        // and "AG-1", "AG" tried first would match alone in "AG-1" because "-" is not a word
        // character.
        List sorted = new ArrayList(keywordPatterns);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return ((String[]) b)[0].length() - ((String[]) a)[0].length();
            }
        });
        List alternatives = new ArrayList();
        for (int i = 0; i < sorted.size(); i++) alternatives.add(((String[]) sorted.get(i))[1]);
        // Lookarounds rather than \b, so keywords that begin or end with a non-word character
        // still need a non-word neighbour or an end of the text.
        return Pattern.compile("(?<!\\w)(?:" + StringUtils.join("|", alternatives) + ")(?!\\w)");
    }

    private void add(String token, int type) {
        if (token.length() == 0) return;
        tokens.add(token);
        types.add(new Integer(type));
    }

    public boolean hasNext() {
        return index < tokens.size();
    }

    public int tokenType() {
        // Only valid while hasNext() is true.
        return ((Integer) types.get(index)).intValue();
    }

    public String next() {
        return (String) tokens.get(index++);
    }
}
