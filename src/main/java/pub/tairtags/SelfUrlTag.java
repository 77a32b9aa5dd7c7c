/*
 * Writes the current request's URL, as built by StringUtils.getSelfUrl2, into the page output
 * where the tag appears, and rethrows a failed write as a JspException.
 */
package pub.tairtags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import pub.utils.StringUtils;

public class SelfUrlTag extends TagSupport {


  public int doStartTag() throws JspException {
    HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
    String selfUrl = StringUtils.getSelfUrl2(req);
    try{
      pageContext.getOut().print(selfUrl);
    }catch(IOException ioe){
      throw new JspException(ioe);
    }

    // The tag has no body, so nothing inside it is evaluated.
    return super.SKIP_BODY;
  }

}
