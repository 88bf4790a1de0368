/*
 * Exercises the chain tools through the panel's editor and calls ChainSM.regenerateChain directly.
 * A straight drag must commit a zigzag of bond-length bonds on release, and the curved chain must
 * grow from the atom where the drag began. Regeneration must set the atom count from the pointer's
 * distance and snap the chain's axis.
 */
package beldetia.marvin.sketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.junit.jupiter.api.Test;

/**
 * The chain tools (ChainSM) through the panel's editor, and the chain regeneration rules.
 */
class ChainToolTest {

    private final SketchTestSupport s = new SketchTestSupport();

    @Test
    void dragDrawsAZigzagChainThatIsCommittedOnRelease() {
        s.panel.selectTool("Chain");
        // A 5.3-unit drag gives 4 bonds of BOND_LENGTH and 5 atoms, with each atom 0.77 off the
        // line of its neighbours.
        s.dragFromTo(0, 0, 5.3, 0);
        Molecule m = s.mol();
        assertEquals(5, m.getAtomCount());
        assertEquals(4, m.getBondCount());
        for (int i = 0; i < m.getBondCount(); i++) {
            assertEquals(MolEditor.BOND_LENGTH, m.getBond(i).getLength(), 1e-9);
        }
        assertEquals(0.77, Math.abs(m.getAtom(1).getY() - m.getAtom(0).getY()), 1e-9);
        assertEquals(m.getAtom(0).getY(), m.getAtom(2).getY(), 1e-9);
        // Nothing is left in the editor's current fragment once the chain is committed.
        assertTrue(s.editor.getCurfrag().isEmpty());

        MolAtom end = m.getAtom(4);
        s.click(end.getX(), end.getY());
        assertEquals(6, m.getAtomCount(), "a release on an atom without drag branches it");
    }

    @Test
    void curvedChainGrowsOneAtomAtATimeFromAnAtom() {
        s.click(0, 0);
        MolAtom end = s.mol().getAtom(1);
        s.panel.selectTool("Curved chain");
        s.press(end.getX(), end.getY());
        // Twenty small drag steps let the curved chain add atoms one at a time before the release.
        for (int i = 1; i <= 20; i++) {
            s.drag(end.getX() + 0.3 * i, end.getY() - 0.1 * i);
        }
        s.release(end.getX() + 6, end.getY() - 2);
        assertTrue(s.mol().getAtomCount() >= 5, "grown by " + s.mol().getAtomCount());
        assertEquals(2, end.getBondCount(), "joined to the atom it started at");
    }

    @Test
    void regenerationFitsTheAtomCountToTheDistanceAndSnapsTheDirection() {
        Molecule chain = new Molecule();
        MolAtom a0 = new MolAtom(0, 0, 0, 0);
        MolAtom a1 = new MolAtom(0, 0, 0, 0);
        chain.add(a0);
        chain.add(a1);
        chain.add(new MolBond(a0, a1, MolBond.SINGLE));
        // dlon is the advance along the axis for each bond of a zigzag with 120-degree angles; a
        // point 3 dlon away at 17 degrees calls for 3 bonds and 4 atoms, with the axis snapped to
        // 15 degrees.
        double dlon = MolEditor.BOND_LENGTH * Math.sqrt(3) / 2;
        double phi = Math.toRadians(17);
        DPoint3 p = new DPoint3(3 * dlon * Math.cos(phi), 3 * dlon * Math.sin(phi), 0);
        ChainSM.regenerateChain(chain, p, phi, new CTransform3D(), new CTransform3D());
        assertEquals(4, chain.getAtomCount());
        MolAtom onAxis = chain.getAtom(2);
        assertEquals(15, Math.toDegrees(Math.atan2(onAxis.getY(), onAxis.getX())), 1e-9, "axis snapped to 15 degrees");
        // Atom 1 sits 0.77 off the axis point that lies one dlon along the snapped direction.
        assertEquals(0.77, Math.abs(chain.getAtom(1).getLocation().distance(new DPoint3(dlon * Math.cos(Math.toRadians(15)), dlon * Math.sin(Math.toRadians(15)), 0))), 1e-9);

        // A point only one dlon away calls for a single bond, so the chain shrinks back to 2
        // atoms.
        ChainSM.regenerateChain(chain, new DPoint3(dlon, 0, 0), phi, new CTransform3D(), new CTransform3D());
        assertEquals(2, chain.getAtomCount(), "shrinks when the pointer comes back");
    }
}
