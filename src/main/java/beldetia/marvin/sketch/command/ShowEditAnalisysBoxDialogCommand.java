/*
 * Command that opens the MAnalisysBox edit dialog for the current editor context. It passes along
 * the executor that the dialog's Ok action later uses to apply changes, and the window that owns
 * the dialog.
 */
package beldetia.marvin.sketch.command;

import beldetia.marvin.sketch.EditorContext;
import beldetia.marvin.sketch.swing.CommandExcecutor;
import beldetia.marvin.sketch.swing.modules.analisysbox.EditAnalisysBoxUI;

import java.awt.Window;

public class ShowEditAnalisysBoxDialogCommand implements RunnableSketchCommand {
    
    CommandExcecutor excecutor;

    Window window;
    public ShowEditAnalisysBoxDialogCommand(CommandExcecutor executor, Window window) {
        excecutor = executor;
        this.window = window;
    }
    
    @Override
    public void execute(EditorContext context) {
        // A new UI object is made for each execution, so each dialog gets its own dialog field,
        // rows and actions.
        EditAnalisysBoxUI ui = new EditAnalisysBoxUI();
        ui.showDialog(context, excecutor, window);
    }

}
