package beldetia.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens web addresses in the system browser.
 */
public final class NetUtil {

    private static final Logger LOG = LoggerFactory.getLogger(NetUtil.class);

    private static Consumer<String> opener = NetUtil::browse;

    private NetUtil() {
    }

    /**
     * Opens the URL with the opener (the system browser unless replaced).
     */
    public static void openURL(String url) {
        opener.accept(url);
    }

    /**
     * Replaces what opens URLs; gives the one it replaces.
     */
    public static Consumer<String> setOpener(Consumer<String> newOpener) {
        Consumer<String> old = opener;
        opener = newOpener;
        return old;
    }

    /**
     * Shows the URL in the system browser; where the desktop cannot browse, logs it.
     */
    private static void browse(String url) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
                return;
            } catch (IOException | URISyntaxException e) {
                LOG.warn("Cannot open {} in the browser: {}", url, e.toString());
            }
        }
        LOG.info("Open in a browser: {}", url);
    }
}
