/*
 * Implements the chain-drawing sketch mode. A press on empty space, or on an atom that bond
 * drawing may start from, begins a chain of single bonds. A press on a bond goes to the
 * bond-drawing superclass, and a later press or the button release ends the chain. While a chain
 * is in hand it lives in the editor's current fragment, and drags are forwarded to the editor only
 * while that fragment has one bond fewer than atoms. The static regenerateChain methods rebuild
 * chain coordinates from the pointer in the frame given by trot and map them back with tinvrot.
 * The static rotateDelta and direction are shared by every instance.
 */
package beldetia.marvin.sketch;

import beldetia.core.util.GeomUtil;
import beldetia.marvin.paint.internal.util.DrawingUtil;
import beldetia.marvin.sketch.util.validation.BondDrawing;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.List;

public class ChainSM extends BondSM
{
    private static final long serialVersionUID = 6282033706405196916L;
    // bond rotation
    private static double rotateDelta = 0.0;

    // 1:counterclockwise, -1:clockwise
    private static int direction = +1;

    // whether the chain is drawn with the curved chain tool
    private boolean curvedchainTool;

    /**
     * Straight chain tool; the two-argument constructor selects the curved variant.
     */
    public ChainSM(MolEditor e)
    {
        super(e, MolBond.SINGLE);
        curvedchainTool = false;
    }

    /**
     * The flag is passed unchanged to MolEditor.doChainDrawing on every qualifying drag.
     */
    public ChainSM(MolEditor e, boolean curvedchainTool)
    {
        super(e, MolBond.SINGLE);
        this.curvedchainTool = curvedchainTool;
    }

    //   copy constructor
    protected ChainSM(ChainSM sm)
    {
        super(sm);
        // clone relies on this constructor, so without this copy a clone would fall back to the
        // straight tool.
        this.curvedchainTool = sm.curvedchainTool;
    }

    /**
     * Returns the molecule associated to the mode;
     * it is placed to the origin of the mode.
     */
    public Molecule getMol() {
	    // A new four-atom zigzag is built on each call and then shifted to the mode's origin.
	    Molecule m = createChainMol();
	    m.moveTo(origin);
	    return m;
    }
                                                                                
    public boolean getTool() {
	return this.curvedchainTool;
    }

    public boolean containedObjectEquals(SketchMode o)
    {
        // Only the class and whatever BondSM compares are checked here; the curved-tool flag is
        // not compared.
        return o != null && o instanceof ChainSM && super.containedObjectEquals(o);
    }
    
    public Object clone() {
        return new ChainSM(this);
    }

    //------------------------------------------------------------
    // event handling
    //------------------------------------------------------------

    public int buttonDown(boolean dblClick, int modifiers)
    {
        // Returns 0 on every path.
        MolEditor medit = getEditor();
            
        // While the editor keeps a persistent move mode, presses are ignored by this mode.
        if (medit.isMoveModePersistent()) {
            return 0;
        }
            
        Molecule mol = medit.getMol();

        PointedObject po = medit.getPointedObject();
        // A press that opens an S-group URL consumes the event before any drawing starts.
        if (tryOpenSgroupURL(dblClick, modifiers, po))
            return 0;

        int ret = 0;
            
        medit.setMoveMode(0, false);

        // An empty current fragment means no chain is in hand, so this press starts one; otherwise
        // the press ends the chain being drawn.
        if (medit.getCurfrag().isEmpty()) {
            synchronized(mol.getLock()) {
                medit.edit(MolEditor.CLEAR_SELECTION);

                // Read again after the selection is cleared, so the choice below uses the current
                // pointed object.
                po = medit.getPointedObject();
                MolBond pbond = po!=null && po instanceof BondPO ? ((BondPO)po).getBond() : null;

                if (pbond!=null) {
                    super.buttonDown(dblClick, modifiers);
                } else {
                    DPoint3 p = medit.getPointerPos();
                    // The chain's first atom is always a new atom at the pointer position, even
                    // when an existing atom is pointed.
                    MolAtom a1 = new MolAtom(0, p.x, p.y, p.z);
                    MolAtom a = po!=null && po instanceof AtomPO ? ((AtomPO)po).getAtom() : null;

                    // start chain drawing only if a bond may be drawn from the pointed atom
                    if (a==null || BondDrawing.isAllowedFrom(a))
                        medit.beginChainDrawing(a1);
                }
            }
        } else {
            medit.endBondOrChainDrawing();
        }
        return ret;
    }


