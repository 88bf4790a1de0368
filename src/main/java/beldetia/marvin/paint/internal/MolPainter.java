/*
 * Paints an editor's drawing onto a Graphics2D in a fixed layered order, driven by paint(): the
 * selection underlay, the sketch mode's temporaries, graphical objects, the molecule, the fragment
 * in hand, an optional floating template, the highlight of the pointed object and the mode's
 * temporary object. Every molecule point reaches pixels through the shared
 * MolPainterTransformations (scale, origin, y flipped), via gp or toScreen. Within a structure,
 * bonds are drawn before atom labels, and each bond is trimmed by labelGap, which measures the
 * label box that labelBounds builds; labelBounds also sets the font that paintAtom then uses.
 * Display settings come from MolPainterCommon and colors from MolPainterColors, while paintWarning
 * is the one flag the painter keeps between calls.
 */
package beldetia.marvin.paint.internal;

import beldetia.marvin.paint.GraphicalPropertyKey;
import beldetia.marvin.paint.constants.AnyBondStyle;
import beldetia.marvin.paint.internal.graphics.MAssignerPainter;
import beldetia.marvin.paint.internal.graphics.MPolylinePainter;
import beldetia.marvin.paint.internal.graphics.MRArrowPainter;
import beldetia.marvin.paint.internal.graphicselement.bond.calculation.DoubleBondAlignment;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.PointedObject;
import beldetia.marvin.sketch.SketchMode;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MAnalisysBox;
import beldetia.struc.graphics.MAssigner;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRoundedRectangle;
import beldetia.struc.util.moleculeutil.BondCrossingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.SwingConstants;

/**
 * Paints an editor's document: the structure (bonds of every kind, atom labels with implicit
 * hydrogens, charge and atom map), the selection, the graphical objects, the fragment in hand,
 * the template following the pointer and the highlight of the pointed object.
 */
public class MolPainter {

    /**
     * Stroke width in pixels, not scaled with zoom; bold bonds use 3.5 times it, 4.55 px.
     */
    private static final double LINE_WIDTH = 1.3;

    /**
     * One instance serves both getTransformations and getGraphicalPointCalculator, so a change
     * made through either getter is seen by all painting.
     */
    private final MolPainterTransformations transformations = new MolPainterTransformations();
    private final MolPainterCommon common = new MolPainterCommon();
    private final MolPainterColors colors = new MolPainterColors();
    /**
     * Read only in paint, to pick the highlight color; it stays as last set until setPaintWaring
     * is called again.
     */
    private boolean paintWarning;

    public MolPainterTransformations getTransformations() {
        return transformations;
    }

    /**
     * What maps molecule points to the canvas' pixels.
     */
    public MolPainterTransformations getGraphicalPointCalculator() {
        return transformations;
    }

    public MolPainterCommon getCommon() {
        return common;
    }

    public MolPainterColors getColors() {
        return colors;
    }

    /**
     * Whether the pointed object is highlighted as a warning (what the eraser would delete).
     */
    public void setPaintWaring(boolean b) {
        paintWarning = b;
    }

    /**
     * Takes the point from molecule coordinates to pixels, in place.
     */
    public void calcGP(DPoint3 p) {
        // Unlike toScreen, this mutates the caller's point; pass a copy if the molecule
        // coordinates must survive.
        transformations.getTransformMatrix().transform(p);
    }

    private DPoint3 gp(MolAtom a) {
        // toScreen works on a clone, so the atom's own location is never moved by painting.
        return transformations.toScreen(a.getLocation());
    }

