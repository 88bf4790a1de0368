/*
 * Mouse-driven tools that draw arrows in the molecule sketcher, all built on LineSM and sharing
 * one template polyline, `polyline`. Each nested tool shapes that template in an `init` that runs
 * from its constructor. Regular and its descendants draw graphical arrows. AtomAssigner stores at
 * most three assigner arrows between atoms. The Reaction family either turns the main molecule
 * graph into a reaction through ReactionConverter, or maps two atoms when a drag starts and ends
 * on atoms. Press, drag and release handlers pass state to each other through `beginMap`,
 * `itsStart`, `shiftPressed` and the template.
 */
package beldetia.marvin.sketch.tool.graphicalobject;

import beldetia.marvin.modules.reaction.ReactionConverter;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.paint.internal.graphics.MAssignerPainter;
import beldetia.marvin.paint.internal.graphics.MPolylinePainter;
import beldetia.marvin.paint.internal.graphics.MRArrowPainter;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.AtomPO;
import beldetia.marvin.sketch.MObjectPO;
import beldetia.marvin.sketch.PointedObject;
import beldetia.marvin.sketch.tool.ToolOwner;
import beldetia.marvin.sketch.util.tool.MoleculeRelatedUtilities;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.graphics.MAssigner;
import beldetia.struc.graphics.MMidPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;

import java.awt.Event;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract base for every arrow tool here: it supplies a plain MPolyline template and version-byte
 * serialization, and subclasses reshape or replace `polyline`.
 */
public abstract class ArrowSM extends LineSM {

    private static final long serialVersionUID = 8529842567778601689L;

    /**
     * Single-headed graphical arrow. Its constructor calls the overridable init, so subclasses
     * that override init reshape the template during this constructor.
     */
    public static class Regular extends ArrowSM {

        public Regular(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            init();
        }

        public boolean canPointToMMidPoint() {
            return true;
        }

        /**
         * Only head index 1 is sized here, width 0.40 and length 0.60; TwoHeaded adds the index 0
         * head after calling this.
         */
        protected void init() {
            MPolyline l = getPolyline();

            l.setArrowWidth(1, 0.40);
            l.setArrowLength(1, 0.60);
        }
    }

    /**
     * Arrow between two atoms whose template is an MAssigner. A new assigner is stored only after
     * the checks in addObject and isAllowedAssigner pass.
     */
    public static class AtomAssigner extends ArrowSM {

        public AtomAssigner(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            // This bare MAssigner is replaced straight away by the one init builds with head
            // sizes.
            polyline = new MAssigner();
            init();
        }

        /**
         * A press that is not over an atom returns 0 without calling the superclass, so no
         * assigner can begin in empty space.
         */
        public int buttonDown(boolean dblClick, int modifiers, MouseEvent ev) {
            PointedObject po = getEditor().getPointedObject();

            if (po instanceof AtomPO) {
                return super.buttonDown(dblClick, modifiers, ev);
            }
            return 0;

        }

        /**
         *
         * Overrides the superclass implementation.
         *
         */
        public void paintTemporaryObject(Graphics2D g) {
            MolEditor medit = getEditor();
            MolPainter painter = medit.getPainter();

            DPoint3 p1 = startPoint.getLocation();
            DPoint3 p2 = getEndPoint().getLocation();

            // The preview is a throwaway assigner from the start point to the current end, so the
            // stored template is never moved while dragging.
            MAssigner l = new MAssigner(new MPoint(p1), new MPoint(p2));

            // Order -1 sits outside the 1 to 3 range that addObject gives to stored assigners.
            l.setOrder(-1);

            // The template's properties, such as head sizes, are copied onto the preview.
            if (polyline != null) {
                polyline.copyProperties(l);
            }

            MAssignerPainter mpp = new MAssignerPainter();

            mpp.paint(l,
                    g,
                    painter.getTransformations().getTransformMatrix(),
                    painter.getCommon(),
                    false,
                    painter.getColors().getForeground(),
                    null,
                    null);
        }

        /**
         * Head index 1 gets width 0.30 and length 0.50, smaller than the graphical arrows' 0.40
         * and 0.60.
         */
        private void init() {
            MAssigner l = new MAssigner();

            l.setArrowWidth(1, 0.30);
            l.setArrowLength(1, 0.50);
            polyline = l;
        }

