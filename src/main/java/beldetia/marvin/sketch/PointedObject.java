package beldetia.marvin.sketch;

import beldetia.marvin.sketch.util.join.MolJoin;
import beldetia.struc.MPoint;
import beldetia.struc.MoleculeGraph;

import java.awt.Graphics2D;

/**
 * The object under the pointer: an atom, a bond, an S-group or a graphical object.
 */
public interface PointedObject {

    /**
     * Paints the highlight of the object.
     *
     * @param g the graphics to paint on
     * @param sm the current sketch mode
     * @param join the current join
     * @param piece the floating piece, may be null
     * @param me the editor
     * @return null if the object was highlighted, otherwise the given join
     */
    MolJoin highlightMe(Graphics2D g, SketchMode sm, MolJoin join, MoleculeGraph piece, MolEditor me);

    /**
     * The atom, bond, S-group or graphical object pointed at.
     */
    Object getContainedObject();

    /**
     * A point that stands for the object, for lines that start or end at it.
     */
    MPoint getContainedObjectMPointerPos();
}
