/*
 * Lays out the term table of the edit form with JGoodies Forms. The constructor writes a header
 * row from bundle labels. addRows appends, for each term, a row of reorder arrows, two check boxes
 * and an optional precision field. addButtonBar places the action buttons across the full width,
 * and build returns the panel. Calls must come in that order, because the underlying
 * DefaultFormBuilder fills cells in sequence from a moving cursor.
 */
package beldetia.marvin.sketch.swing.modules.analisysbox;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.LayoutMap;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicArrowButton;

public class EditAnalisysBoxFormBuilder {
    /**
     * Resource keys for the four column headers. ResourceBundle.getString throws
     * MissingResourceException if the bundle lacks any of them.
     */
    private static final String PRECISION_LABEL = "PrecisionLabel";
    private static final String SHOW_NAME_LABEL = "ShowNameLabel";
    private static final String CALCULATE_LABEL = "CalculateLabel";
    private static final String ORDER_LABEL = "OrderLabel";
    private DefaultFormBuilder builder;
    private final ResourceBundle RESOURCES;

    /**
     * Each arrow button stores the row index it was built for, and the listener reads that index
     * to decide which rows to swap. The indices are fixed when the form is built, so the form is
     * rebuilt after every move.
     */
    public class UpButton extends BasicArrowButton {
        private final int index;

        public UpButton(int index) {
            super (BasicArrowButton.NORTH);
            this.index = index;
        }
        
        public int getIndex() {
            return index;
        }
    }
    public class DownButton extends BasicArrowButton {
        private final int index;

        public DownButton(int index) {
            super (BasicArrowButton.SOUTH);
            this.index = index;
        }
        
        public int getIndex() {
            return index;
        }
    }
    

    public EditAnalisysBoxFormBuilder(ResourceBundle bundle) {
        RESOURCES = bundle;
        builder = new DefaultFormBuilder(createLayout(), bundle);
        builder.border(Borders.DIALOG);
        // The header labels are appended in the same left-to-right order as the content columns of
        // each term row.
        builder.appendRow(new RowSpec(Sizes.DEFAULT));
        builder.append(bundle.getString(ORDER_LABEL));
        builder.append(bundle.getString(CALCULATE_LABEL));
        builder.append(bundle.getString(SHOW_NAME_LABEL));
        builder.append(bundle.getString(PRECISION_LABEL));
    }
    
    /**
     * Seven columns: four content columns in dialog units (40 centered for the arrows, 120
     * left-aligned for the calculate box, 50 centered each for show-name and precision), separated
     * by three $rgap related-gap columns.
     */
    private FormLayout createLayout()
    {
        LayoutMap map = new LayoutMap();
        map.columnPut("button", "c:40dlu");
        map.columnPut("showCheck", "l:120dlu");
        map.columnPut("showNameCheck", "c:50dlu");
        map.columnPut("precision", "c:50dlu");
        return new FormLayout("$button, $rgap, $showCheck, $rgap, $showNameCheck, $rgap, $precision", map);
    }

    /**
     * Every arrow button shares the single listener l, which tells the buttons apart by their
     * class and stored index.
     */
    public void addRows(List<TermRow> rows, ActionListener l) {
        for (int i = 0; i < rows.size(); i++) {
            TermRow row = rows.get(i);
            JPanel buttonPanel = new JPanel(new FlowLayout());
            BasicArrowButton up = new UpButton(i);
            BasicArrowButton down = new DownButton(i);
            buttonPanel.add(up);
            buttonPanel.add(down);
            // Up is disabled on the first row and down on the last, so no swap can reach outside
            // the list. With a single row, both arrows are disabled.
            if (i == 0) {
                up.setEnabled(false);
            }
            if (i == rows.size()-1) {
                down.setEnabled(false);
            }
            up.addActionListener(l);
            down.addActionListener(l);
            builder.append(buttonPanel);
            builder.append(row.getCalculateCheckBox());
            builder.append(row.getShowNameCheckBox());
            // Terms without precision have no field, so that cell is skipped and left empty before
            // nextLine starts the next row.
            if (row.getPrecisionField() == null) {
                builder.nextColumn();
            } else {
                builder.append(row.getPrecisionField());
            }
            builder.nextLine();
        }
    }

    public void addButtonBar(Action... actions) {
        ButtonBarBuilder buttonBarBuilder = new ButtonBarBuilder();
        buttonBarBuilder.border(Borders.DIALOG);
        buttonBarBuilder.addButton(actions);
        // The button bar gets its own row below the term rows, centered and spanning every column
        // (getColumnCount is 7 for this layout).
        builder.appendRow(new RowSpec(Sizes.DEFAULT));
        builder.setAlignment(CellConstraints.CENTER, CellConstraints.CENTER);
        builder.setColumnSpan(builder.getColumnCount());
        builder.add(buttonBarBuilder.build());
    }

    public JComponent build() {
        return builder.build();
    }

}
