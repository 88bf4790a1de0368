/*
 * Base command that rewrites one MAnalisysBox in the document with a fixed list of terms. A
 * subclass picks the box through getAnalisysBox. execute then replaces the box's terms, centers
 * its text, recomputes text and position through MAnalisysBoxUpdater, and finally calls
 * doHistorize.
 */
package beldetia.marvin.sketch.command.analisys;

import beldetia.marvin.sketch.EditorContext;
import beldetia.marvin.sketch.command.DefaultRunnableSketchCommand;
import beldetia.marvin.sketch.swing.modules.analisysbox.MAnalisysBoxUpdater;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.graphics.MAnalisysBox;
import beldetia.struc.graphics.analisys.MAnalisysBoxTerm;

import java.util.List;

import javax.swing.SwingConstants;

public abstract class AbstractAnalisysBoxCommand extends DefaultRunnableSketchCommand {
    private List<MAnalisysBoxTerm> terms;
    
    
    /**
     * Returns the first MAnalisysBox in document order; the loop condition stops as soon as one is
     * found. Returns null when the document holds none.
     */
    protected MAnalisysBox getAnalisysBoxFrom(MDocument doc) {
        MAnalisysBox textBox = null;
        for (int i = 0; i < doc.getObjectCount() && textBox == null; i++) {
            MObject o = doc.getObject(i);
            if (o instanceof MAnalisysBox) {
                textBox = (MAnalisysBox) o;
            }
        }
        return textBox;
    }

    abstract MAnalisysBox getAnalisysBox(MDocument doc);

    @Override
    public void execute(EditorContext context) {
        // Clears the inherited isChemicalChange flag before the box is edited.
        this.isChemicalChange = false;
        MDocument doc = context.getDocument();
        MAnalisysBox textBox = getAnalisysBox(doc);
        
        // Clearing first means the box ends up with exactly this command's terms, in list order.
        // getAnalisysBox must not return null, because the box is dereferenced right here.
        textBox.getTerms().clear();
        for (MAnalisysBoxTerm t : terms) {
            textBox.addTerm(t);
        }
        
        textBox.setHorizontalAlignment(SwingConstants.CENTER);
            
        // Contents are evaluated before the position is set, and history is recorded only after
        // both.
        MAnalisysBoxUpdater updater = new MAnalisysBoxUpdater(textBox);
        updater.updateContents();
        updater.updatePosition();
        
        doHistorize(context);
        
    }

    /**
     * The list is kept by reference and read again on every execute.
     */
    public AbstractAnalisysBoxCommand(List<MAnalisysBoxTerm> terms) {
        this.terms = terms;
    }
    

}
