package pub.db.command;

import pub.db.PubConnection;

/**
 * Facade choosing an AddSequenceI implementation by sequence type and forwarding every setter to
 * it.
 */
public class AddSequence {

	private AddSequenceI _instance;

	/**
	 * Sequence type parameter 'genomic' 
	 */
	public final static String GENOMIC = "genomic";
	/**
	 * Sequence type parameter 'mRNA'
	 */
	public final static String MRNA = "mrna";
	/**
	 * Sequence type parameter 'protein'
	 */
	public final static String PROTEIN = "protein";

	/**
	 * Use the specified sequence type
	 * @param type An instance of pub.db.command.AddSequence.GENOMIC, pub.db.command.AddSequence.MRNA
	 * or pub.db.command.AddSequence.PROTEIN
	 */
	public AddSequence(String type) {
		setType(type);
	}

	/**
	 * Use genomic sequence.
	 */
	public AddSequence() {
		// Defaults to genomic, stored as a nucleotide sequence.
		this(GENOMIC);
	}

	/**
	 * Start adding
	 */
	public void execute() {
		_instance.execute();
	}

	/**
	 * Set up the approriate instance per type.
	 * 
	 * @param type An instance of pub.db.command.AddSequence.GENOMIC, pub.db.command.AddSequence.MRNA
	 * or pub.db.command.AddSequence.PROTEIN
	 */
	private void setType(String type) {
		// Matching ignores case, so "mRNA" also selects MRNA; any other value, including an
		// unknown one, throws. Null throws NullPointerException.
		if (type.equalsIgnoreCase(GENOMIC)) {
			_instance =  new AddNucleotideSequence(GENOMIC);
		}
		else if (type.equalsIgnoreCase(MRNA)) {
			// Both genomic and mrna go to AddNucleotideSequence, differing only in the subsequence
			// type it stores.
			_instance =  new AddNucleotideSequence(MRNA);
		}
		else if (type.equalsIgnoreCase(PROTEIN)) {
			_instance = new AddAminoAcidSequence();
		}		
		else {
			throw new IllegalStateException(type);
		}
	}

	/**
	 * Set the connection/
	 * @param conn The connection object to use.
	 */
	public void setConnection(PubConnection conn) {
		_instance.setConnection(conn);
	}

	/**
	 * Is this a CDS sequence?
	 *
	 * @param is_cds true if is a CDS sequence
	 */
	public void setIsCds(boolean is_cds) {
		_instance.setIsCds(is_cds);
	}

	/**
	 * The sequence class. May be null.
	 * <p>
	 *
	 * @param sequence_class E. g, DNA gene.
	 */
	public void setSequenceClass(String sequence_class) {
		_instance.setSequenceClass(sequence_class);
	}

	/**
	 * Is this the full-length sequence?
	 * <p/>
	 *
	 * @param is_full_length true if full-length sequence
	 */
	public void setIsFullLength(boolean is_full_length) {
		_instance.setIsFullLength(is_full_length);
	}

	/**
	 * The raw sequence NucleotideSequence. May be null.
	 * <p/>
	 *
	 * @param sequence raw sequence
	 */
	public void setSequence(String sequence) {
		_instance.setSequence(sequence);
	}

	/**
	 * The sequence_name. Sample incoming argument value:
	 * 'Arabidopsis thaliana Chromosome Four Sequence'.
	 *
	 * @param name The sequence name.
	 */
	public void setName(String name) {
		_instance.setName(name);
	}

	/**
	 * The db_name parameter. May be null.
	 * <p/>
	 *
	 * @param db_name Name of database from current list of databases allowed in the front end code
	 */
	public void setDbName(String db_name) {
		_instance.setDbName(db_name);
	}

	/**
	 * The db_accession. May be null.
	 * <p/>
	 *
	 * @param db_accession The database  accession.
	 */
	public void setDbAccession(String db_accession) {
		_instance.setDbAccession(db_accession);
	}

	/**
	 * The genback gi.
	 * <p>
	 * 
	 *
	 * @param genbank_gi The genbank gi.
	 */
	public void setGenbankGi(String genbank_gi) {
		_instance.setGenbankGi(genbank_gi);
	}


	/**
	 * The definition.
	 * <p>
	 *
	 * @param definition The definition.
	 */
	public void setDefinition(String definition) {
		_instance.setDefinition(definition);
	}

	/**
	 * The clone community id. May be null.
	 * <p>
	 *
	 * @param community_id The community id.
	 */
	public void setCommunityId(String community_id) {
		_instance.setCommunityId(community_id);
	}

	/**
	 * Name of organization, one word or TMSEQ.
	 * <p>
	 *
	 * @param organization Name of organization.
	 */
	public void setOrganization(String organization) {
		_instance.setOrganization(organization);
	}

	/**
	 * Id of user.
	 * <p>
	 *
	 * @param user_id Id of user.
	 */
	public void setUserId(String user_id) {
		_instance.setUserId(user_id);
	}

	/**
	 * Is it a whole or part?
	 * <p>
	 * Whole-NucleotideFull Length,<br/>
	 * Part-sub Sequence (EST?),<br/>
	 * UTR-UnTraslated Region, non-coding region<br/>
	 *
	 *
	 * @param subsequence_type One of 'whole','part' or 'UTR'
	 */
	public void setSubSequenceType(String subsequence_type) {
		_instance.setSubSequenceType(subsequence_type);
	}

	/**
	 * If we know the species ID, set it.
	 * <p/>
	 *
	 * @param species_variant_id The species id.
	 */
	public void setSpeciesVariantId(String species_variant_id) {
		_instance.setSpeciesVariantId(species_variant_id);
	}

    /**
     * The key of the newly added NucleotideSequence.
     * Call only after calling execute
     * @return String representing a number
     */
	public String getSequenceId() {
		// Reflects the last execute; before it the value comes from AddSequenceI unchanged.
		return _instance.getSequenceId();
	}	
}
