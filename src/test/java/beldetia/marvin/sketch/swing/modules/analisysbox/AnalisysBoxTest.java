/*
 * Tests the analysis box, a document object whose text lists molecule properties as "Title: value"
 * lines. Each test draws ethanol and places a box with the default terms; then it inserts again
 * from the Insert menu, turns the molecule into a reaction, edits the box through the dialog
 * opened from the canvas popup, or builds the dialog's rows and Ok action directly. The last test
 * loads the Preferences tabs to check that the analysis box tab exists only when experimental
 * features are allowed.
 */
package beldetia.marvin.sketch.swing.modules.analisysbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.sketch.SketchTestSupport;
import beldetia.marvin.sketch.command.RunnableSketchCommand;
import beldetia.marvin.sketch.command.analisys.PlaceAnalisysBoxCommand;
import beldetia.marvin.spi.ui.ConfigurationPanel;
import beldetia.spi.MarvinServiceLoader;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.graphics.MAnalisysBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The analysis box: Insert > Analysis Box, its edit dialog from the canvas popup, its
 * Preferences tab, and the rules of the dialog's rows.
 */
class AnalisysBoxTest {

    /**
     * The value shown for the name term of this molecule.
     */
    private static final String NA = "Not available for this molecule.";

    /**
     * A new instance per test, so each test starts with an empty panel, document and home
     * directory.
     */
    private final SketchTestSupport s = new SketchTestSupport();

    /**
     * Draws ethanol with the Single tool: a bond, a branch, the end atom made oxygen.
     */
    private MAnalisysBox ethanolWithBox() {
        // The click draws a two-atom bond and the second click branches from its end; setting atom
        // 2 to 8 gives C2H6O.
        s.click(0, 0);
        MolAtom end = s.mol().getAtom(1);
        s.click(end.getX(), end.getY());
        s.mol().getAtom(2).setAtno(8);
        // The box goes through the panel's execute, so placing it is an undo step; it is the
        // document's first object.
        s.panel.execute(new PlaceAnalisysBoxCommand(TermSource.getDefaults()));
        return (MAnalisysBox) s.editor.getDocument().getObject(0);
    }

