package beldetia.struc;

import beldetia.core.calculations.Parity;
import beldetia.core.calculations.valencecheck.ValenceCheckOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A molecule: a graph of atoms and bonds with S-groups, valence checking and a lock that edits
 * synchronize on.
 */
public class Molecule extends MoleculeGraph {

    private static final long serialVersionUID = 1L;

    private transient Object lock;
    private final List<Sgroup> sgroups = new ArrayList<>();
    private ValenceCheckOptions valenceCheckOptions;

    public Molecule() {
    }

    /**
     * A molecule of one atom.
     *
     * @param proto molecule whose valence check options are taken, or null
     * @param a the atom
     */
    public Molecule(Molecule proto, MolAtom a) {
        takeOptions(proto);
        add(a);
    }

    /**
     * A molecule that holds the bond; its atoms are added by the caller.
     *
     * @param proto molecule whose valence check options are taken, or null
     * @param b the bond
     */
    public Molecule(Molecule proto, MolBond b) {
        takeOptions(proto);
        add(b);
    }

    private void takeOptions(Molecule proto) {
        if (proto != null) {
            valenceCheckOptions = proto.valenceCheckOptions;
        }
    }

    public Object getLock() {
        synchronized (this) {
            if (lock == null) {
                lock = new Object();
            }
            return lock;
        }
    }

    /**
     * Removes the i-th atom with its bonds.
     */
    public void removeAtom(int i) {
        removeAtom(getAtom(i));
    }

    /**
     * Removes the atom with its bonds and from its S-groups; an S-group left empty goes too.
     */
    @Override
    public void removeAtom(MolAtom a) {
        super.removeAtom(a);
        for (int i = sgroups.size() - 1; i >= 0; i--) {
            Sgroup sg = sgroups.get(i);
            sg.removeAtom(a);
            if (sg.getAtomCount() == 0) {
                sgroups.remove(i);
            }
        }
    }

    /**
     * Moves the molecule so that its center is at p.
     */
    public void moveTo(DPoint3 p) {
        DPoint3 c = calcCenter();
        CTransform3D t = new CTransform3D();
        t.setTranslation(new DPoint3(p.x - c.x, p.y - c.y, p.z - c.z));
        transform(t);
    }

    public int getSgroupCount() {
        return sgroups.size();
    }

    public Sgroup getSgroup(int i) {
        return sgroups.get(i);
    }

    public void addSgroup(Sgroup sg) {
        sgroups.add(sg);
    }

    /**
     * Dissolves the S-group; its atoms stay in the molecule.
     */
    public void ungroupSgroup(Sgroup sg) {
        sgroups.remove(sg);
    }

    /**
     * The format the molecule was read from; structures here are drawn, never imported, so none.
     */
    public String getInputFormat() {
        return null;
    }

    public boolean isValenceCheckEnabled() {
        return true;
    }

    public ValenceCheckOptions getValenceCheckOptions() {
        return valenceCheckOptions;
    }

    public void setValenceCheckOptions(ValenceCheckOptions options) {
        valenceCheckOptions = options;
    }

    /**
     * Sets the valence error flag of every atom.
     */
    public void valenceCheck() {
        for (MolAtom a : atoms) {
            a.valenceCheck();
        }
    }

    /**
     * Chirality of the i-th atom: 0 when it is no stereo center or no wedge starts at it,
     * otherwise 1 or 2 by the turn of its ligands, ordered by rank, as the wedge shows them.
     */
    public int getChirality(int i) {
        MolAtom a = getAtom(i);
        if (!Parity.chiralAtoms(this)[i]) {
            return 0;
        }
        int[] ranks = Parity.ranks(this);
        MolAtom[] ligands = new MolAtom[a.getBondCount()];
        double[] zs = new double[ligands.length];
        boolean wedged = false;
        for (int j = 0; j < ligands.length; j++) {
            MolBond b = a.getBond(j);
            ligands[j] = b.getOtherAtom(a);
            int stereo = b.getAtom1() == a ? b.getFlags() & (MolBond.UP | MolBond.DOWN) : 0;
            zs[j] = stereo == MolBond.UP ? 1 : stereo == MolBond.DOWN ? -1 : 0;
            wedged |= stereo != 0;
        }
        if (!wedged || ligands.length < 3) {
            return 0;
        }
        Integer[] order = new Integer[ligands.length];
        for (int j = 0; j < order.length; j++) {
            order[j] = j;
        }
        java.util.Arrays.sort(order, (p, q) -> ranks[indexOf(ligands[q])] - ranks[indexOf(ligands[p])]);
        DPoint3 c = a.getLocation();
        double[][] v = new double[3][];
        for (int j = 0; j < 3; j++) {
            DPoint3 p = ligands[order[j]].getLocation();
            v[j] = new double[] {p.x - c.x, p.y - c.y, zs[order[j]]};
        }
        double det = v[0][0] * (v[1][1] * v[2][2] - v[1][2] * v[2][1])
                - v[0][1] * (v[1][0] * v[2][2] - v[1][2] * v[2][0])
                + v[0][2] * (v[1][0] * v[2][1] - v[1][1] * v[2][0]);
        return det == 0 ? 0 : det > 0 ? 1 : 2;
    }
}
