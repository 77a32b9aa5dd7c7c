/*
 * Hands genes from an annotation strategy to auto-annotating users as annotation tasks. A pool of
 * genes not yet assigned is built once, then genes_assigned_per_day rounds run, and each round
 * gives every user below the task limit the next gene from the pool. The single pool iterator is
 * shared across rounds, so within one run no gene goes to two users. The strategy must be set
 * before execute.
 */
package pub.db.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.UserBean;
import pub.beans.UserListBean;
import pub.db.PubConnection;
import pub.db.annotation_task.GenesAlreadyAssigned;
import pub.servlets.annotation_task.AnnotationStrategyI;

public class AssignAnnotationTasksToUsers {
  private PubConnection conn;
  private AnnotationStrategyI strategy;
  /**
   * Defaults are 5 tasks per user and 2 rounds per run.
   */
  private int maximum_tasks_per_user;
  private int genes_assigned_per_day;
  
  public AssignAnnotationTasksToUsers(PubConnection conn) {
    this.conn = conn;
    strategy = null;
    maximum_tasks_per_user = 5;
    genes_assigned_per_day = 2;
  }

  public void setStrategy(AnnotationStrategyI strategy) {
    this.strategy = strategy;
  }

  public void setMaximumTasksPerUser(int limit) {
    maximum_tasks_per_user = limit;
  }

  /**
   * loop through a set of genes.
   *   assign each user <b>at most</b> 'n' annotation tasks.  <b>Do not
   *   re-assign tasks that are pending.</b>
   */
  public void execute() {
    // The assert is checked only with assertions enabled; without them a null strategy fails at
    // strategy.iterator().
    assert strategy != null;
    Iterator gene_iter = genesInPool();
    // Example with three eligible users, two rounds and a pool of five genes: round one gives
    // genes 1 to 3, round two gives genes 4 and 5 to the first two users, and the third user gets
    // nothing more.
    for (int i=0; i < genes_assigned_per_day; i++ ) {
      distributeSingleGeneToEachUser(gene_iter);
    }
  }

  /**
   * Exclude genes that have already been assigned.
   */
  private Iterator genesInPool() {
    GenesAlreadyAssigned genesAssigned = new GenesAlreadyAssigned(conn);

    List genes = new ArrayList();
    Iterator iter = strategy.iterator();
    while (iter.hasNext()) {
      GeneBean gene = (GeneBean ) iter.next();
      if (notAlreadyAssigned(gene, genesAssigned))
        genes.add(gene);
    }
    return genes.iterator();
  }

  /**
   * @return true if gene is <b>not already assigned</b>.
   */
  private boolean notAlreadyAssigned(GeneBean gene,
                                     GenesAlreadyAssigned genesAssigned) {
    return !genesAssigned.isAssigned(gene);
  }

  /**
   * Gives each user who can take more tasks the next gene from the pool.
   */
  private void distributeSingleGeneToEachUser(Iterator gene_iter) {
    Iterator user_iter = getUserIterator();
    while (user_iter.hasNext()) {
      UserBean user = (UserBean) user_iter.next();
      // When the pool runs out, the remaining users in this and later rounds get nothing; the user
      // list is fetched anew for each round.
      if (userCanTakeMoreTasks(user) && gene_iter.hasNext()) {
        GeneBean gene = (GeneBean) gene_iter.next();
        assignGeneToUser(gene, user);
      }
    }
  }

  private void assignGeneToUser(GeneBean gene, UserBean user) {
    AddAnnotationTask cmd = new AddAnnotationTask(conn);
    // Integer.parseInt throws NumberFormatException if either id is not numeric.
    cmd.setTermId(Integer.parseInt(gene.getTermId()));
    cmd.setUserId(Integer.parseInt(user.getUser_id()));
    cmd.initialize();
    cmd.execute();
  }

  private boolean userCanTakeMoreTasks(UserBean user) {
    // The comparison is strict, so a user who already holds exactly the maximum gets no new gene.
    return (user.getUnfinishedAnnotationTasks().size() <
            maximum_tasks_per_user);
  }


  private Iterator getUserIterator() {
    UserListBean user_list = BeanFactory.getUserListBean(conn, "");
    return user_list.getAutoAnnotatingUsers().iterator();
  }
}
