<%-- The allele page (display.allele): request attributes "type" and "key" set by Display.
     An editor gets its fields in the form that update.allele (UpdateAllele) reads. --%>
<%@ page import="java.util.*,pub.beans.*,pub.db.AlleleTable,pub.db.GermplasmTable,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<pub:defineBean name="allele" type="allele" key='<%= (String)request.getAttribute("key") %>'/>
<%
    boolean edit = isEditor(session) && !allele.isNull();
    String id = allele.getPub_allele_id();
    AlleleTable choices = new AlleleTable(null);
    Map genotypes = GermplasmTable.allGenotypes();
    Map sites = AlleleTable.alleleGeneFeatureSites();
%>
<html>
<head><title>Allele <%= h(allele.getName()) %></title></head>
<body>
<% if (allele.isNull()) { %>
<h1>Allele</h1>
<p>There is no allele with id <%= h(request.getAttribute("key")) %>.</p>
<% } else { %>
<h1>Allele <%= h(allele.getName()) %></h1>
<% if (edit) { %>
<form method="post" action="<pub:contextPath/>/Update">
<input type="hidden" name="dispatch" value="allele">
<input type="hidden" name="pub_allele_id" value="<%= h(id) %>">
<input type="hidden" name="return_url" value="<%= h(StringUtils.getSelfUrl2(request)) %>">
<input type="hidden" name="fromAccession" value="allele:<%= h(id) %>">
<% } %>
<table border="1">
<tr><th>Id</th><td><%= h(id) %></td></tr>
<tr><th>Name</th><td><%= field(edit, "name", allele.getName()) %></td></tr>
<tr><th>Type</th><td><%= edit ? select("type", byValue(choices.allTypes()), allele.getType()) : h(allele.getType()) %></td></tr>
<tr><th>Inheritance</th><td><%= edit ? select("inheritance", byValue(choices.allInheritances()), allele.getInheritance()) : h(allele.getInheritance()) %></td></tr>
<tr><th>Polymorphic sequence</th><td><%= field(edit, "polymorphic_sequence", allele.getPolymorphic_sequence()) %></td></tr>
<tr><th>Insertion type</th><td><%= edit ? select("insertion_type", byValue(choices.allInsertionTypes()), allele.getInsertion_type()) : h(allele.getInsertion_type()) %></td></tr>
<tr><th>Construct type</th><td><%= edit ? select("construct_type", byValue(choices.allConstructTypes()), allele.getConstruct_type()) : h(allele.getConstruct_type()) %></td></tr>
<tr><th>Allele mode</th><td><%= edit ? select("allele_mode", byValue(choices.allAlleleModes()), allele.getAllele_mode()) : h(allele.getAllele_mode()) %></td></tr>
<tr><th>Mutation site</th><td><%= edit ? select("mutation_site", byValue(choices.allMutationSites()), allele.getMutation_site()) : h(allele.getMutation_site()) %></td></tr>
<tr><th>Mutagen</th><td><%= edit ? select("mutagen", byValue(choices.allMutagens()), allele.getMutagen()) : h(allele.getMutagen()) %></td></tr>
<tr><th>Description</th><td><%= field(edit, "description", allele.getDescription()) %></td></tr>
<tr><th>Flanking sequence 1</th><td><%= field(edit, "flank_seq_1", allele.getFlank_seq_1()) %></td></tr>
<tr><th>Flanking sequence 2</th><td><%= field(edit, "flank_seq_2", allele.getFlank_seq_2()) %></td></tr>
<tr><th>Deletion type</th><td><%= field(edit, "deletion_type", allele.getDeletion_type()) %></td></tr>
<tr><th>Lengths</th><td><%= field(edit, "lengths", allele.getLengths()) %></td></tr>
<tr><th>Units</th><td><%= field(edit, "units", allele.getUnits()) %></td></tr>
<tr><th>Obsolete</th><td><%= edit ? select("is_obsolete", YES_NO, allele.getIs_obsolete()) : h(allele.getIs_obsolete()) %>
 replaced by <% if (edit) { %><%= field(true, "replaced_by", allele.getReplaced_by()) %><% } else if (allele.getReplaced_by() != null) { %><a href="<pub:contextPath/>/Display?type=allele&amp;key=<%= h(allele.getReplaced_by()) %>">allele <%= h(allele.getReplaced_by()) %></a><% } %></td></tr>
<tr><th>Entered</th><td><%= h(allele.getDate_entered()) %> by user <%= h(allele.getEntered_by()) %></td></tr>
<tr><th>Updated</th><td><%= h(allele.getDate_updated()) %> by user <%= h(allele.getUpdated_by()) %></td></tr>
</table>

<h2>Aliases</h2>
<pub:defineBean name="aliases" type="pubaliaslist" key='<%= "pub_allele:" + id %>'/>
<table border="1">
<tr><th>Alias</th><th>Type</th><th>Note</th><th>Obsolete</th></tr>
<% for (int i = 0; i < aliases.getSize(); i++) { PubAliasBean a = aliases.getPubAlias(i); String p = "updateAlias_" + a.getId() + "_"; %>
<tr><td><%= field(edit, p + "name", a.getOriginalAlias()) %></td><td><%= field(edit, p + "type", a.getType()) %></td>
<td><%= field(edit, p + "note", a.getNote()) %></td><td><%= edit ? select(p + "obsolete", YES_NO, a.getIs_obsolete()) : h(a.getIs_obsolete()) %></td></tr>
<% } if (edit) { %>
<tr><td>new: <input type="text" name="aliasAdd_name"></td><td><input type="text" name="aliasAdd_type"></td><td><input type="text" name="aliasAdd_note"></td><td></td></tr>
<% } %>
</table>

<h2>Genes</h2>
<table border="1">
<tr><th>Gene</th><th>Relationship</th><th>Gene feature site</th><th>Obsolete</th></tr>
<% for (Iterator i = allele.getGeneAlleleLinkingBeans().iterator(); i.hasNext(); ) {
       GeneAlleleLinkingBean link = (GeneAlleleLinkingBean)i.next();
       String p = "updateGeneLink_" + link.getId() + "_"; %>
<tr><td><a href="<pub:contextPath/>/DisplayGene?gene_id=<%= h(link.getPub_gene_id()) %>"><%= h(link.getPub_gene_name()) %></a></td>
<td><%= h(link.getRelationship_type()) %><% if (edit) { %><input type="hidden" name="<%= p %>relationship" value="<%= h(link.getRelationship_type()) %>"><% } %></td>
<td><%= edit ? select(p + "genefeature", sites, link.getGene_feature_site()) : h(link.getGene_feature_site()) %></td>
<td><%= edit ? select(p + "obsolete", YES_NO, link.getIs_obsolete()) : h(link.getIs_obsolete()) %></td></tr>
<% } if (edit) { %>
<tr><td>add gene named <input type="text" name="addGene_name"></td>
<td><%= select("addGene_relationship", AlleleTable.alleleGeneRelationShips(), "is_an_allele_of") %></td>
<td><%= select("addGene_geneFeature", sites, "unknown") %></td><td></td></tr>
<% } %>
</table>

<h2>Germplasms</h2>
<table border="1">
<tr><th>Germplasm</th><th>Genotype</th><th>Segregation ratio</th><th>Obsolete</th></tr>
<% for (Iterator i = allele.getAlleleGermplasmLinkingBeans().iterator(); i.hasNext(); ) {
       AlleleGermplasmLinkingBean link = (AlleleGermplasmLinkingBean)i.next();
       String p = "updateGermplasmLink_" + link.getId() + "_"; %>
<tr><td><a href="<pub:contextPath/>/Display?acc=germplasm:<%= h(link.getPub_germplasm_id()) %>"><%= h(link.getGermplasmBean().getName()) %></a></td>
<td><%= edit ? select(p + "genotype", genotypes, link.getGenotype()) : h(link.getGenotype()) %></td>
<td><%= field(edit, p + "segregation", link.getSegregation_ratio()) %></td>
<td><%= edit ? select(p + "obsolete", YES_NO, link.getIs_obsolete()) : h(link.getIs_obsolete()) %></td></tr>
<% } if (edit) { %>
<tr><td>add germplasm id <input type="text" name="addGermplasm_id" size="6">
 or a new one named <input type="text" name="addGermplasm_name"></td>
<td><%= select("addGermplasm_genotype", genotypes, " ") %></td>
<td><input type="text" name="addGermplasm_segregation"></td><td></td></tr>
<% } %>
</table>
<% if (edit) { %>
<p><input type="submit" value="Update"></p>
</form>
<% } %>
<% } %>
</body>
</html>
