/*
 * Replaces its body with StringUtils.indent applied at the tag's level and prints the result to
 * the enclosing writer, evaluating the body once.
 */
package pub.tairtags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import pub.utils.StringUtils;

public class IndentTag extends BodyTagSupport
{

    /**
     * Stays 0 when no level attribute is given.
     */
    private int level;

    public int doAfterBody() throws JspException
    {
        BodyContent body = getBodyContent();
        String body_text = body.getString();
        body.clearBody();

        String indented_body = indentBody(body_text);
        try
        {
            getPreviousOut().print(indented_body);
        }
        catch (IOException e)
        {
            // A write failure is rethrown, so the page fails instead of silently dropping the
            // body.
            throw new JspException(e);
        }

        return SKIP_BODY;
    }

    public void setLevel(String level)
    { 
        // A non-numeric level throws NumberFormatException when the attribute is set.
        this.level = Integer.parseInt(level); }

    public String getLevel()
    { return level + ""; }


    private String indentBody(String body_text)
    {
        return StringUtils.indent(body_text, level);
    }

}
