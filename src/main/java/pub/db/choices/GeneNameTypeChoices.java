package pub.db.choices;

/**
 * The kinds of name a gene's name can be (pub_gene.name_type).
 */
public class GeneNameTypeChoices extends Choices {

    public GeneNameTypeChoices() {
        // Each label is also the stored value, shown in this order.
        String[] types = {"primary", "nickname", "synonym"};
        for (int i = 0; i < types.length; i++) {
            add(types[i], types[i]);
        }
    }
}
