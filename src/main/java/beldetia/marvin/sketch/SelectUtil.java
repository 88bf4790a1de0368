package beldetia.marvin.sketch;

import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.SelectionMolecule;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Rectangle selection: {@link #begRS()} starts a rectangle at the pointer, {@link #doS()} takes
 * it to the pointer and selects what lies inside, {@link #endS()} ends it.
 */
public class SelectUtil implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The selection rectangle under way, in molecule units, or null. */
    public Rectangle2D.Double selRect;
    /** The selection polygon under way, or null; only rectangles are started here. */
    public Path2D.Double selPoly;

    private transient MolEditor editor;
    private DPoint3 start;

    public SelectUtil(MolEditor editor) {
        this.editor = editor;
    }

    /**
     * Starts a selection rectangle at the pointer.
     */
    public void begRS() {
        start = editor.getPointerPos();
        selRect = new Rectangle2D.Double(start.x, start.y, 0, 0);
    }

    /**
     * Spans the rectangle from its start to the pointer and adds the atoms inside, the bonds
     * with both atoms inside and the objects with all points inside to the selection.
     *
     * @return whether anything was added
     */
    public boolean doS() {
        if (selRect == null) {
            return false;
        }
        DPoint3 p = editor.getPointerPos();
        selRect.setFrameFromDiagonal(start.x, start.y, p.x, p.y);
        SelectionMolecule sel = editor.getSelectionMolecule();
        Molecule mol = editor.getMol();
        int before = sel.getAtomCount() + sel.getBondCount() + editor.getSelectedObjects().size();
        for (MolAtom a : mol.getAtomArray()) {
            if (inside(a.getLocation()) && !sel.contains(a)) {
                sel.add(a);
            }
        }
        for (int i = 0; i < mol.getBondCount(); i++) {
            MolBond b = mol.getBond(i);
            if (sel.contains(b.getAtom1()) && sel.contains(b.getAtom2()) && !sel.contains(b)) {
                sel.add(b);
            }
        }
        editor.getSelectedObjects().clear();
        for (MObject o : editor.getDocument().getAllObjects()) {
            boolean in = o.getPointCount() > 0;
            for (int i = 0; i < o.getPointCount(); i++) {
                in &= inside(o.getPoint(i).getLocation());
            }
            if (in) {
                editor.getSelectedObjects().add(o);
            }
        }
        return sel.getAtomCount() + sel.getBondCount() + editor.getSelectedObjects().size() > before;
    }

    private boolean inside(DPoint3 p) {
        return p.x >= selRect.getMinX() && p.x <= selRect.getMaxX() && p.y >= selRect.getMinY() && p.y <= selRect.getMaxY();
    }

    /**
     * Ends the selection under way; what it selected stays selected.
     */
    public void endS() {
        selRect = null;
        selPoly = null;
    }

    /**
     * Draws the selection rectangle.
     */
    public void paintTemps1(Graphics2D g) {
        if (selRect != null) {
            DPoint3 p1 = editor.getPainter().getTransformations().toScreen(new DPoint3(selRect.getMinX(), selRect.getMaxY(), 0));
            DPoint3 p2 = editor.getPainter().getTransformations().toScreen(new DPoint3(selRect.getMaxX(), selRect.getMinY(), 0));
            g.setColor(editor.getPainter().getColors().getForeground());
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4, 4}, 0));
            g.draw(new Rectangle2D.Double(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y));
        }
    }

    /**
     * Called before the structure is painted; the selection is already up to date.
     */
    public void prepareMolPaint() {
    }

    /**
     * Drops the selection under way.
     */
    public void reset() {
        endS();
    }

    @Override
    public SelectUtil clone() {
        try {
            SelectUtil s = (SelectUtil) super.clone();
            s.selRect = selRect == null ? null : (Rectangle2D.Double) selRect.clone();
            s.selPoly = selPoly == null ? null : (Path2D.Double) selPoly.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
