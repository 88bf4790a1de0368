package beldetia.marvin.sketch;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.util.join.MolJoin;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.graphics.MAtomSetPoint;

import java.awt.Graphics2D;

public class AtomPairPO implements PointedObject {
	/**
	 * The pointed atom pair.
	 */
	private transient MolAtom[] atoms = new MolAtom[2];
	private double[] weights;	

	public AtomPairPO(final MolAtom[] atoms,final double[] weights) {
            // Only the first two elements are copied, so the caller's array needs at least two.
            // The weights array is kept by reference.
            this.atoms[0] = atoms[0];
            this.atoms[1] = atoms[1];
            this.weights = weights;
	}
	
	/**
	 * Highlights the AtomPairPO object.
	 *
	 * @param g       the graphics to paint on
	 * @param sm      the current sketch mode
	 * @param join    the current join
	 * @param piece   the floating piece
	 * @param me      the editor
	 * @return  the given join
	 */
	@Override
	public MolJoin highlightMe(final Graphics2D g, final SketchMode sm,
			                         final MolJoin join, final MoleculeGraph piece, final MolEditor me) {
		final MolPainter painter = me.getPainter();

		if (sm.canPointToAtomPair()) {
                        painter.hilitAtomPair(atoms[0], atoms[1], me.getStickdst(), g);
		}
 

		final String mymodule = sm.getClass().getName();
		// Exact class-name match, so subclasses of these modules get no incipient bond.
		if (mymodule.equals("beldetia.marvin.sketch.modules.EFlowSM") || mymodule.equals("beldetia.marvin.sketch.modules.EFlow1SM")) {
		    painter.paintIncipientBond(g, atoms);	 
		}
		

		// The join is always returned unchanged, whether or not anything was highlighted.
		return join;
	}

	/**
	 * Returns the contained atom pair.
	 *
	 * @return  the contained atom pair.
	 */
	@Override
	public Object getContainedObject() {
	    		// Returns the internal array, so changes by callers alter this object.
	    		return atoms;
	}


	@Override
	public MPoint getContainedObjectMPointerPos() {
	    MAtomSetPoint p = new MAtomSetPoint(atoms);			
	    p.setWeights(weights);
	    return p;
	}

	


}
