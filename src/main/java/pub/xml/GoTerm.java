package pub.xml;

import java.util.ArrayList;
import java.util.List;

import pub.utils.OneToManyMap;

/**
 * One go:term of a GO RDF file: its rdf:about id, accession, name, definition, synonyms, and its
 * relationships (go:is_a, go:part_of, ...) to the rdf:about ids of other terms.
 */
public class GoTerm
{
    private String aboutId;
    private String externalId;
    private String name;
    private String definition;
    private List synonyms = new ArrayList();
    /**
     * Holds the relationship types in the order of first use, while relationships maps each type
     * to its ids.
     */
    private List relationshipTypes = new ArrayList();
    private OneToManyMap relationships = new OneToManyMap();

    public String getAboutId() { return aboutId; }
    public void setAboutId(String s) { aboutId = s; }
    /** The accession, e.g. "GO:0003674". */
    public String getExternalId() { return externalId; }
    public void setExternalId(String s) { externalId = s; }
    public String getName() { return name; }
    public void setName(String s) { name = s; }
    public String getDefinition() { return definition; }
    public void setDefinition(String s) { definition = s; }
    public List getSynonyms() { return synonyms; }
    public void addSynonym(String s) { synonyms.add(s); }

    /** A term read from a file has no database id yet: always null. */
    public String getTermId() { return null; }

    /** The relationship element names this term uses, e.g. "go:is_a", each once. */
    public List getRelationshipTypes() { return relationshipTypes; }

    /** The rdf:resource ids this term points to through the given relationship type. */
    public List getRelationships(String type) { return relationships.get(type); }

    public void addRelationship(String type, String resource)
    {
        // A type enters the list only on its first use. Every call still adds the resource under
        // that type.
        if (!relationshipTypes.contains(type)) relationshipTypes.add(type);
        relationships.add(type, resource);
    }

    public String toString()
    {
        // Fields that were never set print as "null", e.g. "GO:0003674 null" for a term with no
        // go:name.
        return externalId + " " + name;
    }
}
