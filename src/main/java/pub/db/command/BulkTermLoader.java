/*
 * Loads GO terms from an RDF stream in two separate parsing passes over the set reader. loadTerms
 * inserts every parsed term through AddTerm and records its RDF about id against the new term id
 * in a shared map. loadRelationships parses again and, for each relationship a term lists, inserts
 * a term-to-term link when both ends are in that map. The map is filled only by the first pass, so
 * loadTerms must run before loadRelationships on the same instance. Each pass reads from whichever
 * reader is set at that moment, so the second pass needs one positioned at the start of the same
 * data.
 */
package pub.db.command;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import pub.db.PubConnection;
import pub.utils.LogFactory;
import pub.utils.XmlUtils;
import pub.xml.GoRdfHandler;
import pub.xml.GoTerm;
import pub.xml.GoTermParsedListener;

/**
 * This command does all the work of loading a bulk rdf file of terms into the GoDB  
 *  
 */
public class BulkTermLoader {
  private Reader reader;
  private  PubConnection conn;
  private XMLReader parser;
  private GoRdfHandler handler;
  /**
   * Keyed by RDF about id; a repeated about id overwrites the earlier term id.
   */
  private Map rdfReferenceToTermId = new HashMap();
  /**
   * Applied to every inserted term after initializeWithGoTerm, so it replaces any type set there.
   */
  private String defaultTermType = "unkn";
  private List termsLoaded = new ArrayList();
  private String enteredBy;
  
  public BulkTermLoader() {}

  public void setConnection(PubConnection conn) {
    this.conn = conn;
  }
    
  public void setDefaultTermType(String defaultTermType) {
    this.defaultTermType = defaultTermType;
  }
  
  public void setReader(Reader reader) {
    this.reader = reader;
  }
  
  public void loadTerms() throws IOException, SAXException{
    initializeParserAndHandler();
    handler.addTermParsedListener(new LoadingTermsListener()); 
    doParsing();
  }
  
  public List getTermsLoaded(){
    return termsLoaded;
  }
  public void loadRelationships() throws IOException, SAXException{
    initializeParserAndHandler();  
    handler.addTermParsedListener(new LoadingRelationshipsListener()); 
    doParsing();
  }
  
  private void putRdfReference(String rdfReference, 
                               String term_id){
    LogFactory.getLogger(BulkTermLoader.class).debug
      ("mapping " + rdfReference + 
       " --> " + term_id);
    rdfReferenceToTermId.put(rdfReference,term_id);
  }
  
    
  private String getTermIdFromRdfReference(String rdfReference){
    return (String) rdfReferenceToTermId.get(rdfReference);
  }
  
  /**
   * A new handler per pass means listeners registered for an earlier pass no longer fire.
   */
  private void initializeParserAndHandler() throws SAXException{
    parser = XmlUtils.constructSaxParser();
    handler = new GoRdfHandler();
    parser.setContentHandler(handler);
  }
  private void doParsing()throws IOException,SAXException {
    parser.parse(new InputSource(reader));  
  }   
 
  /**
   * Listener which handles terms; this listener loads the data into the 
   * database.
   * It also sets up the hashtable which is used to map from rdf:resource 
   * identifying attributes to term_ids
   *
   */
  private class LoadingTermsListener implements GoTermParsedListener {
    public void termParsed(GoTerm term){
      AddTerm addTerm = createAddTermCommand(term);
      addTerm.execute();
      LogFactory.getLogger(this.getClass()).debug
        ("Term " + term + " processed");
      // Recorded after execute so that the map holds the id assigned by this insert.
      putRdfReference(term.getAboutId(),addTerm.getTermId());
      termsLoaded.add(addTerm.getTermId());
    }
    private AddTerm createAddTermCommand(GoTerm term){
      AddTerm cmd = new AddTerm(conn);
      cmd.initializeWithGoTerm(term);
      cmd.setTermType(defaultTermType);
      return cmd;
    }
  }
  
  /**
   * Listener for terms which loads the relationships between terms
   * Assumes the terms have already been put in the database
   *
   */
  private class LoadingRelationshipsListener implements GoTermParsedListener{
    public void termParsed(GoTerm term){
      LogFactory.getLogger(BulkTermLoader.class).debug
        ("termParsed for LoadingRelationshipsListener");
      List relationship_types = term.getRelationshipTypes();
      for (int i=0;i<relationship_types.size();i++){
        processRelationshipType(term,(String) relationship_types.get(i));
      }
    }
    private void processRelationshipType(GoTerm term,String relationship_type){
      String translated_relation = translateRelationshipType(relationship_type);
      // Both ends resolve only through the map from loadTerms; an about id unknown to it yields
      // null.
      String term_id1 = getTermIdFromRdfReference(term.getAboutId());
      LogFactory.getLogger(BulkTermLoader.class).debug
        ("term1.getAboutId() == " + term.getAboutId());
      List related_to = term.getRelationships(relationship_type);
      for (int j = 0; j < related_to.size();j++){
        LogFactory.getLogger(BulkTermLoader.class).debug
          ("term2.getAboutId() == " + related_to.get(j));
        String term_id2 = getTermIdFromRdfReference((String) related_to.get(j));
        // Links whose source or target term was not loaded in the first pass are skipped without
        // error.
        if ((term_id1 != null ) && (term_id2 != null)){
          AddTerm2Term addCommand = new AddTerm2Term(conn);
          addCommand.setConnection(conn);
          // Term ids are kept as strings in the map and must parse as integers here.
          addCommand.setTerm1_id(Integer.parseInt(term_id1));
          addCommand.setTerm2_id(Integer.parseInt(term_id2));
          addCommand.setRelationship(translated_relation);
          addCommand.execute();
        }
      }//end for-j
    }
    /**
     * Only the two GO prefixed names are shortened, e.g. "go:is_a" becomes "is_a"; any other name
     * is stored unchanged.
     */
    private String translateRelationshipType(String relationship_type){
      if (relationship_type.equals("go:is_a")){
        return "is_a";
      } else if (relationship_type.equals("go:part_of")){
        return "part_of";
      } else {
        return relationship_type;
      }
    }
    
  }//end LoadingRelationshipslistener class
  
}
