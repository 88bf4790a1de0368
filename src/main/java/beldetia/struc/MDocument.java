package beldetia.struc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A document: the main structure and the graphical objects beside it.
 */
public class MDocument implements Serializable {

    private static final long serialVersionUID = 1L;

    private MoleculeGraph main;
    private final List<MObject> objects = new ArrayList<>();

    public MDocument(MoleculeGraph main) {
        setMainMoleculeGraph(main);
    }

    public MoleculeGraph getMainMoleculeGraph() {
        return main;
    }

    public void setMainMoleculeGraph(MoleculeGraph m) {
        main = m;
        m.setDocument(this);
    }

    /**
     * The main structure as a molecule.
     */
    public Molecule getPrimaryMolecule() {
        return (Molecule) main;
    }

    public void addObject(MObject o) {
        objects.add(o);
    }

    public void removeObject(MObject o) {
        objects.remove(o);
    }

    public boolean containsObject(MObject o) {
        return objects.contains(o);
    }

    public MObject getObject(int i) {
        return objects.get(i);
    }

    public int getObjectCount() {
        return objects.size();
    }

    /**
     * The graphical objects, in drawing order (a copy).
     */
    public List<MObject> getAllObjects() {
        return new ArrayList<>(objects);
    }

    /**
     * Whether the document holds no atom and no object.
     */
    public boolean isEmpty() {
        return main.isEmpty() && objects.isEmpty();
    }
}
