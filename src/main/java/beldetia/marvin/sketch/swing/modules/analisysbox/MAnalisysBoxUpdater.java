/*
 * Fills an MAnalisysBox with evaluated Chemical Terms results and places it under its molecule.
 * updateContents evaluates each term on the box's molecule with the first ChemicalTermsEvaluator
 * found by the service loader. updatePosition anchors the box below the molecule, and both methods
 * then turn on auto-size. The evaluator is looked up once, when the class loads, and is shared by
 * all instances.
 */
package beldetia.marvin.sketch.swing.modules.analisysbox;

import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.spi.jep.ChemicalTermsEvaluator;
import beldetia.spi.MarvinServiceLoader;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MAnalisysBox;
import beldetia.struc.graphics.analisys.MAnalisysBoxTerm;

import java.util.ArrayList;
import java.util.List;

public class MAnalisysBoxUpdater {

    MAnalisysBox box;
    
    /**
     * Collects every MAnalisysBox in the document, in the order the document returns its objects.
     */
    public static List<MAnalisysBox> getAllFromDocument(MDocument doc) {
        List<MAnalisysBox> boxes = new ArrayList<MAnalisysBox>();
        for (MObject o : doc.getAllObjects()) {
            if (o instanceof MAnalisysBox) {
                boxes.add((MAnalisysBox) o);
            }
        }
        return boxes;
    }
    
    private final static ChemicalTermsEvaluator cte = getChemicalTermsService();
    
    
    public MAnalisysBoxUpdater(MAnalisysBox box) {
        this.box = box;
    }

    public void updateContents() {
        // Without an evaluator, the box shows a fixed message instead of any term values.
        if (cte == null) {
            box.setText("Chemical Terms service can't be loaded.");
        } else {
            StringBuilder sb = new StringBuilder();
            // Writes one line per term: the title if shown, then the formatted value, with no
            // separator between them. If evaluation or formatting throws, a fixed message is
            // written instead, so one failing term does not stop the others.
            for (MAnalisysBoxTerm term : box.getTerms()) {
                if (term.isNameShown()) {
                    sb.append(term.getTitle());
                }
                try {
                    sb.append(term.getFormatter().format(
                            cte.evaluate(term.getTerm(), box.getMolecule())));
                } catch (Exception e) {
                    sb.append("Not available for this molecule.");
                }
                sb.append("\n");
            }
            box.setAttribute("text", sb.toString());
        }
        box.setAutoSize(true);
    }

    public void updatePosition() {
        // The anchor is half the molecule height plus one bond length below its center. For
        // example, center y 0 and height 4 give y -3.54.
        DPoint3 point = box.getMolecule().calcCenter();
        point.y -= (box.getMolecule().calcHeight()/2+MolEditor.BOND_LENGTH);
        // Both corners start at the same anchor point, leaving the real size to auto-size.
        MPoint topLeft = new MPoint(point);
        MPoint bottomRight = new MPoint(point.x, point.y);
        box.setCorners(topLeft, bottomRight);
        box.setAutoSize(true);
    }

    /**
     * Takes the first evaluator that was loaded, or returns null when none is registered;
     * updateContents checks for that null.
     */
    private static ChemicalTermsEvaluator getChemicalTermsService() {
        List<ChemicalTermsEvaluator> services = MarvinServiceLoader.loadService(ChemicalTermsEvaluator.class);
        if (services.size() > 0) {
            return services.get(0);
        }
        return null;
    }

}
