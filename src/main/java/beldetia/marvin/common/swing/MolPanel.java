package beldetia.marvin.common.swing;

import beldetia.marvin.common.UserSettings;

import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Base of the structure panels: their settings.
 */
public class MolPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Texts shared by the dialogs: ok, cancel, restoreDefaults, help. */
    public static final ResourceBundle GRESOURCES = getResourceBundle(MolPanel.class.getName());

    private transient UserSettings userSettings;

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
}
