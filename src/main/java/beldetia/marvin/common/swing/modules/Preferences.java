/*
 * Builds and runs a modal preferences dialog for a MolPanel, with Display, Bonds, Structure and
 * Save tabs, tabs supplied by ConfigurationPanel services and an optional Addons tab. The
 * constructor creates four shared button actions, then init lays out every tab and copies the
 * current values from the panel and its UserSettings into the controls. show makes the dialog
 * visible and blocks; only when the OK action hides it are the controls written back to the panel
 * and settings, while Cancel or Escape leave them as they were. actionPerformed handles the
 * buttons, per-tab restore defaults and the Save tab's live controls, and focusLost checks the two
 * numeric fields, sharing the badvalue flag with the OK handling.
 */
package beldetia.marvin.common.swing.modules;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;
import beldetia.marvin.paint.constants.AnyBondStyle;
import beldetia.marvin.spi.addon.MarvinAddon;
import beldetia.marvin.spi.ui.ConfigurationPanel;
import beldetia.marvin.swing.DelegatingAction;
import beldetia.marvin.view.swing.ViewPanel;
import beldetia.spi.MarvinServiceLoader;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Serves as the ActionListener for the four dialog actions and most controls it creates, and as
 * the FocusListener for the two numeric text fields, so the dialog's events all arrive at
 * actionPerformed or focusLost and are told apart by source type and action command.
 */
public class Preferences implements ActionListener, FocusListener, DispOptConsts {
    /**
     * These three defaults are used only by restore defaults on the Structure tab; the other tabs
     * take their defaults from UserSettings default properties or from literals in
     * actionPerformed.
     */
    private static final boolean DEFAULT_SKETCH_VALENCEERR  = true;
    private static final boolean DEFAULT_VALIDATE_SGROUPS_ON_CREATION  = true;
    private static final boolean DEFAULT_VIEW_VALENCEERR    = false;
    
    /**
     * Loaded once when the class is initialised and shared by every instance; all tab titles,
     * labels and the dialog title are looked up here.
     */
    private static final ResourceBundle RESOURCES;

    static {
        // A local is used so the final field is assigned exactly once whether or not the lookup
        // succeeds; on MissingResourceException a message goes to standard error and RESOURCES
        // stays null.
        ResourceBundle rc = null;
        try {
            rc = MolPanel.getResourceBundle(Preferences.class.getName());
        } catch (MissingResourceException ex) {
            System.err.println("Preferences.properties not found");
        }
        RESOURCES = rc;
    }

    /**
     * Source of the values shown when the dialog is built and target of the values applied after
     * OK; setPreferencesFor can replace it later.
     */
    private MolPanel molPanel;
    /**
     * Created once in init and reused for every show, so the controls keep whatever state they had
     * when last hidden.
     */
    private JDialog dialog = null;
    private JTabbedPane tabbedPane;

    /**
     * Set to true at the start of showDialog and cleared only by the OK branch of actionPerformed;
     * showDialog applies the controls only when it is false.
     */
    private boolean canceled;
    /**
     * Set by focusLost when a numeric field held an invalid value; the next OK press then keeps
     * the dialog open and clears it.
     */
    private boolean badvalue = false;

    private JRadioButton carbonAlwaysRB, carbonNeverRB, carbonVisibleRB;
    private JRadioButton ligandOrderAlwaysRB, ligandOrderNeverRB, ligandOrderWithDefinitionRB;
    private JRadioButton bondsDownWedgeMDLRB, bondsDownWedgeDaylightRB;
    /**
     * Both arrays are indexed by AnyBondStyle flag: button i stands for
     * AnyBondStyle.getFromFlag(i), when preselecting from settings as well as when the choice is
     * applied.
     */
    private JRadioButton[] bondsViewAnyBondRB;
    private JRadioButton[] bondsSketchAnyBondRB;
    private JRadioButton withAtomTerminalBondDeletionStyleRB, withoutAtomTerminalBondDeletionStyleRB;
    /**
     * The multicenter pair is grouped separately from the single-bond arrow/solid pair, so each
     * column has its own selection.
     */
    private JRadioButton bondsCoordMulticentSolidRB;
    private JRadioButton bondsCoordMulticentHashedRB;        
    private JRadioButton bondsCoordSolidRB;
    private JRadioButton bondsCoordArrowRB;

    /**
     * Fog factor in the range 0 to 100, read straight from the slider when the dialog is applied.
     */
    private JSlider fogSlider;
    private JComponent fogTitle;

    /**
     * Last accepted positive stick width; focusLost updates it, restore defaults sets it to 0.1,
     * and showDialog applies this value rather than the text field's content.
     */
    private double threedimStickwVal;
    private JTextField threedimStickwTF;

    /**
     * Last accepted positive ball radius, kept in step with its text field the same way as the
     * stick width.
     */
    private double threedimRadiusVal;
    private JTextField threedimRadiusTF;

    private JCheckBox sketchValenceErrCB;
    private JCheckBox viewValenceErrCB;
    private JCheckBox sketchBondDraggedAlongCB;
    private JCheckBox lonePairsAsLineCB, chargeWithCircleCB;
    private JCheckBox lonePairAutoCalcCB;
    private JCheckBox validateSgroupsAtCreationCB;
    
    /**
     * Besides the button bar, these same objects are handed to service panels and addons through
     * getDialogActions.
     */
    private DelegatingAction okAction, cancelAction, restoreDefaultsAction, helpAction;

    /**
     * Editable and enabled only while the custom-location radio button is selected; its text is
     * saved as the working directory only in that case.
     */
    private JTextField locationTextField;
    /**
     * The selected button's action command is what showDialog stores as the load/save location, so
     * the commands double as setting values.
     */
    private ButtonGroup locationRBGroup;
    private JButton saveBrowseButton;
    private JSpinner recentFileEntriesSpinner;
    private JTextField imageImportServiceURLTextField;
    private JTextField nameIOServiceURLTextField;
    private JCheckBox saveLoadGUISettings_CB;
    private JCheckBox saveLoadZoomFactor_CB;
    private JCheckBox loadZoomToScaffold_CB;

    /**
     * Captured once at class initialisation, so it holds whichever look and feel UIManager had
     * installed when this class was first loaded.
     */
    public static final LookAndFeel DEFAULT_LOOKANDFEEL = UIManager.getLookAndFeel();

    /**
     * The actions must exist before init runs, since addOkCancelPanel and getDialogActions read
     * these fields while the tabs are built.
     */
    public Preferences(MolPanel panel) {
        this.molPanel = panel;
        this.okAction = createAction("ok");
        this.cancelAction = createAction("cancel");
        this.restoreDefaultsAction = createAction("restoreDefaults");
        this.helpAction = createAction("help");
        init();
    }

    /**
     * Labels the action from the shared MolPanel resource bundle under the same id, and registers
     * this object as listener so actionPerformed can branch on the id as the command string.
     */
    private DelegatingAction createAction(String id) {
        DelegatingAction result = new DelegatingAction(id, MolPanel.GRESOURCES.getString(id));
        result.addActionListener(this);
        return result;
    }

    /**
     * Blocks until the modal dialog is hidden, then applies the controls if OK closed it;
     * afterwards isCancelled tells the caller which way it ended.
     */
    public void show() {
        showDialog();
    }

    /**
     * Only the target of later reads and writes changes; the dialog, its owner window and the
     * values loaded into the controls at construction stay as they were.
     */
    public void setPreferencesFor(MolPanel panel) {
        molPanel = panel;
    }

    /**
     * Before the first show this returns false, the field's default value.
     */
    public boolean isCancelled() {
        return canceled;
    }

