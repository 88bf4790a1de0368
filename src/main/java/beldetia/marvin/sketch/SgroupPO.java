/*
 * Wraps an S-group as the pointed object; highlighting asks the editor's painter to mark it, and
 * the anchor point is built from the group's atoms.
 */
package beldetia.marvin.sketch;

import beldetia.marvin.sketch.util.join.MolJoin;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MAtomSetPoint;

import java.awt.Graphics2D;

/**
 * A pointed S-group.
 */
public class SgroupPO implements PointedObject {

    private final Sgroup sgroup;

    public SgroupPO(Sgroup sgroup) {
        this.sgroup = sgroup;
    }

    public Sgroup getSgroup() {
        return sgroup;
    }

    @Override
    public MolJoin highlightMe(Graphics2D g, SketchMode sm, MolJoin join, MoleculeGraph piece, MolEditor me) {
        me.getPainter().hilitSgroup(me.getMol(), sgroup, g);
        // Null tells the caller that the S-group itself was highlighted, not the join.
        return null;
    }

    @Override
    public Object getContainedObject() {
        return sgroup;
    }

    @Override
    public MPoint getContainedObjectMPointerPos() {
        // The atoms are gathered afresh on each call, so the point follows the group's current
        // members.
        MolAtom[] atoms = new MolAtom[sgroup.getAtomCount()];
        for (int i = 0; i < atoms.length; i++) {
            atoms[i] = sgroup.getAtom(i);
        }
        return new MAtomSetPoint(atoms);
    }
}