        /**
         * The new assigner picks up the tool's line settings through initLine before it is
         * returned.
         */
        protected MPolyline createLine(MPoint p1, MPoint p2) {
            MAssigner l = new MAssigner(p1, p2);

            initLine(l);
            return l;
        }

        /**
         * Returns false after adding the assigner to the document itself. It returns true for a
         * non-assigner line, null atoms, a pair that is not exactly two atoms, or a pair that
         * fails the checks.
         */
        protected boolean addObject(MPolyline l) {
            MolEditor medit = getEditor();
            MDocument doc = medit.getDocument();

            if (l instanceof MAssigner) {
                MAssigner assigner = (MAssigner) l;
                MolAtom[] atoms = assigner.getAssignedAtoms();

                // Existing assigners are counted again on every call, so the count always matches
                // the current document.
                int assigners = getAssignerNumber(doc);

                if (atoms != null) {
                    if (atoms.length == 2) {
                        // Orders run from 1 upward: with two assigners already present the new one
                        // gets order 3, and with three present it is refused.
                        if (assigners < 3 && isAllowedAssigner(assigners, atoms)) {
                            assigners++;
                            assigner.setOrder(assigners);
                            doc.addObject(assigner);
                            return false;
                        }
                    }
                }
            }

            return true;
        }

        /**
         * Decides whether an atom pair may get the next assigner, given the number already
         * present.
         */
        private boolean isAllowedAssigner(int assigners, MolAtom[] assignerAtoms) {
            if (assigners > 2) {
                return false;
            }

            if (assigners > 0) {
                SelectionMolecule fromMol = new SelectionMolecule();
                SelectionMolecule toMol = new SelectionMolecule();

                // The editor gives back the existing assignments as atom pairs and also fills
                // fromMol and toMol.
                Vector atomList = getEditor().getAssignments(fromMol, toMol, false);
                for (int i = 0; i < atomList.size(); i++) {
                    // An atom that already appears in any existing pair, in either position,
                    // cannot be reused.
                    if ((((MolAtom[]) atomList.get(i))[0] == assignerAtoms[1]) || (((MolAtom[]) atomList.get(i))[1] == assignerAtoms[0]) ||
                            (((MolAtom[]) atomList.get(i))[1] == assignerAtoms[1]) || (((MolAtom[]) atomList.get(i))[0] == assignerAtoms[0])) {
                        return false;
                    }
                }

                // The new pair must also fit the existing assignment: atom 1 must lie in fromMol
                // and atom 0 in toMol.
                return fromMol.contains(assignerAtoms[1]) && toMol.contains(assignerAtoms[0]);
            }

            if (assigners == 0) {
                SelectionMolecule fromMol = new SelectionMolecule();
                SelectionMolecule toMol = new SelectionMolecule();

                MoleculeGraph molecule0 = assignerAtoms[0].getParent();
                MoleculeGraph molecule1 = assignerAtoms[1].getParent();

                // For the first assigner, each atom's fragment is collected into its own
                // selection.
                molecule0.findFrag(molecule0.indexOf(assignerAtoms[0]), 1, fromMol);
                molecule1.findFrag(molecule1.indexOf(assignerAtoms[1]), 1, toMol);

                // Both atoms must share one parent graph while lying in fragments that do not
                // contain each other.
                return (molecule0 == molecule1) && !toMol.contains(assignerAtoms[0]) && !fromMol.contains(assignerAtoms[1]);
            }

            // Reached only for a negative count, which yields false.
            return assigners >= 0 && assigners < 3;
        }

        /**
         * @return int :the number of assigner arrows
         */
        private int getAssignerNumber(MDocument doc) {
            int n = 0;

            // Every object in the document is visited, so the cost grows with document size.
            for (Iterator iterator = doc.getAllObjects().iterator(); iterator.hasNext();) {
                MObject object = (MObject) iterator.next();

                if (object instanceof MAssigner) {
                    n++;
                }
            }

            return n;
        }

    }

    /**
     * Adds a second head at index 0 with the same 0.40 and 0.60 sizes and flag 1.
     */
    public static class TwoHeaded extends Regular {

        public TwoHeaded(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
        }

        protected void init() {
            super.init();
            MPolyline l = getPolyline();

            l.setArrowWidth(0, 0.40);
            l.setArrowLength(0, 0.60);
            l.setArrowFlags(0, 1);
        }
    }

