/*
 * Wraps keyword occurrences in HTML text in coloured span elements. highlight splits the input
 * into tags and text with TagTokenizer and copies tags unchanged. Each text piece goes through a
 * KeywordTokenizer built from the registered keywords. Each keyword token is wrapped in a span
 * whose colour is looked up by its lower-cased form.
 */
package pub.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Marks keywords in HTML with a background colour each, in the text between tags only; keywords
 * match whole words regardless of case.
 */
public class HtmlHighlightText {
    /** Lower-cased keyword to its colour. */
    private Map colors = new HashMap();

    public void addKeyword(String keyword, String color) {
        // Keys are lower-cased, so a keyword differing only in case replaces the earlier colour;
        // empty keywords are ignored.
        if (StringUtils.isNotEmpty(keyword)) colors.put(keyword.toLowerCase(), color);
    }

    public String highlight(String html) {
        // The tokenizer is rebuilt on every call, so keywords added between calls take effect on
        // the next one.
        KeywordTokenizer keywords = new KeywordTokenizer();
        for (Iterator i = colors.keySet().iterator(); i.hasNext(); ) {
            keywords.addKeyword((String) i.next());
        }
        StringBuffer out = new StringBuffer();
        TagTokenizer tags = new TagTokenizer();
        tags.tokenize(html);
        while (tags.hasNext()) {
            if (tags.tokenType() == TagTokenizer.TAG) {
                out.append(tags.next());
                continue;
            }
            keywords.tokenize(tags.next());
            while (keywords.hasNext()) {
                if (keywords.tokenType() == KeywordTokenizer.KEYWORD) {
                    // The matched text keeps its original case inside the span, for example "Gene"
                    // stays "Gene" while its colour comes from "gene".
                    String word = keywords.next();
                    out.append("<span style=\"background-color: ")
                       .append(colors.get(word.toLowerCase()))
                       .append("\">").append(word).append("</span>");
                } else {
                    out.append(keywords.next());
                }
            }
        }
        return out.toString();
    }
}
