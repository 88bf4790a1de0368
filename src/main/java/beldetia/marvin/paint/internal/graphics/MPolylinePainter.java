package beldetia.marvin.paint.internal.graphics;

import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.graphics.MPolyline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * Paints a line with the arrow heads and styles its properties give. An end whose arrow length
 * is set gets a filled head of that length and width (flag 1 is such a plain head); the flags
 * of either end also give the style of the whole arrow: 8 retrosynthetic (a double shaft and an
 * open head), 16 equilibrium (two lines with half heads pointing both ways), 32 dashed, 64
 * crossed (an X on the middle of the shaft), 128 curved along an arc of the arc angle.
 */
public class MPolylinePainter {

    public static final int RETROSYNTHETIC = 8;
    public static final int EQUILIBRIUM = 16;
    public static final int DASHED = 32;
    public static final int CROSSED = 64;
    public static final int CURVED = 128;

    private static final float LINE_WIDTH = 1.3f;

    /**
     * Paints the line.
     *
     * @param l the line
     * @param g the graphics
     * @param t molecule units to pixels
     * @param common the painter's shared settings (none of them concerns lines)
     * @param selected whether the line is painted as selected
     * @param color the color of the line
     * @param stroke the stroke of the shaft, null for the default
     * @param selectionColor the color of a selected line, null for the line color
     */
    public void paint(MPolyline l, Graphics2D g, CTransform3D t, MolPainterCommon common, boolean selected,
            Color color, Stroke stroke, Color selectionColor) {
        double[][] p = points(l, t);
        if (p == null) {
            return;
        }
        setUp(g, selected, color, stroke, selectionColor);
        double s = t.getScale();
        int f = l.getArrowFlags(0) | l.getArrowFlags(1);
        double w = l.getArrowWidth(1) * s;
        double len = l.getArrowLength(1) * s;
        double[] a = p[0];
        double[] b = p[p.length - 1];
        if ((f & RETROSYNTHETIC) != 0) {
            double[] u = unit(a, b);
            double[] e = {b[0] - u[0] * len, b[1] - u[1] * len};
            shaft(g, a, e, w / 2);
            shaft(g, a, e, -w / 2);
            double[] back = {b[0] - u[0] * 2 * len, b[1] - u[1] * 2 * len};
            Path2D v = new Path2D.Double();
            v.moveTo(back[0] - u[1] * w, back[1] + u[0] * w);
            v.lineTo(b[0], b[1]);
            v.lineTo(back[0] + u[1] * w, back[1] - u[0] * w);
            g.draw(v);
        } else if ((f & EQUILIBRIUM) != 0) {
            equilibrium(g, a, b, w, len, l.getArrowWidth(0) * s, l.getArrowLength(0) * s, false);
        } else {
            if ((f & DASHED) != 0) {
                g.setStroke(new BasicStroke(LINE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                        new float[] {6, 4}, 0));
            }
            draw(g, p);
            g.setStroke(stroke != null ? stroke : new BasicStroke(LINE_WIDTH));
            if ((f & CROSSED) != 0) {
                int i = (p.length - 1) / 2;
                int j = p.length / 2;
                double[] m = {(p[i][0] + p[j][0]) / 2, (p[i][1] + p[j][1]) / 2};
                double[] u = i == j ? unit(p[i - 1], p[j + 1]) : unit(p[i], p[j]);
                double c = Math.max(w, 4) / 2;
                g.draw(new Line2D.Double(m[0] - (u[0] + u[1]) * c, m[1] - (u[1] - u[0]) * c,
                        m[0] + (u[0] + u[1]) * c, m[1] + (u[1] - u[0]) * c));
                g.draw(new Line2D.Double(m[0] - (u[0] - u[1]) * c, m[1] - (u[1] + u[0]) * c,
                        m[0] + (u[0] - u[1]) * c, m[1] + (u[1] + u[0]) * c));
            }
            head(g, p[p.length - 2], b, w, len);
            head(g, p[1], a, l.getArrowWidth(0) * s, l.getArrowLength(0) * s);
        }
    }

