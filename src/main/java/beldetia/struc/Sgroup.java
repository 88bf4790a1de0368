/*
 * Keeps an ordered list of atoms tied to a parent fixed at construction; Molecule.removeAtom calls
 * removeAtom on each group and drops any group left with no atoms.
 */
package beldetia.struc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of atoms of a molecule (S-group).
 */
public class Sgroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Molecule parent;
    private final List<MolAtom> atoms = new ArrayList<>();

    public Sgroup(Molecule parent) {
        this.parent = parent;
    }

    public Molecule getParentMolecule() {
        return parent;
    }

    public void add(MolAtom a) {
        atoms.add(a);
    }

    /**
     * Removes only the first occurrence; add allows duplicates, so an atom added twice stays after
     * one call.
     */
    public void removeAtom(MolAtom a) {
        atoms.remove(a);
    }

    public boolean contains(MolAtom a) {
        return atoms.contains(a);
    }

    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    public int getAtomCount() {
        return atoms.size();
    }
}
