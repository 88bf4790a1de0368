package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;

/**
 * A rectangle with sides parallel to the axes, given by two opposite corners.
 */
public class MRectangle extends MObject {

    private static final long serialVersionUID = 1L;

    private MPoint[] corners = {new MPoint(0, 0), new MPoint(0, 0)};

    public void setCorners(MPoint p1, MPoint p2) {
        corners = new MPoint[] {p1, p2};
    }

    @Override
    public int getPointCount() {
        return 2;
    }

    @Override
    public MPoint getPoint(int i) {
        return corners[i];
    }

    /**
     * The transformation option: bit 1 keeps the rectangle in the plane of the view. The
     * rectangles drawn here are flat, so 1.
     */
    public int getTOption() {
        return 1;
    }

    /**
     * Puts the corners into the xy plane.
     */
    public void transformTo2D() {
        for (MPoint p : corners) {
            DPoint3 q = p.getLocation();
            q.z = 0;
            p.setLocation(q);
        }
    }

    /**
     * Distance from the nearest side.
     */
    @Override
    public double distanceFrom(DPoint3 p) {
        DPoint3 a = corners[0].getLocation();
        DPoint3 c = corners[1].getLocation();
        DPoint3 b = new DPoint3(c.x, a.y, 0);
        DPoint3 d = new DPoint3(a.x, c.y, 0);
        return Math.min(Math.min(MPolyline.segmentDistance(a, b, p), MPolyline.segmentDistance(b, c, p)),
                Math.min(MPolyline.segmentDistance(c, d, p), MPolyline.segmentDistance(d, a, p)));
    }

    @Override
    public MRectangle clone() {
        MRectangle r = (MRectangle) super.clone();
        r.corners = new MPoint[] {corners[0].clone(), corners[1].clone()};
        return r;
    }
}
