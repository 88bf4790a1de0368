/*
 * Builds the sketcher's interface around one MolEditor and its SketchCanvas. A combo box lists the
 * tools in insertion order; choosing one creates a fresh sketch mode from its supplier and sets it
 * on the editor. The constructor applies the user settings before activating the first tool.
 * createMenuBar builds separate menus for undo, preferences, inserting an analysis box, a Google
 * Patents search and help. Commands, undo and bond style changes act on the editor and then
 * repaint the canvas, while sketch change listeners are kept by the editor itself.
 */
package beldetia.marvin.sketch.swing;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.common.swing.modules.JavaHelp;
import beldetia.marvin.common.swing.modules.Preferences;
import beldetia.marvin.paint.constants.AnyBondStyle;
import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.marvin.sketch.BondSM;
import beldetia.marvin.sketch.ChainSM;
import beldetia.marvin.sketch.LabelEditorSM;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.RubberSM;
import beldetia.marvin.sketch.SketchMode;
import beldetia.marvin.sketch.command.RunnableSketchCommand;
import beldetia.marvin.sketch.swing.actions.graphics.InsertAnalisysBoxAction;
import beldetia.marvin.sketch.swing.actions.structure.EditAnalisysBoxAction;
import beldetia.marvin.sketch.search.GoogleSearch;
import beldetia.marvin.sketch.search.SearchContext;
import beldetia.marvin.sketch.modules.RoundedRectangleSM;
import beldetia.marvin.sketch.tool.ToolOwner;
import beldetia.marvin.sketch.tool.graphicalobject.ArrowSM;
import beldetia.struc.MolBond;
import beldetia.struc.QueryBond;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.Action;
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
public class SketchPanel extends MolPanel implements CommandExcecutor, ToolOwner {

    private static final long serialVersionUID = 1L;

    /** The tool bar and the canvas. */
    public final JPanel mainPanel = new JPanel(new BorderLayout());

    private final MolEditor editor = new MolEditor();
    /**
     * Must follow the editor field, since the canvas constructor hands itself to that editor.
     */
    private final SketchCanvas canvas = new SketchCanvas(editor);
    /**
     * LinkedHashMap keeps insertion order, which becomes the combo box order and makes "Single"
     * the first, default tool. Suppliers give a new sketch mode on each activation instead of
     * reusing one.
     */
    private final Map<String, Supplier<SketchMode>> tools = new LinkedHashMap<>();
    private final JComboBox<String> toolBox = new JComboBox<>();
    private final GUIModule guiModule = new GUIModule();

