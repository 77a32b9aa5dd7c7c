/*
 * Represents one gene row as a copied map of column values, and answers questions about that gene
 * by running queries keyed on its id attribute. Plain getters read columns straight from the map.
 * The list methods pass through selectcol1 or selectcol2, which bind the gene id as the first
 * parameter and return the first column of each row. Bean-returning methods turn those ids into
 * other beans through BeanFactory, passing along the connection kept at construction. Setters
 * change only the in-memory map, so later getters and queries see whatever the map then holds.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.db.choices.Choices;
import pub.db.choices.ChromosomeChoices;
import pub.utils.ListUtils;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

/**
 * provides information about a gene.
 */

public class GeneBeanImpl implements GeneBean {

  /**
   * Connection reused by every query and every BeanFactory lookup this bean makes; it must stay
   * usable for as long as the list methods are called.
   */
  protected PubConnection conn;
  /**
   * Column values of the gene row keyed by column name, such as "id", "name" or "is_obsolete";
   * getPub_gene_id reads "id" from here for every query.
   */
  protected Map attributes;

  /**
   * Copies the given map into a fresh HashMap, so later setter calls do not write into the
   * caller's map.
   */
  public GeneBeanImpl(Map attributes, PubConnection conn) {
    this.conn = conn;
    this.attributes = new HashMap();
    this.attributes.putAll(attributes);
  }

  public String getName() {
    return (String) attributes.get("name");
  }

  public boolean isNull() {
    return false;
  }

  /**
   * returns a string that looks like gene:684500
   *
   */
  public String getPubAccession() {
    // A missing id attribute yields "gene:null"; hashCode and getUpdateHistory both build on this
    // string.
    return "gene:" + getPub_gene_id();
  }

  public Choices getLegalChromosomeChoices() {
    return new ChromosomeChoices();
  }

  public String getTermId() {
    return (String) attributes.get("term_id");
  }

  public TermBean getTermBean() {
    return BeanFactory.getTermBean(conn, getTermId());
  }

  public List getAliasIds() {
    // Only links flagged 'n' count; rows with any other is_obsolete value, including null, are
    // left out.
    return selectcol1("SELECT id FROM pub_genealias "
        + " where pub_gene_id = ? and is_obsolete='n' ");
  }

  public List getObsoleteAndNonObsoleteAliasIds() {
    // Since 'n' sorts before 'y', non-obsolete alias ids come first; the order inside each group
    // is not fixed by the query.
    return selectcol1("SELECT id FROM pub_genealias "
        + " where pub_gene_id = ? "
        + " order by is_obsolete ");
  }

  /**
   * returns names of non-obsolete aliases.
   * NOT obsolete names.
   *
   */
  public List getAliasNames() {
    return selectcol1("SELECT pub_genealias.alias from pub_genealias "
        + " where pub_genealias.pub_gene_id = ? "
        + " and pub_genealias.is_obsolete='n' ");
  }

  /**
   * return names of non-obsolete aliases which match
   * the specified alias type.
   *
   */
  public List getAliasNames(String alias_type) {
    // The alias type fills the second placeholder, bound by selectcol2 after the gene id.
    return selectcol2("SELECT pub_genealias.alias from pub_genealias "
        + " where pub_genealias.pub_gene_id = ? "
        + " and  pub_genealias.is_obsolete='n' "
        + " and pub_genealias.alias_type = ? ", alias_type);
  }

  public List getLinkIdsToAllele() {
    return selectcol1("SELECT id FROM pub_gene_allele where pub_gene_id = ? and is_obsolete='n'");
  }

