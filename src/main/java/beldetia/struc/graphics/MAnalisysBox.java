package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;
import beldetia.struc.Molecule;
import beldetia.struc.graphics.analisys.MAnalisysBoxTerm;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * A text box bound to a molecule that shows chemical terms of it (name, mass, formula, ...), one
 * a line. Its two corners (top left, bottom right) are in molecule units; an auto-sized box takes
 * the size of its text, down from its top and sideways as its alignment says.
 */
public class MAnalisysBox extends MRectangle {

    private static final long serialVersionUID = 1L;

    /** Size of the text's font, in molecule units. */
    public static final double FONT_SIZE = 0.5;
    /** Distance of the text's lines, in molecule units. */
    public static final double LINE_HEIGHT = 0.65;

    private Molecule molecule;
    private final List<MAnalisysBoxTerm> terms = new ArrayList<>();
    private final Map<String, String> attributes = new HashMap<>();
    private boolean autoSize;
    private int horizontalAlignment;

    /**
     * A box that shows terms of the molecule.
     */
    public MAnalisysBox(Molecule molecule) {
        this.molecule = molecule;
    }

    public Molecule getMolecule() {
        return molecule;
    }

    public void setMolecule(Molecule m) {
        molecule = m;
    }

    /**
     * The terms shown, in order (the list itself).
     */
    public List<MAnalisysBoxTerm> getTerms() {
        return terms;
    }

    public void addTerm(MAnalisysBoxTerm term) {
        terms.add(term);
    }

    /**
     * Sets an attribute; "text" is the text shown.
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
        if (autoSize) {
            fitToText();
        }
    }

    public void setText(String text) {
        setAttribute("text", text);
    }

    /**
     * The text shown, lines separated by newlines.
     */
    public String getText() {
        String t = attributes.get("text");
        return t == null ? "" : t;
    }

    /**
     * Whether the box takes the size of its text.
     */
    public void setAutoSize(boolean b) {
        autoSize = b;
        if (b) {
            fitToText();
        }
    }

    /**
     * How the lines are aligned, as in {@link SwingConstants}: CENTER (0), LEFT or RIGHT. An
     * auto-sized box keeps its middle, left or right edge when it takes the size of its text.
     */
    public void setHorizontalAlignment(int a) {
        horizontalAlignment = a;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the top left and the bottom right corner.
     */
    @Override
    public void setCorners(MPoint topLeft, MPoint bottomRight) {
        super.setCorners(topLeft, bottomRight);
        if (autoSize) {
            fitToText();
        }
    }

    private void fitToText() {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 100);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        double w = 0;
        String[] lines = getText().split("\n");
        for (String line : lines) {
            w = Math.max(w, font.getStringBounds(line, frc).getWidth() * FONT_SIZE / 100);
        }
        DPoint3 a = getPoint(0).getLocation();
        DPoint3 b = getPoint(1).getLocation();
        double x = horizontalAlignment == SwingConstants.CENTER ? (a.x + b.x - w) / 2
                : horizontalAlignment == SwingConstants.RIGHT ? b.x - w : a.x;
        getPoint(0).setLocation(new DPoint3(x, a.y, a.z));
        getPoint(1).setLocation(new DPoint3(x + w, a.y - lines.length * LINE_HEIGHT, a.z));
    }

    /**
     * Distance of p from the box's rectangle; 0 inside.
     */
    @Override
    public double distanceFrom(DPoint3 p) {
        DPoint3 a = getPoint(0).getLocation();
        DPoint3 b = getPoint(1).getLocation();
        double dx = Math.max(Math.max(Math.min(a.x, b.x) - p.x, p.x - Math.max(a.x, b.x)), 0);
        double dy = Math.max(Math.max(Math.min(a.y, b.y) - p.y, p.y - Math.max(a.y, b.y)), 0);
        return Math.hypot(dx, dy);
    }
}
