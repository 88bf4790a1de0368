package beldetia.marvin.sketch.tool.graphicalobject;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.paint.internal.graphics.MPolylinePainter;
import beldetia.marvin.sketch.MObjectPO;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.PointedObject;
import beldetia.marvin.sketch.SketchMode;
import beldetia.marvin.sketch.tool.ToolOwner;
import beldetia.struc.CTransform3D;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MMidPoint;
import beldetia.struc.graphics.MPolyline;

import java.awt.Event;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Base of the line tools. A press starts a line at the pointer, or at the point that stands for
 * the pointed object (an atom, the middle of a line), a drag previews it through
 * {@link #paintTemporaryObject}, the release makes it with {@link #createLine} and puts it into
 * the document with {@link #addObject}, as one undo step. A press on an end point of a line
 * drags that point instead.
 */
public abstract class LineSM extends SketchMode {

    private static final long serialVersionUID = 1L;

    /** The template whose arrow heads and arc the new lines take. */
    protected MPolyline polyline;
    /** Where the line being drawn starts; null when no line is being drawn. */
    protected MPoint startPoint;
    /** The point or object being dragged, or null. */
    protected MObject draggedObject;
    /** Whether the pointer was dragged since the press. */
    protected boolean cursorMoved;
    /** Whether Shift was held at the last press or drag. */
    protected boolean shiftPressed;

    private final transient ToolOwner owner;

    /**
     * @param editor the editor
     * @param owner the owner of the tool
     * @param polyline the template
     * @param multiPoint whether the line takes more than two points; the lines drawn here have
     * two, so it is false and kept for the callers only
     */
    protected LineSM(MolEditor editor, ToolOwner owner, MPolyline polyline, boolean multiPoint) {
        super(editor);
        this.owner = owner;
        this.polyline = polyline;
    }

    public ToolOwner getOwner() {
        return owner;
    }

    public MPolyline getPolyline() {
        return polyline;
    }

    public MPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(MPoint p) {
        startPoint = p;
    }

    /**
     * The point under the pointer: the one that stands for the pointed object, else a new point
     * at the pointer.
     */
    public MPoint getEndPoint() {
        PointedObject po = getEditor().getPointedObject();
        MPoint p = po != null ? po.getContainedObjectMPointerPos() : null;
        return p != null ? p : new MPoint(getEditor().getPointerPos());
    }

    protected boolean isValidStartPoint(MPoint p) {
        return true;
    }

    protected boolean isValidEndPoint(MPoint p) {
        return true;
    }

    /**
     * Gives a new line the template's arrow heads and arc.
     */
    public void initLine(MPolyline l) {
        polyline.copyProperties(l);
    }

    /**
     * Makes the line between the two points; null when no line is to be added.
     */
    protected MPolyline createLine(MPoint p1, MPoint p2) {
        MPolyline l = new MPolyline(p1, p2);
        initLine(l);
        return l;
    }

    /**
     * Puts the new line into the document.
     *
     * @return true when the line is refused and nothing was added
     */
    protected boolean addObject(MPolyline l) {
        MDocument doc = getEditor().getDocument();
        if (!doc.containsObject(l)) {
            doc.addObject(l);
        }
        return false;
    }

    @Override
    public boolean canPointToAtom() {
        return true;
    }

    @Override
    public boolean canPointToMObject() {
        return true;
    }

    @Override
    public int buttonDown(boolean dblClick, int modifiers, MouseEvent ev) {
        reset();
        shiftPressed = (modifiers & Event.SHIFT_MASK) != 0;
        PointedObject po = getEditor().getPointedObject();
        if (po instanceof MObjectPO && po.getContainedObject() instanceof MPoint
                && !(po.getContainedObject() instanceof MMidPoint)) {
            draggedObject = ((MObjectPO) po).getMObject();
            return 1;
        }
        MPoint p = po != null ? po.getContainedObjectMPointerPos() : null;
        p = p != null ? p : new MPoint(getEditor().getPointerPos());
        if (isValidStartPoint(p)) {
            startPoint = p;
            return 1;
        }
        return 0;
    }

    @Override
    public boolean pointerDrag(int modifiers, MouseEvent ev) {
        cursorMoved = true;
        shiftPressed = (modifiers & Event.SHIFT_MASK) != 0;
        if (startPoint == null && draggedObject != null) {
            CTransform3D t = new CTransform3D();
            t.setTranslation(getEditor().getPointerPosDiff());
            draggedObject.transform(t, 1, getEditor().getPainter().getTransformations().getViewTransform());
        }
        return startPoint != null || draggedObject != null;
    }

    /**
     * Makes the line when the pointer was dragged to a valid end point, or ends the drag of a
     * point.
     *
     * @return 2 when a line gesture ended, 1 when a point was dragged, 0 otherwise
     */
    @Override
    public int buttonUp(int modifiers, boolean doHist, MouseEvent ev) {
        MolEditor ed = getEditor();
        int r = 0;
        if (startPoint != null && cursorMoved) {
            MPoint end = getEndPoint();
            if (isValidEndPoint(end)) {
                MPolyline l = createLine(startPoint, end);
                r = l != null && addObject(l) ? 0 : 2;
            }
        } else if (draggedObject != null && cursorMoved) {
            r = 1;
        }
        reset();
        if (r > 0) {
            ed.historize(true);
        }
        return r;
    }

    @Override
    public void reset() {
        startPoint = null;
        draggedObject = null;
        cursorMoved = false;
    }

    /**
     * Paints the line being drawn, from the start point to the point under the pointer, with the
     * template's arrow heads and arc.
     */
    @Override
    public void paintTemporaryObject(Graphics2D g) {
        MolPainter painter = getEditor().getPainter();
        MPolyline l = new MPolyline(new MPoint(startPoint.getLocation()), new MPoint(getEndPoint().getLocation()));
        initLine(l);
        new MPolylinePainter().paint(l, g, painter.getTransformations().getTransformMatrix(), painter.getCommon(), false,
                painter.getColors().getForeground(), null, null);
    }

    @Override
    public boolean isTemporaryObjectPainted() {
        return startPoint != null;
    }
}
