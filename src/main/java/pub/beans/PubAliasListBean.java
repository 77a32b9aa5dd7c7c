/*
 * Holds the alias beans attached to one record named by a "table:id" string. getBean splits that
 * string, asks PubAliasTable for the matching alias ids, and loads each one through
 * BeanFactory.getPubAliasBean. It keeps the original string, so getName and getPubAccession can
 * rebuild the accession. store does nothing.
 */
package pub.beans;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import pub.db.PubAliasTable;
import pub.db.PubConnection;

public class PubAliasListBean implements BeanMakerI, PubBeanI
{
    /**
     * The no-arg constructor leaves this null, so getSize and getPubAlias need an instance from
     * getBean or the two-arg constructor; getPubAlias casts each element to PubAliasBean.
     */
    private List aliases;
    private String id;

    public PubAliasListBean () {
    }

    public PubAliasListBean(List aliases, String table_name_and_id) {
	this.aliases = aliases;
	this.id = table_name_and_id;
    }


    public List getAliases() {
	return aliases;
    }

    public int getSize() {
	return aliases.size();
    }


    public void store(PubConnection conn) {
	return;
    }

    public String getName() {
	return getPubAccession();
    }

    /**
     * The accession wraps the whole "table:id" string, e.g. id "pub_article:42" gives
     * "PUBALIASLIST:pub_article:42".
     */
    public String getPubAccession() {
	return "PUBALIASLIST:" + this.id;
    }

    public boolean isNull() {
	return false;
    }

    public PubAliasBean getPubAlias(int i) {
	return (PubAliasBean) aliases.get(i);
    }



    // BeanMaker methods
    public Class getBeanClass() {
	return PubAliasListBean.class;
    }

    /**
     * Only the first colon splits, so "pub_article:42" gives table "pub_article" and id 42. For
     * "a:1:2" the id part "1:2" makes parseInt throw. Input with no colon gets a
     * NullPubAliasListBean.
     */
    public PubBeanI getBean(PubConnection conn, String table_name_and_id) {
	int colon_index = table_name_and_id.indexOf(':'); // find first :

	if ( colon_index == -1 ) {
	    return new NullPubAliasListBean();
	}
	String tableName = table_name_and_id.substring(0,colon_index);
	String tableId = table_name_and_id.substring(colon_index+1);

	PubAliasTable pubAliasTable = new PubAliasTable(conn);
	Set ids = pubAliasTable.getIdsByTableNameAndId(tableName,Integer.parseInt(tableId));
	List newAliases = new java.util.ArrayList();
	Iterator iter = ids.iterator();
	while (iter.hasNext()) {
	    String aliasId = (String) iter.next();
	    newAliases.add(BeanFactory.getPubAliasBean(conn,aliasId));
	}
	return new PubAliasListBean(newAliases,table_name_and_id);
    }


}