    public static class GrRetrosynthetic extends Regular {

        public GrRetrosynthetic(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            // init has already run from Regular's constructor through dynamic dispatch; this
            // second call sets the same values again.
            init();
        }


        protected void init() {
            MPolyline l = getPolyline();

            l.setArrowWidth(1, 0.20);
            l.setArrowLength(1, 0.14);
            l.setArrowWidth(0, 0.20);
            l.setArrowLength(0, 0.14);
            // Both heads get the small 0.20 width; index 1 carries the RETROSYNTHETIC flag and
            // index 0 flag 1.
            l.setArrowFlags(1, MPolylinePainter.RETROSYNTHETIC);
            l.setArrowFlags(0, 1);
        }
    }


    public static class GrEquilibrium extends Regular {

        public GrEquilibrium(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            // As with GrRetrosynthetic, init runs twice with identical settings.
            init();
        }

        protected void init() {
            MPolyline l = getPolyline();

            l.setArrowWidth(1, 0.20);
            l.setArrowLength(1, 0.15);
            l.setArrowWidth(0, 0.20);
            l.setArrowLength(0, 0.15);
            l.setArrowFlags(1, MPolylinePainter.EQUILIBRIUM);
            l.setArrowFlags(0, 1);
        }
    }


    /**
     * Keeps Regular's head and adds a 90 degree arc with the CURVED flag on head 1.
     */
    public static class Curved extends Regular {

        public Curved(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
        }


        protected void init() {
            super.init();
            MPolyline l = getPolyline();

            l.setArcAngle(90.0);
            l.setArrowFlags(1, MPolylinePainter.CURVED);
        }
    }


    /**
     * Regular's head with the DASHED flag on index 1.
     */
    public static class Dashed extends Regular {

        public Dashed(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
        }


        protected void init() {
            super.init();
            MPolyline l = getPolyline();

            l.setArrowFlags(1, MPolylinePainter.DASHED);
        }
    }


    /**
     * Regular's head with the CROSSED flag on index 1.
     */
    public static class Crossed extends Regular {

        public Crossed(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
        }


        protected void init() {
            super.init();
            MPolyline l = getPolyline();

            l.setArrowFlags(1, MPolylinePainter.CROSSED);
        }
    }


    /**
     * Reaction arrow tool. A drag from empty space makes or retypes the reaction arrow, and a drag
     * from atom to atom sets matching atom maps.
     */
    public static class Reaction extends ArrowSM {

        /**
         * Start location kept for createLine, buttonUp and previews when startPoint itself is
         * null.
         */
        protected transient DPoint3 itsStart = null;
        /**
         * Atom under the pointer at press time. A non-null value means the gesture maps atoms, and
         * buttonUp clears it on every release.
         */
        protected transient MolAtom beginMap = null;
        /**
         * Arrow type number set by the concrete subclasses; read by createLine, buttonDown and
         * buttonUp.
         */
        private transient int arrowType = 0;

        /**
         * Empty space is a valid end in every case, and any pointed object is valid once a mapping
         * drag is under way.
         */
        protected boolean isValidEndPoint(MPoint p) {
            MolEditor med = getEditor();
            PointedObject po = med.getPointedObject();

            return po == null || beginMap != null;
        }

        /**
         * A line may start in empty space, or on an atom when no mapping is already under way.
         */
        protected boolean isValidStartPoint(MPoint p) {
            MolEditor med = getEditor();
            PointedObject po = med.getPointedObject();

            boolean isValid = (po == null);

            if (!isValid && po != null) {
                isValid = po.getContainedObject() instanceof MolAtom &&
                        beginMap == null;
            }

            return isValid;
        }

