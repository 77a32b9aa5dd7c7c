/*
 * Appends URL-encoded name=value pairs to a path, with "?" before the first pair and "&" before
 * each later one.
 */
package pub.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a path with a query string: new ParameterStringBuilder("/Search"), add("accs", "1,2")
 * gives "/Search?accs=1%2C2". Names and values are URL-encoded.
 */
public class ParameterStringBuilder
{
    private StringBuffer buffer;
    /**
     * The first add clears this, which switches the separator from "?" to "&".
     */
    private boolean first = true;

    public ParameterStringBuilder(String path)
    {
        buffer = new StringBuffer(path);
    }

    public void add(String name, String value)
    {
        // A null value is sent as an empty one: add("q", null) gives "q=".
        buffer.append(first ? '?' : '&').append(encode(name)).append('=')
            .append(encode(StringUtils.nullToEmptyString(value)));
        first = false;
    }

    private static String encode(String s)
    {
        try {
            // URLEncoder does form encoding, so a space becomes "+" and "," becomes "%2C".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached.
            throw new RuntimeException(e);
        }
    }

    public String toString()
    {
        return buffer.toString();
    }
}
