/*
 * Wraps a graphical object, or an end or middle point of one, that the editor found under the
 * pointer. Highlighting asks the editor's painter to mark it within the pointer radius and returns
 * no join.
 */
package beldetia.marvin.sketch;

import beldetia.marvin.sketch.util.join.MolJoin;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MoleculeGraph;

import java.awt.Graphics2D;

/**
 * A pointed graphical object, or a pointed end or middle point of one.
 */
public class MObjectPO implements PointedObject {

    private final MObject object;

    public MObjectPO(MObject object) {
        this.object = object;
    }

    public MObject getMObject() {
        return object;
    }

    @Override
    public MolJoin highlightMe(Graphics2D g, SketchMode sm, MolJoin join, MoleculeGraph piece, MolEditor me) {
        me.getPainter().hilitObject(object, me.getStickdst(), g);
        return null;
    }

    @Override
    public Object getContainedObject() {
        return object;
    }

    @Override
    public MPoint getContainedObjectMPointerPos() {
        // Only an object that is itself a point has a pointer position; a whole line or box gives
        // null.
        return object instanceof MPoint ? (MPoint) object : null;
    }
}
