/*
 * Wraps whatever bean an accession resolves to in an update-history list bean, using the shared
 * BeanFactory to find that subject first. Both a null subject and an IllegalArgumentException
 * during lookup produce a NullUpdateHistoryListBean.
 */
package pub.beans.factories;

import pub.beans.BeanFactory;
import pub.beans.BeanMakerI;
import pub.beans.NullUpdateHistoryListBean;
import pub.beans.PubBeanI;
import pub.beans.UpdateHistoryListBean;
import pub.beans.UpdateHistoryListBeanImpl;
import pub.db.PubConnection;

public class UpdateHistoryListBeanFactory implements BeanMakerI {

    public PubBeanI getBean(PubConnection conn, String acc) {
        try {
            PubBeanI subject = BeanFactory.getBean(conn, acc);
            if (subject.isNull()) {
                return new NullUpdateHistoryListBean();
            }
            else {
                return new UpdateHistoryListBeanImpl(subject, conn);
            }
        }
        catch (IllegalArgumentException e) {
            return new NullUpdateHistoryListBean();
        }
    }

    public Class getBeanClass() {
        return UpdateHistoryListBean.class;
    }

}
