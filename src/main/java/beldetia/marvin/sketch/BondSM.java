/*
 * Implements the editor mode that draws bonds. A press on empty space or on an allowed atom starts
 * a two-atom fragment that follows the pointer, and a press while a fragment exists ends it. A
 * press on an existing bond rewrites that bond from the template bond: it cycles double-bond
 * alignment, arranges crossings, toggles stereo or topology bits, or raises the bond order. On
 * release the mode either ends the drawing or branches from a clicked atom. The static factories
 * build the one-bond molecules that getMol shows at origin, and the amino-acid methods join two
 * Sgroup atoms through attachment points the user picks.
 */
package beldetia.marvin.sketch;

import beldetia.core.calculations.Parity;
import beldetia.marvin.paint.GraphicalPropertyKey;
import beldetia.marvin.paint.internal.graphicselement.bond.calculation.DoubleBondAlignment;
import beldetia.marvin.paint.internal.util.sgroup.SgroupBondUtil;
import beldetia.marvin.sketch.swing.modules.attachmentpointchooser.AttachmentPointChooserDialog;
import beldetia.marvin.sketch.swing.modules.attachmentpointchooser.AttachmentPointChooserResponse;
import beldetia.marvin.sketch.swing.modules.attachmentpointchooser.DefaultAminoAcidViewCreator;
import beldetia.marvin.sketch.util.validation.BondDrawing;
import beldetia.marvin.util.CleanUtil;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeDrawingUtil;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.QueryBond;
import beldetia.struc.StereoConstants;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroupUtil;
import beldetia.struc.util.moleculeutil.BondCrossingUtil;

import java.awt.Event;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Bond drawing sketching mode.
 */
public class BondSM extends SketchMode implements StereoConstants {

    private static final long serialVersionUID = 6282033706405196916L;

    /**
     * Bond geometry.
     */
    private transient MolBond bond;
    /**
     * Origin of the bond to be drawn.
     */
    protected transient DPoint3 origin = new DPoint3(0, 0, 0);
    /**
     * This flag indicates whether bond type will be incremented upon clicking  on existing bonds to draw double/triple bonds.
     */
    private boolean incType = false;
    /**
     * Whether the pointed bond was double before a single bond click was applied to it.
     */
    private boolean wasDoubleBeforeClick = false;

    /**
     * Constructor.
     * 
     * @param m the editor
     * @param f the flags of the bond
     */
    public BondSM(final MolEditor m, final int f) {
        // The template bond has no atoms; the mode reads only its flags, type and query string,
        // and compares it with equals.
        super(m);
        bond = new MolBond(null, null, f);
    }

    /**
     * Constructor.
     * 
     * @param m the editor
     * @param bo the type of the bond
     */
    public BondSM(final MolEditor m, final MolBond bo) {
        super(m);
        // The given bond is kept by reference, so later setType calls change the caller's object
        // as well.
        bond = bo;
    }

    /**
     * Copy constructor.
     * 
     * @param other Other BondSM.
     */
    protected BondSM(final BondSM other) {
        super(other);
        // The template and origin are cloned so that setType on the copy does not reach the
        // template object held by this mode.
        bond = other.bond.clone();
        origin = other.origin.clone();
        incType = other.incType;
        wasDoubleBeforeClick = other.wasDoubleBeforeClick;
    }

    public int getType() {
        return bond.getType();
    }

    /**
     * Sets the type of the bond to be drawn by this mode.
     * 
     * @param t the type of the bond
     */
    public void setType(final int t) {
        // The permission check builds a one-bond molecule from the current template; if the editor
        // refuses it, the type stays unchanged.
        if (getEditor().isAllowed(new Molecule(null, bond))) {
            bond.setType(t);
        }
    }

