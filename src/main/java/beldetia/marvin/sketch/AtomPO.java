package beldetia.marvin.sketch;

import beldetia.marvin.sketch.util.join.MolJoin;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeDrawingUtil;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MAtomSetPoint;

import java.awt.Graphics2D;

public class AtomPO implements PointedObject {
	/**
	 * The pointed atom.
	 */
	private transient MolAtom atom;


	/**
	 * Constructor for the AtomPO object
	 *
	 * @param atom  the pointed atom
	 */
	public AtomPO(final MolAtom atom) {
		this.atom = atom;
	}


	/**
	 * Highlights the AtomPO object.
	 *
	 * @param g       the graphics to paint on
	 * @param sm      the current sketch mode
	 * @param join    the current join
	 * @param piece   the floating piece, may be null
	 * @param me      the editor
	 * @return  null if the atom was highlighted, otherwise the given join
	 */
	@Override
	public MolJoin highlightMe(final Graphics2D g, final SketchMode sm,
			final MolJoin join, final MoleculeGraph piece, final MolEditor me) {
		// Highlight only when there is no floating piece, it is a bond, it is not painted, or a
		// join exists and the piece is an atom; otherwise the join passes through untouched.
		if (piece == null || MoleculeDrawingUtil.isBond(piece) || !sm.isFloatingObjectPainted() || (join != null && MoleculeDrawingUtil.isAtom(piece))) {
			// The extra S-group is painted before the atom, so the atom highlight lies on top.
			final Sgroup hsg = me.getExtraSgroup(atom);
			if (hsg != null) {
				me.getPainter().hilitSgroup(me.getMol(), hsg, g);
			}
			me.getPainter().hilitAtom(me.getMol(), atom, me.getStickdst(), g);
			// Null tells the caller the atom took the highlight.
			return null;
		}
		return join;
	}


	public MolAtom getAtom() {
		return atom;
	}

	/**
	 * Returns the contained atom.
	 *
	 * @return  the contained atom.
	 */
	@Override
	public Object getContainedObject() {
		return atom;
	}

        @Override
        public MPoint getContainedObjectMPointerPos() {
            // Wrapped as a one-element set so the single atom is positioned by MAtomSetPoint.
            MolAtom[] p = new MolAtom[1];
            p[0] = atom;
            return new MAtomSetPoint(p);
        }

}
