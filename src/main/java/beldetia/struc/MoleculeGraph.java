package beldetia.struc;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A graph of atoms and bonds. A graph owns its atoms and bonds (it is their parent, and its
 * bonds are joined to their atoms) unless it is only a view of another graph's atoms, as a
 * selection is.
 */
public class MoleculeGraph implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final List<MolAtom> atoms = new ArrayList<>();
    protected final List<MolBond> bonds = new ArrayList<>();
    private MDocument document;

    /**
     * Whether this graph owns what is added to it; views return false.
     */
    protected boolean isOwner() {
        return true;
    }

    public void add(MolAtom a) {
        atoms.add(a);
        if (isOwner()) {
            a.setParent(this);
        }
    }

    public void add(MolBond b) {
        bonds.add(b);
        if (isOwner()) {
            b.setParent(this);
            if (b.getAtom1() != null) {
                b.getAtom1().addBond(b);
            }
            if (b.getAtom2() != null) {
                b.getAtom2().addBond(b);
            }
        }
    }

    /**
     * Removes the atom with its bonds.
     */
    public void removeAtom(MolAtom a) {
        if (!atoms.remove(a)) {
            return;
        }
        for (int i = bonds.size() - 1; i >= 0; i--) {
            MolBond b = bonds.get(i);
            if (b.getAtom1() == a || b.getAtom2() == a) {
                removeBond(b);
            }
        }
        if (isOwner() && a.getParent() == this) {
            a.setParent(null);
        }
    }

    public void removeBond(MolBond b) {
        if (bonds.remove(b) && isOwner()) {
            b.getAtom1().removeBond(b);
            b.getAtom2().removeBond(b);
            b.setParent(null);
        }
    }

    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    public int getAtomCount() {
        return atoms.size();
    }

    public MolBond getBond(int i) {
        return bonds.get(i);
    }

    public int getBondCount() {
        return bonds.size();
    }

    public MolAtom[] getAtomArray() {
        return atoms.toArray(new MolAtom[0]);
    }

    public int indexOf(MolAtom a) {
        return atoms.indexOf(a);
    }

    public int indexOf(MolBond b) {
        return bonds.indexOf(b);
    }

    public boolean contains(MolAtom a) {
        return atoms.contains(a);
    }

    public boolean contains(MolBond b) {
        return bonds.contains(b);
    }

    public boolean isEmpty() {
        return atoms.isEmpty();
    }

    /**
     * Moves the bond to the end of the bond list, or to its start.
     */
    public void moveBond(MolBond b, boolean toEnd) {
        if (bonds.remove(b)) {
            bonds.add(toEnd ? bonds.size() : 0, b);
        }
    }

    /**
     * The graph that holds every atom of this structure; for a plain graph, itself.
     */
    public MoleculeGraph getGraphUnion() {
        return this;
    }

    /**
     * Adds the atoms and bonds of the fragment that holds the atom to sel.
     *
     * @param i index of the atom
     * @param type kind of connection followed; every bond is followed
     * @param sel the selection to fill
     */
    public void findFrag(int i, int type, SelectionMolecule sel) {
        Deque<MolAtom> todo = new ArrayDeque<>();
        todo.add(getAtom(i));
        while (!todo.isEmpty()) {
            MolAtom a = todo.poll();
            if (sel.contains(a)) {
                continue;
            }
            sel.add(a);
            for (int j = 0; j < a.getBondCount(); j++) {
                MolBond b = a.getBond(j);
                if (!sel.contains(b)) {
                    sel.add(b);
                }
                todo.add(b.getOtherAtom(a));
            }
        }
    }

    /**
     * Splits the graph into its connected fragments, in atom order.
     */
    public List<SelectionMolecule> findFrags() {
        List<SelectionMolecule> frags = new ArrayList<>();
        for (int i = 0; i < getAtomCount(); i++) {
            MolAtom a = getAtom(i);
            if (frags.stream().noneMatch(f -> f.contains(a))) {
                SelectionMolecule f = new SelectionMolecule();
                findFrag(i, 1, f);
                frags.add(f);
            }
        }
        return frags;
    }

    public void transform(CTransform3D t) {
        for (MolAtom a : atoms) {
            DPoint3 p = a.getLocation();
            t.transform(p);
            a.setLocation(p);
        }
    }

    /**
     * Returns the center of the bounding box (a new point).
     */
    public DPoint3 calcCenter() {
        double[] b = calcBounds();
        return new DPoint3((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, 0);
    }

    /**
     * Height of the bounding box.
     */
    public double calcHeight() {
        double[] b = calcBounds();
        return b[3] - b[1];
    }

    /**
     * Bounding box as {minx, miny, maxx, maxy}; all zero for an empty graph.
     */
    public double[] calcBounds() {
        if (atoms.isEmpty()) {
            return new double[4];
        }
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (MolAtom a : atoms) {
            b[0] = Math.min(b[0], a.getX());
            b[1] = Math.min(b[1], a.getY());
            b[2] = Math.max(b[2], a.getX());
            b[3] = Math.max(b[3], a.getY());
        }
        return b;
    }

    /**
     * The document that holds this graph, or null.
     */
    public MDocument getDocument() {
        return document;
    }

    void setDocument(MDocument document) {
        this.document = document;
    }
}
