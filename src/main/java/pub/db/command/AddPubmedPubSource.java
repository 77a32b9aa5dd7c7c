/*
 * Creates a journal pub_source entry from data that PubSourceReader returns for a journal id, then
 * records the journal's abbreviations as aliases. execute gets a field map from readPubSourceData
 * and takes the alias list out of it. It passes the rest to PubSourceTable.addEntry, parses the
 * returned key into pub_source_id, and adds one PubSourceAliasTable entry per alias with that key.
 * The connection must be set first.
 */
package pub.db.command;

import java.util.ArrayList;
import java.util.HashMap;

import pub.db.PubConnection;
import pub.db.PubSourceAliasTable;
import pub.db.PubSourceTable;
import pub.utils.LogFactory;
import pub.utils.PubSourceReader;
import pub.utils.StringUtils;

/**
 * AddPubmedPubSource
 * Add Journal id and journal alias to, from pubmed infromation
 */
public class AddPubmedPubSource {
	/**
	 * Defaults to "0" until setJournalId; passed unchanged to PubSourceReader.
	 */
	private String 		journal_id ;
	/**
	 * Zero until execute finishes, then the key returned by addEntry.
	 */
	private int 		pub_source_id ;
	/**
	 * Defaults to "20" unless setEnteredBy is called; it is copied only into the map's updated_by
	 * entry.
	 */
	private String 		entered_by ;
	private PubConnection conn ;
	
	// constructor
	public AddPubmedPubSource(){
		pub_source_id = 0 ;
		journal_id    = "0" ;
		entered_by    = "20" ;
		conn = null ;
	}
	
	public void setJournalId(String id) {
		journal_id = id ;
	}
	public void setEnteredBy(String id ){
		entered_by = id ;
	}
	
	public int getPubSourceId() {
		return pub_source_id ;
	}
	
	public void setConnection(PubConnection conn ){
		this.conn = conn ;
	}
	
	public void execute(){
		HashMap pub_source_data = readPubSourceData(journal_id ) ;
		// get aliases
		ArrayList aliases = null ;
		// The alias list is taken out of the map so it is not passed to addEntry with the
		// pub_source fields.
		if (pub_source_data.get("alias") != null) {
			aliases = (ArrayList) pub_source_data.get("alias") ;
			pub_source_data.remove("alias") ;
		}
		// The id from addEntry must parse as an int; an empty or non-numeric value throws
		// NumberFormatException before any alias is added.
		pub_source_id = Integer.parseInt(addPubSource( pub_source_data)) ;
		// add aliases to pub_source_alias
		if (aliases != null ) {
			for(int index=0 ; index<aliases.size(); index++) {
				String alias_name = (String) aliases.get(index) ;
				addPubSourceAliasToAliasTable (alias_name, pub_source_id ) ;
			}
		}
	}

	// pubmed id => pub_source hash
	private HashMap readPubSourceData(String journal_id )  {
		PubSourceReader reader = new PubSourceReader( ) ;		
		HashMap pubsource_data = reader.readPubSourceData( journal_id ) ;
		ArrayList alias = new ArrayList() ;
		// MedAbbr
		String pub_source_name = (String) pubsource_data.get("name") ;
		// An abbreviation becomes an alias only when its trimNonLetter form differs from the
		// journal name, ignoring case; the untrimmed original value is what gets stored.
		String med_name = StringUtils.trimNonLetter((String)pubsource_data.get("MedAbbr")) ;
		if ( !((med_name).equalsIgnoreCase(pub_source_name)) ) {
			alias.add(pubsource_data.get("MedAbbr")) ;
			pubsource_data.remove("MedAbbr") ;
		}
		// IsoAbbr
		String iso_name = StringUtils.trimNonLetter((String)pubsource_data.get("IsoAbbr")) ;
		if ( !((iso_name).equalsIgnoreCase(pub_source_name)) ){
			alias.add(pubsource_data.get("IsoAbbr")) ;
		}
		// remove IsoAbbr and MedAbbr from publication_data hashMap
		pubsource_data.remove("MedAbbr") ;
		pubsource_data.remove("IsoAbbr") ;
		// The "alias" key is added only for a non-empty list, which is why execute checks it for
		// null.
		if(alias.size() > 0 ) {
			pubsource_data.put("alias", alias) ;
		}
		
		return pubsource_data ;
	}
	
	// add journal entry to pub_sourece table
	private String  addPubSource( HashMap data ){
		PubSourceTable table = new PubSourceTable (conn) ;
		// type is fixed to "journal" and updated_by to entered_by, overwriting any values the
		// reader supplied.
		data.put("type", "journal") ;
		// addEntry binds each value as a parameter, so the dates are today's date as text.
		data.put("date_entered", new java.sql.Date(System.currentTimeMillis()).toString()) ;
		data.put("date_updated", new java.sql.Date(System.currentTimeMillis()).toString()) ;
		data.put("updated_by",entered_by ) ;
		String new_id = "" ;
		try{
			new_id = table.addEntry(data);
		}catch(Exception e) {
			LogFactory.getLogger(getClass()).warn(e);
			throw new RuntimeException(e);			
		}
		
		return new_id ;
	}
	
	private void addPubSourceAliasToAliasTable(String alias, int pub_source_id  ) {
		PubSourceAliasTable alias_table = new PubSourceAliasTable (conn) ;
		HashMap alias_data = new HashMap() ;
		// The key is stored as a string, like every other value in these maps.
		alias_data.put("pub_source_id", "" + pub_source_id) ;
		alias_data.put("alias",alias ) ;
		alias_table.addEntry(alias_data) ;
	}	
}
