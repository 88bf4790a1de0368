package beldetia.marvin.sketch.util.join;

/**
 * The join of a floating piece to the structure, handed along while pointed objects are
 * highlighted. No piece here is joined by a join object, so none is ever made.
 */
public class MolJoin {
}
