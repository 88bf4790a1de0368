/*
 * Drives the eraser tool with simulated mouse events on a fresh sketch panel, then checks the
 * molecule, the document's graphical objects and the undo history. Each test first draws with
 * another tool, switches to "Eraser", and erases by clicking an atom, a bond's midpoint or an
 * object, or by dragging a rectangle. The tests cover which lone atoms go with an erased bond, a
 * reaction turning back into a plain molecule, and valence checks after erasing.
 */
package beldetia.marvin.sketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MPolyline;

import java.awt.event.InputEvent;

import org.junit.jupiter.api.Test;

/**
 * The eraser (RubberSM, RubberUtil, SelectUtil) through the panel's editor.
 */
class EraserToolTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own panel, editor and
     * empty home directory.
     */
    private final SketchTestSupport s = new SketchTestSupport();

    /**
     * Clicks halfway between the bond's two atoms, so that the eraser hits the bond and not either
     * atom.
     */
    private void clickBond(MolBond b) {
        s.click((b.getAtom1().getX() + b.getAtom2().getX()) / 2, (b.getAtom1().getY() + b.getAtom2().getY()) / 2);
    }

    @Test
    void erasesAtomsBondsObjectsAndWhatARectangleEncloses() {
        s.panel.selectTool("Chain");
        // The chain has four atoms and three bonds; the array is read once here, so later steps
        // can still refer to atoms that have been erased.
        s.dragFromTo(0, 0, 4, 0);
        MolAtom[] a = s.mol().getAtomArray();
        // The polyline runs from (0, 5) to (2, 5), so the later click at (1, 5) lands on its
        // middle.
        s.editor.getDocument().addObject(new MPolyline(new MPoint(0, 5), new MPoint(2, 5)));
        s.panel.selectTool("Eraser");

        // Erasing the atom also erases its bond: 4 atoms and 3 bonds become 3 and 2.
        s.click(a[3].getX(), a[3].getY());
        assertEquals(3, s.mol().getAtomCount());
        assertEquals(2, s.mol().getBondCount());

        // With a[0]'s only bond gone, a[0] has no bonds left and is erased too, so 3 atoms become
        // 2.
        clickBond(a[0].getBond(0));
        assertEquals(2, s.mol().getAtomCount(), "the lone end atom goes with the bond");
        assertFalse(s.mol().contains(a[0]));

        s.click(1, 5);
        assertEquals(0, s.editor.getDocument().getObjectCount());

        // The rectangle from (-1, -2) to (5, 2) encloses every remaining atom, and erasing with it
        // also leaves the selection empty.
        s.dragFromTo(-1, -2, 5, 2);
        assertEquals(0, s.mol().getAtomCount());
        assertTrue(s.editor.getSelectionMolecule().isEmpty());

        // One undo brings back both atoms the rectangle took; the next brings back the polyline.
        s.panel.undo();
        assertEquals(2, s.mol().getAtomCount(), "the rectangle was one step");
        s.panel.undo();
        assertEquals(1, s.editor.getDocument().getObjectCount());
    }

    @Test
    void aRectangleErasingTheReactionArrowLeavesAPlainMolecule() {
        // Each click on empty canvas draws a two-atom bond, giving the 4 atoms and 2 bonds that
        // are still expected after the arrow is erased.
        s.click(-5, 0);
        s.click(3, 0);
        s.panel.selectTool("Reaction arrow");
        s.dragFromTo(-2, 0, 2, 0);
        assertInstanceOf(RxnMolecule.class, s.mol());
        s.panel.selectTool("Eraser");
        // This rectangle encloses only the arrow, so the molecule stops being a reaction while all
        // its atoms and bonds stay.
        s.dragFromTo(-2.5, -1, 2.5, 1);
        assertFalse(s.mol() instanceof RxnMolecule);
        assertEquals(4, s.mol().getAtomCount());
        assertEquals(2, s.mol().getBondCount());
    }

    @Test
    void terminalAtomRulesFollowTheSettingAltAndTheSpecialAtoms() {
        s.click(0, 0);
        s.panel.selectTool("Eraser");
        // The Alt modifier stays held for every later event until with is called again.
        s.with(InputEvent.ALT_DOWN_MASK);
        clickBond(s.mol().getBond(0));
        assertEquals(2, s.mol().getAtomCount(), "Alt keeps the lone atoms");

        // From here the setting is off and Alt is released; the Single click on atom 0 adds a bond
        // to a new atom, which becomes atom 0's ligand 0.
        s.editor.setDeleteRemovesTerminalAtoms(false);
        s.with(0);
        s.panel.selectTool("Single");
        s.click(s.mol().getAtom(0).getX(), s.mol().getAtom(0).getY());
        s.panel.selectTool("Eraser");
        MolAtom kept = s.mol().getAtom(0);
        kept.getLigand(0).setAtno(138);
        clickBond(kept.getBond(0));
        // Before erasing there were 3 atoms; only the ligand set to 138 goes, and atom 0, though
        // left without bonds, stays.
        assertEquals(2, s.mol().getAtomCount(), "without the setting only the 138 atom goes");

        s.panel.selectTool("Single");
        s.click(kept.getX(), kept.getY());
        s.panel.selectTool("Eraser");
        MolAtom special = kept.getLigand(0);
        special.setAtno(137);
        // Alt held with the setting off makes the eraser remove the lone atom kept, while the
        // ligand set to 137 stays.
        s.with(InputEvent.ALT_DOWN_MASK);
        clickBond(kept.getBond(0));
        assertFalse(s.mol().contains(kept), "Alt removes the lone atom without the setting");
        assertTrue(s.mol().contains(special), "a 137 atom is never removed as lone");
    }

    @Test
    void valencesAreCheckedAfterErasing() {
        // The first click draws one bond; each of the four clicks on atom c then adds another bond
        // to it, five in all.
        s.click(0, 0);
        MolAtom c = s.mol().getAtom(0);
        for (int i = 0; i < 4; i++) {
            s.click(c.getX(), c.getY());
        }
        assertTrue(c.hasValenceError(), "five bonds on carbon");
        s.panel.selectTool("Eraser");
        MolAtom ligand = c.getLigand(4);
        // Erasing the fifth neighbour removes one of c's bonds, and the valence error clears
        // without any other step.
        s.click(ligand.getX(), ligand.getY());
        assertFalse(c.hasValenceError());
    }
}
