package beldetia.marvin.uif.action;

import javax.swing.Action;

/**
 * Gives an action to a popup menu when it fits the context the popup is opened on.
 */
public interface PopupActionProvider {

    /**
     * The action for this context, or null to leave it out.
     */
    Action createLocalInstance(Context context);
}