        public void paintTemporaryObject(Graphics2D g) {
            MolEditor medit = getEditor();
            MolPainter painter = medit.getPainter();

            // Falls back to the remembered itsStart when the start point has been cleared.
            DPoint3 p1 = (startPoint == null ? itsStart : startPoint.getLocation());
            DPoint3 p2 = getEndPoint().getLocation();

            PointedObject po = medit.getPointedObject();

            // Holding shift, mapping, or pointing at an object skips the snap. Otherwise the
            // direction snaps to steps of PI/60 (3 degrees): an angle of 0.1 rad gives 0.1/0.05236
            // ≈ 1.91, which rounds to 2, so phi ≈ 0.1047 and p2 turns about 0.0047 rad around p1.
            if (!shiftPressed && beginMap == null && po == null) {
                double dx = p1.x - p2.x;
                double dy = p1.y - p2.y;
                double f = ((dx == 0 && dy == 0) ? 0 : Math.atan2(dy, dx));
                double df = Math.PI / 60;
                double phi = Math.round(f / df) * df;

                CTransform3D tr = new CTransform3D();

                tr.setRotation(0.0, 0.0, 1.0, phi - f);
                tr.setRotationCenter(p1);

                // The rotation is placed between the inverse view and view transforms, so the snap
                // acts on screen angles rather than model angles.
                CTransform3D t2 = getEditor().getPainter().getTransformations().getInvViewTransform();

                t2.mul(tr);
                t2.mul(getEditor().getPainter().getTransformations().getViewTransform());
                t2.setRotationCenter(p1);
                t2.transform(p2);
            }

            // An MRArrow template is previewed with the reaction arrow painter; any other
            // template, such as an existing arrow picked up in buttonDown, uses the plain polyline
            // painter.
            if (polyline instanceof MRArrow) {
                MRArrow l = new MRArrow(new MPoint(p1), new MPoint(p2));

                polyline.copyProperties(l);

                MRArrowPainter ap = new MRArrowPainter();

                ap.paint(l,
                        g,
                        painter.getTransformations().getTransformMatrix(),
                        painter.getCommon(),
                        false,
                        painter.getColors().getForeground(),
                        null,
                        null);
            } else {
                MPolyline l = new MPolyline(new MPoint(p1), new MPoint(p2));

                polyline.copyProperties(l);

                MPolylinePainter mpp = new MPolylinePainter();

                mpp.paint(l,
                        g,
                        painter.getTransformations().getTransformMatrix(),
                        painter.getCommon(),
                        false,
                        painter.getColors().getForeground(),
                        null,
                        null);
            }
        }

        /**
         * Head index 1 gets 0.30 by 0.50, and an MRArrow template starts at type 0.
         */
        private void init() {
            MPolyline l = getPolyline();

            l.setArrowWidth(1, 0.30);
            l.setArrowLength(1, 0.50);
            if (l instanceof MRArrow) {
                ((MRArrow) l).setType(0);
            }
        }

        public Reaction(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            polyline = new MRArrow();
            init();
        }

        /**
         * Returns null during a mapping drag and whenever the molecule is already a reaction. In
         * both non-mapping cases the editor's molecule is replaced by the converted one and the
         * tool is reset.
         */
        protected MPolyline createLine(MPoint p1, MPoint p2) {
            MRArrow l = null;

            if (beginMap == null) {
                MolEditor me = getEditor();
                MPoint sp = getStartPoint();
                MoleculeGraph molg = me.getMol();

                // An R-group molecule is judged by its root, so a reaction under R-groups is still
                // seen as a reaction.
                if (molg instanceof RgMolecule) {
                    molg = ((RgMolecule) molg).getRoot();
                }

                if (molg instanceof RxnMolecule) {
                    // The reaction's existing arrow, or null, is handed to the converter, and
                    // nothing new is returned.
                    l = ((RxnMolecule) molg).getItsArrow();
                    if (sp != null) {
                        itsStart = sp.getLocation();
                    }

                    if (l != null) {
                        MoleculeGraph mol = getEditor().getDocument().getMainMoleculeGraph();

                        MoleculeGraph converted = ReactionConverter.convertToReaction(mol, l, itsStart, me.getScreenPointerPos(), getType());

                        getEditor().setMol((Molecule) converted);
                        getOwner().getTool().reset();
                        l = null;
                    } else {
                        MoleculeGraph mol = getEditor().getDocument().getMainMoleculeGraph();

                        MoleculeGraph converted = ReactionConverter.convertToReaction(mol, l, itsStart, me.getScreenPointerPos(), getType());

                        getEditor().setMol((Molecule) converted);
                        getOwner().getTool().reset();
                    }
                } else {
                    // A plain molecule gets a fresh MRArrow of this tool's type, which is both
                    // passed to the converter and returned.
                    l = new MRArrow(p1, p2);
                    l.setType(getType());
                    initLine(l);
                    if (sp != null) {
                        itsStart = sp.getLocation();
                    }
                    MoleculeGraph mol = getEditor().getDocument().getMainMoleculeGraph();

                    MoleculeGraph converted = ReactionConverter.convertToReaction(mol, l, itsStart, me.getScreenPointerPos(), getType());

                    getEditor().setMol((Molecule) converted);
                    getOwner().getTool().reset();
                }
            }
            return l;
        }

