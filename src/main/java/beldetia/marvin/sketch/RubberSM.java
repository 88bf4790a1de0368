/*
 * Implements the eraser mode. A press goes to RubberUtil with the mode's SelectUtil, and drags and
 * moves grow a selection rectangle or polygon. The button release deletes what that selection
 * gathered and reruns the valence check. While active, the canvas shows an eraser cursor with the
 * painter's warning painting on; release restores the cursor recorded earlier and turns the
 * warning off. Only the SelectUtil is serialized, after a one-byte version tag.
 */
package beldetia.marvin.sketch;

import beldetia.core.calculations.valencecheck.ValenceCheckOptions;
import beldetia.marvin.MarvinLogger;
import beldetia.marvin.sketch.modules.RubberUtil;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

public class RubberSM extends SketchMode
{
    private static final long serialVersionUID = -7010050364100540729L;

    /**
     * Selection shape helper; its selRect and selPoly fields tell the handlers which shape is in
     * progress.
     */
    private SelectUtil selectUtil;
    /**
     * Eraser cursor, loaded on first use by getCursor and then cached.
     */
    private Cursor cursor = null;
    /**
     * Cursor restored on release; updated whenever the canvas shows a cursor other than the
     * eraser's.
     */
    private Cursor previousCursor = null;


    public RubberSM(MolEditor e)
    {
        super(e);
        selectUtil = new SelectUtil(e);
        this.previousCursor = e.getSketchCanvas().getCursor();
    }

    public RubberSM(RubberSM so)
    {
        super(so);
        // The copy gets its own SelectUtil from clone() but shares both cursors.
        selectUtil = so.selectUtil.clone();
        this.cursor = so.cursor;
        this.previousCursor = so.previousCursor;
    }

    @Override
    public void initSketchMode(MolEditor e) {
        super.initSketchMode(e);
        // With a null editor there is no selection helper, and the default cursor becomes the one
        // to restore.
        selectUtil = e != null ? new SelectUtil(e) : null;
        this.previousCursor = e != null ? e.getSketchCanvas()
            .getCursor() : Cursor.getDefaultCursor();
    }

        @Override
    public void release() {
        getEditor().getSketchCanvas().setCursor(previousCursor);
        getEditor().getSketchCanvas().getPainter().setPaintWaring(false);
    }


    @Override
    public boolean isRubber() {
        return true;
    }


    public boolean containedObjectEquals(SketchMode o)
    {
        return o!=null && o instanceof RubberSM;
    }
    
    public Object clone() {
        return new RubberSM(this);
    }
    
    //------------------------------------------------------------
    // event handling
    //------------------------------------------------------------
    
    public boolean canPointToAtom()          { return true; }
    public boolean canPointToBond()          { return true; }
    public boolean canPointToSgroup()        { return true; }
    public boolean canPointToMObject()       { return true; }

    
    public int buttonDown(boolean dblClick, int modifiers)
    {
        setRubberCursor();
        return new RubberUtil(getEditor()).buttonDown(selectUtil, modifiers);
    }


    public int buttonUp(int modifiers, boolean doHist)
    {
        MolEditor medit = getEditor();
        // Ending a rectangle or polygon selection erases everything it selected.
        if ( selectUtil.selPoly != null || selectUtil.selRect != null ){
            selectUtil.endS();
            medit.edit(MolEditor.DELETE_SELECTION);
        }
        medit.setDragged(false);

         // Options are replaced only when valence checking is enabled, but valenceCheck runs on
         // every release.
         if(medit.getMol().isValenceCheckEnabled())
              medit.getMol().setValenceCheckOptions(new ValenceCheckOptions.Builder().setLocalAromaticChecking(false).setTraditionalNitrogenAllowed(true).build());
           medit.getMol().valenceCheck();
        setRubberCursor();
        return 0;
    }


    public boolean pointerMove(int modifiers)
    {
        MolEditor medit = getEditor();
        boolean dirty = false;
        if ( selectUtil.selPoly != null ){
            // An existing selection is cleared before the polygon grows, so the deletion acts on
            // the shape being drawn.
            if(!medit.getSelectionMolecule().isEmpty()){
                medit.edit(MolEditor.CLEAR_SELECTION);
                dirty = true;
                }
            dirty |= selectUtil.doS();
        }
        return dirty;
    }


    public boolean pointerDrag(int modifiers)
    {
        MolEditor medit = getEditor();

        boolean dirty = false;
        // Rectangle selection proceeds only while no fragment is in hand.
        if(medit.getCurfrag().isEmpty()){
            if ( selectUtil.selRect != null ){
                if(!medit.getSelectionMolecule().isEmpty()){
                    medit.edit(MolEditor.CLEAR_SELECTION);
                    dirty = true;
                } 
                dirty |= selectUtil.doS();
            }
        }
        setRubberCursor();
        return dirty;
    }


    public void reset() {
        selectUtil.reset();
    }

    public void paintTemps1(Graphics2D g)
    {
        selectUtil.paintTemps1(g);
    }

    public void prepareMolPaint()  {
        selectUtil.prepareMolPaint();
    }

    public SelectUtil getSelectUtil()
    {
        return selectUtil;
    }
    
    //------------------------------------------------------------
    // (de)serialization
    //------------------------------------------------------------

    private void writeObject(ObjectOutputStream oos) throws IOException {
    	// Version byte 0 comes first, and readObject rejects anything larger. Cursor fields are
    	// not written, so after reading they are null and getCursor loads the image again.
    	oos.writeByte(0);
    	oos.writeObject(selectUtil);
    }
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    	int version=ois.readByte();
    	if( version>0 ) throw new IOException("Cannot deserialize sketcher object with future version ("+version+")");
    	selectUtil=(SelectUtil)ois.readObject();
    }

    public void setRubberCursor(){
        savePreviousCursorIfNeeded();
        getEditor().getSketchCanvas().setCursor(getCursor());
        getEditor().getSketchCanvas().getPainter().setPaintWaring(true);
    }

    private void savePreviousCursorIfNeeded() {
        Cursor currentCursor = getEditor().getSketchCanvas().getCursor();
        // Compared by reference, so the eraser cursor is never stored as the one to restore.
        if (currentCursor != getCursor()) {
            this.previousCursor = currentCursor;
        }
    }

    private Cursor getCursor() {
        if (cursor != null) {
            return cursor;
        }

        // Loaded as a classpath resource, with its hotspot at the top-left corner.
        URL u = this.getClass().getResource("/com/beldetia/icons/common/rubber_cursor.png");
        Toolkit tk = getEditor().getSketchCanvas().getToolkit();
        Image im = tk.getImage(u);
        try {
            cursor = tk.createCustomCursor(
                    im, new Point(0,0), "delete");
        }catch (Exception ex){
            MarvinLogger.getMarvinLogger().throwing("RubberSM", "getCursor", ex);
            // If the custom cursor cannot be made, the previous cursor is cached and returned
            // instead, so creation is retried only when that is null.
            cursor = this.previousCursor;
        }
        return cursor;
    }

}
