package pub.beans;

/**
 * One entry of an object's update history.
 */
public interface UpdateHistoryBean extends PubBeanI {
}
