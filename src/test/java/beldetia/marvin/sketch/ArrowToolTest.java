/*
 * Exercises the arrow tools through SketchTestSupport, which takes positions in molecule units.
 * Drags either add graphical arrows to the document, turn the molecule into a reaction, set atom
 * maps, or add assigners. Each case checks the resulting objects, what a click or an off-target
 * drag leaves unchanged, and how many undo steps the gestures made.
 */
package beldetia.marvin.sketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.paint.internal.MolPainterTransformations;
import beldetia.marvin.paint.internal.graphics.MPolylinePainter;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MAssigner;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The arrow tools (ArrowSM): graphical arrows, reaction arrows, atom maps and assigners.
 */
class ArrowToolTest {

    private final SketchTestSupport s = new SketchTestSupport();

    private MObject lastObject() {
        List<MObject> all = s.editor.getDocument().getAllObjects();
        // The most recently added graphical object, or null when the document has none.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** A chain of n atoms on a row at y: x0, x0 + 1.5, ... */
    private MolAtom[] fragment(double x0, double y, int n) {
        MolAtom[] a = new MolAtom[n];
        // Atoms are placed 1.5 apart, each bonded to the one before, so fragment(-4, 0, 3) gives
        // carbons at x = -4, -2.5 and -1 joined by two bonds.
        for (int i = 0; i < n; i++) {
            a[i] = new MolAtom(6, x0 + 1.5 * i, y, 0);
            s.mol().add(a[i]);
            if (i > 0) {
                s.mol().add(new MolBond(a[i - 1], a[i], MolBond.SINGLE));
            }
        }
        return a;
    }

    private void dragAtoms(MolAtom a, MolAtom b) {
        s.dragFromTo(a.getX(), a.getY(), b.getX(), b.getY());
    }

    @Test
    void eachGraphicalArrowToolDrawsItsKind() {
        String[] tools = {"Regular arrow", "Two-headed arrow", "Retrosynthetic arrow", "Equilibrium arrow",
            "Curved arrow", "Dashed arrow", "Crossed arrow"};
        // For each tool by index, the flags expected on head 1; the regular and two-headed arrows
        // carry none.
        int[] flags1 = {0, 0, MPolylinePainter.RETROSYNTHETIC, MPolylinePainter.EQUILIBRIUM, MPolylinePainter.CURVED,
            MPolylinePainter.DASHED, MPolylinePainter.CROSSED};
        for (int i = 0; i < tools.length; i++) {
            s.panel.selectTool(tools[i]);
            // Each arrow gets its own row, y = 2i, from x 0 to 4, so no drag starts on an earlier
            // arrow.
            s.dragFromTo(0, 2 * i, 4, 2 * i);
            MPolyline l = (MPolyline) lastObject();
            assertEquals(i + 1, s.editor.getDocument().getObjectCount(), tools[i]);
            assertEquals(4, l.getPoint(1).getLocation().x, 1e-9, tools[i]);
            assertEquals(flags1[i], l.getArrowFlags(1), tools[i]);
            assertTrue(l.getArrowLength(1) > 0, tools[i]);
            // Only tools 1 to 3 (two-headed, retrosynthetic and equilibrium) also have a head at
            // point 0.
            assertEquals(i == 1 || i == 2 || i == 3, l.getArrowLength(0) > 0, tools[i] + " head at the start");
        }
        // Object 4 is the curved arrow, drawn with a 90-degree arc.
        assertEquals(90, ((MPolyline) s.editor.getDocument().getObject(4)).getArcAngle());

        s.click(10, 10);
        assertEquals(tools.length, s.editor.getDocument().getObjectCount(), "a click draws nothing");
        // (4, 0) is the end of the first arrow, so this drag moves that end to x = 6.
        s.dragFromTo(4, 0, 6, 1);
        assertEquals(6, s.editor.getDocument().getObject(0).getPoint(1).getLocation().x, 1e-9,
                "dragging an end point moves it");
        s.panel.undo();
        assertEquals(4, s.editor.getDocument().getObject(0).getPoint(1).getLocation().x, 1e-9);
    }

    @Test
    void aDragPreviewsTheArrowBeingDrawn() {
        s.panel.selectTool("Regular arrow");
        s.press(0, 0);
        s.drag(4, 0);
        // Under the 400 + 28x, 300 − 28y screen mapping that the painter test computes with,
        // 456,300 is x = 2, the middle of the 0-to-4 shaft.
        assertTrue(s.paint().getRGB(456, 300) != Color.WHITE.getRGB(), "the shaft is painted mid-drag");
    }

    @Test
    void reactionArrowMakesAReactionWhoseTypeAClickChangesAndWhoseEndSnaps() {
        // The fragments sit at x -6 and -4.5 and at x 4 and 5.5, on either side of the arrow drawn
        // from -2 to 2.
        fragment(-6, 0, 2);
        fragment(4, 0, 2);
        s.editor.historize(true);
        s.panel.selectTool("Two-headed reaction arrow");
        // The fragment left of the arrow becomes the reactant and the one right of it becomes the
        // product.
        s.dragFromTo(-2, 0, 2, 0);
        RxnMolecule rxn = assertInstanceOf(RxnMolecule.class, s.mol());
        assertEquals(1, rxn.getComponents(RxnMolecule.REACTANTS).size());
        assertEquals(1, rxn.getComponents(RxnMolecule.PRODUCTS).size());
        MRArrow arrow = rxn.getItsArrow();
        assertTrue(s.editor.getDocument().containsObject(arrow));
        assertEquals(1, arrow.getType());
        assertEquals(4, rxn.getAtomCount());
        // Making the reaction keeps the atoms and bonds: there are still 4 atoms, and atom 0 keeps
        // its one bond.
        assertEquals(1, rxn.getAtom(0).getBondCount());

        s.panel.selectTool("Double reaction arrow");
        // A click at the arrow's middle changes the reaction's type instead of drawing a new
        // arrow.
        s.click(0, 0);
        assertEquals(2, rxn.getReactionArrowType(), "a click on the arrow sets the tool's type");

        // The end is lifted by two screen pixels, which gives an angle of atan(y / 4), below the
        // 3-degree snap.
        double y = 2 / MolPainterTransformations.DEFAULT_SCALE;
        s.dragFromTo(2, 0, 2, y);
        assertEquals(0, arrow.getPoint(1).getLocation().y, 1e-9, "snapped to 3 degrees");
        // Snapping turns the end onto the axis but keeps the dragged distance, hypot(4, y).
        assertEquals(Math.hypot(4, y), arrow.getPoint(1).getLocation().distance2D(arrow.getPoint(0).getLocation()), 1e-9);
        s.with(InputEvent.SHIFT_DOWN_MASK).dragFromTo(arrow.getPoint(1).getLocation().x, 0, 2, y);
        assertEquals(y, arrow.getPoint(1).getLocation().y, 1e-9, "Shift leaves the direction");

        // With the modifiers cleared, a drag away from the arrow moves the reaction's single arrow
        // to run from (-3, 3) to (1, 3).
        s.with(0).dragFromTo(-3, 3, 1, 3);
        assertEquals(1, s.editor.getDocument().getObjectCount(), "a new drag moves the one arrow");
        assertEquals(new DPoint3(1, 3, 0), arrow.getPoint(1).getLocation());
        // The gestures were the arrow, the type click, two end drags and the new drag.
        for (int i = 0; i < 5; i++) {
            s.panel.undo();
        }
        assertFalse(s.mol() instanceof RxnMolecule, "five gestures, five undo steps");
        assertEquals(4, s.mol().getAtomCount());
    }

    @Test
    void mappingDragsGiveBothAtomsTheSameFreeMap() {
        MolAtom[] a = fragment(-4, 0, 3);
        MolAtom[] b = fragment(-4, 4, 3);
        s.panel.selectTool("Reaction arrow");
        // With a reaction arrow, a drag from atom to atom maps the two atoms instead of drawing; 1
        // is the first free map number.
        dragAtoms(a[0], b[0]);
        assertEquals(1, a[0].getAtomMap());
        assertEquals(1, b[0].getAtomMap());
        assertTrue(s.editor.getDocument().getAllObjects().isEmpty(), "no arrow drawn");

        s.panel.selectTool("Manual map");
        dragAtoms(a[1], b[1]);
        // The next free map number is 2.
        assertEquals(2, b[1].getAtomMap());
        dragAtoms(a[0], b[2]);
        assertEquals(1, b[2].getAtomMap(), "the start atom's map is reused");
        s.dragFromTo(a[2].getX(), a[2].getY(), 3, -3);
        assertEquals(0, a[2].getAtomMap(), "a release off the atoms maps nothing");
        assertFalse(s.mol() instanceof RxnMolecule);

        s.dragFromTo(3, -3, a[2].getX(), a[2].getY());
        assertEquals(0, a[2].getAtomMap(), "a drag begun off the atoms maps nothing");
        s.panel.selectTool("Single");
        s.click(8, 8);
        // The click at (8, 8) added a bond with two new atoms; undoing it brings the count back to
        // 6 and leaves b[1], atom 4, with map 2.
        s.panel.undo();
        assertEquals(6, s.mol().getAtomCount(), "the bond after it is still an undo step of its own");
        assertEquals(2, s.mol().getAtom(4).getAtomMap());
    }

    @Test
    void assignersJoinFragmentsByTheRules() {
        MolAtom[] a = fragment(-4, 0, 3);
        MolAtom[] b = fragment(-4, 4, 3);
        s.panel.selectTool("Atom assigner");
        // Both drags fail: the first stays within one fragment, and the second starts from empty
        // space.
        dragAtoms(a[0], a[1]);
        s.dragFromTo(-6, -3, b[0].getX(), b[0].getY());
        assertEquals(0, s.editor.getDocument().getObjectCount(), "within a fragment, or not from an atom");

        dragAtoms(a[0], b[0]);
        MAssigner first = (MAssigner) lastObject();
        assertEquals(1, first.getOrder());
        // The assigner keeps its atoms in drag order and numbers itself from 1.
        assertEquals(List.of(a[0], b[0]), List.of(first.getAssignedAtoms()));
        dragAtoms(a[1], b[1]);
        // Both drags are refused: the first goes forward again, and the second leads back but
        // starts at b[0], which is already used.
        dragAtoms(b[0], a[1]);
        assertEquals(1, s.editor.getDocument().getObjectCount(), "the second must lead back, from unused atoms");
        // These drags lead back from unused atoms and become assigners 2 and 3.
        dragAtoms(b[1], a[1]);
        dragAtoms(b[2], a[2]);
        assertEquals(3, ((MAssigner) lastObject()).getOrder());
        // Two lone atoms make new fragments, so only the limit on assigners can refuse the drag
        // below.
        s.editor.getMol().add(new MolAtom(6, 6, 0, 0));
        s.editor.getMol().add(new MolAtom(6, 6, 4, 0));
        s.dragFromTo(6, 0, 6, 4);
        assertEquals(3, s.editor.getDocument().getObjectCount(), "three at most");
    }
}
