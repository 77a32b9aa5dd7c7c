/*
 * Handles adding a locus. A request without submit shows the start page with this handler stored
 * as the "handler" attribute. A submit from a logged-in editor runs the AddLocus database command
 * and redirects; any other submit goes to login. handleRequest reads all parameters into fields
 * first and validates them next, so a submit without a name fails with
 * MissingOrBadParameterException before the login check.
 */
package pub.servlets.add;

import java.io.IOException;

import javax.servlet.ServletException;

import pub.beans.UserBean;
import pub.servlets.Login;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.StringUtils;

public class AddLocus implements RequestHandler {
  
  /**
   * This placeholder in returnUrl is replaced by the new locus id just before the redirect. A
   * caller's own return_url may carry it too.
   */
  public static final String RETURNURLARG = "RETURNURLARG";
  
  private static final Logger logger = LogFactory.getLogger(AddLocus.class);
  
  private RequestHandlerState state;
  private String returnUrl;
  private boolean isStart;
  private UserBean userBean;
  private String locusName;
  private String locusTmpName;
  private String locusTmpFullName;
  private String locusTairSpeciesVariantId;
  private String locusChromosome;
  private String optionalReason;
  
  public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
    this.state = state;
    
    initializeParameters();
    
    validateParameters();
    
    if (isStart) {
      showStartPage();
    }
    else if (notLoggedInOrPrivileged()) {
      Login.redirectToLoginServlet(state);
    }
    else { // ready to add locus
      addNewLocusAndRedirect();
    }
  }
  
  public String getOptionalReason() {
    // Returns the stripped optional_reason read in initializeParameters. It is null until
    // handleRequest has run.
    return optionalReason;
  }
  
  private void initializeParameters() {
    returnUrl = state.getParameter("return_url");
    if (StringUtils.isEmpty(state.getParameter("return_url"))
        || !StringUtils.isLocalUrl(returnUrl, state.getRequest().getServerName())) {
      // With base context "/pub" this gives "/pub/Display?acc=locus:RETURNURLARG", which becomes
      // "/pub/Display?acc=locus:17" for new id 17.
      returnUrl = state.getBaseContextPath() + "/Display?acc=locus:" + RETURNURLARG;
    }
    // The start page is shown whenever submit is absent or empty.
    isStart = StringUtils.isEmpty(state.getParameter("submit"));
    locusName = state.getStrippedParameter("name");
    locusTmpName = state.getStrippedParameter("tmp_name");
    locusTmpFullName = state.getStrippedParameter("tmp_full_name");
    locusTairSpeciesVariantId = state.getStrippedParameter("tair_species_variant_id");
    locusChromosome = state.getStrippedParameter("chromosome");
    optionalReason = state.getStrippedParameter("optional_reason");
    userBean = state.getLoggedInUser();
  }
  
  private void validateParameters() {
    if (isStart) {
      return;
    }
    if (StringUtils.isEmpty(locusName)) {
      throw new MissingOrBadParameterException("name");
    }
  }

  private void showStartPage() {
    state.setAttribute("handler", this);
    state.include("/jsp/addnew/AddLocus.jsp");
  }

  private boolean notLoggedInOrPrivileged() {
    // A null user, a user whose isNull is true, and a non-editor all count as not allowed.
    return state.getLoggedInUser()==null || state.getLoggedInUser().isNull() || !state.getLoggedInUser().isEditor();
  }

  private void addNewLocusAndRedirect() {
    pub.db.command.AddLocus cmd = new pub.db.command.AddLocus(state.getConn());
    cmd.setName(locusName);
    cmd.setTempName(locusTmpName );
    cmd.setTempFullName(locusTmpFullName );
    cmd.setSpeciesVariantId(locusTairSpeciesVariantId);
    cmd.setChromosome(locusChromosome);
    // userBean was captured in initializeParameters. This runs only after notLoggedInOrPrivileged
    // found an editor, so it is non-null here.
    cmd.setUserId(userBean.getUser_id());
    cmd.execute();
    
    redirectToReturnUrl(cmd.getLocusId());
  }
  
  private void redirectToReturnUrl(String newLocusId) {
    String urlWithId = StringUtils.replace(returnUrl, RETURNURLARG, newLocusId);
    logger.warn("redirecting to " + urlWithId);
    state.sendRedirect(urlWithId);
  }
}
