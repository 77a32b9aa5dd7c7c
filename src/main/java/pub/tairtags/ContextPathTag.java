/*
 * Prints the request's base context path, as built by StringUtils.getBaseContextPath, at the tag's
 * place in the page and skips any body. A write failure becomes a JspTagException that carries
 * only the I/O message.
 */
package pub.tairtags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import pub.utils.StringUtils;

/**
 * Result of this tag will be an absolute URL - ie. http://www.site.example/.....
 *
 */

public class ContextPathTag extends TagSupport {

    public int doStartTag() throws JspException {

        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            String baseUrl = StringUtils.getBaseContextPath(request);
            pageContext.getOut().print(baseUrl);
        } catch (IOException e) {
            throw new JspTagException("I/O exception " + e.getMessage());
        }

        return SKIP_BODY;
    }

}
