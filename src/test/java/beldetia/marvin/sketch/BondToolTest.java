/*
 * Exercises the bond tools through the panel's editor with SketchTestSupport, clicking and
 * dragging at molecule positions. The cases cover new bonds and branches, snapping and joining on
 * drag, the order cycle of the single tool, stereo, bold, hashed and query retyping, the alignment
 * cycle of double bonds, and the raising of a bond that is crossed by another.
 */
package beldetia.marvin.sketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.paint.GraphicalPropertyKey;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.QueryBond;

import java.awt.event.InputEvent;

import org.junit.jupiter.api.Test;

/**
 * The bond tools (BondSM) through the panel's editor.
 */
class BondToolTest {

    private final SketchTestSupport s = new SketchTestSupport();

    private MolBond bond(int i) {
        return s.mol().getBond(i);
    }

    @Test
    void clickOnEmptySpaceDrawsABondAndClickOnItsAtomBranches() {
        // With the default tool, a click on empty space makes two carbons joined by a bond, and
        // atom 0 carries three implicit hydrogens.
        s.click(0, 0);
        assertEquals(2, s.mol().getAtomCount());
        assertEquals(1, s.mol().getBondCount());
        assertEquals(MolEditor.BOND_LENGTH, bond(0).getLength(), 1e-9);
        assertEquals(6, s.mol().getAtom(0).getAtno());
        assertEquals(3, s.mol().getAtom(0).getImplicitHcount());

        MolAtom end = s.mol().getAtom(1);
        s.click(end.getX(), end.getY());
        assertEquals(3, s.mol().getAtomCount());
        assertEquals(2, end.getBondCount());
        DPoint3 p = end.getLocation();
        DPoint3 a = end.getLigand(0).getLocation();
        DPoint3 b = end.getLigand(1).getLocation();
        // The difference of the two ligand directions is folded into the range 0 to π before it is
        // compared with 120 degrees.
        double angle = Math.abs(p.angle2D(a.x, a.y) - p.angle2D(b.x, b.y));
        assertEquals(120, Math.toDegrees(Math.min(angle, 2 * Math.PI - angle)), 1e-6);
    }

    @Test
    void dragDrawsTowardThePointerFromAnAtomAndJoinsTheAtomReleasedOn() {
        // The drag direction is atan(0.2 / 3), about 3.8 degrees, which snaps to 0, so the end
        // lands at y = 0.
        s.dragFromTo(0, 0, 3, 0.2);
        MolBond b = bond(0);
        assertEquals(0, b.getAtom2().getY(), 1e-9, "snapped to 15 degrees");
        s.with(InputEvent.SHIFT_DOWN_MASK).dragFromTo(b.getAtom2().getX(), 0, b.getAtom2().getX() + 1.5, 1.5);
        assertEquals(3, s.mol().getAtomCount());
        assertEquals(2, b.getAtom2().getBondCount());
        MolAtom third = s.mol().getAtom(2);
        // The drag ends on the first atom, so it closes a three-membered ring instead of adding an
        // atom.
        s.with(0).dragFromTo(third.getX(), third.getY(), 0, 0);
        assertEquals(3, s.mol().getAtomCount(), "the end landed on the first atom");
        assertEquals(3, s.mol().getBondCount());
    }

    @Test
    void singleToolCyclesTheBondOrderWithTheDoubleToSingleToTripleRule() {
        s.click(0, 0);
        MolBond b = bond(0);
        // The bond's midpoint is used so the click hits the bond rather than an atom.
        DPoint3 mid = new DPoint3((b.getAtom1().getX() + b.getAtom2().getX()) / 2, (b.getAtom1().getY() + b.getAtom2().getY()) / 2, 0);
        s.click(mid.x, mid.y);
        assertEquals(MolBond.DOUBLE, b.getType());
        s.click(mid.x, mid.y);
        assertEquals(MolBond.TRIPLE, b.getType());
        s.click(mid.x, mid.y);
        assertEquals(MolBond.SINGLE, b.getType());

        s.panel.selectTool("Double");
        s.click(mid.x, mid.y);
        assertEquals(MolBond.DOUBLE, b.getType());
        s.panel.selectTool("Single");
        // A double bond goes to single first, and the next click skips double and goes to triple.
        s.click(mid.x, mid.y);
        assertEquals(MolBond.SINGLE, b.getType(), "a double bond clicked with the single tool becomes single");
        s.click(mid.x, mid.y);
        assertEquals(MolBond.TRIPLE, b.getType(), "then triple, not double");
    }

