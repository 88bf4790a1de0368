/*
 * Tests the Atom label tool, which edits an atom's label in a text widget placed over the atom on
 * the canvas, with a tool bar of buttons beside it. The first test clicks atoms and types or
 * presses tool bar buttons, then checks the atoms, when the widget and the tool bar come and go,
 * and the undo steps. The second feeds a table of labels straight to a widget's save and checks
 * the element number and charge it sets.
 */
package beldetia.marvin.sketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.paint.internal.components.labeleditor.LabelEditorContext;
import beldetia.marvin.paint.internal.components.labeleditor.LabelEditorWidget;
import beldetia.marvin.sketch.modules.labeleditor.LabelEditorToolBar;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Atom label tool (LabelEditorSM) edits an atom's symbol in place.
 */
class LabelEditorTest {

    private final SketchTestSupport s = new SketchTestSupport();

    /**
     * Takes the canvas's single child as the widget; returns null when the canvas has no children
     * or more than one.
     */
    private LabelEditorWidget widget() {
        Component[] c = s.panel.getCanvas().getComponents();
        return c.length == 1 ? (LabelEditorWidget) c[0] : null;
    }

    /**
     * Gives the first tool bar among the main panel's direct children, or null once the mode has
     * removed it.
     */
    private LabelEditorToolBar toolBar() {
        for (Component c : s.panel.mainPanel.getComponents()) {
            if (c instanceof LabelEditorToolBar) {
                return (LabelEditorToolBar) c;
            }
        }
        return null;
    }

    /** Clicks a tool bar button on the event thread, where the text caret follows edits. */
    private void press(String key) throws Exception {
        // Every child of the tool bar is cast to a button, and each one whose text matches is
        // clicked, not just the first.
        for (Component c : toolBar().getComponents()) {
            if (key.equals(((AbstractButton) c).getText())) {
                SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
            }
        }
    }

    @Test
    void atomLabelToolSetsTheAtomFromTheTypedLabel() throws Exception {
        // The click draws a0–a1; clicking a1 then adds a second bond to it, which is why fluorine
        // on a1 later has a valence error.
        s.click(0, 0);
        MolAtom a0 = s.mol().getAtom(0);
        MolAtom a1 = s.mol().getAtom(1);
        s.click(a1.getX(), a1.getY());
        s.panel.selectTool("Atom label");
        LabelEditorWidget w = widget();
        assertEquals("C", w.getText(), "picked on an atom, the tool opens it");
        DPoint3 p = s.editor.getPainter().getGraphicalPointCalculator().toScreen(a1.getLocation());
        assertTrue(w.getBounds().contains(p.x, p.y), "over the atom");
        // An unknown symbol leaves the atom carbon (6) and keeps the same widget open for another
        // try.
        w.setText("Xx");
        w.postActionEvent();
        assertEquals(6, a1.getAtno());
        assertEquals(w, widget(), "an unknown symbol is not applied");
        // A known symbol is applied on the action event, and both the widget and its tool bar
        // close.
        w.setText("F");
        w.postActionEvent();
        assertEquals(9, a1.getAtno());
        assertTrue(a1.hasValenceError(), "valences checked");
        assertNull(widget());
        assertNull(toolBar());

        // Clicking an atom with the tool reopens the widget; the two presses build the label that
        // gives oxygen with charge −1.
        s.click(a0.getX(), a0.getY());
        assertEquals("C", widget().getText());
        press("O");
        press("-");
        // Clicking another atom applies the open label to a0 and opens the widget on a1, which
        // shows its current symbol "F".
        s.click(a1.getX(), a1.getY());
        assertEquals(8, a0.getAtno());
        assertEquals(-1, a0.getCharge());
        assertEquals("F", widget().getText());
        assertTrue(toolBar() != null);
        s.panel.selectTool("Single");
        assertNull(widget());
        assertNull(toolBar(), "the tool bar goes with the mode");

        // Each applied label is its own undo step, undone newest first: first a0's oxygen and
        // charge, then a1's fluorine.
        s.panel.undo();
        assertEquals(6, s.mol().getAtom(0).getAtno());
        assertEquals(0, s.mol().getAtom(0).getCharge());
        assertEquals(9, s.mol().getAtom(1).getAtno());
        s.panel.undo();
        assertEquals(6, s.mol().getAtom(1).getAtno());
    }

    @Test
    void typedLabelsGiveElementAndCharge() {
        // Each row is a label, the expected element number and the charge; a number of 0 means the
        // label must be refused.
        Object[][] cases = {{"N", 7, 0}, {"Cl", 17, 0}, {"O-", 8, -1}, {"N+", 7, 1}, {"Fe2+", 26, 2}, {"S2-", 16, -2},
            {"Xx", 0, 0}, {"cl", 0, 0}, {"2+", 0, 0}, {"N2", 0, 0}, {"", 0, 0}};
        // One tool bar serves every case; each case gets a new carbon atom and a new widget.
        LabelEditorToolBar bar = new LabelEditorToolBar(s.panel.mainPanel, false);
        for (Object[] c : cases) {
            MolAtom a = new MolAtom(6);
            LabelEditorWidget w = new LabelEditorWidget(
                    new LabelEditorContext(a, s.panel, bar, s.editor.getPainter().getGraphicalPointCalculator()));
            w.setText((String) c[0]);
            boolean known = (int) c[1] != 0;
            assertEquals(known, w.save(), (String) c[0]);
            // A refused label must leave the atom carbon; for "Fe2+", save returns true and the
            // atom becomes 26 with charge 2.
            assertEquals(known ? c[1] : 6, a.getAtno(), (String) c[0]);
            assertEquals(c[2], a.getCharge(), (String) c[0]);
        }
    }
}
