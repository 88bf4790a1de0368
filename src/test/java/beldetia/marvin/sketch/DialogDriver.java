package beldetia.marvin.sketch;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives modal dialogs from a test: what opens them runs later on the event thread, and the test
 * finds them among the showing windows.
 */
public final class DialogDriver {

    private DialogDriver() {
    }

    /**
     * Runs the call later on the event thread; the future gives its result.
     */
    public static <T> CompletableFuture<T> later(Supplier<T> call) {
        CompletableFuture<T> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> result.complete(call.get()));
        return result;
    }

    /**
     * The showing window of the type, waited for at most 10 s.
     */
    public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No " + type.getSimpleName() + " showing");
    }

    public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the button (or check box) with the text in the window, on the event thread.
     */
    public static void click(Window w, String text) throws Exception {
        AbstractButton b = find(w, AbstractButton.class, x -> text.equals(x.getText()));
        SwingUtilities.invokeAndWait(b::doClick);
    }
}
