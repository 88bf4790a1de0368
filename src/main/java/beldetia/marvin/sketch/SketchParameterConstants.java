package beldetia.marvin.sketch;

import beldetia.marvin.common.ParameterConstants;

import com.beldetia.common.annotations.PublicAPI;

/**
 * Constants for all the parameter names of Sketch.
 */
@PublicAPI
public class SketchParameterConstants extends ParameterConstants {
	// startup sequence
	/**
	 * Parameter name for startup shown.
	 */
	public static final String SKETCH_STARTUP_SHOWN = "sketchStartupShown";

	/**
	 * Parameter name for zooming to the scaffold on load.
	 */
	public static final String ZOOM_TO_SCAFFOLD_ON_LOAD = "zoomToScaffoldOnLoad";

	/**
	 * Parameter name for the last width of the sketch panel.
	 */
	public static final String SKETCHPANEL_LAST_WIDTH = "sketchLastWidth";
	/**
	 * Parameter name for the last height of the sketch panel.
	 */
	public static final String SKETCHPANEL_LAST_HEIGHT = "sketchLastHeight";

	// Polymer components
	/**
	 * Parameter name for a type of components, that can describe unordered mixtures.
	 */
    public static final String GROUPTYPE_UNORDERED_MIXTURE_GROUP =
			"unorderedMixtureGroup";
	/**
	 * Parameter name for a type of components, that can describe superatoms.
	 */
    public static final String GROUPTYPE_SUPERATOM_GROUP =
			"superatomGroup";
	/**
	 * Parameter name for a type of components, that can describe SRUs.
	 */
    public static final String GROUPTYPE_SRU_GROUP =
			"sruGroup";
	/**
	 * Parameter name for a type of components, that can describe range groups.
	 */
	public static final String GROUPTYPE_RANGE_GROUP =
			"rangeGroup";
	/**
	 * Parameter name for a type of components, that can describe ordered mixtures.
	 */
    public static final String GROUPTYPE_ORDERED_MIXTURE_GROUP =
			"orderedMixtureGroup";
	/**
	 * Parameter name for a type of components, that can describe multiples.
	 */
	public static final String GROUPTYPE_MULTIPLE_GROUP =
			"multipleGroup";
	/**
	 * Parameter name for a type of components, that can describe monomers.
	 */
    public static final String GROUPTYPE_MONOMER_GROUP =
			"monomerGroup";
	/**
	 * Parameter name for a type of components, that can describe modifications.
	 */
    public static final String GROUPTYPE_MODIFICATION_GROUP =
			"modificationGroup";
	/**
	 * Parameter name for a type of components, that can describe MERs.
	 */
    public static final String GROUPTYPE_MER_GROUP =
			"merGroup";
	/**
	 * Parameter name for a type of components, that can describe grafts.
	 */
    public static final String GROUPTYPE_GRAFT_GROUP =
			"graftGroup";
	/**
	 * Parameter name for a type of components, that can describe generics.
	 */
    public static final String GROUPTYPE_GENERIC_GROUP =
			"genericGroup";
	/**
	 * Parameter name for a type of components, that can describe crosslinks.
	 */
    public static final String GROUPTYPE_CROSSLINK_GROUP =
			"crosslinkGroup";
	/**
	 * Parameter name for a type of components, that can describe random copolymers
	 */
    public static final String GROUPTYPE_RANDOM_COPOLYMER_GROUP =
			"randomCopolymerGroup";
	/**
	 * Parameter name for a type of components, that can describe block copolymers
	 */
    public static final String GROUPTYPE_BLOCK_COPOLYMER_GROUP =
			"blockCopolymerGroup";
	/**
	 * Parameter name for a type of components, that can describe alternating copolymers
	 */
    public static final String GROUPTYPE_ALTERNATING_COPOLYMER_GROUP =
			"alternatingCopolymerGroup";
	/**
	 * Parameter name for a type of components, that can describe copolymers
	 */
    public static final String GROUPTYPE_COPOLYMER_GROUP =
			"copolymerGroup";
	/**
	 * Parameter name for a type of components, that can describe components.
	 */
    public static final String GROUPTYPE_COMPONENT_GROUP =
			"componentGroup";
	/**
	 * Parameter name for a type of components, that can describe any kind of polymer.
	 */
    public static final String GROUPTYPE_ANYPOLYMER_GROUP =
			"anypolymerGroup";

	/**
	 * Parameter name for a whitespace separated list of polymer components, that should be disabled in the UI.
	 */
	public static final String UI_DISABLED_GROUP_TYPES =
			"disabledGroupTypesOnUI";

	/**
	 * Parameter to set if the structure should be checked in Sketch during editing or not.
	 */
	public static final String AUTO_CHECK_STRUCTURE =
			"autoCheckStructure";

