/*
 * Formats any value with String.valueOf, so null gives "null"; it offers no precision and reports
 * -1.
 */
package beldetia.struc.graphics.analisys;

/**
 * Shows the value as it is.
 */
public class DefaultFormatter implements Formatter {

    private static final long serialVersionUID = 1L;

    @Override
    public String format(Object value) {
        return String.valueOf(value);
    }

    @Override
    public boolean hasPrecision() {
        return false;
    }

    @Override
    public int getPrecision() {
        return -1;
    }
}
