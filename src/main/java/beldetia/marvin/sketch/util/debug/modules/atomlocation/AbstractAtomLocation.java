package beldetia.marvin.sketch.util.debug.modules.atomlocation;

import beldetia.marvin.sketch.util.debug.AbstractDebugInformationPainter;
import beldetia.struc.MoleculeGraph;

import java.awt.Graphics2D;
import java.lang.reflect.Field;

/**
 * Base class for drawing atomic/graphical atom locations.  
 * 
 */
public abstract class AbstractAtomLocation extends AbstractDebugInformationPainter {

    @Override
    protected final void paintDebugImpl(Graphics2D g) {
        // Three structures are painted in turn: the whole molecule, the main graph of the current
        // fragment, then the piece. The implementations in this package return early on a null
        // molecule or atom array.
        drawAtomLocationInStructure(g, editor.getMol());
        drawAtomLocationInStructure(g, editor.getCurfrag().getMainMoleculeGraph());
        drawAtomLocationInStructure(g, getPiece());
    }

    /**
     * Draws atom locations.
     * 
     * @param g Graphics to draw in.
     * @param mol Molecule, which atom locations will be drawn.
     */
    protected abstract void drawAtomLocationInStructure(Graphics2D g, MoleculeGraph mol);

    /**
     * @return The molecule, which shall be drawn.  
     */
    private MoleculeGraph getPiece() {
        // Reads the editor's private fields by name through reflection. If either field is absent
        // or inaccessible, the exception is swallowed and the editor's own piece is used.
        try {
            Field showMoleculeField = editor.getClass().getDeclaredField("showMolecule");
            showMoleculeField.setAccessible(true);
            Object showMol = showMoleculeField.get(editor);
            // The show molecule replaces the piece only when it is set and paintOnlyShowMolecule
            // is true.
            if (showMol != null) {
                Field paintOnlyShowMoleculeField = editor.getClass().getDeclaredField("paintOnlyShowMolecule");
                paintOnlyShowMoleculeField.setAccessible(true);
                if (paintOnlyShowMoleculeField.getBoolean(editor)) {
                    return (MoleculeGraph)showMol;
                }  
            }
        } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        } 
        return editor.getPiece();
    }
}
