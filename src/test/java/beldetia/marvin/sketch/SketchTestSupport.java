package beldetia.marvin.sketch;

import beldetia.marvin.paint.internal.MolPainterTransformations;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

/**
 * Drives a sketcher panel as a person at the window does: mouse events on the canvas at points
 * given in molecule units.
 */
public class SketchTestSupport {

    public final SketchPanel panel;
    public final MolEditor editor;
    private int modifiers;
    private double lastX = Double.NaN;
    private double lastY = Double.NaN;

    public SketchTestSupport() {
        useNewHome();
        panel = new SketchPanel();
        editor = panel.getEditor();
    }

    /**
     * Gives the test a new, empty home directory, so that no settings are carried over.
     */
    public static void useNewHome() {
        try {
            System.setProperty("user.home", Files.createTempDirectory("sketch-test-home").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Molecule mol() {
        return editor.getMol();
    }

    /**
     * What the painter draws on a white 800 x 600 canvas.
     */
    public BufferedImage paint() {
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        editor.getPainter().paint(g, editor);
        g.dispose();
        return img;
    }

    /**
     * Holds the given extended modifiers (e.g. SHIFT_DOWN_MASK) during the next events.
     */
    public SketchTestSupport with(int mods) {
        modifiers = mods;
        return this;
    }

    private MouseEvent event(int id, double x, double y, int clicks, boolean button) {
        int px = (int) Math.round(MolPainterTransformations.DEFAULT_ORIGIN_X + x * MolPainterTransformations.DEFAULT_SCALE);
        int py = (int) Math.round(MolPainterTransformations.DEFAULT_ORIGIN_Y - y * MolPainterTransformations.DEFAULT_SCALE);
        int mods = modifiers | (button ? InputEvent.BUTTON1_DOWN_MASK : 0);
        return new MouseEvent(panel.getCanvas(), id, System.currentTimeMillis(), mods, px, py, clicks, false, MouseEvent.BUTTON1);
    }

    /**
     * Moves the pointer there, if it is elsewhere.
     */
    public void move(double x, double y) {
        if (x == lastX && y == lastY) {
            return;
        }
        lastX = x;
        lastY = y;
        editor.mouseMoved(event(MouseEvent.MOUSE_MOVED, x, y, 0, false));
    }

    public void press(double x, double y) {
        move(x, y);
        editor.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y, 1, true));
    }

    public void drag(double x, double y) {
        lastX = x;
        lastY = y;
        editor.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x, y, 0, true));
    }

    public void release(double x, double y) {
        editor.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y, 1, true));
    }

    public void click(double x, double y) {
        press(x, y);
        release(x, y);
    }

    /**
     * Press, drag in steps, release.
     */
    public void dragFromTo(double x1, double y1, double x2, double y2) {
        press(x1, y1);
        for (int i = 1; i <= 5; i++) {
            drag(x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        release(x2, y2);
    }
}
