/*
 * Wraps one pub_reference row, whose table_name and table_id columns point at the record the
 * reference stands for. getBean loads the row by string id into a copied attribute map and keeps
 * the connection. getTitle later uses that connection to fetch the article, analysis reference or
 * communication through BeanFactory. An empty id or a missing row yields the inner
 * NullPubReferenceBean, whose overrides return blanks and a table id of "0".
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;
import pub.utils.StringUtils;

public class PubReferenceBean implements BeanMakerI, PubBeanI
{


    private HashMap attributes = new HashMap();
    private PubConnection conn;
    public PubReferenceBean() {}

    public PubReferenceBean ( Map attributes, PubConnection conn ) {
	this();
        this.attributes.putAll( attributes );
	this.conn = conn;
    }

    public String getId() {
	return (String) attributes.get("id");
    }

    // BeanMakerI methods

    public Class getBeanClass() {
	return PubReferenceBean.class;
    }

    public String getPubAccession() {
	return "reference:" + this.getId();
    }


    /**
     * Any exception from the query is rethrown as a RuntimeException, and the finally block closes
     * the statement, also on the early return.
     */
    public PubBeanI getBean(PubConnection conn, String id) {
	if ( StringUtils.isEmpty(id) ) {
	    return new NullPubReferenceBean();
	}
	String query = " SELECT * FROM pub_reference where id=? ";
	try {
	    PreparedStatement statement = conn.prepareStatement(query);
	    try {
		statement.setString(1,id);
		ResultSet rs = statement.executeQuery();
		if ( ! rs.next() ) return new NullPubReferenceBean();
		Map map = MapUtils.fetchRow(rs);
		return new PubReferenceBean(map,conn);
	    } finally {
		statement.close();
	    }
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

    public boolean isNull() {
	return false;
    }

    public String isEmpty() {
	return "n";
    }

    public String getName() {
	return getTitle();
    }

    public void store(PubConnection conn) {
	return;
    }

    /**
     * Article table names match ignoring case; the other two tables match only exactly. Any other
     * table falls back to "name:id", so table "pub_foo" with id 7 gives "pub_foo:7". Prefixing
     * with "" turns a null title or name into the text "null".
     */
    public String getTitle() {
	if ( getTableName().equalsIgnoreCase("pub_article") ||
	     getTableName().equalsIgnoreCase("article") ) {
	    ArticleBean article = BeanFactory.getArticleBean(conn,getTableId());
	    return ""+article.getTitle();
	} else if ( getTableName().equals("pub_analysisreference") ) {
	    AnalysisReferenceBean analysisReference = BeanFactory.getAnalysisReferenceBean(conn,getTableId());
	    return ""+analysisReference.getName();
	} else if ( getTableName().equals("pub_communicationreference") ) {
	    CommunicationBean communication = BeanFactory.getCommunicationBean(conn,getTableId());
	    return ""+communication.getName();
	}
	return getTableName()+":"+getTableId();
    }

    public String getTableName() {
	return (String) attributes.get("table_name");
    }
    public String getTableId() {
	return (String) attributes.get("table_id");
    }


    public String getAttribute( String attr ) {
	return (String) attributes.get( attr );
    }

    public void setAttribute( String attr, String value ) {
	attributes.put( attr, value );
    }



    /**
     * As a non-static inner class, each instance belongs to the bean that made it, here the maker
     * instance in getBean. Its own attribute map stays empty and its connection null, which its
     * getTitle override never touches.
     */
    public class NullPubReferenceBean extends PubReferenceBean {
	public boolean isNull() {
	    return true;
	}

	public String isEmpty() {
	    return "y";
	}

	public String getName() {
	    return "";
	}

	public String getPubAccession() {
	    return "REFERENCE:0";
	}

	public String getTitle() {
	    return "";
	}

	public String getTableName() {
	    return "";
	}

	public String getTableId() {
	    return "0";
	}


    }
}