  public List getGeneAlleleLinkingBeans() {
    try {
      // Joins the link table to pub_allele so the links can be sorted by allele name, and so links
      // to obsolete alleles are dropped as well as obsolete links.
      PreparedStatement stmt = conn.prepareStatement(
        "select pub_gene_allele.id, pub_allele.name as name "
        + "  from pub_gene_allele, pub_allele "
        + " where pub_gene_allele.pub_gene_id = ? "
        + " and pub_gene_allele.pub_allele_id = pub_allele.id "
        + " and pub_gene_allele.is_obsolete='n' "
        + " and pub_allele.is_obsolete='n' "
        + " order by name ");
      try {
        stmt.setString(1, getPub_gene_id());
        ResultSet rs = stmt.executeQuery();
        List results = new ArrayList();
        while (rs.next()) {

          LogFactory.getLogger(getClass()).debug("adding pub_gene_allele " + rs.getString(1));           
          // Each row costs one more lookup through BeanFactory, which builds the linking bean from
          // the link id in column 1.
          results.add(BeanFactory.getGeneAlleleLinkingBean(conn,rs.getString(1)));
        }
        return results;
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      // SQL failures surface as RollbackException, as in selectcol1 and selectcol2.
      throw new RollbackException(e);
    }
  }

  public List getHitIds() {
    // Hits come from the gene's term, found through term_id, not from a query on the gene id.
    return getTermBean().getValidHits();
  }

  public List getHitBeans() {
    return getTermBean().getHitBeans();
  }

  public List getAnnotationIds() {
    // In SQL a comparison with null is never true, so the explicit "is null" branch is what keeps
    // annotations with no obsolete flag in the list.
    return selectcol1("SELECT pub_termannotation.id "
        + " from pub_term, pub_termannotation "
        + "  WHERE pub_term.pub_gene_id =? "
        + " and pub_termannotation.subject_term_id=pub_term.id "
        + " and (pub_termannotation.is_obsolete !='y' "
        + " or pub_termannotation.is_obsolete is null )"
    );
  }

  public List getAnnotationBeans() {
    List ids = getAnnotationIds();
    List results = new ArrayList();
    for (int i = 0; i < ids.size(); i++) {
      // Prefixing "" turns each id into a String whatever type the id list holds it as.
      results.add(BeanFactory.getAnnotationBean(conn, "" + ids.get(i)));
    }
    return results;
  }

  public List getObsoleteAnnotationIds() {
    // Only 'y' counts as obsolete here, so annotations with a null flag show up in
    // getAnnotationIds and never in this list.
    return selectcol1("SELECT pub_termannotation.id "
        + " from pub_term, pub_termannotation "
        + "  WHERE pub_term.pub_gene_id =? "
        + " and pub_termannotation.subject_term_id=pub_term.id "
        + " and (pub_termannotation.is_obsolete ='y')"
    );
  }

  public List getLocusIds() {
    return selectcol1(" SELECT pub_locus_id"
        + " FROM pub_gene_locus "
        + " where pub_gene_id=? and is_obsolete='n' ");
  }

  public String getLocusId() {
    // Takes the first non-obsolete locus id; the query has no ORDER BY, so which one comes first
    // is up to the database, and with no such link get(0) throws IndexOutOfBoundsException.
    return (String) getLocusIds().get(0);
  }

  /**
   * get the ids of any rows in the pub_gene_locus table
   * which map to this gene.
   */
  public List getGene_locus_linking_ids() {
    // Unlike getLocusIds, obsolete links are included, and the link row ids are returned rather
    // than the locus ids.
    return selectcol1("SELECT id FROM pub_gene_locus where pub_gene_id=?");
  }

  public UpdateHistoryListBean getUpdateHistory() {
    // History is looked up by the accession string, e.g. "gene:684500", not by the bare id.
    return BeanFactory.getUpdateHistoryListBean(conn,
        getPubAccession());
  }

  public String getExternalKey(String fieldName) {
    try {
      // Keys live in a table shared by several tables and identified by table name plus row id, so
      // "pub_gene" together with the gene id picks this gene's entries.
      PreparedStatement stmt = conn.prepareStatement(
          "select field_value " +
          " from pub_externalkey " +
          " where table_name = ? " +
          " and table_id = ? " +
          " and field_name = ? ");
      try {
        stmt.setString(1, "pub_gene");
        stmt.setString(2, getPub_gene_id());
        stmt.setString(3, fieldName);

          ResultSet rs = stmt.executeQuery();

          // Returns null when no key with that field name exists; if several rows match, only the
          // first one returned is used.
          if (!rs.next()) {
            return null;
          }
          return rs.getString(1);
        } finally {
          stmt.close();
        }
      } catch (SQLException e) {
        // Unlike the list queries, failures here are wrapped in a plain RuntimeException.
        throw new RuntimeException(e);
      }
    }

  public Hashtable getExternalKeys() {
      Hashtable eKeys = new Hashtable();
      String field_name = "";
      String field_value = "";
    try {
      PreparedStatement stmt = conn.prepareStatement(
          "select field_name, field_value " +
          " from pub_externalkey " +
          " where table_name = ? " +
          " and table_id = ? " );
      try {
        stmt.setString(1, "pub_gene");
        stmt.setString(2, getPub_gene_id() );

          ResultSet rs = stmt.executeQuery();

          while (rs.next()) {
            field_name = rs.getString("field_name");
            field_value = rs.getString("field_value");
            // Repeated field names are merged: rows (f, A) then (f, B) give f -> "A,B", in the
            // order the database returns them.
            if ( eKeys.containsKey(field_name) ) {
               eKeys.put(field_name, eKeys.get(field_name) + "," + field_value);
            } else {
               eKeys.put(field_name, field_value);
            }
          }
          return eKeys;
        } finally {
          stmt.close();
        }
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }
  

  public List getLocusNames() {
    // A name appears only when both the link and the locus are non-obsolete.
    return selectcol1(
        " SELECT pub_locus.name "
        + " FROM pub_locus, pub_gene_locus "
        + " where pub_gene_locus.pub_gene_id = ? "
        + " and pub_gene_locus.pub_locus_id = pub_locus.id "
        + " and pub_locus.is_obsolete='n' "
        + " and pub_gene_locus.is_obsolete='n'");
  }

  public List getLocusBeans() {
    List ids = getLocusIds();
    List results = new ArrayList();
    for (int i = 0; i < ids.size(); i++) {
      results.add(BeanFactory.getLocusBean(conn,
          "" + ids.get(i)));
    }
    return results;
  }

  public LocusBean getLocusBean() {
    // Returns a NullLocusBean rather than null when the gene has no non-obsolete locus, so callers
    // always receive a LocusBean.
    if (getLocusBeans().size() > 0) {
      return (LocusBean) getLocusBeans().get(0);
    } else {
      return new NullLocusBean();
    }
  }

  public boolean isTemporary() {
    // Needs is_temporary to be present, because a missing value throws NullPointerException; the
    // comparison ignores case, so "Y" counts too.
    return ((String) attributes.get("is_temporary")).equalsIgnoreCase("y");
  }

  /**
   * get sequence class types for attached nt seqs.
   *
   */
  public List getSequenceClassTypes() {
    // Only nucleotide sequences are considered; DISTINCT leaves one entry per class, sorted by
    // class name, and a null class can appear as its own entry.
    return selectcol1("SELECT distinct ps.sequence_class "
        + " as class_type "
        + " FROM pub_gene_sequence, pub_sequence ps "
        + " where pub_gene_sequence.pub_gene_id = ? "
        + " and "
        + " pub_gene_sequence.pub_sequence_id = ps.id "
        + "   and ps.sequence_type='nucleotide' "
        + "order by class_type  ");
  }

  /**
   * sequence class may be null.
   *
   */

  public List getGene_sequence_linking_ids(String sequence_class) {
    StringBuffer query = new StringBuffer(
        "SELECT pub_gene_sequence.id "
        + " FROM pub_gene_sequence, pub_sequence "
        + " where pub_gene_sequence.pub_gene_id = ? "
        + "and "
        + "pub_gene_sequence.pub_sequence_id = pub_sequence.id "
        + " and  pub_sequence.sequence_type='nucleotide'"
            );
    // A null class, the literal text "null" or "other" all select sequences whose class is null or
    // empty, and this form of the query has only the gene id placeholder.
    if ((sequence_class == null)
        || (sequence_class.equals("null"))
        || (sequence_class.equals("other"))
        ) {
      query.append(" and (sequence_class is null or sequence_class = '') ");
      return selectcol1(query.toString());
    }

    // the sequence class is bound as the second parameter
    query.append(" and sequence_class=?");
    // For any other value, e.g. "genomic", only sequences whose class equals it exactly are
    // returned.
    return selectcol2(query.toString(), sequence_class);

  }

  /**
   * shortcut for when all the user wants to do is
   * to look at nt genomic sequences for this gene.
   *
   */
  public List getGene_genomic_linking_ids() {
    return getGene_xxx_linking_ids("genomic");
  }

  public List getGene_mrna_linking_ids() {
    return getGene_xxx_linking_ids("mRNA");
  }

  private List getGene_xxx_linking_ids(String xxx) {
    // The type goes into the SQL text itself after StringUtils.sqlQuote rather than being bound,
    // so selectcol1 binds only the gene id; it compares nucleotide_sequence_type, not
    // sequence_class.
    return selectcol1(new StringBuffer()
        .append(
        "SELECT pub_gene_sequence.id "
        + " FROM pub_gene_sequence, pub_sequence "
        + " where pub_gene_sequence.pub_gene_id=? "
        + "and pub_gene_sequence.pub_sequence_id = pub_sequence.id "
        + " and pub_sequence.nucleotide_sequence_type='")
        .append(StringUtils.sqlQuote(xxx)).append("'")
        .toString());
  }

  public List getGene_protein_linking_ids() {
    // Protein sequences are picked by sequence_type 'Amino Acid', with no filter on obsolete
    // links.
    return selectcol1(
        "SELECT pub_gene_sequence.id"
        + " FROM pub_gene_sequence, pub_sequence "
        + " where pub_gene_sequence.pub_gene_id=? "
        + "and pub_gene_sequence.pub_sequence_id = pub_sequence.id "
        + " and pub_sequence.sequence_type='Amino Acid'");
  }

  public int getId() {
    // Parses the id attribute; a missing or non-numeric id throws NumberFormatException.
    return Integer.parseInt(getPub_gene_id());
  }

  public String getPub_gene_id() {
    return (String) attributes.get("id");
  }

  public String getGene_tair_obj_id() {
    return (String) attributes.get("gene_tair_obj_id");
  }

  public String getTerm_name() {
    return (String) attributes.get("term_name");
  }

  public String getObject_type() {
    return (String) attributes.get("object_type");
  }

  public String getGene_model_type_id() {
    return (String) attributes.get("gene_model_type_id");
  }

  public String getGeneModelType() {

    // Resolves gene_model_type_id through BeanFactory and returns that bean's type label.
    GeneModelTypeBean bean = BeanFactory.getGeneModelTypeBean(conn,
        getGene_model_type_id()
        );
    return bean.getGene_model_type();
  }

  public String getIs_splice_variant() {
    // The stored flag is normalised: any value StringUtils.isTrue accepts gives "y", and every
    // other value gives "n".
    String value = (String) attributes.get("is_splice_variant");
    /**
     * convert it to a variable with only two legal values,
     * y and n.
     */
    if (StringUtils.isTrue(value)) {
      return "y";
    } else {
    return "n";
    }
  }

  public String getIs_verified() {
    return (String) attributes.get("is_verified");
  }

  public String getIs_predicted() {
    return (String) attributes.get("is_predicted");
  }

  /**
   * see also isTemporary()
   *
   */
  public String getIs_temp() {
    return (String) attributes.get("is_temporary");
  }

  public String getVerification_method() {
    return (String) attributes.get("verification_method");
  }

  public String getSummary() {
    return (String) attributes.get("summary");
  }

  public String getName_type() {
    return (String) attributes.get("name_type");
  }

  public String getDate_entered() {
    return (String) attributes.get("date_entered");
  }

  public String getUpdated_by() {
    return (String) attributes.get("updated_by");
  }

  public String getDate_updated() {
    return (String) attributes.get("date_updated");
  }

  public String getSubmitted_by() {
    return (String) attributes.get("submitted_by");
  }

  public String getEntered_by() {
    return (String) attributes.get("entered_by");
  }

  public String getTair_map_element_id() {
    return (String) attributes.get("tair_map_element_id");
  }

  public String getTair_gene_id() {
    return (String) attributes.get("tair_gene_id");
  }

  public String getIs_obsolete() {
    return (String) attributes.get("is_obsolete");
  }

  public boolean isObsolete() {
    try {
      // A missing is_obsolete value counts as obsolete, because the NullPointerException from
      // calling equalsIgnoreCase on null is caught and turned into true.
      return getIs_obsolete().equalsIgnoreCase("y");
    } catch (NullPointerException e) {
      return true;
    }
  }

  /**
   * returns the genes whose replaced_by value
   * points at this gene.
   */
  public List getReplacedBeans() {
    List l = new ArrayList();
    // Matches other genes' replaced_by column against this gene's id, following the replacement
    // link backwards; getReplacedByBean follows it forwards.
    List gene_ids = selectcol1("select id from pub_gene where replaced_by=?");
    for (int i = 0; i < gene_ids.size(); i++) {
      l.add(BeanFactory.getGeneBean(conn, (String) gene_ids.get(i)));
    }
    return l;
  }

  public List getRelatedGenesByLoci() {
    List loci = getLocusBeans();
    // The HashSet merges genes reached through more than one locus, using their equals and
    // hashCode, so the order of the returned list is not fixed.
    Set related_genes = new HashSet();
    for (int i = 0; i < loci.size(); i++) {
      related_genes.addAll(((LocusBean) loci.get(i)).getGeneBeans());
    }
    return new ArrayList(related_genes);
  }

  public boolean equals(Object other) {
    if (other instanceof GeneBean) {
      // Genes are equal when their id attributes match, whatever the implementing class; hashCode
      // hashes "gene:" plus the id, so equal genes share a hash.
      return getPub_gene_id().equals(((GeneBean) other).getPub_gene_id());
    }
    return false;
  }

  public int hashCode() {
    return getPubAccession().hashCode();
  }

  public String getReplaced_by() {
    return (String) attributes.get("replaced_by");
  }

  /**
   * returns true if this gene has a non-empty
   * replaced_by value.
   *
   */
  public boolean isReplaced() {
    // An empty replaced_by counts the same as a missing one.
    return StringUtils.isNotEmpty(getReplaced_by());
  }

  public GeneBean getReplacedByBean() {
    // Looks up the replacing gene by the id stored in replaced_by.
    return BeanFactory.getGeneBean(conn, getReplaced_by());
  }

  public String getIs_sequenced() {
    return (String) attributes.get("is_sequenced");
  }

  public String getChromosome() {
    return (String) attributes.get("chromosome");
  }

  public String getLocus_name() {
    return (String) attributes.get("locus_name");
  }

  public String getLength() {
    return (String) attributes.get("length");
  }

  public String getUnits() {
    return (String) attributes.get("units");
  }

  public String getDescription() {
    return (String) attributes.get("description");
  }

  /**
   * issue a query which takes the pub_gene_id
   * as the only argument. return a list
   * of the elements of the first column
   * returned.
   */
  private List selectcol1(String query) {
    try {
      // The query text must hold exactly one placeholder, which is bound to the gene id. The
      // statement is closed in finally even when the query throws, and SQL errors come out as
      // RollbackException.
      PreparedStatement stmt = conn.prepareStatement(query);
      try {
        stmt.setString(1, getPub_gene_id());
        return ListUtils.selectcol(stmt.executeQuery());
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new RollbackException(e);
    }
  }

  /**
   * The query must have two placeholders: the gene id first, then value.
   */
  private List selectcol2(String query, String value) {
    try {
      // Works like selectcol1, except that the caller's value fills placeholder 2.
      PreparedStatement stmt = conn.prepareStatement(query);
      try {
        stmt.setString(1, getPub_gene_id());
        stmt.setString(2, value);
        return ListUtils.selectcol(stmt.executeQuery());
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new RollbackException(e);
    }
  }

  public void store(PubConnection conn) {
  }

  public void setName(String name, UserBean userBean) {
    // Setters update only this bean's own attributes map, so the change shows at once in the
    // matching getter.
    attributes.put("name", name);
  }

  public void setNameType(String nameType, UserBean userBean) {
    attributes.put("name_type", nameType);
  }

  public void setObjectType(String objectType, UserBean userBean) {
    attributes.put("object_type", objectType);
  }

  public void setGeneModelTypeId(String geneModelTypeId, UserBean userBean) {
    // Changing this id also changes which row getGeneModelType looks up.
    attributes.put("gene_model_type_id", geneModelTypeId);
  }

  public void setSummary(String summary, UserBean userBean) {
    attributes.put("summary", summary);
  }

  public void setDescription(String description, UserBean userBean) {
    attributes.put("description", description);
  }

  public void setChromosome(String chromosome, UserBean userBean) {
    attributes.put("chromosome", chromosome);
  }

  public void addExternalKey(String field, String value) {
  }

  public void setIsSpliceVariant(String spliceVariant, UserBean userBean) {
    attributes.put("is_splice_variant", spliceVariant);
  }

  public void setIsSequenced(String isSequenced, UserBean userBean) {
    attributes.put("is_sequenced", isSequenced);
  }

  public void setIsVerified(String isVerified, UserBean userBean) {
    attributes.put("is_verified", isVerified);
  }

  public void setIsPredicted(String isPredicted, UserBean userBean) {
    attributes.put("is_predicted", isPredicted);
  }

  public void setVerificationMethod(String verificationMethod, UserBean userBean) {
    attributes.put("verification_method", verificationMethod);
  }

  public void setSubmittedBy(String submittedBy, UserBean userBean) {
    attributes.put("submitted_by", submittedBy);
  }

  public void setIsTemp(String isTemp, UserBean userBean) {
    // Stores the raw value, which isTemporary later compares with "y" ignoring case.
    attributes.put("is_temporary", isTemp);
  }

}
