/*
 * Holds one session's metadata properties and its actions in the order they were added. The
 * constructor fills all nine properties once. The values come from User.INFO identities, the
 * default time zone, version info and environment details, so they reflect the moment the session
 * was created. SessionSerializer reads the properties and actions back out through the getters.
 */
package beldetia.marvin.collecting.data;

import beldetia.common.util.BasicEnvironment;
import beldetia.marvin.collecting.User;

import com.beldetia.version.VersionInfo;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class SessionData {

    public static final String SESSION_ID = "sessionID";
    public static final String TIME_ZONE = "timeZone";
    public static final String VERSION = "version";
    public static final String REGION = "region";
    public static final String LICENSE_TERM = "licenseTerm";
    public static final String JAVA_INFO = "javaInfo";
    public static final String OS_INFO = "osInfo";
    public static final String HARDWARE_ID = "hardwareID";
    public static final String USER_ID = "userID";

    private final Properties properties = new Properties();
    private final List<ActionData> actions;

    public SessionData(int panelHash) {
        properties.put(SESSION_ID, User.INFO.getSessionID(panelHash));
        properties.put(HARDWARE_ID, User.INFO.getHardwareID());
        properties.put(USER_ID, User.INFO.getUserID());
        properties.put(LICENSE_TERM, User.INFO.getLicenseTerm());
        // The short US-English zone name is followed by the current offset in parentheses.
        properties.put(TIME_ZONE, getTimeZoneID() + "(" + getTimeZoneOffset() + ")");
        properties.put(REGION, getRegion());
        properties.put(VERSION, VersionInfo.getVersion());
        properties.put(JAVA_INFO, BasicEnvironment.getJavaInfo());
        properties.put(OS_INFO, BasicEnvironment.getOperatingSystemInfo());
        actions = new ArrayList<>();
    }

    public void add(ActionData action) {
        actions.add(action);
    }

    public List<ActionData> getData() {
        // Callers get read-only views, but the underlying list still grows as add is called.
        return Collections.unmodifiableList(actions);
    }

    public Map<Object, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    private String getRegion() {
        // The region is the default zone's id itself, such as Europe/Berlin.
        return ZoneId.systemDefault().getId();
    }

    private String getTimeZoneOffset() {
        // The offset is taken at the current instant, so daylight saving time changes it. UTC's
        // offset id "Z" is rewritten as "+00:00" to match the other offsets' form.
        return LocalDateTime.now().atZone(ZoneId.systemDefault()).getOffset().getId().replaceAll("Z", "+00:00");
    }

    private String getTimeZoneID() {
        return ZoneId.systemDefault().getDisplayName(TextStyle.SHORT, Locale.US);
    }

}
