/*
 * Opposite of the logged-in tag: the body renders only when the session has no "userBean"
 * attribute.
 */
package pub.tairtags;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import pub.beans.UserBean;

public class IfNotLoggedInTag extends TagSupport {
  
  public int doStartTag() throws JspException
  {
    if (!isLoggedIn())
      return EVAL_BODY_INCLUDE;
    else
      return SKIP_BODY;    
  }
  
  private boolean isLoggedIn() 
  {
    HttpSession session = pageContext.getSession();
    UserBean userBean = (UserBean)session.getAttribute("userBean");
    // Any non-null value under "userBean" counts as logged in; the cast fails if it is not a
    // UserBean.
    return ((userBean==null)?false:true);
  }
}
