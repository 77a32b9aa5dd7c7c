package pub.utils;

import org.apache.log4j.spi.LoggerFactory;

/**
 * Hands out the application's loggers. log4j.properties names this class as log4j's
 * loggerFactory, so that loggers which the configuration creates are pub.utils.Logger too.
 */
public class LogFactory implements LoggerFactory
{
    private static final LogFactory factory = new LogFactory();

    public static Logger getLogger(Class c)
    {
        // log4j uses factory only when it makes a logger for a new name. The cast holds only if no
        // logger of that name was made otherwise.
        return (Logger)org.apache.log4j.Logger.getLogger(c.getName(), factory);
    }

    public org.apache.log4j.Logger makeNewLoggerInstance(String name)
    {
        return new Logger(name);
    }
}
