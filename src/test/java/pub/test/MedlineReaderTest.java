/*
 * Runs MedlineReader over three sample files from the test data directory and over an empty
 * string. Each test hands a Reader to parse(), then walks iterator(), which yields MedlineMap
 * records. The title of each record is read with getFirst("TI") and compared, in file order,
 * against a hard-coded list. The Biosis and Agricola samples are in other formats, and the tests
 * check that the same reader still pulls the right titles from them.
 */
package pub.test;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import pub.utils.LogFactory;
import pub.utils.MedlineMap;
import pub.utils.MedlineReader;
import pub.utils.PubProperties;

public class MedlineReaderTest extends TestCase { 

    /** Test more in depth to make sure that the parsing is right. */
    public void testLoadSampleFile() throws Exception {
        // The path is built from PubProperties.getTestDataDirectory() and File.separator, so the
        // test depends on the data directory that the properties point to.
        Reader r = new FileReader(PubProperties.getTestDataDirectory() +
                                  File.separator +
                                  "sample_medline.txt");
	MedlineReader parser = new MedlineReader();
	// parse() must run before iterator(); the records are only there after parsing.
	parser.parse(r);
	Iterator iter = parser.iterator();
	
	// The list order must match the record order in sample_medline.txt, because record i is
	// compared with entry i.
	List titles = Arrays.asList
	    (new String[] {
		"LAX and SPA: Major regulators of shoot branching in rice.",
		"Expression profiles of arabidopsis thaliana in mineral deficiencies reveal novel transporters involved in metal homeostasis.",
		"Effect of Urtica dioica agglutinin and Arabidopsis thaliana Chia4 chitinase on the protozoan Phytomonas francai." ,
		"Mystery of Intron Gain.",
		"Establishment of a high-efficiency SNP-based framework marker set for Arabidopsis.",
		"Transgene-induced RNA interference: a strategy for overcoming gene redundancy in polyploids to generate loss-of-function mutations.",
		"Distribution and characterization of over 1000 T-DNA tags in rice genome.",
		"The AtGRF family of putative transcription factors is involved in leaf and cotyledon growth in Arabidopsis.",
		"Characterization and functional analysis of three wheat genes with homology to the CONSTANS flowering time gene in transgenic rice.",
		"The YORE-YORE gene regulates multiple aspects of epidermal cell differentiation in Arabidopsis.",
		"The SCARECROW gene's role in asymmetric cell divisions in rice plants.",
		"AHP2 is required for bivalent formation and for segregation of homologous chromosomes in Arabidopsis meiosis.",
		"IDA Controls Floral Organ Abscission in Arabidopsis and Identifies a Novel Family of Putative Ligands in Plants.",
		"The STT3a Subunit Isoform of the Arabidopsis Oligosaccharyltransferase Controls Adaptive Responses to Salt/Osmotic Stress.",
		"Ethylene and Auxin Control the Arabidopsis Response to Decreased Light Intensity.",
		"Arabidopsis Genes Encoding Mitochondrial Type II NAD(P)H Dehydrogenases Have Different Evolutionary Origin and Show Distinct Responses to Light.",
		"Diurnal and Light-Regulated Expression of AtSTP1 in Guard Cells of Arabidopsis.",
		"ADP-Glucose Pyrophosphorylase Is Activated by Posttranslational Redox-Modification in Response to Light and to Sugars in Leaves of Arabidopsis and Other Plant Species.",
		"The G-Protein-Coupled Receptor GCR1 Regulates DNA Synthesis through Activation of Phosphatidylinositol-Specific Phospholipase C.",
		"Development of Protoporphyrinogen Oxidase as an Efficient Selection Marker for Agrobacterium tumefaciens-Mediated Transformation of Maize.",
	    });


	// The loop is bounded by the expected list, so any records past the 20th are never checked.
	for(int i=0; i < titles.size(); i++) { 
	    MedlineMap record = (MedlineMap) iter.next();
	    // getFirst returns the first value stored under the "TI" tag, so a title must come back as
	    // one string even if it spans several lines in the file.
	    String next_title = record.getFirst("TI");
	    LogFactory.getLogger(this.getClass()).
		debug("parsed record has: " + record.getFirst("TI"));
	    assertEquals(titles.get(i), next_title);
	}

    }









    /** Biosis test data in a different format, parsed as Medline. */
    public void testBiosisFile() throws Exception {
        // The Biosis sample goes through the same MedlineReader with no special setup, and its
        // first four titles must come out in order.
        Reader r = new FileReader(PubProperties.getTestDataDirectory() +
                                  File.separator +
				  "sample_biosis.txt");
	MedlineReader parser = new MedlineReader();
	parser.parse(r);
	Iterator iter = parser.iterator();

	List titles = Arrays.asList
	    (new String[] {
		  "Elements regulating AGAMOUS expression are conserved between Arabidopsis thaliana, Brassica napus, and Linum usitatissimum.",
		  "Identification of genes induced in emerging tillers of wild oat (Avena fatua) using Arabidopsis microarrays.",
		  "The rapid induction of glutathione S-transferases AtGSTF2 and AtGSTF6 by avirulent Pseudomonas syringae is the result of combined salicylic acid and ethylene signaling.",
		  "Utilization of S. cerevisiae mutants defective in high affinity copper uptake to characterize copper transporters from plants and mammals.",
	    });

	for(int i=0; i < titles.size(); i++) { 
	    MedlineMap record = (MedlineMap) iter.next();
	    String next_title = record.getFirst("TI");
	    LogFactory.getLogger(this.getClass()).
		debug("parsed record has: " + record.getFirst("TI"));
	    assertEquals(titles.get(i), next_title);
	}


    }







    public void testMedlineFromAgricola() throws Exception {
        Reader r = new FileReader(PubProperties.getTestDataDirectory() +
                                  File.separator +
				  "sample_medline2.txt");
	MedlineReader parser = new MedlineReader();
	parser.parse(r);
	Iterator iter = parser.iterator();
	// This file must produce exactly one record: hasNext() is true before the first next() and
	// false after it.
	assertTrue(iter.hasNext());
	MedlineMap record = (MedlineMap) iter.next();
	assertTrue(! iter.hasNext());
	assertEquals("Activation of a COI1-dependent pathway in Arabidopsis by Pseudomonas syringae type III effectors and coronatine.", record.getFirst("TI"));
    }



    /** We shouldn't break with empty strings. */
    public void testEmptyString() throws Exception { 
	// With empty input, parse() must not throw and the iterator must have no records.
	Reader r = new StringReader("");
	MedlineReader parser = new MedlineReader();
	parser.parse(r);
	Iterator iter = parser.iterator();
	assertTrue(! iter.hasNext());
    }
}