    /**
     * Builds the whole dialog once; called only from the constructor.
     */
    private void init() {
        Window parent;

        // The modal dialog is owned by the panel's parent dialog when there is one, otherwise by
        // its parent frame, and is later centred on that same window.
        if (molPanel.isParentWindowDialog()) {
            dialog = new JDialog(molPanel.getParentDialog(), true);
            parent = molPanel.getParentDialog();
        } else {
            dialog = new JDialog(molPanel.getParentFrame(), true);
            parent = molPanel.getParentFrame();
        }
        // Needs the dialog to exist, since the Escape binding is installed on its root pane.
        handleEsc();
        dialog.setTitle(RESOURCES.getString("Preferences"));

        dialog.getContentPane().setLayout(new BorderLayout());
        JPanel dialogPane = new JPanel();
        dialogPane.setLayout(new BorderLayout());
        dialogPane.setBorder(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();

        Container contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        tabbedPane = new JTabbedPane();
        // Built-in tabs go first in this order, so service tabs with a small order value can be
        // slotted between them and addons always come last.
        tabbedPane.add(RESOURCES.getString("Display"), createDisplayPanel());
        tabbedPane.add(RESOURCES.getString("Bonds"), createBondsPanel());
        tabbedPane.add(RESOURCES.getString("Structure"), createStructurePanel());
        tabbedPane.add(RESOURCES.getString("Save"), createSavePanel());
        // Must run after the four built-in tabs are added, because tab positions are computed from
        // the current tab count.
        registerServiceBasedTabs(tabbedPane);
        
        // Appended after all service tabs, so the Addons tab, when present, is always the last
        // one.
        addAddonsTab(tabbedPane);
        contentPane.add(tabbedPane, BorderLayout.NORTH);
        dialogPane.add(contentPane, BorderLayout.CENTER);
        dialogPane.add(addOkCancelPanel(cc), BorderLayout.SOUTH);
        dialog.getContentPane().add(dialogPane, BorderLayout.CENTER);
        // Packing after every tab is added sizes the fixed-size dialog to its largest tab;
        // centring comes after pack so the final size is known.
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    /**
     * Collects one preferences panel from each registered addon and stacks them in a scrollable
     * tab; addons that return null contribute nothing.
     */
    private void addAddonsTab(JTabbedPane tabbedPane) {
        Collection<MarvinAddon> addons = molPanel.getRegisteredAddons();
        // With no registered addons no tab is added; if addons exist but all return null, the tab
        // is still added with an empty container.
        if (addons.isEmpty()) return;
        
        JScrollPane mainAddonPanel = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel containerPanel = new JPanel();
        mainAddonPanel.setPreferredSize(new Dimension(400, 300));
        // --- creating panels ---
        Map<Integer, DelegatingAction> dialogActions = getDialogActions();
        List<JPanel> addonPanels = new ArrayList<JPanel>();
        for (MarvinAddon addon : addons) {
            JPanel addonPanel = addon.createPreferencesAddonPanel(molPanel, dialogActions);
            if (addonPanel != null) addonPanels.add(addonPanel);
        }
        // --- layout ---
        GroupLayout gl = new GroupLayout(containerPanel);        
        // The sequential vertical group stacks the panels top to bottom with a 10-pixel gap after
        // each one, including the last.
        GroupLayout.Group verticalGroup = gl.createSequentialGroup();
        for (JPanel jp : addonPanels) {
            verticalGroup.addComponent(jp);
            verticalGroup.addGap(10);
        }        
        // The parallel horizontal group puts every panel in a single column sharing the same left
        // edge.
        GroupLayout.Group horizontalGroup = gl.createParallelGroup();
        for (JPanel jp : addonPanels) {
            horizontalGroup.addComponent(jp);
        }        
        gl.setVerticalGroup(verticalGroup);
        gl.setHorizontalGroup(horizontalGroup);
        containerPanel.setLayout(gl);
        // --- end of layout ---
        mainAddonPanel.getViewport().add(containerPanel);       
        // The tab title is a fixed literal rather than a resource key.
        tabbedPane.addTab("Addons", mainAddonPanel);
    }
    
    /**
     * Binds Escape in the root pane's ancestor-of-focused map, so the key works whichever control
     * inside the dialog has focus.
     */
    private void handleEsc(){
        JRootPane rootPane = dialog.getRootPane();
        InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        ActionMap aMap = rootPane.getActionMap();
        aMap.put("escape", new AbstractAction() {
            
			private static final long serialVersionUID = -1008562546846185747L;

			public void actionPerformed(ActionEvent e) {
                // Hides the dialog without touching canceled, so showDialog sees it still true and
                // applies nothing, exactly as with Cancel.
                dialog.setVisible(false);
            }
            
        });
    }     

    /**
     * The first column grows and pushes the four buttons to the right; the buttons sit in columns
     * 2, 4, 6 and 8 with empty default columns between them.
     */
    private JPanel addOkCancelPanel(CellConstraints cc) {
        JPanel buttonBar = new JPanel();
        buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
        buttonBar.setLayout(new FormLayout("pref:grow, pref, default,  pref, default, pref, default, pref", "pref"));

        JButton helpButton = new JButton(helpAction);
        buttonBar.add(helpButton, cc.xy(2, 1));
        
        buttonBar.add(new JButton(restoreDefaultsAction), cc.xy(4, 1));
        buttonBar.add(new JButton(okAction), cc.xy(6, 1));
        buttonBar.add(new JButton(cancelAction), cc.xy(8, 1));
        
        // Attaches the context help for this dialog to the Help button through the panel.
        molPanel.enableHelpOnButton(helpButton, "Gui.Dialogs.Preferences");
        
        return buttonBar;
    }
    
    /**
     * Loads ConfigurationPanel providers, sorts them by getOrder and inserts each one's component
     * as a tab at that index when it fits.
     */
    private void registerServiceBasedTabs(JTabbedPane pane) {
        Map<Integer, DelegatingAction> dialogActions = getDialogActions();
        // The experimental-features flag from the user settings is passed to the loader along with
        // the service type.
        List<ConfigurationPanel> panelProviders = MarvinServiceLoader.loadService(ConfigurationPanel.class, molPanel.getUserSettings().isExperimentalFeaturesAreAllowed());
        // Ascending order, so lower positions are filled first and each insertion only shifts tabs
        // to its right; Collections.sort is stable, so equal orders keep the loader's order.
        Collections.sort(panelProviders, new Comparator<ConfigurationPanel>() {
            public int compare(ConfigurationPanel o1, ConfigurationPanel o2) {
                return Integer.valueOf(o1.getOrder()).compareTo(Integer.valueOf(o2.getOrder()));
            }
        });
        for (final ConfigurationPanel panel : panelProviders) {
            int order = panel.getOrder();
            // An order past the current tab count becomes -1, which appends the tab at the end;
            // with the four built-in tabs, order 1 lands between Display and Bonds, order 4 goes
            // to the end, and order 6 is turned into -1 and also goes to the end.
            if (pane.getComponentCount() < order) {
                order = -1;
            }
            JComponent component = panel.createAndInitializeComponent(molPanel.getUserSettings(), dialogActions);
            // The visible name is passed as the add constraints, which JTabbedPane uses as the tab
            // title.
            pane.add(component, panel.getVisibleName(), order);
        }
    }
    
    /**
     * Gives out a new map on each call, so a receiver that changes its map does not affect other
     * receivers; the action objects themselves are shared.
     */
    private Map<Integer, DelegatingAction> getDialogActions() {
        Map<Integer, DelegatingAction> retval = new HashMap<Integer, DelegatingAction>(4);
        retval.put(ConfigurationPanel.ACTION_ID_OK, okAction);
        retval.put(ConfigurationPanel.ACTION_ID_CANCEL, cancelAction);
        retval.put(ConfigurationPanel.ACTION_ID_RESTOREDEFAULTS, restoreDefaultsAction);
        retval.put(ConfigurationPanel.ACTION_ID_HELP, helpAction);
        return retval;
    }

    // Display tab
    private JPanel createDisplayPanel() {
        // The panel name is the key restore defaults matches on to decide which controls to reset.
        JPanel panel = new JPanel();
        panel.setName("display");
        panel.setBorder(Borders.TABBED_DIALOG);
        // Seven columns and nineteen rows: content sits on odd rows separated by 3dlu gaps, row 7
        // is a fixed 30px spacer and row 19 is a 50px band for the hint.
        panel.setLayout(new FormLayout("left:default, default, pref, 30px, fill:pref:grow, left:pref, fill:default:grow",
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, 30px, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, 50px"));
                
        addDisplayDrawSettings(panel);
        addDepthCueSlider(panel);        
        addObjectSettings(panel);
        addOptionsHint(panel);
        return panel;
    }

    /**
     * Spans all seven columns of the last row, left- and bottom-aligned, in gray.
     */
    private void addOptionsHint(JPanel panel) {
        JLabel optionsHint = new JLabel(RESOURCES.getString("Display.MoreOptionHint"));
        optionsHint.setForeground(Color.GRAY);
        panel.add(optionsHint, "1, 19, 7, 1, left, bottom");
    }

    /**
     * Places the title and three choices in column 3, rows 9 to 13, of the Structure panel passed
     * in.
     */
    private void addCarbonLabelSettings(final JPanel panel, CellConstraints cc) {
        JComponent title = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("carbonLabel"));
        panel.add(title, cc.xy(1, 9));

        this.carbonAlwaysRB = new JRadioButton(RESOURCES.getString("carbonAlways"));
        panel.add(carbonAlwaysRB, cc.xy(3, 9));
        this.carbonNeverRB = new JRadioButton(RESOURCES.getString("carbonNever"));
        panel.add(carbonNeverRB, cc.xy(3, 11));
        this.carbonVisibleRB = new JRadioButton(RESOURCES.getString("carbonVisible"));
        panel.add(carbonVisibleRB, cc.xy(3, 13));

        // "on" selects Always, "off" selects Never, and any other value selects the third choice;
        // the value must not be null, since equals is called on it.
        String cv = molPanel.getCarbonVisibility();
        if (cv.equals("on")) {
            carbonAlwaysRB.setSelected(true);
        } else if (cv.equals("off")) {
            carbonNeverRB.setSelected(true);
        } else {
            carbonVisibleRB.setSelected(true);
        }
        // Grouping makes the three choices exclusive; the selection made just above is kept.
        ButtonGroup group = new ButtonGroup();
        group.add(carbonAlwaysRB);
        group.add(carbonNeverRB);
        group.add(carbonVisibleRB);            
    }
    /**
     * Places the title and three choices in rows 15 to 19 of the Structure panel, below the carbon
     * label group.
     */
    private void addLigandOrderLabelSettings(final JPanel panel, CellConstraints cc) {
        JComponent title = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("ligandOrderLabel"));
        panel.add(title, cc.xy(1, 15));

        this.ligandOrderAlwaysRB = new JRadioButton(RESOURCES.getString("ligandOrderAlways"));
        panel.add(ligandOrderAlwaysRB, cc.xy(3, 15));
        this.ligandOrderNeverRB = new JRadioButton(RESOURCES.getString("ligandOrderNever"));
        panel.add(ligandOrderNeverRB, cc.xy(3, 17));
        this.ligandOrderWithDefinitionRB = new JRadioButton(RESOURCES.getString("ligandOrderWithDefinition"));
        panel.add(ligandOrderWithDefinitionRB, cc.xy(3, 19));

        // Comparisons are written with the literal first, so a null value selects nothing; a value
        // matching none of the three also leaves all buttons clear.
        String cv = molPanel.getLigandOrderVisibility();
        if ("on".equals(cv)) {
            ligandOrderAlwaysRB.setSelected(true);
        } else if ("off".equals(cv)) {
            ligandOrderNeverRB.setSelected(true);
        } else if ("showOnlyWithDefinition".equals(cv)) {
            ligandOrderWithDefinitionRB.setSelected(true);
        }
        ButtonGroup group = new ButtonGroup();
        group.add(ligandOrderAlwaysRB);
        group.add(ligandOrderNeverRB);
        group.add(ligandOrderWithDefinitionRB);
    }
    
    /**
     * Shows the stick diameter and ball radius fields, seeded from UserSettings and mirrored in
     * the two double fields.
     */
    private void addDisplayDrawSettings(JPanel panel) {
        UserSettings settings = molPanel.getUserSettings();
        JComponent title = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("Display.DrawSettings"));
        panel.add(title, "1, 1, 7, 1, left, center");
        threedimStickwVal = settings.getStickThickness();
        threedimRadiusVal = settings.getBallRadius();

        JLabel stickDiameterLabel = new JLabel(RESOURCES.getString("Display.stickDiameter") + ":");
        panel.add(stickDiameterLabel, "1, 3");

        this.threedimStickwTF = new JTextField(5);
        threedimStickwTF.setText(String.valueOf(threedimStickwVal));
        // The focus listener makes focusLost check the field each time the user leaves it.
        threedimStickwTF.addFocusListener(this);
        panel.add(threedimStickwTF, "3, 3");

        JLabel ballRadiusLabel = new JLabel(RESOURCES.getString("Display.ballRadius") + ":");
        panel.add(ballRadiusLabel, "1, 5");

        this.threedimRadiusTF = new JTextField(5);
        threedimRadiusTF.setText(String.valueOf(threedimRadiusVal));
        threedimRadiusTF.addFocusListener(this);
        panel.add(threedimRadiusTF, "3, 5");
    }
        
    /**
     * The slider title sits in column 5 next to the number fields.
     */
    private void addDepthCueSlider(JPanel panel) {
        fogTitle = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("Display.FogSlider") + ": ");
        panel.add(fogTitle, "5, 3");

        fogTitle.setEnabled(true);
        
        // Starts at the stored fog factor; JSlider requires that value to lie within 0 to 100.
        this.fogSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, molPanel.getUserSettings().getFogFactor());
        // Spans three columns and five rows from column 5, row 5, so it stands beside both number
        // fields.
        panel.add(fogSlider, "5, 5, 3, 5, center, top");
        fogSlider.setMajorTickSpacing(10);
        fogSlider.setPaintTicks(true);
        // Text labels appear only at 0, 33, 66 and 100, while tick marks are painted every 10
        // units.
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
        labelTable.put(new Integer(0), new JLabel(RESOURCES.getString("Display.FogNoFog")));
        labelTable.put(new Integer(33), new JLabel(RESOURCES.getString("Display.FogWeak")));
        labelTable.put(new Integer(66), new JLabel(RESOURCES.getString("Display.FogMedium")));
        labelTable.put(new Integer(100), new JLabel(RESOURCES.getString("Display.FogStrong")));
        fogSlider.setLabelTable(labelTable);
        fogSlider.setPaintLabels(true);        
    }

    /**
     * Each check box spans six columns on rows 13, 15 and 17, below the section title on row 11.
     */
    private void addObjectSettings(JPanel panel) {
        JComponent title = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("Display.ObjectSettings"));
        panel.add(title, "1, 11, 7, 1, left, center");

        // A click sends sketchBondDraggedAlong, which actionPerformed writes back to the same box
        // through setSketchBondDraggedAlong.
        this.sketchBondDraggedAlongCB = new JCheckBox(RESOURCES.getString("Display.BondInHand"));
        sketchBondDraggedAlongCB.setActionCommand("sketchBondDraggedAlong");
        sketchBondDraggedAlongCB.addActionListener(this);
        setSketchBondDraggedAlong(molPanel.getUserSettings().isBondDraggedAlong());
        panel.add(sketchBondDraggedAlongCB, "1, 13, 6, 1");

        // Its command has no branch in actionPerformed, so a click only clears badvalue; the state
        // is read in showDialog.
        lonePairsAsLineCB = new JCheckBox(RESOURCES.getString("Display.LonePairsAsLine"));
        lonePairsAsLineCB.setActionCommand("lonePairsAsLine");
        lonePairsAsLineCB.addActionListener(this);
        setLonePairsAsLine(molPanel.getUserSettings().isDisplayLonePairsAsLine());
        panel.add(lonePairsAsLineCB, "1, 15, 6, 1");

        // Like the lone-pair box, its state is read only when the dialog is applied.
        chargeWithCircleCB = new JCheckBox(RESOURCES.getString("Display.ChargeWithCircle"));
        chargeWithCircleCB.setActionCommand("chargeWithCircle");
        chargeWithCircleCB.addActionListener(this);
        setChargeWithCircle(molPanel.getUserSettings().isDisplayChargeWithCircle());
        panel.add(chargeWithCircleCB, "1, 17, 6, 1");
    }

    // Save tab
    private JPanel createSavePanel() {
    	// Builds the Save tab: the default location choice, options for saving into MRV, the
    	// recent-file count and two service URLs.
    	DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
    	CellConstraints cc = new CellConstraints();
    	UserSettings settings = molPanel.getUserSettings();
        
        JPanel panel = new JPanel();
        panel.setName("save");
        panel.setBorder(Borders.TABBED_DIALOG);
        panel.setLayout(
                new FormLayout(
                        "default, left:pref, fill:default:grow, left:default, default",
                        "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref,")
                );
        JLabel defaultLocationTitle = compFactory.createTitle(RESOURCES.getString("Save.defaultLocation"));
        panel.add(defaultLocationTitle, cc.xy(1, 1));
        
        // The field starts with the stored working directory, or empty if none; the radio-button
        // branches below can override this.
        locationTextField = new JTextField();
        if (settings.getLoadWorkingDir() != null)
        	locationTextField.setText(settings.getLoadWorkingDir().getAbsolutePath());
        else
        	locationTextField.setText("");
        panel.add(locationTextField, cc.xy(3, 7));
        
        saveBrowseButton = new JButton(RESOURCES.getString("Save.browseButton"));
        saveBrowseButton.setName("saveBrowseButton");
        saveBrowseButton.setActionCommand("saveBrowseButton");
        saveBrowseButton.addActionListener(this);
        panel.add(saveBrowseButton, cc.xy(5, 7));
        
        JRadioButton locationRB1 = new JRadioButton();
        locationRB1.setText(RESOURCES.getString("Save.startup"));
        locationRB1.setActionCommand("saveStartupLocation");
        // Each of the three branches sets the field's enabled and editable state and the browse
        // button for its case; if the stored location matches none of them, no button is selected
        // and the field keeps its initial state.
        if ("saveStartupLocation".equals(settings.getLoadSaveLocation())) {
        	locationRB1.setSelected(true);
        	locationTextField.setEnabled(false);
        	locationTextField.setEditable(false);
        	saveBrowseButton.setEnabled(false);
        	locationTextField.setText("");
        }
        locationRB1.addActionListener(this);
        panel.add(locationRB1, cc.xy(3, 1));
        
        JRadioButton locationRB2 = new JRadioButton();
        locationRB2.setText(RESOURCES.getString("Save.lastLocation"));
        locationRB2.setActionCommand("saveLastLocation");
        if ("saveLastLocation".equals(settings.getLoadSaveLocation())) {
            locationRB2.setSelected(true);        
            locationTextField.setEnabled(false);
            locationTextField.setEditable(false);
            locationTextField.setText("");
            saveBrowseButton.setEnabled(false);
        }
        locationRB2.addActionListener(this);
        panel.add(locationRB2, cc.xy(3, 3));
        
        JRadioButton locationRB3 = new JRadioButton();
        locationRB3.setText(RESOURCES.getString("Save.customDir"));
        locationRB3.setActionCommand("saveCustomLocation");
        // Only the custom choice shows an editable path, filled from the stored working directory
        // when there is one.
        if ("saveCustomLocation".equals(settings.getLoadSaveLocation())) {
            locationRB3.setSelected(true);        
            locationTextField.setEnabled(true);
            locationTextField.setEditable(true);
            saveBrowseButton.setEnabled(true);
            if (settings.getLoadWorkingDir() != null)          	
            	locationTextField.setText(settings.getLoadWorkingDir().getAbsolutePath());
            else
            	locationTextField.setText("");
        }
        locationRB3.addActionListener(this);
        panel.add(locationRB3, cc.xy(3, 5));
        
        // Buttons are added in display order; restore defaults relies on this order when it picks
        // the second element.
        locationRBGroup = new ButtonGroup();
        locationRBGroup.add(locationRB1);
        locationRBGroup.add(locationRB2);
        locationRBGroup.add(locationRB3);
        
        JComponent saveControlLabel = compFactory.createTitle(RESOURCES.getString("Save.saveSettingsIntoMRV"));
        panel.add(saveControlLabel, cc.xy(1, 9));
        
        boolean isChecked = settings.getSaveGUIPropertiesInMRV();
        // Unlike most controls, a click on this box is applied to the panel at once by
        // actionPerformed, before OK or Cancel.
        saveLoadGUISettings_CB = new JCheckBox(RESOURCES.getString("Save.saveLoadGUISettings_CB"), isChecked);
        saveLoadGUISettings_CB.setEnabled(true);
        saveLoadGUISettings_CB.setActionCommand("saveLoadGUISettings");
        saveLoadGUISettings_CB.addActionListener(this);
        panel.add(saveLoadGUISettings_CB, cc.xy(3, 9));  
        
        // This box and the zoom-to-scaffold box below also write to UserSettings at click time
        // through actionPerformed.
        isChecked = settings.getSaveLoadZoomFactorToMRV();
        saveLoadZoomFactor_CB = new JCheckBox(RESOURCES.getString("Save.saveLoadZoomFactor_CB"), isChecked);
        saveLoadZoomFactor_CB.setEnabled(true);
        panel.add(saveLoadZoomFactor_CB, cc.xy(3, 11));  
        saveLoadZoomFactor_CB.setActionCommand("saveLoadZoomFactor");
        saveLoadZoomFactor_CB.addActionListener(this);        
        
        isChecked = settings.isZoomToScaffoldOnLoad();
        loadZoomToScaffold_CB = new JCheckBox(RESOURCES.getString("Save.loadZoomToScaffold_CB"), isChecked);
        loadZoomToScaffold_CB.setEnabled(true);
        panel.add(loadZoomToScaffold_CB, cc.xy(3, 13));  
        loadZoomToScaffold_CB.setActionCommand("loadZoomToScaffold");
        loadZoomToScaffold_CB.addActionListener(this);
        
        JLabel recentEntriesLabel = compFactory.createTitle(RESOURCES.getString("Save.recentEntries_Label"));
        panel.add(recentEntriesLabel, cc.xy(1, 15));
        
        recentFileEntriesSpinner = new JSpinner();

        // The list size is kept separately for viewer and sketcher, chosen by panel type;
        // SpinnerNumberModel throws if the stored size lies outside 1 to 50.
        if (molPanel instanceof ViewPanel)
            recentFileEntriesSpinner.setModel(new SpinnerNumberModel(settings.getViewRecentFileListSize(), 1, 50, 1));    
        else
        	recentFileEntriesSpinner.setModel(new SpinnerNumberModel(settings.getSketchRecentFileListSize(), 1, 50, 1));
        panel.add(recentFileEntriesSpinner, cc.xy(5, 15));
        
        JLabel imageImportServiceURLLabel = compFactory.createTitle(RESOURCES.getString("Save.imageImportServiceURL"));
        panel.add(imageImportServiceURLLabel, cc.xy(1, 17));
        
        imageImportServiceURLTextField = new JTextField();
        if (settings.getImageImportServiceURL() != null && !settings.getImageImportServiceURL().isEmpty()) 
        	imageImportServiceURLTextField.setText(settings.getImageImportServiceURL());
        else
        	imageImportServiceURLTextField.setText("http://");
        panel.add(imageImportServiceURLTextField, cc.xy(3, 17));
        
        JLabel nameIOServiceURLLabel = compFactory.createTitle(RESOURCES.getString("Save.nameIOServiceURL"));
        panel.add(nameIOServiceURLLabel, cc.xy(1, 19));
        
        nameIOServiceURLTextField = new JTextField();
        if (settings.getNameIOServiceURL() != null && !settings.getNameIOServiceURL().isEmpty()) 
        	nameIOServiceURLTextField.setText(settings.getNameIOServiceURL());
        else
        	nameIOServiceURLTextField.setText("http://");
        panel.add(nameIOServiceURLTextField, cc.xy(3, 19));
        
        return panel;
    }

    // Bonds tab
    private JPanel createBondsPanel() {
        // Two side-by-side sub-panels: the left holds down-wedge and terminal bond deletion
        // choices, the right holds any-bond and coordinate bond choices.
        JPanel panel = new JPanel();
        panel.setName("bonds");
        panel.setBorder(Borders.TABBED_DIALOG);

    	JPanel panel1 = new JPanel();
    	panel1.setLayout(new FormLayout(
                                "default, default, default, default, fill:default:grow",
                                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu,"+
                            	"pref, 3dlu, pref, 3dlu, pref"));
        
    	JPanel panel2 = new JPanel();
    	panel2.setLayout(new FormLayout(
                        "default, default, default, default, fill:default:grow",
                        "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref,"+
                        " 3dlu, pref, 3dlu, pref, 3dlu, pref"));
    	
    	// Each sub-panel gets its own CellConstraints, since the helper methods place components
    	// by row numbers within their own panel.
    	CellConstraints cc0 = new CellConstraints();
    	CellConstraints cc1 = new CellConstraints();
    	// Down-wedge fills rows 1 to 7 of panel1 and the deletion style rows 11 to 17; any-bond
    	// fills rows 1 to 11 of panel2 and the coordinate styles rows 13 to 21.
    	addBondsDownWedgeComponents(panel1, cc0);
    	addBondsAnyBondComponents(panel2, cc1);
    	
    	addBondDeletionStylePanel(panel1, cc0);
    	
    	addBondsCoordinateStyleComponents(panel2, cc1);
    	
    	// add panel1 and panel2 to the panel
    	panel.setLayout(new FormLayout("fill:pref, 20dlu, pref", 
                "top:default:grow") );
    	// The outer layout puts the two sub-panels in columns 1 and 3 with a 20dlu gap, aligned to
    	// the top.
    	CellConstraints cc = new CellConstraints();
    	panel.add(panel1, cc.xy(1, 1));
    	panel.add(panel2, cc.xy(3, 1));
        return panel;
    }
    
    /**
     * Shows the terminal bond deletion choice as a description and two exclusive radio buttons in
     * rows 11 to 17 of the left panel.
     */
    private void addBondDeletionStylePanel(JPanel panel, CellConstraints cc) {
        JComponent title = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("bondDeletionStyleTitle"));
        panel.add(title, cc.xy(1, 11));

        String dsc =  RESOURCES.getString("bondDeletionStyleDesc");
        JTextArea textArea = new JTextArea(dsc);
        textArea.setEditable(false);
        textArea.setFont(new Font("Tahoma", Font.PLAIN,9));
        textArea.setForeground(UIManager.getColor("TitledBorder.titleColor"));
        textArea.setBackground(UIManager.getColor("Panel.background"));
        panel.add(textArea, cc.xy(1, 13));

    	// The button whose value matches the stored style is preselected through the constructor
    	// flag; any other value leaves both clear, and showDialog then stores "withoutAtom".
    	String s = molPanel.getUserSettings().getTerminalBondDeletionStyle();
        this.withAtomTerminalBondDeletionStyleRB = new JRadioButton(RESOURCES.getString("withAtomTerminalBondDeletionStyle"), 
        		s.equals("withAtom"));
        panel.add(withAtomTerminalBondDeletionStyleRB, cc.xy(1, 15));
        
        this.withoutAtomTerminalBondDeletionStyleRB = new JRadioButton(RESOURCES.getString("withoutAtomTerminalBondDeletionStyle"), 
        		s.equals("withoutAtom") );
        panel.add(withoutAtomTerminalBondDeletionStyleRB, cc.xy(1, 17));

        ButtonGroup group = new ButtonGroup();
        group.add(withAtomTerminalBondDeletionStyleRB);
        group.add(withoutAtomTerminalBondDeletionStyleRB);
    }

    /**
     * Shows the down-wedge convention as a description and two exclusive radio buttons in rows 1
     * to 7.
     */
    private void addBondsDownWedgeComponents(JPanel panel, CellConstraints cc) {
        UserSettings settings = molPanel.getUserSettings();
        JComponent title = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("downWedgeTitle"));
        panel.add(title, cc.xy(1 ,1));

        String dsc =  RESOURCES.getString("downWedgeDesc");
        JTextArea textArea = new JTextArea(dsc);
        textArea.setEditable(false);
        textArea.setFont(new Font("Tahoma", Font.PLAIN,9));
        textArea.setForeground(UIManager.getColor("TitledBorder.titleColor"));
        textArea.setBackground(UIManager.getColor("Panel.background"));
        panel.add(textArea, cc.xy(1, 3));

        // "mdl" or "daylight" preselects the matching button; when neither is selected at apply
        // time showDialog stores "daylight".
        String s = settings.getDownWedge();
        this.bondsDownWedgeMDLRB = new JRadioButton(RESOURCES.getString("downWedgeMDL"), s.equals("mdl"));
        panel.add(bondsDownWedgeMDLRB, cc.xy(1, 5));
        
        this.bondsDownWedgeDaylightRB = new JRadioButton(RESOURCES.getString("downWedgeDaylight"), s.equals("daylight"));
        panel.add(bondsDownWedgeDaylightRB, cc.xy(1, 7));

        ButtonGroup group = new ButtonGroup();
        group.add(bondsDownWedgeMDLRB);
        group.add(bondsDownWedgeDaylightRB);
    }

    /**
     * Builds two columns of any-bond choices, sketcher in column 1 and viewer in column 3, one
     * button per AnyBondStyle value.
     */
    private JPanel addBondsAnyBondComponents(JPanel panel, CellConstraints cc) {
        UserSettings settings = molPanel.getUserSettings();
//        first line
        JComponent title1 = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("anyBondTitle"));
        panel.add(title1, cc.xywh(1, 1, 3,1));

        String dsc =  RESOURCES.getString("anyBondDesc");
        JTextArea textArea = new JTextArea(dsc);
        textArea.setEditable(false);
        textArea.setFont(new Font("Tahoma", Font.PLAIN,9));
        textArea.setForeground(UIManager.getColor("TitledBorder.titleColor"));
        textArea.setBackground(UIManager.getColor("Panel.background"));
        panel.add(textArea, cc.xywh(1, 3, 5,1));

