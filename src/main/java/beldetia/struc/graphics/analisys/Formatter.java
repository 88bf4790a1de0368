package beldetia.struc.graphics.analisys;

import java.io.Serializable;

/**
 * Turns the value of a chemical term into the text that an analysis box shows.
 */
public interface Formatter extends Serializable {

    /**
     * The text of the value.
     */
    String format(Object value);

    /**
     * Whether the formatter rounds to a number of decimals that the user may set.
     */
    boolean hasPrecision();

    /**
     * The number of decimals; meaningful only when {@link #hasPrecision()} holds.
     */
    int getPrecision();
}
