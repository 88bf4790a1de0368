/*
 * Draws a dark red label just above the mouse pointer showing its graphical coordinates, meaning
 * the pointer position after the painter's transformations.
 */
package beldetia.marvin.sketch.util.debug.modules.pointer;

import beldetia.marvin.sketch.util.debug.NumberFormatters;
import beldetia.struc.DPoint3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

/**
 * Draw a label to the pointer, where Marvin Sketch's graphical coordinates of the pointer are shown.
 * 
 */
public class GraphicalMousePointerLocation extends AbstractMousePointerLocation {

    @Override
    public List<String> getDebugPropertyNames() {
        return Arrays.asList("MarvinSketch.GraphicalDebug.GraphicalMousePointerLocation", 
                "MarvinSketch.GraphicalDebug.GraphicalAtomLocation");
    }
    
    @Override
    protected void paintDebugImpl(Graphics2D g) {
        DPoint3 p = editor.getPointerPos();
        // p itself is transformed rather than a new point, so both the label position and its text
        // use the transformed coordinates.
        editor.getPainter().getTransformations().transform(p);
        
        String debugStr = NumberFormatters.getGraphicalCoordinateFormatter().format(p.x) + "; " + 
                          NumberFormatters.getGraphicalCoordinateFormatter().format(p.y);
        // The label is shifted 5 units upward, matching the atom-location labels.
        drawDebugPrint(g, p.x + 0, p.y + -5, debugStr, new Color(128, 0, 0), true);
    }
}
