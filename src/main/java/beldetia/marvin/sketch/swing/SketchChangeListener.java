package beldetia.marvin.sketch.swing;

import java.util.EventListener;

/**
 * Hears of changes of the sketch.
 */
public interface SketchChangeListener extends EventListener {

    void stateChanged(SketchChangeEvent e);
}
