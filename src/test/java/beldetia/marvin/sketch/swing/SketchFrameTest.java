/*
 * Opens the main window on the event thread with an empty home directory, then checks that the
 * canvas shows, that the tool combo box lists the bond and chain tools and sets the editor's mode,
 * and that the Edit menu comes first with Undo. The window is disposed on the event thread at the
 * end.
 */
package beldetia.marvin.sketch.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.sketch.ChainSM;
import beldetia.marvin.sketch.SketchTestSupport;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The start opens the window with its canvas, tools and menus.
 */
class SketchFrameTest {

    @Test
    void theWindowOpensWithCanvasToolsAndMenus() throws Exception {
        // An empty home directory, so no stored settings change the window.
        SketchTestSupport.useNewHome();
        // A one-element array carries the frame out of the lambda run on the event thread.
        SketchFrame[] frame = new SketchFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new SketchFrame();
            frame[0].setVisible(true);
        });
        SketchPanel panel = frame[0].getPanel();
        assertTrue(panel.getCanvas().isShowing());
        // The first combo box in a depth-first search of the panel is taken to be the tool list.
        JComboBox<?> tools = find(panel, JComboBox.class);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < tools.getItemCount(); i++) {
            names.add(tools.getItemAt(i));
        }
        assertTrue(names.containsAll(List.of("Single", "Double", "Triple", "Wedge up", "Wedge down", "Bold", "Hashed", "Any", "Chain", "Curved chain")), names.toString());
        // Choosing "Chain" in the list switches the editor to the chain mode.
        tools.setSelectedItem("Chain");
        assertSame(ChainSM.class, panel.getEditor().getSketchMode().getClass());
        JMenuBar bar = frame[0].getJMenuBar();
        assertEquals("Edit", bar.getMenu(0).getText());
        assertEquals("Undo", bar.getMenu(0).getItem(0).getText());
        SwingUtilities.invokeAndWait(frame[0]::dispose);
    }

    /**
     * Depth-first search that checks the component itself before its children; gives the first
     * instance of the type, or null if there is none.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
