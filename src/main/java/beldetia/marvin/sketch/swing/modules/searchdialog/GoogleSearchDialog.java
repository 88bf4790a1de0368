/*
 * Collects the settings of a Google Patents search in a dialog built through AbstractDialog. The
 * constructor creates one radio button per SearchOption in a single button group, with FULL
 * preselected. The two build methods lay out the buttons and the patent and non-patent check
 * boxes, above an OK and Cancel bar. Once the dialog closes, the getters read the selected type
 * and the two check boxes.
 */
package beldetia.marvin.sketch.swing.modules.searchdialog;

import beldetia.marvin.uif.util.swing.AbstractDialog;

import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks how to search Google Patents: the search type, and whether to search patents and
 * non-patent literature.
 */
public class GoogleSearchDialog extends AbstractDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The search types: the whole structure, structures that contain it, similar structures.
     */
    public enum SearchOption {
        FULL, SUBSTRUCTURE, SIMILARITY
    }

    /**
     * Indexed by SearchOption ordinal, so its order must follow the enum's.
     */
    private static final String[] OPTION_NAMES = {"Full structure", "Substructure", "Similarity"};

    /**
     * EnumMap iterates in enum order, so the buttons are shown and checked as FULL, SUBSTRUCTURE,
     * SIMILARITY.
     */
    private final Map<SearchOption, JRadioButton> options = new EnumMap<>(SearchOption.class);
    /**
     * Patents starts checked; non-patent literature starts unchecked.
     */
    private final JCheckBox patents = new JCheckBox("Patents", true);
    private final JCheckBox nonPatent = new JCheckBox("Non-patent literature");

    public GoogleSearchDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        // The button group lets at most one search type be selected at a time.
        ButtonGroup group = new ButtonGroup();
        for (SearchOption option : SearchOption.values()) {
            JRadioButton button = new JRadioButton(OPTION_NAMES[option.ordinal()], option == SearchOption.FULL);
            group.add(button);
            options.put(option, button);
        }
    }

    @Override
    protected JComponent buildContentPanel() {
        JPanel types = new JPanel(new GridLayout(0, 1));
        types.setBorder(BorderFactory.createTitledBorder("Search type"));
        options.values().forEach(types::add);
        JPanel sources = new JPanel(new GridLayout(0, 1));
        sources.setBorder(BorderFactory.createTitledBorder("Search in"));
        sources.add(patents);
        sources.add(nonPatent);
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.add(types);
        content.add(sources);
        return content;
    }

    @Override
    protected JComponent buildButtonBar() {
        JButton ok = new JButton(getOKAction());
        // As the default button, OK is pressed by Enter.
        getRootPane().setDefaultButton(ok);
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        builder.addButton(ok);
        builder.addRelatedGap();
        builder.addButton(new JButton(getCancelAction()));
        return builder.getPanel();
    }

    public SearchOption getSearchOption() {
        for (Map.Entry<SearchOption, JRadioButton> e : options.entrySet()) {
            if (e.getValue().isSelected()) {
                return e.getKey();
            }
        }
        // FULL is returned if no button is selected.
        return SearchOption.FULL;
    }

    public boolean isPatentsSearch() {
        return patents.isSelected();
    }

    public boolean isNonPatentSearch() {
        return nonPatent.isSelected();
    }
}
