package beldetia.struc.graphics;

import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;

/**
 * An atom assigner: an arrow from one atom to another, numbered by its order.
 */
public class MAssigner extends MPolyline {

    private static final long serialVersionUID = 1L;

    private int order;

    public MAssigner() {
    }

    public MAssigner(MPoint p1, MPoint p2) {
        super(p1, p2);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The atoms at the two ends, or null when an end is not bound to a single atom.
     */
    public MolAtom[] getAssignedAtoms() {
        if (getPointCount() != 2) {
            return null;
        }
        MolAtom[] r = new MolAtom[2];
        for (int i = 0; i < 2; i++) {
            if (!(getPoint(i) instanceof MAtomSetPoint) || ((MAtomSetPoint) getPoint(i)).getAtoms().length != 1) {
                return null;
            }
            r[i] = ((MAtomSetPoint) getPoint(i)).getAtoms()[0];
        }
        return r;
    }
}
