<%-- The germplasm page (display.germplasm): request attributes "type" and "key" set by Display.
     An editor gets its fields in the form that update.germplasm (UpdateGermplasm) reads. --%>
<%@ page import="java.util.*,pub.beans.*,pub.db.GermplasmTable,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<pub:defineBean name="germplasm" type="germplasm" key='<%= (String)request.getAttribute("key") %>'/>
<%
    boolean edit = isEditor(session) && !germplasm.isNull();
    String id = germplasm.getPub_germplasm_id();
%>
<html>
<head><title>Germplasm <%= h(germplasm.getName()) %></title></head>
<body>
<% if (germplasm.isNull()) { %>
<h1>Germplasm</h1>
<p>There is no germplasm with id <%= h(request.getAttribute("key")) %>.</p>
<% } else { %>
<h1>Germplasm <%= h(germplasm.getName()) %></h1>
<% if (edit) { %>
<form method="post" action="<pub:contextPath/>/Update">
<input type="hidden" name="dispatch" value="germplasm">
<input type="hidden" name="id" value="<%= h(id) %>">
<input type="hidden" name="return_url" value="<%= h(StringUtils.getSelfUrl2(request)) %>">
<input type="hidden" name="fromAccession" value="germplasm:<%= h(id) %>">
<% } %>
<table border="1">
<tr><th>Id</th><td><%= h(id) %></td></tr>
<tr><th>Name</th><td><%= field(edit, "name", germplasm.getName()) %></td></tr>
<tr><th>Description</th><td><%= field(edit, "description", germplasm.getDescription()) %></td></tr>
<tr><th>Growth conditions</th><td><%= field(edit, "sp_growth_conditions", germplasm.getSp_growth_conditions()) %></td></tr>
<tr><th>Ploidy</th><td><%= field(edit, "ploidy", germplasm.getPloidy()) %></td></tr>
<tr><th>Aneuploid</th><td><%= edit ? select("is_aneuploid", YES_NO, germplasm.getIs_aneuploid()) : h(germplasm.getIs_aneuploid()) %></td></tr>
<tr><th>Aneuploid chromosome</th><td><%= field(edit, "aneuploid_chromosome", germplasm.getAneuploid_chromosome()) %></td></tr>
<tr><th>Species variant</th><td><%
    String variant = StringUtils.isEmpty(germplasm.getSpecies_variant_id()) ? "" : germplasm.getSpecies_variant_id();
    Map variants = GermplasmTable.speciesVariantIds();
    String variantName = null;
    for (Iterator i = variants.entrySet().iterator(); i.hasNext(); ) {
        Map.Entry e = (Map.Entry)i.next();
        if (e.getValue().equals(variant)) variantName = (String)e.getKey();
    }
    if (!edit) { %><%= h(variantName != null && variant.length() > 0 ? variantName : variant) %><% } else { %>
<select name="species_variant_id"><% for (Iterator i = variants.entrySet().iterator(); i.hasNext(); ) { Map.Entry e = (Map.Entry)i.next(); %>
<option value="<%= h(e.getValue()) %>"<%= e.getKey().equals(variantName) ? " selected" : "" %>><%= h(e.getKey()) %></option><% } %>
</select> other id <input type="text" name="species_variant_id_box" value="<%= variantName == null ? h(variant) : "" %>" size="6"><% } %></td></tr>
<tr><th>Obsolete</th><td><%= edit ? select("is_obsolete", YES_NO, germplasm.getIs_obsolete()) : h(germplasm.getIs_obsolete()) %>
 replaced by <% if (edit) { %><%= field(true, "replaced_by", germplasm.getReplaced_by()) %><% } else if (germplasm.getReplaced_by() != null) { %><a href="<pub:contextPath/>/Display?acc=germplasm:<%= h(germplasm.getReplaced_by()) %>">germplasm <%= h(germplasm.getReplaced_by()) %></a><% } %></td></tr>
<tr><th>Entered</th><td><%= h(germplasm.getDate_entered()) %> by user <%= h(germplasm.getEntered_by()) %></td></tr>
<tr><th>Updated</th><td><%= h(germplasm.getDate_updated()) %> by user <%= h(germplasm.getUpdated_by()) %></td></tr>
</table>

<h2>Aliases</h2>
<pub:defineBean name="aliases" type="pubaliaslist" key='<%= "pub_germplasm:" + id %>'/>
<table border="1">
<tr><th>Alias</th><th>Type</th><th>Note</th><th>Obsolete</th></tr>
<% for (int i = 0; i < aliases.getSize(); i++) { PubAliasBean a = aliases.getPubAlias(i); String p = "updateAlias_" + a.getId() + "_"; %>
<tr><td><%= field(edit, p + "name", a.getOriginalAlias()) %></td><td><%= field(edit, p + "type", a.getType()) %></td>
<td><%= field(edit, p + "note", a.getNote()) %></td><td><%= edit ? select(p + "obsolete", YES_NO, a.getIs_obsolete()) : h(a.getIs_obsolete()) %></td></tr>
<% } if (edit) { %>
<tr><td>new: <input type="text" name="aliasAdd_name"></td><td><input type="text" name="aliasAdd_type"></td><td><input type="text" name="aliasAdd_note"></td><td></td></tr>
<% } %>
</table>

<h2>Alleles</h2>
<table border="1">
<tr><th>Allele</th><th>Genotype</th><th>Segregation ratio</th><th>Obsolete</th></tr>
<% for (Iterator i = germplasm.getAlleleGermplasmLinkingBeans().iterator(); i.hasNext(); ) {
       AlleleGermplasmLinkingBean link = (AlleleGermplasmLinkingBean)i.next();
       String p = "updateAlleleLink_" + link.getId() + "_"; %>
<tr><td><a href="<pub:contextPath/>/Display?type=allele&amp;key=<%= h(link.getPub_allele_id()) %>"><%= h(link.getAlleleBean().getName()) %></a></td>
<td><%= edit ? select(p + "genotype", GermplasmTable.allGenotypes(), link.getGenotype()) : h(link.getGenotype()) %></td>
<td><%= field(edit, p + "segregation", link.getSegregation_ratio()) %></td>
<td><%= edit ? select(p + "obsolete", YES_NO, link.getIs_obsolete()) : h(link.getIs_obsolete()) %></td></tr>
<% } if (edit) { %>
<tr><td>add allele named <input type="text" name="addAllele_name"></td>
<td><%= select("addAllele_genotype", GermplasmTable.allGenotypes(), " ") %></td>
<td><input type="text" name="addAllele_segregation"></td><td></td></tr>
<% } %>
</table>

<h2>Phenotypes</h2>
<table border="1">
<tr><th>Phenotype</th><th>Reference</th><th>Obsolete</th></tr>
<% for (Iterator i = germplasm.getGermplasmPhenotypeLinkingBeans().iterator(); i.hasNext(); ) {
       GermplasmPhenotypeLinkingBean link = (GermplasmPhenotypeLinkingBean)i.next();
       String p = "updatePhenotypeLink_" + link.getId() + "_"; %>
<tr><td><a href="<pub:contextPath/>/DisplayPhenotype?phenotype_id=<%= h(link.getPub_phenotype_id()) %>"><%= h(link.getPhenotypeBean().getPhenotype()) %></a></td>
<td><% if (edit) { %><%= field(true, p + "refid", link.getPub_reference_id()) %><% } else if (link.getPub_reference_id() != null) { %><a href="<pub:contextPath/>/DisplayReference?id=<%= h(link.getPub_reference_id()) %>">reference <%= h(link.getPub_reference_id()) %></a><% } %></td>
<td><%= edit ? select(p + "obsolete", YES_NO, link.getIs_obsolete()) : h(link.getIs_obsolete()) %></td></tr>
<% } if (edit) { %>
<tr><td>add phenotype id <input type="text" name="addPhenotype" size="6"></td><td>reference id <input type="text" name="pub_ref" size="6"></td><td></td></tr>
<% } %>
</table>
<% if (edit) { %>
<p><input type="submit" value="Update"></p>
</form>
<% } %>
<% } %>
</body>
</html>
