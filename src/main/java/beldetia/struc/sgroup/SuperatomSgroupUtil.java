package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Operations on superatom S-groups.
 */
public final class SuperatomSgroupUtil {

    private SuperatomSgroupUtil() {
    }

    /**
     * Joins two contracted groups with a single bond between their atoms and takes the two
     * attachment points, atom1 of the first group and atom2 of the second, out of the free ones.
     */
    public static void addBondToSgroupAtoms(Molecule mol, SgroupAtom sa1, SgroupAtom sa2, MolAtom atom1, MolAtom atom2) {
        mol.add(new MolBond(sa1, sa2, MolBond.SINGLE));
        sa1.getSgroup().setAttachmentPointFree(atom1, false);
        sa2.getSgroup().setAttachmentPointFree(atom2, false);
    }
}
