/*
 * Tests usage-data collection from start to end. Each test gets a fresh temp home, so session
 * files land under .beldetia-sketch/usage_data there. A UsageDataServer on loopback stores each
 * session it receives as its own file in received. UsageDataManager.init takes a consent check and
 * a URL supplier, and the tests call it again to change either. Teardown calls init with consent
 * off before stopping the server.
 */
package beldetia.marvin.collecting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.collecting.data.ActionHelper;
import beldetia.marvin.collecting.data.Attribute;
import beldetia.marvin.collecting.data.UsageAction;
import beldetia.marvin.collecting.io.UsageFileManager;
import beldetia.marvin.collecting.network.ApacheSender;
import beldetia.marvin.sketch.MolEditor;
import beldetia.usageserver.UsageDataServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Usage data through UsageDataManager and the network-disk strategy, against the stand-in server
 * on loopback.
 */
class UsageDataTest {

    private final MolEditor editor = new MolEditor();
    private UsageDataServer server;
    private File received;
    private File usageData;
    private String url;

    @BeforeEach
    void freshHomeAndServer() throws Exception {
        Path home = Files.createTempDirectory("sketch-home");
        // Pointing user.home at the temp directory sends the dot directory there, so tests never
        // touch the real home.
        System.setProperty("user.home", home.toString());
        usageData = home.resolve(".beldetia-sketch/usage_data").toFile();
        received = home.resolve("received").toFile();
        // Port 0 lets the server pick a free port, which getPort then gives for the URL.
        server = new UsageDataServer(0, received);
        server.start();
        url = "http://127.0.0.1:" + server.getPort() + "/usage-data";
    }

    @AfterEach
    void stop() {
        // Calling init with consent off ends collection so that nothing from this test carries
        // into the next one.
        UsageDataManager.init(() -> false, null);
        server.stop();
    }

    private String receivedOnly() throws Exception {
        // Asserts that exactly one session arrived and returns its text.
        File[] files = received.listFiles();
        assertEquals(1, files.length);
        return Files.readString(files[0].toPath());
    }

    @Test
    void serverDownKeepsTheSessionOnDiskAndTheNextStartSendsIt() throws Exception {
        int downPort;
        // Binding and then closing a socket gives a loopback port that nothing listens on, so the
        // send to it fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            downPort = s.getLocalPort();
        }
        UsageDataManager.init(() -> true, () -> "http://127.0.0.1:" + downPort + "/");
        UsageDataManager.closeAndSendIn(editor);
        // The failed send leaves the closed session on disk as data0.log.
        File kept = new File(usageData, "data0.log");
        String session = Files.readString(kept.toPath());
        assertTrue(session.contains("action=WINDOW_CLOSED\t"), session);

        // Calling init again with a reachable URL sends the kept file at startup and deletes it
        // once the send succeeds.
        UsageDataManager.init(() -> true, () -> url);
        assertFalse(kept.exists());
        assertEquals(session, receivedOnly());
    }

    @Test
    void nothingIsCollectedWithoutConsentAndFinishingAnActionNotInProgressRecordsError() throws Exception {
        UsageDataManager.init(() -> false, () -> url);
        UsageDataManager.closeAndSendIn(editor);
        // Without consent, closing sends nothing, and the usage directory is never even created.
        assertEquals(0, received.listFiles().length);
        assertFalse(usageData.exists());

        UsageDataManager.init(() -> true, () -> url);
        // Finishing an action that was never started records an ERROR entry. The following
        // log-then-finish pair records WINDOW_CLOSED with the finishing attribute x=2, and the
        // regex requires both entries at the end of the session.
        UsageDataManager.finishActionInProgress(UsageAction.WINDOW_CLOSED, editor, new Attribute("x", "1"));
        UsageDataManager.logActionInProgress(editor, ActionHelper.create(UsageAction.WINDOW_CLOSED));
        UsageDataManager.finishActionInProgress(UsageAction.WINDOW_CLOSED, editor, new Attribute("x", "2"));
        UsageDataManager.sendIn(editor);
        String session = receivedOnly();
        assertTrue(session.matches("(?s).*\naction=ERROR\ttimestamp=\\d+\tsource=No such action was started: WINDOW_CLOSED\n"
                + "action=WINDOW_CLOSED\ttimestamp=\\d+\tx=2\n"), session);

        // The three received files come from the sendIn above, this close, and the later sendIn;
        // none may hold x=3, because closing ended the editor's action in progress.
        UsageDataManager.closeAndSendIn(editor);
        UsageDataManager.finishActionInProgress(UsageAction.WINDOW_CLOSED, editor, new Attribute("x", "3"));
        UsageDataManager.sendIn(editor);
        assertEquals(3, received.listFiles().length);
        for (File f : received.listFiles()) {
            assertFalse(Files.readString(f.toPath()).contains("x=3"), "the closed editor's action ended with it");
        }
    }

    @Test
    void aFailedSendKeepsTheFileAndASentFileFreesItsIndex() throws Exception {
        UsageFileManager files = UsageFileManager.create();
        assertTrue(files.writeToFile("a").get());
        assertTrue(files.writeToFile("b").get());
        // A sender whose future completes with false counts as a failed send, so both files stay
        // on disk.
        assertFalse(files.sendInFiles(data -> CompletableFuture.completedFuture(false)).get());
        assertEquals(2, usageData.list().length);

        // After a real send, both files are gone and the next write reuses index 0, so data0.log
        // holds only c.
        assertTrue(files.sendInFiles(new ApacheSender(url)).get());
        assertEquals(0, usageData.list().length);
        assertEquals(2, received.list().length);
        assertTrue(files.writeToFile("c").get());
        assertEquals("c", Files.readString(new File(usageData, "data0.log").toPath()));
    }
}