//      in sketcher
        JComponent title2 = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("InSketcher"));      
        panel.add(title2, cc.xy(1, 5));
        
        // Sized by the AnyBondStyle value count; labels below holds three entries, so the loops
        // rely on that count not exceeding three.
        this.bondsSketchAnyBondRB = new JRadioButton[AnyBondStyle.getValueCount()];
            String sketchAnyBond = settings.getSketchAnyBond();
            
            ButtonGroup group1 = new ButtonGroup();
            // Label i belongs to flag i, so this list must follow the flag order of AnyBondStyle.
            String[] labels = { RESOURCES.getString("anyBondAuto"),
                                RESOURCES.getString("anyBondDashed"),
                                RESOURCES.getString("anyBondSolid")};
            int i = 0;
            while (i < AnyBondStyle.getValueCount()) {
                bondsSketchAnyBondRB[i] = new JRadioButton(labels[i], 
                        sketchAnyBond.equals(AnyBondStyle.getFromFlag(i).toString()));                
                group1.add(bondsSketchAnyBondRB[i]);
                // Rows step by two to leave the 3dlu gaps: flags 0, 1 and 2 go to rows 7, 9 and
                // 11.
                panel.add(bondsSketchAnyBondRB[i], cc.xy(1, 7+2*i));
                i++;
            }
            
