package beldetia.core.util;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;

import java.util.Arrays;

/**
 * Geometry of atoms.
 */
public final class GeomUtil {

    private GeomUtil() {
    }

    /**
     * The largest angle between the bonds of the atom in 2D.
     *
     * @return {start angle, angle width} in radians; the start is the direction of the bond the
     * free angle begins at, counterclockwise. With no bond, {0, 2 pi}.
     */
    public static double[] getLargestBondAngle2D(MolAtom a) {
        int n = a.getBondCount();
        if (n == 0) {
            return new double[] {0, 2 * Math.PI};
        }
        DPoint3 c = a.getLocation();
        double[] angles = new double[n];
        for (int i = 0; i < n; i++) {
            DPoint3 p = a.getLigand(i).getLocation();
            angles[i] = c.angle2D(p.x, p.y);
        }
        Arrays.sort(angles);
        double[] best = {angles[n - 1], angles[0] + 2 * Math.PI - angles[n - 1]};
        for (int i = 0; i + 1 < n; i++) {
            if (angles[i + 1] - angles[i] > best[1]) {
                best = new double[] {angles[i], angles[i + 1] - angles[i]};
            }
        }
        return best;
    }
}