    @Override
    public boolean containedObjectEquals(final SketchMode sketchMode) {
        if (this == sketchMode) {
            return true;
        } else if (sketchMode == null || getClass() != sketchMode.getClass()) {
            return false;
        }
        if (!bond.equals(((BondSM) sketchMode).bond)) {
            return false;
        }

        // Flags are compared on top of equals, so two modes count as equal only when both bond
        // equality and every flag bit match.
        return bond.getFlags() == ((BondSM) sketchMode).bond.getFlags();
    }

    @Override
    public Object clone() {
        return new BondSM(this);
    }

    @Override
    public Molecule getMol() {
        // Each call builds a fresh molecule. A query template keeps its query string, and any
        // other template passes its full flags.
        Molecule m = null;
        if (bond instanceof QueryBond) {
            m = createQueryBondMol(bond.getQuerystr());
        } else {
            m = createBondMol(bond.getFlags());
        }
        // The new molecule is placed at the point last given to moveTo.
        m.moveTo(this.origin);
        return m;
    }

    @Override
    public void moveTo(final DPoint3 p) {
        // The point is cloned so later changes by the caller do not move this mode's origin.
        this.origin = p.clone();
    }

    /**
     * Returns a molecule corresponding to the geometry and to the given bond object.
     * 
     * @param bond the bond template
     * @param a1 the 1st bond atom
     * @param a2 the 2nd bond atom
     * @return the molecule representing the specified bond
     */
    public static Molecule createMolFromBond(final MolBond bond, final MolAtom a1, final MolAtom a2) {
        // This is the same dispatch as getMol, but on caller-supplied atoms and with no move.
        Molecule bondMol = null;
        if (bond instanceof QueryBond) {
            bondMol = createQueryBondMol(bond.getQuerystr(), a1, a2);
        } else {
            bondMol = createBondMol(bond.getFlags(), a1, a2);
        }
        return bondMol;
    }

    /**
     * Creates molecule from a bond with the given query string property.
     * 
     * @param querystr the query string (e.g. "~")
     * @return the corresponding molecule
     */
    public static Molecule createQueryBondMol(final String querystr) {
        // Both atoms have atomic number 0 and lie at x = -0.77 and x = 0.77. The bond is therefore
        // 1.54 long and centred on the coordinate origin.
        MolAtom a1 = new MolAtom(0, -0.77, 0, 0);
        MolAtom a2 = new MolAtom(0, 0.77, 0, 0);
        return createQueryBondMol(querystr, a1, a2);
    }

    /**
     * Creates a molecule with the given atoms and querybond.
     * 
     * @param querystr the query string (e.g. "~")
     * @param a1 the 1st terminal atom
     * @param a2 the 2nd terminal atom
     * @return the molecule
     */
    public static Molecule createQueryBondMol(final String querystr, final MolAtom a1, final MolAtom a2) {
        // The bond is created on the atoms before they are added to the molecule. The molecule
        // ends up with exactly these two atoms and this one query bond.
        Molecule m = new Molecule(null, new QueryBond(a1, a2, querystr));
        m.add(a1);
        m.add(a2);
        return m;
    }

    /**
     * Creates a molecule from the given bond flags.
     * 
     * @param type the bond flags
     * @return the molecule
     */
    public static Molecule createBondMol(final int type) {
        // This uses the same default geometry as createQueryBondMol, so query and plain templates
        // line up identically.
        MolAtom a1 = new MolAtom(0, -0.77, 0, 0);
        MolAtom a2 = new MolAtom(0, 0.77, 0, 0);
        return createBondMol(type, a1, a2);
    }

    /**
     * Creates a molecule with the given atoms and bond.
     * 
     * @param flags the bond flags
     * @param a1 the 1st terminal atom
     * @param a2 the 2nd terminal atom
     * @return the molecule
     */
    public static Molecule createBondMol(final int flags, final MolAtom a1, final MolAtom a2) {
        // The flags carry the type bits together with any stereo, topology or drawing bits of the
        // template.
        MolBond molBond = new MolBond(a1, a2, flags);
        Molecule m = new Molecule(null, molBond);
        m.add(a1);
        m.add(a2);
        return m;
    }

