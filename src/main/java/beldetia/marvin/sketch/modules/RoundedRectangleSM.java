/*
 * Lets the user drag out a rounded rectangle: it keeps a typed handle on the same
 * MRoundedRectangle the superclass manages and draws a preview whose corner arcs scale with the
 * painter's zoom. It also switches square mode when the Shift state changes and serializes only
 * the start and click points. Each constructor, initMObject and readObject reassign rrectangle so
 * that it stays the object returned by getMObject().
 */
package beldetia.marvin.sketch.modules;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.MolEditor;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRoundedRectangle;

import java.awt.Event;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RoundedRectangleSM extends RectangleSM {
    /**
     * Transient because readObject rebuilds it from getMObject() instead of writing it to the
     * stream.
     */
    private transient MRoundedRectangle rrectangle;


    public RoundedRectangleSM() {
        this(new MRoundedRectangle());
        rrectangle = (MRoundedRectangle) getMObject();
    }


    public RoundedRectangleSM(RoundedRectangleSM so) {
        super(so);
        // Takes whatever object super(so) installed, so the cast requires the copied module to
        // hold an MRoundedRectangle.
        rrectangle = (MRoundedRectangle) getMObject();
    }


    protected RoundedRectangleSM(MRoundedRectangle r) {
        super(r);
        rrectangle = r;
    }


    public void initMObject(MObject o) {
        super.initMObject(o);
        // Keeps the typed field in step with the superclass; passing anything other than an
        // MRoundedRectangle throws ClassCastException.
        rrectangle = (MRoundedRectangle) o;
    }


    public MRoundedRectangle getRectangle() {
        return rrectangle;
    }


    public Object clone() {
        return new RoundedRectangleSM(this);
    }


    protected MRoundedRectangle newRoundedRectangle() {
        // Works on a clone so the preview template keeps being reused; the clone is converted to
        // 2D only when bit 1 of its T option is set.
        MRoundedRectangle rr = rrectangle.clone();
        if ((rr.getTOption() & 1) != 0)
            rr.transformTo2D();
        return rr;
    }


    public void paintTemporaryObject(Graphics2D g) {
        MolEditor med = getEditor();
        MolPainter painter = med.getPainter();

        DPoint3 p1 = startPoint.getLocation();
        DPoint3 p2 = getEndPoint().getLocation();

        // Square mode is applied to the points before calcGP maps them, so w and h below reflect
        // the constrained end point.
        if (squareMode) {
            calcSquareEndPoint(p1, p2);
        }

        painter.calcGP(p1);
        painter.calcGP(p2);

        double w = Math.abs(p2.x - p1.x);
        double h = Math.abs(p2.y - p1.y);

        final double s =
            painter.getTransformations().getTransformMatrix().getScale();

        // Arc size follows the painter scale: w=200 and s=50 give aw=100, drawn directly as the
        // arc width, while the model gets a radius of 100/50=2.
        double aw = Math.abs(w * s / 100);
        double ah = Math.abs(h * s / 100);
        rrectangle.setCornersRadius(aw / 50f, ah / 50f);

        g.setColor(painter.getColors().getForeground());

        g.draw(new RoundRectangle2D.Double(Math.min(p1.x, p2.x),
                                           Math.min(p1.y, p2.y), w, h, aw, ah));
    }


    /**
     * Returns 1 only when the Shift bit differs between mod and the editor's current modifiers,
     * toggling squareMode; otherwise returns 0 and leaves it alone.
     */
    public int modkeyChange(final int mod) {
        final MolEditor med = getEditor();
        final int oldmod = med.getModifiers();
        // Only a change in Shift counts, compared against the editor's modifiers before this
        // event; other modifier changes fall through to 0.
        if (((mod & Event.SHIFT_MASK) == 0) &&
            ((oldmod & Event.SHIFT_MASK) != 0)) {
            squareMode = false;
            return 1;
        } else if (((mod & Event.SHIFT_MASK) != 0) &&
                   ((oldmod & Event.SHIFT_MASK) == 0)) {
            squareMode = true;
            return 1;
        }
        return 0;
    }

    private void writeObject(ObjectOutputStream oos)
        throws IOException {

        // Format version byte; readObject rejects any value above 0.
        oos.writeByte(0);

        // Bit 2 marks a start point and bit 4 a click point; each present point follows as x, y, z
        // doubles in that order.
        int f = 0;

        if (startPoint != null) {
            f |= 2;
        }

        if (clickPoint != null) {
            f |= 4;
        }

        oos.writeInt(f);

        if ((f & 2) != 0) {
            DPoint3 p = startPoint.getLocation();
            oos.writeDouble(p.x);
            oos.writeDouble(p.y);
            oos.writeDouble(p.z);
        }

        if ((f & 4) != 0) {
            DPoint3 p = clickPoint.getLocation();
            oos.writeDouble(p.x);
            oos.writeDouble(p.y);
            oos.writeDouble(p.z);
        }
    }

    private void readObject(ObjectInputStream ois)
        throws IOException {

        // Reads fields in exactly the order writeObject wrote them; an absent point becomes null.
        int version = ois.readByte();

        if (version > 0) {
            throw new IOException
                ("Cannot deserialize sketcher object with future version (" +
                 version + ")");
        }

        int f = ois.readInt();

        if ((f & 2) != 0) {
            double x = ois.readDouble();
            double y = ois.readDouble();
            double z = ois.readDouble();
            startPoint = new MPoint(x, y, z);
        } else {
            startPoint = null;
        }

        if ((f & 4) != 0) {
            double x = ois.readDouble();
            double y = ois.readDouble();
            double z = ois.readDouble();
            clickPoint = new MPoint(x, y, z);
        } else {
            clickPoint = null;
        }
        // Rebinds the transient field after the points are restored.
        rrectangle = (MRoundedRectangle) getMObject();
    }

}