//          in viewer
        JComponent title3 = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("InViewer"));
        panel.add(title3, cc.xy(3, 5));
        
            // The viewer column uses its own group and the same labels, so sketcher and viewer
            // selections stay independent.
            String viewAnyBond = settings.getViewAnyBond();            
            this.bondsViewAnyBondRB = new JRadioButton[AnyBondStyle.getValueCount()];
            ButtonGroup group2 = new ButtonGroup();
            
            i=0;
            while (i < AnyBondStyle.getValueCount()) {
                bondsViewAnyBondRB[i] = new JRadioButton(labels[i], 
                        viewAnyBond.equals(AnyBondStyle.getFromFlag(i).toString()));                
                group2.add(bondsViewAnyBondRB[i]);
                panel.add(bondsViewAnyBondRB[i], cc.xy(3, 7+2*i));
                i++;
            }
        return panel;
    }

    /**
     * Builds the coordinate bond choices below the any-bond block: single-bond style in column 1,
     * multicenter style in column 3, both on rows 19 and 21.
     */
    private void addBondsCoordinateStyleComponents(JPanel panel, CellConstraints cc) {
    	UserSettings settings = molPanel.getUserSettings();
    	JComponent title1 = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("coordinateBondStyleTitle"));
    	panel.add(title1, cc.xywh(1, 13, 3,1));
    	
    	String dsc =  RESOURCES.getString("coordinateBondStyleDesc");
    	JTextArea textArea = new JTextArea(dsc);
    	textArea.setEditable(false);
    	textArea.setFont(new Font("Tahoma", Font.PLAIN,9));
    	textArea.setForeground(UIManager.getColor("TitledBorder.titleColor"));
    	textArea.setBackground(UIManager.getColor("Panel.background"));
    	panel.add(textArea, cc.xywh(1, 15, 5,1));
    	