    @Override
    public boolean canPointToAtom() {
        return true;
    }

    @Override
    public boolean canPointToBond() {
        return true;
    }

    @Override
    public boolean canPointToSgroup() {
        return true;
    }

    @Override
    public boolean isFloatingObjectPainted() {
        // The floating bond preview is painted only when the editor also drags the bond along.
        return super.isFloatingObjectPainted() && getEditor().isBondDraggedAlong();
    }

    @Override
    public int buttonDown(final boolean dblClick, final int modifiers) {
        // While move mode is persistent, presses are ignored and 0 is returned.
        if (getEditor().isMoveModePersistent()) {
            return 0;
        }
        Molecule mol = getEditor().getMol();
        PointedObject po = getEditor().getPointedObject();
        // Pressing an Sgroup atom with at least one free attachment point switches the painter
        // into amino-acid mode; buttonUp switches it off again.
        if (po != null && po instanceof AtomPO && ((AtomPO) po).getAtom() instanceof SgroupAtom && ((SgroupAtom) ((AtomPO) po).getAtom()).getSgroup().getFreeAttachmentPointCount() > 0) {
            getEditor().getPainter().getCommon().setAminoAcidMode(true);
        }
        // If the press opens an Sgroup URL, bond handling is skipped entirely.
        if (tryOpenSgroupURL(dblClick, modifiers, po)) {
            return 0;
        }
        // ret becomes 2 when the molecule changed or a drawing ended, and stays 0 otherwise.
        int ret = 0;
        boolean changed = false;
        getEditor().setMoveMode(0, false);
        // An empty current fragment means no bond is being drawn, so the press edits a pointed
        // bond or starts a new one. Otherwise the press ends the drawing.
        if (getEditor().getCurfrag().isEmpty()) {
            // All reads and edits of the pointed bond happen under the molecule lock.
            synchronized (mol.getLock()) {
                getEditor().edit(MolEditor.CLEAR_SELECTION);
                MolBond pointedBond = getPointedBond();
                if (pointedBond != null) {
                    // A double template pressed on a double bond does not change the bond. It only
                    // advances the bond's alignment property.
                    if (this.bond.getType() == MolBond.DOUBLE && pointedBond.getType() == MolBond.DOUBLE) {
                        this.setManualDoubleBondAlignment(pointedBond);
                        ret = 2;
                        changed = true;
                    } else if (getEditor().canArrangeCrossingBond(pointedBond, 0)) {
                        BondCrossingUtil.arrangeCrossingBonds(pointedBond, mol, true);
                        ret = 2;
                        changed = true;
                    } else {
                        // will be query bond
                        if (bond instanceof QueryBond) {
                            // A query template replaces the pointed bond in its parent with a new
                            // query bond on the same two atoms. Without a parent nothing is
                            // replaced.
                            MoleculeGraph parent = pointedBond.getParent();
                            if (parent != null) {
                                parent.removeBond(pointedBond);
                                parent.add(new QueryBond(pointedBond.getAtom1(), pointedBond.getAtom2(), ((QueryBond) this.bond).getQuerystr()));
                            }
                        }
                        // Flag fields: 0xc00 holds the topology bits and 0x200 the stereo-care
                        // bit, which lies inside the stereo mask.
                        int flags = this.bond.getFlags();
                        int type = flags & MolBond.TYPE_MASK;
                        int stereo = flags & MolBond.STEREO_MASK;
                        int topo = flags & 0xc00;
                        int stereoCare = flags & 0x200;
                        int pflags = pointedBond.getFlags();
                        int pointedType = pflags & MolBond.TYPE_MASK;
                        int pstereo = pflags & MolBond.STEREO_MASK;
                        int ptopo = pflags & 0xc00;
                        int pstereoCare = pflags & 0x200;

                        // swapped records any atom swap, so the ungroup and change checks below
                        // see a swap even when the flags are equal.
                        boolean swapped = false;
                        if (stereo != 0) {
                            if (stereoCare == 0) {
                                // Pressing a bond that already has the same type and the same
                                // nonzero stereo bits swaps its atoms instead of rewriting it.
                                if (this.bond.getType() == pointedBond.getType() && pstereo == stereo && pstereo != 0) {
                                    pointedBond.swap();
                                    swapped = true;
                                } else {
                                    MoleculeGraph parent = pointedBond.getParent();
                                    MolAtom a1 = pointedBond.getAtom1();
                                    MolAtom a2 = pointedBond.getAtom2();
                                    // The chirality array is indexed by atom position in the
                                    // parent graph, so both bond atoms are looked up through
                                    // indexOf.
                                    boolean[] chir = Parity.chiralAtoms(parent);
                                    boolean chir1 = chir[parent.indexOf(a1)];
                                    boolean chir2 = chir[parent.indexOf(a2)];

                                    // The condition holds only when the second atom is chiral and
                                    // the first is not, and the bond is swapped in that case.
                                    if (chir1 != chir2 && chir2) {
                                        pointedBond.swap();
                                        swapped = true;
                                    }
                                    // Bonds registered as Sgroup bonds keep their type and flags.
                                    // Other bonds take the template type and the template flags
                                    // under the mask.
                                    if (!SgroupBondUtil.isBondRegisteredAsSgroupBond(pointedBond)) {
                                        pointedBond.setType(type);
                                        pointedBond.setFlags(flags, 0xc00001f0);
                                    }

                                }
                            } else {
                                // With a stereo-care template, a non-single template type replaces
                                // the type bits of pflags before the care bit is toggled.
                                if (type != MolBond.SINGLE) {
                                    pflags = ((pflags & ~MolBond.TYPE_MASK) | type);
                                }
                                // The stereo-care bit toggles: a bond that has it loses it, and a
                                // bond without it gains it.
                                pointedBond.setFlags(pstereoCare != 0 ? pflags & ~stereoCare : pflags | stereoCare);
                            }
                        } else if (topo != 0) {
                            // 3072 equals 0xc00, so only the topology field is written. The same
                            // topology clears the field and a different one sets it, so two clicks
                            // with one template set and then clear it.
                            pointedBond.setFlags(ptopo == topo ? 0 : topo, 3072);
                            if (type != MolBond.SINGLE) {
                                pointedBond.setType(type);
                            }
                        } else if (this.bond.isBold() || this.bond.isHashed()) { //swap bold and hash
                            // The template bits under the mask replace the pointed bond's, and the
                            // pointed bond keeps all bits outside the mask.
                            int mask = 0xc00001ff;
                            flags = this.bond.getFlags() & mask;
                            pflags = (pointedBond.getFlags() & ~mask);
                            pointedBond.setFlags(pflags | flags);
                            pointedBond.setType(type);
                        } else if (!this.incType && pointedType != type || pointedType < MolBond.SINGLE || pointedType >= MolBond.TRIPLE || pstereo != 0 || pointedBond.isBold() || pointedBond.isHashed() || SgroupBondUtil.isBondRegisteredAsSgroupBond(pointedBond)) {
                            if (type == MolBond.SINGLE && pointedType == MolBond.DOUBLE && !this.incType) {
                                // A single template on a double bond first makes it single. The
                                // flag then sends the next click straight to TRIPLE, so the
                                // sequence runs double, single, triple.
                                this.wasDoubleBeforeClick = true;
                            }
                            // Single and type-6 templates drop stereo care. The setFlags with the
                            // stereo mask below then clears every stereo bit.
                            if (type == MolBond.SINGLE || type == 6) {
                                pstereoCare = 0;
                            }
                            // A pointed bond that is bold or hashed takes the template's masked
                            // bits, the same as when the template itself is bold or hashed.
                            if (pointedBond.isBold() || pointedBond.isHashed()) { //swap bold and hash
                                int mask = 0xc00001ff;
                                flags = this.bond.getFlags() & mask;
                                pflags = (pointedBond.getFlags() & ~mask);
                                pointedBond.setFlags(pflags | flags);
                            } else if (flags != pflags && !SgroupBondUtil.isBondRegisteredAsSgroupBond(pointedBond)) {
                                // This clears the stereo bits and keeps only the stereo-care bit
                                // when pstereoCare is still set.
                                pointedBond.setFlags(pstereoCare, MolBond.STEREO_MASK);
                            } else if (type == MolBond.COORDINATE) {
                                pointedBond.swap();
                            }
                            // Sgroup bonds keep their type even though their flags may have
                            // changed above.
                            if (!SgroupBondUtil.isBondRegisteredAsSgroupBond(pointedBond)) {
                                pointedBond.setType(type);
                            }
                        } else {
                            // Stereo bits are cleared before the order is raised.
                            pointedBond.setFlags(0, MolBond.STEREO_MASK);
                            if (this.wasDoubleBeforeClick && pointedType == MolBond.SINGLE) {
                                pointedType = MolBond.TRIPLE;
                                this.wasDoubleBeforeClick = false;
                            } else {
                                pointedType++;
                            }
                            if (!SgroupBondUtil.isBondRegisteredAsSgroupBond(pointedBond)) {
                                pointedBond.setType(pointedType);
                            }
                        }
                        // After a single-template click on a bond, the next click in the same
                        // place raises the order. pointerMove resets this.
                        if (type == MolBond.SINGLE) {
                            this.incType = true;
                        }
                        // These comparisons use the values read before the edit, plus the raised
                        // pointedType, so any difference breaks the bond out of its Sgroup.
                        if (type != pointedType || stereo != pstereo || topo != ptopo || stereoCare != pstereoCare || swapped) {
                            getEditor().ungroupSgroupOf(pointedBond);
                        }
                        // Only a real change of a non-Sgroup bond marks the press as changed,
                        // which triggers the single historize call below.
                        if (!SgroupBondUtil.isBondRegisteredAsSgroupBond(pointedBond) && (flags != pflags || type != pointedType || swapped)) {
                            changed = true;
                            ret = 2;
                        }
                    }
                } else {
                    DPoint3 p = getEditor().getPointerPos();
                    // Both atoms start at the pointer, so the new bond has zero length until a
                    // drag moves the second atom.
                    MolAtom a1 = new MolAtom(0, p.x, p.y, p.z);
                    MolAtom a2 = new MolAtom(0, p.x, p.y, p.z);

                    MolAtom pointedAtom = getPointedAtom();
                    if (pointedAtom != null && pointedAtom instanceof SgroupAtom) {
                        // Starting from an Sgroup atom stores that atom's atomic number on the
                        // first new atom under the atomicNumberFlag key.
                        a1.storeTemporaryObject("atomicNumberFlag", pointedAtom.getAtno());
                    }
                    // A bond starts from empty space, or from an atom only when BondDrawing allows
                    // drawing from it.
                    if (pointedAtom == null || BondDrawing.isAllowedFrom(pointedAtom)) {
                        getEditor().beginBondDrawing(a1, a2);
                    }
                }
            }
        } else {
            // A press while a fragment exists finishes it, and ret is 2 only if the editor reports
            // that it ended a drawing.
            if (getEditor().endBondOrChainDrawing()) {
                ret = 2;
            }
        }
        // The history entry is written once per press, after the lock is released.
        if (changed) {
            getEditor().historize(changed);
        }
        return ret;
    }

