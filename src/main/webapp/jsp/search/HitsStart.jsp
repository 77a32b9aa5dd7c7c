<%-- The hit search (Hits handler): row 1 on a field of the hit's article (t1 = article_<field>),
     row 2 on its term (t2 = term_<field>), article_pt, article_at, term_term_type (the attributes
     article_articlePublicationTypes, article_articleTypes, term_termTypes), hit_is_valid,
     hit_output (list the hits, their articles or their terms); "submit" starts it. --%>
<%@ page import="java.util.Map" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%@ include file="/WEB-INF/jspf/search_form.jspf" %>
<html><head><title>Search hits</title></head><body>
<h1>Search hits</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="hits">
<table>
<tr><td>Article</td></tr><%= tmq(1, "article_", new String[] {"title", "authors", "abstract", "source", "id", "pubmed_id"}) %>
<tr><td>Term</td></tr><%= tmq(2, "term_", new String[] {"name", "id", "definition", "go_external_id"}) %>
</table>
<p>Publication type <%= select("article_pt", (Map)request.getAttribute("article_articlePublicationTypes"), "any") %>
 Article type <%= select("article_at", (Map)request.getAttribute("article_articleTypes"), "any") %>
 Term type <%= select("term_term_type", (Map)request.getAttribute("term_termTypes"), "") %></p>
<p>Validated <select name="hit_is_valid"><option>any</option><option>yes</option><option>no</option>
<option>maybe</option><option>untouched</option><option value="valid">not invalid</option></select></p>
<p>List <input type="radio" name="hit_output" value="hit" checked>the hits
<input type="radio" name="hit_output" value="article">their articles
<input type="radio" name="hit_output" value="term">their terms</p>
<input type="submit" name="submit" value="Search">
</form>
</body></html>
