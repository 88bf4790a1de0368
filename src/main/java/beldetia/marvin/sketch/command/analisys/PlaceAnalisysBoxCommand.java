/*
 * Place variant of the base command: it reuses the document's first MAnalisysBox, or creates one
 * for the primary molecule and adds it to the document when none exists. Repeated runs therefore
 * keep working on a single box.
 */
package beldetia.marvin.sketch.command.analisys;

import beldetia.struc.MDocument;
import beldetia.struc.graphics.MAnalisysBox;
import beldetia.struc.graphics.analisys.MAnalisysBoxTerm;

import java.util.List;

public class PlaceAnalisysBoxCommand extends AbstractAnalisysBoxCommand {
    

    public PlaceAnalisysBoxCommand(List<MAnalisysBoxTerm> terms) {
        super(terms);
    }

    @Override
    MAnalisysBox getAnalisysBox(MDocument doc) {
        
        
        MAnalisysBox box = getAnalisysBoxFrom(doc);
        if (box == null) {
            box = new MAnalisysBox(doc.getPrimaryMolecule());
            doc.addObject(box);
        }
        return box;
    }

}
