<%-- The protein sequences of a gene, from DisplaySequenceAssociations: see sequence_associations.jspf. --%>
<%@ include file="/WEB-INF/jspf/sequence_associations.jspf" %>
