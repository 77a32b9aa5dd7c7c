package pub.servlets.annotation_task;

import java.util.Iterator;

/**
 * Chooses the genes offered for annotation tasks, in the order they should be handed out.
 */
public interface AnnotationStrategyI {

    /** An iterator over pub.beans.GeneBean objects. */
    public Iterator iterator();
}
