/*
 * A point halfway along one segment of a polyline, recomputed from that segment's two end points
 * on every call, so it moves whenever they move.
 */
package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;

/**
 * The middle of a segment of a line; it follows the segment's ends.
 */
public class MMidPoint extends MPoint {

    private static final long serialVersionUID = 1L;

    private final MPolyline line;
    private final int segment;

    public MMidPoint(MPolyline line, int segment) {
        // getLocation below never reads the coordinates given here; the position always comes from
        // the line.
        super(0, 0);
        this.line = line;
        this.segment = segment;
    }

    public MPolyline getLine() {
        return line;
    }

    @Override
    public DPoint3 getLocation() {
        // segment must be below getPointCount() - 1, or getPoint fails; e.g. ends (0,0,0) and
        // (2,4,0) give (1,2,0).
        DPoint3 a = line.getPoint(segment).getLocation();
        DPoint3 b = line.getPoint(segment + 1).getLocation();
        return new DPoint3((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
    }
}