    public SketchPanel() {
        setLayout(new BorderLayout());
        addTools();
        // The listener is added after the items, so filling the box activates no tool.
        tools.keySet().forEach(toolBox::addItem);
        // A row count equal to the number of tools shows the whole list without scrolling.
        toolBox.setMaximumRowCount(tools.size());
        toolBox.addActionListener(e -> activateTool((String) toolBox.getSelectedItem()));
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new JLabel("Tool: "));
        bar.add(toolBox);
        mainPanel.add(bar, BorderLayout.NORTH);
        mainPanel.add(canvas, BorderLayout.CENTER);
        add(mainPanel, BorderLayout.CENTER);
        // The edit action gets this panel and a name before it is registered; the canvas asks it
        // for an action each time a popup opens.
        EditAnalisysBoxAction editBox = new EditAnalisysBoxAction();
        editBox.setPanel(this);
        editBox.putValue(Action.NAME, "Edit Analysis Box");
        canvas.addPopupActionProvider(editBox);
        // Settings reach the editor and painter before the first tool is activated, so that mode
        // starts with them; the first tool is activated directly because no listener was present
        // when it became selected.
        applySettings();
        activateTool(toolBox.getItemAt(0));
        // Loads the help, which binds F1 on the panel.
        getJavaHelp();
    }

    private void addTools() {
        tools.put("Single", () -> new BondSM(editor, MolBond.SINGLE));
        tools.put("Double", () -> new BondSM(editor, MolBond.DOUBLE));
        tools.put("Triple", () -> new BondSM(editor, MolBond.TRIPLE));
        // Wedge, bold and hashed tools OR a stereo or style flag into the single bond type.
        tools.put("Wedge up", () -> new BondSM(editor, MolBond.SINGLE | MolBond.UP));
        tools.put("Wedge down", () -> new BondSM(editor, MolBond.SINGLE | MolBond.DOWN));
        tools.put("Bold", () -> new BondSM(editor, MolBond.SINGLE | MolBond.BOLD));
        tools.put("Hashed", () -> new BondSM(editor, MolBond.SINGLE | MolBond.HASHED));
        // The Any tool draws a query bond instead of a plain bond order.
        tools.put("Any", () -> new BondSM(editor, new QueryBond(null, null, "~")));
        tools.put("Chain", () -> new ChainSM(editor));
        tools.put("Curved chain", () -> new ChainSM(editor, true));
        tools.put("Eraser", () -> new RubberSM(editor));
        // Unlike the other tools, the rounded rectangle mode is created without the editor.
        tools.put("Rounded rectangle", RoundedRectangleSM::new);
        // Arrow modes also get this panel, as their ToolOwner.
        tools.put("Regular arrow", () -> new ArrowSM.Regular(editor, this));
        tools.put("Two-headed arrow", () -> new ArrowSM.TwoHeaded(editor, this));
        tools.put("Retrosynthetic arrow", () -> new ArrowSM.GrRetrosynthetic(editor, this));
        tools.put("Equilibrium arrow", () -> new ArrowSM.GrEquilibrium(editor, this));
        tools.put("Curved arrow", () -> new ArrowSM.Curved(editor, this));
        tools.put("Dashed arrow", () -> new ArrowSM.Dashed(editor, this));
        tools.put("Crossed arrow", () -> new ArrowSM.Crossed(editor, this));
        tools.put("Atom assigner", () -> new ArrowSM.AtomAssigner(editor, this));
        tools.put("Reaction arrow", () -> new ArrowSM.RegularReaction(editor, this));
        tools.put("Two-headed reaction arrow", () -> new ArrowSM.TwoHeadedReaction(editor, this));
        tools.put("Double reaction arrow", () -> new ArrowSM.DoubleReaction(editor, this));
        tools.put("Two-headed double reaction arrow", () -> new ArrowSM.TwoHeadedDoubleReaction(editor, this));
        tools.put("Manual map", () -> new ArrowSM.ManualMap(editor, this));
        // Picked while the pointer is on an atom, the tool opens that atom's label at once.
        tools.put("Atom label", () -> editor.getAtomPO() == null ? new LabelEditorSM(this)
                : new LabelEditorSM(this, editor.getAtomPO().getAtom()));
    }

    /**
     * Takes the user settings that the editor and painter follow.
     */
    @Override
    protected void applySettings() {
        UserSettings us = getUserSettings();
        editor.setBondDraggedAlong(us.isBondDraggedAlong());
        // Only the style string "withAtom" turns on removal of terminal atoms; any other value,
        // null included, turns it off.
        editor.setDeleteRemovesTerminalAtoms("withAtom".equals(us.getTerminalBondDeletionStyle()));
        MolPainterCommon common = editor.getPainter().getCommon();
        common.setCarbonVisibility(getCarbonVisibility());
        common.setValenceErrorVisible(us.isValenceErrorVisible());
        common.setChargeWithCircle(us.isDisplayChargeWithCircle());
        common.setDownWedge(us.getDownWedge());
        // Goes through setAnyBond so that the canvas repaints with the new style.
        setAnyBond(getDefaultAnyBond());
    }

    @Override
    public void setAnyBond(AnyBondStyle style) {
        editor.getPainter().getCommon().setAnyBondStyle(style);
        canvas.repaint();
    }

    /**
     * Makes the named tool the current one.
     */
    public void selectTool(String name) {
        // When the name is already selected the tool is activated directly, replacing the current
        // mode with a fresh one; otherwise the selection change reaches activateTool through the
        // combo box listener.
        if (name.equals(toolBox.getSelectedItem())) {
            activateTool(name);
        } else {
            toolBox.setSelectedItem(name);
        }
    }

    private void activateTool(String name) {
        // Each activation takes a new mode from the supplier, so the "Atom label" supplier reads
        // the atom under the pointer at this moment.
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
        // Ctrl+Z is an accelerator, so it works from the keyboard while this menu bar belongs to a
        // window.
        undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        undo.addActionListener(e -> undo());
        edit.add(undo);
        JMenuItem prefs = new JMenuItem("Preferences...");
        // A new Preferences dialog is made on each choice.
        prefs.addActionListener(e -> new Preferences(this).show());
        edit.add(prefs);
        bar.add(edit);
        JMenu insert = new JMenu("Insert");
        // add returns the menu item built for the action, and its text is replaced by the menu
        // label.
        insert.add(new InsertAnalisysBoxAction(this)).setText("Analysis Box");
        bar.add(insert);
        JMenu search = new JMenu("Search");
        JMenuItem patents = new JMenuItem("Google Patents...");
        // One search object serves every click, and each click builds a new context holding the
        // editor's current molecule.
        GoogleSearch googleSearch = new GoogleSearch();
        patents.addActionListener(e -> googleSearch.search(new SearchContext(this, editor.getMol())));
        search.add(patents);
        bar.add(search);
        JMenu help = new JMenu("Help");
        JMenuItem contents = new JMenuItem("Help Contents");
        contents.addActionListener(e -> {
            JavaHelp h = getJavaHelp();
            // The help ID is set only when a help broker exists; the help is displayed either way.
            if (h.getHelpBroker() != null) {
                h.setHelpID("Sketch");
            }
            h.setDisplayed(true);
        });
        help.add(contents);
        bar.add(help);
        return bar;
    }

    /**
     * Undoes the last recorded step.
     */
    public void undo() {
        editor.undo();
        canvas.repaint();
    }

    /**
     * Runs the command on the editor and repaints.
     */
    @Override
    public void execute(RunnableSketchCommand command) {
        // The command works on the editor directly; the panel only repaints afterwards.
        command.execute(editor);
        canvas.repaint();
    }

    /**
     * The current tool: the editor's sketch mode.
     */
    @Override
    public SketchMode getTool() {
        return editor.getSketchMode();
    }

    public MolEditor getEditor() {
        return editor;
    }

    public SketchCanvas getCanvas() {
        return canvas;
    }

    public void addSketchChangeListener(SketchChangeListener l) {
        // The panel stores no listeners; registration goes straight to the editor.
        editor.addSketchChangeListener(l);
    }

    public void removeSketchChangeListener(SketchChangeListener l) {
        editor.removeSketchChangeListener(l);
    }

    public GUIModule getGUIModule() {
        return guiModule;
    }
}
