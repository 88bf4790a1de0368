/*
 * Popup action that opens the MAnalisysBox edit dialog, owned by the panel's top-level window. It
 * offers itself only when the popup context holds an MAnalisysBox, and it always reports itself
 * enabled.
 */
package beldetia.marvin.sketch.swing.actions.structure;

import beldetia.marvin.sketch.command.ShowEditAnalisysBoxDialogCommand;
import beldetia.marvin.sketch.swing.actions.AbstractSketchAction;
import beldetia.marvin.uif.action.Context;
import beldetia.marvin.uif.action.PopupActionProvider;
import beldetia.struc.graphics.MAnalisysBox;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditAnalisysBoxAction extends AbstractSketchAction implements PopupActionProvider {

    private static final long serialVersionUID = 1L;

    @Override
    public void actionPerformed(ActionEvent e) {
        // The panel both runs this command and is handed to the dialog as the CommandExcecutor
        // that its Ok action will use later.
        this.getPanel().execute(new ShowEditAnalisysBoxDialogCommand(getPanel(), SwingUtilities.getWindowAncestor(getPanel())));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Action createLocalInstance(Context context) {
        // Returns this same instance rather than a new one whenever an MAnalisysBox is present,
        // and null otherwise.
        return context.lookup(MAnalisysBox.class) == null ? null : this;
    }

}
