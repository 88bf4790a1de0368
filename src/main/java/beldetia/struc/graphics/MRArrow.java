package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * A reaction arrow. Its type: 0 regular, 1 two headed, 2 double (equilibrium), 3 two headed
 * double.
 */
public class MRArrow extends MPolyline {

    private static final long serialVersionUID = 1L;

    private int type;

    public MRArrow() {
    }

    public MRArrow(MPoint p1, MPoint p2) {
        super(p1, p2);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies the arrow heads, the arc and, to another reaction arrow, the type.
     */
    @Override
    public void copyProperties(MPolyline l) {
        super.copyProperties(l);
        if (l instanceof MRArrow) {
            ((MRArrow) l).type = type;
        }
    }
}
