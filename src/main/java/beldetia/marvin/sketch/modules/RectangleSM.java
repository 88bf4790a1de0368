package beldetia.marvin.sketch.modules;

import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.SketchMode;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRectangle;

/**
 * The rectangle tool: a press and a drag span a rectangle from the press to the pointer, a
 * square while Shift is held; the release puts a copy of the template rectangle with those
 * corners into the document, as one undo step.
 */
public class RectangleSM extends SketchMode {

    private static final long serialVersionUID = 1L;

    /** Where the button went down. */
    protected MPoint clickPoint;
    /** The first corner, set when the drag begins; null when no rectangle is being drawn. */
    protected MPoint startPoint;
    /** Whether the rectangle is a square. */
    protected boolean squareMode;

    private MRectangle rectangle;

    protected RectangleSM(MRectangle r) {
        rectangle = r;
    }

    /**
     * A tool with a copy of the other's template.
     */
    public RectangleSM(RectangleSM so) {
        super(so);
        rectangle = so.rectangle.clone();
    }

    /**
     * The template rectangle.
     */
    public MRectangle getMObject() {
        return rectangle;
    }

    public void initMObject(MObject o) {
        rectangle = (MRectangle) o;
    }

    /**
     * A point at the pointer.
     */
    public MPoint getEndPoint() {
        return new MPoint(getEditor().getPointerPos());
    }

    /**
     * Moves p2 so that p1 and p2 are opposite corners of a square, the larger side kept.
     */
    public void calcSquareEndPoint(DPoint3 p1, DPoint3 p2) {
        double d = Math.max(Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
        p2.x = p1.x + Math.copySign(d, p2.x - p1.x);
        p2.y = p1.y + Math.copySign(d, p2.y - p1.y);
    }

    @Override
    public int buttonDown(boolean dblClick, int modifiers) {
        getEditor().edit(MolEditor.CLEAR_SELECTION);
        clickPoint = new MPoint(getEditor().getPointerPos());
        startPoint = null;
        return 1;
    }

    @Override
    public boolean pointerDrag(int modifiers) {
        if (clickPoint == null) {
            return false;
        }
        if (startPoint == null) {
            startPoint = clickPoint;
        }
        return true;
    }

    @Override
    public int buttonUp(int modifiers, boolean doHist) {
        int r = 0;
        if (startPoint != null) {
            DPoint3 p1 = startPoint.getLocation();
            DPoint3 p2 = getEndPoint().getLocation();
            if (squareMode) {
                calcSquareEndPoint(p1, p2);
            }
            MRectangle o = rectangle.clone();
            o.setCorners(new MPoint(p1), new MPoint(p2));
            getEditor().getDocument().addObject(o);
            getEditor().historize(true);
            r = 2;
        }
        reset();
        return r;
    }

    @Override
    public void reset() {
        clickPoint = null;
        startPoint = null;
    }

    @Override
    public boolean isTemporaryObjectPainted() {
        return startPoint != null;
    }
}
