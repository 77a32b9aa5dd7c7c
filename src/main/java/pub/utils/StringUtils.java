package pub.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * String helpers shared by the servlets, beans and database commands.
 */
public class StringUtils
{
    /** True for null and for "". */
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s)
    {
        return !isEmpty(s);
    }

    public static String nullToEmptyString(String s)
    {
        return (s == null) ? "" : s;
    }

    /** The request parameter, or defaultValue when the parameter is absent. */
    public static String safeGetParameter(String name, ServletRequest request, String defaultValue)
    {
        String value = request.getParameter(name);
        return (value == null) ? defaultValue : value;
    }

    /** The request parameter, or "" when it is absent. */
    public static String safeGetParameter(String name, ServletRequest request)
    {
        return safeGetParameter(name, request, "");
    }

    /** The elements' string forms with separator between them. */
    public static String join(String separator, Collection items)
    {
        StringBuffer buffer = new StringBuffer();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            buffer.append(i.next());
            if (i.hasNext()) buffer.append(separator);
        }
        return buffer.toString();
    }

    public static String join(String separator, Object[] items)
    {
        return join(separator, Arrays.asList(items));
    }

    /** The words of s, split on whitespace. */
    public static List split(String s)
    {
        List result = new ArrayList();
        // Trimming first avoids a leading empty word. The length check drops the single "" that
        // splitting an empty string gives. " a  b " gives [a, b].
        String[] words = s.trim().split("\\s+");
        for (int i = 0; i < words.length; i++)
            if (words[i].length() > 0) result.add(words[i]);
        return result;
    }

    /** The fields of s between delimiters; null or "" gives no fields. */
    public static String[] split(char delimiter, String s)
    {
        if (isEmpty(s)) return new String[0];
        List result = new ArrayList();
        int start = 0;
        // Empty fields are kept: "a,,b" gives [a, "", b] and "a," gives [a, ""]. Non-empty text
        // always gives at least one field.
        for (int i = s.indexOf(delimiter); i >= 0; i = s.indexOf(delimiter, start)) {
            result.add(s.substring(start, i));
            start = i + 1;
        }
        result.add(s.substring(start));
        return (String[]) result.toArray(new String[result.size()]);
    }

    /** Replaces every occurrence of target in s; nothing in the arguments is a pattern. */
    public static String replace(String s, String target, String replacement)
    {
        return s.replace(target, replacement);
    }

    public static boolean isSubstringOf(String part, String whole)
    {
        return whole.indexOf(part) >= 0;
    }

    /** Null-safe inequality: two nulls are equal, null and a string differ. */
    public static boolean isDifferent(String a, String b)
    {
        return (a == null) ? b != null : !a.equals(b);
    }

    /** "y", "yes", "t", "true" or "1" in any case; null is false. */
    public static boolean isTrue(String s)
    {
        if (s == null) return false;
        s = s.trim();
        return s.equalsIgnoreCase("y") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("t")
            || s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** Optional minus sign and digits; null and "" are not ints. */
    public static boolean looksLikeInt(String s)
    {
        // Length is unbounded, so a match may still be too large for Integer.parseInt.
        return s != null && s.matches("-?\\d+");
    }

    /** Digits only, and not zero. */
    public static boolean looksLikePositiveInt(String s)
    {
        // Needs one non-zero digit: "007" passes, "0" and "000" fail, and no sign is allowed.
        return s != null && s.matches("\\d*[1-9]\\d*");
    }

    /** Eight digits, or yyyy-mm-dd or yyyy/mm/dd. */
    public static boolean looksLikeDate(String s)
    {
        // The backreference makes both separators the same: "2004-01/02" fails. Digits are not
        // range-checked, so "99999999" passes.
        return s != null && s.matches("\\d{8}|\\d{4}([-/])\\d{2}\\1\\d{2}");
    }

    /** An AGI locus name such as AT1G01010, optionally with a model suffix such as ".1". */
    public static boolean looksLikeAgiName(String s)
    {
        // Case-insensitive. The chromosome is 1 to 5, C or M.
        return s != null && s.matches("(?i)at[1-5cm]g\\d{5}(\\.\\d+)?");
    }

    /** A gene model name such as AT3G11480.1 (the suffix may be left out). */
    public static boolean looksLikeTigrModelName(String s)
    {
        return looksLikeAgiName(s);
    }

    /** The accession's type, the part before the first colon ("gene" for "gene:18"). */
    public static String parseAccessionGetType(String accession)
    {
        int colon = accession.indexOf(':');
        return (colon < 0) ? accession : accession.substring(0, colon);
    }

    /** The accession's key, the part after the first colon ("18" for "gene:18"), or "". */
    public static String parseAccessionGetKey(String accession)
    {
        int colon = accession.indexOf(':');
        return (colon < 0) ? "" : accession.substring(colon + 1);
    }

    /** Escapes s for use inside a single-quoted SQL string. */
    public static String sqlQuote(String s)
    {
        // "it's" becomes "it''s" and a\b becomes a\\b.
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * The SQL condition matching value by method: "contains", "starts" and "ends" give a like
     * pattern, anything else (e.g. "exactly") an equality.
     */
    public static String sqlQualify(String value, String method)
    {
        String v = sqlQuote(value);
        // Only quotes and backslashes are escaped, so % and _ in value act as like wildcards.
        if ("contains".equals(method)) return " like '%" + v + "%'";
        if ("starts".equals(method)) return " like '" + v + "%'";
        if ("ends".equals(method)) return " like '%" + v + "'";
        return " = '" + v + "'";
    }

    /** Puts a backslash before every character that is not a letter, digit or underscore. */
    public static String quotemeta(String s)
    {
        // The replacement is a literal backslash followed by the character: "a.b" gives "a\.b". \W
        // is ASCII-only, so accented letters are escaped too.
        return s.replaceAll("(\\W)", "\\\\$1");
    }

    /** Removes whitespace and other non-printing characters (such as no-break spaces) at both ends. */
    public static String superStrip(String s)
    {
        int start = 0, end = s.length();
        while (start < end && isStrippable(s.charAt(start))) start++;
        while (end > start && isStrippable(s.charAt(end - 1))) end--;
        return s.substring(start, end);
    }

    private static boolean isStrippable(char c)
    {
        // isSpaceChar catches the no-break space, which isWhitespace does not.
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || Character.isISOControl(c);
    }

    /** Removes the characters that are not letters at both ends of s. */
    public static String trimNonLetter(String s)
    {
        int start = 0, end = s.length();
        while (start < end && !Character.isLetter(s.charAt(start))) start++;
        while (end > start && !Character.isLetter(s.charAt(end - 1))) end--;
        return s.substring(start, end);
    }

    /** Number right-aligned in width characters, filled on the left; longer numbers are cut. */
    public static String leftAlignedPaddedString(int number, int width, char fill)
    {
        StringBuffer buffer = new StringBuffer();
        String digits = String.valueOf(number);
        for (int i = digits.length(); i < width; i++) buffer.append(fill);
        buffer.append(digits);
        // (7, 3, '0') gives "007". (12345, 3, '0') gives "123", keeping the leading digits.
        return buffer.substring(0, width);
    }

    /** Each line of text preceded by four spaces per level. */
    public static String indent(String text, int level)
    {
        StringBuffer prefix = new StringBuffer();
        for (int i = 0; i < level; i++) prefix.append("    ");
        // Every line after a "\n" gets the prefix, so a trailing newline leaves a dangling prefix.
        // Level 0 or less adds nothing.
        return prefix + text.replaceAll("\n", "\n" + prefix);
    }

    /** The items as a JavaScript array of double-quoted strings. */
    public static String emitJavascriptArray(List items)
    {
        List quoted = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            String s = String.valueOf(i.next());
            // Backslashes are escaped before quotes, so the backslash added for a quote is not
            // doubled. a"b\c becomes "a\"b\\c". A null item becomes "null".
            quoted.add("\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return "[" + join(",", quoted) + "]";
    }

    /** The url up to its '?', or the whole url. */
    public static String getURIString(String url)
    {
        int q = url.indexOf('?');
        return (q < 0) ? url : url.substring(0, q);
    }

    /** The url after its '?', or "". */
    public static String getQueryString(String url)
    {
        int q = url.indexOf('?');
        return (q < 0) ? "" : url.substring(q + 1);
    }

    /** The query string without the name=value pairs for name. */
    public static String removeQueryParameter(String query, String name)
    {
        List kept = new ArrayList();
        String[] pairs = split('&', query);
        for (int i = 0; i < pairs.length; i++) {
            String pairName = pairs[i].split("=", 2)[0];
            // The name is the text before the first '='; a pair with no '=' is all name. Empty
            // pairs from "&&" are dropped. Removing a from "a=1&b=2&a=3" gives "b=2".
            if (pairs[i].length() > 0 && !pairName.equals(name)) kept.add(pairs[i]);
        }
        return join("&", kept);
    }

    /**
     * The url with an empty value ("name=") appended for each of the parameters that the url's
     * query does not set, so that the request's own values for them are not seen.
     */
    public static String obliterateUnusedParameters(String url, List parameters)
    {
        List present = new ArrayList();
        String[] pairs = split('&', getQueryString(url));
        for (int i = 0; i < pairs.length; i++)
            present.add(pairs[i].split("=", 2)[0]);
        StringBuffer result = new StringBuffer(url);
        for (Iterator i = parameters.iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            if (present.contains(name)) continue;
            // The first addition uses '?' when the url has none, later ones '&'. Adding to present
            // stops a name listed twice from being appended twice. ("/x?a=1", [a, b]) gives
            // "/x?a=1&b=".
            result.append(result.indexOf("?") < 0 ? '?' : '&').append(name).append('=');
            present.add(name);
        }
        return result.toString();
    }

    /** The absolute URL of the web application, e.g. http://host:8080/pub. */
    public static String getBaseContextPath(HttpServletRequest request)
    {
        StringBuffer buffer = new StringBuffer();
        String scheme = request.getScheme();
        int port = request.getServerPort();
        buffer.append(scheme).append("://").append(request.getServerName());
        // The port is left out only for http on 80 and https on 443.
        if (!(scheme.equals("http") && port == 80) && !(scheme.equals("https") && port == 443))
            buffer.append(':').append(port);
        return buffer.append(request.getContextPath()).toString();
    }

    /** The absolute URL of the current request, with its query string. */
    public static String getSelfUrl2(HttpServletRequest request)
    {
        StringBuffer url = request.getRequestURL();
        // getRequestURL has no query string, so it is added back.
        if (request.getQueryString() != null) url.append('?').append(request.getQueryString());
        return url.toString();
    }

    /**
     * Accepts only a relative reference without an authority, such as "/pub/Display?acc=x", or an
     * http/https URL whose host equals serverName ignoring case. "//other.host/x" has no scheme but
     * has an authority, so it is rejected. Unparseable text is rejected too.
     */
    public static boolean isLocalUrl(String url, String serverName) {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null) {
                // A scheme-less reference counts as local only with no authority. With a scheme,
                // only http and https pass, so "mailto:x" is rejected. The port is not compared,
                // so another port on the same host passes.
                return uri.getRawAuthority() == null;
            }
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(serverName);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    public static String getStackTrace(Throwable t)
    {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The MD5 digest of s's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String computeMd5Hex(String s)
    {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
                hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Changing this affects only new hashes; a stored hash carries its own count.
     */
    private static final int PASSWORD_HASH_ITERATIONS = 20000;
    private static final SecureRandom PASSWORD_SALTS = new SecureRandom();

    /**
     * A salted PBKDF2 (HMAC-SHA256) hash of password, "pbkdf2$<iterations>$<salt>$<hash>" with a
     * random 16-byte salt and an 18-byte hash in Base64: 62 characters, as pub_user.passwd keeps.
     */
    public static String computePasswordHash(String password)
    {
        // 16 bytes give 24 Base64 characters, as do the 18 hash bytes. "pbkdf2$20000$" (13) + 24 +
        // "$" + 24 = 62. An iteration count with a different number of digits changes this length.
        byte[] salt = new byte[16];
        PASSWORD_SALTS.nextBytes(salt);
        return "pbkdf2$" + PASSWORD_HASH_ITERATIONS + "$" + Base64.getEncoder().encodeToString(salt) + "$"
            + Base64.getEncoder().encodeToString(pbkdf2(password, salt, PASSWORD_HASH_ITERATIONS));
    }

    /** True when stored is a computePasswordHash hash of password; false for any other string. */
    public static boolean verifyPasswordHash(String password, String stored)
    {
        String[] parts = split('$', stored);
        // split keeps empty fields, so "pbkdf2$$$" has four parts and fails below instead.
        if (parts.length != 4 || !parts[0].equals("pbkdf2")) return false;
        try {
            // A bad count (NumberFormatException), bad Base64, or a non-positive count rejected by
            // PBEKeySpec all throw IllegalArgumentException, which gives false.
            byte[] hash = pbkdf2(password, Base64.getDecoder().decode(parts[2]), Integer.parseInt(parts[1]));
            // Compares in time independent of where the bytes differ; a length mismatch is false.
            return MessageDigest.isEqual(hash, Base64.getDecoder().decode(parts[3]));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] pbkdf2(String password, byte[] salt, int iterations)
    {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 18 * 8)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
