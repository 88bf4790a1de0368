package beldetia.struc;

import beldetia.struc.graphics.MRArrow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A reaction: one structure whose fragments are reactants, agents and products by where they lie
 * along the reaction arrow (before its start, between its ends, after its end). A component's ID
 * is its role times {@link #ROLE_BASE} plus its index among the fragments of that role.
 */
public class RxnMolecule extends Molecule {

    private static final long serialVersionUID = 1L;

    public static final int REACTANTS = 0;
    public static final int AGENTS = 1;
    public static final int PRODUCTS = 2;
    public static final long ROLE_BASE = 1000;

    private MRArrow arrow;

    /**
     * A component: a view of atoms and bonds of the reaction.
     */
    private static class Component extends Molecule {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean isOwner() {
            return false;
        }
    }

    /**
     * The reaction held by the structure, or null when it is no reaction.
     */
    public static RxnMolecule getReaction(MoleculeGraph m) {
        if (m instanceof RgMolecule) {
            m = ((RgMolecule) m).getRoot();
        }
        return m instanceof RxnMolecule ? (RxnMolecule) m : null;
    }

    public MRArrow getItsArrow() {
        return arrow;
    }

    public void setReactionArrow(MRArrow arrow) {
        this.arrow = arrow;
    }

    /**
     * The reaction arrow.
     *
     * @param create whether an arrow is made, between the reactants and the products, when there
     * is none
     */
    public MObject getReactionArrow(boolean create) {
        if (arrow == null && create) {
            double[] b = calcBounds();
            double y = (b[1] + b[3]) / 2;
            arrow = new MRArrow(new MPoint(b[2] + 1, y), new MPoint(b[2] + 3, y));
        }
        return arrow;
    }

    public int getReactionArrowType() {
        return arrow == null ? 0 : arrow.getType();
    }

    public void setReactionArrowType(int type) {
        if (arrow != null) {
            arrow.setType(type);
        }
    }

    /**
     * Reactions here have one step.
     */
    public boolean isSingleStepReaction() {
        return true;
    }

    /**
     * The steps of a multistep reaction by their arrows; here the one step.
     */
    public Map<MRArrow, RxnMolecule> getMSLogic() {
        return arrow == null ? Collections.emptyMap() : Collections.singletonMap(arrow, this);
    }

    /**
     * The role of a fragment: where its center lies along the arrow.
     */
    public int getRole(MoleculeGraph frag) {
        if (arrow == null || arrow.getPointCount() < 2) {
            return REACTANTS;
        }
        DPoint3 s = arrow.getPoint(0).getLocation();
        DPoint3 e = arrow.getPoint(arrow.getPointCount() - 1).getLocation();
        DPoint3 c = frag.calcCenter();
        double len = s.distance2D(e);
        double t = ((c.x - s.x) * (e.x - s.x) + (c.y - s.y) * (e.y - s.y)) / len;
        return t < 0 ? REACTANTS : t > len ? PRODUCTS : AGENTS;
    }

    /**
     * The fragments of a role, in atom order.
     */
    public List<Molecule> getComponents(int role) {
        List<Molecule> r = new ArrayList<>();
        for (SelectionMolecule f : findFrags()) {
            if (getRole(f) == role) {
                Component c = new Component();
                for (int i = 0; i < f.getAtomCount(); i++) {
                    c.add(f.getAtom(i));
                }
                for (int i = 0; i < f.getBondCount(); i++) {
                    c.add(f.getBond(i));
                }
                r.add(c);
            }
        }
        return r;
    }

    /**
     * The component with the ID, as a molecule view of its atoms and bonds, or null.
     */
    public Molecule getComponent(long id) {
        List<Molecule> c = getComponents((int) (id / ROLE_BASE));
        int i = (int) (id % ROLE_BASE);
        return id < 0 || i >= c.size() ? null : c.get(i);
    }

    /**
     * The ID of the component that holds the atom, or -1.
     */
    public long getComponentID(MolAtom a) {
        for (int role = REACTANTS; role <= PRODUCTS; role++) {
            List<Molecule> c = getComponents(role);
            for (int i = 0; i < c.size(); i++) {
                if (c.get(i).contains(a)) {
                    return role * ROLE_BASE + i;
                }
            }
        }
        return -1;
    }

    /**
     * The ID of the component that holds the bond, or -1.
     */
    public long getComponentID(MolBond b) {
        return contains(b) ? getComponentID(b.getAtom1()) : -1;
    }

    /**
     * The ID of the component that holds the first atom of m, or -1.
     */
    public long getComponentID(MoleculeGraph m) {
        for (int i = 0; i < m.getAtomCount(); i++) {
            if (contains(m.getAtom(i))) {
                return getComponentID(m.getAtom(i));
            }
        }
        return -1;
    }

    /**
     * Components are the connected fragments, found anew at each call, so a component that an
     * edit disconnected is already split.
     */
    public void splitDisconnectedComponent(long id) {
    }
}
