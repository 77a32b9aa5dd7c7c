/*
 * A servlet that shows the sequence associations of a gene. It needs a type parameter and a gene
 * id, taken from the gene_id parameter or the key attribute. It stores a dbName map built from the
 * type and includes the protein page when the type is protein, or the nucleotide page otherwise.
 */
package pub.servlets.display;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.db.SequenceTable;
import pub.servlets.PubServlet;

public class DisplaySequenceAssociations extends PubServlet {

	public void doService(HttpServletRequest req, HttpServletResponse res, PubConnection conn) 
	throws IOException, ServletException {
		// Validation must run first, because getPresentationJsp calls equals on type and would
		// fail on null.
		validateParameters(req);
		req.setAttribute("dbName", SequenceTable.makeDbNameMap(req.getParameter("type")));
		include(getPresentationJsp(req.getParameter("type")),req,res);
	}

	private void validateParameters(HttpServletRequest req) throws ServletException {
		String type = req.getParameter("type");
		if (type == null) { throw new ServletException("'type' is a required parameter"); }
		// Called only for its check that a gene id is present; the returned id is not used here.
		getGeneId(req);
	}
	
	private String getGeneId(HttpServletRequest request) throws ServletException {
	  String gene_id = request.getParameter("gene_id");
	  if(gene_id == null) {
	    gene_id = (String)request.getAttribute("key");
	  }
	  if ( gene_id == null ) throw new ServletException("Parameter 'gene_id' is required");
	  return gene_id;
	}

	
	private String getPresentationJsp(String type) {
		// Only the exact value protein selects the protein page. Any other type, including Protein
		// in a different case, gets the nucleotide page.
		if (type.equals("protein")) {
			return "/jsp/display/DisplaySequenceAssociations.jsp";
		} else {
			return "/jsp/display/DisplayNucleotideSequenceAssociations.jsp";
		}		
	}
	
}
