/*
 * Places an atom's charge sign next to the atom's label. The constructor picks an angle: the
 * user's stored angle, or else the first of three defaults that has no bond within π/24 of it. The
 * join point is where a ray at that angle, starting from the label's center, leaves an ellipse
 * fitted to the label bounds shrunk by the atom margin. getPositionedChargeArea translates the
 * sign so that the point where the opposite ray leaves the sign's own ellipse lands on the join
 * point. It then stores the sign's center and radius, which getChargePosition and getRadius
 * compute on demand.
 */
package beldetia.marvin.modules;

import beldetia.marvin.util.ChargePropertyAdapter;
import beldetia.marvin.util.GeometryUtils;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Calculates values about atom charge.
 */
public class ChargePositionCalculator {

    /**
     * 30 degrees, the first choice; the two angles below are tried in turn when a bond lies near
     * the previous one.
     */
    public static final double DEFAULT_ANGLE = Math.PI / 6.0d;
    private static final double SECOND_DEFAULT_ANGLE = 1.308996938995747;
    private static final double THIRD_DEFAULT_ANGLE = Math.PI / 4.0d;
    private ChargeContext context;
    private ChargePropertyAdapter propertyAdapter;

    private DPoint3 joinPosition;
    private DPoint3 chargePosition;
    private double radius;
    private double angle;

    /**
     * Creates a new instance of ChargePositionCalculator
     */
    public ChargePositionCalculator(ChargeContext context) {
        this.context = context;
        this.propertyAdapter = new ChargePropertyAdapter(context.getAtom());
        initAngle();
    }

    private void initAngle() {
        if (!propertyAdapter.isUserChargeAngleSet()) {
            setDefaultAngle();
        } else {
            this.angle = propertyAdapter.getUserChargeAngle();
        }
        // Computing it here lets getJoinPosition answer before any placement;
        // getPositionedChargeArea recomputes it from the current angle.
        joinPosition = getIntersectionOfAreaAtAngle(context.getAtomLabelArea(), angle);
    }

    private void setDefaultAngle() {
        angle = DEFAULT_ANGLE;
        if (hasInterferingLigand(angle)) {
            angle = SECOND_DEFAULT_ANGLE;
            if (hasInterferingLigand(angle)) {
                angle = THIRD_DEFAULT_ANGLE;
                if (hasInterferingLigand(angle)) {
                    // When every default is blocked, the first one is used anyway.
                    angle = DEFAULT_ANGLE;
                }
            }
        }
    }

    public ChargeContext getChargeContext() {
        return context;
    }

    /**
     *
     * @return The center of the charge sign
     */
    public DPoint3 getChargePosition() {
        // With no charge, getPositionedChargeArea returns early, so this stays null and radius
        // stays 0.
        if (chargePosition == null) {
            getPositionedChargeArea();
        }
        return chargePosition;
    }

    public double getRadius() {
        // Called only for its side effect of computing radius.
        getChargePosition();
        return radius;
    }

    DPoint3 getJoinPosition() {
        return joinPosition.clone();
    }

    public Area getPositionedChargeArea() {
        if (!context.hasCharge()) {
            // Empty area for an uncharged atom; the stored position and radius are not updated.
            return new Area();
        }
        joinPosition = getIntersectionOfAreaAtAngle(context.getAtomLabelArea(), angle);
        AffineTransform transform = createChargeTransform();
        Area chargeArea = context.getChargeSignArea();
        Area transformedArea = chargeArea.createTransformedArea(transform);
        calculateChargePosition(transformedArea);
        calculateRadius(transformedArea);
        return transformedArea;
    }

    private void calculateChargePosition(Area chargeArea) {
        chargePosition = new DPoint3(chargeArea.getBounds2D().getCenterX(), chargeArea.getBounds2D().getCenterY(), 0.0d);
    }

    private void calculateRadius(Area chargeArea) {
        Rectangle2D r = chargeArea.getBounds2D();
        // Half the shorter side of the bounds, e.g. a 10 by 6 box gives radius 3.
        this.radius = r.getWidth() < r.getHeight() ? r.getWidth() / 2.0d : r.getHeight() / 2.0d;
    }

