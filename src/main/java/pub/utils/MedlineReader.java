package pub.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads tagged bibliographic text into MedlineMap records. A line "TI  - value" (MEDLINE) or
 * "TI: value" (BIOSIS and other exports) starts a value; an indented line continues the last
 * value, joined to it by one space; a blank line ends a record. Other lines are skipped.
 */
public class MedlineReader
{
    /**
     * A tag is a capital letter followed by 1 to 3 capitals or digits, such as "TI" or "PMID".
     * "PMID- 123" and "TI: x" both match.
     */
    private static final Pattern TAG_LINE = Pattern.compile("^([A-Z][A-Z0-9]{1,3}) *[-:] ?(.*)$");

    private List records = new ArrayList();

    /** Adds the records of the text to this reader's records. */
    public void parse(Reader reader) throws IOException
    {
        BufferedReader in = new BufferedReader(reader);
        MedlineMap record = new MedlineMap();
        String tag = null;
        StringBuffer value = null;
        for (String line = in.readLine(); ; line = in.readLine()) {
            // A line of only whitespace is not a continuation. It counts as blank and ends the
            // record.
            boolean continuation = line != null && line.length() > 0
                && Character.isWhitespace(line.charAt(0)) && line.trim().length() > 0;
            if (continuation) {
                // A continuation with no open value is dropped, for example one after a skipped
                // line.
                if (value != null) value.append(' ').append(line.trim());
                continue;
            }
            // The pending value is stored first, so it goes into the record that a blank line is
            // about to end.
            if (value != null) record.add(tag, value.toString().trim());
            value = null;
            if (line == null || line.trim().length() == 0) {
                if (!record.isEmpty()) records.add(record);
                record = new MedlineMap();
                // The end of input closes the last record too, so a text without a trailing blank
                // line keeps it.
                if (line == null) break;
                continue;
            }
            Matcher m = TAG_LINE.matcher(line);
            // Lines that match no tag are skipped and leave no value open.
            if (m.matches()) {
                tag = m.group(1);
                value = new StringBuffer(m.group(2));
            }
        }
    }

    /** The records read so far, in file order. */
    public Iterator iterator()
    {
        // parse adds to the same list, so records from several calls come one after another.
        return records.iterator();
    }
}
