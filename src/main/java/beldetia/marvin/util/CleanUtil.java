package beldetia.marvin.util;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

/**
 * Helpers of structure layout.
 */
public final class CleanUtil {

    private CleanUtil() {
    }

    /**
     * Sum of the squared distances of the atoms from p.
     */
    public static double sumDistanceSquare(MoleculeGraph m, DPoint3 p) {
        double s = 0;
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            double dx = a.getX() - p.x;
            double dy = a.getY() - p.y;
            s += dx * dx + dy * dy;
        }
        return s;
    }
}
