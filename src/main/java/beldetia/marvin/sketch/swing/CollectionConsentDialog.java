/*
 * Asks the user to consent to anonymous usage data collection, in one of two modes fixed at
 * construction. buildContentPanel stacks explanatory text panes and a consent checkbox.
 * buildButtonBar adds Agree and Decline & Exit buttons bound to the base dialog's OK and cancel
 * actions. When collection is mandatory, extra paragraphs are shown and Agree is enabled only
 * while the checkbox is ticked; when it is optional, Agree is always available. Callers read the
 * choice through isConsent.
 */
package beldetia.marvin.sketch.swing;

import beldetia.marvin.uif.util.swing.AbstractDialog;
import beldetia.util.NetUtil;

import com.jgoodies.forms.builder.ButtonBarBuilder;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class CollectionConsentDialog extends AbstractDialog {

    private static final String EULA_URL = "https://docs.vendor.example/display/docs/end-user-license-agreement.md";
    private static final String PRIVACY_POLICY_URL = "https://docs.vendor.example/display/docs/privacy-policy.md";
    private static final String SALES_EMAIL = "sales@vendor.example";
    private static final String EULA_LINK = "<a href='" + EULA_URL + "'>End User License Agreement (EULA)</a>";
    private static final String PRIVACY_POLICY_LINK = "<a href='" + PRIVACY_POLICY_URL + "'>Privacy Policy</a>";
    private static final String SALES_EMAIL_LINK = "<a href='mailto:" + SALES_EMAIL + "'>" + SALES_EMAIL + "</a>";
    /**
     * buildContentPanel stacks these texts in order. TEXT2_FREE, TEXT5 and TEXT6_FREE appear only
     * when collection is mandatory, and TEXT6_COMMERCIAL only when it is optional.
     */
    private static final String TEXT1 = "At Example Corp, we constantly work on improving "
            + "our products and user experience. To do so, we use different input sources. One of these input sources are usage patters.";
    private static final String TEXT2_FREE = "Since you are an academic or "
            + "non-commercial user, in order to use MarvinSketch, please give your consent to sending anonymous usage data.";
    private static final String TEXT3 = "<br><b>What do we collect?</b><br>As stated in our " + PRIVACY_POLICY_LINK
            + ", the collected usage data includes computer, device, and usage information, such as operating system and platform, "
            + "time zone, product version, session duration data, and mode of tool usage.";
    private static final String TEXT4 = "<br><b>Is my personal data collected?</b><br>No personal data or "
            + "any confidential information, such as the content of the canvas, is collected.";
    private static final String TEXT5 = "<br><b>I don't want my usage patterns to be collected.</b><br>If you do not wish your usage data to be collected, consider buying a commercial license by contacting the Example Corp Sales Team at "
            + SALES_EMAIL_LINK + ".";
    private static final String TEXT6_FREE = "<br><b>To continue, please agree to anonymous usage data collection.</b>";
    private static final String TEXT6_COMMERCIAL = "<br><b>Help us improve MarvinSketch by allowing us to collect anonymous usage data.</b>";
    private static final String SEND_DATA = "I consent to sending anonymous usage data.";
    /**
     * Shared by all instances; it reacts only to clicks (ACTIVATED), so hovering over a link opens
     * nothing.
     */
    private static final HyperlinkListener LINK_OPENER = ev -> {
        if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            NetUtil.openURL(ev.getURL().toString());
        }
    };

    private final boolean isCollectionOptional;
    /**
     * Fixed width passed to every createTextPane call.
     */
    private final int width = 400;
    private final JCheckBox sendData;
    private final JButton okButton;
    private final JButton exitButton;

    /**
     * Consent dialog for collecting data.
     * @param isCollectionOptional whether the data collection is optional, true for commercial users, false for non-commercial ones
     */
    public CollectionConsentDialog(boolean isCollectionOptional) {
        super(new JFrame(), "Usage Data Collection", true);
        this.isCollectionOptional = isCollectionOptional;
        sendData = new JCheckBox(SEND_DATA);
        // The buttons take their behaviour from the base dialog's OK and cancel actions; only
        // their labels are replaced.
        okButton = new JButton(getOKAction());
        okButton.setText("Agree");
        exitButton = new JButton(getCancelAction());
        exitButton.setText("Decline & Exit");
    }

    @Override
    protected JComponent buildButtonBar() {
        // Making Agree the default button lets Enter trigger it, but while it is disabled in
        // mandatory mode Enter does nothing.
        getRootPane().setDefaultButton(okButton);
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        builder.addButton(okButton);
        builder.addRelatedGap();
        builder.addButton(exitButton);
        return builder.getPanel();
    }

    @Override
    protected JComponent buildContentPanel() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

        contentPanel.add(createTextPane(TEXT1, width));
        if (!isCollectionOptional) {
            contentPanel.add(createTextPane(TEXT2_FREE, width));
        }
        // Only panes holding links get LINK_OPENER: TEXT3 with the privacy policy link, and TEXT5
        // with the mail link.
        JEditorPane pane3 = createTextPane(TEXT3, width);
        pane3.addHyperlinkListener(LINK_OPENER);
        contentPanel.add(pane3);
        contentPanel.add(createTextPane(TEXT4, width));
        if (!isCollectionOptional) {
            JEditorPane pane5 = createTextPane(TEXT5, width);
            pane5.addHyperlinkListener(LINK_OPENER);
            contentPanel.add(pane5);
        }
        contentPanel.add(isCollectionOptional ? createTextPane(TEXT6_COMMERCIAL, width) : createTextPane(TEXT6_FREE, width));

        contentPanel.add(sendData);

        // In mandatory mode Agree starts disabled and follows the checkbox: checking enables it
        // and unchecking disables it again, so the dialog can only be agreed with consent given.
        // In optional mode Agree stays enabled whatever the checkbox says.
        if (!isCollectionOptional) {
            okButton.setEnabled(false);
            sendData.setSelected(false);
            sendData.addActionListener(e -> okButton.setEnabled(sendData.isSelected()));
        }
        return contentPanel;
    }

    /**
     * @return whether the send data checkbox is selected
     */
    public boolean isConsent() {
        // Reads only the checkbox, not which button closed the dialog; in optional mode, pressing
        // Agree with the box unchecked gives false.
        return sendData.isSelected();
    }
}