        /**
         * Turns off history during the superclass release and records one history step at the end,
         * so the whole gesture undoes as a unit.
         */
        public int buttonUp(int modifiers, boolean doHist, MouseEvent ev) {
            MolEditor med = getEditor();
            boolean histEnabled = med.setHistorizeEnabled(false);
            int retval = super.buttonUp(modifiers, doHist, ev);
            PointedObject po = med.getPointedObject();

            // A positive retval means the superclass accepted the release; only then is the
            // reaction typed or the atoms mapped.
            if (retval > 0) {
                if (beginMap == null) {
                    Molecule molg = med.getMol();

                    if (molg instanceof RgMolecule) {
                        molg = ((RgMolecule) molg).getRoot();
                    }

                    if (molg instanceof RxnMolecule) {
                        RxnMolecule rxmol = (RxnMolecule) molg;

                        // A single-step reaction takes the type directly. In a multistep reaction
                        // only the step whose arrow starts at itsStart and ends at the end point
                        // is retyped.
                        if (rxmol.isSingleStepReaction()) {
                            rxmol.setReactionArrowType(arrowType);
                        } else {
                            Map<MRArrow, RxnMolecule> msl = rxmol.getMSLogic();
                            MPolyline keyArrow = null;
                            Iterator<MRArrow> rxn_arrows = msl.keySet().iterator();
                            while (rxn_arrows.hasNext() && keyArrow == null) {
                                MPolyline arrow = rxn_arrows.next();
                                MPoint[] aPoints = arrow.getPoints();
                                if (aPoints[0].getLocation().equals(itsStart) && aPoints[1].equals(getEndPoint())) {
                                    keyArrow = arrow;
                                }
                            }
                            if (keyArrow != null) {
                                rxmol = msl.get(keyArrow);
                                rxmol.setReactionArrowType(arrowType);
                            }
                        }
                    }
                    // Forced to 2 after a non-mapping release, whether or not a matching step was
                    // found.
                    retval = 2;
                } else if (po instanceof AtomPO) {
                    int aaMap = beginMap.getAtomMap();

                    // The begin atom's map number is reused when it has one. Otherwise a free
                    // number is looked up. Example: a begin atom mapped 5 gives the end atom 5 as
                    // well.
                    if (aaMap == 0) {
                        aaMap = MoleculeRelatedUtilities.findFreeAtomMap(med.getMol());
                    }

                    beginMap.setAtomMap(aaMap);

                    MolAtom ea = (MolAtom) po.getContainedObject();

                    ea.setAtomMap(aaMap);
                } else {
                    retval = 0;
                }
            }

            med.setHistorizeEnabled(histEnabled);
            if (retval > 0) {
                med.historize(true);
            }
            beginMap = null;
            return retval;
        }


        /**
         * The superclass press always runs first, but a persistent move mode returns 0 and skips
         * all reaction handling.
         */
        public int buttonDown(boolean dblClick, int modifiers, MouseEvent ev) {
            int ret = super.buttonDown(dblClick, modifiers, ev);

            MolEditor medit = getEditor();

            if (medit.isMoveModePersistent()) {
                return 0;
            }

            // Restore move mode
            Molecule mol = medit.getMol();

            // Move mode is reset before the current fragment is checked.
            medit.setMoveMode(0, false);
            if (medit.getCurfrag().isEmpty()) {
                // Selection, shift state and beginMap change under the molecule's lock.
                synchronized (mol.getLock()) {
                    medit.edit(MolEditor.CLEAR_SELECTION);
                    shiftPressed = (modifiers & Event.SHIFT_MASK) != 0;
                    PointedObject po = medit.getPointedObject();

                    // Pressing on an atom starts a mapping drag.
                    if (po != null && po instanceof AtomPO) {
                        beginMap = ((AtomPO) po).getAtom();
                    } else {
                        RxnMolecule rmol = RxnMolecule.getReaction(mol);

                        if (rmol != null && rmol.getReactionArrow(false) != null) {
                            // Work on the existing reaction arrow
                            MObject arrow = rmol.getReactionArrow(false);

                            // The tool's template becomes the reaction's own arrow, so a later
                            // drag of an end point moves that arrow.
                            polyline = (MPolyline) arrow;
                            // Clicking the arrow applies this tool's arrow type
                            if (po != null && arrow == po.getContainedObject()) {
                                // History is recorded only when the type actually changes, so
                                // clicking an arrow that already has this type adds no undo step.
                                boolean changed = rmol.getReactionArrowType() != getType();

                                rmol.setReactionArrowType(getType());
                                if (changed) {
                                    medit.historize(true);
                                }
                            }
                        }
                    }
                }
            }

            return ret;
        }


