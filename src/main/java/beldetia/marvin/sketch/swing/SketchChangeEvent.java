package beldetia.marvin.sketch.swing;

import java.util.EventObject;

/**
 * A change of the sketch, told to {@link SketchChangeListener}s.
 */
public class SketchChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** The sketch mode changed. */
    public static final int SKETCH_MODE_CHANGED = 5;

    private final int type;

    public SketchChangeEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
