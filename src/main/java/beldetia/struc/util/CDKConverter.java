/*
 * Builds a CDK atom container from a MoleculeGraph in two passes. The first pass adds each atom
 * and records its CDK atom in an identity map. The second pass adds each bond, whose ends are
 * looked up in that map. Symbols with no element number become pseudo atoms. Bond types other than
 * double and triple become single.
 */
package beldetia.struc.util;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import java.util.IdentityHashMap;
import java.util.Map;

import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.interfaces.IPseudoAtom;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

/**
 * Hands a structure to the CDK library, which writes SMILES and computes formulas and masses:
 * elements, charges, implicit hydrogens and bond orders.
 */
public final class CDKConverter {

    private CDKConverter() {
    }

    public static IAtomContainer toAtomContainer(MoleculeGraph m) {
        IChemObjectBuilder builder = SilentChemObjectBuilder.getInstance();
        IAtomContainer c = builder.newAtomContainer();
        // Keys are compared by identity, so distinct atoms that are equal still get their own CDK
        // atoms.
        Map<MolAtom, IAtom> atoms = new IdentityHashMap<>();
        for (MolAtom a : m.getAtomArray()) {
            IAtom cdkAtom = MolAtom.numOf(a.getSymbol()) > 0
                    ? builder.newInstance(IAtom.class, a.getSymbol())
                    : builder.newInstance(IPseudoAtom.class, a.getSymbol());
            cdkAtom.setFormalCharge(a.getCharge());
            cdkAtom.setImplicitHydrogenCount(a.getImplicitHcount());
            c.addAtom(cdkAtom);
            // The atom is read back from the container, so bonds refer to the instance the
            // container holds.
            atoms.put(a, c.getAtom(c.getAtomCount() - 1));
        }
        for (int i = 0; i < m.getBondCount(); i++) {
            MolBond b = m.getBond(i);
            int t = b.getType();
            IBond.Order order = t == MolBond.DOUBLE ? IBond.Order.DOUBLE : t == MolBond.TRIPLE ? IBond.Order.TRIPLE : IBond.Order.SINGLE;
            c.addBond(builder.newInstance(IBond.class, atoms.get(b.getAtom1()), atoms.get(b.getAtom2()), order));
        }
        return c;
    }
}