    public int buttonUp(int modifiers, boolean doHist)
    {
        MolEditor medit = getEditor();
        MDocument cf = medit.getCurfrag();
        int ret = 0;

        if (!cf.isEmpty()) {
            double dx, dy;

            synchronized(medit.getMol().getLock()) {
                MoleculeGraph mcf = cf.getMainMoleculeGraph();
                MolBond b = mcf.getBond(0);
                MolAtom a1 = b.getAtom1();

                // The fragment's first atom is converted to screen coordinates because it is
                // compared directly with the pointer position.
                DPoint3 pa1 = medit.getScreenFromMolPos(a1.getLocation());
                DPoint3 p =medit.getPointerPos();
                dx = p.x - pa1.x;
                dy = p.y - pa1.y;
            }

            double sr = medit.getStickdst();

            // Ends the drawing when nothing is pointed or the drag went farther than the stick
            // distance; with a stick distance of 10, dx 6 and dy 9 give 117 > 100. Returns 2 only
            // if endBondOrChainDrawing succeeds.
            if ((medit.getPointedObject()==null || (medit.isDragged() && dx*dx+dy*dy > sr*sr)) && medit.endBondOrChainDrawing()) {
                medit.setDragged(false);
                return 2;
            }
                
            PointedObject po = medit.getPointedObject();
            // A release on an atom without dragging branches from that atom; ret takes the
            // editor's result.
            if (po!=null && (po instanceof AtomPO) && !medit.isDragged()) {
                ret = medit.branch(((AtomPO)po).getAtom());
            }
        }

        // The dragged flag is cleared on every path, including the early return above.
        medit.setDragged(false);

        return ret;
    }


    public boolean pointerDrag(int modifiers)
    {
        MolEditor e = getEditor();

        MDocument cf = e.getCurfrag();
        MoleculeGraph mcf = cf.getMainMoleculeGraph();

        // Forwards only while the fragment has at least two atoms and exactly one bond fewer than
        // atoms; otherwise it returns false.
        if (mcf.getAtomCount()>=2 && mcf.getBondCount()==mcf.getAtomCount()-1)
            return e.doChainDrawing(curvedchainTool);
        return false;
    }
    //------------------------------------------------------------
    // creating the structure
    //------------------------------------------------------------

    private Molecule createChainMol()
    {
        // Atoms are added in chain order because regularizeChainInHand reads them by index 0 to 3.
        MolAtom a1 = new MolAtom(0);
        MolAtom a2 = new MolAtom(0);
        MolAtom a3 = new MolAtom(0);
        MolAtom a4 = new MolAtom(0);
        Molecule m = new Molecule();
        
        m.add(a1);
        m.add(a2);
        m.add(a3);
        m.add(a4);
        m.add(new MolBond(a1, a2, MolBond.SINGLE));
        m.add(new MolBond(a2, a3, MolBond.SINGLE));
        m.add(new MolBond(a3, a4, MolBond.SINGLE));
        
        regularizeChainInHand(m, 0.0);
        return m;
    }
    
    //------------------------------------------------------------
    // layout tools
    //------------------------------------------------------------
    
