package beldetia.struc;

/**
 * A molecule with R-group definitions; its root is the core structure.
 */
public class RgMolecule extends Molecule {

    private static final long serialVersionUID = 1L;

    private final Molecule root;

    public RgMolecule(Molecule root) {
        this.root = root;
    }

    public Molecule getRoot() {
        return root;
    }
}
