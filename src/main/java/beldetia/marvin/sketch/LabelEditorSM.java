/*
 * Edits atom labels in place. A press on an atom saves and closes any open editor, then opens a
 * LabelEditorWidget on that atom, with the mode's toolbar added to the main panel. The constructor
 * taking an atom listens for sketch changes, opens that atom once this mode becomes current, and
 * unregisters when another mode takes over. release and reset both remove the widget and toolbar,
 * but only release runs a valence check and records history.
 */
package beldetia.marvin.sketch;

import beldetia.marvin.paint.internal.components.labeleditor.LabelEditorContext;
import beldetia.marvin.paint.internal.components.labeleditor.LabelEditorWidget;
import beldetia.marvin.sketch.modules.labeleditor.LabelEditorToolBar;
import beldetia.marvin.sketch.swing.SketchChangeEvent;
import beldetia.marvin.sketch.swing.SketchChangeListener;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.struc.MDocumentUtil;
import beldetia.struc.MolAtom;

public class LabelEditorSM extends SketchMode implements SketchChangeListener {

    private static final long serialVersionUID = 8992256723742808143L;

    private final SketchPanel panel;
    private final LabelEditorToolBar toolbar;
    /**
     * Atom to open when this mode becomes current; cleared once another mode replaces it.
     */
    private MolAtom atom;
    /**
     * Widget on the canvas, or null when no editor is open; isFloatingObjectPainted reports on it.
     */
    private LabelEditorWidget currentEditor;

    public LabelEditorSM(SketchPanel panel) {
        super(panel.getEditor());
        this.panel = panel;
        // One toolbar is made per mode and reused by every editor it opens.
        toolbar = new LabelEditorToolBar(panel.mainPanel, panel.getGUIModule().getUseLargeIcons());
    }

    /**
     * Registers for sketch changes so that the given atom is opened once this mode becomes the
     * current one. It unregisters once another mode takes its place.
     */
    public LabelEditorSM(SketchPanel panel, MolAtom atom) {
        this(panel);
        panel.addSketchChangeListener(this);
        this.atom = atom;
    }

    @Override
    public boolean containedObjectEquals(SketchMode o) {
        return false;
    }
    
    @Override
    public Object clone() {
        return null;
    }

    @Override
    public int buttonDown(boolean dblClick, int mod) {
        // The pointed atom is taken before the current editor is saved and closed.
        AtomPO apo = getEditor().getAtomPO();
        // If the open editor fails to save it is not released, and initAtAtom replaces it without
        // saving when an atom is pointed.
        tryRelease();
        if(apo != null)
            initAtAtom(apo.getAtom());
        return 0;
    }
    
    private synchronized void initAtAtom(MolAtom atom) {
        // Atoms outside any document are ignored, leaving the open editor in place.
        if(atom != null && MDocumentUtil.getDocumentOfAtom(atom) != null) {
            LabelEditorContext context = new LabelEditorContext(atom, panel, toolbar, panel.getCanvas().getPainter().getGraphicalPointCalculator());
            LabelEditorWidget editorWidget = new LabelEditorWidget(context);
            // At most one widget stays on the canvas.
            if (currentEditor != null) {
                panel.getCanvas().remove(currentEditor);
            }
            panel.getCanvas().add(editorWidget);
            currentEditor = editorWidget;
            toolbar.setUseLargeIcons(panel.getGUIModule().getUseLargeIcons());
            // The toolbar returns to the position release and reset saved before removing it.
            panel.mainPanel.add(toolbar, toolbar.getPosition());
            panel.getCanvas().invalidate();
        }
    }
    
    @Override
    public void release() {
        if (currentEditor != null) {
            panel.getCanvas().remove(currentEditor);
        }
        // Closing commits the edit: valences are rechecked and a history step is recorded, which
        // reset skips.
        panel.getEditor().getMol().valenceCheck();
        panel.getEditor().historize(true);
        currentEditor = null;
        toolbar.savePosition();
        panel.mainPanel.remove(toolbar);
        panel.repaint();
    }

    public void tryRelease() {
        // Releases only when the editor saves successfully; otherwise everything stays open.
        if(currentEditor != null && currentEditor.save())
            release();
    }

    @Override
    public void reset() {
        if(currentEditor != null)
            panel.getCanvas().remove(currentEditor);
        currentEditor = null;
        toolbar.savePosition();
        panel.mainPanel.remove(toolbar);
        panel.repaint();
    }

    @Override
    public int buttonUp(int mod, boolean doHist) {
        return 0;
    }

    @Override
    public boolean pointerMove(int mod) {
        return false;
    }

    @Override
    public boolean pointerDrag(int mod) {
        return false;
    }

    @Override
    public boolean canPointToAtom() {
        return true;

    }

    @Override
    public boolean isFloatingObjectPainted() {
        return currentEditor != null;
    }

    @Override
    public void stateChanged(SketchChangeEvent e) {
        synchronized(this){
            // Only mode changes count: becoming current opens the stored atom, while any other
            // mode clears it and unregisters this listener.
            if(e.getType() == SketchChangeEvent.SKETCH_MODE_CHANGED) {
                SketchMode sm = panel.getEditor().getSketchMode();
                if(sm == this)
                    initAtAtom(atom);
                else {
                    atom = null;
                    panel.removeSketchChangeListener(this);
                }
            }
        }
    }

    @Override
    public boolean isClipboardEnabled() {
        return false;
    }
}
