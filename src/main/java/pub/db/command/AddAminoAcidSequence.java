package pub.db.command;

/**
 * Protein flavour of AddSequenceI: stored with sequence_type 'Amino Acid' (the value gene beans
 * select protein sequences by); a subsequence type, if set, fills aa_sequence_type.
 */
class AddAminoAcidSequence extends AddSequenceI {

	/**
	 * Must match exactly the value that protein sequences are selected by.
	 */
	protected String getSequenceType() {
		return "Amino Acid";
	}

	protected String getSubsequenceTypeFieldName() {
		return "aa_sequence_type";
	}

}
