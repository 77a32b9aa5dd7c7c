/*
 * Rewrites its body through HtmlHighlightText, marking each keyword in a foreground color.
 * Keywords come from setKeyword or setKeywords, and colors come from a default space-separated
 * string unless replaced by one color or a list. doAfterBody reads and clears the buffered body,
 * highlights it and prints it to the enclosing writer. release restores an empty keyword list and
 * the default colors, so a reused tag instance starts fresh.
 */
package pub.tairtags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import pub.utils.HtmlHighlightText;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.StringUtils;

/**
 * Specify a keyword or a list of keywords to highlight in the tag body
 * Highlights in order specified, cycling through common list of colors
 */

public class HighlightTag extends BodyTagSupport {
    /**
     * Order matters, because each keyword's position picks its color.
     */
    private List keywords = new ArrayList<String>();
    private List fgcolors;
    private static final Logger logger = LogFactory.getLogger(HighlightTag.class);

    public HighlightTag() {
        setDefaultColors();
    }
        
    public void release() {
        super.release();
        keywords = new ArrayList<String>();
        setDefaultColors();
    }

    private void setDefaultColors() {
        fgcolors = StringUtils.split("#66ff99 #ff66ff #ff9999 #99ff99");
    }
                                                                               
    public int doAfterBody() throws JspException {
        BodyContent body = getBodyContent();
        String body_text = body.getString();
        // Emptying the buffer means the only output is the highlighted copy printed below.
        body.clearBody();
                                                                                               
        String highlightedBody = getHighlightedBody(body_text);
        try {
            getPreviousOut().print(highlightedBody);
        } catch (IOException e) {
            // A write failure is only logged, so the page continues without this body.
            logger.warn(e);
        }
                                                                                               
        return SKIP_BODY;
    }

    private String getHighlightedBody(String body_text) {
        HtmlHighlightText highlighter = new HtmlHighlightText();
        int i = 0;
        // i advances after each keyword and wraps by the color count; with three colors, keywords
        // one to five get colors 0, 1, 2, 0, 1.
        for (Iterator iter = keywords.iterator(); iter.hasNext(); i = (i+1)%fgcolors.size()) {
            highlighter.addKeyword( (String) iter.next(), (String) fgcolors.get(i));
        }
        return highlighter.highlight(body_text);
    }

    public void setKeyword(String keyword) {
        setKeywords(Collections.singletonList(keyword));
    }
        
    public void setKeywords(List l) {
        // The list is copied, so later changes by the caller leave the tag's keywords unchanged.
        keywords = new ArrayList(l);
    }

    public void setFgcolor(String color) {
        // The singleton list cannot be modified, which does no harm because the tag only reads
        // colors.
        fgcolors = Collections.singletonList(color);
    }

    public void setFgcolors(List colors) {
        fgcolors = new ArrayList(colors);
    }
}
