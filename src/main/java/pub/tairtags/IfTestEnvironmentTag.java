package pub.tairtags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import pub.utils.PubProperties;

/**
 * Only render the body text when running in a test environment.
 */
public class IfTestEnvironmentTag extends TagSupport {

   /**
    * Checked on every request; EVAL_BODY_INCLUDE writes the body to the page unchanged.
    */
   public int doStartTag() throws JspException {
       return (isTest() ? EVAL_BODY_INCLUDE : SKIP_BODY);
   }

   private boolean isTest() {
       return PubProperties.isTestEnvironment();
   }

}
