package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An abbreviated group (superatom S-group), shown contracted as one atom with its subscript.
 * Its attachment points are atoms of the group, each with an order; a point is free until a bond
 * is attached there.
 */
public class SuperatomSgroup extends Sgroup {

    private static final long serialVersionUID = 1L;

    /**
     * An attachment point of the group.
     */
    public static class AttachmentPoint implements Serializable {

        private static final long serialVersionUID = 1L;

        private final MolAtom atom;
        private final int order;
        private boolean free = true;

        AttachmentPoint(MolAtom atom, int order) {
            this.atom = atom;
            this.order = order;
        }

        public MolAtom getAtom() {
            return atom;
        }

        public int getOrder() {
            return order;
        }

        public boolean isFree() {
            return free;
        }
    }

    private final String subscript;
    private final List<AttachmentPoint> points = new ArrayList<>();

    public SuperatomSgroup(Molecule parent, String subscript) {
        super(parent);
        this.subscript = subscript;
    }

    public String getSubscript() {
        return subscript;
    }

    /**
     * Adds an attachment point at the atom with the next order.
     */
    public void addAttachmentPoint(MolAtom a) {
        points.add(new AttachmentPoint(a, points.size() + 1));
    }

    /**
     * The attachment point of the given order, or null.
     */
    public AttachmentPoint getAttachmentPoint(int order) {
        for (AttachmentPoint p : points) {
            if (p.order == order) {
                return p;
            }
        }
        return null;
    }

    /**
     * Marks the attachment point of the atom used or free.
     */
    public void setAttachmentPointFree(MolAtom a, boolean free) {
        for (AttachmentPoint p : points) {
            if (p.atom == a) {
                p.free = free;
            }
        }
    }

    /**
     * Removes the attachment points of the atom and numbers the others again from 1.
     */
    public void removeAttachmentPoints(MolAtom a) {
        List<AttachmentPoint> kept = new ArrayList<>();
        for (AttachmentPoint p : points) {
            if (p.atom != a) {
                AttachmentPoint q = new AttachmentPoint(p.atom, kept.size() + 1);
                q.free = p.free;
                kept.add(q);
            }
        }
        points.clear();
        points.addAll(kept);
    }

    public MolAtom[] getAllAttachAtoms() {
        MolAtom[] r = new MolAtom[points.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = points.get(i).atom;
        }
        return r;
    }

    public int getFreeAttachmentPointCount() {
        return getFreeAttachmentPointOrders().size();
    }

    public List<Integer> getFreeAttachmentPointOrders() {
        List<Integer> r = new ArrayList<>();
        for (AttachmentPoint p : points) {
            if (p.free) {
                r.add(p.order);
            }
        }
        return r;
    }
}
