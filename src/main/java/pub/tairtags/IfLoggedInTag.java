/*
 * Renders its body only when the session holds a "userBean" attribute, which is the logged-in test
 * here; otherwise it skips the body.
 */
package pub.tairtags;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import pub.beans.UserBean;

/**
 * Only render the body text if the UserBean exists in the session
 */
public class IfLoggedInTag extends TagSupport {

    public int doStartTag() throws JspException {
        // EVAL_BODY_INCLUDE writes the body straight to the page output, with no buffering.
        if (isLoggedIn())
            return EVAL_BODY_INCLUDE;
        else
            return SKIP_BODY;
    }

    private boolean isLoggedIn() {
        HttpSession session = pageContext.getSession();
        UserBean userBean = (UserBean) session.getAttribute("userBean");
        return ((userBean == null) ? false : true);

    }
}
