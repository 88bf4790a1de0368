/*
 * Configuration panel type for MAnalisysBox whose members supply no content. Both static
 * factories, the component factory and the visible name return null, and the order is 0.
 */
package beldetia.marvin.sketch.swing;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.spi.ui.AbstractConfigurationPanel;
import beldetia.marvin.swing.DelegatingAction;
import beldetia.struc.graphics.MAnalisysBox;

import java.util.Map;

import javax.swing.JComponent;

public class EditAnalisysConfigurationPanel extends AbstractConfigurationPanel{
    
    public static JComponent createPanel(MAnalisysBox box) {
        return null;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public String getVisibleName() {
        return null;
    }
    

    @Override
    public JComponent createAndInitializeComponent(UserSettings settings, Map<Integer, DelegatingAction> uiActions) {
        return null;
    }

    public static JComponent create() {
        return null;
    }

}
