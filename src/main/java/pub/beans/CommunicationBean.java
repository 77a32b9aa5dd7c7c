/*
 * Binds ReferenceSourceBean to the pub_communicationreference table and adds the author and
 * communication text columns.
 */
package pub.beans;

import java.util.Map;

import pub.db.PubConnection;

/**
 * Bean for one pub_communicationreference row (a personal communication cited as a source).
 */
public class CommunicationBean extends ReferenceSourceBean {
    public CommunicationBean() {
        // No attributes and no connection; BeanFactory's reflective newInstance calls this
        // constructor to build the maker.
        this(null, null);
    }

    public CommunicationBean(Map attributes, PubConnection conn) {
        super("pub_communicationreference", "communication", attributes, conn);
    }

    protected ReferenceSourceBean newBean(Map attributes, PubConnection conn) {
        return new CommunicationBean(attributes, conn);
    }

    protected ReferenceSourceBean newNullBean() {
        return new NullCommunicationBean();
    }

    public String getAuthor() { return getAttribute("author"); }
    public String getCommunication() { return getAttribute("communication"); }
}
