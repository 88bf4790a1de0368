/*
 * Singleton that derives license-based and hardware-based identity values for usage data. When the
 * enum is initialized, it picks one license from those available for "Marvin Beans" and keeps it.
 * The license term and licensee are read from that choice, with "UNKNOWN" when none qualifies.
 * Hardware, user and session ids are SHA-256 hex digests of strings built from baseboard details,
 * the license key or licensee, and a panel hash.
 */
package beldetia.marvin.collecting;

import beldetia.license.License;
import beldetia.license.LicenseManagerPropertiesReader;
import beldetia.license.LicenseProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

import org.apache.commons.codec.binary.Hex;

import oshi.SystemInfo;
import oshi.hardware.Baseboard;
import oshi.hardware.HardwareAbstractionLayer;

public enum User {

    INFO;

    private static final String UNKNOWN = "UNKNOWN";

    private final Optional<License> mostPermissiveValidLicense = Optional.ofNullable(getMostPermissiveValidLicense());

    private License getMostPermissiveValidLicense() {
        License bestLicense = null;
        for (License license : LicenseProvider.getAvailableLicenses("Marvin Beans")) {
            // A license is skipped only when it is neither valid nor about to expire, so an
            // invalid license that is about to expire still counts.
            if ((!license.isValid()) && !license.isAboutToExpire()) {
                continue;
            }
            if (isMorePermissiveThan(license, bestLicense)) {
                bestLicense = license;
            }
        }
        return bestLicense;
    }

    private boolean isMorePermissiveThan(License query, License relativeTo) {
        // The first candidate always beats null. After that, a license replaces the current best
        // only when it is commercial or developer and the current one is not. Among equal
        // licenses, the earliest in the list is kept.
        return (relativeTo == null) || (isCommercialOrDeveloper(query) && !isCommercialOrDeveloper(relativeTo));
    }

    private boolean isCommercialOrDeveloper(License license) {
        if (license == null) {
            return false;
        }
        String term = license.getLicenseTerm();
        return term.equals("Annual")
                || term.equals("Perpetual")
                || term.equals("VAR Developer License")
                || term.equals("CXN Developer License");
    }

    public boolean hasLicenseKey() {
        return getLicenseKey().isPresent();
    }

    /**
     * UNKNOWN counts as free, so a user with no qualifying license is treated as a free user.
     */
    public boolean isFreeUser() {
        String term = getLicenseTerm();
        return term.equals("Academic")
                || term.equals("Academic Research")
                || term.equals("Academic Teaching")
                || term.equals("Evaluation")
                || term.equals(UNKNOWN);
    }

    public boolean isAcademicTeaching() {
        return getLicenseTerm().equals("Academic Teaching");
    }

    public String getLicenseTerm() {
        return mostPermissiveValidLicense.map(License::getLicenseTerm).orElse(UNKNOWN);
    }

    private String getLicensee() {
        return mostPermissiveValidLicense.map(License::getLicensee).orElse(UNKNOWN);
    }

    public Optional<String> getLicenseKey() {
        return Optional.ofNullable(LicenseManagerPropertiesReader.getDefault().getLicenseKey());
    }

    public String getHardwareID() {
        return hash(getHardwareString());
    }

    public String getUserID() {
        return hash(getUserString());
    }

    public String getSessionID(int panelHash) {
        StringBuilder sb = new StringBuilder();
        // Panel hash, user string and hardware string are concatenated in that order, so each
        // panel on the same machine and license gets its own session id.
        sb.append(panelHash).append(getUserString()).append(getHardwareString());
        return hash(sb.toString());
    }

    private String getHardwareString() {
        // A new SystemInfo is queried on every call. The four baseboard fields are joined with no
        // separator.
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();
        Baseboard baseboard = hal.getComputerSystem().getBaseboard();
        return baseboard.getManufacturer() + baseboard.getModel() + baseboard.getVersion() + baseboard.getSerialNumber();
    }

    private String getUserString() {
        // The license key from the license manager properties takes precedence. The licensee of
        // the chosen license is used only when no key is set.
        return getLicenseKey().orElse(getLicensee());
    }

    private String hash(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Hex.encodeHexString(digest.digest(str.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the id falls back to the string's hash code in hex, which
            // is a shorter and different format.
            return Integer.toHexString(str.hashCode());
        }
    }
}
