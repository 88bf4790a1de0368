package beldetia.marvin.common;

import beldetia.util.DotfileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The user's settings: a properties file in the dot directory over the defaults shipped as
 * the resource UserSettings.properties. Each change is saved at once.
 */
public class UserSettings {

    private static final String FILE_NAME = "sketch.properties";

    private final Properties defaults = new Properties();
    private final Properties properties;
    private final File file;

    /**
     * The settings of the user's dot directory.
     */
    public UserSettings() {
        this(new File(DotfileUtil.getDotDir(), FILE_NAME));
    }

    public UserSettings(File file) {
        this.file = file;
        try (InputStream in = UserSettings.class.getResourceAsStream("UserSettings.properties")) {
            defaults.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        properties = new Properties(defaults);
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets and saves a setting.
     */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            properties.store(out, "Sketch settings");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The shipped default of a setting.
     */
    public String getDefaultProperty(String key) {
        return defaults.getProperty(key);
    }

    /**
     * Whether the bond tool's bond follows the pointer.
     */
    public boolean isBondDraggedAlong() {
        return Boolean.parseBoolean(getProperty("bondDraggedAlong"));
    }

    /**
     * "withAtom": deleting a bond deletes an end atom left alone; "withoutAtom": it does not.
     */
    public String getTerminalBondDeletionStyle() {
        return getProperty("terminalBondDeletionStyle");
    }

    public void setTerminalBondDeletionStyle(String s) {
        setProperty("terminalBondDeletionStyle", s);
    }

    public boolean isExperimentalFeaturesAreAllowed() {
        return Boolean.parseBoolean(getProperty("experimentalFeaturesAreAllowed"));
    }
}
