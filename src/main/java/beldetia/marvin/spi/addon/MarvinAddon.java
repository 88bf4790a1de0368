package beldetia.marvin.spi.addon;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.DelegatingAction;

import java.util.Map;

import javax.swing.JPanel;

/**
 * An addon registered as a service; it may add a panel to the Addons tab of the Preferences
 * dialog.
 */
public interface MarvinAddon {

    /**
     * The addon's settings panel, or null for none.
     *
     * @param panel the panel whose preferences are edited
     * @param uiActions the dialog's actions by their ConfigurationPanel keys
     */
    JPanel createPreferencesAddonPanel(MolPanel panel, Map<Integer, DelegatingAction> uiActions);
}
