package beldetia.marvin.paint.constants;

/**
 * How query bonds of any order are drawn. The flag of a style is its index; its string is the
 * value stored in the user settings.
 */
public enum AnyBondStyle {

    /** The painter's own choice: dashed. */
    AUTO("auto"),
    DASHED("dashed"),
    SOLID("solid");

    private final String value;

    AnyBondStyle(String value) {
        this.value = value;
    }

    public static AnyBondStyle getFromFlag(int flag) {
        return values()[flag];
    }

    public static int getValueCount() {
        return values().length;
    }

    /**
     * The stored value of the style.
     */
    @Override
    public String toString() {
        return value;
    }
}