    /**
     * The first press sets centre alignment. Each later press moves to the next enum constant in
     * declaration order and wraps around. Because values() is in ordinal order and enum comparison
     * follows ordinals, binarySearch returns the current position. For n constants, the last one
     * at index n-1 gives (n-1+1) % n = 0, the first constant.
     */
    private void setManualDoubleBondAlignment(final MolBond pointedBond) {
        Object alignment = pointedBond.getProperty(GraphicalPropertyKey.BOND_ALIGNMENT.toString());
        if (alignment == null) {
            pointedBond.putProperty(GraphicalPropertyKey.BOND_ALIGNMENT.toString(), DoubleBondAlignment.Value.ALIGN_CENTER.toString());
        } else {
            DoubleBondAlignment.Value[] alignments = DoubleBondAlignment.Value.values();
            int index = Arrays.binarySearch(alignments, DoubleBondAlignment.Value.valueOf((String) alignment));
            pointedBond.putProperty(GraphicalPropertyKey.BOND_ALIGNMENT.toString(), alignments[(index + 1) % alignments.length].toString());
        }
    }

    @Override
    public int buttonUp(final int mod, final boolean doHist) {
        MolEditor med = getEditor();
        MDocument cf = med.getCurfrag();
        // Amino-acid mode from buttonDown is cleared on every release.
        getEditor().getPainter().getCommon().setAminoAcidMode(false);
        if (!cf.isEmpty()) {
            double dx;
            double dy;
            // dx and dy measure the screen offset from the fragment's first atom to the pointer,
            // read under the lock.
            synchronized (med.getMol().getLock()) {
                MoleculeGraph mcf = cf.getMainMoleculeGraph();
                MolBond b = mcf.getBond(0);
                MolAtom a1 = b.getAtom1();
                DPoint3 pa1 = med.getScreenFromMolPos(a1.getLocation());
                DPoint3 p = med.getPointerPos();
                dx = p.x - pa1.x;
                dy = p.y - pa1.y;
            }
            double stickDist = med.getStickdst();

            // Squared lengths are compared to avoid a square root. With stick distance 10, dx 6
            // and dy 9 give 117 > 100, which ends a dragged drawing. The end call runs only when
            // the first part holds.
            if ((med.getPointedObject() == null || (med.isDragged() && (dx * dx + dy * dy) > (stickDist * stickDist))) && med.endBondOrChainDrawing()) {
                med.setDragged(false);
                return 2;
            }
            PointedObject po = med.getPointedObject();
            // A click without a drag on an atom branches from it. In 3D, an atom with explicit but
            // no implicit hydrogens instead has its outermost hydrogen replaced by carbon.
            if ((po != null) && (po instanceof AtomPO) && !med.isDragged()) {
                MolAtom a = ((AtomPO) po).getAtom();
                if (med.getMolDim() == 3 && a.getExplicitHcount() != 0 && a.getImplicitHcount() == 0) {
                    replaceOutermostH(a);
                } else {
                    med.branch(a);
                }
            }
        }
        med.setDragged(false);
        return 0;
    }

