package pub.beans;

import java.util.Map;

import pub.db.PubConnection;

/**
 * Bean for one pub_analysisreference row (an analysis cited as the source of annotations).
 */
public class AnalysisReferenceBean extends ReferenceSourceBean {
    /**
     * BeanFactory makes its makers with Class.newInstance, which needs this public no-argument
     * constructor.
     */
    public AnalysisReferenceBean() {
        this(null, null);
    }

    public AnalysisReferenceBean(Map attributes, PubConnection conn) {
        super("pub_analysisreference", "analysisreference", attributes, conn);
    }

    protected ReferenceSourceBean newBean(Map attributes, PubConnection conn) {
        return new AnalysisReferenceBean(attributes, conn);
    }

    protected ReferenceSourceBean newNullBean() {
        return new NullAnalysisReferenceBean();
    }
}
