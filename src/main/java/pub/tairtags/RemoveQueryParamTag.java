/*
 * Treats its body as a URL, removes the query parameter given by the name attribute, and prints
 * the rebuilt URL to the enclosing writer in place of the body.
 */
package pub.tairtags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import pub.utils.StringUtils;

//Removes the specified query parameter from the url

public class RemoveQueryParamTag extends BodyTagSupport
{
    private String name;

    public int doAfterBody() throws JspException
    {
        BodyContent body = getBodyContent();
        String url = body.getString();
        body.clearBody();

        String new_url = removeQueryParameter(url);
        try
        {
            getPreviousOut().print(new_url);
        }
        catch (IOException e)
        {
            // A write failure is rethrown, so the page fails instead of losing the URL.
            throw new JspException(e);
        }

        return SKIP_BODY;
    }

    public void setName(String name)
    { this.name = name; }

    public String getName()
    { return name; }


    private String removeQueryParameter(String url)
    {
	 String uri = StringUtils.getURIString(url);
	 String query= StringUtils.getQueryString(url);
	 // The URL is rebuilt as path, '?', and the remaining query, so it ends in '?' when no
	 // parameters are left.
	 return uri+'?'+StringUtils.removeQueryParameter(query,this.name);
    }

}
