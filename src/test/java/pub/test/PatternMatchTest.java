/*
 * Tests the regular expressions used to pull fields out of Agricola-style citation strings: volume
 * and issue, the year, a slash-separated date, the ISSN after a "|x" tag, and a page range. Each
 * test compiles its pattern, runs it on a sample literal and compares the captured groups with the
 * expected values.
 */
package pub.test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import pub.utils.LogFactory;

public class PatternMatchTest extends TestCase { 
    
    public void testParseVolumeIssue() throws Exception { 
	System.out.println("start test ");
	String citation = "2004 June, v. 135, no. 2";
	// matches() needs the whole string to fit. For "2004 June, v. 135, no. 2", group 1 catches
	// "135" after "v." and group 2 catches "2" after "no.".
	Pattern p = Pattern.compile(".+v\\.\\s?(\\w+).+no\\.\\s?(\\w+)");
	Matcher m = p.matcher(citation);
	assertTrue(m.matches());
	if ( m.matches() ) { 
 	    LogFactory.getLogger(this.getClass()).
		debug("get volume  " + m.group(1));
 	    LogFactory.getLogger(this.getClass()).
		debug("get issue  " + m.group(2));
	    assertEquals(m.group(1),"135");
	    assertEquals(m.group(2), "2");	   
	} else {
	    LogFactory.getLogger(this.getClass()).
		debug("no pattern");
	}
    }

    public void testGetDate() throws Exception { 
	String dateString = "2003 June";
	Pattern p = Pattern.compile
	    ("(\\d{4})");
	Matcher m = p.matcher(dateString);
	// find() stops at the first run of four digits, which gives "2003" from "2003 June".
	if (m.find()) {
	    LogFactory.getLogger(this.getClass()).
		debug("get year from  " + m.group(1));
	    assertEquals(m.group(1), "2003");
	} 
    }

    public void testDatePattern() throws Exception { 
	Pattern p = Pattern.compile
	    ("(\\d{4})/\\d{2}/\\d{2}");
	// matches() takes all of "2004/12/12", and only the year is captured as group 1.
	Matcher m = p.matcher("2004/12/12");
	assertTrue(m.matches());
	LogFactory.getLogger(this.getClass()).
	    debug("group " + m.group(1));
    }

    /** Some Agricola source lines:
  |t The plant journal. |g 2004 June, v. 38, no. 6 |o 1002175154 |x 0960-7412 |7 nnas |9 jnl00046512

  |l BiomedB |9 9607863/jnl       (JJJ)  200409 |x 1365-313X

	*/
    public void testAgricolaSourcePattern() throws Exception { 
	String source = "|t Plant journal. |g 2004 Feb., v. 37, no. 4 |o 1022630165 |x 0960-7412 |7 nnas |9 jnl47643";
	String issn = "0960-7412";
	Pattern p = Pattern.compile
	    ("\\|x\\s(\\w+-\\w+)\\s");
	Matcher m = p.matcher(source);
	if( m.find()) { 
	    LogFactory.getLogger(this.getClass()).
		debug("Matched: '" + m.group() + 
		      "' at position " + m.start());
	    assertEquals(issn, m.group(1));
	}
    }



    /** Better make sure our Agricola p.g 589-602. parsing works. */
    public void testAgricolaPG() throws Exception { 
	String pg = "P. 589-602.";
	String page = "589-602";
	Pattern p = Pattern.compile
	    ("^p\\.\\s+(\\d+-\\d+)\\.?", Pattern.CASE_INSENSITIVE);
	Matcher m = p.matcher(pg);
	if( m.find()) { 
	    LogFactory.getLogger(this.getClass()).
		debug("Matched: '" + m.group() + 
		      "' at position " + m.start());
	    assertEquals(page, m.group(1));
	} else { 
	    LogFactory.getLogger(this.getClass()).
		debug("NO Match");
	}
    }



}
