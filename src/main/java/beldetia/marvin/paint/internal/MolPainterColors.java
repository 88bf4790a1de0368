package beldetia.marvin.paint.internal;

import java.awt.Color;

/**
 * Colors of the painter.
 */
public class MolPainterColors {

    public Color getForeground() {
        return Color.BLACK;
    }

    public Color getBackground() {
        return Color.WHITE;
    }

    /** Selected atoms and bonds. */
    public Color getSelection() {
        return new Color(120, 170, 255);
    }

    /** The object under the pointer. */
    public Color getHighlight() {
        return new Color(0, 150, 255);
    }

    /** What the eraser would delete, and valence errors. */
    public Color getWarning() {
        return Color.RED;
    }

    /** The template that follows the pointer. */
    public Color getFloating() {
        return Color.GRAY;
    }
}
