package beldetia.struc;

/**
 * A set of atoms and bonds of another structure. It does not own them.
 */
public class SelectionMolecule extends MoleculeGraph {

    private static final long serialVersionUID = 1L;

    @Override
    protected boolean isOwner() {
        return false;
    }

    /**
     * Empties the selection.
     */
    public void clear() {
        atoms.clear();
        bonds.clear();
    }
}
