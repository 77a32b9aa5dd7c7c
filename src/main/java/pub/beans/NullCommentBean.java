package pub.beans;

/**
 * Stands for a missing pub_comment row.
 */
public class NullCommentBean extends CommentBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
