/*
 * Computes the area one atom covers when drawn, around its position in view coordinates: the ball,
 * the label or a 1 by 1 placeholder when the label is hidden, a selection halo, extra labels, the
 * charge sign and free S-group attachment points. The constructor resolves per-atom fonts and
 * transforms the atom position once. getBounds then appends each part, growing labelRect to their
 * union and recording every piece in rects. Nothing is reset between calls, so calling getBounds
 * twice on one instance adds to the earlier result. getRects returns the pieces collected so far.
 */
package beldetia.marvin.paint.internal;

import beldetia.marvin.modules.ChargeContext;
import beldetia.marvin.modules.ChargePositionCalculator;
import beldetia.marvin.modules.ChargeSignFactory;
import beldetia.marvin.paint.constants.RenderingStyle;
import beldetia.marvin.paint.internal.fontsettings.FontSettings;
import beldetia.marvin.paint.internal.texgraphics.LabelPosition;
import beldetia.marvin.paint.internal.texgraphics.TeXGraphics;
import beldetia.marvin.paint.internal.texgraphics.TeXGraphicsConfiguration;
import beldetia.marvin.paint.internal.texgraphics.TeXGraphicsFactory;
import beldetia.marvin.paint.internal.util.FontUtil;
import beldetia.marvin.sketch.modules.SgroupUtilShadow;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class AtomBoundCalculator {
    /**
     * Side of the placeholder square used when the label is hidden, in the same coordinates as
     * atomPos.
     */
    private static final double NO_ATOM_LABEL_SIZE = 1.0;
    private final MolAtom atom;
    private final MoleculeGraph graph;
    private final int atomIndex;
    private final MolPainterTransformations transformations;
    private final FontSettings fontSettings;
    private final MolPainterCommon common;
    private final DPoint3 atomPos;
    private final AtomLabeller atomLabeller;
    private final ExtraLabelCalculator extraLabelPositionCalculator;

    /**
     * Union of every appended rectangle, null until the first append; it is the first appended
     * rectangle itself, grown in place.
     */
    private Rectangle2D labelRect;

    /**
     * Each appended piece in append order: ball, label or placeholder, extra labels, charge,
     * attachment points.
     */
    private List<Rectangle2D> rects;

    /**
     * Creates a new instance of AtomBoundCalculator
     */
    AtomBoundCalculator(MolAtom atom,
            MoleculeGraph graph,
            MolPainterTransformations transformations,
            FontSettings fontSettings,
            MolPainterCommon common,
            AtomLabeller atomLabeller,
            ExtraLabelCalculator extraLabelPositionCalculator) {
        this.atom = atom;
        this.graph = graph;
        this.atomIndex = graph.indexOf(atom);
        this.transformations = transformations;
        this.common = common;
        // The field holds the font settings that common resolves for this atom at the current
        // scale, not the constructor argument.
        this.fontSettings = common.getAtomSetFontSettings(atom,
                graph.getDocument(), transformations.getTransformScale(), null,
                fontSettings);
        this.atomLabeller = atomLabeller;
        this.extraLabelPositionCalculator = extraLabelPositionCalculator;
        this.atomPos = atom.getLocation();
        // atomPos is passed through the painter transform before any use, so every bound below is
        // built from the transformed point.
        transformations.transform(atomPos);
        rects = new ArrayList<Rectangle2D>();
    }

    Rectangle2D getBounds() {
        // The labeller is reset and bound to this graph before it is asked about the atom.
        atomLabeller.reset();
        atomLabeller.setMol(graph);
        int labelit = atomLabeller.getLabelVisibility(atom);
        String atomSymbol = atomLabeller.createTheActuallyPaintedLabel(atom,
                                                              transformations.getViewTransform());
        // The ball goes first, so the label step and the later steps extend the ball's rectangle.
        appendBallRadious();
        appendAtomLabelBounds(atomSymbol, labelit);
        List<Integer> sgAttachmentPoints = SgroupUtilShadow.
        getFreeAttachmentPoints(atom);
        // Attachment bounds are added only when attachment points are shown and the atom has free
        // ones.
        if (common.areAttachmentPointsVisible() && !
            sgAttachmentPoints.isEmpty()) {
            Rectangle2D rect = SgroupAttachmentPainter.
            calcSgroupAttachmentBounds(atom,
                                       sgAttachmentPoints, atomPos.clone(),
                                       transformations.getTransformMatrix(),
                                       transformations.getTransformScale(),
                                       fontSettings);
            append(rect);
        }
        return labelRect;
    }

    private void append(Rectangle2D rect) {
        if (labelRect == null) {
            labelRect = rect;
        } else {
            // Rectangle2D.add grows to the union, e.g. (0,0,2,2) plus (3,1,1,1) gives (0,0,4,2).
            labelRect.add(rect);
        }
        rects.add(rect);
    }

    private void appendBallRadious() {
        double ballRadius = getBallRadius(atom, transformations.
                getTransformMatrix());
        // Square of side 2r centred on the atom; with neither ball style r is 0, giving a
        // zero-size square at the atom.
        append(new Rectangle2D.Double(atomPos.x - ballRadius,
                                                    atomPos.y - ballRadius,
                                                    ballRadius * 2,
                                                    ballRadius * 2));
    }

    private double getBallRadius(MolAtom atom, CTransform3D pretransform) {
        double ballRadius = 0.0d;
        // Ball-and-stick scales the covalent radius by the common ball factor; spacefill uses the
        // bare covalent radius.
        if (isBallStick()) {
            ballRadius = common.getBallRadius() * MolAtom.
                    covalentRadiusOf(atom.getAtno(), 1);
        }
        if (isSpacefill()) {
            ballRadius = MolAtom.covalentRadiusOf(atom.getAtno(), 1);
        }
        // abs keeps the radius positive if the transform scale is negative.
        ballRadius *= Math.abs(pretransform.getScale());
        return ballRadius;
    }

    private Rectangle2D appendAtomLabelBounds(String atomSymbol,
                                              int labelVisibilityOpts) {
        Rectangle2D r;
        // lowest bit: label shown
        if ((labelVisibilityOpts & 1) == 0) {
            // The placeholder has its top-left corner at the atom, not its centre; extra labels
            // and the charge are placed against it.
            r = new Rectangle2D.Double(atomPos.x, atomPos.y,
                                       NO_ATOM_LABEL_SIZE, NO_ATOM_LABEL_SIZE);
            // Only this hidden-label path adds selection bounds.
            addSelectionBounds(r);
            append(r);
            appendExtraLabelBounds(r);
            appendChargeBounds(new Area(r));
            return r;
        }
        Point2D.Double location = new Point2D.Double(atomPos.x, atomPos.y);
        LabelPosition pos = atomLabeller.getLabelPosition(atom,
                                                          transformations.
                                                          getViewTransform());

        TeXGraphicsConfiguration conf = new TeXGraphicsConfiguration(atom,
                atomSymbol, fontSettings, pos);
        TeXGraphics texG = TeXGraphicsFactory.getTeXGraphics(conf);
        // Bounds come from the TeX-style layout at the atom position, on the side chosen by the
        // labeller.
        Rectangle2D bounds = texG.getBounds2D(location);
        append(bounds);
        appendExtraLabelBounds(bounds);
        // The charge sign is placed against the label's patch area rather than its bounding box.
        appendChargeBounds(texG.getPatch(location));
        return bounds;
    }

    private void addSelectionBounds(Rectangle2D r) {
        if (atom.isSelected()) {
            // E.g. ball factor 0.4, scale 20 and modifier 1 give radius 4, so the added square
            // starts 4 up and left of the corner and is 8.5 wide.
            double radius = common.getBallRadius() / 2.0d * transformations.
                    getTransformScale() * common.getBondLengthScaleModifier();
            double w = 2.0d * radius + 0.5d;
            r.add(
                    new Rectangle2D.Double(r.getX() - radius, r.getY() - radius,
                                           w, w));
        }
    }

    private void appendExtraLabelBounds(Rectangle2D bounds) {
        String atomExtraLabelsString = atomLabeller.getExtraLabels(atom,
                                                                   atomIndex);
        // An empty string means the atom has no extra labels.
        if (!atomExtraLabelsString.equals("")) {
            List<ExtraLabelCalculator.ExtraLabelData> labels =
                                       extraLabelPositionCalculator.
            calculateExtraLabelsToPaint(atom, atomExtraLabelsString,
                                        new ColorCollection(Color.white),
                                        bounds, fontSettings,
                                        transformations.getTransformScale());
            for (ExtraLabelCalculator.ExtraLabelData eData : labels) {
                TeXGraphics extraLab = TeXGraphicsFactory.
                        getTeXGraphics(eData.config);
                append(extraLab.getBounds2D(eData.location));
            }
        }
    }

    private void appendChargeBounds(Area atomLabelArea) {
        // Uncharged atoms add nothing.
        if (atom.getCharge() == 0) return;
        Area chargeSign = ChargeSignFactory.createChargeSign(atom.getCharge(),
                                                             fontSettings.
                getSmallFont(), FontUtil.
                getFontMetrics(fontSettings.getSmallFont(), null).
                getFontRenderContext(), common.isChargeWithCircle());
        // A fresh calculator for each atom; it picks the charge angle from the user setting or
        // from the directions free of bonds.
        ChargePositionCalculator cc = new ChargePositionCalculator(new
                ChargeContext(atom, transformations.getTransformMatrix(),
                              chargeSign, atomLabelArea));
        Area positionedChargeSign = cc.getPositionedChargeArea();
        append(positionedChargeSign.getBounds2D());

    }

    private boolean isBallStick() {
        // A null rendering style counts as neither ball style, so the ball radius stays 0.
        if (common.getRenderingStyle() != null) {
            return common.getRenderingStyle().equals(RenderingStyle.BALLSTICK);
        }
        return false;
    }

    private boolean isSpacefill() {
        if (common.getRenderingStyle() != null) {
            return common.getRenderingStyle().equals(RenderingStyle.SPACEFILL);
        }
        return false;
    }

    public List<Rectangle2D> getRects() {
        return rects;
    }
}
