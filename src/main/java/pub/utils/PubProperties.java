/*
 * Settings come from pub.properties on the class path, loaded on the first lookup and kept in a
 * static Properties that every later getter reads. Each named getter returns one key's value as a
 * string, or null when the key is missing. getConfigurationFile reads a class-path resource as
 * UTF-8 text on every call and does not cache it.
 */
package pub.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * The application's settings, read once from pub.properties on the class path. Paths in it are
 * taken relative to the working directory (the project's root).
 */
public class PubProperties
{
    /**
     * Stays null until a load succeeds, so a failed load is tried again on the next lookup.
     */
    private static Properties properties;

    /**
     * Synchronized so that threads making the first lookup together load the file only once and
     * all see the same instance.
     */
    private static synchronized Properties getProperties()
    {
        if (properties == null) {
            Properties p = new Properties();
            InputStream in = PubProperties.class.getClassLoader().getResourceAsStream("pub.properties");
            if (in == null) throw new RuntimeException("pub.properties is not on the class path");
            try {
                // The inner finally closes the stream even when load throws, and the outer catch
                // turns an IOException from either call into an unchecked error.
                try { p.load(in); } finally { in.close(); }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Assigned only after a complete load, so a partly filled Properties is never cached.
            properties = p;
        }
        return properties;
    }

    public static String getProperty(String name)
    {
        return getProperties().getProperty(name);
    }

    public static boolean isTestEnvironment()
    {
        // Only "true", in any letter case, counts; a missing setting or a value such as "yes"
        // gives false.
        return "true".equalsIgnoreCase(getProperty("test_environment"));
    }

    public static String getDatabaseDriver()
    {
        return getProperty("database_driver");
    }

    public static String getDatabaseSupportSchemaFileName()
    {
        return getProperty("database_support_schema");
    }

    public static String getDatabaseSupportSchemaClearallFileName()
    {
        return getProperty("database_support_schema_clearall");
    }

    public static String getTestDataDirectory()
    {
        return getProperty("test_data_directory");
    }

    public static String getPdfDocumentDirectory()
    {
        return getProperty("pdf_document_directory");
    }

    public static String getLuceneIndexDirectory()
    {
        return getProperty("lucene_index_directory");
    }

    /**
     * The contents of a configuration file on the class path, such as
     * "pub/config/RequestHandlers.conf"; null when there is no such file.
     */
    public static String getConfigurationFile(String name)
    {
        InputStream in = PubProperties.class.getClassLoader().getResourceAsStream(name);
        if (in == null) return null;
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer contents = new StringBuffer();
            char[] buf = new char[4096];
            // The loop stops when read returns -1 at the end of the stream and appends only the n
            // characters filled each time.
            for (int n; (n = reader.read(buf)) > 0; ) contents.append(buf, 0, n);
            reader.close();
            return contents.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
