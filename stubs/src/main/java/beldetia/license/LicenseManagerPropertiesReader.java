/*
 * Stand-in for the licence library (outside code, not available here). It knows no licence key.
 */
package beldetia.license;

/**
 * Reads the licence manager's settings.
 */
public final class LicenseManagerPropertiesReader {

    private static final LicenseManagerPropertiesReader DEFAULT = new LicenseManagerPropertiesReader();

    private LicenseManagerPropertiesReader() {
    }

    public static LicenseManagerPropertiesReader getDefault() {
        return DEFAULT;
    }

    /**
     * No key is configured: null.
     */
    public String getLicenseKey() {
        return null;
    }
}
