package beldetia.marvin.spi.ui;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.swing.DelegatingAction;

import java.util.Map;

import javax.swing.JComponent;

/**
 * A tab of the Preferences dialog, registered as a service.
 */
public interface ConfigurationPanel {

    /** Key of the dialog's OK action. */
    int ACTION_ID_OK = 0;
    /** Key of the dialog's Cancel action. */
    int ACTION_ID_CANCEL = 1;
    /** Key of the dialog's Restore Defaults action. */
    int ACTION_ID_RESTOREDEFAULTS = 2;
    /** Key of the dialog's Help action. */
    int ACTION_ID_HELP = 3;

    /**
     * Creates the tab's component.
     *
     * @param settings the user settings
     * @param uiActions the dialog's actions by their keys
     */
    JComponent createAndInitializeComponent(UserSettings settings, Map<Integer, DelegatingAction> uiActions);

    /**
     * Where the tab goes among the tabs.
     */
    int getOrder();

    /**
     * The title of the tab.
     */
    String getVisibleName();
}
