package beldetia.marvin.sketch.util.validation;

import beldetia.struc.MolAtom;
import beldetia.struc.sgroup.SgroupAtom;

/**
 * Rules of bond drawing.
 */
public final class BondDrawing {

    private BondDrawing() {
    }

    /**
     * Whether a bond may be drawn from the atom: not from a contracted group with no free
     * attachment point.
     */
    public static boolean isAllowedFrom(MolAtom a) {
        return !(a instanceof SgroupAtom) || ((SgroupAtom) a).getSgroup().getFreeAttachmentPointCount() > 0;
    }
}