    /**
     * Puts a carbon atom at the position of the outermost hydrogen of the given atom.
     * @param atom the anchor of the hydrogen
     */
    private void replaceOutermostH(final MolAtom atom) {
        MolEditor med = getEditor();
        MoleculeGraph mol = med.getDocument().getMainMoleculeGraph();
        // Distances are measured over the union graph, so every fragment counts when the outermost
        // hydrogen is chosen.
        mol = mol.getGraphUnion();
        MolAtom bestH = getBestHPosition(atom, mol);
        Molecule pieceMol = new Molecule(null, new MolAtom(6));
        // atomBranchPiece is set only while the carbon piece is moved onto the hydrogen and handed
        // to setPiece. It is then cleared before putPiece, and this mode is reselected afterwards.
        med.atomBranchPiece = pieceMol;
        med.atomBranchPiece.moveTo(bestH.getLocation());
        med.setPiece(pieceMol, pieceMol);
        med.atomBranchPiece = null;
        med.putPiece();
        med.setSketchMode(this, false);
    }

    private MolAtom getBestHPosition(final MolAtom atom, final MoleculeGraph mol) {
        // The hydrogen ligand with the largest sumDistanceSquare value wins. Starting at -1 lets
        // the first hydrogen win, and strict > keeps the earlier one on ties. The result is null
        // if no ligand has atomic number 1.
        MolAtom bestH = null;
        double bestD = -1;
        for (int i = 0; i < atom.getBondCount(); i++) {
            MolAtom a = atom.getLigand(i);
            if (a.getAtno() == 1) {
                double d = CleanUtil.sumDistanceSquare(mol, a.getLocation());
                if (d > bestD) {
                    bestH = a;
                    bestD = d;
                }
            }
        }
        return bestH;
    }

