/*
 * Sketch action for the graphics menu: each action event runs a PlaceAnalisysBoxCommand through
 * the panel, using the default terms from TermSource. This adds a box when the document has none,
 * or refills the existing one.
 */
package beldetia.marvin.sketch.swing.actions.graphics;

import beldetia.marvin.sketch.command.analisys.PlaceAnalisysBoxCommand;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.sketch.swing.actions.AbstractSketchAction;
import beldetia.marvin.sketch.swing.modules.analisysbox.TermSource;

import java.awt.event.ActionEvent;

public class InsertAnalisysBoxAction extends AbstractSketchAction {

    public InsertAnalisysBoxAction() {
    }

    public InsertAnalisysBoxAction(SketchPanel panel) {
        super(panel);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.getPanel().execute(new PlaceAnalisysBoxCommand(TermSource.getDefaults()));
    }

}
