/*
 * Holds the Swing widgets for one term in the edit form: a calculate check box labelled with the
 * term title, a show-name check box, and a text field only when the precision is non-negative.
 * EditAnalisysBoxUI reads the widgets back and finds each term again by that label.
 */
package beldetia.marvin.sketch.swing.modules.analisysbox;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

class TermRow {
    final JCheckBox calculateBox;
    final JCheckBox showNameBox;
    final JTextField precisionField;

    public TermRow(boolean calculate, String name, boolean showName, int precision){
        calculateBox = new JCheckBox(name);
        calculateBox.setSelected(calculate);
        showNameBox = new JCheckBox();
        showNameBox.setSelected(showName);
        if (precision >= 0) {
            precisionField = new JTextField();
            // The value is padded with four leading spaces, so any reader must trim the text
            // before parsing it.
            precisionField.setText("    "+Integer.toString(precision));
        } else {
            precisionField = null;
        }
    }

    public JCheckBox getCalculateCheckBox() {
        return calculateBox;
    }

    public JCheckBox getShowNameCheckBox() {
        return showNameBox;
    }

    public JTextField getPrecisionField() {
        return precisionField;
    }
}
