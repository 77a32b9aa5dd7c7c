/*
 * Holds the allele's values as strings that the setters store unchanged; checkForErrors is the
 * only logic. It collects every problem instead of stopping at the first, so a caller can show
 * them all at once and pass the values on only when the list is empty.
 */
package pub.model;

import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * The values of one allele as entered by a curator, before they go into pub_allele (AddAllele,
 * UpdateAllele). checkForErrors lists what is wrong with them.
 */
public class Allele {
    /**
     * Every field stays null until set; only name, type and insertionType are checked.
     */
    private String name;
    private String type;
    private String inheritance;
    private String polymorphicSequence;
    private String insertionType;
    private String constructType;
    private String alleleMode;
    private String mutationSite;
    private String mutagen;
    private String description;
    private String flankSeq1;
    private String flankSeq2;
    private String deletionType;
    private String lengths;
    private String units;

    /**
     * Messages for what makes these values unfit for pub_allele; empty when they are fine. A name
     * and a type are required, and an insertion type is given exactly when the type is
     * "insertion" (other types may carry "None", the no-insertion choice of AlleleTable).
     */
    public List checkForErrors(PubConnection conn) {
        // E.g. an empty name and an empty type give two messages, in the order the checks run.
        List errors = new ArrayList();
        if (StringUtils.isEmpty(name)) errors.add("name can not be empty");
        if (StringUtils.isEmpty(type)) errors.add("type can not be empty");
        // Comparing from the literal keeps a null type safe here: it goes to the else branch, so
        // type null with insertion type "Tn" yields both "type can not be empty" and "insertion
        // type 'Tn' given for an allele of type 'null'".
        if ("insertion".equals(type)) {
            if (StringUtils.isEmpty(insertionType))
                errors.add("an insertion needs an insertion type");
        }
        else if (StringUtils.isNotEmpty(insertionType) && !insertionType.equals("None")) {
            // "None" is compared case-sensitively, so "none" counts as a real insertion type and
            // is reported.
            errors.add("insertion type '" + insertionType + "' given for an allele of type '" + type + "'");
        }
        // An empty list means all the checks passed; the list is new on each call.
        return errors;
    }

    /**
     * Plain accessors with no trimming and no validation; values only meet the rules when
     * checkForErrors is run.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getInheritance() { return inheritance; }
    public void setInheritance(String inheritance) { this.inheritance = inheritance; }
    public String getPolymorphicSequence() { return polymorphicSequence; }
    public void setPolymorphicSequence(String polymorphicSequence) { this.polymorphicSequence = polymorphicSequence; }
    public String getInsertionType() { return insertionType; }
    public void setInsertionType(String insertionType) { this.insertionType = insertionType; }
    public String getConstructType() { return constructType; }
    public void setConstructType(String constructType) { this.constructType = constructType; }
    public String getAlleleMode() { return alleleMode; }
    public void setAlleleMode(String alleleMode) { this.alleleMode = alleleMode; }
    public String getMutationSite() { return mutationSite; }
    public void setMutationSite(String mutationSite) { this.mutationSite = mutationSite; }
    public String getMutagen() { return mutagen; }
    public void setMutagen(String mutagen) { this.mutagen = mutagen; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getFlankSeq1() { return flankSeq1; }
    public void setFlankSeq1(String flankSeq1) { this.flankSeq1 = flankSeq1; }
    public String getFlankSeq2() { return flankSeq2; }
    public void setFlankSeq2(String flankSeq2) { this.flankSeq2 = flankSeq2; }
    public String getDeletionType() { return deletionType; }
    public void setDeletionType(String deletionType) { this.deletionType = deletionType; }
    public String getLengths() { return lengths; }
    public void setLengths(String lengths) { this.lengths = lengths; }
    public String getUnits() { return units; }
    public void setUnits(String units) { this.units = units; }
}
