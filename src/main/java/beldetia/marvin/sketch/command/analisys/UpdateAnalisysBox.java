/*
 * Update variant of the base command: it targets the document's first existing MAnalisysBox and
 * never creates one, so a box must already be present before execute runs.
 */
package beldetia.marvin.sketch.command.analisys;

import beldetia.struc.MDocument;
import beldetia.struc.graphics.MAnalisysBox;
import beldetia.struc.graphics.analisys.MAnalisysBoxTerm;

import java.util.List;

public class UpdateAnalisysBox extends AbstractAnalisysBoxCommand {
    
    public UpdateAnalisysBox(List<MAnalisysBoxTerm> terms) {
        super(terms);
    }

    @Override
    MAnalisysBox getAnalisysBox(MDocument doc) {
        return getAnalisysBoxFrom(doc);
    }

}