    @Override
    public boolean pointerMove(final int mod) {
        MDocument cf = getEditor().getCurfrag();
        // The pointed object is refreshed first, so the hover state is current before the drawn
        // bond follows the pointer.
        getEditor().updatePointedObject(false);
        MoleculeGraph mcf = cf.getMainMoleculeGraph();
        if (MoleculeDrawingUtil.isBond(mcf)) {
            getEditor().doBondDrawing(mod);
        }
        // Any move cancels the repeated-click state, so order cycling in buttonDown works only
        // while the pointer stays still.
        this.incType = false;
        this.wasDoubleBeforeClick = false;
        return true;
    }

    @Override
    public boolean pointerDrag(final int mod) {
        MDocument cf = getEditor().getCurfrag();
        getEditor().updatePointedObject(false);
        MoleculeGraph mcf = cf.getMainMoleculeGraph();
        MolAtom pointedAtom = getPointedAtom();
        // The second fragment atom is tagged with the atomic number of the atom under the pointer
        // before the bond is redrawn.
        flagAtomForDrawingBond(mcf, pointedAtom);
        // Drawing continues only while the fragment is exactly two atoms and one bond. Otherwise
        // false is returned and nothing is drawn.
        if (mcf.getAtomCount() == 2 && mcf.getBondCount() == 1) {
            return getEditor().doBondDrawing(mod);
        }
        return false;
    }