    /**
     * The line's points in pixels, along the arc when it is curved; null when it has less than
     * two.
     */
    protected double[][] points(MPolyline l, CTransform3D t) {
        int n = l.getPointCount();
        if (n < 2) {
            return null;
        }
        double[][] p = new double[n][];
        for (int i = 0; i < n; i++) {
            DPoint3 q = l.getPoint(i).getLocation(t);
            p[i] = new double[] {q.x, q.y};
        }
        int f = l.getArrowFlags(0) | l.getArrowFlags(1);
        double theta = Math.toRadians(l.getArcAngle());
        if (n != 2 || (f & CURVED) == 0 || theta == 0) {
            return p;
        }
        // The arc from a to b whose central angle is theta, bulging to the left of a->b.
        double[] a = p[0];
        double[] b = p[1];
        double[] u = unit(a, b);
        double chord = Math.hypot(b[0] - a[0], b[1] - a[1]);
        double r = chord / (2 * Math.sin(theta / 2));
        double[] nv = {u[1], -u[0]};
        double cx = (a[0] + b[0]) / 2 - nv[0] * r * Math.cos(theta / 2);
        double cy = (a[1] + b[1]) / 2 - nv[1] * r * Math.cos(theta / 2);
        int k = 32;
        double[][] arc = new double[k + 1][];
        for (int i = 0; i <= k; i++) {
            double phi = -theta / 2 + theta * i / k;
            arc[i] = new double[] {cx + r * (Math.sin(phi) * u[0] + Math.cos(phi) * nv[0]),
                cy + r * (Math.sin(phi) * u[1] + Math.cos(phi) * nv[1])};
        }
        return arc;
    }

    protected void setUp(Graphics2D g, boolean selected, Color color, Stroke stroke, Color selectionColor) {
        g.setColor(selected && selectionColor != null ? selectionColor : color);
        g.setStroke(stroke != null ? stroke : new BasicStroke(LINE_WIDTH));
    }

    protected static void draw(Graphics2D g, double[][] p) {
        Path2D path = new Path2D.Double();
        path.moveTo(p[0][0], p[0][1]);
        for (int i = 1; i < p.length; i++) {
            path.lineTo(p[i][0], p[i][1]);
        }
        g.draw(path);
    }

    protected static double[] unit(double[] a, double[] b) {
        double d = Math.hypot(b[0] - a[0], b[1] - a[1]);
        return d == 0 ? new double[] {1, 0} : new double[] {(b[0] - a[0]) / d, (b[1] - a[1]) / d};
    }

    /**
     * A filled head with its tip at b, pointing from a to b; nothing when len is 0.
     */
    protected static void head(Graphics2D g, double[] a, double[] b, double w, double len) {
        if (len <= 0) {
            return;
        }
        double[] u = unit(a, b);
        Path2D h = new Path2D.Double();
        h.moveTo(b[0], b[1]);
        h.lineTo(b[0] - u[0] * len - u[1] * w / 2, b[1] - u[1] * len + u[0] * w / 2);
        h.lineTo(b[0] - u[0] * len + u[1] * w / 2, b[1] - u[1] * len - u[0] * w / 2);
        h.closePath();
        g.fill(h);
        g.draw(h);
    }

    /**
     * The line from a to b moved sideways by d pixels.
     */
    protected static void shaft(Graphics2D g, double[] a, double[] b, double d) {
        double[] u = unit(a, b);
        g.draw(new Line2D.Double(a[0] + u[1] * d, a[1] - u[0] * d, b[0] + u[1] * d, b[1] - u[0] * d));
    }

    /**
     * Two lines beside the axis from a to b, the upper one with a head at b, the lower one with a
     * head at a: half heads (equilibrium) or, when full, whole heads.
     */
    protected static void equilibrium(Graphics2D g, double[] a, double[] b, double w1, double len1, double w0,
            double len0, boolean full) {
        double[] u = unit(a, b);
        double d = Math.max(w1, w0) / 2;
        double[] a1 = {a[0] + u[1] * d, a[1] - u[0] * d};
        double[] b1 = {b[0] + u[1] * d, b[1] - u[0] * d};
        double[] a2 = {a[0] - u[1] * d, a[1] + u[0] * d};
        double[] b2 = {b[0] - u[1] * d, b[1] + u[0] * d};
        g.draw(new Line2D.Double(a1[0], a1[1], b1[0], b1[1]));
        g.draw(new Line2D.Double(a2[0], a2[1], b2[0], b2[1]));
        if (full) {
            head(g, a1, b1, w1, len1);
            head(g, b2, a2, w0, len0);
        } else {
            g.draw(new Line2D.Double(b1[0], b1[1], b1[0] - u[0] * len1 + u[1] * w1 / 2, b1[1] - u[1] * len1 - u[0] * w1 / 2));
            g.draw(new Line2D.Double(a2[0], a2[1], a2[0] + u[0] * len0 - u[1] * w0 / 2, a2[1] + u[1] * len0 + u[0] * w0 / 2));
        }
    }
}
