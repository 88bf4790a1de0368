/*
 * Holds an ordered array of points, per-end arrow settings and an arc angle. getPoints and
 * setPoints copy the array but not the points in it. clone gives the copy its own cloned points
 * and then runs copyProperties for the arrow and arc values. distanceFrom takes the smallest
 * distance over the consecutive segments using segmentDistance, which MRectangle also calls for
 * its sides.
 */
package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;

/**
 * A line through points, with an optional arrow head at each end (0: first point, 1: last
 * point) and an optional arc.
 */
public class MPolyline extends MObject {

    private static final long serialVersionUID = 1L;

    private MPoint[] points;
    private final int[] arrowFlags = new int[2];
    private final double[] arrowWidth = new double[2];
    private final double[] arrowLength = new double[2];
    private double arcAngle;

    public MPolyline() {
        points = new MPoint[0];
    }

    public MPolyline(MPoint p1, MPoint p2) {
        points = new MPoint[] {p1, p2};
    }

    public MPoint[] getPoints() {
        return points.clone();
    }

    public void setPoints(MPoint[] points) {
        this.points = points.clone();
    }

    @Override
    public int getPointCount() {
        return points.length;
    }

    @Override
    public MPoint getPoint(int i) {
        return points[i];
    }

    public int getArrowFlags(int end) {
        return arrowFlags[end];
    }

    public void setArrowFlags(int end, int flags) {
        arrowFlags[end] = flags;
    }

    public double getArrowWidth(int end) {
        return arrowWidth[end];
    }

    public void setArrowWidth(int end, double w) {
        arrowWidth[end] = w;
    }

    public double getArrowLength(int end) {
        return arrowLength[end];
    }

    public void setArrowLength(int end, double l) {
        arrowLength[end] = l;
    }

    public double getArcAngle() {
        return arcAngle;
    }

    public void setArcAngle(double degrees) {
        arcAngle = degrees;
    }

    /**
     * Copies the arrow heads and the arc to l.
     */
    public void copyProperties(MPolyline l) {
        // The arrays are final, so the values are written into l's existing arrays rather than the
        // arrays being replaced; l's points are left as they are.
        System.arraycopy(arrowFlags, 0, l.arrowFlags, 0, 2);
        System.arraycopy(arrowWidth, 0, l.arrowWidth, 0, 2);
        System.arraycopy(arrowLength, 0, l.arrowLength, 0, 2);
        l.arcAngle = arcAngle;
    }

    /**
     * Distance from the nearest segment.
     */
    @Override
    public double distanceFrom(DPoint3 p) {
        // super.distanceFrom is the starting bound; with fewer than two points no segment is
        // checked and that value is returned unchanged.
        double d = super.distanceFrom(p);
        for (int i = 0; i + 1 < points.length; i++) {
            d = Math.min(d, segmentDistance(points[i].getLocation(), points[i + 1].getLocation(), p));
        }
        return d;
    }

    /**
     * Distance of p from the segment ab in 2D.
     */
    public static double segmentDistance(DPoint3 a, DPoint3 b, DPoint3 p) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        // t is the position of p's projection along ab as a fraction of its length, clamped to
        // [0,1] so points beyond an end are measured to that end; a zero-length segment measures
        // to a. E.g. a=(0,0), b=(2,0), p=(3,1): t=1.5 is clamped to 1, giving hypot(2-3, 0-1) ≈
        // 1.414. z is ignored.
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
        return Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y);
    }

    @Override
    public MPolyline clone() {
        MPolyline l = (MPolyline) super.clone();
        // A new array of cloned points means that moving a point of the copy does not move the
        // matching point of this line.
        l.points = new MPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            l.points[i] = points[i].clone();
        }
        copyProperties(l);
        return l;
    }
}
