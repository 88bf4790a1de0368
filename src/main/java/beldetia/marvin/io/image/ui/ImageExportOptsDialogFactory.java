package beldetia.marvin.io.image.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides creation method for UI dialogs for different output image formats.
 * 
 * <p>At this time there is no UI to edit the parameters of the output image format, so this factory returns
 * <code>null</code> on the {@link #createDialogFor(String)} call.</p>
 */
@Deprecated
public class ImageExportOptsDialogFactory {

    private static ImageExportOptsDialogFactory instance;
    /**
     * Arrays.asList gives a fixed-size list, and it leaves only through an unmodifiable view, so
     * callers cannot overwrite entries.
     */
    private static final List<String> formats = Arrays.asList("msbmp", "jpeg", "gif", "png", "svg", "emf", "pdf");

    private ImageExportOptsDialogFactory() {
    }

    /**
     * Fetch the single instance of the factory.
     * 
     * @return single instance of the factory.
     */
    @Deprecated
    public static synchronized ImageExportOptsDialogFactory getInstance() {
        // Lazy creation relies on the synchronized method, so concurrent first calls still share
        // one instance.
        if (instance == null) {
            instance = new ImageExportOptsDialogFactory();
        }
        return instance;
    }

    /**
     * Create a dialog for the output image format.
     * 
     * @param outformat name of the output image format
     * @return always <code>null</code>, since no dialog is provided for any format.
     */
    @Deprecated
    public ImageExportOptsDialog createDialogFor(String outformat) {
        // Every format name, including null or unlisted ones, yields null.
        return null;
    }

    /**
     * Returns an unmodifiable list of the output image formats.
     * 
     * @return an unmodifiable list of the output image formats
     */
    @Deprecated
    public List<String> getAvailableFormats() {
        return Collections.unmodifiableList(formats);
    }

}
