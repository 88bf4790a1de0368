package beldetia.marvin.sketch.command;

import beldetia.marvin.sketch.EditorContext;

/**
 * A command that a {@link beldetia.marvin.sketch.swing.CommandExcecutor} runs on the editor.
 */
public interface RunnableSketchCommand {

    /**
     * Runs the command on the given editor context.
     */
    void execute(EditorContext context);
}
