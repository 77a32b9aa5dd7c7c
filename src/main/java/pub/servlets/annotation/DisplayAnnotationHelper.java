/*
 * Supplies the annotation JSP with values computed from a stored request and connection. These are
 * search and ontology links, the page's own URL, data from communication 1, a sorted article list
 * and a generated JavaScript function. The three-argument constructor loads the articles once,
 * while every other getter queries when it is called. emitEvidenceTypeSelectedJavascript writes a
 * function that refills a select box with the descriptions of the chosen evidence type. It draws
 * on the arrays built by getJsDescriptionList and constructNameValuePairs.
 */
package pub.servlets.annotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.CommunicationBean;
import pub.beans.EvidenceDescriptionListBean;
import pub.db.HitTable;
import pub.db.PubConnection;
import pub.db.TermTable;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class DisplayAnnotationHelper {
   private HttpServletRequest request;
   private List articles;
   private PubConnection conn;

   /**
    * Leaves the request, connection and articles null, so the other methods need the
    * three-argument constructor.
    */
   public DisplayAnnotationHelper() {}

   /**
    * The articles are loaded here, so the hit queries run once per helper no matter how often
    * getArticles is called.
    */
   public DisplayAnnotationHelper(PubConnection conn, String termId, HttpServletRequest request) {
      this.request = request;
      this.conn = conn;
      initializeArticles();
   }

   public boolean shouldShowObsoleteAnnotations() {
      // Only the exact lowercase string true turns this on. True, or a missing parameter, gives
      // false.
      return "true".equals(request.getParameter("showAll"));
   }

   public String getPubTempTermSearchLink() {
      return StringUtils.getBaseContextPath(request)
             + "/Search?middle_page=terms&type1=term_name&method1=contains&"
             + "validation_status=is_temp";
   }

   public String getPubGeneTempTermSearchLink() {
      return StringUtils.getBaseContextPath(request)
             + "/Search?middle_page=terms&type1=term_name&method1=exactly";
   }

   public String getOntologyLink(String dbName) {
      return StringUtils.getBaseContextPath(request)
             + "/Display?acc=termontology:"
             + getRootTermAccession(dbName);
   }

   /**
    * For gene_ontology or tair_ontology, the matching constant external id is resolved to a term,
    * and that term's pub accession is returned. Any other dbName gives "??". So does a
    * LookupException, which is logged as a warning first.
    */
   public String getRootTermAccession(String dbName) {
      final String GENE_ONTOLOGY_ROOT = "GO:0003673";
      final String TAIR_ONTOLOGY_ROOT = "TAIR:0000001";
      TermTable termTable = new TermTable(conn);
      try {
         if (dbName.equals("gene_ontology")) {
            return BeanFactory.getTermBean(conn,
                        termTable.lookupTermUsingExternalId(GENE_ONTOLOGY_ROOT)).getPubAccession();
         }
         else if (dbName.equals("tair_ontology")) {
            return BeanFactory.getTermBean(conn,
                        termTable.lookupTermUsingExternalId(TAIR_ONTOLOGY_ROOT)).getPubAccession();
         }
         else {
            return "??";
         }
      }
      catch(TermTable.LookupException e) {
         LogFactory.getLogger(this.getClass()).warn(e);
         return "??";
      }
   }


   /**
    * Each call fetches communication 1 again, because nothing is cached.
    */
   public String getNdPubReferenceId() {
      CommunicationBean ndBean = BeanFactory.getCommunicationBean(conn, "1");
      return ndBean.getPubReferenceId();
   }

   public String getNdPubReferenceSummary() {
      CommunicationBean ndBean = BeanFactory.getCommunicationBean(conn, "1");
      return ndBean.getAuthor();
   }

   public String getSelfUrl() {
      return StringUtils.getSelfUrl2(request);
   }

   /**
    * Uses the same hit-to-article loop and numeric sort as the annotation servlet. A term_id with
    * no hits leaves an empty list.
    */
   private void initializeArticles() {
      HitTable hitdb = new HitTable(conn);
      String [] hit_ids = hitdb.getHitIdsByTermId(request.getParameter("term_id"));
      articles = new ArrayList();
      for (int i = 0; i < hit_ids.length; i++) {
         int article_id = hitdb.getArticleId(Integer.parseInt(hit_ids[i]));
         articles.add(BeanFactory.getArticleBean(conn, "" + article_id));
      }
      Collections.sort(articles, compareAsNumbers());
   }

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

   public List getArticles() {
      return articles;
   }

   /**
    * The generated function takes an evidence type id and a select element. It empties the select
    * by repeatedly nulling option 0, then walks the flat list two entries at a time. Each pair
    * becomes option i/2, with list[i] as its value and list[i+1] as its text.
    */
   public String emitEvidenceTypeSelectedJavascript(String functionName) {
      StringBuffer js = new StringBuffer();
      js.append("function " + functionName + "(evidence_type_id, target_box) {\n");
      // add the function that initializes the descriptions variable
      js.append(getJsDescriptionList());
      // mimic select statement:
      js.append("    var list = descriptions[evidence_type_id];\n");
      js.append("    while (target_box.options.length)\n");
      js.append("          target_box.options[0] = null;\n");
      js.append("    for(i=0;i<list.length;i+=2){\n");
      js.append("          target_box.options[i/2] = new Option(list[i+1],list[i]);\n");
      js.append("    }\n");
      js.append("}\n");
      return js.toString();
   }

   private String getJsDescriptionList() {
      EvidenceDescriptionListBean evidenceDescriptionList =
            BeanFactory.getEvidenceDescriptionListBean(conn);
      List evi_types = evidenceDescriptionList.getEvidence_types();
      String js_description_list = "";
      js_description_list = js_description_list + "    var descriptions = new Array();\n";
      // Entry 0 is the prompt shown before a type is chosen, and it has an empty value.
      js_description_list = js_description_list + "    descriptions[0] = new Array(\"\", \"Choose evidence type first\");\n";
      for (int i = 0; i < evi_types.size(); i++) {
         // Each evidence type's array is keyed by its numeric id, so every id must parse as an
         // int.
         int type_id = Integer.parseInt((String)evi_types.get(i));
         List descriptions = evidenceDescriptionList.getEvidence_descriptions(type_id);
         js_description_list = js_description_list + "    descriptions[" +
               type_id + "] = new Array(\n" +
               constructNameValuePairs(descriptions) + ");\n";
      }
      return js_description_list;
   }

   private String constructNameValuePairs(List descriptions) {
      String description = "";

      // The leading Empty pair means the string is never empty, so the strip below always removes
      // a real trailing comma.
      description += "\"Empty\",\"Empty\",";

      for (int j = 0; j < descriptions.size(); j++) {
         String escaped = escapeJsString((String)descriptions.get(j));
         // Each description serves as both value and label. For example, [A, B] becomes
         // "Empty","Empty","A","A","B","B", which gives three options.
         description += "\"" + escaped + "\"," +
               "\"" + escaped + "\",";
      }
      description = description.substring(0, description.length() - 1);
      return description;
   }

   // escape text for use inside a double-quoted javascript string literal
   private String escapeJsString(String text) {
      // String.valueOf turns a null description into the text null instead of failing.
      String value = String.valueOf(text);
      StringBuffer escaped = new StringBuffer();
      for (int k = 0; k < value.length(); k++) {
         char c = value.charAt(k);
         switch (c) {
            case '\\': escaped.append("\\\\"); break;
            case '"': escaped.append("\\\""); break;
            case '\n': escaped.append("\\n"); break;
            case '\r': escaped.append("\\r"); break;
            // Writing < as \x3C stops a description containing </script> from ending an HTML
            // script element that holds this code.
            case '<': escaped.append("\\x3C"); break;
            default: escaped.append(c);
         }
      }
      return escaped.toString();
   }
}
