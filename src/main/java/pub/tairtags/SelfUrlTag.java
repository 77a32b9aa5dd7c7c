package pub.tairtags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import pub.utils.StringUtils;

/**
 * Prints the URL that StringUtils.getSelfUrl2 builds for the current request, and never evaluates
 * a body.
 */
public class SelfUrlTag extends TagSupport {


  public int doStartTag() throws JspException {
    HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
    String str = StringUtils.getSelfUrl2(req);
    try{
      // A failed write to the page is swallowed, so the tag then emits nothing and raises no
      // error.
      pageContext.getOut().print(str);
    }catch(IOException ioe){}

    return super.SKIP_BODY;
  }

}
