package beldetia.marvin.sketch.command;

import beldetia.marvin.sketch.EditorContext;

/**
 * This class represents an undoable command object.
 */
public interface SketchCommand {

    /**
     * Executes this command on the given editor context.
     */
    public void excecute(EditorContext context);

    /**
     * to enable undo
     * 
     * @return whether this command is kept in the undo history
     */
    public boolean isHistoryNeeded();

    /**
     * for notifying
     * 
     * @return whether this command should be seen as a change of the document
     */
    public boolean isChemicalChange();

}
