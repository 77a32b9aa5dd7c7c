/*
 * A front servlet that turns request parameters into a type and a key, stores both as request
 * attributes, and hands the request to a RequestHandler chosen by type. The type comes from
 * dispatch or type, and the key from key. An acc parameter of the form type:key overrides both.
 * Both values must be non-null before any handler runs. getHandlerName maps a type to a class name
 * through RequestHandlerConfig, falling back to DisplayDefault.
 */
package pub.servlets.display;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.config.RequestHandlerConfig;
import pub.db.PubConnection;
import pub.servlets.DelegatorServlet;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerStateImpl;

public class Display extends DelegatorServlet {

  /**
   * The handler class returned when the configuration has no entry for a type.
   */
  private static String DEFAULT_DISPLAY_HANDLER = "pub.servlets.display.DisplayDefault";

  public Display() {
    super("display");
  }

  public void doService(HttpServletRequest request,
      HttpServletResponse response, PubConnection conn) throws IOException,
      ServletException {
    
    TypeAndKey typeAndKey = initializeTypeAndKey(request);
    // A missing type or key throws MissingOrBadParameterException before any handler is looked up.
    typeAndKey.checkValidity();
    // Handlers such as DisplayDefault, Article and DisplayHit read these attributes rather than
    // the raw parameters.
    request.setAttribute("type", typeAndKey.getType());
    request.setAttribute("key", typeAndKey.getKey());
    
    RequestHandler delegate = lookupHandler(typeAndKey.getType());
    delegate.handleRequest(new RequestHandlerStateImpl(request, response, conn, this));
  }

  private static class TypeAndKey {
    private String type;
    private String key;
    
    public TypeAndKey(String type, String key) { this.type = type; this.key = key; }
    public String getType() { return type; }
    public String getKey() { return key; }
    /**
     * Only null is rejected, so an empty type or key passes through to the handler.
     */
    public void checkValidity() {
      if (type == null)
        throw new MissingOrBadParameterException("type");
      if (key == null)
        throw new MissingOrBadParameterException("key");
    }
  }
  
  /**
   * Examples: acc=gene:12 gives type gene and key 12 whatever else is sent, and
   * dispatch=article&key=5 gives type article and key 5. When both dispatch and type are present,
   * dispatch wins.
   */
  private TypeAndKey initializeTypeAndKey(HttpServletRequest request) throws IOException, ServletException {
    String type = null;
    if (request.getParameter("dispatch") != null) {
      type = request.getParameter("dispatch");
    }else {
      type = request.getParameter("type");
    }
    String key = request.getParameter("key");
    String acc = request.getParameter("acc");
    if (acc!=null) {
      type = extractTypeFromAccession(acc);
      key = extractKeyFromAccession(acc);
    }
    return new TypeAndKey(type, key);
  } 
  
  private String extractTypeFromAccession(String acc) {
    // Returns the text before the first colon, or the whole accession when there is no colon.
    if (acc.indexOf(":")==-1) { return acc; }
    return acc.substring(0,acc.indexOf(":"));
  }
  
  private String extractKeyFromAccession(String acc) {
    // Without a colon the key becomes the string -1, so checkValidity still passes and the handler
    // receives -1.
    if (acc.indexOf(":")==-1) { return "-1"; }
    // Everything after the first colon is the key, so acc=a:b:c yields key b:c.
    return acc.substring(acc.indexOf(":")+1);
  }


  public String getHandlerName(String type) {
    RequestHandlerConfig config = RequestHandlerConfig.getRequestHandlerConfig();
    // The type is lower-cased and joined to delegatorType with a dot. For example, if
    // delegatorType is display, type Gene looks up display.gene.
    String className = config.getHandlerClass(delegatorType + "." + type.toLowerCase());
    if (className != null) { return className; }
    else { return DEFAULT_DISPLAY_HANDLER; }
  }
}
