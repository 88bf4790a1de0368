package beldetia.marvin.sketch;

import beldetia.core.util.GeomUtil;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.swing.SketchCanvas;
import beldetia.marvin.sketch.swing.SketchChangeEvent;
import beldetia.marvin.sketch.swing.SketchChangeListener;
import beldetia.marvin.util.CleanUtil;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeDrawingUtil;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RxnMolecule;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MAnalisysBox;
import beldetia.struc.graphics.MAssigner;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MMidPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;
import beldetia.struc.util.moleculeutil.BondCrossingUtil;

import java.awt.Event;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The editing engine. It holds the document, the fragment being drawn ({@link #getCurfrag()}),
 * the selection, the object under the pointer, the pointer position (molecule units), the
 * current {@link SketchMode} and the undo history. The canvas hands it the mouse events; it finds
 * the pointed object and passes the event to the mode.
 */
public class MolEditor implements EditorContext {

    /** Edit code: clear the selection. */
    public static final int CLEAR_SELECTION = 14;
    /** Edit code: delete the selected atoms, bonds and objects. */
    public static final int DELETE_SELECTION = 20;
    /** Edit code with an object: remove the object. */
    public static final int REMOVE_OBJECT = 1;
    /** Length of a new bond. */
    public static final double BOND_LENGTH = 1.54;
    /** Radius in pixels within which the pointer points at an atom or bond. */
    private static final double STICK_PIXELS = 10;
    private static final int MAX_HISTORY = 100;

    /** A single atom piece being placed; set only while it is handed over. */
    public Molecule atomBranchPiece;
    /** S-groups under the pointer. */
    public Sgroup[] pntSgroups = new Sgroup[0];

    private MDocument document = new MDocument(new Molecule());
    private MDocument curfrag = new MDocument(new Molecule());
    private final SelectionMolecule selection = new SelectionMolecule();
    private final MDocument selectionDocument = new MDocument(selection);
    private final List<MObject> selectedObjects = new ArrayList<>();
    private final MolPainter painter = new MolPainter();
    private SketchCanvas canvas;
    private SketchMode sketchMode;
    private PointedObject pointedObject;
    private DPoint3 pointerPos = new DPoint3();
    private DPoint3 lastPointerPos = new DPoint3();
    private int modifiers;
    private boolean pointerOnCanvas;
    private boolean dragged;
    private int moveMode;
    private boolean moveModePersistent;
    private double chainAngle = Double.NaN;
    private boolean historizeEnabled = true;
    private final List<byte[]> history = new ArrayList<>();
    private boolean bondDraggedAlong = true;
    private boolean deleteRemovesTerminalAtoms = true;
    private final List<SketchChangeListener> listeners = new ArrayList<>();

    public MolEditor() {
        historize(true);
    }

    //------------------------------------------------------------
    // document and state
    //------------------------------------------------------------

    @Override
    public MDocument getDocument() {
        return document;
    }

    public Molecule getMol() {
        return (Molecule) document.getMainMoleculeGraph();
    }

    /**
     * Puts the molecule in the place of the main structure; the analysis boxes stand for it then.
     */
    public void setMol(Molecule m) {
        document.setMainMoleculeGraph(m);
        for (MObject o : document.getAllObjects()) {
            if (o instanceof MAnalisysBox) {
                ((MAnalisysBox) o).setMolecule(m);
            }
        }
        selection.clear();
        pointedObject = null;
    }

    /**
     * The fragment being drawn.
     */
    public MDocument getCurfrag() {
        return curfrag;
    }

    public SelectionMolecule getSelectionMolecule() {
        return selection;
    }

    /**
     * The selected graphical objects (a live list).
     */
    public List<MObject> getSelectedObjects() {
        return selectedObjects;
    }

    /**
     * A document whose structure is the selection.
     */
    public MDocument getSelectionDocument() {
        return selectionDocument;
    }

    public boolean isEmpty() {
        return document.isEmpty();
    }

    public int getMolDim() {
        return 2;
    }

    /**
     * Whether the structure may be drawn; every structure may be drawn here.
     */
    public boolean isAllowed(Molecule m) {
        return true;
    }

    public MolPainter getPainter() {
        return painter;
    }

    public SketchCanvas getSketchCanvas() {
        return canvas;
    }

    public void setSketchCanvas(SketchCanvas canvas) {
        this.canvas = canvas;
    }

    public SketchMode getSketchMode() {
        return sketchMode;
    }

    /**
     * Makes the mode the current one. The mode left is released and a fragment in hand dropped.
     *
     * @param sm the mode
     * @param notify whether the listeners hear of the change (a
     *        {@link SketchChangeEvent#SKETCH_MODE_CHANGED} event)
     */
    public void setSketchMode(SketchMode sm, boolean notify) {
        if (sketchMode != null && sketchMode != sm) {
            sketchMode.release();
            curfrag = new MDocument(new Molecule());
        }
        if (sm.getEditor() != this) {
            sm.initSketchMode(this);
        }
        sketchMode = sm;
        pointedObject = null;
        if (notify) {
            SketchChangeEvent ev = new SketchChangeEvent(this, SketchChangeEvent.SKETCH_MODE_CHANGED);
            for (SketchChangeListener l : new ArrayList<>(listeners)) {
                l.stateChanged(ev);
            }
        }
    }

    public void addSketchChangeListener(SketchChangeListener l) {
        listeners.add(l);
    }

    public void removeSketchChangeListener(SketchChangeListener l) {
        listeners.remove(l);
    }

    public boolean isBondDraggedAlong() {
        return bondDraggedAlong;
    }

    public void setBondDraggedAlong(boolean b) {
        bondDraggedAlong = b;
    }

    /**
     * Whether deleting a bond also deletes an end atom left alone.
     */
    public boolean isDeleteRemovesTerminalAtoms() {
        return deleteRemovesTerminalAtoms;
    }

    public void setDeleteRemovesTerminalAtoms(boolean b) {
        deleteRemovesTerminalAtoms = b;
    }

    public void setMoveMode(int mode, boolean persistent) {
        moveMode = mode;
        moveModePersistent = persistent;
    }

    public int getMoveMode() {
        return moveMode;
    }

    public boolean isMoveModePersistent() {
        return moveModePersistent;
    }

    //------------------------------------------------------------
    // pointer
    //------------------------------------------------------------

    /**
     * The pointer position in molecule units (a copy).
     */
    public DPoint3 getPointerPos() {
        return pointerPos.clone();
    }

    /**
     * How far the pointer moved with the last event, in molecule units.
     */
    public DPoint3 getPointerPosDiff() {
        return new DPoint3(pointerPos.x - lastPointerPos.x, pointerPos.y - lastPointerPos.y, 0);
    }

    /**
     * The pointer position seen through the view transformation, as {@link #getScreenFromMolPos}
     * gives it.
     */
    public DPoint3 getScreenPointerPos() {
        return getScreenFromMolPos(pointerPos);
    }

    /**
     * The point seen through the view transformation; 2D views are not rotated, so a copy.
     */
    public DPoint3 getScreenFromMolPos(DPoint3 p) {
        DPoint3 q = p.clone();
        painter.getTransformations().getViewTransform().transform(q);
        return q;
    }

    /**
     * The distance within which the pointer points at an atom or bond, in molecule units.
     */
    public double getStickdst() {
        return STICK_PIXELS / painter.getTransformations().getScale();
    }

    public int getModifiers() {
        return modifiers;
    }

    public boolean isDragged() {
        return dragged;
    }

    public void setDragged(boolean b) {
        dragged = b;
    }

    public PointedObject getPointedObject() {
        return pointedObject;
    }

    public void setPointedObject(PointedObject po) {
        pointedObject = po;
    }

    /**
     * Sets the pointed bond; null clears a pointed bond.
     */
    public void setPntbond(MolBond b) {
        if (b != null) {
            pointedObject = new BondPO(b);
        } else if (pointedObject instanceof BondPO) {
            pointedObject = null;
        }
    }

    /**
     * The pointed atom, or null.
     */
    public AtomPO getAtomPO() {
        return pointedObject instanceof AtomPO ? (AtomPO) pointedObject : null;
    }

    /**
     * The pointed data S-group, or null.
     */
    public DataSgroup getPointedDataSgroup() {
        if (pointedObject instanceof SgroupPO && ((SgroupPO) pointedObject).getSgroup() instanceof DataSgroup) {
            return (DataSgroup) ((SgroupPO) pointedObject).getSgroup();
        }
        return null;
    }

    /**
     * Finds the object under the pointer again.
     *
     * @param withFragment whether the atoms of the fragment in hand may be pointed at too
     */
    public void updatePointedObject(boolean withFragment) {
        pointedObject = findPointedObject(withFragment);
    }

    private PointedObject findPointedObject(boolean withFragment) {
        SketchMode m = sketchMode;
        if (m == null) {
            return null;
        }
        DPoint3 p = pointerPos;
        double sr = getStickdst();
        Molecule mol = getMol();
        List<MolAtom> atoms = new ArrayList<>(List.of(mol.getAtomArray()));
        if (withFragment) {
            atoms.addAll(List.of(curfrag.getMainMoleculeGraph().getAtomArray()));
        }
        if (m.canPointToAtom()) {
            MolAtom best = null;
            double bd = sr;
            for (MolAtom a : atoms) {
                double d = a.getLocation().distance2D(p);
                if (d < bd) {
                    bd = d;
                    best = a;
                }
            }
            if (best != null) {
                return new AtomPO(best);
            }
        }
        if (m.canPointToBond()) {
            MolBond best = null;
            double bd = sr;
            for (int i = 0; i < mol.getBondCount(); i++) {
                MolBond b = mol.getBond(i);
                double d = MPolyline.segmentDistance(b.getAtom1().getLocation(), b.getAtom2().getLocation(), p);
                if (d < bd) {
                    bd = d;
                    best = b;
                }
            }
            if (best != null) {
                return new BondPO(best);
            }
        }
        if (m.canPointToSgroup()) {
            for (int i = 0; i < mol.getSgroupCount(); i++) {
                Sgroup sg = mol.getSgroup(i);
                SelectionMolecule s = new SelectionMolecule();
                for (int j = 0; j < sg.getAtomCount(); j++) {
                    s.add(sg.getAtom(j));
                }
                double[] b = s.calcBounds();
                if (sg.getAtomCount() > 0 && p.x > b[0] - sr && p.x < b[2] + sr && p.y > b[1] - sr && p.y < b[3] + sr) {
                    return new SgroupPO(sg);
                }
            }
        }
        if (m.canPointToMObject()) {
            List<MObject> objects = document.getAllObjects();
            for (int i = objects.size() - 1; i >= 0; i--) {
                MObject o = objects.get(i);
                for (int j = 0; o.getPointCount() > 1 && j < o.getPointCount(); j++) {
                    if (o.getPoint(j).getLocation().distance2D(p) < sr) {
                        return new MObjectPO(o.getPoint(j));
                    }
                }
                for (int j = 0; m.canPointToMMidPoint() && o instanceof MPolyline && j + 1 < o.getPointCount(); j++) {
                    MMidPoint mid = new MMidPoint((MPolyline) o, j);
                    if (mid.getLocation().distance2D(p) < sr) {
                        return new MObjectPO(mid);
                    }
                }
                if (o.distanceFrom(p) < sr) {
                    return new MObjectPO(o);
                }
            }
        }
        return null;
    }

    //------------------------------------------------------------
    // events from the canvas
    //------------------------------------------------------------

    /**
     * Whether the pointer is over the canvas.
     */
    public boolean isPointerOnCanvas() {
        return pointerOnCanvas;
    }

    /**
     * The pointer left the canvas: nothing is pointed at.
     */
    public void mouseExited() {
        pointerOnCanvas = false;
        pointedObject = null;
    }

    private void updatePointer(MouseEvent e) {
        pointerOnCanvas = true;
        lastPointerPos = pointerPos;
        pointerPos = painter.getTransformations().toMol(e.getX(), e.getY());
        changeModifiers(e.getModifiers());
    }

    /**
     * Tells the mode of changed modifier keys, then takes them.
     */
    public void changeModifiers(int mod) {
        if (mod != modifiers && sketchMode != null) {
            sketchMode.modkeyChange(mod);
        }
        modifiers = mod;
    }

    public void mousePressed(MouseEvent e) {
        updatePointer(e);
        dragged = false;
        updatePointedObject(false);
        if (sketchMode != null) {
            sketchMode.buttonDown(e.getClickCount() > 1, modifiers, e);
        }
        updatePointedObject(false);
    }

    public void mouseReleased(MouseEvent e) {
        updatePointer(e);
        updatePointedObject(false);
        if (sketchMode != null) {
            sketchMode.buttonUp(modifiers, true, e);
        }
        updatePointedObject(false);
        changeModifiers(modifiers & ~MouseEvent.BUTTON1_MASK);
    }

    public void mouseDragged(MouseEvent e) {
        updatePointer(e);
        dragged = true;
        updatePointedObject(false);
        if (sketchMode != null) {
            sketchMode.pointerDrag(modifiers, e);
        }
    }

    public void mouseMoved(MouseEvent e) {
        updatePointer(e);
        updatePointedObject(false);
        if (sketchMode != null) {
            sketchMode.moveTo(pointerPos);
            sketchMode.pointerMove(modifiers, e);
        }
    }

    //------------------------------------------------------------
    // drawing bonds and chains
    //------------------------------------------------------------

    /**
     * The bond that the current mode draws: the first bond of its template, or a single bond.
     */
    private MolBond getTemplateBond() {
        Molecule t = sketchMode == null ? null : sketchMode.getMol();
        return t != null && t.getBondCount() > 0 ? t.getBond(0) : new MolBond(null, null, MolBond.SINGLE);
    }

    /**
     * Starts a bond between the two atoms as the fragment in hand; on a pointed atom the bond
     * starts there.
     */
    public void beginBondDrawing(MolAtom a1, MolAtom a2) {
        startAtPointedAtom(a1, a2);
        Molecule frag = BondSM.createMolFromBond(getTemplateBond(), a1, a2);
        curfrag = new MDocument(frag);
    }

    /**
     * Starts a chain at the atom as the fragment in hand.
     */
    public void beginChainDrawing(MolAtom a1) {
        MolAtom a2 = new MolAtom(0);
        startAtPointedAtom(a1, a2);
        Molecule frag = new Molecule();
        frag.add(a1);
        frag.add(a2);
        frag.add(new MolBond(a1, a2, MolBond.SINGLE));
        curfrag = new MDocument(frag);
        chainAngle = Double.NaN;
    }

    private void startAtPointedAtom(MolAtom a1, MolAtom a2) {
        DPoint3 p = getAtomPO() != null ? getAtomPO().getAtom().getLocation() : a1.getLocation();
        a1.setLocation(p);
        a2.setLocation(p);
    }

    /**
     * Points the bond in hand at the pointer: to a pointed atom, or 1.54 long toward the
     * pointer, in 15 degree steps unless Shift is held.
     *
     * @return whether the bond changed
     */
    public boolean doBondDrawing(int mod) {
        MoleculeGraph frag = curfrag.getMainMoleculeGraph();
        if (!MoleculeDrawingUtil.isBond(frag)) {
            return false;
        }
        MolAtom a1 = frag.getAtom(0);
        MolAtom a2 = frag.getAtom(1);
        DPoint3 p1 = a1.getLocation();
        AtomPO apo = getAtomPO();
        if (apo != null && !apo.getAtom().getLocation().equals(p1)) {
            a2.setLocation(apo.getAtom().getLocation());
            return true;
        }
        if (p1.distance2D(pointerPos) < getStickdst()) {
            return false;
        }
        double angle = p1.angle2D(pointerPos.x, pointerPos.y);
        if ((mod & Event.SHIFT_MASK) == 0) {
            angle = snap(angle, Math.PI / 12);
        }
        placeAt(a2, p1, angle);
        return true;
    }

    private static double snap(double angle, double step) {
        return Math.round(angle / step) * step;
    }

    private static void placeAt(MolAtom a, DPoint3 from, double angle) {
        a.setXYZ(from.x + BOND_LENGTH * Math.cos(angle), from.y + BOND_LENGTH * Math.sin(angle), from.z);
    }

    /**
     * Turns the bond in hand to the nearest 15 degree line.
     */
    public void rotateCurrentMoleculeTo15DegreesLine() {
        MoleculeGraph frag = curfrag.getMainMoleculeGraph();
        if (MoleculeDrawingUtil.isBond(frag)) {
            DPoint3 p1 = frag.getAtom(0).getLocation();
            DPoint3 p2 = frag.getAtom(1).getLocation();
            placeAt(frag.getAtom(1), p1, snap(p1.angle2D(p2.x, p2.y), Math.PI / 12));
        }
    }

    /**
     * Shapes the chain in hand toward the pointer: the zigzag of the chain tool, or, for the
     * curved chain tool, a chain that grows or shrinks one atom at a time.
     */
    public boolean doChainDrawing(boolean curved) {
        Molecule frag = (Molecule) curfrag.getMainMoleculeGraph();
        DPoint3 p0 = frag.getAtom(0).getLocation();
        if (p0.distance2D(pointerPos) < getStickdst()) {
            return false;
        }
        CTransform3D trot = painter.getTransformations().getViewTransform();
        CTransform3D tinvrot = painter.getTransformations().getInvViewTransform();
        double phi = p0.angle2D(pointerPos.x, pointerPos.y);
        if (curved) {
            ChainSM.regenerateChain(getMol(), frag, pointerPos.clone(), trot, tinvrot);
        } else {
            ChainSM.regenerateChain(frag, pointerPos.clone(), Double.isNaN(chainAngle) ? phi : chainAngle, trot, tinvrot);
        }
        chainAngle = phi;
        return true;
    }

    /**
     * Puts the fragment in hand into the structure: its atoms that land on atoms are joined to
     * them. Two contracted groups joined by a drawn bond go to the bond mode's amino acid
     * handling.
     *
     * @return whether there was a fragment
     */
    public boolean endBondOrChainDrawing() {
        if (curfrag.isEmpty()) {
            return false;
        }
        MoleculeGraph frag = curfrag.getMainMoleculeGraph();
        MolAtom first = frag.getAtom(0);
        MolAtom last = frag.getAtom(frag.getAtomCount() - 1);
        if (frag.getAtomCount() == 2 && first.getLocation().distance2D(last.getLocation()) < 1e-6) {
            placeAt(last, first.getLocation(), Math.PI / 6);
        }
        Molecule mol = getMol();
        synchronized (mol.getLock()) {
            SgroupAtom[] groups = sketchMode instanceof BondSM ? ((BondSM) sketchMode).tryAminoAcidBond(curfrag) : null;
            if (groups != null) {
                ((BondSM) sketchMode).handleAminoAcidBond(groups[0], groups[1]);
            } else {
                merge(frag, mol);
            }
            curfrag = new MDocument(new Molecule());
            mol.valenceCheck();
        }
        historize(true);
        return true;
    }

    private void merge(MoleculeGraph frag, Molecule mol) {
        Map<MolAtom, MolAtom> map = new IdentityHashMap<>();
        double sr = getStickdst();
        for (int i = 0; i < frag.getAtomCount(); i++) {
            MolAtom a = frag.getAtom(i);
            MolAtom target = null;
            double best = sr;
            for (MolAtom t : mol.getAtomArray()) {
                double d = t.getLocation().distance2D(a.getLocation());
                if (d < best && !map.containsValue(t)) {
                    best = d;
                    target = t;
                }
            }
            if (target == null) {
                target = a.clone();
                target.setAtno(a.getAtno() == 0 ? 6 : a.getAtno());
                mol.add(target);
            } else if (a.getAtno() != 0) {
                target.setAtno(a.getAtno());
            }
            map.put(a, target);
        }
        for (int i = 0; i < frag.getBondCount(); i++) {
            MolBond b = frag.getBond(i);
            MolAtom a1 = map.get(b.getAtom1());
            MolAtom a2 = map.get(b.getAtom2());
            if (a1 != a2 && a1.getBondTo(a2) == null) {
                MolBond nb = b.clone();
                nb.setAtoms(a1, a2);
                mol.add(nb);
            }
        }
    }

    /**
     * Hands a piece to the editor as the fragment in hand.
     *
     * @param piece the piece
     * @param template the template the piece was made from
     */
    public void setPiece(Molecule piece, Molecule template) {
        curfrag = new MDocument(piece);
    }

    /**
     * Puts the piece in hand into the structure.
     */
    public void putPiece() {
        endBondOrChainDrawing();
    }

    /**
     * Adds a bond of the current mode's kind to the atom, in its largest free angle (with one
     * bond, at 120 degrees on the freer side).
     *
     * @return 2 (the structure changed)
     */
    public int branch(MolAtom a) {
        curfrag = new MDocument(new Molecule());
        Molecule mol = getMol();
        DPoint3 p = a.getLocation();
        double angle;
        if (a.getBondCount() == 0) {
            angle = Math.PI / 6;
        } else if (a.getBondCount() == 1) {
            DPoint3 q = a.getLigand(0).getLocation();
            double phi = p.angle2D(q.x, q.y);
            MolAtom probe = new MolAtom(6);
            placeAt(probe, p, phi + 2 * Math.PI / 3);
            double plus = CleanUtil.sumDistanceSquare(mol, probe.getLocation());
            placeAt(probe, p, phi - 2 * Math.PI / 3);
            angle = CleanUtil.sumDistanceSquare(mol, probe.getLocation()) > plus ? phi - 2 * Math.PI / 3 : phi + 2 * Math.PI / 3;
        } else {
            double[] largest = GeomUtil.getLargestBondAngle2D(a);
            angle = largest[0] + largest[1] / 2;
        }
        synchronized (mol.getLock()) {
            MolAtom n = new MolAtom(6);
            placeAt(n, p, angle);
            MolBond b = getTemplateBond().clone();
            b.setAtoms(a, n);
            mol.add(n);
            mol.add(b);
            mol.valenceCheck();
        }
        historize(true);
        return 2;
    }

    /**
     * Whether a click on the bond may put it on top of a bond crossing it.
     *
     * @param b the bond
     * @param flags no flags are defined; 0
     */
    public boolean canArrangeCrossingBond(MolBond b, int flags) {
        return BondCrossingUtil.isUnderCrossingBond(b, getMol());
    }

    //------------------------------------------------------------
    // editing
    //------------------------------------------------------------

    /**
     * Runs an edit: {@link #CLEAR_SELECTION} or {@link #DELETE_SELECTION}.
     */
    public void edit(int code) {
        if (code == CLEAR_SELECTION) {
            selection.clear();
            selectedObjects.clear();
        } else if (code == DELETE_SELECTION && (!selection.isEmpty() || selection.getBondCount() > 0 || !selectedObjects.isEmpty())) {
            Molecule mol = getMol();
            synchronized (mol.getLock()) {
                for (MolBond b : selectedBonds()) {
                    mol.removeBond(b);
                }
                for (MolAtom a : selection.getAtomArray()) {
                    removeAtom(document, a);
                }
                for (MObject o : selectedObjects) {
                    document.removeObject(o);
                }
                edit(CLEAR_SELECTION);
                mol.valenceCheck();
            }
            restoreNonReactionIfPossible();
            historize(true);
        }
    }

    private List<MolBond> selectedBonds() {
        List<MolBond> r = new ArrayList<>();
        for (int i = 0; i < selection.getBondCount(); i++) {
            r.add(selection.getBond(i));
        }
        return r;
    }

    /**
     * Runs an edit on a graphical object: {@link #REMOVE_OBJECT} removes it (for a point of an
     * object, the object).
     */
    public void edit(int code, MObject o, int option) {
        if (code == REMOVE_OBJECT) {
            for (MObject d : document.getAllObjects()) {
                for (int i = 0; d != o && i < d.getPointCount(); i++) {
                    if (d.getPoint(i) == o || o instanceof MMidPoint && ((MMidPoint) o).getLine() == d) {
                        o = d;
                    }
                }
            }
            document.removeObject(o);
            restoreNonReactionIfPossible();
            historize(true);
        }
    }

    /**
     * Removes the atom from its structure and the selection, with the assigners bound to it.
     */
    public void removeAtom(MDocument doc, MolAtom a) {
        MoleculeGraph g = a.getParent() != null ? a.getParent() : doc.getMainMoleculeGraph();
        g.removeAtom(a);
        selection.removeAtom(a);
        for (MObject o : doc.getAllObjects()) {
            for (int i = 0; i < o.getPointCount(); i++) {
                if (o.getPoint(i) instanceof MAtomSetPoint && List.of(((MAtomSetPoint) o.getPoint(i)).getAtoms()).contains(a)) {
                    doc.removeObject(o);
                }
            }
        }
    }

    /**
     * Checks the valences after the structure changed.
     */
    public void updateMolecule() {
        getMol().valenceCheck();
    }

    /**
     * A reaction whose arrow is gone becomes a plain molecule again.
     */
    public void restoreNonReactionIfPossible() {
        RxnMolecule rxn = RxnMolecule.getReaction(getMol());
        if (rxn != null && (rxn.getItsArrow() == null || !document.containsObject(rxn.getItsArrow())) && rxn == getMol()) {
            Molecule m = new Molecule();
            List<MolBond> bonds = new ArrayList<>();
            while (rxn.getBondCount() > 0) {
                bonds.add(rxn.getBond(0));
                rxn.removeBond(rxn.getBond(0));
            }
            for (MolAtom a : rxn.getAtomArray()) {
                m.add(a);
            }
            for (MolBond b : bonds) {
                m.add(b);
            }
            setMol(m);
        }
    }

    /**
     * The S-group to highlight with the atom: the first one that holds it.
     */
    public Sgroup getExtraSgroup(MolAtom a) {
        for (Sgroup sg : sgroupsOf(a)) {
            return sg;
        }
        return null;
    }

    private List<Sgroup> sgroupsOf(MolAtom a) {
        List<Sgroup> r = new ArrayList<>();
        Molecule mol = getMol();
        for (int i = 0; i < mol.getSgroupCount(); i++) {
            if (mol.getSgroup(i).contains(a)) {
                r.add(mol.getSgroup(i));
            }
        }
        return r;
    }

    /**
     * Dissolves the superatom S-groups that removing the atom breaks.
     */
    public void removeBrokenSgroup(MolAtom a) {
        for (Sgroup sg : sgroupsOf(a)) {
            if (sg instanceof SuperatomSgroup) {
                getMol().ungroupSgroup(sg);
            }
        }
    }

    /**
     * The S-groups that hold nothing but the atom, so they go with it.
     *
     * @param a the atom
     * @param withData whether data S-groups count
     */
    public Set<Sgroup> getRemovableSgroupOf(MolAtom a, boolean withData) {
        Set<Sgroup> r = new LinkedHashSet<>();
        for (Sgroup sg : sgroupsOf(a)) {
            if (sg.getAtomCount() == 1 && (withData || !(sg instanceof DataSgroup))) {
                r.add(sg);
            }
        }
        return r;
    }

    public void ungroupSgroups(Collection<Sgroup> sgroups) {
        for (Sgroup sg : sgroups) {
            getMol().ungroupSgroup(sg);
        }
    }

    /**
     * Dissolves the S-groups that hold both atoms of the bond.
     */
    public void ungroupSgroupOf(MolBond b) {
        for (Sgroup sg : sgroupsOf(b.getAtom1())) {
            if (sg.contains(b.getAtom2())) {
                getMol().ungroupSgroup(sg);
            }
        }
    }

    /**
     * Numbers the attachment points again after the atom's are gone.
     */
    public void updateAttachmentPointOrder(MolAtom a) {
        for (Sgroup sg : sgroupsOf(a)) {
            if (sg instanceof SuperatomSgroup) {
                ((SuperatomSgroup) sg).removeAttachmentPoints(a);
            }
        }
    }

    /**
     * The atom pairs of the atom assigners, and the fragments they start from and lead to.
     *
     * @param from filled with the fragments of the first atoms
     * @param to filled with the fragments of the second atoms
     * @param ordered whether the pairs come in the assigners' order (else in document order)
     * @return a vector of {first atom, second atom} arrays
     */
    public Vector getAssignments(SelectionMolecule from, SelectionMolecule to, boolean ordered) {
        List<MAssigner> assigners = new ArrayList<>();
        for (MObject o : document.getAllObjects()) {
            if (o instanceof MAssigner && ((MAssigner) o).getAssignedAtoms() != null) {
                assigners.add((MAssigner) o);
            }
        }
        if (ordered) {
            assigners.sort(Comparator.comparingInt(MAssigner::getOrder));
        }
        Vector<MolAtom[]> v = new Vector<>();
        for (MAssigner as : assigners) {
            MolAtom[] atoms = as.getAssignedAtoms();
            v.add(atoms);
            MoleculeGraph g = atoms[0].getParent();
            if (g != null && !from.contains(atoms[0])) {
                g.findFrag(g.indexOf(atoms[0]), 1, from);
            }
            g = atoms[1].getParent();
            if (g != null && !to.contains(atoms[1])) {
                g.findFrag(g.indexOf(atoms[1]), 1, to);
            }
        }
        return v;
    }

    //------------------------------------------------------------
    // history
    //------------------------------------------------------------

    /**
     * Switches history recording.
     *
     * @return the previous state
     */
    public boolean setHistorizeEnabled(boolean b) {
        boolean old = historizeEnabled;
        historizeEnabled = b;
        return old;
    }

    /**
     * Records the document as an undo step, if it changed and recording is on.
     */
    public void historize(boolean changed) {
        if (!changed || !historizeEnabled) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(document);
            }
            byte[] step = bytes.toByteArray();
            if (!history.isEmpty() && Arrays.equals(step, history.get(history.size() - 1))) {
                return;
            }
            history.add(step);
            if (history.size() > MAX_HISTORY) {
                history.remove(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot record the document", e);
        }
    }

    /**
     * Restores the document as it was before the last recorded step.
     *
     * @return whether there was a step to undo
     */
    public boolean undo() {
        if (history.size() < 2) {
            return false;
        }
        history.remove(history.size() - 1);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(history.get(history.size() - 1)))) {
            document = (MDocument) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot restore the document", e);
        }
        curfrag = new MDocument(new Molecule());
        edit(CLEAR_SELECTION);
        pointedObject = null;
        if (sketchMode != null) {
            sketchMode.reset();
        }
        return true;
    }

    /**
     * Puts the view back to its start: no zoom, the origin in the middle.
     */
    public void setIdentityTransform() {
        painter.getTransformations().reset();
    }
}
