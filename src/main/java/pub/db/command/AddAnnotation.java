/*
 * Builds one row for pub_termannotation from validated term, relationship and evidence ids, then
 * updates the records that depend on it. The four id setters check the id against its lookup table
 * at once and throw DatabaseConstraintException if it is unknown, while the other setters only
 * store values. initialize must run after all setters: it checks the description and user ids, may
 * replace the relationship type for IEA evidence and may mark the annotation temporary. execute
 * then reuses a matching existing row or inserts a new one, and with the resulting annotation_id
 * marks annotation tasks finished, updates the subject gene and records article hits.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.TermBean;
import pub.db.DatabaseConstraintException;
import pub.db.EvidenceDescriptionTable;
import pub.db.EvidenceTypeTable;
import pub.db.PubConnection;
import pub.db.PubReferenceTable;
import pub.db.RelationshipTypeTable;
import pub.db.RollbackException;
import pub.db.TermTable;
import pub.utils.LogFactory;

public class AddAnnotation {
   /**
    * Set only by a successful initialize; execute refuses to run while it is false.
    */
   private boolean isInitialized;
   private PubConnection conn;
   /**
    * Stays 0 until execute either finds a duplicate row or reads the id of the newly inserted one;
    * getAnnotationId returns it as text, so it returns "0" before execute.
    */
   private int  annotation_id;
   private int  subject_term_id;
   private int  object_term_id;
   private int  relationship_type_id;
   private int  evidence_type_id;
   private String  pub_reference_id;
   private String  evidence_with;
   private String  evidence_description;
   private boolean is_temp;
   private int updated_by;
   private int entered_by;
   private boolean shouldMarkTask;
   private Date dateAnnotated;
   private Date dateEntered;
   private Date dateUpdated;
   
   
   /**
    * Defaults: all three dates are the time of construction, evidence_with is the empty string,
    * the annotation is not temporary, and finished-task marking is on. The int ids and user ids
    * start at 0, which checkForUserId rejects.
    */
   public AddAnnotation(PubConnection conn) {
      this.conn = conn;
      annotation_id = 0;
      shouldMarkTask = true;
      is_temp = false;
      evidence_with = "";
      isInitialized = false;
      
      dateAnnotated = new Date();
      dateEntered = new Date();
      dateUpdated = new Date();
   }
   
     
   public void setSubjectTermId(int id) {
      TermTable term_table = new TermTable(conn);
      // Term ids are checked as strings, so 42 is looked up as "42".
      if (!term_table.isValidId("" + id)) {
         throw new DatabaseConstraintException("Invalid subjectTermId");
      }
      
      subject_term_id = id;
   }
   
   public void setObjectTermId(int id) {
      TermTable term_table = new TermTable(conn);
      if (!term_table.isValidId("" + id)) {
         throw new DatabaseConstraintException("Invalid objectTermId");
      }
      
      object_term_id = id;
   }
   
   public void setRelationshipTypeId(int id) {
      RelationshipTypeTable relations = new RelationshipTypeTable(conn);
      if (!relations.isValidId("" + id)) {
         throw new DatabaseConstraintException("Invalid relationshipTypeId");
      }
      
      relationship_type_id = id;
   }
   
   public void setEvidenceTypeId(int id) {
      EvidenceTypeTable types = new EvidenceTypeTable(conn);
      if (!types.isValidId("" + id)) {
         throw new DatabaseConstraintException("Invalid evidenceTypeId");
      }
      
      evidence_type_id = id;
   }
   
    
   public void setPubReferenceId(String id) {
     pub_reference_id = id;
   }
   
   public void setEvidenceWith(String with) {
      evidence_with = with;
   }
   
   public void setEvidenceDescription(String description) {
      evidence_description = description;
   }
   
   /**
    * Runs first in initialize, so evidence_description and evidence_type_id must already be set
    * and the description must not be null for the equals call. An empty text, or the word "empty"
    * in any case, is rejected. So is any text for which the description table returns id 0 under
    * the current evidence type.
    */
   private void checkForValidDescription() {
      if (evidence_description.equals("") ||
            evidence_description.equalsIgnoreCase("empty")) {
         throw new DatabaseConstraintException("Description field shouldn't be empty");
      }
      
      EvidenceDescriptionTable table = new EvidenceDescriptionTable(conn);
      if (table.getEvidenceDescriptionId("" + evidence_type_id, evidence_description) == 0) {
         throw new DatabaseConstraintException("Description '" 
                  + evidence_description +
                  "' doesn't match with evidence type " + evidence_type_id);
      }   
   }
   
   /**
    * Both user ids must be non-zero, set together through setUserId or separately; since the
    * fields start at 0, leaving either one unset fails here.
    */
   private void checkForUserId() {
       if ((updated_by == 0) || (entered_by == 0)) {
           throw new DatabaseConstraintException("User id cannot be 0.");
       }
   }
   
  
   /**
    * Can only switch is_temp on: a temporary object term forces a temporary annotation, while a
    * non-temporary one leaves any value given through setIsTemp unchanged.
    */
   private void checkForTemporaryObjectTerm() {
     TermBean object_term = BeanFactory.getTermBean(conn,object_term_id + "");
     if (object_term.isTemporary()) setIsTemp(true);
   }
   
   public void setIsTemp(boolean value) {
      is_temp = value;
   }
   
   /**
    * Sets the entering and updating user to the same id; later calls to setEnteredBy or
    * setUpdatedBy can split them.
    */
   public void setUserId(int id) {
      updated_by = id; entered_by = id;
   }
   
   public void setEnteredBy(int id) {
      entered_by = id;
   }
   
   public void setUpdatedBy(int id) {
      updated_by = id;
   }
   
   
   /**
    * When false, execute skips closing the subject term's tasks, but the tasks of locus-related
    * genes are still marked.
    */
   public void setMarkAnnotationTask(boolean value) {
        shouldMarkTask = value;
   }
   
   /**
    * sets the annotated date. Defaults to the current date.
    */
   public void setDateAnnotated(Date d) {
    dateAnnotated = d;
   }
    /**
    * sets the date entered. defaults to the current date.
    */
   public void setDateEntered(Date d) {
    dateEntered = d;
   }
   /**
    * Defaults to the current date, like the other two dates.
    */
   public void setDateUpdated(Date d) {
    dateUpdated = d;
   }

   
   /**
    * The order matters: the description is checked against evidence_type_id before the IEA step,
    * and the temporary flag is settled last so that the duplicate check and the insert both see
    * its final value. SQL errors become RollbackException, and a failed check throws
    * DatabaseConstraintException and leaves the command uninitialized.
    */
   public void initialize() {
      try {
         checkForValidDescription();
         enforceIeaConsistancyCheck();
         checkForUserId();
         checkForTemporaryObjectTerm();
         
         isInitialized = true;
      } catch (SQLException e) {
         throw new RollbackException(e);
      }
   }
   
   public void execute() {
      if (!isInitialized) {
         throw new RuntimeException("Uninitialized command AddAnnotation()");
      }
      
      try {
         // A duplicate is an existing non-obsolete row with the same content; in that case
         // isDuplicated has already copied its id into annotation_id and nothing is inserted.
         if (!isDuplicated()) {
            doTheInsertion();
         }
         else {
            System.out.println("dup with " + annotation_id);
         }
         
         // All the follow-up steps below also run for a duplicate, using the existing row's id.
         if (shouldMarkTask) markFinishedAnnotationTask();
         
         markTasksRelatedByLocus();
         markGeneAsUpdated();
         addHit();
         
         // Checked only after all follow-up steps, so a zero id still reaches them before the
         // RollbackException.
         if (annotation_id == 0) {
            throw new RollbackException("annotation_id is null");
         }
      }
      catch (SQLException e) {
         throw new RollbackException(e);
      }
   }

   /**
    * only create a new hit if it's pub_article
    * 
    * @throws SQLException
    */
   private void addHit() throws SQLException {
      // Hits link terms to the article behind the pub reference, so a reference pointing to any
      // other table adds nothing. When it is an article, both the subject and the object term get
      // a hit.
      PubReferenceTable ref_table = new PubReferenceTable(conn);
      
      if (!ref_table.getTableName("" + pub_reference_id).equals("pub_article")) return;
      
      String article_id = ref_table.getTableId("" + pub_reference_id);
      addTermToArticleHit(article_id, "" + subject_term_id);
      addTermToArticleHit(article_id, "" + object_term_id);
   }

   private void addTermToArticleHit(String article_id, String term_id)
         throws SQLException {
      // Each hit is stored as an already validated "matches" relation, with the updating user as
      // both creator and validator.
      AddHit add = new AddHit(conn);
      
      add.setTermId(term_id);
      add.setUserId("" + updated_by);
      add.setArticleId(article_id);
      add.setRelationshipType("matches");
      add.setValidatedBy("" + updated_by);
      add.setIsValid(
        "y");
     add.execute();
   }

   /**
    * if this is an IEA type evidence, the relationship type is derived from the object term:
    * 
    * 1. look up the object term and get its TYPE
    * 2. set the relationship_type_id depending on that type.
    * 
    * @throws SQLException
    */
   private void enforceIeaConsistancyCheck() throws SQLException {
      // Non-IEA evidence keeps the relationship type given through setRelationshipTypeId.
      if (!isIeaType(evidence_type_id)) {
         return;
      }
      
      TermBean object_term = BeanFactory.getTermBean(conn, object_term_id + "");
      
      // Type names are compared without case: proc maps to "involved in", comp to "located in" and
      // func to "functions as". Any other type keeps the relationship type given through the
      // setter.
      if (object_term.getType().equalsIgnoreCase("proc")) {
         relationship_type_id = involvedInType();
      }
      else if (object_term.getType().equalsIgnoreCase("comp")) {
         relationship_type_id = locatedInType();
      }
      else if (object_term.getType().equalsIgnoreCase("func")) {
         relationship_type_id = functionsAsType();
      }        
   }

   /**
    * Compares id with the id of the evidence type whose code is IEA. Only the first returned row
    * counts, and if no such row exists the result is false. isNdType does the same for the ND
    * code.
    */
   private boolean isIeaType(int id) throws SQLException {
      PreparedStatement stmt = conn.prepareStatement("select id from pub_evidencetype " +
      " where evidence_code = 'IEA'");
      try {
         ResultSet rs = stmt.executeQuery();
      
         if (rs.next()) {
           return id == rs.getInt(1);
         }
         else {
            return false;
         }
      }
      finally {
         stmt.close();
      }
   }

   private boolean isNdType(int id) throws SQLException {
      PreparedStatement stmt = conn.prepareStatement("select id from pub_evidencetype " +
      " where evidence_code = 'ND'");
      try {
         ResultSet rs = stmt.executeQuery();
      
         if (rs.next()) {
           return id == rs.getInt(1);
         }
         else {
            return false;
         }
      }
      finally {
         stmt.close();
      }
   }
   
   /**
    * Each relation text is resolved through the relationship type table, and the returned id
    * replaces relationship_type_id directly.
    */
   private int involvedInType() throws SQLException {
      return getRelationshipTypeId("involved in");
   }
   
   private int locatedInType() throws SQLException {
      return getRelationshipTypeId("located in");
   }
   
   private int functionsAsType() throws SQLException {
      return getRelationshipTypeId("functions as");
   }

   private int getRelationshipTypeId(String desc) throws SQLException {
      RelationshipTypeTable table = new RelationshipTypeTable(conn);
      return table.getRelationshipTypeIdFromRelation(desc);
   }
   
   
   /**
    * Finds the subject term of the stored annotation and runs a MarkFinishedAnnotationTask for
    * each row the join returns, so annotation_id must already be set.
    */
   private void markFinishedAnnotationTask() throws SQLException {
      String query = 
         "select pub_term.id " +
         " from pub_termannotation, pub_term " +
         " where pub_termannotation.id = ? " +
         "  and pub_termannotation.subject_term_id = pub_term.id";
      
      PreparedStatement stmt = conn.prepareStatement(query);
      try {
         stmt.setInt(1, annotation_id);
         ResultSet rs=  stmt.executeQuery();
         
         while (rs.next()) {
            MarkFinishedAnnotationTask cmd = new MarkFinishedAnnotationTask();
            cmd.setConnection(conn);
            cmd.setTermId(rs.getInt(1));
            cmd.initialize();
            cmd.execute();
         }
      }
      finally {
         stmt.close();
      }
   }

   /**
    * Skipped for IEA and ND evidence and for subjects that are not genes. Otherwise every gene
    * related to the subject gene by locus gets its annotation task marked finished, with its term
    * id parsed from a string.
    */
   private void markTasksRelatedByLocus() throws SQLException {    
      if ((isIeaType(evidence_type_id)) || (isNdType(evidence_type_id))) return;
      
      TermBean term = BeanFactory.getTermBean(conn, subject_term_id + "");
      
      if (!term.isGene()) return;
      
      GeneBean subject_gene = term.getGeneBean();
      
      List related_genes = subject_gene.getRelatedGenesByLoci();
      
      for (int i = 0; i < related_genes.size(); i++) {
         GeneBean related_gene = (GeneBean) related_genes.get(i);
         MarkFinishedAnnotationTask cmd = new MarkFinishedAnnotationTask();
         cmd.setConnection(conn);
         cmd.setTermId(Integer.parseInt(related_gene.getTermId()));
         cmd.initialize();
         cmd.execute();
      } 
   }

   /**
    * The thirteen parameters fill the columns in order, and is_obsolete is always written as 'n',
    * so the new row matches later duplicate checks. The temporary flag is stored as "y" or "n".
    */
   private void doTheInsertion() throws SQLException {
      String query =
         "insert into pub_termannotation " +
         " (  subject_term_id, " +
         "   object_term_id, " +
         "  relationship_type_id, " +
         "   pub_reference_id, " +
         "    evidence_type_id, " +
         "    evidence_with, " +
         "  evidence_description, " + 
         "   annotated_date, " +
         "    entered_date, " +
         "  entered_by, " +
         "    date_updated, " +
         "  updated_by, " +
         "  is_temporary, " +
         "  is_obsolete) values (?, ?, ?, ?, ?, ?, ?, " +
         "         ?, ?, ?, " +
         "         ?, ?, ?, 'n')";
      
      PreparedStatement stmt = conn.prepareStatement(query);
      try {
         stmt.setInt(1, subject_term_id);
         stmt.setInt(2, object_term_id);
         stmt.setInt(3, relationship_type_id);
         stmt.setString(4, pub_reference_id);
         stmt.setInt(5, evidence_type_id);
         stmt.setString(6, evidence_with);
         stmt.setString(7, evidence_description);
         stmt.setDate(8, Util.toSqlDate(dateAnnotated));
         stmt.setDate(9, Util.toSqlDate(dateEntered));
         stmt.setInt(10, entered_by);
         stmt.setDate(11, Util.toSqlDate(dateUpdated));
         stmt.setInt(12, updated_by);
         stmt.setString(13, (is_temp)? "y" : "n");
         
         stmt.executeUpdate();
 
         // Must follow the insert on the same connection, because the id comes from
         // last_insert_id.
         setAnnotationId();
      }
      finally {
         stmt.close();
      }
   }
   
   /**
    * Compares every content column, including evidence_with and the temporary flag, but no dates
    * or users. For example, a repeat that differs from an existing row only in its annotated date
    * reuses that row's id. One whose evidence_with is "" where the stored row has a non-empty
    * value finds no match and inserts a new row.
    */
   private boolean isDuplicated() throws SQLException {
      String query =
         "select id from pub_termannotation " +
         " where subject_term_id = ? " +
         " and object_term_id = ? " +
         " and relationship_type_id = ? " +
         " and pub_reference_id = ? " +
         " and evidence_type_id = ? " +
         " and evidence_with = ? " +
         " and evidence_description = ? " +
         " and is_temporary = ? " +
         " and is_obsolete = 'n' ";
         
       PreparedStatement stmt = conn.prepareStatement(query);
       try {
         stmt.setInt(1, subject_term_id);
         stmt.setInt(2, object_term_id);
         stmt.setInt(3, relationship_type_id);
         stmt.setString(4, pub_reference_id);
         stmt.setInt(5, evidence_type_id);
         stmt.setString(6, evidence_with);
         stmt.setString(7, evidence_description);
         stmt.setString(8, (is_temp)? "y" : "n");

         ResultSet rs = stmt.executeQuery();
         if (rs.next()) {
            // found duplication
            LogFactory.getLogger(getClass()).debug("duplicate annotation " + rs.getInt(1) + " found");
            annotation_id = rs.getInt(1);
            return true;
         }
         else {
            return false;
         }       
       }
       finally {
          stmt.close();
       }       
   }
   
   private void setAnnotationId() throws SQLException {
      // last_insert_id gives the id generated by the last insert on this connection; the from and
      // limit clauses only make the query return a single row.
      String query = "select last_insert_id() from pub_termannotation limit 1";
      Statement stmt = conn.createStatement();
      try {      
      ResultSet rs = stmt.executeQuery(query);
      rs.next();
      annotation_id = rs.getInt(1);    
      }
      finally {
         stmt.close();
      }
   }
   
   /**
    * Only gene subjects are changed: the matching pub_gene row gets today's date and the updating
    * user.
    */
   private void markGeneAsUpdated() throws SQLException {
      TermBean term = BeanFactory.getTermBean(conn, subject_term_id  + "");
      
      if (!term.isGene()) return ;
      
      PreparedStatement stmt = conn.prepareStatement(
           " update pub_gene " + 
                   "set date_updated=CURDATE(), " +         
                   " updated_by = ? " + 
                   " where id = ?");
      try {
         stmt.setInt(1, updated_by);
         stmt.setString(2, term.getPubGeneId());
           
         stmt.executeUpdate();
      }
      finally {
         stmt.close();
      }
      
   }
   
   public String getAnnotationId() {
      return "" + annotation_id;
   }
}
