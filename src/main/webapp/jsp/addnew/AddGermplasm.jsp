<%-- The add-germplasm form (add.germplasm, AddGermplasm's first display). Parameters "name" and
     "fromAccession" (the allele or phenotype to link the new germplasm to) fill it in. --%>
<%@ page import="java.util.*,pub.db.GermplasmTable,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html>
<head><title>Add a germplasm</title></head>
<body>
<h1>Add a germplasm</h1>
<pub:ifNotLoggedIn>
<p>Please <a href="<pub:contextPath/>/Login?return_url=<%= h(java.net.URLEncoder.encode(StringUtils.getSelfUrl2(request), "UTF-8")) %>">log in</a> to add a germplasm.</p>
</pub:ifNotLoggedIn>
<pub:ifLoggedIn>
<form method="post" action="<pub:contextPath/>/Add">
<input type="hidden" name="dispatch" value="germplasm">
<input type="hidden" name="fromAccession" value="<%= h(request.getParameter("fromAccession")) %>">
<% if (StringUtils.isNotEmpty(request.getParameter("fromAccession"))) { %>
<p>It will be linked to <%= h(request.getParameter("fromAccession")) %>.</p>
<% } %>
<table>
<tr><th>Name (required)</th><td><input type="text" name="name" value="<%= h(request.getParameter("name")) %>"></td></tr>
<tr><th>Description</th><td><textarea name="description" rows="3" cols="50"></textarea></td></tr>
<tr><th>Growth conditions</th><td><textarea name="sp_growth_conditions" rows="3" cols="50"></textarea></td></tr>
<tr><th>Ploidy</th><td><input type="text" name="ploidy"></td></tr>
<tr><th>Aneuploid</th><td><select name="is_aneuploid"><option value=""></option><option>n</option><option>y</option></select></td></tr>
<tr><th>Aneuploid chromosome</th><td><input type="text" name="aneuploid_chromosome"></td></tr>
<tr><th>Species variant</th><td><select name="species_variant_id"><option value=""></option>
<% for (Iterator i = GermplasmTable.speciesVariantIds().entrySet().iterator(); i.hasNext(); ) { Map.Entry e = (Map.Entry)i.next(); %>
<option value="<%= h(e.getValue()) %>"><%= h(e.getKey()) %></option><% } %>
</select> other id <input type="text" name="species_variant_id_box" size="6"></td></tr>
</table>
<input type="submit" name="add.germplasm" value="Add">
</form>
</pub:ifLoggedIn>
</body>
</html>
