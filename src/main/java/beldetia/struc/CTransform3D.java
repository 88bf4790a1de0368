package beldetia.struc;

import java.io.Serializable;

/**
 * A 3D affine transformation: a 3x3 linear part and a translation (the top three rows of a 4x4
 * matrix). A point p is transformed as M p.
 */
public class CTransform3D implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Rows of the matrix; column 3 is the translation. */
    private final double[][] m = new double[3][4];

    /**
     * Creates the identity transformation.
     */
    public CTransform3D() {
        for (int i = 0; i < 3; i++) {
            m[i][i] = 1;
        }
    }

    /**
     * Creates a scaling by s followed by a translation.
     */
    public CTransform3D(double sx, double sy, double sz, DPoint3 translation) {
        m[0][0] = sx;
        m[1][1] = sy;
        m[2][2] = sz;
        setTranslation(translation);
    }

    /**
     * Sets the linear part to a rotation by angle (radians) around the axis (ax, ay, az) and the
     * translation to zero.
     */
    public void setRotation(double ax, double ay, double az, double angle) {
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        double x = ax / len;
        double y = ay / len;
        double z = az / len;
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double t = 1 - c;
        double[][] r = {
            {t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0},
            {t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0},
            {t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0}};
        for (int i = 0; i < 3; i++) {
            System.arraycopy(r[i], 0, m[i], 0, 4);
        }
    }

    /**
     * Sets the translation so that the given point stays where it is: the linear part then acts
     * around that point.
     */
    public void setRotationCenter(DPoint3 p) {
        double[] v = {p.x, p.y, p.z};
        for (int i = 0; i < 3; i++) {
            m[i][3] = v[i] - (m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2]);
        }
    }

    /**
     * Sets the translation part.
     */
    public void setTranslation(DPoint3 t) {
        m[0][3] = t.x;
        m[1][3] = t.y;
        m[2][3] = t.z;
    }

    /**
     * Multiplies this transformation by t from the right: the result applies t first, then the
     * old value of this.
     */
    public void mul(CTransform3D t) {
        double[][] r = new double[3][4];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                double v = j == 3 ? m[i][3] : 0;
                for (int k = 0; k < 3; k++) {
                    v += m[i][k] * t.m[k][j];
                }
                r[i][j] = v;
            }
        }
        for (int i = 0; i < 3; i++) {
            System.arraycopy(r[i], 0, m[i], 0, 4);
        }
    }

    /**
     * Returns the inverse transformation.
     */
    public CTransform3D getInverse() {
        double a = m[0][0], b = m[0][1], c = m[0][2];
        double d = m[1][0], e = m[1][1], f = m[1][2];
        double g = m[2][0], h = m[2][1], k = m[2][2];
        double det = a * (e * k - f * h) - b * (d * k - f * g) + c * (d * h - e * g);
        double[][] inv = {
            {(e * k - f * h) / det, (c * h - b * k) / det, (b * f - c * e) / det},
            {(f * g - d * k) / det, (a * k - c * g) / det, (c * d - a * f) / det},
            {(d * h - e * g) / det, (b * g - a * h) / det, (a * e - b * d) / det}};
        CTransform3D r = new CTransform3D();
        for (int i = 0; i < 3; i++) {
            System.arraycopy(inv[i], 0, r.m[i], 0, 3);
            r.m[i][3] = -(inv[i][0] * m[0][3] + inv[i][1] * m[1][3] + inv[i][2] * m[2][3]);
        }
        return r;
    }

    /**
     * The length that a unit vector along x gets: the scale of a scaling transformation.
     */
    public double getScale() {
        return Math.sqrt(m[0][0] * m[0][0] + m[1][0] * m[1][0] + m[2][0] * m[2][0]);
    }

    /**
     * Transforms the point in place.
     */
    public void transform(DPoint3 p) {
        double x = m[0][0] * p.x + m[0][1] * p.y + m[0][2] * p.z + m[0][3];
        double y = m[1][0] * p.x + m[1][1] * p.y + m[1][2] * p.z + m[1][3];
        double z = m[2][0] * p.x + m[2][1] * p.y + m[2][2] * p.z + m[2][3];
        p.x = x;
        p.y = y;
        p.z = z;
    }

    @Override
    public CTransform3D clone() {
        CTransform3D r = new CTransform3D();
        for (int i = 0; i < 3; i++) {
            System.arraycopy(m[i], 0, r.m[i], 0, 4);
        }
        return r;
    }
}
