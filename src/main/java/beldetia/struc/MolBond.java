package beldetia.struc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A bond between two atoms. Its int flags hold the type (0xf), the stereo bits (0x3f0, with the
 * stereo care bit 0x200), the topology bits (0xc00) and the bold and hashed bits (the two top
 * bits).
 */
public class MolBond implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;
    public static final int TRIPLE = 3;
    public static final int AROMATIC = 4;
    /** Type of the "any" query bond. */
    public static final int ANY = 8;
    public static final int COORDINATE = 9;
    public static final int TYPE_MASK = 0xf;
    /** Wedge from atom 1 pointing up, toward the viewer. */
    public static final int UP = 0x10;
    /** Wedge from atom 1 pointing down, away from the viewer. */
    public static final int DOWN = 0x20;
    public static final int STEREO_MASK = 0x3f0;
    public static final int BOLD = 0x40000000;
    public static final int HASHED = 0x80000000;

    private MolAtom atom1;
    private MolAtom atom2;
    private int flags;
    private Map<String, Object> properties;
    private MoleculeGraph parent;

    public MolBond(MolAtom a1, MolAtom a2, int flags) {
        atom1 = a1;
        atom2 = a2;
        this.flags = flags;
    }

    public MolAtom getAtom1() {
        return atom1;
    }

    public MolAtom getAtom2() {
        return atom2;
    }

    /**
     * Sets both atoms; only for bonds that are not in a molecule yet.
     */
    public void setAtoms(MolAtom a1, MolAtom a2) {
        atom1 = a1;
        atom2 = a2;
    }

    public MolAtom getOtherAtom(MolAtom a) {
        return a == atom1 ? atom2 : a == atom2 ? atom1 : null;
    }

    /**
     * Exchanges the two atoms, which reverses a wedge.
     */
    public void swap() {
        MolAtom a = atom1;
        atom1 = atom2;
        atom2 = a;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int f) {
        flags = f;
    }

    /**
     * Sets the bits of mask to those of f.
     */
    public void setFlags(int f, int mask) {
        flags = (flags & ~mask) | (f & mask);
    }

    public int getType() {
        return flags & TYPE_MASK;
    }

    public void setType(int t) {
        setFlags(t, TYPE_MASK);
    }

    public boolean isBold() {
        return (flags & BOLD) != 0;
    }

    public boolean isHashed() {
        return (flags & HASHED) != 0;
    }

    /**
     * The query string of a query bond; plain bonds have none.
     */
    public String getQuerystr() {
        return null;
    }

    public Object getProperty(String key) {
        return properties == null ? null : properties.get(key);
    }

    public void putProperty(String key, Object value) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(key, value);
    }

    public MoleculeGraph getParent() {
        return parent;
    }

    void setParent(MoleculeGraph parent) {
        this.parent = parent;
    }

    /**
     * Length of the bond in 2D.
     */
    public double getLength() {
        return atom1.getLocation().distance2D(atom2.getLocation());
    }

    /**
     * A copy with the same atoms, flags and properties, in no molecule.
     */
    @Override
    public MolBond clone() {
        try {
            MolBond b = (MolBond) super.clone();
            b.parent = null;
            b.properties = properties == null ? null : new HashMap<>(properties);
            return b;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
