package beldetia.struc;

import beldetia.core.calculations.valencecheck.ValenceCheckOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An atom: element, location, charge, atom map, stereo group, and the bonds it takes part in.
 * Implicit hydrogens and valence errors come from a small valence table.
 */
public class MolAtom implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final String[] SYMBOLS = ("H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca Sc Ti"
            + " V Cr Mn Fe Co Ni Cu Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I"
            + " Xe Cs Ba La Ce Pr Nd Pm Sm Eu Gd Tb Dy Ho Er Tm Yb Lu Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi Po"
            + " At Rn Fr Ra Ac Th Pa U Np Pu Am Cm Bk Cf Es Fm Md No Lr Rf Db Sg Bh Hs Mt Ds Rg Cn Nh Fl Mc"
            + " Lv Ts Og").split(" ");

    /** Usual valences of the elements that get implicit hydrogens, by atomic number. */
    private static final Map<Integer, int[]> VALENCES = new HashMap<>();

    static {
        VALENCES.put(1, new int[] {1});
        VALENCES.put(5, new int[] {3});
        VALENCES.put(6, new int[] {4});
        VALENCES.put(7, new int[] {3});
        VALENCES.put(8, new int[] {2});
        VALENCES.put(9, new int[] {1});
        VALENCES.put(14, new int[] {4});
        VALENCES.put(15, new int[] {3, 5});
        VALENCES.put(16, new int[] {2, 4, 6});
        VALENCES.put(17, new int[] {1, 3, 5, 7});
        VALENCES.put(34, new int[] {2, 4, 6});
        VALENCES.put(35, new int[] {1, 3, 5, 7});
        VALENCES.put(53, new int[] {1, 3, 5, 7});
    }

    private int atno;
    private double x;
    private double y;
    private double z;
    private int charge;
    private int atomMap;
    private int stereoGroupType;
    private int stereoGroupNumber;
    private boolean valenceError;
    private final List<MolBond> bonds = new ArrayList<>();
    private MoleculeGraph parent;
    private transient Map<String, Object> temporaryObjects;

    public MolAtom(int atno) {
        this.atno = atno;
    }

    public MolAtom(int atno, double x, double y, double z) {
        this(atno);
        setXYZ(x, y, z);
    }

    /**
     * The atomic number of an element symbol, or 0 when there is no such element.
     */
    public static int numOf(String symbol) {
        for (int i = 0; i < SYMBOLS.length; i++) {
            if (SYMBOLS[i].equals(symbol)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The symbol of an atomic number; atoms under construction (0) are drawn as carbon.
     */
    public static String symbolOf(int atno) {
        if (atno == 0) {
            return "C";
        }
        return atno <= SYMBOLS.length ? SYMBOLS[atno - 1] : "R";
    }

    public String getSymbol() {
        return symbolOf(atno);
    }

    public int getAtno() {
        return atno;
    }

    public void setAtno(int atno) {
        this.atno = atno;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getAtomMap() {
        return atomMap;
    }

    public void setAtomMap(int atomMap) {
        this.atomMap = atomMap;
    }

    public int getStereoGroupType() {
        return stereoGroupType;
    }

    public void setStereoGroupType(int type) {
        stereoGroupType = type;
    }

    public int getStereoGroupNumber() {
        return stereoGroupNumber;
    }

    public void setStereoGroupNumber(int number) {
        stereoGroupNumber = number;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setXYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns a new point holding the location.
     */
    public DPoint3 getLocation() {
        return new DPoint3(x, y, z);
    }

    /**
     * Copies the location into p.
     */
    public void getLocation(DPoint3 p) {
        p.x = x;
        p.y = y;
        p.z = z;
    }

    public void setLocation(DPoint3 p) {
        setXYZ(p.x, p.y, p.z);
    }

    public int getBondCount() {
        return bonds.size();
    }

    public MolBond getBond(int i) {
        return bonds.get(i);
    }

    /**
     * The atom at the other end of the i-th bond.
     */
    public MolAtom getLigand(int i) {
        return bonds.get(i).getOtherAtom(this);
    }

    /**
     * The bond between this atom and a, or null.
     */
    public MolBond getBondTo(MolAtom a) {
        for (MolBond b : bonds) {
            if (b.getOtherAtom(this) == a) {
                return b;
            }
        }
        return null;
    }

    void addBond(MolBond b) {
        bonds.add(b);
    }

    void removeBond(MolBond b) {
        bonds.remove(b);
    }

    public MoleculeGraph getParent() {
        return parent;
    }

    void setParent(MoleculeGraph parent) {
        this.parent = parent;
    }

    /**
     * Whether both atoms have the same number of bonds with the same types.
     */
    public boolean haveSimilarBonds(MolAtom a) {
        if (a.getBondCount() != getBondCount()) {
            return false;
        }
        List<Integer> types = new ArrayList<>();
        for (MolBond b : bonds) {
            types.add(b.getType());
        }
        for (int i = 0; i < a.getBondCount(); i++) {
            if (!types.remove((Integer) a.getBond(i).getType())) {
                return false;
            }
        }
        return true;
    }

    public void storeTemporaryObject(String key, Object value) {
        if (temporaryObjects == null) {
            temporaryObjects = new HashMap<>();
        }
        temporaryObjects.put(key, value);
    }

    public Object getTemporaryObject(String key) {
        return temporaryObjects == null ? null : temporaryObjects.get(key);
    }

    /**
     * Number of hydrogen atoms bonded explicitly.
     */
    public int getExplicitHcount() {
        int n = 0;
        for (int i = 0; i < getBondCount(); i++) {
            if (getLigand(i).getAtno() == 1) {
                n++;
            }
        }
        return n;
    }

    /**
     * Number of implicit hydrogens: the lowest usual valence that the bonds fit in, less the bond
     * orders. Elements outside the valence table get none.
     */
    public int getImplicitHcount() {
        int[] vals = getValences();
        if (vals == null) {
            return 0;
        }
        int used = getBondOrderSum();
        for (int v : vals) {
            if (v >= used) {
                return v - used;
            }
        }
        return 0;
    }

    public boolean hasValenceError() {
        return valenceError;
    }

    /**
     * Sets the valence error flag when the bonds exceed the highest usual valence.
     */
    public void valenceCheck() {
        int[] vals = getValences();
        valenceError = vals != null && getBondOrderSum() > vals[vals.length - 1];
    }

    private int getBondOrderSum() {
        double sum = 0;
        for (MolBond b : bonds) {
            int t = b.getType();
            sum += t == MolBond.AROMATIC ? 1.5 : t == MolBond.COORDINATE ? 0 : t <= MolBond.TRIPLE ? Math.max(t, 1) : 1;
        }
        return (int) Math.ceil(sum);
    }

    /**
     * Usual valences corrected by the charge: group 13 atoms gain one per negative charge, group
     * 14 atoms lose one per charge of either sign, groups 15 to 17 gain one per positive charge.
     */
    private int[] getValences() {
        int[] vals = VALENCES.get(atno == 0 ? 6 : atno);
        if (vals == null) {
            return null;
        }
        if (atno == 7 && parent instanceof Molecule) {
            ValenceCheckOptions o = ((Molecule) parent).getValenceCheckOptions();
            if (o != null && o.isTraditionalNitrogenAllowed()) {
                vals = new int[] {3, 5};
            }
        }
        int shift = atno == 5 ? -charge : atno == 6 || atno == 14 ? -Math.abs(charge) : atno == 1 ? -Math.abs(charge) : charge;
        int[] r = new int[vals.length];
        for (int i = 0; i < vals.length; i++) {
            r[i] = Math.max(0, vals[i] + shift);
        }
        return r;
    }

    @Override
    public MolAtom clone() {
        MolAtom a = new MolAtom(atno, x, y, z);
        a.charge = charge;
        a.atomMap = atomMap;
        a.stereoGroupType = stereoGroupType;
        a.stereoGroupNumber = stereoGroupNumber;
        return a;
    }

    @Override
    public String toString() {
        return getSymbol() + getLocation();
    }
}
