/*
 * Holds the sketcher panel an action works on, given at construction or later through setPanel;
 * the field is transient, so after deserialization it is null until set again.
 */
package beldetia.marvin.sketch.swing.actions;

import beldetia.marvin.sketch.swing.SketchPanel;

import javax.swing.AbstractAction;

/**
 * Base of the actions that work on a sketcher panel.
 */
public abstract class AbstractSketchAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private transient SketchPanel panel;

    public AbstractSketchAction() {
    }

    public AbstractSketchAction(SketchPanel panel) {
        this.panel = panel;
    }

    public SketchPanel getPanel() {
        return panel;
    }

    public void setPanel(SketchPanel panel) {
        this.panel = panel;
    }
}