	/**
	 * Parameter to set whether the applet can invoke a 2D molecule viewer.
	 */
	public static final String ENABLED_2D_VIEWER =
			"2dviewerEnabled";

	/**
	 * Parameter to set whether the applet can invoke a 3D molecule viewer.
	 */
	public static final String ENABLED_3D_VIEWER =
			"3dviewerEnabled";

	/**
	 * Applet param name represents list of atoms introduced in menu.
	 */
	public static final String ATOM_STRINGS =
			"atomStrings";

	/**
	 * Parameter name for automatic scaling.
	 */
	public static final String AUTO_SCALE =
			"autoscale";

	/**
	 * The user feedback shown during dragging of a bond.
	 */
    public static final String BOND_DRAGGED_ALONG =
			"bondDraggedAlong";

    /**
     * Settings if dialog for editing toolbar is enabled or disabled.
     */
	public static final String CUSTOMIZATION_ENABLED = "customizationEnabled";

	/**
	 * Disable the "drawing" of non-periodic-table elements.
	 */
	public static final String DISABLE_SPECIAL_NODES =
			"disableSpecialNodes";

	/**
	 * Applet param name represents list of allowed chemical elements.
	 */
	public static final String ELEMENTS =
			"elements";

    /**
     * Settings if dialog for adding extra bond is enabled or disabled.
     */
	public static final String EXTRA_BONDS = "extraBonds";

	/**
	 * Parameter name for the extra templates.
	 */
	public static final String EXTRA_TEMPLATES =
			"xtmpls";

	/**
	 * Parameter name for enabling the "more" option.
	 */
	public static final String MORE_ENABLED =
			"moreEnabled";

	/**
	 * A whitespace separated list of elements that you want to appear in the query center for quick selection.
	 */
	public static final String QUERY_ATOMS =
			"queryAtoms";

	/**
	 * Applet param name represents toggle button reactions support.
	 */
	public static final String REACTION_SUPPORT =
			"reactionSupport";

	/**
	 * Settings if applet has simple layout.
	 */
	public static final String SIMPLE_VIEW = "simpView";

	/**
	 * Arrow head length.
	 */
	public static final String SKETCH_ARROW_HEAD_LENGTH = "sketchArrowHeadLength";

	/**
	 * Arrow head width.
	 */
	public static final String SKETCH_ARROW_HEAD_WIDTH = "sketchArrowHeadWidth";

	/**
	 * Arrow tail length.
	 */
	public static final String SKETCH_ARROW_TAIL_LENGTH = "sketchArrowTailLength";

	/**
	 * Arrow tail width.
	 */
	public static final String SKETCH_ARROW_TAIL_WIDTH = "sketchArrowTailWidth";

	/**
	 * Displays the status bar.
	 */
	public static final String STATUS_BAR =
			"statusBar";

	// start: template toolbar section
	/**
	 * Parameter name for the templates.
	 */
	public static final String TEMPLATES =
			"tmpls";

	/**
	 * Toolbar is floatable.
	 */
	public static final String TOOLBAR_FLOATABLE = "toolbarFloatable";

	/**
	 * Applet param enable template toolbar. True means available.
	 */
	public static final String TOOLBAR_TEMPLATES =
			"ttmpls";

	/**
	 * Allows the interactive customisation of the template toolbar.
	 */
	public static final String TEMPLATE_TOOLBAR_CUSTOMIZABLE =
			"templateToolbarCustomizable";
	// end: template toolbar section

	/**
	 * The setting for enabling or disabling the 'Transformations' menu.
	 */
	public static final String TRANSFORMATION_ENABLED =
			"transformationEnabled";

	/**
	 * Parameter name for the view only mode.
	 */
	public static final String VIEW_ONLY =
			"viewonly";

	/**
	 * Parameter name for the visibility of the absolute label.
	 */
	public static final String ABSOLUTE_LABEL_VISIBLE =
			"absLabelVisible";

	/**
	 * Parameter name for the visibility of R-logic.
	 */
	public static final String RLOGIC_VISIBLE =
			"rLogicVisible";

	/**
	 * Parameter name for the visibility of graph invariants.
	 */
	public static final String GRAPH_INVARIANTS_VISIBLE =
			"grinvVisible";

	/**
	 * Applet param name represents lone pairs auto calculation mode.
	 */
	public static final String LONE_PAIRS_AUTO_CALCULATION =
			"lonePairsAutoCalc";

	/**
	 * Maximum scale of the molecule.
	 */
	public static final String MAX_SCALE =
			"maxscale";

	/**
	 * Parameter name for the visibility of reaction errors.
	 *
	 * @deprecated
	 */
	@Deprecated
	public static final String REACTION_ERROR_VISIBLE =
			"reactionErrorVisible";

