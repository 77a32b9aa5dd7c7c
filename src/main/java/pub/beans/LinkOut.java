/*
 * Builds external link URLs for a bean and an organization name. Only a TermBean paired with "go",
 * in any case, can produce links. Every other combination returns an empty array.
 */
package pub.beans;

import pub.utils.StringUtils;

public class LinkOut {
    public LinkOut() {
    }
    public String[] getLinks(PubBeanI bean, String organization) {
        if (bean instanceof TermBean && organization.equalsIgnoreCase("go")) {
            return getGeneOntologyLinkOutFromTermBean((TermBean)bean);
        }
        return new String[0];
    }
    private String[] getGeneOntologyLinkOutFromTermBean(TermBean termBean) {
        // A term with no external id gets no link. Otherwise the result is a single Gene Ontology
        // query URL ending in that id.
        if (StringUtils.isNotEmpty(termBean.getExternalId())) {
            return new String[] {
            "http://www.godatabase.org/cgi-bin/amigo/go.cgi?view=details&search_constraint=terms&depth=0&query="+termBean.getExternalId()
            };
        }
        return new String[0];
    }
}
