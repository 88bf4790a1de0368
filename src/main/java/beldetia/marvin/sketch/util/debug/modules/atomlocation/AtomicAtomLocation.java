/*
 * Labels every atom with its internal (atomic) x and y coordinates in dark blue, just above the
 * atom's on-screen position. The base class calls drawAtomLocationInStructure for the editor
 * molecule, the current fragment's main graph and the piece, so each of them gets labels.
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
 * Draws Marvin Sketch's internal (atomic) coordinates of all the atoms.
 * 
 */
public class AtomicAtomLocation extends AbstractAtomLocation {
    
    @Override
    public List<String> getDebugPropertyNames() {
        return Arrays.asList("MarvinSketch.GraphicalDebug.AtomicAtomLocation");
    }
    
    @Override
    protected void drawAtomLocationInStructure(Graphics2D g, MoleculeGraph mol) {
        if (mol == null || mol.getAtomArray() == null) {
            return;
        }

        // The label text is formatted from the untransformed location, while only the new point
        // built from it goes through the painter's transformations to decide where the label is
        // drawn.
        for (MolAtom atom : mol.getAtomArray()) {
            DPoint3 location = atom.getLocation();
            DPoint3 point = new DPoint3(location);
            editor.getPainter().getTransformations().transform(point);
            
            double offsetedX = point.x + 0;
            double offsetedY = point.y + -5;
            String debugStr = NumberFormatters.getAtomicCoordinateFormatter().format(location.x) + "; " + 
                              NumberFormatters.getAtomicCoordinateFormatter().format(location.y);
            
            Color debugPrintColor = new Color(0, 0, 128);
            drawDebugPrint(g, offsetedX, offsetedY, debugStr, debugPrintColor, false);
        }
    }
}
