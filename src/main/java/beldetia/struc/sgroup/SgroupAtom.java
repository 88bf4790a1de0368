/*
 * An atom that keeps its superatom group and returns that group's subscript as its symbol on every
 * call, so the group decides how it is labelled.
 */
package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;

/**
 * The atom that stands for a contracted superatom S-group.
 */
public class SgroupAtom extends MolAtom {

    private static final long serialVersionUID = 1L;

    private final SuperatomSgroup sgroup;

    public SgroupAtom(SuperatomSgroup sgroup, double x, double y) {
        super(0, x, y, 0);
        this.sgroup = sgroup;
    }

    public SuperatomSgroup getSgroup() {
        return sgroup;
    }

    @Override
    public String getSymbol() {
        return sgroup.getSubscript();
    }
}