    @Test
    void stereoBoldAndQueryToolsChangeTheClickedBond() {
        s.click(0, 0);
        MolBond b = bond(0);
        double mx = (b.getAtom1().getX() + b.getAtom2().getX()) / 2;
        double my = (b.getAtom1().getY() + b.getAtom2().getY()) / 2;
        MolAtom first = b.getAtom1();

        s.panel.selectTool("Wedge up");
        s.click(mx, my);
        assertEquals(MolBond.UP, b.getFlags() & MolBond.STEREO_MASK);
        s.click(mx, my);
        assertSame(first, b.getAtom2(), "a second click reverses the wedge");

        s.panel.selectTool("Bold");
        s.click(mx, my);
        assertTrue(b.isBold());
        s.panel.selectTool("Hashed");
        s.click(mx, my);
        assertTrue(b.isHashed());
        assertFalse(b.isBold());
        // The mode's flags retype the bond to double and add the 0x200 bit, while the hashed state
        // stays.
        s.editor.setSketchMode(new BondSM(s.editor, MolBond.DOUBLE | 0x200), true);
        s.click(mx, my);
        assertEquals(MolBond.DOUBLE | 0x200, b.getFlags() & (MolBond.TYPE_MASK | 0x200));
        assertTrue(b.isHashed(), "a stereo-care template retypes the bond and keeps its own flags");

        s.panel.selectTool("Any");
        // The Any tool replaces the bond with a QueryBond whose query string is "~", and the bond
        // count stays at 1.
        s.click(mx, my);
        assertEquals(1, s.mol().getBondCount());
        assertTrue(bond(0) instanceof QueryBond);
        assertEquals("~", bond(0).getQuerystr());
    }

    @Test
    void doubleToolCyclesTheAlignmentOfADoubleBond() {
        s.panel.selectTool("Double");
        s.click(0, 0);
        MolBond b = bond(0);
        double mx = (b.getAtom1().getX() + b.getAtom2().getX()) / 2;
        double my = (b.getAtom1().getY() + b.getAtom2().getY()) / 2;
        String key = GraphicalPropertyKey.BOND_ALIGNMENT.toString();
        // The bond gets no alignment property until a double bond is clicked with the double tool.
        assertNull(b.getProperty(key));
        s.click(mx, my);
        assertEquals("ALIGN_CENTER", b.getProperty(key));
        s.click(mx, my);
        assertEquals("ALIGN_LEFT", b.getProperty(key));
        s.click(mx, my);
        // The value after ALIGN_LEFT is skipped here; the fourth click brings back ALIGN_CENTER,
        // so the cycle is three steps long.
        s.click(mx, my);
        assertEquals("ALIGN_CENTER", b.getProperty(key));
        assertEquals(MolBond.DOUBLE, b.getType());
    }

    @Test
    void aClickOnABondUnderACrossingBondPutsItOnTop() {
        s.with(InputEvent.SHIFT_DOWN_MASK).dragFromTo(-1, 0, 1, 0);
        // The vertical bond crosses the horizontal one at the origin and is drawn after it, so it
        // lies on top.
        s.dragFromTo(0, -1, 0, 1);
        MolBond under = bond(0);
        // The first click only raises the bond under the crossing to the last index and leaves its
        // type single.
        s.with(0).click(-0.5, 0);
        assertSame(under, bond(1), "drawn last, on top");
        assertEquals(MolBond.SINGLE, under.getType());
        s.click(-0.5, 0);
        assertEquals(MolBond.DOUBLE, under.getType(), "once on top, a click edits it");
    }
}