        /**
         * Subclasses use 0 to 3 here and copy the same value into the template.
         */
        public void setType(int type) {
            arrowType = type;
        }

        public int getType() {
            return arrowType;
        }

        /**
         * Returns true at once while a line is being drawn from a start point. Otherwise it moves
         * an object under the pointer and reports whether it did.
         */
        public boolean pointerDrag(int modifiers, MouseEvent ev) {

            cursorMoved = true;
            shiftPressed = (modifiers & Event.SHIFT_MASK) != 0;
            if (startPoint != null) {
                return true;
            }
            MolEditor ed = getEditor();
            PointedObject po = ed.getPointedObject();

            // The first pointed MObject is remembered, and later drag events keep using it.
            if (draggedObject == null && po != null && po instanceof MObjectPO) {
                draggedObject = ((MObjectPO) po).getMObject();
            }

            // Midpoints are not moved by this tool.
            if (draggedObject == null || draggedObject instanceof MMidPoint) {
                return false;
            }

            DPoint3 dpos = ed.getPointerPosDiff();
            CTransform3D T = new CTransform3D();
            CTransform3D t = ed.getPainter().getTransformations().getViewTransform();
            MPoint[] aps = polyline != null ? polyline.getPoints() : null;
            DPoint3 o = null;
            int i = -1;

            // i records which end of the template was grabbed (1 or 0, or -1 for neither), and o
            // is the opposite end in view coordinates.
            if (aps != null && aps.length > 1) {
                if (draggedObject.equals(aps[1])) {
                    o = aps[0].getLocation(t);
                    i = 1;
                } else if (draggedObject.equals(aps[0])) {
                    o = aps[1].getLocation(t);
                    i = 0;
                }
                // Without shift, a grabbed end snaps to the 3 degree direction from the other end,
                // the same rounding as in paintTemporaryObject, and is placed at the snapped
                // pointer position.
                if (!shiftPressed &&
                        i != -1 &&
                        o != null) {
                    // Round direction
                    DPoint3 pa = ed.getPointerPos();
                    double dx = o.x - pa.x;
                    double dy = o.y - pa.y;
                    double f = ((dx == 0 && dy == 0) ? 0 : Math.atan2(dy, dx));
                    double df = Math.PI / 60;
                    double phi = Math.round(f / df) * df;

                    CTransform3D tr = new CTransform3D();

                    tr.setRotation(0.0, 0.0, 1.0, phi - f);
                    tr.setRotationCenter(o);
                    CTransform3D t2 = getEditor().getPainter().getTransformations().getInvViewTransform();

                    t2.mul(tr);
                    t2.mul(ed.getPainter().getTransformations().getViewTransform());
                    t2.setRotationCenter(o);
                    t2.transform(pa);
                    // The template point and the dragged point are both set so that they stay in
                    // step.
                    aps[i].setLocation(pa, t);
                    ((MPoint) draggedObject).setLocation(pa, t);
                } else {
                    // With shift, or with no end grabbed, the object moves by the pointer delta
                    // with no snapping.
                    T.setTranslation(dpos);
                    draggedObject.transform(T, 1, t);
                    if (i > -1) {
                        aps[i].setLocation(((MPoint) draggedObject).getLocation(), t);
                    } else if (draggedObject instanceof MRArrow) {
                        DPoint3 p0 = draggedObject.getPoint(0).getLocation();
                        DPoint3 p1 = draggedObject.getPoint(1).getLocation();

                        aps[0].setLocation(p0, t);
                        aps[1].setLocation(p1, t);
                    }
                }
                // Writing the points back commits the moved ends to the template.
                polyline.setPoints(aps);
                return true;
            }
            return false;
        }

    }

