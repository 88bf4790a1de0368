package beldetia.common.util;

/**
 * Describes the environment the program runs in.
 */
public final class BasicEnvironment {

    private BasicEnvironment() {
    }

    /**
     * Java's version and vendor.
     */
    public static String getJavaInfo() {
        return System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }

    /**
     * The operating system's name, version and architecture.
     */
    public static String getOperatingSystemInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";
    }
}
