package pub.beans;

import pub.db.PubConnection;

/**
 * Base of the beans that are their own makers: an instance made with no row serves as the maker,
 * and getBeanHelper loads one bean by its key.
 */
public abstract class SimpleBeanSubfactory implements BeanMakerI {

    /**
     * This only hands over to getBeanHelper; subclasses do the loading.
     */
    public PubBeanI getBean(PubConnection conn, String id) {
        return getBeanHelper(conn, id);
    }

    protected abstract PubBeanI getBeanHelper(PubConnection conn, String id);
}
