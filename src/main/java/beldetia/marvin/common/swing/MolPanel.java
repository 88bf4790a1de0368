package beldetia.marvin.common.swing;

import beldetia.marvin.common.UserSettings;

import javax.swing.JPanel;

/**
 * Base of the structure panels: their settings.
 */
public class MolPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private transient UserSettings userSettings;

    public UserSettings getUserSettings() {
        if (userSettings == null) {
            userSettings = new UserSettings();
        }
        return userSettings;
    }
}
