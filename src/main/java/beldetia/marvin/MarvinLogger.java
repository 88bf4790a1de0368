package beldetia.marvin;

import java.util.logging.Logger;

/**
 * Marvin logger, to be used with the Java {@link Logger} class. 
 */
@Deprecated
public class MarvinLogger extends Logger {

    /**
     * Constructs a Marvin logger.
     * 
     * @param name the name of the logger
     * @param resourceBundleName name of the resource bundle to localize messages
     */
    protected MarvinLogger(String name, String resourceBundleName) {
        super(name, resourceBundleName);
    }

    /**
     * Returns the Logger instance for Marvin.
     */
    public static Logger getMarvinLogger() {
        // Returns whatever logger is registered under this class name; Logger.getLogger creates a
        // plain Logger when none exists, not a MarvinLogger.
        return Logger.getLogger(MarvinLogger.class.getName());
    }
}
