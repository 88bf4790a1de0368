/*
 * Draws a rounded rectangle by pressing, dragging and releasing on a fresh panel, and paints the
 * editor into an image to check the drag preview and the result. The test also covers a plain
 * click, a Shift drag that gives a square, and the single undo step of a drawing.
 */
package beldetia.marvin.sketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.DPoint3;
import beldetia.struc.graphics.MRoundedRectangle;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The rounded rectangle tool (RoundedRectangleSM) through the panel's editor.
 */
class RoundedRectangleToolTest {

    /**
     * The background colour that paint() fills before drawing, so any other pixel value means
     * something was drawn there.
     */
    private static final int WHITE = Color.WHITE.getRGB();

    @Test
    void dragDrawsARoundedRectangleAndShiftASquare() {
        SketchTestSupport s = new SketchTestSupport();
        s.panel.selectTool("Rounded rectangle");
        s.click(1, 1);
        // A press and release at one point draws no object.
        assertEquals(0, s.editor.getDocument().getObjectCount(), "a click draws nothing");
        s.press(-5, -3);
        s.drag(5, 3);
        BufferedImage img = s.paint();
        // The drag shows a preview before release, seen at a pixel the test expects on a side.
        assertTrue(img.getRGB(400, 216) != WHITE, "preview drawn");
        s.release(5, 3);
        MRoundedRectangle r = (MRoundedRectangle) s.editor.getDocument().getObject(0);
        assertEquals(new DPoint3(-5, -3, 0), r.getPoint(0).getLocation());
        assertEquals(new DPoint3(5, 3, 0), r.getPoint(1).getLocation());
        assertTrue(r.getCornerRadiusX() > 1 && r.getCornerRadiusY() > 0.5, "corners rounded by the preview");

        img = s.paint();
        assertTrue(img.getRGB(400, 216) != WHITE, "side drawn");
        // The pixel where a square corner would be stays white, because the corner is drawn round.
        assertEquals(WHITE, img.getRGB(260, 216), "corner cut round");

        s.with(InputEvent.SHIFT_DOWN_MASK).dragFromTo(0, 0, 2, -1);
        // With Shift the 2-unit width also sets the height, so the end point (2, −1) becomes (2,
        // −2): a square in the direction of the drag.
        assertEquals(new DPoint3(2, -2, 0), s.editor.getDocument().getObject(1).getPoint(1).getLocation());
        s.panel.undo();
        assertEquals(1, s.editor.getDocument().getObjectCount(), "one undo step");
    }
}
