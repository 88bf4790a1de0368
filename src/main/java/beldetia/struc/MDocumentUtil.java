package beldetia.struc;

/**
 * Document lookups.
 */
public final class MDocumentUtil {

    private MDocumentUtil() {
    }

    /**
     * The document whose structure holds the atom, or null.
     */
    public static MDocument getDocumentOfAtom(MolAtom a) {
        MoleculeGraph g = a.getParent();
        return g == null ? null : g.getDocument();
    }
}
