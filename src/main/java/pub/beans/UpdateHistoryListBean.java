/*
 * Indexed read access to an ordered collection of update-history records.
 */
package pub.beans;

public interface UpdateHistoryListBean extends PubBeanI{

	public int size();
	
	public UpdateHistoryBean get( int i );		
}