    private void flagAtomForDrawingBond(final MoleculeGraph mcf, final MolAtom pointedAtom) {
        // The tag is written only when an atom is pointed and the fragment has a second atom.
        if (pointedAtom != null) {
            if (mcf != null) {
                if (mcf.getAtomCount() > 1) {
                    MolAtom secondAtom = mcf.getAtom(1);
                    secondAtom.storeTemporaryObject("atomicNumberFlag", pointedAtom.getAtno());
                }
            }
        }
    }

    @Override
    public int modkeyChange(final int mod) {
        MolEditor med = getEditor();
        int oldModifiers = med.getModifiers();
        // Releasing shift during a drag snaps the current molecule to a 15-degree line.
        if ((mod & Event.SHIFT_MASK) == 0 && (oldModifiers & Event.SHIFT_MASK) != 0) { // shift has just been released
            if ((mod & MouseEvent.BUTTON1_MASK) != 0) { // while the left button is still pressed
                med.rotateCurrentMoleculeTo15DegreesLine();
                return 1;
            }
        }
        return 0;
    }

    private void writeObject(final ObjectOutputStream oos) throws IOException {
        // The stream holds a version byte, the bond, and then the origin's x, y and z. The two
        // click-state flags are not written, so a deserialized mode starts with both false.
        oos.writeByte(0); // version indicator
        oos.writeObject(bond); // bond object
        oos.writeDouble(origin.x);
        oos.writeDouble(origin.y);
        oos.writeDouble(origin.z);
    }

    private void readObject(final ObjectInputStream ois) throws ClassNotFoundException, IOException {
        // Only version 0 is accepted. Fields must be read in the same order writeObject wrote
        // them.
        int version = ois.readByte();
        if (version > 0) {
            throw new IOException("Cannot deserialize sketcher object with future version (" + version + ")");
        }
        bond = (MolBond) ois.readObject();
        double x = ois.readDouble();
        double y = ois.readDouble();
        double z = ois.readDouble();
        origin = new DPoint3(x, y, z);
    }

