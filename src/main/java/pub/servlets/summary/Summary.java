/*
 * Dispatches summary requests to a handler chosen by the request's dispatch type. The type and key
 * come from an acc parameter of the form type:key, or else from separate type and key parameters.
 * doService requires a type. doWithDispatchType then looks up the handler class configured for
 * that type, stores type and key as request attributes, and calls the handler with a new request
 * state. A missing type, or a type with no configured class, produces an escaped plain-text error
 * message instead.
 */
package pub.servlets.summary;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.config.RequestHandlerConfig;
import pub.db.PubConnection;
import pub.servlets.DelegatorServlet;
import pub.servlets.RequestHandlerStateImpl;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class Summary extends DelegatorServlet {
    public Summary() {
        super("summary");
    }

    public void doService(HttpServletRequest req, HttpServletResponse res, PubConnection conn) throws IOException, ServletException {

        String dispatchType = getDispatchType(req);

        if (dispatchType != null) doWithDispatchType(req, res, conn);
        else writeOutErrorDisplay(res, "[error: Unable to get dispatch type]");

    }

    private void writeOutErrorDisplay(HttpServletResponse res, String msg) throws IOException {
        PrintWriter w = res.getWriter();
        // Escaping is applied because the message can contain text taken from request parameters.
        w.write(escapeHtml(msg));
    }

    /**
     * Replaces the five HTML special characters with entities; for example, a<b&c becomes
     * a&lt;b&amp;c. A null input yields the text "null".
     */
    private static String escapeHtml(String s) {
        if (s == null) return "null";
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void doWithDispatchType(HttpServletRequest req, HttpServletResponse res, PubConnection conn) throws IOException, ServletException {
        String dispatchType = getDispatchType(req);
        try {
            if (getDispatchClassType(dispatchType) != null) {
                // The attributes are set before the handler runs, because handlers such as
                // AnnotationList and Term read the key attribute.
                initializeTypeKeyAttributes(req);
                this.lookupHandler(dispatchType).handleRequest(new RequestHandlerStateImpl(req, res, conn, this));
            } else {
                // The error text echoes type and key; for example, an acc of gene:42 with no
                // configured gene handler gives "gene:42".
                writeOutErrorDisplay(res, getDispatchType(req) + ":" + getDispatchKey(req));
            }

        } catch (Exception e) {
            // Any failure, checked or unchecked, leaves this method as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the configured handler class name. If there is none, it returns a JSP path under
     * /jsp/summary named after the type, e.g. /jsp/summary/foo.jsp for type foo.
     */
    public String getHandlerName(String dispatchType) {
        String result = getDispatchClassType(dispatchType);
        if (result != null)
            return result;

        return "/jsp/summary/" + dispatchType + ".jsp";
    }


    private String getDispatchClassType(String dispatchType) {
        RequestHandlerConfig config = RequestHandlerConfig.getRequestHandlerConfig();
        // The config key joins the delegator type and the lower-cased dispatch type with a dot, so
        // "Term" and "term" find the same handler.
        String className = config.getHandlerClass(delegatorType + "." + dispatchType.toLowerCase());
        if (className != null) return className;
        else {
            LogFactory.getLogger(this.getClass()).warn("dispatch type for " + dispatchType + " not found");
            return null;
        }
    }

    private void initializeTypeKeyAttributes(HttpServletRequest req) {
        req.setAttribute("type", getDispatchType(req));
        req.setAttribute("key", getDispatchKey(req));
    }

    private String getDispatchType(HttpServletRequest req) {
        // A non-empty acc takes precedence over the type parameter; for example, acc "term:123"
        // yields "term".
        if (!StringUtils.isEmpty(req.getParameter("acc"))) {
            String acc = req.getParameter("acc");
            // An acc with no colon has no type, which doService reports as an error.
            if (acc.indexOf(":") < 0) return null;
            return acc.substring(0, acc.indexOf(":"));
        } else if (!StringUtils.isEmpty(req.getParameter("type")))
            return req.getParameter("type");
        else return null;
    }

    private String getDispatchKey(HttpServletRequest req) {
        if (!StringUtils.isEmpty(req.getParameter("acc"))) {
            String acc = req.getParameter("acc");
            // For "term:123" this returns "123". For an acc with no colon, indexOf gives -1, plus
            // 1 is 0, so the whole acc is returned as the key.
            return acc.substring(acc.indexOf(":") + 1);
        } else if (!StringUtils.isEmpty(req.getParameter("key")))
            return req.getParameter("key");
        else return null;
    }
}
