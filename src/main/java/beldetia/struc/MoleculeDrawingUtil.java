package beldetia.struc;

/**
 * Shape tests of structures being drawn.
 */
public final class MoleculeDrawingUtil {

    private MoleculeDrawingUtil() {
    }

    /**
     * One atom and no bond.
     */
    public static boolean isAtom(MoleculeGraph m) {
        return m.getAtomCount() == 1 && m.getBondCount() == 0;
    }

    /**
     * Two atoms and one bond.
     */
    public static boolean isBond(MoleculeGraph m) {
        return m.getAtomCount() == 2 && m.getBondCount() == 1;
    }
}
