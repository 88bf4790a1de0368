/*
 * Drives the sketch window's Preferences dialog the way a user would, on Swing's event thread:
 * each test opens it from the menu, finds controls by walking the component tree for their text,
 * clicks them or types into them, and then checks the panel's painter and the stored user
 * settings. Each test points user.home at its own temporary folder before any window is built.
 * Every dialog is located by polling for a showing window with a given title. The two nested
 * configuration panels are the service tabs expected to appear in the tab list at positions that
 * follow their orders.
 */
package beldetia.marvin.common.swing.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.paint.constants.AnyBondStyle;
import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.marvin.sketch.swing.SketchFrame;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.spi.ui.AbstractConfigurationPanel;
import beldetia.marvin.swing.DelegatingAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edit > Preferences... and the help: the dialog driven as a user drives it, through the menus
 * of the sketcher's window.
 */
public class PreferencesTest {

    /**
     * JUnit creates a new temporary folder for each test, so no settings carry over from one test
     * to the next.
     */
    @TempDir
    Path home;
    private SketchFrame frame;

    @BeforeEach
    void start() throws Exception {
        // This is set before the frame is built, so the settings the frame reads and the dialog
        // saves both live under this test's folder.
        System.setProperty("user.home", home.toString());
        // invokeAndWait returns only after the constructor has finished on the event thread, so
        // the field is set before the test body runs.
        SwingUtilities.invokeAndWait(() -> frame = new SketchFrame());
    }

    @AfterEach
    void close() throws Exception {
        // Disposes every window, including dialogs and message boxes left open, so the next test's
        // showing() search finds only windows it opened itself.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void okAppliesAndKeepsTheSettingsAndServiceTabsGoByOrder() throws Exception {
        JDialog d = open();
        JTabbedPane tabs = find(d, JTabbedPane.class, t -> true).get(0);
        // The built-in tabs and the service tabs are merged by order: Second (order 2) is expected
        // third, and Last (order 9) after all the others.
        assertEquals(List.of("Display", "Bonds", "Second", "Structure", "Save", "Last"), titles(tabs));
        // Index 0 takes the first button with that text in depth-first tree order.
        click(button(d, "Always", 0));
        click(button(d, "Solid", 0));
        click(button(d, "OK", 0));
        // OK pushes the choices into the live painter settings of the frame's panel.
        assertEquals("on", common(frame.getPanel()).getCarbonVisibility());
        assertEquals(AnyBondStyle.SOLID, common(frame.getPanel()).getAnyBondStyle());

        // The value was also saved: a fresh UserSettings reads it, and a SketchPanel built
        // afterwards starts with it.
        assertEquals("on", new UserSettings().getProperty("sketchCarbonVisibility"));
        SwingUtilities.invokeAndWait(() -> assertEquals("on", common(new SketchPanel()).getCarbonVisibility()));
    }

