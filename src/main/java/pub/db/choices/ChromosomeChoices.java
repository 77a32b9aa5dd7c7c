package pub.db.choices;

/**
 * The chromosomes a gene or locus can be on: the five nuclear ones, the chloroplast (C) and the
 * mitochondrion (M).
 */
public class ChromosomeChoices extends Choices {

    public ChromosomeChoices() {
        // Each label is also the stored value; this array order is the display order.
        String[] chromosomes = {"1", "2", "3", "4", "5", "C", "M"};
        for (int i = 0; i < chromosomes.length; i++) {
            add(chromosomes[i], chromosomes[i]);
        }
    }
}
