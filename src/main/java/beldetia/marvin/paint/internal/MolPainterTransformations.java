package beldetia.marvin.paint.internal;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

/**
 * Maps molecule coordinates (y up) to the canvas' pixels (y down): a scale and the pixel where
 * the origin lies. 2D views are not rotated, so the view transformation is the identity.
 */
public class MolPainterTransformations {

    /** Pixels per molecule unit at the start. */
    public static final double DEFAULT_SCALE = 28;
    /** Pixel of the origin at the start: the middle of the default canvas. */
    public static final double DEFAULT_ORIGIN_X = 400;
    public static final double DEFAULT_ORIGIN_Y = 300;

    private double scale = DEFAULT_SCALE;
    private double originX = DEFAULT_ORIGIN_X;
    private double originY = DEFAULT_ORIGIN_Y;

    /**
     * Molecule coordinates to pixels.
     */
    public CTransform3D getTransformMatrix() {
        return new CTransform3D(scale, -scale, scale, new DPoint3(originX, originY, 0));
    }

    public CTransform3D getViewTransform() {
        return new CTransform3D();
    }

    public CTransform3D getInvViewTransform() {
        return new CTransform3D();
    }

    public double getScale() {
        return scale;
    }

    /**
     * Back to the start: default scale and origin.
     */
    public void reset() {
        scale = DEFAULT_SCALE;
        originX = DEFAULT_ORIGIN_X;
        originY = DEFAULT_ORIGIN_Y;
    }

    /**
     * The pixel of a point in molecule coordinates (a new point).
     */
    public DPoint3 toScreen(DPoint3 p) {
        DPoint3 q = p.clone();
        getTransformMatrix().transform(q);
        return q;
    }

    /**
     * The point in molecule coordinates at the pixel.
     */
    public DPoint3 toMol(double x, double y) {
        return new DPoint3((x - originX) / scale, (originY - y) / scale, 0);
    }
}
