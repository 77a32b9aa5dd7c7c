/*
 * Dispatches update requests to configured handlers: doService reads the dispatch parameter and
 * passes it to lookupHandler. The chosen handler receives a new RequestHandlerStateImpl holding
 * the request, response, connection and this servlet.
 */
package pub.servlets.update;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.config.RequestHandlerConfig;
import pub.db.PubConnection;
import pub.servlets.DelegatorServlet;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.RequestHandlerStateImpl;
import pub.utils.StringUtils;

public class Update extends DelegatorServlet {

    /**
     * Returned by getHandlerName when the configuration has no handler for a dispatch value.
     */
    private String DEFAULT_HANDLER = "pub.servlets.BackToSearch";

    /**
     * Constructs an instance with service name "update"
     */
    public Update() {
        super("update");
    }

    public void doService(HttpServletRequest request,  
                        HttpServletResponse response,
                        PubConnection conn)
            throws IOException, ServletException {

        String object_type = request.getParameter("dispatch");

        if(StringUtils.isEmpty(object_type)) {
            // Thrown before any handler lookup, so an empty dispatch never reaches the
            // configuration.
            throw new MissingOrBadParameterException("dispatch");
        }

        lookupHandler(object_type).handleRequest( new RequestHandlerStateImpl(request, response, conn, this) );
    }

    /**
     * Returning RequestHandler instance name
     * @param objectType
     * @return name of RequestHandler responsible for handling
     * @see pub.config.RequestHandlerConfig
     */
    public String getHandlerName(String objectType) {
        // The lookup key is delegatorType, a dot, then the dispatch value, so dispatch=Allele
        // looks up delegatorType + ".Allele".
        String handlerName = RequestHandlerConfig.getRequestHandlerConfig().getHandlerClass(delegatorType + "." + objectType);
        return handlerName != null ? handlerName : DEFAULT_HANDLER;
    }

}
