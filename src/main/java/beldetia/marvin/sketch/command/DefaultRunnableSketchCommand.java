package beldetia.marvin.sketch.command;

import beldetia.marvin.sketch.EditorContext;
import beldetia.marvin.sketch.MolEditor;

/**
 * Base of the commands that change the document and are kept in the undo history.
 */
public abstract class DefaultRunnableSketchCommand implements RunnableSketchCommand {

    /** Whether the command changes the structure itself. */
    protected boolean isChemicalChange = true;

    /**
     * Records the changed document as an undo step of the editor.
     */
    protected void doHistorize(EditorContext context) {
        if (context instanceof MolEditor) {
            ((MolEditor) context).historize(true);
        }
    }
}
