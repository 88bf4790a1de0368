package beldetia.marvin.sketch.swing;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.sketch.BondSM;
import beldetia.marvin.sketch.ChainSM;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.SketchMode;
import beldetia.marvin.sketch.search.GoogleSearch;
import beldetia.marvin.sketch.search.SearchContext;
import beldetia.struc.MolBond;
import beldetia.struc.QueryBond;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The sketcher panel: the tool box above the canvas, and the menus.
 */
public class SketchPanel extends MolPanel {

    private static final long serialVersionUID = 1L;

    /** The tool bar and the canvas. */
    public final JPanel mainPanel = new JPanel(new BorderLayout());

    private final MolEditor editor = new MolEditor();
    private final SketchCanvas canvas = new SketchCanvas(editor);
    private final Map<String, Supplier<SketchMode>> tools = new LinkedHashMap<>();
    private final JComboBox<String> toolBox = new JComboBox<>();

    public SketchPanel() {
        setLayout(new BorderLayout());
        addTools();
        tools.keySet().forEach(toolBox::addItem);
        toolBox.setMaximumRowCount(tools.size());
        toolBox.addActionListener(e -> activateTool((String) toolBox.getSelectedItem()));
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new JLabel("Tool: "));
        bar.add(toolBox);
        mainPanel.add(bar, BorderLayout.NORTH);
        mainPanel.add(canvas, BorderLayout.CENTER);
        add(mainPanel, BorderLayout.CENTER);
        applySettings();
        activateTool(toolBox.getItemAt(0));
    }

    private void addTools() {
        tools.put("Single", () -> new BondSM(editor, MolBond.SINGLE));
        tools.put("Double", () -> new BondSM(editor, MolBond.DOUBLE));
        tools.put("Triple", () -> new BondSM(editor, MolBond.TRIPLE));
        tools.put("Wedge up", () -> new BondSM(editor, MolBond.SINGLE | MolBond.UP));
        tools.put("Wedge down", () -> new BondSM(editor, MolBond.SINGLE | MolBond.DOWN));
        tools.put("Bold", () -> new BondSM(editor, MolBond.SINGLE | MolBond.BOLD));
        tools.put("Hashed", () -> new BondSM(editor, MolBond.SINGLE | MolBond.HASHED));
        tools.put("Any", () -> new BondSM(editor, new QueryBond(null, null, "~")));
        tools.put("Chain", () -> new ChainSM(editor));
        tools.put("Curved chain", () -> new ChainSM(editor, true));
    }

    /**
     * Takes the user settings that the editor and painter follow.
     */
    private void applySettings() {
        UserSettings us = getUserSettings();
        editor.setBondDraggedAlong(us.isBondDraggedAlong());
        editor.setDeleteRemovesTerminalAtoms("withAtom".equals(us.getTerminalBondDeletionStyle()));
    }

    /**
     * Makes the named tool the current one.
     */
    public void selectTool(String name) {
        if (name.equals(toolBox.getSelectedItem())) {
            activateTool(name);
        } else {
            toolBox.setSelectedItem(name);
        }
    }

    private void activateTool(String name) {
        editor.setSketchMode(tools.get(name).get(), true);
        canvas.repaint();
    }

    /**
     * The menus of the sketcher.
     */
    public JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu edit = new JMenu("Edit");
        JMenuItem undo = new JMenuItem("Undo");
        undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        undo.addActionListener(e -> undo());
        edit.add(undo);
        bar.add(edit);
        JMenu search = new JMenu("Search");
        JMenuItem patents = new JMenuItem("Google Patents...");
        GoogleSearch googleSearch = new GoogleSearch();
        patents.addActionListener(e -> googleSearch.search(new SearchContext(this, editor.getMol())));
        search.add(patents);
        bar.add(search);
        return bar;
    }

    /**
     * Undoes the last recorded step.
     */
    public void undo() {
        editor.undo();
        canvas.repaint();
    }

    public MolEditor getEditor() {
        return editor;
    }

    public SketchCanvas getCanvas() {
        return canvas;
    }

    public void addSketchChangeListener(SketchChangeListener l) {
        editor.addSketchChangeListener(l);
    }
}
