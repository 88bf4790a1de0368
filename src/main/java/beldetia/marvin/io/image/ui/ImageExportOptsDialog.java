package beldetia.marvin.io.image.ui;

import beldetia.marvin.io.image.ImageExportParam;

import java.awt.Component;

import javax.swing.JDialog;

/**
 * Base class of image export option dialogs.
 */
@Deprecated
public abstract class ImageExportOptsDialog {
    /**
     * No dialog is provided; always returns <code>null</code>.
     */
    @Deprecated
    public JDialog createDialog(Component parent, ImageExportParam oldImageParam) {
        // Callers must handle null; neither argument is read, so null arguments are accepted.
        return null;
    }
}
