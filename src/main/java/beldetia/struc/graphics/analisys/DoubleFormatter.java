package beldetia.struc.graphics.analisys;

import java.util.Locale;

/**
 * Shows a number rounded to a given number of decimals, e.g. 46.07 for precision 2.
 */
public class DoubleFormatter implements Formatter {

    private static final long serialVersionUID = 1L;

    private final int precision;

    public DoubleFormatter(int precision) {
        this.precision = precision;
    }

    @Override
    public String format(Object value) {
        return String.format(Locale.ROOT, "%." + precision + "f", ((Number) value).doubleValue());
    }

    @Override
    public boolean hasPrecision() {
        return true;
    }

    @Override
    public int getPrecision() {
        return precision;
    }
}
