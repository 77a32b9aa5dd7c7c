package pub.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

/**
 * Reads journal records from NCBI's journal list (J_Medline.txt: records of "JrId: ...",
 * "JournalTitle: ...", "MedAbbr: ...", "ISSN (Print): ...", "ISSN (Online): ...",
 * "IsoAbbr: ...", "NlmId: ..." lines between lines of dashes). The setting
 * "pubmed_journal_list" names the list: a URL, or a file path. Lines starting with "#" are
 * skipped.
 */
public class PubSourceReader
{
    /**
     * The journal with the given JrId: "name", "MedAbbr", "IsoAbbr", and the pub_source columns
     * "issn_number" and "essn_number" where the list gives them; empty when there is no such
     * journal.
     */
    public HashMap readPubSourceData(String journalId)
    {
        // Each lookup reads the whole list again from the start; nothing is cached.
        HashMap journal = findJournal("JrId", journalId);
        HashMap result = new HashMap();
        if (journal == null) return result;
        result.put("name", journal.get("JournalTitle"));
        // The abbreviations become "" when absent, but name stays null when the record has no
        // JournalTitle.
        result.put("MedAbbr", StringUtils.nullToEmptyString((String) journal.get("MedAbbr")));
        result.put("IsoAbbr", StringUtils.nullToEmptyString((String) journal.get("IsoAbbr")));
        // Empty ISSN lines leave the column out rather than storing "".
        if (StringUtils.isNotEmpty((String) journal.get("ISSN (Print)")))
            result.put("issn_number", journal.get("ISSN (Print)"));
        if (StringUtils.isNotEmpty((String) journal.get("ISSN (Online)")))
            result.put("essn_number", journal.get("ISSN (Online)"));
        return result;
    }

    /** The JrId of the journal with this print or online ISSN, or "" when there is none. */
    public String getJournalIdFromIssn(String issn)
    {
        if (StringUtils.isEmpty(issn)) return "";
        // The print ISSN is tried first; at worst both lookups read the whole list.
        HashMap journal = findJournal("ISSN (Print)", issn.trim());
        if (journal == null) journal = findJournal("ISSN (Online)", issn.trim());
        // Null when the matched record has no JrId line.
        return (journal == null) ? "" : (String) journal.get("JrId");
    }

    /** The first record whose field has the value, as field name to value; null if none. */
    private HashMap findJournal(String field, String value)
    {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(openList(), "UTF-8"));
            try {
                HashMap record = new HashMap();
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.startsWith("#")) continue;
                    // A dashes line ends a record: the record is tested, then a fresh one is
                    // started. A record without the field never matches, since
                    // equalsIgnoreCase(null) is false.
                    if (line.startsWith("---")) {
                        if (value.equalsIgnoreCase((String) record.get(field))) return record;
                        record = new HashMap();
                        continue;
                    }
                    int colon = line.indexOf(':');
                    // Split at the first colon, so "ISSN (Print): 1234-5678" gives the key "ISSN
                    // (Print)" and values keep any later colons. Lines with no colon, or starting
                    // with one, are ignored. A repeated key keeps its last value.
                    if (colon > 0) record.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
                // The last record may have no closing dashes, so it is tested here.
                return value.equalsIgnoreCase((String) record.get(field)) ? record : null;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private InputStream openList() throws IOException
    {
        String location = PubProperties.getProperty("pubmed_journal_list");
        if (location == null) throw new IOException("pub.properties names no pubmed_journal_list");
        // Text with "://" after its first character is opened as a URL. Anything else is a file
        // path, relative to the working directory.
        return (location.indexOf("://") > 0) ? new URL(location).openStream() : new FileInputStream(location);
    }
}
