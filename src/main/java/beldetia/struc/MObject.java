package beldetia.struc;

import java.io.Serializable;

/**
 * A graphical object of a document: a point, a line, an arrow, a box. Its shape is given by its
 * points, in molecule units.
 */
public abstract class MObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Number of points that define the object.
     */
    public int getPointCount() {
        return 0;
    }

    /**
     * Returns the i-th defining point.
     */
    public MPoint getPoint(int i) {
        throw new IndexOutOfBoundsException("No point " + i);
    }

    /**
     * Transforms the object in the view's coordinates: each point is taken to view coordinates,
     * transformed by t, then taken back.
     *
     * @param t the transformation
     * @param opt transformation option (kept for the callers; every point moves)
     * @param view the view transformation, null for none
     */
    public void transform(CTransform3D t, int opt, CTransform3D view) {
        for (int i = 0; i < getPointCount(); i++) {
            getPoint(i).transform(t, opt, view);
        }
    }

    /**
     * Distance of p from the object, used to find the object under the pointer. The default is
     * the distance from the nearest defining point.
     */
    public double distanceFrom(DPoint3 p) {
        double d = Double.MAX_VALUE;
        for (int i = 0; i < getPointCount(); i++) {
            d = Math.min(d, getPoint(i).getLocation().distance2D(p));
        }
        return d;
    }

    @Override
    public MObject clone() {
        try {
            return (MObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
