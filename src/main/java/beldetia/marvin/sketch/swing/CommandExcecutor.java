package beldetia.marvin.sketch.swing;

import beldetia.marvin.sketch.command.RunnableSketchCommand;

/**
 * Runs commands on an editor.
 */
public interface CommandExcecutor {

    /**
     * Runs the command on the editor and shows the result.
     */
    void execute(RunnableSketchCommand command);
}
