/*
 * Checks that each gesture is a separate undo step, undone in reverse order, and that the editor
 * reports when nothing is left to undo.
 */
package beldetia.marvin.sketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import beldetia.struc.MolBond;

import org.junit.jupiter.api.Test;

/**
 * Edit > Undo undoes one gesture at a time.
 */
class UndoTest {

    @Test
    void undoRestoresTheDocumentStepByStep() {
        SketchTestSupport s = new SketchTestSupport();
        // One bond first, then a chain that adds three more: the later undo shows 4 bonds before
        // it and 1 after.
        s.click(0, 0);
        s.panel.selectTool("Chain");
        s.dragFromTo(3, 3, 7, 3);
        MolBond b = s.mol().getBond(0);
        s.panel.selectTool("Single");
        // A Single-tool click on the middle of bond 0 turns it into a double bond.
        s.click((b.getAtom1().getX() + b.getAtom2().getX()) / 2, (b.getAtom1().getY() + b.getAtom2().getY()) / 2);
        assertEquals(MolBond.DOUBLE, s.mol().getBond(0).getType());

        s.panel.undo();
        assertEquals(MolBond.SINGLE, s.mol().getBond(0).getType());
        assertEquals(4, s.mol().getBondCount());
        s.panel.undo();
        assertEquals(1, s.mol().getBondCount());
        s.panel.undo();
        assertEquals(0, s.mol().getAtomCount());
        // With the history empty, the editor's undo returns false.
        assertFalse(s.editor.undo(), "nothing left to undo");
    }
}