    private AffineTransform createChargeTransform() {
        assert !Double.isNaN(angle);
        // Opposite direction kept within -π to π, e.g. π/6 becomes π/6 - π = -5π/6.
        double reverse = angle >= 0 ? angle - Math.PI : angle + Math.PI;
        DPoint3 p = getIntersectionOfAreaAtAngle(context.getChargeSignArea(), reverse);
        // Moving p to the origin and then to joinPosition gives a net translation of (join.x -
        // p.x, join.y - p.y), which puts the sign's touching point on the label's join point.
        AffineTransform tr = AffineTransform.getTranslateInstance(-p.x, -p.y);
        tr.translate(joinPosition.x, joinPosition.y);
        return tr;
    }

    public double getChargeAngle() {
        return angle;
    }

    private DPoint3 getIntersectionOfAreaAtAngle(Shape shape, double angle) {
        Line2D.Double line = createLineOfAngle(shape, angle);
        List<Point2D> intersections = GeometryUtils.intersection(getBoundingEllipse(shape), line);
        if (intersections.isEmpty()) {
            // When the ray meets no ellipse, e.g. when the margin shrinks it to nothing, the ray's
            // start at the bounds' center is used.
            return new DPoint3(line.x1, line.y1, 0);
        }
        // Only the first reported intersection is used.
        Point2D one = intersections.get(0);
        return new DPoint3(one.getX(), one.getY(), 0);
    }

    private Shape getBoundingEllipse(Shape shape) {
        Rectangle2D rect = shape.getBounds2D();
        double margin = context.getAtomMargin();
        // Width and height shrink by the atom margin around the bounds' center, where the ray
        // starts.
        return new Ellipse2D.Double(rect.getX() + margin / 2, rect.getY() + margin / 2, rect.getWidth() - margin, rect.getHeight() - margin);
    }

    private Line2D.Double createLineOfAngle(Shape shape, double angle) {
        Rectangle2D r = shape.getBounds2D();
        /* First point*/
        DPoint3 start = new DPoint3(r.getCenterX(), r.getCenterY(), 0);

        /* Second point*/
        DPoint3 end = start.clone();
        // The end point is the center plus a direction scaled to 1000, long enough to leave the
        // shape.
        end.add(getRelativeEndPoint(shape, angle));

        return new Line2D.Double(start.toPoint2D(), end.toPoint2D());
    }

    private DPoint3 getRelativeEndPoint(Shape shape, double angle) {
        // second point, relative to the first one
        DPoint3 p;
        // x is ±1 and y is the matching slope, negated so that positive angles point toward
        // smaller y; e.g. π/6 gives (1, -0.577) before scaling, and -π/6 gives (1, 0.577).
        double x = 1.0d, y;
        switch (getQuadrant(angle)) {
            case 1:
                y = -Math.tan(angle);
                break;
            case 2:
                y = -Math.tan(Math.PI - angle);
                x = -1;
                break;
            case 3:
                y = Math.tan(Math.PI + angle);
                x = -1;
                break;
            default:
                y = Math.tan(-angle);
                break;
        }
        // Near-zero slopes snap to 0 so angles of 0 or π give an exactly horizontal ray.
        if (Math.abs(y) < 0.0000001) y = 0;
        p = new DPoint3(x, y, 0);
        p.scale(1000);
        return p;
    }

    private static int getQuadrant(double angle) {
        // Boundary cases: 0 and π/2 fall in quadrant 1, π in 2, -π/2 in 3.
        if (angle >= 0) {
            return angle <= (Math.PI / 2) ? 1 : 2;
        } else {
            return angle <= -(Math.PI / 2) ? 3 : 4;
        }
    }

    private boolean hasInterferingLigand(double chargeAngle) {
        MolAtom atom = context.getAtom();
        DPoint3 atomLoc = atom.getLocation();

        for (MolAtom ligand : atom.getLigands()) {
            DPoint3 loc = ligand.getLocation();
            loc.subtract(atomLoc);
            // Bond direction from the atom, from atan2; a ligand within π/24 (7.5 degrees) of the
            // charge angle blocks that angle.
            double angle = Math.atan2(loc.y, loc.x);
            if (Math.abs(chargeAngle - angle) < (Math.PI / 24)) {
                return true;
            }
        }
        return false;
    }
}