	/**
	 * Nominal scale of the molecule.
	 */
	public static final String SCALE =
			"scale";

	/**
	 * Parameter name for the visibility of carbon atoms in Sketch.
	 */
	public static final String SKETCH_CARBON_VISIBILITY =
			"sketchCarbonVisibility";

	/**
	 * Parameter name for the visibility of the ligand order in Sketch.
	 */
	public static final String SKETCH_LIGAND_ORDER_VISIBILITY =
			"sketchLigandOrderVisibility";

	/**
	 * Parameter name for the stick distance.
	 */
	public static final String STICK_DISTANCE =
			"stickdst";

	/**
	 * Parameter name for the visibility of valence errors.
	 */
	public static final String VALENCE_ERROR_VISIBLE =
			"valenceErrorVisible";

	/**
	 * Parameter name for abbreviated groups.
	 */
	public static final String ABBREVIATED_GROUPS =
			"abbrevgroups";

	/**
	 * Parameter name for whether abbreviated groups are allowed.
	 */
	public static final String ABBREVIATED_GROUPS_ALLOWED =
			"abbrevgroupsAllowed";

	/**
	 * Parameter name for the menu customization file.
	 */
	public static final String MENU_CUSTOMIZATION_FILE =
			"menuconfig";

	/**
	 * Atoms closer than this value will be merged by pressing the "check structure" button.
	 */
	public static final String MERGE_DISTANCE =
			"mergedst";

	/**
	 * Enable/disable undo operation.
	 */
	public static final String UNDO =
			"undo";

	/**
	 * Enables keyboard shortcuts.
	 */
	public static final String SHORTCUTS =
            "shortcuts";

	/**
	 * Switches menubar on or off.
	 */
	public static final String MENUBAR =
			"menubar";

	/**
	 * Parameter name for the button menubar.
	 */
	public static final String BUTTON_MENUBAR =
			"buttonmenubar";

	/**
	 * Parameter name for detaching.
	 */
	public static final String DETACH =
			"detach";

	/**
	 * Parameter to hide detach bar when detached window
	 * is closed by X button.
	 */
	public static final String UNDETACH_BY_X =
			"undetachByX";

	/**
	 * Parameter name for the image save URL.
	 */
	public static final String IMAGE_SAVE_URL = "imageSaveURL";

	/**
	 * Image format for saving.
	 */
	public static final String IMAGE_SAVE_FORMAT =
			"imageSaveFormat";

	/**
	 * Parameter name for the image show URL.
	 */
	public static final String IMAGE_SHOW_URL =
			"imageShowURL";

	/**
	 * Parameter containing the list of used jar files.
	 */
	public static final String USED_JARS = "usedJars";

	/**
	 * JavaScript method to call to get notified when the structure
	 * is loaded into Sketch.
	 */
	public static final String MOL_LOADER_FINISHED_EVENT = "molLoaderFinishedEvent";

	/**
	 * Parameter name for preloading.
	 */
	public static final String PRELOAD =
			"preload";

	/**
	 * Parameter name for the background loading priority.
	 */
	public static final String BACKGROUNDLOAD_PRIORITY =
			"bgloadPriority";

	/**
	 * Setting if Sketch uses background loading or not.
	 */
	public static final String BACKGROUNDLOAD_ENABLED = "bgloadEnabled";

	/**
	 * Parameter to enable or disable the valence checking of the structure.
	 */
	public static final String VALENCE_CHECK_ENABLED =
	        "valenceCheckEnabled";

	/**
	 * Parameter that configures the initially active tool type.
	 */
	public static final String DEFAULT_TOOL =
			"defaultTool";

	/**
	 * Parameter name for the MP visibility.
	 */
	public static final String MP_VISIBLE = "mpVisible";

    /**
	 * The property defines whether grid should be
	 * visible to the user
     */
    public static final String GRID_VISIBLE = "sketchGridVisible";

    /**
     * Parameter name for the usage data collection consent.
     */
    public static final String DATA_COLLECTION_CONSENT = "dataCollectionConsent";

    /**
     * Parameter name for the usage data collection server.
     */
    public static final String DATA_COLLECTION_SERVER = "dataCollectionServer";

    /**
     * Parameter name for the last license.
     */
    public static final String LAST_LICENSE = "lastLicense";

    /**
     * Holds parameter-name constants only and is never instantiated. The inherited constants from
     * ParameterConstants can also be reached through this class name. Being private, the
     * constructor also keeps other classes from subclassing this one.
     */
    private SketchParameterConstants() {
        // Throwing here means even a reflective call cannot produce an instance.
        throw new AssertionError("Do not instantiate utility class.");
    }
}