//    	label
    	JComponent title2 = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("coordinateBondSingleTitle"));
    	panel.add(title2, cc.xy(1, 17));
    	
    	// "arrow" or "solid" preselects the matching button; at apply time anything but Solid is
    	// stored as "arrow".
    	String s = settings.getCoordinateBondStyle();
    	this.bondsCoordArrowRB = new JRadioButton(RESOURCES.getString("coordinateBondStyleArrow"), s.equals("arrow"));
    	panel.add(bondsCoordArrowRB, cc.xy(1, 19));
    	this.bondsCoordSolidRB = new JRadioButton(RESOURCES.getString("coordinateBondStyleSolid"), s.equals("solid"));
    	panel.add(bondsCoordSolidRB, cc.xy(1, 21));   	
    	ButtonGroup group0 = new ButtonGroup();
        group0.add(bondsCoordArrowRB);
        group0.add(bondsCoordSolidRB);
    	
//      label	
    	JComponent title3 = DefaultComponentFactory.getInstance().createTitle(RESOURCES.getString("coordinateBondMulticenterTitle"));    	
    	panel.add(title3, cc.xy(3, 17));
    	
    	// Here "hashed" or "solid" preselects; at apply time anything but Solid is stored as
    	// "hashed".
    	s = settings.getCoordinateBondStyleAtMulticenter();
    	this.bondsCoordMulticentHashedRB = new JRadioButton(RESOURCES.getString("coordinateBondStyleHashed"),
    			s.equals("hashed"));             
        panel.add(bondsCoordMulticentHashedRB, cc.xy(3, 19));
        this.bondsCoordMulticentSolidRB = new JRadioButton(RESOURCES.getString("coordinateBondStyleSolid"),
        		s.equals("solid"));             
        panel.add(bondsCoordMulticentSolidRB, cc.xy(3, 21));
    	
        ButtonGroup group1 = new ButtonGroup();
        group1.add(bondsCoordMulticentHashedRB);
        group1.add(bondsCoordMulticentSolidRB);
    }
    
    // Structure tab
    private JPanel createStructurePanel() {
        // Builds the Structure tab: sketcher check boxes in rows 1 to 5, the viewer check box in
        // row 7, then the carbon and ligand-order groups.
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        CellConstraints cc = new CellConstraints();

        JPanel panel = new JPanel();
        panel.setName("structure");
        panel.setBorder(Borders.TABBED_DIALOG);
        // Ten content rows with 3dlu gaps; the helper methods called at the end fill rows 9 to 19.
        panel.setLayout(
                new FormLayout(
                        "fill:default, default, fill:default:grow",
                        "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, default")
                );

        UserSettings settings = molPanel.getUserSettings();
        JLabel sketchTitle = compFactory.createTitle(RESOURCES.getString("MarvinSketch"));
        panel.add(sketchTitle, cc.xy(1, 1));
        sketchValenceErrCB = new JCheckBox(RESOURCES.getString("ValenceErrors"), settings.isValenceErrorVisible());
        panel.add(sketchValenceErrCB, cc.xy(3, 1));

        lonePairAutoCalcCB = new JCheckBox(RESOURCES.getString("LonePairsAutoCalc"), settings.isLonePairAutoCalc());
        panel.add(lonePairAutoCalcCB, cc.xy(3, 3));

        
        validateSgroupsAtCreationCB = new JCheckBox(RESOURCES.getString("validateSgroupsAtCreation"), settings.isvalidateSgroupsAtCreation());
        panel.add(validateSgroupsAtCreationCB, cc.xy(3, 5));
        
        JLabel viewTitle = compFactory.createTitle(RESOURCES.getString("MarvinView"));
        panel.add(viewTitle, cc.xy(1, 7));
        viewValenceErrCB = new JCheckBox(RESOURCES.getString("ValenceErrorsView"), settings.isValenceErrorVisibleInView());
        panel.add(viewValenceErrCB, cc.xy(3, 7));

        // Both helpers place their groups on fixed rows of this same panel, so their row numbers
        // must match the row spec above.
        addCarbonLabelSettings(panel, cc);
        addLigandOrderLabelSettings(panel, cc);
        return panel;
    }

    /**
     * Events whose source is an Action come from the four dialog actions and carry the ids given
     * to createAction; events from check boxes, radio buttons and the browse button take the else
     * branch.
     */
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source instanceof Action) {
            String cmd = ev.getActionCommand();

            // If focusLost has flagged a bad value, this OK press keeps the dialog open; the flag
            // is cleared either way, so the next OK press closes it and sets canceled to false.
            if (cmd.equals("ok")) {
                if (!badvalue) {
                    dialog.setVisible(false);
                    canceled = false;
                }
                badvalue = false;
            } else if (cmd.equals("cancel")) {
                // Cancel only hides the dialog; canceled stays true, so showDialog applies
                // nothing.
                dialog.setVisible(false);
            } else if (cmd.equals("restoreDefaults")) {
                // The selected tab's component name decides which controls are reset; a missing
                // tab or one with no name gives "", which matches nothing, so service and addon
                // tabs are left alone.
                Component tab = tabbedPane.getSelectedComponent();
                String s = tab != null ? tab.getName() : "";
                if(s == null) s = "";
                // Resets the Bonds tab to the mdl down wedge, flag 0 for both any-bond columns,
                // terminal deletion with atom, and arrow and hashed coordinate styles.
                if (s.equals("bonds")) {
                    bondsDownWedgeMDLRB.setSelected(true);
                    bondsDownWedgeDaylightRB.setSelected(false);
                    bondsSketchAnyBondRB[0].setSelected(true);
                    bondsViewAnyBondRB[0].setSelected(true);
                    withAtomTerminalBondDeletionStyleRB.setSelected(true);
                    withoutAtomTerminalBondDeletionStyleRB.setSelected(false);
                    bondsCoordMulticentHashedRB.setSelected(true);
                    bondsCoordMulticentSolidRB.setSelected(false);
                    bondsCoordArrowRB.setSelected(true);
                    bondsCoordSolidRB.setSelected(false);
                } else if (s.equals("display")) {
                    // Stick width and radius go back to 0.1 and 0.5, updating both the stored
                    // doubles and their text fields, since showDialog reads the doubles.
                    threedimStickwVal = 0.1;
                    threedimStickwTF.setText(String.valueOf(threedimStickwVal));

                    threedimRadiusVal = 0.5;
                    threedimRadiusTF.setText(String.valueOf(threedimRadiusVal));

                    sketchBondDraggedAlongCB.setSelected(Boolean.parseBoolean(molPanel.getUserSettings().getDefaultProperty("bondDraggedAlong")));
                    lonePairsAsLineCB.setSelected(Boolean.parseBoolean(molPanel.getUserSettings().getDefaultProperty("lonePairsAsLine")));
                    chargeWithCircleCB.setSelected(Boolean.parseBoolean(molPanel.getUserSettings().getDefaultProperty("chargeWithCircle")));
                    // The fog default is parsed from a UserSettings default property, so that
                    // property must hold an integer.
                    fogSlider.setValue(Integer.parseInt(molPanel.getUserSettings().getDefaultProperty("fogFactor")));
                } else if (s.equals("save")) {
                	// The recent-file count goes to 15 and both URL fields to empty; an empty URL
                	// field is stored as an empty string when applied.
                	recentFileEntriesSpinner.setValue(15);
                	imageImportServiceURLTextField.setText("");
                	nameIOServiceURLTextField.setText("");
                    // The group enumerates buttons in the order they were added, so skipping one
                    // and selecting the next picks the last-location choice.
                    Enumeration<AbstractButton> locbuttons = locationRBGroup.getElements();
                    locbuttons.nextElement();
                    locbuttons.nextElement().setSelected(true);
                    saveLoadGUISettings_CB.setSelected(Boolean.parseBoolean(molPanel.getUserSettings().getDefaultProperty("saveGUIProperties")));
                    saveLoadZoomFactor_CB.setSelected(Boolean.parseBoolean(molPanel.getUserSettings().getDefaultProperty("saveLoadZoomFactorToMRV")));
                    loadZoomToScaffold_CB.setSelected(Boolean.parseBoolean(molPanel.getUserSettings().getDefaultProperty("zoomToScaffoldOnLoad")));
                } else if (s.equals("structure")) {
                    // Structure defaults mix the class constants with UserSettings default
                    // properties; carbon and ligand-order defaults are read under view or sketch
                    // keys depending on the panel type.
                    sketchValenceErrCB.setSelected(DEFAULT_SKETCH_VALENCEERR);
                    viewValenceErrCB.setSelected(DEFAULT_VIEW_VALENCEERR);
                    validateSgroupsAtCreationCB.setSelected(DEFAULT_VALIDATE_SGROUPS_ON_CREATION);
                    lonePairAutoCalcCB.setSelected(Boolean.parseBoolean(molPanel.getUserSettings().getDefaultProperty("lonePairsAutoCalc")));

                    String cv;
                    if (molPanel instanceof ViewPanel) {
                        cv = molPanel.getUserSettings().getDefaultProperty("viewCarbonVisibility");
                    } else {
                        cv = molPanel.getUserSettings().getDefaultProperty("sketchCarbonVisibility");
                    }
                    // Same mapping as when the tab was built: "on", "off", or anything else for
                    // the third choice.
                    if (cv.equals("on")) {
                        carbonAlwaysRB.setSelected(true);
                    } else if (cv.equals("off")) {
                        carbonNeverRB.setSelected(true);
                    } else {
                        carbonVisibleRB.setSelected(true);
                    }

                    String lo;
                    if (molPanel instanceof ViewPanel) {
                        lo = molPanel.getUserSettings().getDefaultProperty("viewLigandOrderVisibility");
                    } else {
                        lo = molPanel.getUserSettings().getDefaultProperty("sketchLigandOrderVisibility");
                    }
                    // Unlike the preselection at build time, any value other than "on" or "off"
                    // here selects the with-definition choice.
                    if (lo.equals("on")) {
                        ligandOrderAlwaysRB.setSelected(true);
                    } else if (lo.equals("off")) {
                        ligandOrderNeverRB.setSelected(true);
                    } else {
                        ligandOrderWithDefinitionRB.setSelected(true);
                    }
                }
            }
        } else {
            String cmd = ev.getActionCommand();
            // These commands are the action commands set on each control when the tabs were built.
            if (cmd.equals("sketchBondDraggedAlong")) {
                setSketchBondDraggedAlong(((JCheckBox) source).isSelected());
            } else if (cmd.equals("saveLoadGUISettings")) {
            	// Applied to the panel immediately, so a later Cancel does not undo it.
            	molPanel.setSaveGlobalGUIProperties(((JCheckBox)source).isSelected());
            } else if (cmd.equals("saveLoadZoomFactor")) {
            	// The two zoom options write into UserSettings at click time, skipping the write
            	// when the panel has no settings.
            	UserSettings settings = molPanel.getUserSettings();
            	if (settings != null)
            		settings.setSaveLoadZoomFactorToMRV(((JCheckBox)source).isSelected());
            } else if (cmd.equals("loadZoomToScaffold")) {
            	UserSettings settings = molPanel.getUserSettings();
            	if (settings != null)
            		settings.setZoomToScaffoldOnLoad(((JCheckBox)source).isSelected());
            } else if (cmd.equals("copyHelp")) {
                // The copyHelp command opens the data-transfer help page through the panel.
                molPanel.showPage("help/datatransfer.html");
            } else if (cmd.equals("saveStartupLocation") || cmd.equals("saveLastLocation")) {
            	locationTextField.setEditable(false);
                locationTextField.setEnabled(false);
                locationTextField.setText("");
                saveBrowseButton.setEnabled(false);
            } else if (cmd.equals("saveCustomLocation")) { 
             	UserSettings settings = molPanel.getUserSettings();
             	locationTextField.setEditable(true);
                locationTextField.setEnabled(true);
                if (settings != null && settings.getLoadWorkingDir() != null)
                	locationTextField.setText(settings.getLoadWorkingDir().getAbsolutePath());
                else
                	locationTextField.setText("");
                saveBrowseButton.setEnabled(true);
            } else if (cmd.equals("saveBrowseButton")) {
            	UserSettings settings = molPanel.getUserSettings();
            	if (settings != null) {
            		// Chooses directories only; JFileChooser treats a null current directory as
            		// the user's default directory.
            		JFileChooser fc = new JFileChooser();
            		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            		fc.setCurrentDirectory(settings.getLoadWorkingDir());
            		int fcRetVal = fc.showDialog(dialog,
            					 RESOURCES.getString("Save.fileChooserOkButtonText"));
            		if (fcRetVal == JFileChooser.APPROVE_OPTION) {
            			locationTextField.setText(fc.getSelectedFile().getAbsolutePath());
            			// On approval the path is shown and also written into UserSettings at
            			// once, before OK or Cancel.
            			settings.setLoadWorkingDir(fc.getSelectedFile().getAbsolutePath());
            		}
            	}
            }
            // Any control event clears the bad-value flag, so after another control is used the
            // next OK press closes the dialog.
            badvalue = false;
        }
    }

    /**
     * Runs the modal dialog and, after it is hidden by OK, pushes every tab's controls into the
     * panel and its UserSettings.
     */
    private void showDialog() {
        // Preset to true so that any way of hiding the dialog other than OK counts as cancelled.
        canceled = true;
        // setVisible on a modal dialog blocks here until the dialog is hidden by OK, Cancel or
        // Escape.
        dialog.setVisible(true);

        if( ! canceled){
            // Bonds tab
            molPanel.setDownWedge(bondsDownWedgeMDLRB.isSelected() ? "mdl" : "daylight");

            // The first selected button's index is turned back into its AnyBondStyle value; if
            // none is selected the setter is not called and the old value stays.
            for (int i = 0; i < bondsSketchAnyBondRB.length; i++) {
                if (bondsSketchAnyBondRB[i].isSelected()) {
                    molPanel.setSketchAnyBond(AnyBondStyle.getFromFlag(i).toString());
                    break;
                }
            }
            for (int i = 0; i < bondsViewAnyBondRB.length; i++) {
                if (bondsViewAnyBondRB[i].isSelected()) {
                    molPanel.setViewAnyBond(AnyBondStyle.getFromFlag(i).toString());
                    break;
                }
            }
            // After both any-bond styles are stored, the panel's current any-bond style is reset
            // to its default.
            molPanel.setAnyBond(molPanel.getDefaultAnyBond());
            if (withAtomTerminalBondDeletionStyleRB.isSelected()) {
            	molPanel.getUserSettings().setTerminalBondDeletionStyle("withAtom");
            } else {
            	molPanel.getUserSettings().setTerminalBondDeletionStyle("withoutAtom");
            }
            // Each coordinate choice is a two-way test on the Solid button, so an unselected pair
            // falls back to "arrow" or "hashed".
            molPanel.setCoordinateBondStyle(bondsCoordSolidRB.isSelected() ? "solid" : "arrow");
            molPanel.setCoordinateBondStyleAtMulticenter(
            		bondsCoordMulticentSolidRB.isSelected() ? "solid" : "hashed");

            // Structure tab
            String cv = carbonAlwaysRB.isSelected() ? "on"
                    : carbonNeverRB.isSelected() ? "off" : "inChain";

            // Carbon visibility becomes "on", "off" or "inChain" in that order of checks; the
            // ligand setting starts as "off" and stays so if no button is selected.
            String ligandSettings = "off";
            if (ligandOrderAlwaysRB.isSelected())
                ligandSettings = "on";
            else if (ligandOrderNeverRB.isSelected())
                ligandSettings = "off";
            else if (ligandOrderWithDefinitionRB.isSelected())
                ligandSettings = "showOnlyWithDefinition";

            final UserSettings us = molPanel.getUserSettings();
            
            molPanel.setLigandOrderVisibility(ligandSettings);
            molPanel.setCarbonVisibility(cv);

            // DISPLAY tab
            molPanel.setStickThickness(threedimStickwVal);
            // These are the last accepted positive values tracked by focusLost or restore
            // defaults, not the raw field text.
            molPanel.setBallRadius(threedimRadiusVal);
            
            // Sgroup validation is written to UserSettings directly, while the other structure
            // options go through panel setters.
            molPanel.setValenceErrorVisible(sketchValenceErrCB.isSelected());
            us.setvalidateSgroupsAtCreation(validateSgroupsAtCreationCB.isSelected());
            
            molPanel.setValenceErrorVisibleInView(viewValenceErrCB.isSelected());

            molPanel.setLonePairsAutoCalc(lonePairAutoCalcCB.isSelected());
            molPanel.setBondDraggedAlong(sketchBondDraggedAlongCB.isSelected());
            molPanel.setDisplayLonePairsAsLine(lonePairsAsLineCB.isSelected());
            molPanel.setDisplayChargeWithCircle(chargeWithCircleCB.isSelected());
            molPanel.setFogFactor(fogSlider.getValue());
            
            // save tab
            us.setLoadSaveLocation(locationRBGroup.getSelection().getActionCommand());
            // The working directory is saved only for the custom choice and is cleared to empty
            // for the other two.
            if ("saveCustomLocation".equals(locationRBGroup.getSelection().getActionCommand())) {
            	us.setLoadWorkingDir(locationTextField.getText());
            } else {
            	us.setLoadWorkingDir("");
            }
            // A viewer stores the viewer list size, refreshes its recent-file menu and queues a
            // table update; a sketcher only stores the sketcher list size.
            if (molPanel instanceof ViewPanel) {
            	us.setViewRecentFileListSize(Integer.parseInt(recentFileEntriesSpinner.getValue().toString()));
            	((ViewPanel)molPanel).updateRecentFileListMenu();
            	// invokeLater runs the table update on the event dispatch thread after the current
            	// event has finished.
            	SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						((ViewPanel)molPanel).getTableSupport().enqueueUpdate();
					}
            		
            	});
            	
            } else
            	us.setSketchRecentFileListSize(Integer.parseInt(recentFileEntriesSpinner.getValue().toString()));
            
            if (!imageImportServiceURLTextField.getText().trim().equals("http://")) {
            	us.setImageImportServiceURL(imageImportServiceURLTextField.getText().trim());
            }
            else {
            	us.setImageImportServiceURL("");
            }
            
            if (!nameIOServiceURLTextField.getText().trim().equals("http://")) {
            	us.setNameIOServiceURL(nameIOServiceURLTextField.getText().trim());
            }
            else {
            	us.setNameIOServiceURL("");
            }
                
        }
    }

    /**
     * Used both when the Display tab is built and when the box's own action fires.
     */
    private void setSketchBondDraggedAlong(boolean v) {
        sketchBondDraggedAlongCB.setSelected(v);
    }

    private void setLonePairsAsLine(boolean displayLonePairsAsLine) {
        lonePairsAsLineCB.setSelected(displayLonePairsAsLine);
    }

    private void setChargeWithCircle(boolean displayChargeWithCircle) {
        chargeWithCircleCB.setSelected(displayChargeWithCircle);
    }


    //
    // ******* FocusListener methods *******
    //

    public void focusGained(FocusEvent ev) {
    }

    /**
     * Checks the stick and radius fields when focus leaves them: a positive number is accepted and
     * stored, anything else restores the last accepted value, sets badvalue and shows an error.
     */
    public void focusLost(FocusEvent ev) {
        Object src = ev.getSource();
        
        // Each focus change starts with a clear flag, so only the most recent check decides what
        // the next OK press does.
        badvalue = false;
        if (src instanceof JTextField) {
            JTextField t = (JTextField) src;
            // -1 stands for no parsed number; being not positive, it makes unparsable text take
            // the rejection path.
            double x = -1.0;
            
            try
            {
                // Double.valueOf ignores surrounding spaces and accepts forms such as "1e-1";
                // "NaN" parses but fails the positive test below.
                x = Double.valueOf(t.getText());
            }
            catch (NumberFormatException e)
            {
                // unparsable input keeps -1 and is rejected below
            }
            
            // Other text fields in the dialog also reach this method's type check, but only these
            // two are validated.
            if (t == threedimStickwTF || t == threedimRadiusTF){
                if (x > 0.0) {
                    if (t == threedimStickwTF)
                    {
                        threedimStickwVal = x;
                        // Rewriting the field shows the canonical form, so "1e-1" becomes "0.1"
                        // and ".5" becomes "0.5".
                        threedimStickwTF.setText(String.valueOf(x));
                    }
                    else if (t == threedimRadiusTF)
                    {
                        threedimRadiusVal = x;
                        threedimRadiusTF.setText(String.valueOf(x));                        
                    }
                } else {
                    // Zero, negatives and unparsable text all come here; for example "abc" or "-2"
                    // puts the last accepted value back in the field.
                    if (t == threedimStickwTF)
                    {
                        x = threedimStickwVal;
                        threedimStickwTF.setText(String.valueOf(x));
                    }
                    else if (t == threedimRadiusTF)
                    {
                        x = threedimRadiusVal;
                        threedimRadiusTF.setText(String.valueOf(x));
                    }
                    // Setting the flag before the message is shown means an OK press that follows
                    // this focus change keeps the dialog open.
                    badvalue = true;
                    JOptionPane.showMessageDialog(dialog, "Positive number expected.", "Invalid value", JOptionPane.ERROR_MESSAGE);

                }
            }
        }
    }
}
