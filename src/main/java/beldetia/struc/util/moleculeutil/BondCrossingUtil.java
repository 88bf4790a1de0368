package beldetia.struc.util.moleculeutil;

import beldetia.struc.DPoint3;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

/**
 * Arranges bonds that cross each other in the drawing: bonds are drawn in list order, so the
 * last of two crossing bonds lies on top and the other is drawn with a gap.
 */
public final class BondCrossingUtil {

    private BondCrossingUtil() {
    }

    /**
     * Puts the bond on top of the bonds it crosses, or below them.
     */
    public static void arrangeCrossingBonds(MolBond b, Molecule mol, boolean onTop) {
        mol.moveBond(b, onTop);
    }

    /**
     * Whether the two bonds cross in 2D; bonds that share an atom do not.
     */
    public static boolean isCrossing(MolBond b, MolBond c) {
        if (b.getOtherAtom(c.getAtom1()) != null || b.getOtherAtom(c.getAtom2()) != null) {
            return false;
        }
        DPoint3 p1 = b.getAtom1().getLocation();
        DPoint3 p2 = b.getAtom2().getLocation();
        DPoint3 q1 = c.getAtom1().getLocation();
        DPoint3 q2 = c.getAtom2().getLocation();
        return side(p1, p2, q1) * side(p1, p2, q2) < 0 && side(q1, q2, p1) * side(q1, q2, p2) < 0;
    }

    /**
     * Whether a bond drawn after b crosses it, so that b lies under it.
     */
    public static boolean isUnderCrossingBond(MolBond b, MoleculeGraph g) {
        for (int i = g.indexOf(b) + 1; i > 0 && i < g.getBondCount(); i++) {
            if (isCrossing(b, g.getBond(i))) {
                return true;
            }
        }
        return false;
    }

    private static double side(DPoint3 a, DPoint3 b, DPoint3 p) {
        return Math.signum((b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x));
    }
}
