/*
 * Labels every atom in dark blue with its graphical coordinates, meaning the atom location after
 * the painter's transformations, drawing each label 5 units above that point. The base class runs
 * this over the editor molecule, the current fragment's main graph and the piece.
 */
package beldetia.marvin.sketch.util.debug.modules.atomlocation;

import beldetia.marvin.sketch.util.debug.NumberFormatters;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

/**
 * Draws Marvin Sketch's graphical coordinates of all the atoms.
 * 
 */
public class GraphicalAtomLocation extends AbstractAtomLocation {
    
    @Override
    public List<String> getDebugPropertyNames() {
        return Arrays.asList("MarvinSketch.GraphicalDebug.GraphicalAtomLocation");
    }
    
    @Override
    protected void drawAtomLocationInStructure(Graphics2D g, MoleculeGraph mol) {
        if (mol == null || mol.getAtomArray() == null) {
            return;
        }
        
        for (MolAtom atom : mol.getAtomArray()) {
            // No new point is built here: the point passed to transform is the one getLocation
            // returned, and x and y are read after transform runs, so both the label position and
            // its text are transformed values.
            DPoint3 point = atom.getLocation();
            editor.getPainter().getTransformations().transform(point);
            
            double offsetedX = point.x + 0;
            double offsetedY = point.y + -5;
            String debugStr = NumberFormatters.getGraphicalCoordinateFormatter().format(point.x) + "; " +
                              NumberFormatters.getGraphicalCoordinateFormatter().format(point.y); 
            
            Color debugPrintColor = new Color(0, 0, 128);
            drawDebugPrint(g, offsetedX, offsetedY, debugStr, debugPrintColor, false);
        }

    }
}
