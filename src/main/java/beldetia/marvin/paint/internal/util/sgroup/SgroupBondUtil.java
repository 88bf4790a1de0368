/*
 * Finds the bonds that cross the border of a superatom S-group, meaning one atom is inside and one
 * outside. findGroup answers this for one bond, the test method asks it about a single bond, and
 * the builder pairs each crossing bond of a molecule with its group.
 */
package beldetia.marvin.paint.internal.util.sgroup;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

/**
 * S-group bonds: bonds with one atom inside a superatom S-group and one outside.
 */
public final class SgroupBondUtil {

    private SgroupBondUtil() {
    }

    public static boolean isBondRegisteredAsSgroupBond(MolBond b) {
        return b.getParent() instanceof Molecule && findGroup(b, (Molecule) b.getParent()) != null;
    }

    public static SgroupBondContainer initBondContainerFromMoleculeGraph(MoleculeGraph g) {
        SgroupBondContainer c = new SgroupBondContainer();
        // A graph that is not a Molecule has no S-groups here, so it gives an empty container.
        if (g instanceof Molecule) {
            for (int i = 0; i < g.getBondCount(); i++) {
                SuperatomSgroup sg = findGroup(g.getBond(i), (Molecule) g);
                if (sg != null) {
                    c.add(g.getBond(i), sg);
                }
            }
        }
        return c;
    }

    private static SuperatomSgroup findGroup(MolBond b, Molecule m) {
        for (int i = 0; i < m.getSgroupCount(); i++) {
            Sgroup sg = m.getSgroup(i);
            // The two containment tests differ only when exactly one end is inside. The first
            // superatom group in index order that matches wins.
            if (sg instanceof SuperatomSgroup && sg.contains(b.getAtom1()) != sg.contains(b.getAtom2())) {
                return (SuperatomSgroup) sg;
            }
        }
        return null;
    }
}