    @Test
    void insertShowsTheDefaultTermsUnderTheMoleculeAndKeepsOneBox() {
        ethanolWithBox();
        JMenuBar bar = s.panel.createMenuBar();
        AbstractButton insert = null;
        // Keeps the first item of the menu titled "Insert"; it stays null if there is no such
        // menu.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if ("Insert".equals(m.getText())) {
                insert = m.getItem(0);
            }
        }
        assertEquals("Analysis Box", insert.getText());
        insert.doClick();
        MDocument doc = s.editor.getDocument();
        // Inserting again updates the existing box instead of adding a second one.
        assertEquals(1, doc.getObjectCount(), "inserting again keeps one box");
        MAnalisysBox box = (MAnalisysBox) doc.getObject(0);
        // One line per term in order; the mass is rounded to two decimals by default.
        assertEquals("Name: " + NA + "\nMass: 46.07\nFormula: C2H6O\n", box.getText());
        // The box's point 0 lies 1.54 below calcBounds()[1], point 1 lies lower still, and the box
        // is centred on the molecule's x centre.
        assertEquals(s.mol().calcBounds()[1] - 1.54, box.getPoint(0).getLocation().y, 1e-9, "below the molecule");
        assertTrue(box.getPoint(1).getLocation().y < box.getPoint(0).getLocation().y);
        assertEquals(s.mol().calcCenter().x, (box.getPoint(0).getLocation().x + box.getPoint(1).getLocation().x) / 2, 1e-9);
        s.panel.undo();
        // The repeated insert changed nothing and so added no undo step; one undo removes the box
        // placed first.
        assertEquals(0, s.editor.getDocument().getObjectCount(), "the insert is one undo step; the unchanged second insert none");
        assertEquals(3, s.mol().getAtomCount());
    }

    @Test
    void theBoxStandsForTheReactionThatTheMoleculeBecomes() {
        MAnalisysBox box = ethanolWithBox();
        // An arrow to the right and a new bond at (9, 0) turn the molecule into a reaction.
        s.panel.selectTool("Reaction arrow");
        s.dragFromTo(4, 0, 7, 0);
        s.panel.selectTool("Single");
        s.click(9, 0);
        s.panel.execute(new PlaceAnalisysBoxCommand(TermSource.getDefaults()));
        // The same box now describes the whole reaction: 46.07 + 30.07 = 76.14, and C2H6O + C2H6
        // gives C4H12O.
        assertEquals("Name: " + NA + "\nMass: 76.14\nFormula: C4H12O\n", box.getText());
    }

    @Test
    void editDialogReordersTicksAndSetsPrecisionOnOkAndCancelChangesNothing() throws Exception {
        MAnalisysBox box = ethanolWithBox();
        // The panel sits in a visible frame so the canvas is on screen for the popup; all the
        // dialog steps run on the event thread.
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.setContentPane(s.panel);
            frame.pack();
            frame.setVisible(true);

            JDialog d = openDialog(box);
            // The first Down button moves the first row down, so Mass now comes before Name.
            find(d, EditAnalisysBoxFormBuilder.DownButton.class).get(0).doClick();
            JCheckBox exact = checkBox(d, "Exact mass: ");
            exact.doClick();
            Container row = exact.getParent();
            // The precision field is the component two places after the check box in its row.
            JTextField precision = (JTextField) row.getComponent(List.of(row.getComponents()).indexOf(exact) + 2);
            // The value is read without its spaces: 4 decimals give 46.0419.
            precision.setText(" 4");
            button(d, "Ok").doClick();
            assertFalse(d.isShowing());
            String edited = "Mass: 46.07\nName: " + NA + "\nFormula: C2H6O\nExact mass: 46.0419\n";
            assertEquals(edited, box.getText());

            d = openDialog(box);
            // Unticking Mass and then cancelling leaves the text and all 4 terms as they were.
            checkBox(d, "Mass: ").doClick();
            button(d, "Cancel").doClick();
            assertFalse(d.isShowing());
            assertEquals(edited, box.getText());
            assertEquals(4, box.getTerms().size());
            frame.dispose();
        });
    }

    /**
     * Right-clicks the box and picks the popup's only action.
     */
    private JDialog openDialog(MAnalisysBox box) {
        // Presses the right button with the popup trigger set, 5 pixels from point 0 on each axis,
        // then reads the popup from the menu selection path.
        DPoint3 p = s.editor.getPainter().getTransformations().toScreen(box.getPoint(0).getLocation());
        s.panel.getCanvas().dispatchEvent(new MouseEvent(s.panel.getCanvas(), MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON3_DOWN_MASK, (int) p.x + 5, (int) p.y + 5, 1, true, MouseEvent.BUTTON3));
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertEquals(1, popup.getComponentCount());
        ((AbstractButton) popup.getComponent(0)).doClick();
        // The dialog is found by its title among the showing windows.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && "Edit Analisys Box".equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    void rowsPutShownTermsFirstAndOkParsesThePrecision() {
        MAnalisysBox box = ethanolWithBox();
        EditAnalisysBoxUI ui = new EditAnalisysBoxUI();
        // The given terms come first in the given order and are ticked; the rest follow unticked
        // in the default order.
        List<TermRow> rows = ui.createTermRowList(List.of(TermSource.getTermByTitle("Formula: "), TermSource.getTermByTitle("Mass: ")));
        assertEquals(List.of("Formula: ", "Mass: ", "Name: ", "CAS#: ", "Traditional name: ", "Exact mass: ",
                "Dot-disconnected formula: ", "Isotope composition: ", "m/z distribution: "),
                rows.stream().map(r -> r.getCalculateCheckBox().getText()).collect(Collectors.toList()));
        assertEquals(List.of(true, true, false), rows.subList(0, 3).stream().map(r -> r.getCalculateCheckBox().isSelected()).collect(Collectors.toList()));
        // The formula row has no precision field, so the Mass row at index 1 is the one edited.
        assertNull(rows.get(0).getPrecisionField(), "a formula has no precision");

        List<RunnableSketchCommand> run = new ArrayList<>();
        rows.get(1).getPrecisionField().setText("x");
        // The Ok action is bound to this ui; its commands go into run instead of to an editor, so
        // the test can see whether one was issued.
        EditAnalisysBoxUI.OkAction ok = ui.new OkAction(new JDialog(), rows, run::add);
        // A precision that is not a number throws and issues no command.
        assertThrows(NumberFormatException.class, () -> ok.actionPerformed(null));
        assertTrue(run.isEmpty());
        // Spaces around the number are ignored: 3 decimals give 46.069.
        rows.get(1).getPrecisionField().setText("  3 ");
        ok.actionPerformed(null);
        run.get(0).execute(s.editor);
        assertEquals("Formula: C2H6O\nMass: 46.069\n", box.getText());

        // A term is found only by its exact title, including ": ".
        assertThrows(IllegalArgumentException.class, () -> TermSource.getTermByTitle("Mass"));
    }

    @Test
    void preferencesHasTheTabOnlyWithExperimentalFeaturesAllowed(@TempDir File dir) {
        // Settings kept in a temporary file, so the flag set below affects only this test.
        UserSettings settings = new UserSettings(new File(dir, "settings.properties"));
        assertTrue(tabs(settings).isEmpty());
        settings.setProperty("experimentalFeaturesAreAllowed", "true");
        List<ConfigurationPanel> tabs = tabs(settings);
        assertEquals(1, tabs.size());
        // By default the tab has Mass ticked and Exact mass unticked.
        Component c = tabs.get(0).createAndInitializeComponent(settings, new HashMap<>());
        assertTrue(checkBox(c, "Mass: ").isSelected());
        assertFalse(checkBox(c, "Exact mass: ").isSelected());
    }

    /**
     * Loads the configuration panels with the experimental flag from the settings and keeps those
     * named "Analisys Box".
     */
    private static List<ConfigurationPanel> tabs(UserSettings settings) {
        return MarvinServiceLoader.loadService(ConfigurationPanel.class, settings.isExperimentalFeaturesAreAllowed())
                .stream().filter(p -> "Analisys Box".equals(p.getVisibleName())).collect(Collectors.toList());
    }

    /**
     * The first check box with exactly this text; throws NoSuchElementException if there is none.
     */
    private static JCheckBox checkBox(Component c, String text) {
        return find(c, JCheckBox.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /**
     * The first button with exactly this text; throws NoSuchElementException if there is none.
     */
    private static AbstractButton button(Component c, String text) {
        return find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /**
     * Collects every instance of the type, depth-first with the component itself first, into a new
     * list.
     */
    private static <T> List<T> find(Component c, Class<T> type) {
        List<T> r = new ArrayList<>();
        if (type.isInstance(c)) {
            r.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                r.addAll(find(child, type));
            }
        }
        return r;
    }
}
