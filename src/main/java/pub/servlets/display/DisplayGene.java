/*
 * A servlet that shows one gene. It stores the gene bean, a background-colour bean, the map of
 * gene object types and three choice lists (model type, name type and chromosome) as request
 * attributes, then includes DisplayGene.jsp. The gene id comes from the gene_id parameter or,
 * failing that, the key attribute.
 */
package pub.servlets.display;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.BeanFactory;
import pub.beans.BgColorBean;
import pub.beans.GeneBean;
import pub.db.GeneTable;
import pub.db.PubConnection;
import pub.db.choices.ChromosomeChoices;
import pub.db.choices.GeneModelTypeChoices;
import pub.db.choices.GeneNameTypeChoices;
import pub.servlets.PubServlet;

public class DisplayGene extends PubServlet {

  @Override
  public void doService(HttpServletRequest request, HttpServletResponse response, PubConnection conn) throws IOException, ServletException {
    // All attributes are set before the include so the JSP can read them, and a missing id throws
    // before anything is written.
    setRequestAttributes(request,conn);
    String presentation_jsp = "/jsp/display/DisplayGene.jsp";
    include(presentation_jsp,request,response);
  }

  private void setRequestAttributes(HttpServletRequest request, PubConnection conn) throws ServletException {
    GeneBean geneBean = getGeneBean(request,conn);
    request.setAttribute("bgColor", new BgColorBean());
    request.setAttribute("geneBean",geneBean);
    Map objectTypes = GeneTable.getObjectTypes();
    request.setAttribute("objectTypes",objectTypes);
    // Only the model-type choices are built from the connection; the other two lists are created
    // without it.
    request.setAttribute("modelTypeChoices",new GeneModelTypeChoices(conn));
    request.setAttribute("nameTypeChoices",new GeneNameTypeChoices());
    request.setAttribute("chromosomeChoices",new ChromosomeChoices());
  }

  private GeneBean getGeneBean(HttpServletRequest request, PubConnection conn) throws ServletException {
    return BeanFactory.getGeneBean(conn,getGeneId(request));
  }

  /**
   * When both are present, the gene_id parameter wins over the key attribute.
   */
  private String getGeneId(HttpServletRequest request) throws ServletException {
    String gene_id = request.getParameter("gene_id");
    // Falls back to the key attribute set when reached through Display (acc=gene:<id>).
    if ( gene_id == null ) gene_id = (String)request.getAttribute("key");
    // Only a missing gene_id and key are rejected; an empty gene_id is passed on to the bean factory.
    if ( gene_id == null ) throw new ServletException("Parameter 'gene_id' is required");
    return gene_id;
  }

}
