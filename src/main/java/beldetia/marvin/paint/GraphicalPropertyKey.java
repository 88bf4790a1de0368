/*
 * Defines property keys whose string form joins a shared prefix to a per-constant name, and tests
 * whether an arbitrary string equals one of those forms.
 */
package beldetia.marvin.paint;

public enum GraphicalPropertyKey {

    FORMATTED_LABEL               ("FormattedLabel"),
    FORMATTED_LEFT_LABEL          ("FormattedLeftLabel"),
    FORMATTED_RIGHT_LABEL         ("FormattedRightLabel"),
    AROMATIC_RING_BOND            ("AromaticRingBond"),
    AROMATIC_RING_DATA            ("AromaticRingData"),
    BOND_ALIGNMENT                ("BondAlignment"),
    ;

    private static final String PREFIX = "graphicalMarvinProperty::";

    private final String outputName;

    private GraphicalPropertyKey(String outputName) {
        this.outputName = outputName;
    }

    /**
     * For BOND_ALIGNMENT this yields "graphicalMarvinProperty::BondAlignment";
     * isGraphicalPropertyKey matches against this form.
     */
    public String toString() {
        return PREFIX + outputName;
    }

    /**
     * Scans every constant; a null key returns false, since String.equals(null) is false.
     */
    public static boolean isGraphicalPropertyKey(String key) {
        for (GraphicalPropertyKey gpk : values()) {
            if (gpk.toString().equals(key)) {
                return true;
            }
        }
        return false;
    }
}
