package pub.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * Gives the bean of any type by type and key, or by accession ("gene:18"). The maker of each type
 * is named in DbBeanTypes.properties (TYPE=class implementing BeanMakerI); types are upper case,
 * accessions may use any case. An unknown key gives the type's null bean; an unknown type throws
 * IllegalArgumentException.
 */
public class BeanFactory {

    /** Type to the class name of its maker, from DbBeanTypes.properties. */
    private static final Map makerClasses = new HashMap();
    /** Type to its maker, made when the type is first asked for. */
    private static final Map makers = new HashMap();
    /**
     * Sorted once at class load. getAllTypes hands out copies, so callers cannot reorder it.
     */
    private static final List types = new ArrayList();

    static {
        // A missing bundle throws MissingResourceException here. That fails class initialisation,
        // and every later use of BeanFactory then fails too.
        ResourceBundle bundle = ResourceBundle.getBundle("DbBeanTypes");
        for (Enumeration e = bundle.getKeys(); e.hasMoreElements(); ) {
            String type = (String) e.nextElement();
            // Keys are upper-cased. Two keys that differ only in case overwrite each other here,
            // in unspecified order, while types lists the name twice. The value is trimmed to drop
            // stray spaces.
            makerClasses.put(type.toUpperCase(), bundle.getString(type).trim());
            types.add(type.toUpperCase());
        }
        Collections.sort(types);
    }

    private BeanFactory() {}

    /** Every type name, in alphabetical order. */
    public static List getAllTypes() {
        return new ArrayList(types);
    }

    /** The maker of the type, or null for an unknown type. */
    public static synchronized BeanMakerI getBeanFactory(String type) {
        // A null type throws NullPointerException.
        type = type.toUpperCase();
        String className = (String) makerClasses.get(type);
        if (className == null) return null;
        BeanMakerI maker = (BeanMakerI) makers.get(type);
        if (maker == null) {
            try {
                // Needs a public no-argument constructor. A failure, including a class that is not
                // a BeanMakerI, is wrapped and not cached, so the next call tries again.
                maker = (BeanMakerI) Class.forName(className).newInstance();
            }
            catch (Exception e) {
                throw new RuntimeException("Cannot make the bean maker " + className + " of type " + type, e);
            }
            makers.put(type, maker);
        }
        return maker;
    }

    /** The class name of the type's beans, or null for an unknown type. */
    public static String getBeanClassName(String type) {
        BeanMakerI maker = getBeanFactory(type);
        return (maker == null) ? null : maker.getBeanClass().getName();
    }

    public static PubBeanI getBean(PubConnection conn, String type, String key) {
        BeanMakerI maker = getBeanFactory(type);
        if (maker == null) {
            // Unlike getBeanFactory, which returns null for an unknown type.
            throw new IllegalArgumentException("Unknown bean type: " + type);
        }
        return maker.getBean(conn, key);
    }

    /** The bean of an accession such as "gene:18": the type before the first colon, the key after. */
    public static PubBeanI getBean(PubConnection conn, String acc) {
        if (acc == null) {
            throw new IllegalArgumentException("No accession");
        }
        return getBean(conn, StringUtils.parseAccessionGetType(acc), StringUtils.parseAccessionGetKey(acc));
    }

    /**
     * Each typed getter casts whatever the maker returns, null beans included. That must be of the
     * cast class, else ClassCastException.
     */
    public static AlleleBean getAlleleBean(PubConnection conn, String id) {
        return (AlleleBean) getBean(conn, "ALLELE", id);
    }

    public static AlleleGermplasmLinkingBean getAlleleGermplasmLinkingBean(PubConnection conn, String id) {
        return (AlleleGermplasmLinkingBean) getBean(conn, "ALLELEGERMPLASMLINKING", id);
    }

    public static AnalysisReferenceBean getAnalysisReferenceBean(PubConnection conn, String id) {
        return (AnalysisReferenceBean) getBean(conn, "ANALYSISREFERENCE", id);
    }

    public static AnnotationBean getAnnotationBean(PubConnection conn, String id) {
        return (AnnotationBean) getBean(conn, "ANNOTATION", id);
    }

    public static ArticleBean getArticleBean(PubConnection conn, String id) {
        return (ArticleBean) getBean(conn, "ARTICLE", id);
    }

    public static AttributionBean getAttributionBean(PubConnection conn, String id) {
        return (AttributionBean) getBean(conn, "ATTRIBUTION", id);
    }

