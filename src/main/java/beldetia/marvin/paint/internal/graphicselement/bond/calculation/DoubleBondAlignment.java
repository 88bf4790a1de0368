package beldetia.marvin.paint.internal.graphicselement.bond.calculation;

/**
 * Where the second line of a double bond is drawn.
 */
public final class DoubleBondAlignment {

    private DoubleBondAlignment() {
    }

    /**
     * Alignments, in the order a click cycles them: both lines beside the axis, the second line
     * on the left of the bond's direction, on its right.
     */
    public enum Value {
        ALIGN_CENTER, ALIGN_LEFT, ALIGN_RIGHT
    }
}
