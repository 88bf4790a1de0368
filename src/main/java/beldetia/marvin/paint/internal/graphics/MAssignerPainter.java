package beldetia.marvin.paint.internal.graphics;

import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.struc.CTransform3D;
import beldetia.struc.graphics.MAssigner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Paints an atom assigner: an arrow with its order number (1 to 3) beside its middle.
 */
public class MAssignerPainter extends MPolylinePainter {

    /**
     * Paints the assigner; the arguments are those of
     * {@link MPolylinePainter#paint(beldetia.struc.graphics.MPolyline, Graphics2D, CTransform3D, MolPainterCommon, boolean, Color, Stroke, Color)}.
     */
    public void paint(MAssigner l, Graphics2D g, CTransform3D t, MolPainterCommon common, boolean selected,
            Color color, Stroke stroke, Color selectionColor) {
        super.paint(l, g, t, common, selected, color, stroke, selectionColor);
        double[][] p = points(l, t);
        if (p != null && l.getOrder() > 0) {
            double[] u = unit(p[0], p[p.length - 1]);
            double x = (p[0][0] + p[p.length - 1][0]) / 2 + u[1] * 8;
            double y = (p[0][1] + p[p.length - 1][1]) / 2 - u[0] * 8;
            g.drawString(String.valueOf(l.getOrder()), (float) x - 3, (float) y + 4);
        }
    }
}
