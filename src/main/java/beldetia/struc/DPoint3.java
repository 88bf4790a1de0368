package beldetia.struc;

import java.io.Serializable;

/**
 * A point or vector in 3D, in molecule units (bond length 1.54, y up).
 */
public class DPoint3 implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public double x;
    public double y;
    public double z;

    public DPoint3() {
    }

    public DPoint3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Distance from another point.
     */
    public double distance(DPoint3 p) {
        double dx = p.x - x;
        double dy = p.y - y;
        double dz = p.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Distance from another point in the xy plane.
     */
    public double distance2D(DPoint3 p) {
        return Math.hypot(p.x - x, p.y - y);
    }

    /**
     * Angle of the vector from this point to (px, py), in radians.
     */
    public double angle2D(double px, double py) {
        return Math.atan2(py - y, px - x);
    }

    @Override
    public DPoint3 clone() {
        return new DPoint3(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DPoint3)) {
            return false;
        }
        DPoint3 p = (DPoint3) o;
        return p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
