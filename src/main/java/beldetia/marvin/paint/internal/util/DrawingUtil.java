package beldetia.marvin.paint.internal.util;

import beldetia.struc.DPoint3;

/**
 * Geometry helpers of drawing.
 */
public final class DrawingUtil {

    private DrawingUtil() {
    }

    /**
     * The side of the line from a to b that p lies on: 1 on the right (clockwise), -1 on the left,
     * 0 on the line.
     */
    public static int getBondSideToPoint(DPoint3 a, DPoint3 b, DPoint3 p) {
        double cross = (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
        return cross > 0 ? -1 : cross < 0 ? 1 : 0;
    }
}
