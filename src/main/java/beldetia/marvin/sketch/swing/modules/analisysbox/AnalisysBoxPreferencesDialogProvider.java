/*
 * Experimental preferences panel, named "Analisys Box" with order 10. It builds the edit form from
 * the TermSource default terms, passing null for all three actions, so no dialog or executor is
 * involved.
 */
package beldetia.marvin.sketch.swing.modules.analisysbox;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.spi.ui.AbstractConfigurationPanel;
import beldetia.marvin.swing.DelegatingAction;

import com.beldetia.common.annotations.Experimental;

import java.util.Map;

import javax.swing.JComponent;

@Experimental
public class AnalisysBoxPreferencesDialogProvider extends AbstractConfigurationPanel{
        
    @Override
    public JComponent createAndInitializeComponent(UserSettings settings, Map<Integer, DelegatingAction> uiActions) {
        EditAnalisysBoxUI ui = new EditAnalisysBoxUI();
        return ui.createLayoutFrom(ui.createTermRowList(TermSource.getDefaults()), null, null, null);
    }
       
    
    
    @Override
    public String getName() {
        return "Analisys Box";
    }
    
    @Override
    public int getOrder() {
        return 10;
    }

}
