package pub.beans;

import pub.db.PubConnection;

/**
 * Makes the beans of one type from their keys. BeanFactory keeps one maker for each type named in
 * DbBeanTypes.properties. A key that names no row gives the type's null bean, never null.
 */
public interface BeanMakerI {
    /**
     * The connection comes with each call because one maker instance serves every caller.
     */
    public PubBeanI getBean(PubConnection conn, String key);

    /** The class (or interface) of the beans made, as a JSP scripting variable declares it. */
    public Class getBeanClass();
}
