package beldetia.marvin.paint.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.sketch.SketchTestSupport;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

/**
 * What the painter draws of the structure and the settings, through the panel: pixels in small
 * boxes of the painted canvas.
 */
class MolPainterTest {

    private static final int WHITE = Color.WHITE.getRGB();

    private final SketchTestSupport s = new SketchTestSupport();

    /**
     * How many pixels in the box of half side r around the point (molecule units) pass the test.
     */
    private int pixels(BufferedImage img, DPoint3 p, int r, IntPredicate rgb) {
        DPoint3 q = s.editor.getPainter().getTransformations().toScreen(p);
        int n = 0;
        for (int x = (int) q.x - r; x <= (int) q.x + r; x++) {
            for (int y = (int) q.y - r; y <= (int) q.y + r; y++) {
                n += rgb.test(img.getRGB(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static DPoint3 along(MolBond b, double t) {
        DPoint3 p1 = b.getAtom1().getLocation();
        DPoint3 p2 = b.getAtom2().getLocation();
        return new DPoint3(p1.x + t * (p2.x - p1.x), p1.y + t * (p2.y - p1.y), 0);
    }

    @Test
    void valenceMarkDownWedgeSettingAndBondsClearOfLabels() {
        s.click(-8, 5);
        MolAtom c = s.mol().getAtom(0);
        for (int i = 0; i < 4; i++) {
            s.click(c.getX(), c.getY());
        }
        s.panel.selectTool("Wedge down");
        s.click(-3, 5);
        MolBond wedge = s.mol().getBond(5);
        MolAtom n = new MolAtom(7, 3, 5, 0);
        MolAtom methyl = new MolAtom(6, 4.54, 5, 0);
        s.mol().add(n);
        s.mol().add(methyl);
        s.mol().add(new MolBond(n, methyl, MolBond.SINGLE));
        assertEquals("NH2", MolPainter.getLabel(n));
        s.panel.setDownWedge("daylight");
        s.move(13, -10);
        BufferedImage img = s.paint();

        IntPredicate red = rgb -> new Color(rgb).getRed() > 200 && new Color(rgb).getGreen() < 100;
        assertTrue(pixels(img, c.getLocation(), 12, red) > 0, "the valence mark of an unlabelled carbon");

        IntPredicate ink = rgb -> rgb != WHITE;
        assertTrue(pixels(img, along(wedge, 0.15), 4, ink) > pixels(img, along(wedge, 0.85), 4, ink),
                "the wide end of the down wedge at the stereo center");

        // The bond's row, from the methyl back to where the bond begins; the label's lower half
        // (below the bond) ends before it.
        int y = 300 - 5 * 28;
        int start = 400 + (int) (4.54 * 28);
        while (img.getRGB(start - 1, y) != WHITE) {
            start--;
        }
        for (int x = start; x < 400 + 4 * 28; x++) {
            for (int row = y + 3; row < y + 9; row++) {
                assertEquals(WHITE, img.getRGB(x, row), "the bond begins past the label's H count");
            }
        }
    }
}
