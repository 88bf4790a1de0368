package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;

/**
 * A point bound to a set of atoms: it lies at their center and follows them.
 */
public class MAtomSetPoint extends MPoint {

    private static final long serialVersionUID = 1L;

    private final MolAtom[] atoms;

    public MAtomSetPoint(MolAtom[] atoms) {
        super(center(atoms));
        this.atoms = atoms.clone();
    }

    public MolAtom[] getAtoms() {
        return atoms.clone();
    }

    @Override
    public DPoint3 getLocation() {
        return center(atoms);
    }

    private static DPoint3 center(MolAtom[] atoms) {
        DPoint3 c = new DPoint3();
        for (MolAtom a : atoms) {
            c.x += a.getX() / atoms.length;
            c.y += a.getY() / atoms.length;
        }
        return c;
    }
}
