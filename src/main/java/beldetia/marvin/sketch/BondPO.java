/*
 * Wraps a bond that the editor found under the pointer. Highlighting asks the editor's painter to
 * mark the bond within the pointer radius and returns no join.
 */
package beldetia.marvin.sketch;

import beldetia.marvin.sketch.util.join.MolJoin;
import beldetia.struc.MPoint;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.graphics.MAtomSetPoint;

import java.awt.Graphics2D;

/**
 * A pointed bond.
 */
public class BondPO implements PointedObject {

    private final MolBond bond;

    public BondPO(MolBond bond) {
        this.bond = bond;
    }

    public MolBond getBond() {
        return bond;
    }

    @Override
    public MolJoin highlightMe(Graphics2D g, SketchMode sm, MolJoin join, MoleculeGraph piece, MolEditor me) {
        me.getPainter().hilitBond(bond, me.getStickdst(), g);
        return null;
    }

    @Override
    public Object getContainedObject() {
        return bond;
    }

    @Override
    public MPoint getContainedObjectMPointerPos() {
        // A new point on each call, built from the bond's two end atoms.
        return new MAtomSetPoint(new beldetia.struc.MolAtom[] {bond.getAtom1(), bond.getAtom2()});
    }
}
