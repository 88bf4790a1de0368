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
     * Sets and saves a setting. The file is read again first, so that settings saved meanwhile
     * by another settings object are kept.
     */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
        Properties saved = new Properties();
        try {
            if (file.isFile()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    saved.load(in);
                }
            }
            saved.setProperty(key, value);
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                saved.store(out, "Sketch settings");
            }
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

    public double getStickThickness() {
        return Double.parseDouble(getProperty("stickThickness"));
    }

    public double getBallRadius() {
        return Double.parseDouble(getProperty("ballRadius"));
    }

    /**
     * Depth cueing of 3D structures, 0 (none) to 100.
     */
    public int getFogFactor() {
        return Integer.parseInt(getProperty("fogFactor"));
    }

    public boolean isDisplayLonePairsAsLine() {
        return isSet("lonePairsAsLine");
    }

    public boolean isDisplayChargeWithCircle() {
        return isSet("chargeWithCircle");
    }

    /**
     * "mdl": the narrow end of a down wedge is at the stereo center; "daylight": the wide end.
     */
    public String getDownWedge() {
        return getProperty("downWedge");
    }

    /**
     * The stored AnyBondStyle of the sketcher.
     */
    public String getSketchAnyBond() {
        return getProperty("sketchAnyBond");
    }

    /**
     * The stored AnyBondStyle of the viewer.
     */
    public String getViewAnyBond() {
        return getProperty("viewAnyBond");
    }

    /**
     * "arrow" or "solid".
     */
    public String getCoordinateBondStyle() {
        return getProperty("coordinateBondStyle");
    }

    /**
     * "hashed" or "solid".
     */
    public String getCoordinateBondStyleAtMulticenter() {
        return getProperty("coordinateBondStyleAtMulticenter");
    }

    public boolean isValenceErrorVisible() {
        return isSet("valenceErrorVisible");
    }

    public boolean isValenceErrorVisibleInView() {
        return isSet("valenceErrorVisibleInView");
    }

    public boolean isLonePairAutoCalc() {
        return isSet("lonePairsAutoCalc");
    }

    public boolean isvalidateSgroupsAtCreation() {
        return isSet("validateSgroupsAtCreation");
    }

    public void setvalidateSgroupsAtCreation(boolean b) {
        setProperty("validateSgroupsAtCreation", String.valueOf(b));
    }

    public boolean getSaveGUIPropertiesInMRV() {
        return isSet("saveGUIProperties");
    }

    public boolean getSaveLoadZoomFactorToMRV() {
        return isSet("saveLoadZoomFactorToMRV");
    }

    public void setSaveLoadZoomFactorToMRV(boolean b) {
        setProperty("saveLoadZoomFactorToMRV", String.valueOf(b));
    }

    public boolean isZoomToScaffoldOnLoad() {
        return isSet("zoomToScaffoldOnLoad");
    }

    public void setZoomToScaffoldOnLoad(boolean b) {
        setProperty("zoomToScaffoldOnLoad", String.valueOf(b));
    }

    /**
     * Where file dialogs open: "saveStartupLocation", "saveLastLocation" or
     * "saveCustomLocation" (the working directory).
     */
    public String getLoadSaveLocation() {
        return getProperty("loadSaveLocation");
    }

    public void setLoadSaveLocation(String s) {
        setProperty("loadSaveLocation", s);
    }

    /**
     * The custom folder of the file dialogs, or null when none is stored.
     */
    public File getLoadWorkingDir() {
        String s = getProperty("loadWorkingDir");
        return s == null || s.isEmpty() ? null : new File(s);
    }

    /**
     * Stores the custom folder of the file dialogs; "" for none.
     */
    public void setLoadWorkingDir(String path) {
        setProperty("loadWorkingDir", path);
    }

    public int getSketchRecentFileListSize() {
        return Integer.parseInt(getProperty("sketchRecentFileListSize"));
    }

    public void setSketchRecentFileListSize(int n) {
        setProperty("sketchRecentFileListSize", String.valueOf(n));
    }

    public int getViewRecentFileListSize() {
        return Integer.parseInt(getProperty("viewRecentFileListSize"));
    }

    public void setViewRecentFileListSize(int n) {
        setProperty("viewRecentFileListSize", String.valueOf(n));
    }

    public String getImageImportServiceURL() {
        return getProperty("imageImportServiceURL");
    }

    public void setImageImportServiceURL(String url) {
        setProperty("imageImportServiceURL", url);
    }

    public String getNameIOServiceURL() {
        return getProperty("nameIOServiceURL");
    }

    public void setNameIOServiceURL(String url) {
        setProperty("nameIOServiceURL", url);
    }

    private boolean isSet(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }
}
