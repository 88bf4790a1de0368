package beldetia.marvin.sketch.util.tool;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Helpers of the tools that work on a molecule.
 */
public final class MoleculeRelatedUtilities {

    private MoleculeRelatedUtilities() {
    }

    /**
     * The smallest atom map number (from 1) that no atom of the molecule has.
     */
    public static int findFreeAtomMap(Molecule mol) {
        int n = 1;
        while (hasMap(mol, n)) {
            n++;
        }
        return n;
    }

    private static boolean hasMap(Molecule mol, int map) {
        for (MolAtom a : mol.getAtomArray()) {
            if (a.getAtomMap() == map) {
                return true;
            }
        }
        return false;
    }
}