    /**
     * Paints the editor's document and what is being drawn.
     */
    public void paint(Graphics2D g, MolEditor ed) {
        // The hint stays set on g, so it also applies to whatever the caller draws afterwards.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        SketchMode mode = ed.getSketchMode();
        if (mode != null) {
            // Called before anything is drawn, so the mode can set itself up for this frame.
            mode.prepareMolPaint();
        }
        // Drawn first, so the wide selection bands and dots sit underneath the bonds and labels
        // painted over them.
        paintSelection(g, ed.getSelectionMolecule());
        if (mode != null) {
            mode.paintTemps1(g);
        }
        for (MObject o : ed.getDocument().getAllObjects()) {
            // Membership in the editor's selected objects is what switches an object to the
            // selection color.
            paintObject(g, o, ed.getSelectedObjects().contains(o) ? colors.getSelection() : colors.getForeground());
        }
        paintMolecule(g, ed.getMol(), colors.getForeground());
        MoleculeGraph frag = ed.getCurfrag().getMainMoleculeGraph();
        paintMolecule(g, frag, colors.getForeground());
        MoleculeGraph piece = null;
        PointedObject po = ed.getPointedObject();
        // The template is shown only when the pointer is on the canvas, nothing is held, nothing
        // is pointed at, and the mode both wants it painted and has a molecule; otherwise piece
        // stays null when passed to highlightMe.
        if (mode != null && ed.isPointerOnCanvas() && frag.isEmpty() && po == null && mode.isFloatingObjectPainted() && mode.getMol() != null) {
            piece = mode.getMol();
            paintMolecule(g, piece, colors.getFloating());
        }
        if (po != null && mode != null) {
            // Color and a 2 px stroke are set here because highlightMe draws with whatever g
            // currently holds.
            g.setColor(paintWarning ? colors.getWarning() : colors.getHighlight());
            g.setStroke(new BasicStroke(2f));
            po.highlightMe(g, mode, null, piece, ed);
        }
        if (mode != null && mode.isTemporaryObjectPainted()) {
            g.setColor(colors.getForeground());
            // Earlier painting leaves other strokes and colors on g, so both are reset before the
            // mode draws.
            g.setStroke(new BasicStroke((float) LINE_WIDTH));
            mode.paintTemporaryObject(g);
        }
    }

