package beldetia.marvin.paint.internal.graphics;

import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.struc.CTransform3D;
import beldetia.struc.graphics.MRArrow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Paints a reaction arrow by its type: 0 a head at the end, 1 heads at both ends, 2 two lines
 * with half heads pointing both ways (equilibrium), 3 two lines with whole heads pointing both
 * ways. The heads take the size set for the end.
 */
public class MRArrowPainter extends MPolylinePainter {

    /**
     * Paints the arrow; the arguments are those of
     * {@link MPolylinePainter#paint(beldetia.struc.graphics.MPolyline, Graphics2D, CTransform3D, MolPainterCommon, boolean, Color, Stroke, Color)}.
     */
    public void paint(MRArrow l, Graphics2D g, CTransform3D t, MolPainterCommon common, boolean selected,
            Color color, Stroke stroke, Color selectionColor) {
        double[][] p = points(l, t);
        if (p == null) {
            return;
        }
        setUp(g, selected, color, stroke, selectionColor);
        double w = l.getArrowWidth(1) * t.getScale();
        double len = l.getArrowLength(1) * t.getScale();
        double[] a = p[0];
        double[] b = p[p.length - 1];
        int type = l.getType();
        if (type >= 2) {
            equilibrium(g, a, b, w, len, w, len, type == 3);
            return;
        }
        draw(g, p);
        head(g, p[p.length - 2], b, w, len);
        if (type == 1) {
            head(g, p[1], a, w, len);
        }
    }
}
