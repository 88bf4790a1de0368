package beldetia.struc;

/**
 * A point object, also the end point of lines and arrows.
 */
public class MPoint extends MObject {

    private static final long serialVersionUID = 1L;

    private DPoint3 location;

    public MPoint(DPoint3 p) {
        location = p.clone();
    }

    public MPoint(double x, double y) {
        this(x, y, 0);
    }

    public MPoint(double x, double y, double z) {
        location = new DPoint3(x, y, z);
    }

    /**
     * Returns a copy of the location.
     */
    public DPoint3 getLocation() {
        return location.clone();
    }

    /**
     * Returns the location transformed by t.
     */
    public DPoint3 getLocation(CTransform3D t) {
        DPoint3 p = getLocation();
        if (t != null) {
            t.transform(p);
        }
        return p;
    }

    public void setLocation(DPoint3 p) {
        location = p.clone();
    }

    /**
     * Sets the location from a point given in the coordinates of t.
     */
    public void setLocation(DPoint3 p, CTransform3D t) {
        DPoint3 q = p.clone();
        if (t != null) {
            t.getInverse().transform(q);
        }
        location = q;
    }

    @Override
    public int getPointCount() {
        return 1;
    }

    @Override
    public MPoint getPoint(int i) {
        if (i != 0) {
            throw new IndexOutOfBoundsException("No point " + i);
        }
        return this;
    }

    @Override
    public void transform(CTransform3D t, int opt, CTransform3D view) {
        DPoint3 p = getLocation(view);
        t.transform(p);
        setLocation(p, view);
    }

    @Override
    public MPoint clone() {
        MPoint p = (MPoint) super.clone();
        p.location = location.clone();
        return p;
    }
}