    void regularizeChainInHand(MoleculeGraph m, double phi)
    {
        // Places atoms 0 to 3 as a zigzag ending at atom 3, then rotates them by phi about the z
        // axis around that point. With c = 0.5, dx is about 0.433 and dy 0.25, giving offsets
        // (-1.299, -0.25), (-0.866, 0), (-0.433, -0.25) and (0, 0). Each neighbouring pair is 0.5
        // apart, since 0.1875 + 0.0625 = 0.25.
        CTransform3D t = new CTransform3D();

        final double c = 0.5;
        final double dx = c*Math.sqrt(3.0)/2.0;
        final double dy = c/2;

        MolAtom a1 = m.getAtom(0);
        MolAtom a2 = m.getAtom(1);
        MolAtom a3 = m.getAtom(2);
        MolAtom a4 = m.getAtom(3);
        DPoint3 o = a4.getLocation();
        
        t.setRotation(0, 0, 1, phi);
        t.setRotationCenter(o);
        
        a1.setXYZ(o.x-3*dx, o.y-dy, o.z);
        a2.setXYZ(o.x-2*dx, o.y, o.z);
        a3.setXYZ(o.x-dx, o.y-dy, o.z);
        a4.setXYZ(o.x, o.y, o.z);

        m.transform(t);
    }


    /**
     * Resizes the chain and relays it from atom 0 toward the pointer. trot and tinvrot are applied
     * for their effect on the points themselves, since their results are unused, so the caller's
     * pointer is changed.
     */
    static void regenerateChain(Molecule chainMol, DPoint3 pointer, double pszi,
                                CTransform3D trot, CTransform3D tinvrot)
    {
        MolAtom a0 = chainMol.getAtom(0);
        DPoint3 p0 = a0.getLocation(); // equal to the user's last click pos
        trot.transform(p0);
        trot.transform(pointer);

        // dlon is the distance one bond advances along the chain axis when it sits 30 degrees off
        // it; dtra is the sideways offset of odd atoms.
        final double dlon = MolEditor.BOND_LENGTH*Math.sqrt(3.0)/2.0;
        final double dtra = 0.77;

        // A distance of 3.2 dlon rounds to 3 steps, so n = 4; the count never drops below two.
        int n = Math.max(2, (int)Math.round(p0.distance(pointer) / dlon)+1);
        if (n > chainMol.getAtomCount()) {
            for (int i=chainMol.getAtomCount(); i<n; i++) {
                MolAtom aprev = chainMol.getAtom(i-1);
                MolAtom ai = new MolAtom(0);
                chainMol.add(ai);
                chainMol.add(new MolBond(aprev, ai, MolBond.SINGLE));
            }
        } else {
            // Atoms are removed from the end, so the remaining ones keep indices 0 to n-1.
            for (int i=chainMol.getAtomCount()-1; i>=n; i--) {
                chainMol.removeAtom(i);
            }
        }

        double r = p0.distance(pointer);
        double ex = (pointer.x-p0.x) / r;
        double ey = (pointer.y-p0.y) / r;
        double ez = (pointer.z-p0.z) / r;

        // lxy keeps the in-plane length of the unit direction, so snapping changes only x and y
        // while z stays.
        double lxy = Math.sqrt(ex*ex + ey*ey);
        double df = Math.PI/12.0;
        // Snaps to 15 degree steps: 37 degrees is 2.47 steps, which rounds to 2, giving 30
        // degrees.
        double phi = Math.round(Math.atan2(ey, ex)/df) * df;
            
        ex = lxy*Math.cos(phi);
        ey = lxy*Math.sin(phi);
	        
        phi = Math.atan2(pointer.y-p0.y, pointer.x-p0.x);
        double alpha = pszi - phi;

        // The gap between pszi and the unsnapped pointer angle accumulates across calls. Once it
        // passes 7.5 degrees either way, direction takes its sign and the sum restarts at zero.
        rotateDelta += alpha;
        if (rotateDelta > df/2) { 
            direction = +1;
            rotateDelta = 0.0;
        } else if (rotateDelta < -df/2) {
            direction = -1;
            rotateDelta = 0.0;
        }

        // Unit normal to the snapped direction in the xy plane, on its left for direction +1 and
        // on its right for -1.
        double nx = -direction * ey / lxy;
        double ny = direction * ex / lxy; 
        double nz = 0;

        DPoint3 pi = new DPoint3();
        // Atom 0 stays fixed; atom i sits i dlon along the axis, and odd atoms are pushed dtra
        // along the normal.
        for (int i=1; i<n; i++) {
            // adjust coords of atom i
            pi.x = p0.x + i * dlon * ex;
            pi.y = p0.y + i * dlon * ey;
            pi.z = p0.z + i * dlon * ez;

            if ((i&1)==1) {
                pi.x += dtra * nx;
                pi.y += dtra * ny;
                pi.z += dtra * nz;
            }

            tinvrot.transform(pi);

            MolAtom ai = chainMol.getAtom(i);
            ai.setLocation(pi);
        }
    }