    /**
     * Paints a graphical object as its kind says: an analysis box as its text, arrows, assigners
     * and lines through their painters, rectangles between their corners, in the color fg (the
     * selection's for a selected object).
     */
    protected void paintObject(Graphics2D g, MObject o, Color fg) {
        // A fresh matrix is built on each call, so later changes to the scale or origin do not
        // reach this one.
        CTransform3D t = transformations.getTransformMatrix();
        g.setColor(fg);
        g.setStroke(new BasicStroke((float) LINE_WIDTH));
        if (o instanceof MAnalisysBox) {
            paintAnalisysBox(g, (MAnalisysBox) o);
        } else if (o instanceof MRArrow) {
            new MRArrowPainter().paint((MRArrow) o, g, t, common, false, fg, null, null);
        } else if (o instanceof MAssigner) {
            new MAssignerPainter().paint((MAssigner) o, g, t, common, false, fg, null, null);
        } else if (o instanceof MPolyline) {
            new MPolylinePainter().paint((MPolyline) o, g, t, common, false, fg, null, null);
        } else if (o instanceof MRectangle) {
            DPoint3 p1 = transformations.toScreen(o.getPoint(0).getLocation());
            DPoint3 p2 = transformations.toScreen(o.getPoint(1).getLocation());
            // A plain rectangle borrows the corner radii of a new rounded rectangle; the radii are
            // in molecule units and are multiplied by the scale below.
            MRoundedRectangle r = o instanceof MRoundedRectangle ? (MRoundedRectangle) o : new MRoundedRectangle();
            // Min and abs accept the two corners in any order: p1 (100,50) and p2 (60,80) give x
            // 60, y 50, width 40, height 30.
            g.draw(new RoundRectangle2D.Double(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x),
                    Math.abs(p2.y - p1.y), r.getCornerRadiusX() * t.getScale(), r.getCornerRadiusY() * t.getScale()));
        }
    }

    /**
     * Paints the lines of an analysis box's text.
     */
    private void paintAnalisysBox(Graphics2D g, MAnalisysBox box) {
        double s = transformations.getScale();
        DPoint3 p1 = transformations.toScreen(box.getPoint(0).getLocation());
        DPoint3 p2 = transformations.toScreen(box.getPoint(1).getLocation());
        // Deriving from a size 1 font allows a fractional pixel size, FONT_SIZE times the scale.
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont((float) (MAnalisysBox.FONT_SIZE * s)));
        FontMetrics fm = g.getFontMetrics();
        String[] lines = box.getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            double x = p1.x;
            if (box.getHorizontalAlignment() == SwingConstants.CENTER) {
                x += (p2.x - p1.x - fm.stringWidth(lines[i])) / 2;
            } else if (box.getHorizontalAlignment() == SwingConstants.RIGHT) {
                x = p2.x - fm.stringWidth(lines[i]);
            }
            // Line i gets its baseline (i + 1) line heights below p1, raised by the descent so
            // descenders stay inside its slot.
            g.drawString(lines[i], (float) x, (float) (p1.y + (i + 1) * MAnalisysBox.LINE_HEIGHT * s - fm.getDescent()));
        }
    }

    private void paintSelection(Graphics2D g, SelectionMolecule sel) {
        g.setColor(colors.getSelection());
        // A quarter of a molecule unit in pixels: at the default scale of 28 the band is 7 px wide
        // and each atom dot has radius 7.
        double r = 0.25 * transformations.getScale();
        g.setStroke(new BasicStroke((float) r, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < sel.getBondCount(); i++) {
            MolBond b = sel.getBond(i);
            DPoint3 p1 = gp(b.getAtom1());
            DPoint3 p2 = gp(b.getAtom2());
            g.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
        }
        for (MolAtom a : sel.getAtomArray()) {
            DPoint3 p = gp(a);
            g.fill(new Ellipse2D.Double(p.x - r, p.y - r, 2 * r, 2 * r));
        }
    }

    /**
     * Paints the bonds, then the atom labels, of a structure.
     */
    public void paintMolecule(Graphics2D g, MoleculeGraph m, Color c) {
        // Each bond is tested only against the bonds before it, so of a crossing pair the later
        // one is drawn over a gap cut into the earlier one.
        for (int i = 0; i < m.getBondCount(); i++) {
            MolBond b = m.getBond(i);
            for (int j = 0; j < i; j++) {
                if (BondCrossingUtil.isCrossing(b, m.getBond(j))) {
                    // One gap per bond suffices, since it always clears the same stretch.
                    paintGap(g, b);
                    break;
                }
            }
            // paintGap left the background color and a wide stroke on g, so the color is restored
            // here and paintBond resets the stroke.
            g.setColor(c);
            paintBond(g, b);
        }
        for (MolAtom a : m.getAtomArray()) {
            paintAtom(g, a, c);
        }
    }

    /**
     * Clears the middle of a bond's path, so that the bonds it crosses show a gap under it.
     */
    private void paintGap(Graphics2D g, MolBond b) {
        DPoint3 p1 = gp(b.getAtom1());
        DPoint3 p2 = gp(b.getAtom2());
        g.setColor(colors.getBackground());
        // Clears 20% to 80% of the bond's length with a band 0.35 units wide, 9.8 px at the
        // default scale.
        g.setStroke(new BasicStroke((float) (0.35 * transformations.getScale())));
        g.draw(new Line2D.Double(p1.x + 0.2 * (p2.x - p1.x), p1.y + 0.2 * (p2.y - p1.y), p1.x + 0.8 * (p2.x - p1.x), p1.y + 0.8 * (p2.y - p1.y)));
    }

    /**
     * How far from the atom's centre a bond in the direction (ux, uy) leaves the atom's label,
     * with a small margin; 0 for an atom drawn without a label.
     */
    private double labelGap(Graphics2D g, MolAtom a, double ux, double uy) {
        if (!hasLabel(a)) {
            // With no label the bond runs to the atom's centre.
            return 0;
        }
        Rectangle2D box = labelBounds(g, a);
        DPoint3 p = gp(a);
        // Ray to box test: the distance along (ux, uy) at which the ray leaves the box in x and in
        // y; a zero component gives MAX_VALUE so the other axis decides. A right edge 10 px from
        // the centre with ux = 1, uy = 0 gives 10, plus 0.1 * 28 = 12.8 px.
        double tx = ux > 0 ? (box.getMaxX() - p.x) / ux : ux < 0 ? (box.getX() - p.x) / ux : Double.MAX_VALUE;
        double ty = uy > 0 ? (box.getMaxY() - p.y) / uy : uy < 0 ? (box.getY() - p.y) / uy : Double.MAX_VALUE;
        return Math.min(tx, ty) + 0.1 * transformations.getScale();
    }

    private void paintBond(Graphics2D g, MolBond b) {
        DPoint3 p1 = gp(b.getAtom1());
        DPoint3 p2 = gp(b.getAtom2());
        double len = Math.hypot(p2.x - p1.x, p2.y - p1.y);
        // Coincident atoms would give a zero length to divide by, so nothing is drawn.
        if (len < 1e-6) {
            return;
        }
        double ux = (p2.x - p1.x) / len;
        double uy = (p2.y - p1.y) / len;
        // The trims are clamped so g1 never exceeds the length and g2 never exceeds what g1
        // leaves, keeping the trimmed ends from passing each other.
        double g1 = Math.min(labelGap(g, b.getAtom1(), ux, uy), len);
        double g2 = Math.min(labelGap(g, b.getAtom2(), -ux, -uy), len - g1);
        double x1 = p1.x + ux * g1;
        double y1 = p1.y + uy * g1;
        double x2 = p2.x - ux * g2;
        double y2 = p2.y - uy * g2;
        // Left of the bond's direction, as seen on the screen.
        double nx = uy;
        double ny = -ux;
        // Line spacing: 0.16 units, 4.48 px at the default scale; double bond lines sit d / 2
        // either side of the axis, triple bond lines d apart.
        double d = 0.16 * transformations.getScale();
        Stroke plain = new BasicStroke((float) LINE_WIDTH);
        g.setStroke(plain);
        // Only the UP and DOWN bits count: UP alone gives a wedge, DOWN alone hashes, and any
        // other nonzero combination a wavy line.
        int stereo = b.getFlags() & (MolBond.UP | MolBond.DOWN);
        int type = b.getType();
        // Bold and hashed come before stereo, and stereo before bond type, so a bold double bond
        // is drawn as a single thick line.
        if (b.isBold()) {
            g.setStroke(new BasicStroke((float) (3.5 * LINE_WIDTH)));
            g.draw(new Line2D.Double(x1, y1, x2, y2));
        } else if (b.isHashed()) {
            hashes(g, x1, y1, x2, y2, nx, ny, d / 2, d / 2);
        } else if (stereo == MolBond.UP) {
            Path2D w = new Path2D.Double();
            // The wedge is a point at atom1's end and d wide at atom2's end.
            w.moveTo(x1, y1);
            w.lineTo(x2 + nx * d / 2, y2 + ny * d / 2);
            w.lineTo(x2 - nx * d / 2, y2 - ny * d / 2);
            w.closePath();
            g.fill(w);
        } else if (stereo == MolBond.DOWN) {
            boolean wideAtCenter = "daylight".equals(common.getDownWedge());
            // With "daylight" the hashes are widest at atom1's end and narrow toward atom2;
            // otherwise the reverse.
            hashes(g, x1, y1, x2, y2, nx, ny, wideAtCenter ? d / 2 : 0, wideAtCenter ? 0 : d / 2);
        } else if (stereo != 0) {
            wavy(g, x1, y1, x2, y2, nx, ny, d / 2);
        } else if (type == MolBond.DOUBLE || type == MolBond.AROMATIC) {
            int side = doubleBondSide(b);
            if (side == 0) {
                g.draw(new Line2D.Double(x1 + nx * d / 2, y1 + ny * d / 2, x2 + nx * d / 2, y2 + ny * d / 2));
                g.draw(new Line2D.Double(x1 - nx * d / 2, y1 - ny * d / 2, x2 - nx * d / 2, y2 - ny * d / 2));
            } else {
                g.draw(new Line2D.Double(x1, y1, x2, y2));
                double s = 0.15 * (x2 - x1);
                double t = 0.15 * (y2 - y1);
                if (type == MolBond.AROMATIC) {
                    // Only the inner line is dashed (3 on, 3 off); the main line was drawn before
                    // the stroke changed.
                    g.setStroke(new BasicStroke((float) LINE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0));
                }
                // Offset a full d toward the chosen side: 1 puts it on the left, -1 on the right.
                g.draw(new Line2D.Double(x1 + s + side * nx * d, y1 + t + side * ny * d, x2 - s + side * nx * d, y2 - t + side * ny * d));
            }
        } else if (type == MolBond.TRIPLE) {
            g.draw(new Line2D.Double(x1, y1, x2, y2));
            g.draw(new Line2D.Double(x1 + nx * d, y1 + ny * d, x2 + nx * d, y2 + ny * d));
            g.draw(new Line2D.Double(x1 - nx * d, y1 - ny * d, x2 - nx * d, y2 - ny * d));
        } else if (type == MolBond.ANY) {
            // AUTO and DASHED both draw a 4 on, 3 off dash.
            if (common.getAnyBondStyle() != AnyBondStyle.SOLID) {
                g.setStroke(new BasicStroke((float) LINE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4, 3}, 0));
            }
            g.draw(new Line2D.Double(x1, y1, x2, y2));
        } else {
            g.draw(new Line2D.Double(x1, y1, x2, y2));
            if (type == MolBond.COORDINATE) {
                // Arrowhead with its tip at atom2's end, 2d long and 2d wide at its base.
                Path2D head = new Path2D.Double();
                head.moveTo(x2, y2);
                head.lineTo(x2 - ux * d * 2 + nx * d, y2 - uy * d * 2 + ny * d);
                head.lineTo(x2 - ux * d * 2 - nx * d, y2 - uy * d * 2 - ny * d);
                head.closePath();
                g.fill(head);
            }
        }
    }

    /**
     * Cross lines along a bond, from half width w1 at its start to w2 at its end.
     */
    private void hashes(Graphics2D g, double x1, double y1, double x2, double y2, double nx, double ny, double w1, double w2) {
        // About one hash per 4 px, at least 3 steps; the loop draws n + 1 lines, so a 40 px bond
        // gets 11.
        int n = Math.max(3, (int) (Math.hypot(x2 - x1, y2 - y1) / 4));
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n;
            double x = x1 + t * (x2 - x1);
            double y = y1 + t * (y2 - y1);
            // Half width never drops below 1 px, so even the narrow end shows a short line.
            double w = Math.max(1, w1 + t * (w2 - w1));
            g.draw(new Line2D.Double(x + nx * w, y + ny * w, x - nx * w, y - ny * w));
        }
    }

    private void wavy(Graphics2D g, double x1, double y1, double x2, double y2, double nx, double ny, double a) {
        Path2D p = new Path2D.Double();
        p.moveTo(x1, y1);
        // With 24 steps, sin(t * 4π) makes two full waves along the bond, of amplitude a.
        int n = 24;
        for (int i = 1; i <= n; i++) {
            double t = (double) i / n;
            double s = a * Math.sin(t * 4 * Math.PI);
            p.lineTo(x1 + t * (x2 - x1) + nx * s, y1 + t * (y2 - y1) + ny * s);
        }
        g.draw(p);
    }

    /**
     * Where the second line of a double bond goes: 0 both beside the axis, 1 on the left (as
     * seen on the screen), -1 on the right. A set alignment decides; otherwise the side where the
     * other ligands of the two atoms lie, centered when they balance out.
     */
    private int doubleBondSide(MolBond b) {
        Object align = b.getProperty(GraphicalPropertyKey.BOND_ALIGNMENT.toString());
        if (align != null) {
            // The stored string must be the name of a DoubleBondAlignment.Value constant, since
            // valueOf parses it.
            DoubleBondAlignment.Value v = DoubleBondAlignment.Value.valueOf((String) align);
            return v == DoubleBondAlignment.Value.ALIGN_LEFT ? 1 : v == DoubleBondAlignment.Value.ALIGN_RIGHT ? -1 : 0;
        }
        // Uses molecule coordinates, so the vote does not depend on the current zoom or origin.
        DPoint3 p1 = b.getAtom1().getLocation();
        DPoint3 p2 = b.getAtom2().getLocation();
        double sum = 0;
        for (MolAtom a : new MolAtom[] {b.getAtom1(), b.getAtom2()}) {
            for (int i = 0; i < a.getBondCount(); i++) {
                MolAtom l = a.getLigand(i);
                if (l != b.getAtom1() && l != b.getAtom2()) {
                    // Each ligand of either atom, other than the bond's own atoms, votes +1 left
                    // of atom1 to atom2, -1 right, 0 on the line: bond (0,0) to (1,0) and ligand
                    // (0.5,1) give 1 * 1 - 0 = +1, left.
                    sum += Math.signum((p2.x - p1.x) * (l.getY() - p1.y) - (p2.y - p1.y) * (l.getX() - p1.x));
                }
            }
        }
        // Equal votes give 0: one ligand on each side puts both lines beside the axis.
        return (int) Math.signum(sum);
    }

    /**
     * Whether the atom is drawn with its symbol.
     */
    private boolean hasLabel(MolAtom a) {
        // && binds tighter than ||: atoms numbered other than 6 and 0, lone atoms, charged atoms
        // and mapped atoms always get a label, whatever the carbon setting.
        if (a.getAtno() != 6 && a.getAtno() != 0 || a.getBondCount() == 0 || a.getCharge() != 0 || a.getAtomMap() != 0) {
            return true;
        }
        String cv = common.getCarbonVisibility();
        if ("on".equals(cv)) {
            return true;
        }
        if ("inChain".equals(cv) && a.getBondCount() == 2) {
            DPoint3 p = a.getLocation();
            DPoint3 q1 = a.getLigand(0).getLocation();
            DPoint3 q2 = a.getLigand(1).getLocation();
            // Straight when the two ligand directions differ by π within 0.05 rad.
            double angle = Math.abs(p.angle2D(q1.x, q1.y) - p.angle2D(q2.x, q2.y));
            return Math.abs(angle - Math.PI) < 0.05;
        }
        return false;
    }

    /**
     * The text of the atom's label: symbol, implicit hydrogens, charge.
     */
    public static String getLabel(MolAtom a) {
        // Symbol, then H or Hn, then the charge as magnitude and sign: N with one hydrogen and
        // charge +1 gives "NH+", O with charge -2 gives "O2-".
        StringBuilder s = new StringBuilder(a.getSymbol());
        int h = a.getImplicitHcount();
        if (h > 0) {
            s.append('H');
            if (h > 1) {
                s.append(h);
            }
        }
        int q = a.getCharge();
        if (q != 0) {
            if (Math.abs(q) > 1) {
                s.append(Math.abs(q));
            }
            s.append(q > 0 ? '+' : '-');
        }
        return s.toString();
    }

    /**
     * The box of the atom's label on the canvas (symbol, H count and charge, the symbol centred
     * on the atom), from the font's ascent above the baseline to its descent below; sets the
     * label's font.
     */
    private Rectangle2D labelBounds(Graphics2D g, MolAtom a) {
        DPoint3 p = gp(a);
        // Half a molecule unit in pixels, rounded: 14 pt at the default scale. paintAtom relies on
        // the font left set here.
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) Math.round(0.5 * transformations.getScale())));
        FontMetrics fm = g.getFontMetrics();
        double sw = fm.stringWidth(a.getSymbol());
        // Only the symbol is centred on the atom, so the hydrogens and charge extend to the right.
        double x = p.x - sw / 2;
        // Baseline half an ascent below the centre, less 1 px, which roughly centres the capitals
        // vertically on the atom.
        double y = p.y + fm.getAscent() / 2.0 - 1;
        return new Rectangle2D.Double(x, y - fm.getAscent(), fm.stringWidth(getLabel(a)), fm.getAscent() + fm.getDescent());
    }

    /**
     * Paints the atom's label, and the valence error mark (also on an atom drawn without a
     * label).
     */
    private void paintAtom(Graphics2D g, MolAtom a, Color c) {
        boolean labelled = hasLabel(a);
        boolean valenceMark = a.hasValenceError() && common.isValenceErrorVisible();
        if (!labelled && !valenceMark) {
            return;
        }
        Rectangle2D box = labelBounds(g, a);
        FontMetrics fm = g.getFontMetrics();
        String label = getLabel(a);
        double x = box.getX();
        // Back from the box top to the baseline that labelBounds used.
        double y = box.getY() + fm.getAscent();
        g.setColor(c);
        if (labelled) {
            g.drawString(label, (float) x, (float) y);
        }
        double w = box.getWidth();
        if (a.getCharge() != 0 && common.isChargeWithCircle()) {
            // Centred on the sign, the label's last character.
            char sign = label.charAt(label.length() - 1);
            // The sign's visual bounds are relative to its glyph origin, which sits
            // charWidth(sign) before the label's end; the circle's diameter is the width of '+'
            // plus 2 px.
            Rectangle2D sb = g.getFont().createGlyphVector(g.getFontRenderContext(), String.valueOf(sign)).getVisualBounds();
            double cw = fm.charWidth('+') + 2;
            double cx = x + w - fm.charWidth(sign) + sb.getCenterX();
            double cy = y + sb.getCenterY();
            g.draw(new Ellipse2D.Double(cx - cw / 2, cy - cw / 2, cw, cw));
        }
        if (a.getAtomMap() != 0) {
            // The 70% font stays set on g after this call; the next labelBounds sets the label
            // font again.
            g.setFont(g.getFont().deriveFont(g.getFont().getSize2D() * 0.7f));
            // Drawn right after the label's end, on the same baseline.
            g.drawString(":" + a.getAtomMap(), (float) (x + w), (float) y);
        }
        if (valenceMark) {
            g.setColor(colors.getWarning());
            g.setStroke(new BasicStroke(1f));
            // Drawn from the label box even for an atom without a visible label, so an unlabelled
            // carbon still shows the mark.
            g.draw(new Rectangle2D.Double(x - 1, y - fm.getAscent(), w + 2, fm.getAscent() + 2));
        }
    }

    /**
     * Circles the atom.
     */
    public void hilitAtom(Molecule mol, MolAtom a, double r, Graphics2D g) {
        DPoint3 p = gp(a);
        // r is in molecule units and becomes pixels here.
        double rs = r * transformations.getScale();
        g.draw(new Ellipse2D.Double(p.x - rs, p.y - rs, 2 * rs, 2 * rs));
    }

    /**
     * Draws a band around the bond.
     */
    public void hilitBond(MolBond b, double r, Graphics2D g) {
        DPoint3 p1 = gp(b.getAtom1());
        DPoint3 p2 = gp(b.getAtom2());
        Stroke old = g.getStroke();
        // The band is r units wide in the current color at alpha 90; the old stroke and color are
        // restored afterwards.
        g.setStroke(new BasicStroke((float) (r * transformations.getScale()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        Color c = g.getColor();
        g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 90));
        g.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
        g.setColor(c);
        g.setStroke(old);
    }

    /**
     * Draws a rectangle around the atoms of the S-group.
     */
    public void hilitSgroup(Molecule mol, Sgroup sg, Graphics2D g) {
        SelectionMolecule s = new SelectionMolecule();
        for (int i = 0; i < sg.getAtomCount(); i++) {
            s.add(sg.getAtom(i));
        }
        double[] b = s.calcBounds();
        DPoint3 p1 = transformations.toScreen(new DPoint3(b[0], b[3], 0));
        DPoint3 p2 = transformations.toScreen(new DPoint3(b[2], b[1], 0));
        // A margin of 0.3 units, 8.4 px at the default scale, on every side of the atoms' bounds.
        double m = 0.3 * transformations.getScale();
        g.draw(new Rectangle2D.Double(p1.x - m, p1.y - m, p2.x - p1.x + 2 * m, p2.y - p1.y + 2 * m));
    }

    /**
     * Marks the points of a graphical object.
     */
    public void hilitObject(MObject o, double r, Graphics2D g) {
        // Each point gets a square r units wide; rs is half that in pixels.
        double rs = r * transformations.getScale() / 2;
        for (int i = 0; i < o.getPointCount(); i++) {
            DPoint3 p = transformations.toScreen(o.getPoint(i).getLocation());
            g.draw(new Rectangle2D.Double(p.x - rs, p.y - rs, 2 * rs, 2 * rs));
        }
    }
}
