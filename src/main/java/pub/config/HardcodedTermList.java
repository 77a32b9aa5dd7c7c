package pub.config;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.db.PubConnection;
import pub.db.TermTable;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.PubProperties;

/** a hard-coded [Term] list.
 *
 * these lists are read from configuration files each time they are requested.
 *
 * A mapping from Term.type to pub.ontology_entry.{id|external_id} is found
 * in a static file.
 */
public class HardcodedTermList {

    private PubConnection conn;
    private TermTable termTable;

    private static final Logger logger = LogFactory.getLogger(HardcodedTermList.class);
    private static final String TERM_TYPE_LOCATION_FILE = "pub/config/termtype_location.conf";

    public HardcodedTermList(PubConnection conn){
	this.conn = conn;
	termTable = new TermTable(conn);
    }

    /** returns types.
     */
    public Set getTypes(){
	return getTypeLocationMap().keySet();
    }

    /** returns [Term.id]s by type.
     */
    public List getTermIdsByType(String type){
	String content = getListByType(type);
	if (content==null){
	    return new ArrayList();
	}
	// Identifiers are separated by any run of whitespace, so one per line or several per line both
	// work.
	String[] identifiers = content.split("\\s+");
	return mapToTermIds(identifiers);
    }

    
    //input can be a list of either pub.ontology_term.id or ${onto}:${id}
    private List mapToTermIds(String[] identifiers){
	List termIds = new ArrayList();
	List possibleExternalIds = new ArrayList();
	for (int i=0; i < identifiers.length; i++){
	    // Plain digits and "term:"-prefixed digits are taken as term ids directly; anything else
	    // with a word prefix and a colon is resolved by external id, and the rest is dropped.
	    if (identifiers[i].matches("\\d+")){
		termIds.add(identifiers[i]);
	    } else if (identifiers[i].matches("term:\\d+")) {
		termIds.add(identifiers[i].substring("term:".length()));
	    } else if (identifiers[i].matches("\\w+:.*")){
		possibleExternalIds.add(identifiers[i]);
	    } else {
		logger.debug("ignoring "+identifiers[i]);
	    }
	}
	try {
	    // External ids are looked up in one bulk call and appended after the direct ids, so order
	    // follows the file only for numeric entries.
	    termIds.addAll(termTable.getBulk().lookupByExternalIds(possibleExternalIds).values());
	} catch (SQLException e){
	    throw new RuntimeException(e);
	}
	return termIds;
    }

    //hashmap of Term.type to hardcoded file that contains pub.ontology_entry.id or ${ontology}:${entry_id}
    private HashMap getTypeLocationMap(){
	HashMap typeLocation = new HashMap();
	String content = PubProperties.getConfigurationFile(TERM_TYPE_LOCATION_FILE);
	// Lines split on tabs and newlines, then each line on a single whitespace character; only
	// lines yielding exactly two fields count, so a type or path containing spaces, or two spaces
	// between them, is skipped.
	String[] lines = content.split("[\\t\\n\\r]+");
	for (int i=0; i < lines.length; i++){
	    String[] typeAndLocation = lines[i].split("\\s");
	    if (typeAndLocation.length == 2){
		typeLocation.put(typeAndLocation[0].trim(),typeAndLocation[1].trim());
	    }
	}
	return typeLocation;
    }
    
    //returns raw file content
    private String getListByType(String type){
	// The mapping file is re-read on every call, so edits to it take effect without restarting.
	Map typeLocation = getTypeLocationMap();
	if (typeLocation.containsKey(type)){
	    return PubProperties.getConfigurationFile((String)typeLocation.get(type));
	}
	return null;
    }
}