    /**
     * Adds or removes at most one atom per call. For a single bond it picks the second atom's
     * angle from the atom's existing bonds in mol.
     */
    static void regenerateChain(MoleculeGraph mol, Molecule chainMol, DPoint3 pointer,
                                CTransform3D trot, CTransform3D tinvrot)
    {
        int cn = chainMol.getAtomCount();
        MolAtom a0 = chainMol.getAtom(0);
        DPoint3 p0 = a0.getLocation(); // equal to the user's last click pos
        trot.transform(p0);
        trot.transform(pointer);

        final double dlon = MolEditor.BOND_LENGTH*Math.sqrt(3.0)/2;
        // m is the count the pointer distance implies and is used only to detect the one-bond
        // case.
        int m = Math.max(2, (int)Math.round(p0.distance(pointer) / dlon)+1);

        MolAtom an2 = chainMol.getAtom(cn-2);
        DPoint3 pn2 = an2.getLocation();
        trot.transform(pn2);
        // The pointer's distance from the second-to-last atom decides growing and shrinking below.
        double dpn2 = pn2.distance(pointer);
        if (cn==2 && m==cn) { // one-bond drawing
            // When atom 0 matches an atom of mol, the bond direction follows that atom's bonds
            // instead of the pointer.
            MolAtom a = findAtomInMol(mol, a0);

            if (a!=null) {
                double beta = 0;

                int bn = a.getBondCount();
                // With two or more bonds, beta is the first value of getLargestBondAngle2D plus
                // half its second. With no bonds it stays 0, along +x.
                if (bn>1) {
                    double[] largest0 = GeomUtil.getLargestBondAngle2D(a);
                    beta = largest0[0]+largest0[1]/2;
                } else if (bn==1) {
                    DPoint3 p1 = a.getBond(0).getOtherAtom(a).getLocation();
                    trot.transform(p1);

                    // Angles below pi/2 get 2 pi added, so both lie in [pi/2, 5pi/2) and compare
                    // without a jump at pi.
                    double phi = Math.atan2(pointer.y-p0.y, pointer.x-p0.x);
                    phi = (phi<Math.PI/2) ? phi+2*Math.PI : phi;

                    double alpha =  Math.atan2(p0.y-p1.y, p0.x-p1.x);
                    alpha = (alpha<Math.PI/2) ? alpha+2*Math.PI : alpha;

                    // Turning 60 degrees from the existing bond's direction gives a 120 degree
                    // angle at atom 0.
                    if (phi >= alpha) {
                        beta = alpha + Math.PI/3;
                    } else {
                        beta = alpha - Math.PI/3;
                    }
                }

                DPoint3 p = new DPoint3();
                p.x = p0.x + Math.cos(beta)*dlon;
                p.y = p0.y + Math.sin(beta)*dlon;
                tinvrot.transform(p);

                MolAtom achain = chainMol.getAtom(1);
                achain.setLocation(p);
                return;
            }

            // Without a matching atom, the pointer angle is snapped to 30 degree steps, so 40
            // degrees becomes 30. No return follows, so the growth check still runs.
            double phi = Math.atan2(pointer.y-p0.y, pointer.x-p0.x);
            double beta = Math.round(phi/(Math.PI/6))*(Math.PI/6);

            DPoint3 p = new DPoint3();
            p.x = p0.x + Math.cos(beta)*dlon;
            p.y = p0.y + Math.sin(beta)*dlon;
            tinvrot.transform(p);

            MolAtom achain = chainMol.getAtom(1);
            achain.setLocation(p);
        }

        // Farther than 1.5 dlon from the second-to-last atom, a new atom is bonded to the last
        // one.
        if (dpn2 > dlon*1.5) {
            MolAtom aprev = chainMol.getAtom(cn-1);
            MolAtom a = new MolAtom(0);
            chainMol.add(a);
            chainMol.add(new MolBond(aprev, a, MolBond.SINGLE));

            DPoint3 pprev = aprev.getLocation();
            trot.transform(pprev);
                        
            double alpha = pn2.angle2D(pprev.x, pprev.y);

            int d = 1;
            // Puts the point with smaller y, or smaller x at equal y, into pn2. d records the swap
            // so the side sign keeps its meaning.
            if (pprev.y<pn2.y || (Math.abs(pprev.y-pn2.y)==0 && pprev.x<pn2.x)) {
                DPoint3 tp = pn2;
                pn2 = pprev;
                pprev = tp;
                d = -1;
            }

            int side = d * DrawingUtil.getBondSideToPoint(pn2, pprev, pointer);
            double beta = 0;

            if (side<0) {
                beta = alpha + Math.PI/3;
            } else {
                beta = alpha - Math.PI/3;
            }

            DPoint3 p = new DPoint3();
            // Both branches start from the original last atom, which sits in pn2 after a swap and
            // in pprev otherwise.
            if (d==-1) {
                p.x = pn2.x + Math.cos(beta)*dlon;
                p.y = pn2.y + Math.sin(beta)*dlon;
            } else {
                p.x = pprev.x + Math.cos(beta)*dlon;
                p.y = pprev.y + Math.sin(beta)*dlon;
            }
            tinvrot.transform(p);
            a.setLocation(p);
        } else if (cn>2 && dpn2>0 && dpn2<dlon*0.5) { // delete last atom from chain
            chainMol.removeAtom(cn-1);
        }
    }


