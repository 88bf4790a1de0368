package beldetia.marvin.common.swing;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.common.swing.modules.JavaHelp;
import beldetia.marvin.paint.constants.AnyBondStyle;
import beldetia.marvin.spi.addon.MarvinAddon;
import beldetia.spi.MarvinServiceLoader;

import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the structure panels: their settings and help. The setters of the settings store
 * them in the user settings and apply them through {@link #applySettings()}.
 */
public class MolPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Texts shared by the dialogs: ok, cancel, restoreDefaults, help. */
    public static final ResourceBundle GRESOURCES = getResourceBundle(MolPanel.class.getName());

    private transient UserSettings userSettings;
    private transient JavaHelp javaHelp;

    /**
     * The resource bundle of a class, by its name.
     *
     * @throws java.util.MissingResourceException when there is none
     */
    public static ResourceBundle getResourceBundle(String className) {
        return ResourceBundle.getBundle(className);
    }

    public UserSettings getUserSettings() {
        if (userSettings == null) {
            userSettings = new UserSettings();
        }
        return userSettings;
    }

    /**
     * Makes the panel follow the user settings; the panels that paint or edit structures
     * override it.
     */
    protected void applySettings() {
    }

    /**
     * The start of the keys of the settings that the sketcher and the viewer keep apart.
     */
    protected String getSettingsPrefix() {
        return "sketch";
    }

    private void set(String key, Object value) {
        getUserSettings().setProperty(key, String.valueOf(value));
        applySettings();
    }

    /**
     * Carbon labels: "on", "off" or "inChain" (see MolPainterCommon).
     */
    public String getCarbonVisibility() {
        return getUserSettings().getProperty(getSettingsPrefix() + "CarbonVisibility");
    }

    public void setCarbonVisibility(String s) {
        set(getSettingsPrefix() + "CarbonVisibility", s);
    }

    /**
     * Ligand order labels: "on", "off" or "showOnlyWithDefinition".
     */
    public String getLigandOrderVisibility() {
        return getUserSettings().getProperty(getSettingsPrefix() + "LigandOrderVisibility");
    }

    public void setLigandOrderVisibility(String s) {
        set(getSettingsPrefix() + "LigandOrderVisibility", s);
    }

    /**
     * The stored any bond style of this panel; AUTO when the stored value is no style.
     */
    public AnyBondStyle getDefaultAnyBond() {
        String s = getUserSettings().getProperty(getSettingsPrefix() + "AnyBond");
        for (int i = 0; i < AnyBondStyle.getValueCount(); i++) {
            if (AnyBondStyle.getFromFlag(i).toString().equals(s)) {
                return AnyBondStyle.getFromFlag(i);
            }
        }
        return AnyBondStyle.AUTO;
    }

    /**
     * Draws any bonds in the given style, where the panel draws structures.
     */
    public void setAnyBond(AnyBondStyle style) {
    }

    public void setSketchAnyBond(String s) {
        set("sketchAnyBond", s);
    }

    public void setViewAnyBond(String s) {
        set("viewAnyBond", s);
    }

    public void setStickThickness(double d) {
        set("stickThickness", d);
    }

    public void setBallRadius(double d) {
        set("ballRadius", d);
    }

    public void setFogFactor(int f) {
        set("fogFactor", f);
    }

    public void setBondDraggedAlong(boolean b) {
        set("bondDraggedAlong", b);
    }

    public void setDisplayLonePairsAsLine(boolean b) {
        set("lonePairsAsLine", b);
    }

    public void setDisplayChargeWithCircle(boolean b) {
        set("chargeWithCircle", b);
    }

    public void setDownWedge(String s) {
        set("downWedge", s);
    }

    public void setCoordinateBondStyle(String s) {
        set("coordinateBondStyle", s);
    }

    public void setCoordinateBondStyleAtMulticenter(String s) {
        set("coordinateBondStyleAtMulticenter", s);
    }

    public void setValenceErrorVisible(boolean b) {
        set("valenceErrorVisible", b);
    }

    public void setValenceErrorVisibleInView(boolean b) {
        set("valenceErrorVisibleInView", b);
    }

    public void setLonePairsAutoCalc(boolean b) {
        set("lonePairsAutoCalc", b);
    }

    public void setSaveGlobalGUIProperties(boolean b) {
        set("saveGUIProperties", b);
    }

    /**
     * The addons registered as services.
     */
    public Collection<MarvinAddon> getRegisteredAddons() {
        return MarvinServiceLoader.loadService(MarvinAddon.class);
    }

    public boolean isParentWindowDialog() {
        return SwingUtilities.getWindowAncestor(this) instanceof Dialog;
    }

    public Dialog getParentDialog() {
        return (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, this);
    }

    public Frame getParentFrame() {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }

    /**
     * The help set on the class path (or under the system property helpDocBase).
     */
    public String getHelpSetLocation() {
        return "help/sketch.hs";
    }

    /**
     * The page a browser shows when the help set cannot be loaded.
     */
    public URL getHelpURL() {
        return MolPanel.class.getResource("/help/sketch.html");
    }

    /**
     * The help of this panel, loaded at the first call; from then on F1 on the panel shows it.
     */
    public JavaHelp getJavaHelp() {
        if (javaHelp == null) {
            javaHelp = new JavaHelp();
            javaHelp.setMolPanel(this);
            javaHelp.doJavaHelp();
        }
        return javaHelp;
    }

    /**
     * Makes the button show the help page of the ID.
     */
    public void enableHelpOnButton(JButton button, String helpID) {
        getJavaHelp().enableHelpOnButton(button, helpID);
    }

    /**
     * Shows a page of the help set, by its path on the class path.
     */
    public void showPage(String page) {
        JavaHelp help = getJavaHelp();
        help.setDisplayed(true);
        if (help.getHelpBroker() != null) {
            help.getHelpBroker().setCurrentURL(MolPanel.class.getResource("/" + page));
        }
    }
}
