package beldetia.marvin.sketch.swing;

import beldetia.marvin.collecting.UsageDataManager;
import beldetia.marvin.collecting.User;
import beldetia.marvin.common.UserSettings;
import beldetia.marvin.sketch.SketchParameterConstants;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start of the sketcher: a window with the sketcher panel and its menus.
 */
public class SketchFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final SketchPanel panel = new SketchPanel();

    public SketchFrame() {
        super("Sketch");
        setJMenuBar(panel.createMenuBar());
        setContentPane(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Off the event thread; the JVM waits for this thread, so the session is sent
                // or kept on disk before it ends.
                new Thread(() -> UsageDataManager.closeAndSendIn(panel.getEditor()), "usage data send-in").start();
            }
        });
        pack();
        setLocationRelativeTo(null);
    }

    public SketchPanel getPanel() {
        return panel;
    }

    /**
     * Asks for consent to usage data collection when no answer is stored (for a free user, for
     * whom the consent is mandatory: unless the stored answer is true), starts the collection and
     * makes the window; null when the user declines and exits.
     */
    public static SketchFrame start() {
        UserSettings settings = new UserSettings();
        String stored = settings.getProperty(SketchParameterConstants.DATA_COLLECTION_CONSENT);
        if (User.INFO.isFreeUser() ? !Boolean.parseBoolean(stored) : stored.isEmpty()) {
            CollectionConsentDialog dialog = new CollectionConsentDialog(!User.INFO.isFreeUser());
            dialog.open();
            dialog.getOwner().dispose();
            if (dialog.isCanceled()) {
                return null;
            }
            settings.setProperty(SketchParameterConstants.DATA_COLLECTION_CONSENT, Boolean.toString(dialog.isConsent()));
        }
        UsageDataManager.init(() -> Boolean.parseBoolean(settings.getProperty(SketchParameterConstants.DATA_COLLECTION_CONSENT)),
                () -> settings.getProperty(SketchParameterConstants.DATA_COLLECTION_SERVER));
        return new SketchFrame();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            SketchFrame frame = start();
            if (frame == null) {
                System.exit(0);
            }
            frame.setVisible(true);
        });
    }
}