    private MolAtom getPointedAtom() {
        // These helpers return null whenever the pointed object is of any other kind.
        if (getEditor().getPointedObject() instanceof AtomPO) {
            return ((AtomPO) getEditor().getPointedObject()).getAtom();
        }
        return null;
    }

    private MolBond getPointedBond() {
        if (getEditor().getPointedObject() instanceof BondPO) {
            return ((BondPO) getEditor().getPointedObject()).getBond();
        }
        return null;
    }

    public SgroupAtom[] tryAminoAcidBond(final MDocument fragment) {
        MoleculeGraph drawnMol = fragment.getMainMoleculeGraph();
        if (drawnMol.getAtomCount() == 2 && drawnMol.getBondCount() == 1) {
            MolBond drawnBond = drawnMol.getBond(0);
            // Only a plain single bond, with no other flag bits, is considered.
            if (drawnBond.getFlags() != MolBond.SINGLE) {
                return null;
            }
            MolAtom a1 = null;
            MolAtom a2 = null;
            // Each end of the drawn bond is matched to the existing atom within stick distance in
            // 2D, ignoring z. If several atoms qualify, the last one in the atom array wins.
            for (MolAtom a : getEditor().getMol().getAtomArray()) {
                if (a.getLocation().distance2D(drawnBond.getAtom1().getLocation()) < getEditor().getStickdst()) {
                    a1 = a;
                }
                if (a.getLocation().distance2D(drawnBond.getAtom2().getLocation()) < getEditor().getStickdst()) {
                    a2 = a;
                }
            }
            // A pair is returned only when both ends land on Sgroup atoms; every other case yields
            // null.
            if (a1 instanceof SgroupAtom && a2 instanceof SgroupAtom) {
                return new SgroupAtom[]{(SgroupAtom) a1, (SgroupAtom) a2};
            }
        }
        return null;
    }

    public void handleAminoAcidBond(final SgroupAtom a1, final SgroupAtom a2) {
        // The From point is asked first, and the To point is asked only if the first choice was
        // approved. A cancelled dialog gives -1, and then no bond is added.
        int order1 = getSelectedAttachOrder(a1, "From");
        if (order1 > 0) {
            int order2 = getSelectedAttachOrder(a2, "To");
            if (order1 > 0 && order2 > 0) {
                MolAtom atom1 = a1.getSgroup().getAttachmentPoint(order1).getAtom();
                MolAtom atom2 = a2.getSgroup().getAttachmentPoint(order2).getAtom();
                // The new bond joins the two Sgroup atoms through the atoms behind the chosen
                // attachment points.
                SuperatomSgroupUtil.addBondToSgroupAtoms((Molecule) a1.getParent(), a1, a2, atom1, atom2);
            }
        }
    }

    private int getSelectedAttachOrder(final MolAtom atom, final String titlePostfix) {
        // The dialog appears only when a choice is needed. Otherwise the first free attachment
        // order is used without asking.
        if (AttachmentPointChooserDialog.isAttachmentPointChoiceNeeded(atom)) {
            final AttachmentPointChooserDialog dialog = new AttachmentPointChooserDialog(SwingUtilities.getWindowAncestor(getEditor().getSketchCanvas().getParent()), ((SgroupAtom) atom).getSgroup(),
                    new DefaultAminoAcidViewCreator());
            // The title gets the From or To postfix and the Sgroup subscript, so the two dialogs
            // can be told apart.
            dialog.setTitle(dialog.getTitle() + " " + titlePostfix + " (" + ((SgroupAtom) atom).getSgroup().getSubscript() + ")");
            dialog.open();

            AttachmentPointChooserResponse response = dialog.getUserResponse();
            if (response.isApproved()) {
                return response.getSelectedAttachPointOrder();
            } else {
                return -1;
            }
        } else {
            return ((SgroupAtom) atom).getSgroup().getFreeAttachmentPointOrders().get(0);
        }
    }
}
