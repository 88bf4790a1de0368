/*
 * Paints a light gray grid over the canvas with a line every atomicUnit (2) atomic units. Each
 * vertical line is labelled at the top with its atomic x, and each horizontal line is labelled at
 * the left edge with its atomic y. Lines start at the screen position of the atomic origin and
 * step outward in both directions, so the grid stays aligned to the origin.
 */
package beldetia.marvin.sketch.util.debug.modules.coordinatesystem;

import beldetia.marvin.sketch.swing.SketchCanvas;
import beldetia.marvin.sketch.util.debug.AbstractDebugInformationPainter;
import beldetia.marvin.sketch.util.debug.NumberFormatters;
import beldetia.struc.DPoint3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

/**
 * Draw coordinate axes to the editor based on the current scaling setting. 
 * 
 */
public class AtomicCoordinateSystem extends AbstractDebugInformationPainter {
    
    /**
     * This sets the size of the grid in atomic units for every grid box. 
     */
    private final int atomicUnit = 2;
    
    @Override
    protected void paintDebugImpl(Graphics2D g) {
        // Gives the grid spacing in pixels. For example, a scale of 20 gives 2 * 20 = 40, so lines
        // fall at origo.x, origo.x + 40, origo.x + 80 and so on.
        double unit = atomicUnit * editor.getPainter().getScale();
        int width = ((SketchCanvas)editor.getCanvas()).getWidth();
        int height = ((SketchCanvas)editor.getCanvas()).getHeight();
        g.setColor(Color.lightGray);
        DPoint3 origo = new DPoint3();
        DPoint3 topleft = editor.getPainter().calcMolP(0, 0);
        // origo starts at atomic (0, 0) and is turned into its screen position. topleft is what
        // calcMolP returns for pixel (0, 0), and it bounds the two backward loops.
        editor.getPainter().getTransformations().transform(origo);
        
        for (int i = (int)origo.x ; i < width ; i += unit) {
            g.drawLine(i, 0, i, height);
            DPoint3 p = editor.getPainter().calcMolP(i, 0);
            // The label baseline sits one font height down so the text shows below the top edge, 2
            // pixels right of its line.
            g.drawString(NumberFormatters.getAtomicCoordinateFormatter().format(p.x), i + 2, g.getFontMetrics().getHeight());
        }
        // Walks left from the origin, so the origin column is drawn a second time here.
        for (int i = (int)origo.x ; i > topleft.x ; i -= unit) {
            g.drawLine(i, 0, i, height);
            DPoint3 p = editor.getPainter().calcMolP(i, 0);
            g.drawString(NumberFormatters.getAtomicCoordinateFormatter().format(p.x), i + 2, g.getFontMetrics().getHeight());
        }
        for (int i = (int)origo.y ; i < height ; i += unit) {
            g.drawLine(0, i, width, i);
            DPoint3 p = editor.getPainter().calcMolP(0, i);
            // Row labels use the line itself as baseline, so the text sits just above each
            // horizontal line.
            g.drawString(NumberFormatters.getAtomicCoordinateFormatter().format(p.y), 2, i);
        }
        for (int i = (int)origo.y ; i > topleft.y ; i -= unit) {
            g.drawLine(0, i, width, i);
            DPoint3 p = editor.getPainter().calcMolP(0, i);
            g.drawString(NumberFormatters.getAtomicCoordinateFormatter().format(p.y), 2, i);
        }  
    }

    @Override
    public List<String> getDebugPropertyNames() {
        return Arrays.asList("MarvinSketch.GraphicalDebug.AtomicAtomLocation", 
                "MarvinSketch.GraphicalDebug.AtomicCoordinateSystem", 
                "MarvinSketch.GraphicalDebug.AtomicMousePointerLocation");
    }
}
