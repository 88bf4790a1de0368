package beldetia.marvin.sketch;

import beldetia.struc.DPoint3;
import beldetia.struc.Molecule;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Base of the sketching modes: the editor hands the mouse and key events to the current mode,
 * which edits the document through the editor. The event methods return nonzero (or true) when
 * they changed something.
 */
public abstract class SketchMode implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private transient MolEditor editor;

    /**
     * A mode that gets its editor when the editor takes it up.
     */
    protected SketchMode() {
    }

    protected SketchMode(MolEditor editor) {
        this.editor = editor;
    }

    /**
     * Copy constructor.
     */
    protected SketchMode(SketchMode other) {
        this.editor = other.editor;
    }

    /**
     * Joins the mode to the editor.
     */
    public void initSketchMode(MolEditor e) {
        editor = e;
    }

    public MolEditor getEditor() {
        return editor;
    }

    public int buttonDown(boolean dblClick, int modifiers) {
        return 0;
    }

    /**
     * The form the editor calls; it defaults to the one without the event.
     */
    public int buttonDown(boolean dblClick, int modifiers, MouseEvent ev) {
        return buttonDown(dblClick, modifiers);
    }

    public int buttonUp(int modifiers, boolean doHist) {
        return 0;
    }

    public int buttonUp(int modifiers, boolean doHist, MouseEvent ev) {
        return buttonUp(modifiers, doHist);
    }

    public boolean pointerMove(int modifiers) {
        return false;
    }

    public boolean pointerMove(int modifiers, MouseEvent ev) {
        return pointerMove(modifiers);
    }

    public boolean pointerDrag(int modifiers) {
        return false;
    }

    public boolean pointerDrag(int modifiers, MouseEvent ev) {
        return pointerDrag(modifiers);
    }

    /**
     * Called when the modifier keys change, before the editor takes the new modifiers.
     */
    public int modkeyChange(int modifiers) {
        return 0;
    }

    public boolean canPointToAtom() {
        return false;
    }

    public boolean canPointToBond() {
        return false;
    }

    public boolean canPointToSgroup() {
        return false;
    }

    public boolean canPointToMObject() {
        return false;
    }

    public boolean canPointToMMidPoint() {
        return false;
    }

    /**
     * Whether the mode's template follows the pointer.
     */
    public boolean isFloatingObjectPainted() {
        return true;
    }

    public boolean isRubber() {
        return false;
    }

    public boolean isClipboardEnabled() {
        return true;
    }

    /**
     * Whether this mode does the same as the other.
     */
    public boolean containedObjectEquals(SketchMode o) {
        return o != null && getClass() == o.getClass();
    }

    /**
     * The template structure that the mode draws, at the mode's origin; none by default.
     */
    public Molecule getMol() {
        return null;
    }

    /**
     * Moves the template to p.
     */
    public void moveTo(DPoint3 p) {
    }

    /**
     * Called when the editor leaves the mode.
     */
    public void release() {
    }

    /**
     * Drops a gesture under way.
     */
    public void reset() {
    }

    /**
     * Paints what the mode draws under the structure.
     */
    public void paintTemps1(Graphics2D g) {
    }

    /**
     * Paints the object being drawn.
     */
    public void paintTemporaryObject(Graphics2D g) {
    }

    /**
     * Whether {@link #paintTemporaryObject} has something to paint now; the painter asks first.
     */
    public boolean isTemporaryObjectPainted() {
        return true;
    }

    /**
     * Called before the structure is painted.
     */
    public void prepareMolPaint() {
    }

    /**
     * Opens the link of a data S-group on a double click. No S-group here carries a link, so
     * nothing is opened.
     *
     * @return whether a link was opened
     */
    protected boolean tryOpenSgroupURL(boolean dblClick, int modifiers, PointedObject po) {
        return false;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
