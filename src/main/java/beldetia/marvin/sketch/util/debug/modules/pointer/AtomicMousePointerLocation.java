/*
 * Draws a dark red label just above the mouse pointer showing the pointer's internal (atomic)
 * coordinates.
 */
package beldetia.marvin.sketch.util.debug.modules.pointer;

import beldetia.marvin.sketch.util.debug.NumberFormatters;
import beldetia.struc.DPoint3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

/**
 * Draw a label to the pointer, where internal (atomic) coordinates of the pointer are shown.
 * 
 */
public class AtomicMousePointerLocation extends AbstractMousePointerLocation {

    @Override
    public List<String> getDebugPropertyNames() {
        return Arrays.asList("MarvinSketch.GraphicalDebug.AtomicMousePointerLocation", 
                "MarvinSketch.GraphicalDebug.AtomicAtomLocation");
    }
    
    @Override
    protected void paintDebugImpl(Graphics2D g) {
        DPoint3 p = editor.getPointerPos();
        // Only this new point is moved to screen space for placement, so p keeps the atomic values
        // that the label formats.
        DPoint3 graphicalPosition = new DPoint3(p);
        editor.getPainter().getTransformations().transform(graphicalPosition);
        
        String debugStr = NumberFormatters.getAtomicCoordinateFormatter().format(p.x) + "; " + 
                          NumberFormatters.getAtomicCoordinateFormatter().format(p.y);
        // The label sits 5 units above the pointer, the same offset the atom-location labels use.
        drawDebugPrint(g, graphicalPosition.x + 0, graphicalPosition.y + -5, debugStr, new Color(128, 0, 0), true);
    }
}
