package pub.utils;

/**
 * The application's logger: a log4j Logger, made by LogFactory.
 */
public class Logger extends org.apache.log4j.Logger
{
    /**
     * Protected, so loggers come from LogFactory. The name is the class name there.
     */
    protected Logger(String name)
    {
        super(name);
    }
}
