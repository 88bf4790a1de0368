package beldetia.marvin.paint.internal.components.labeleditor;

import beldetia.marvin.paint.internal.MolPainterTransformations;
import beldetia.marvin.sketch.modules.labeleditor.LabelEditorToolBar;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.struc.MolAtom;

/**
 * What a label editor widget needs: the atom it edits, the panel it sits on, the tool bar that
 * types into it, and the mapping of molecule coordinates to the canvas' pixels.
 */
public class LabelEditorContext {

    private final MolAtom atom;
    private final SketchPanel panel;
    private final LabelEditorToolBar toolbar;
    private final MolPainterTransformations graphicalPointCalculator;

    public LabelEditorContext(MolAtom atom, SketchPanel panel, LabelEditorToolBar toolbar,
            MolPainterTransformations graphicalPointCalculator) {
        this.atom = atom;
        this.panel = panel;
        this.toolbar = toolbar;
        this.graphicalPointCalculator = graphicalPointCalculator;
    }

    public MolAtom getAtom() {
        return atom;
    }

    public SketchPanel getPanel() {
        return panel;
    }

    public LabelEditorToolBar getToolbar() {
        return toolbar;
    }

    public MolPainterTransformations getGraphicalPointCalculator() {
        return graphicalPointCalculator;
    }
}
