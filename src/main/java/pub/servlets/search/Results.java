/*
 * Shows a list of accessions given as comma-separated text in accs. With display_only_acc=yes it
 * writes them one per line as plain text. Otherwise it puts the raw string, the split list and a
 * normalised start on the request and includes a results page. That page is the default one, or a
 * requested template if it passes a path check.
 */
package pub.servlets.search;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

public class Results implements RequestHandler {

    private char DELIMITER = ',';

    private static final String TEMPLATE_BASE = "/jsp/search/";

    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
      handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }

    private void handleRequest(HttpServletRequest req, HttpServletResponse res, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
	String start = getStart(req);
	String accs = req.getParameter("accs");
	List results = Arrays.asList(StringUtils.split(DELIMITER, accs));
	if ("yes".equals(req.getParameter("display_only_acc"))){
	  res.setContentType("text/plain");
	  PrintWriter writer = res.getWriter();
	  for (int i = 0; i < results.size(); i++){
	    writer.write(""+results.get(i)+"\n");
	  }
	  writer.close();
	} else {
	  req.setAttribute("accs", accs);
	  req.setAttribute("results", results);
	  req.setAttribute("start", start);
	  // A template outside /jsp/search/, or one containing "..", a backslash or a percent sign,
	  // falls back to the default page. This keeps the included path under the search folder.
	  if (StringUtils.isEmpty(req.getParameter("template")) || !isTemplateInBase(req.getParameter("template"))) {
	      parentServlet.include("/jsp/search/Results.jsp", req, res);
	  } else {
	      parentServlet.include(req.getParameter("template"), req, res);
	  }
	}
    }

    private boolean isTemplateInBase(String template) {
	return template.startsWith(TEMPLATE_BASE)
	    && template.indexOf("..") < 0
	    && template.indexOf('\\') < 0
	    && template.indexOf('%') < 0;
    }

    /**
     * A missing, non-numeric or below-one start becomes "1": "0" gives "1", "abc" gives "1", "25"
     * stays "25".
     */
    private String getStart(HttpServletRequest req) throws IOException, ServletException {
	try {
	    if (req.getParameter("start") == null)
		return "1";
	    int start = Integer.parseInt(req.getParameter("start"));
	    if (start < 1)
		return "1";
	    return ""+start;
	} catch (Exception e) {
	    return "1";
	}
    }
}
