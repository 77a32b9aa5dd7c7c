package pub.beans;

/**
 * One entry of an object's update history: what was done (insert, obsolete, replaced_by,
 * revive), to which object, affecting which other object, when and by whom.
 */
public interface UpdateHistoryBean extends PubBeanI {
    public PubBeanI getSubjectBean();
    public PubBeanI getAffectedBean();
    public String getType();
    public String getComment();
    public String getPreviousData();
    public String getDateUpdated();
    public String getDateLastSynchronized();
    public UserBean getUpdatedBy();
}
