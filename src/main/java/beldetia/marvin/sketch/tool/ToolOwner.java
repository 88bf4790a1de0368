package beldetia.marvin.sketch.tool;

import beldetia.marvin.sketch.SketchMode;

/**
 * What owns the drawing tools: it knows which tool is the current one.
 */
public interface ToolOwner {

    /**
     * The current tool.
     */
    SketchMode getTool();
}
