package beldetia.struc.graphics;

/**
 * A rectangle with rounded corners. The corner radii are in molecule units; the painter uses
 * them as the width and height of the corner arcs.
 */
public class MRoundedRectangle extends MRectangle {

    private static final long serialVersionUID = 1L;

    private double radiusX;
    private double radiusY;

    public void setCornersRadius(double rx, double ry) {
        radiusX = rx;
        radiusY = ry;
    }

    public double getCornerRadiusX() {
        return radiusX;
    }

    public double getCornerRadiusY() {
        return radiusY;
    }

    @Override
    public MRoundedRectangle clone() {
        return (MRoundedRectangle) super.clone();
    }
}
