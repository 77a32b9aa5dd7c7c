/*
 * Nucleotide variant of AddSequenceI that keeps the given subsequence type and uses the
 * nucleotide_sequence_type field.
 */
package pub.db.command;

class AddNucleotideSequence extends AddSequenceI {

	public AddNucleotideSequence(String subsequence_type) {
		this.subsequence_type = subsequence_type;
	}
	
	protected String getSequenceType() {
		return "nucleotide";
	}
	
	protected String getSubsequenceTypeFieldName() {
		return "nucleotide_sequence_type";
	}
	
}