    @Test
    void cancelAndEscapeApplyNothing() throws Exception {
        JDialog d = open();
        click(button(d, "Always", 0));
        click(button(d, "Cancel", 0));
        assertFalse(d.isVisible());
        d = open();
        click(button(d, "Always", 0));
        AbstractButton ok = button(d, "OK", 0);
        // Escape is sent as a raw key press on the OK button, and the dialog must close without
        // applying anything.
        SwingUtilities.invokeAndWait(() -> ok.dispatchEvent(new KeyEvent(ok, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(d.isVisible());
        // "inChain" is the untouched value, checked both in the painter and in the saved settings.
        assertEquals("inChain", common(frame.getPanel()).getCarbonVisibility());
        assertEquals("inChain", new UserSettings().getProperty("sketchCarbonVisibility"));
    }

    @Test
    void restoreDefaultsResetsOnlyTheTabShown() throws Exception {
        JDialog d = open();
        JTabbedPane tabs = find(d, JTabbedPane.class, t -> true).get(0);
        // The stick-thickness field is found by its default text.
        JTextField stick = find(d, JTextField.class, t -> "0.1".equals(t.getText())).get(0);
        enter(stick, "3");
        click(button(d, "Always", 0));
        // Restore Defaults on the first tab resets the field, while Always sits on a tab that is
        // not shown and stays selected.
        click(button(d, "Restore Defaults", 0));
        assertEquals("0.1", stick.getText());
        assertTrue(button(d, "Always", 0).isSelected());
        // The tab is chosen by its title rather than its index, so the test does not depend on
        // where Structure falls.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(titles(tabs).indexOf("Structure")));
        click(button(d, "Restore Defaults", 0));
        assertTrue(button(d, "At straight angles", 0).isSelected());
    }

    @Test
    void stickAndBallRefuseNonPositiveNumbersAndOkIsBlockedOnce() throws Exception {
        JDialog d = open();
        JTextField stick = find(d, JTextField.class, t -> "0.1".equals(t.getText())).get(0);
        JTextField ball = find(d, JTextField.class, t -> "0.5".equals(t.getText())).get(0);
        enter(stick, "2");
        // On focus loss the accepted text is reformatted as a double, so "2" becomes "2.0".
        assertEquals("2.0", stick.getText());
        for (String bad : new String[] {"0", "-2", "abc"}) {
            // The values 0 and -2 go into the stick field, and "abc" goes into the ball field.
            JTextField f = bad.equals("abc") ? ball : stick;
            SwingUtilities.invokeAndWait(() -> f.setText(bad));
            // invokeLater is used because focus loss opens a modal message that runs its own event
            // loop, and invokeAndWait would block here until that message closed.
            SwingUtilities.invokeLater(() -> leave(f));
            Window message = await(() -> showing("Invalid value"));
            assertEquals("Positive number expected.", find(message, JOptionPane.class, p -> true).get(0).getMessage());
            click(button(message, "OK", 0));
            // A refused value reverts to the last accepted one: 2.0 for the stick field after the
            // earlier entry, and the default 0.5 for the ball field.
            assertEquals(f == ball ? "0.5" : "2.0", f.getText());
        }
        // The first OK after the refused entries leaves the dialog open, and the second OK closes
        // it and saves the stick value of 2.0.
        click(button(d, "OK", 0));
        assertTrue(d.isVisible());
        click(button(d, "OK", 0));
        assertFalse(d.isVisible());
        assertEquals(2.0, new UserSettings().getStickThickness());
    }

    @Test
    void unknownAnyBondAndLigandOrderValuesFallBack() throws Exception {
        // The odd values are written before a new frame is built, so that frame reads them.
        UserSettings us = new UserSettings();
        us.setProperty("sketchAnyBond", "odd");
        us.setProperty("sketchLigandOrderVisibility", "odd");
        SwingUtilities.invokeAndWait(() -> frame = new SketchFrame());
        JDialog d = open();
        click(button(d, "OK", 0));
        // An unknown any-bond value is kept as it is in the settings, while the painter falls back
        // to AUTO; the unknown ligand-order value is saved back as "off".
        assertEquals("odd", new UserSettings().getSketchAnyBond());
        assertEquals(AnyBondStyle.AUTO, common(frame.getPanel()).getAnyBondStyle());
        assertEquals("off", new UserSettings().getProperty("sketchLigandOrderVisibility"));
    }

    @Test
    void helpContentsF1AndTheDialogsHelpButtonShowTheirPages() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        HelpBroker broker = frame.getPanel().getJavaHelp().getHelpBroker();
        JComponent canvas = frame.getPanel().getCanvas();
        // F1 is dispatched straight to the canvas and should open help at the "Sketch" page.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        assertTrue(broker.isDisplayed());
        assertEquals("Sketch", broker.getCurrentID().getIDString());

        JDialog d = open();
        // The dialog's Help button switches the same broker to the dialog's own page ID.
        click(button(d, "Help", 0));
        assertEquals("Gui.Dialogs.Preferences", broker.getCurrentID().getIDString());
        click(button(d, "Cancel", 0));
        click(menuItem("Help Contents"));
        assertEquals("Sketch", broker.getCurrentID().getIDString());
        // The help window must actually show, and await gives up after about ten seconds.
        await(() -> showing("Sketch Help"));
    }

    /** A service tab placed third. */
    public static class Second extends AbstractConfigurationPanel {
        /**
         * The tab's content is an empty label; the settings and the action map are ignored.
         */
        @Override
        public JComponent createAndInitializeComponent(UserSettings s, Map<Integer, DelegatingAction> a) {
            return new JLabel();
        }

        @Override
        public int getOrder() {
            // With this order the tab is expected third, between Bonds and Structure.
            return 2;
        }
    }

    /** A service tab whose order is past the tabs, so it goes last. */
    public static class Last extends Second {
        @Override
        public int getOrder() {
            // This order is expected to put the tab after every other tab.
            return 9;
        }
    }

    private static MolPainterCommon common(SketchPanel p) {
        // Reaches the painter's shared settings object through the panel's editor.
        return p.getEditor().getPainter().getCommon();
    }

    private JMenuItem menuItem(String text) {
        // Only the direct items of each menu are searched, not the items inside submenus; a
        // missing text fails the test with that text as the message.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError(text);
    }

    private JDialog open() throws Exception {
        JMenuItem item = menuItem("Preferences...");
        // invokeLater is used because the click opens a modal dialog that would hold invokeAndWait
        // until it closed.
        SwingUtilities.invokeLater(item::doClick);
        return (JDialog) await(() -> showing("Preferences"));
    }

    /** The window showing with the title. */
    private static Window showing(String title) {
        for (Window w : Window.getWindows()) {
            // Only Frame and Dialog have titles; any other window gets null and never matches.
            String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
            if (w.isShowing() && title.equals(t)) {
                return w;
            }
        }
        return null;
    }

    private static <T> T await(Supplier<T> s) throws InterruptedException {
        // Polls 200 times, 50 ms apart, about ten seconds in all, and returns the first non-null
        // value.
        for (int i = 0; i < 200; i++) {
            T t = s.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static List<String> titles(JTabbedPane tabs) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            r.add(tabs.getTitleAt(i));
        }
        return r;
    }

    /** Types the text into the field and leaves it. */
    private static void enter(JTextField f, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            f.setText(text);
            leave(f);
        });
    }

    /** What the dialog hears when the field loses the focus. */
    private static void leave(JTextField f) {
        // Calls focusLost directly, and only on listeners that are the Preferences object, so no
        // real focus change or other listener is involved.
        for (FocusListener l : f.getFocusListeners()) {
            if (l instanceof Preferences) {
                l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
            }
        }
    }

    /** Clicks the button and waits until what it started has run. */
    private static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
        // This empty task is queued behind anything the click queued with invokeLater, so those
        // tasks have run by the time the method returns.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static AbstractButton button(Container c, String text, int index) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText())).get(index);
    }

    /**
     * Depth-first, with a component listed before its children and the starting component included
     * when it matches.
     */
    private static <T> List<T> find(Component c, Class<T> type, java.util.function.Predicate<T> p) {
        List<T> r = new ArrayList<>();
        if (type.isInstance(c) && p.test(type.cast(c))) {
            r.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                r.addAll(find(child, type, p));
            }
        }
        return r;
    }
}
