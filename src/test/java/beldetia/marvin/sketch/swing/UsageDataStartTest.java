/*
 * Tests the consent question at start-up and the sending of session data when the window closes.
 * Before each test there is a new home directory and a local collection server that stores what it
 * receives in files under that directory, and the settings point the application at it.
 * SketchFrame.start runs later on the event thread, because it blocks on a modal consent dialog;
 * the test finds that dialog and clicks its controls. After each test every window is disposed and
 * the send-in threads are joined before the server stops.
 */
package beldetia.marvin.sketch.swing;

import static beldetia.marvin.sketch.DialogDriver.click;
import static beldetia.marvin.sketch.DialogDriver.find;
import static beldetia.marvin.sketch.DialogDriver.later;
import static beldetia.marvin.sketch.DialogDriver.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.collecting.UsageDataManager;
import beldetia.marvin.common.UserSettings;
import beldetia.marvin.sketch.SketchParameterConstants;
import beldetia.usageserver.UsageDataServer;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start asks for consent to usage data collection, and closing the window sends the session
 * to the collection server (the stand-in on loopback).
 */
class UsageDataStartTest {

    /**
     * Collection server for one test; it writes each session it receives as a file in received.
     */
    private UsageDataServer server;
    private File received;

    @BeforeEach
    void freshHomeAndServer() throws Exception {
        // A new home per test, so stored consent and the server setting never carry over from
        // another test.
        Path home = Files.createTempDirectory("sketch-home");
        System.setProperty("user.home", home.toString());
        received = home.resolve("received").toFile();
        server = new UsageDataServer(0, received);
        server.start();
        // The URL uses the port the server reports, so the application sends to this test's
        // server.
        new UserSettings().setProperty(SketchParameterConstants.DATA_COLLECTION_SERVER, "http://127.0.0.1:" + server.getPort() + "/usage-data");
    }

    @AfterEach
    void stop() throws Exception {
        // The windows' send-ins finish here, so that none reaches the next test's server.
        SwingUtilities.invokeAndWait(() -> {
            // Disposing every window is what starts the session send-ins.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // An empty task waits for events queued by the disposals to finish.
        SwingUtilities.invokeAndWait(() -> { });
        // Joins each thread named "usage data send-in" for at most 10 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("usage data send-in".equals(t.getName())) {
                t.join(10000);
            }
        }
        UsageDataManager.init(() -> false, null);
        server.stop();
    }

    /**
     * Reads the stored consent through a new UserSettings each time.
     */
    private static String consent() {
        return new UserSettings().getProperty(SketchParameterConstants.DATA_COLLECTION_CONSENT);
    }

    @Test
    void firstStartAsksForConsentThenNotAgainUnlessRefusedAndDeclineQuits() throws Exception {
        // The future completes with what start returns: a frame after agreeing, null after
        // declining.
        var started = later(SketchFrame::start);
        CollectionConsentDialog dialog = showing(CollectionConsentDialog.class);
        assertNotNull(find(dialog, JEditorPane.class, p -> p.getText().contains("please give your consent")), "free-user text");
        JButton agree = find(dialog, JButton.class, b -> "Agree".equals(b.getText()));
        // Agree stays disabled until the consent check box is ticked.
        assertFalse(agree.isEnabled());
        click(dialog, "I consent to sending anonymous usage data.");
        assertTrue(agree.isEnabled());
        click(dialog, "Agree");
        assertNotNull(started.get(10, TimeUnit.SECONDS));
        assertEquals("true", consent());

        // With consent stored as "true" no dialog opens; if one did, this get would time out after
        // 10 s.
        assertNotNull(later(SketchFrame::start).get(10, TimeUnit.SECONDS), "no second question");

        // Consent is mandatory for a free user: a stored false asks again.
        new UserSettings().setProperty(SketchParameterConstants.DATA_COLLECTION_CONSENT, "false");
        started = later(SketchFrame::start);
        // Declining makes start return null and leaves the stored "false" unchanged.
        click(showing(CollectionConsentDialog.class), "Decline & Exit");
        assertNull(started.get(10, TimeUnit.SECONDS));
        assertEquals("false", consent());
    }

    @Test
    void closingTheWindowSendsTheSession() throws Exception {
        // Consent stored beforehand, so start opens no dialog.
        new UserSettings().setProperty(SketchParameterConstants.DATA_COLLECTION_CONSENT, "true");
        SketchFrame frame = later(SketchFrame::start).get(10, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        // The closing event goes to the frame on the event thread, as a click on its close button
        // would.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        File[] files = {};
        // Polls for a received file every 100 ms, at most 100 times, so up to about 10 s.
        for (int i = 0; i < 100 && files.length == 0; i++) {
            Thread.sleep(100);
            files = received.listFiles();
        }
        assertEquals(1, files.length);
        String session = Files.readString(files[0].toPath());
        // Each checked entry must end with the line break or tab that follows it in the session
        // text.
        assertTrue(session.contains("licenseTerm=UNKNOWN\n"), session);
        assertTrue(session.contains("action=WINDOW_CLOSED\t"), session);
    }
}
