package pub.db;

/** a runtime exception that denotes that a rollback should occur on this transaction.
**/
public class RollbackException extends RuntimeException {

        public RollbackException(Exception e) { super(e); }
        public RollbackException() { }
    	public RollbackException(String s){ super(s); }

}