    /**
     * True when isChain holds with exactly four atoms, as createChainMol builds.
     */
    static boolean isChainInHand(MoleculeGraph m)
    {
        return isChain(m) && m.getAtomCount()==4;
    }

    /**
     * Requires atoms 0 and n-1 to have one bond each, every atom between them two, and n-1 bonds.
     * A Molecule must also have no S-groups and no input format.
     */
    static boolean isChain(MoleculeGraph m)
    {
        int n = m.getAtomCount();
        if (n<2)
            return false;
        if (m.getBondCount() != n-1)
            return false;

        if (m.getAtom(0).getBondCount()!=1)
            return false;
        if (m.getAtom(n-1).getBondCount()!=1)
            return false;

        for (int i=1; i<n-1; i++) {
            if (m.getAtom(i).getBondCount()!=2)
                return false;
        }

        if (m instanceof Molecule) {
            Molecule mol = (Molecule)m;
            if (mol.getSgroupCount()!=0)
                return false;
            if (mol.getInputFormat()!=null)
                return false;
        }
        return true;
    }

    
    /**
     * Returns a itself if it is in the graph union. Otherwise returns the single atom at an equal
     * location, or the single one of several that passes haveSimilarBonds. Returns null when none
     * or more than one remains.
     */
    public static MolAtom findAtomInMol(MoleculeGraph mol, MolAtom a)
    {
        DPoint3 pa = a.getLocation();
        DPoint3 paa = new DPoint3(0, 0, 0);
        List<MolAtom> v = new ArrayList<MolAtom>();

        MoleculeGraph umol = mol.getGraphUnion();
        for (int i=0; i<umol.getAtomCount(); i++) {
            MolAtom aa = umol.getAtom(i);

            // Identity returns at once, even after location matches were collected.
            if (aa==a) // identical object
                return a;

            aa.getLocation(paa);
            if (paa.equals(pa))
                v.add(aa);
        }

        if (v.size()==1)
            return v.get(0);

        for (int i=v.size()-1; i>=0; i--) {
            MolAtom aa = v.get(i);
            if (!aa.haveSimilarBonds(a)) {
                v.remove(i);
            }
        }

        if (v.size()==1)
            return v.get(0);
        
        return null;
    }
}