    /**
     * Type 0 on both the tool and the template arrow.
     */
    public static class RegularReaction extends Reaction {

        public RegularReaction(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            init();
        }

        private void init() {
            setType(0);
            if (polyline instanceof MRArrow) {
                ((MRArrow) polyline).setType(0);
            }

        }
    }

    /**
     * Type 1 on both the tool and the template arrow.
     */
    public static class TwoHeadedReaction extends Reaction {

        public TwoHeadedReaction(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            init();
        }

        private void init() {
            setType(1);
            if (polyline instanceof MRArrow) {
                ((MRArrow) polyline).setType(1);
            }

        }
    }

    /**
     * Type 2 on both the tool and the template arrow.
     */
    public static class DoubleReaction extends Reaction {

        public DoubleReaction(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            init();
        }

        private void init() {
            setType(2);
            if (polyline instanceof MRArrow) {
                ((MRArrow) polyline).setType(2);
            }
        }
    }

    /**
     * Type 3 on both the tool and the template arrow.
     */
    public static class TwoHeadedDoubleReaction extends Reaction {

        public TwoHeadedDoubleReaction(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            init();
        }

        private void init() {
            setType(3);
            if (polyline instanceof MRArrow) {
                ((MRArrow) polyline).setType(3);
            }

        }
    }

    /**
     * Reaction tool used only for atom mapping.
     */
    public static class ManualMap extends Reaction {

        public ManualMap(MolEditor editor, ToolOwner owner) {
            super(editor, owner);
            init();
        }

        private void init() {
            if (polyline instanceof MRArrow) {
                ((MRArrow) polyline).setType(0);
            }
        }

        /**
         * Previews only during a mapping drag, with no direction snapping and without the
         * template's properties.
         */
        public void paintTemporaryObject(Graphics2D g) {
            MolPainter painter = getEditor().getPainter();
            DPoint3 p1 = (startPoint == null ? itsStart : startPoint.getLocation());
            DPoint3 p2 = getEndPoint().getLocation();

            if (beginMap != null) {
                MRArrow l = new MRArrow(new MPoint(p1), new MPoint(p2));
                MRArrowPainter ap = new MRArrowPainter();

                ap.paint(l, g,
                        painter.getTransformations().getTransformMatrix(), painter.getCommon(), false,
                        painter.getColors().getForeground(), null, null);
            }
        }

        /**
         * The superclass buttonUp is not called, so no arrow is ever created. Only a release on an
         * atom, of a drag begun on an atom, maps the two atoms and reports 2.
         */
        public int buttonUp(int modifiers, boolean doHist, MouseEvent ev) {
            MolEditor med = getEditor();
            boolean histEnabled = med.setHistorizeEnabled(false);
            int ret = 0;
            PointedObject po = med.getPointedObject();

            if (po instanceof AtomPO && beginMap != null) {
                int aaMap = beginMap.getAtomMap();

                if (aaMap == 0) {
                    aaMap = MoleculeRelatedUtilities.findFreeAtomMap(med.getMol());
                }
                beginMap.setAtomMap(aaMap);

                MolAtom ea = (MolAtom) po.getContainedObject();
                ea.setAtomMap(aaMap);
                ret = 2;
            }
            med.setHistorizeEnabled(histEnabled);
            if (ret > 0) {
                med.historize(true);
            }
            beginMap = null;
            // The start point set at press is cleared here, because the superclass release is
            // never called.
            setStartPoint(null);

            return ret;
        }
    }


    public ArrowSM(MolEditor editor, ToolOwner owner) {
        // Every arrow tool starts from a plain MPolyline template, which subclasses may replace in
        // their constructors.
        super(editor, owner, new MPolyline(), false);
    }

    /*****************************************************************
     * Serialization
     *****************************************************************/

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // No fields are written, so deserialization restores none of the tool's state.
        oos.writeByte(0); // version byte
    }

    private void readObject(ObjectInputStream ois) throws IOException {
        int version = ois.readByte();
        // Version 0 and negative bytes are accepted; only larger versions are refused.
        if (version > 0) { // bad version
            throw new IOException("Cannot deserialize sketcher"
                    + " object with future version ("
                    + version + ")");
        }
    }

}
