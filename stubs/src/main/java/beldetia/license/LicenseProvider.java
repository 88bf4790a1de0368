/*
 * Stand-in for the licence library (outside code, not available here). It knows no licences and
 * always refuses: no product has an available licence.
 */
package beldetia.license;

import java.util.Collections;

/**
 * The licences available for a product.
 */
public final class LicenseProvider {

    private LicenseProvider() {
    }

    /**
     * No licence, for any product.
     */
    public static Iterable<License> getAvailableLicenses(String product) {
        return Collections.emptyList();
    }
}
