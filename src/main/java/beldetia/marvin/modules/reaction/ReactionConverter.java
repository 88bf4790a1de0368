package beldetia.marvin.modules.reaction;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MRArrow;

/**
 * Turns a structure into a reaction around a reaction arrow.
 */
public final class ReactionConverter {

    private ReactionConverter() {
    }

    /**
     * Makes the structure a reaction with the arrow: its fragments before the arrow are the
     * reactants, those after it the products. The arrow is put from start to end, gets the
     * type, becomes the reaction's arrow and goes into the structure's document.
     *
     * @param mol the structure; a structure that holds a reaction keeps it
     * @param arrow the arrow, or null for a new one
     * @param start where the arrow starts, or null to leave its points
     * @param end where the arrow ends, in view coordinates (2D views are not rotated, so these
     * are molecule coordinates)
     * @param type the arrow type (0 to 3, see {@link MRArrow})
     * @return the reaction, or the structure that holds it
     */
    public static MoleculeGraph convertToReaction(MoleculeGraph mol, MRArrow arrow, DPoint3 start, DPoint3 end,
            int type) {
        RxnMolecule rxn = RxnMolecule.getReaction(mol);
        MoleculeGraph result = mol;
        if (rxn == null) {
            rxn = new RxnMolecule();
            MolBond[] bonds = new MolBond[mol.getBondCount()];
            for (int i = 0; i < bonds.length; i++) {
                bonds[i] = mol.getBond(i);
            }
            for (MolBond b : bonds) {
                mol.removeBond(b);
            }
            for (MolAtom a : mol.getAtomArray()) {
                rxn.add(a);
            }
            for (MolBond b : bonds) {
                rxn.add(b);
            }
            if (mol instanceof Molecule) {
                Molecule m = (Molecule) mol;
                for (int i = 0; i < m.getSgroupCount(); i++) {
                    rxn.addSgroup(m.getSgroup(i));
                }
                rxn.setValenceCheckOptions(m.getValenceCheckOptions());
            }
            result = rxn;
        }
        MRArrow a = arrow != null ? arrow : new MRArrow();
        if (start != null && end != null) {
            a.setPoints(new MPoint[] {new MPoint(start), new MPoint(end)});
        }
        a.setType(type);
        rxn.setReactionArrow(a);
        MDocument doc = mol.getDocument();
        if (doc != null && !doc.containsObject(a)) {
            doc.addObject(a);
        }
        return result;
    }
}
