/*
 * Builds the annotation page for one term by filling request attributes and then including a JSP.
 * doService first requires a non-empty term_id and then checks that the term exists. After that it
 * adds the articles reached through the term's hits, selection maps for source tables and
 * relationships, and search links. It also adds beans for every analysis reference and
 * communication, the values of communication 1, the page's own URL and a DisplayAnnotationHelper.
 * Any step that throws ends the request before the include.
 */
package pub.servlets.annotation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.CommunicationBean;
import pub.beans.TermBean;
import pub.db.HitTable;
import pub.db.PubAnalysisReferenceTable;
import pub.db.PubCommunicationTable;
import pub.db.PubConnection;
import pub.db.RelationshipTypeTable;
import pub.db.TermTable;
import pub.servlets.PubServlet;
import pub.utils.StringUtils;

public class DisplayAnnotation extends PubServlet {
   public void doService(HttpServletRequest request,
                         HttpServletResponse response,
                         PubConnection conn)
         throws IOException, ServletException {

      // setTermId runs first, so a missing or empty term_id is refused before addBeansToRequest parses it.
      setTermId(request);
      String term_id = request.getParameter("term_id");
      String presentation_jsp = chooseJSP();
      addBeansToRequest(conn, term_id, request);
      setPotentialArticleSources(conn, request);
      setSourceTables(request);
      setRelationShips(conn, request);
      setPubTermSearchLinks(request);
      setPubAnalysisReferenceIds(conn, request);
      setPubCommunicationsIds(conn, request);
      setNdValues(conn, request);
      setSelfUrl(request);
      // The helper loads its own article list from the term_id parameter, sorted the same way as
      // the articles attribute.
      setHelperObject(conn, term_id, request);

      include(presentation_jsp, request, response);
   }

   public void setHelperObject(PubConnection conn, String termId, HttpServletRequest request) {
      DisplayAnnotationHelper helper = new DisplayAnnotationHelper(conn, termId, request);
      request.setAttribute("helper", helper);
   }

   private String chooseJSP() {
      return "/jsp/display/DisplayAnnotation.jsp";
   }

   private void setNdValues(PubConnection conn, HttpServletRequest request) {
      // Communication id 1 supplies the pub reference id and author placed under the two nd_
      // attribute names.
      CommunicationBean ndBean = BeanFactory.getCommunicationBean(conn, "1");
      request.setAttribute("nd_pub_reference_id", ndBean.getPubReferenceId());
      request.setAttribute("nd_pub_reference_summary", ndBean.getAuthor());
   }

   private void setPotentialArticleSources(PubConnection conn,
                                           HttpServletRequest request) {
      List articles;
      HitTable hitdb = new HitTable(conn);
      // Each hit id must parse as an int and maps to one article id. The list is not deduplicated,
      // so an article reached through several hits appears once per hit.
      String [] hit_ids = hitdb.getHitIdsByTermId(request.getParameter("term_id"));
      articles = new ArrayList();
      for (int i = 0; i < hit_ids.length; i++) {
         int article_id = hitdb.getArticleId(Integer.parseInt(hit_ids[i]));
         articles.add(BeanFactory.getArticleBean(conn, "" + article_id));
      }
      // Articles are ordered by numeric id, so 9 comes before 10, the reverse of a string sort.
      Collections.sort(articles, compareAsNumbers());
      request.setAttribute("articles", articles);
   }

   /**
    * Compares the two ArticleBean ids as ints, so both ids must parse. Equal ids return 0, and the
    * stable sort keeps their original order.
    */
   private Comparator compareAsNumbers() {
      return new Comparator() {
         public int compare(Object o1, Object o2) {
            ArticleBean a1 = (ArticleBean) o1;
            ArticleBean a2 = (ArticleBean) o2;
            int a = Integer.parseInt(a1.getArticle_id());
            int b = Integer.parseInt(a2.getArticle_id());
            if (a < b) {
               return -1;
            }
            else if (a > b) {
               return 1;
            }
            else {
               return 0;
            }
         }
      };
   }

   // Add a selection list for selecting the source table of requests.
   private void setSourceTables(HttpServletRequest request) {
      // Keys are the labels shown and values are the table names submitted.
      Map sourceTables = new HashMap();
      sourceTables.put("Article", "article");
      sourceTables.put("Pub Communication", "pub_communicationreference");
      sourceTables.put("Pub Analysis Reference", "pub_analysisreference");
      request.setAttribute("sourceTables", sourceTables);
   }