    public static CommentBean getCommentBean(PubConnection conn, String id) {
        return (CommentBean) getBean(conn, "COMMENT", id);
    }

    public static CommunicationBean getCommunicationBean(PubConnection conn, String id) {
        return (CommunicationBean) getBean(conn, "COMMUNICATION", id);
    }

    public static EvidenceDescriptionBean getEvidenceDescriptionBean(PubConnection conn, String id) {
        return (EvidenceDescriptionBean) getBean(conn, "EVIDENCEDESCRIPTION", id);
    }

    /** Every evidence description; the list takes no key. */
    public static EvidenceDescriptionListBean getEvidenceDescriptionListBean(PubConnection conn) {
        return (EvidenceDescriptionListBean) getBean(conn, "EVIDENCEDESCRIPTIONLIST", "");
    }

    public static EvidenceTypeBean getEvidenceTypeBean(PubConnection conn, String id) {
        return (EvidenceTypeBean) getBean(conn, "EVIDENCETYPE", id);
    }

    public static GeneAliasBean getGeneAliasBean(PubConnection conn, String id) {
        return (GeneAliasBean) getBean(conn, "GENEALIAS", id);
    }

    public static GeneAlleleLinkingBean getGeneAlleleLinkingBean(PubConnection conn, String id) {
        return (GeneAlleleLinkingBean) getBean(conn, "GENEALLELELINKING", id);
    }

    public static GeneBean getGeneBean(PubConnection conn, String id) {
        return (GeneBean) getBean(conn, "GENE", id);
    }

    public static GeneModelTypeBean getGeneModelTypeBean(PubConnection conn, String id) {
        return (GeneModelTypeBean) getBean(conn, "GENEMODELTYPE", id);
    }

    public static GermplasmBean getGermplasmBean(PubConnection conn, String id) {
        return (GermplasmBean) getBean(conn, "GERMPLASM", id);
    }

    public static GermplasmPhenotypeLinkingBean getGermplasmPhenotypeLinkingBean(PubConnection conn, String id) {
        return (GermplasmPhenotypeLinkingBean) getBean(conn, "GERMPLASMPHENOTYPELINKING", id);
    }

    public static HitBean getHitBean(PubConnection conn, String id) {
        return (HitBean) getBean(conn, "HIT", id);
    }

    public static LocusBean getLocusBean(PubConnection conn, String id) {
        return (LocusBean) getBean(conn, "LOCUS", id);
    }

    public static PhenotypeBean getPhenotypeBean(PubConnection conn, String id) {
        return (PhenotypeBean) getBean(conn, "PHENOTYPE", id);
    }

    public static PubAliasBean getPubAliasBean(PubConnection conn, String id) {
        return (PubAliasBean) getBean(conn, "PUBALIAS", id);
    }

    public static PubReferenceBean getPubReferenceBean(PubConnection conn, String id) {
        // The type is "REFERENCE", not "PUBREFERENCE".
        return (PubReferenceBean) getBean(conn, "REFERENCE", id);
    }

    public static PubSourceAliasBean getPubSourceAliasBean(PubConnection conn, String id) {
        return (PubSourceAliasBean) getBean(conn, "PUBSOURCEALIAS", id);
    }

    public static PubSourceBean getPubSourceBean(PubConnection conn, String id) {
        return (PubSourceBean) getBean(conn, "PUBSOURCE", id);
    }

    public static SequenceBean getSequenceBean(PubConnection conn, String id) {
        return (SequenceBean) getBean(conn, "SEQUENCE", id);
    }

    public static TermBean getTermBean(PubConnection conn, String id) {
        return (TermBean) getBean(conn, "TERM", id);
    }

    /** The update history of the bean with the given accession. */
    public static UpdateHistoryListBean getUpdateHistoryListBean(PubConnection conn, String acc) {
        // The key passed is the whole accession, not an id.
        return (UpdateHistoryListBean) getBean(conn, "UPDATEHISTORYLIST", acc);
    }

    public static UrlBean getUrlBean(PubConnection conn, String id) {
        return (UrlBean) getBean(conn, "URL", id);
    }

    /** The user with the given id, or with the given name when the key is not a number. */
    public static UserBean getUserBean(PubConnection conn, String id) {
        return (UserBean) getBean(conn, "USER", id);
    }

    public static UserListBean getUserListBean(PubConnection conn, String id) {
        return (UserListBean) getBean(conn, "USERLIST", id);
    }
}