   /*
     Add selection lists for Source Relationship, Gene2Gene Relationship, and Gene2Term Relationship
   */
   private void setRelationShips(PubConnection conn, HttpServletRequest request) {
      Map gene2termRelationShips =
            (new RelationshipTypeTable(conn)).getGene2TermRelationships();
      // The blank key gives each gene relationship list an empty first choice. The Source
      // Relationship map below gets no blank choice.
      gene2termRelationShips.put("", "");
      request.setAttribute("gene2termRelationShips", gene2termRelationShips);

      Map gene2geneRelationShips =
            (new RelationshipTypeTable(conn)).getGene2GeneRelationships();
      gene2geneRelationShips.put("", "");
      request.setAttribute("gene2geneRelationShips", gene2geneRelationShips);

      // Show all annotation relationships for the Source Relationship.
      Map allRelationShips = new RelationshipTypeTable(conn).getAnnotationRelationships();
      request.setAttribute("allRelationShips", allRelationShips);
   }

   // links to the term search pages.
   private void setPubTermSearchLinks(HttpServletRequest request) {
      // The temporary-term link searches names with "contains" and the is_temp status. The gene
      // link searches names exactly.
      String temp_term_url =
            StringUtils.getBaseContextPath(request)
            + "/Search?middle_page=terms&type1=term_name&method1=contains"
            + "&validation_status=is_temp";
      request.setAttribute("pubTempTermSearchLink", temp_term_url);
      String gene_url =
            StringUtils.getBaseContextPath(request)
            + "/Search?middle_page=terms&type1=term_name&method1=exactly";
      request.setAttribute("pubGeneTermSearchLink", gene_url);
   }

   /**
    * An absent or empty term_id throws a RuntimeException, so doService stops before any query
    * runs. A valid value is copied to the termId attribute.
    */
   private void setTermId(HttpServletRequest request) {
      String term_id = "";
      if ( (request.getParameter("term_id") != null) &&
           ( ! request.getParameter("term_id").equals(""))) {
         term_id = request.getParameter("term_id");
         request.setAttribute("termId", term_id);
      }
      else {
         throw new RuntimeException("Missing term_id parameter!");
      }
   }

   private void setPubAnalysisReferenceIds(PubConnection conn, HttpServletRequest request) {
      // One bean is loaded per id, in the order getAllIds returns them, without any filtering by
      // term.
      PubAnalysisReferenceTable ref = new PubAnalysisReferenceTable(conn);
      List ref_ids = ref.getAllIds();
      List refs = new ArrayList();
      for (int i = 0; i < ref_ids.size(); i++) {
         String ref_id = (String) ref_ids.get(i);
         refs.add(BeanFactory.getAnalysisReferenceBean(conn, ref_id));
      }
      request.setAttribute("all_analysis_ids", refs);
   }

   /**
    * Uses the same pattern as the analysis references, applied to every communication id.
    */
   private void setPubCommunicationsIds(PubConnection conn, HttpServletRequest request) {
      PubCommunicationTable comm = new PubCommunicationTable(conn);
      List comm_ids = comm.getAllIds();
      List comm_beans = new ArrayList();
      for (int i = 0; i < comm_ids.size(); i++) {
         String ref_id = (String) comm_ids.get(i);
         comm_beans.add(BeanFactory.getCommunicationBean(conn, ref_id));
      }
      request.setAttribute("all_communication_ids", comm_beans);
   }

   private void setSelfUrl(HttpServletRequest request) {
      String self_url = StringUtils.getSelfUrl2(request);
      request.setAttribute("selfUrl", self_url);
   }

   /**
    * term_id must parse as an int for the existence check. A missing term throws a
    * RuntimeException naming the id, so no null bean ever reaches the request.
    */
   private void addBeansToRequest(PubConnection conn, String term_id, HttpServletRequest request) {
      TermTable termdb = new TermTable(conn);
      if (termdb.exists(Integer.parseInt(term_id))) {
         TermBean term_bean = BeanFactory.getTermBean(conn, term_id);
         request.setAttribute("term_bean", term_bean);
      }
      else {
         throw new RuntimeException("term with term_id " + term_id
                                    + " does not exist in Pub database");
      }
   }
}
