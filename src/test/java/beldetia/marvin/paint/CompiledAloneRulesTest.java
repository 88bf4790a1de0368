/*
 * Checks small contracts of library classes that need no window: stereo label flags, prefixed
 * graphical property names, image export formats, PDF graphics detection, the logger's name and
 * cloning of bound settings.
 */
package beldetia.marvin.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.MarvinLogger;
import beldetia.marvin.io.image.ui.ImageExportOptsDialogFactory;
import beldetia.marvin.paint.internal.BoundCalculationSettings;
import beldetia.marvin.paint.internal.atom.label.alternate.stereo.paint.StereoLabel;
import beldetia.marvin.paint.internal.fontsettings.PdfGraphicsUtil;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Rules of the library classes that compile alone.
 */
class CompiledAloneRulesTest {

    @Test
    void stereoLabelsMatchAllBitsOfAFlagInOrder() {
        assertEquals("(R/S)", StereoLabel.getLabel(24, 0), "8|16 is RANDOM, listed before R and S");
        assertEquals("(R)", StereoLabel.getLabel(8, 0));
        assertEquals("(S?)", StereoLabel.getLabel(16 | 4, 0), "bit 4 marks an unspecified parity");
        // Flag 3 with a second argument of 3 yields "(?)"; the next two lines show that a lower
        // second argument, or only one of the bits, yields no label.
        assertEquals("(?)", StereoLabel.getLabel(3, 3));
        assertEquals("", StereoLabel.getLabel(3, 1), "either parity only with full chirality support");
        assertEquals("", StereoLabel.getLabel(2, 3), "one bit of EITHER_PARITY does not match");
    }

    @Test
    void graphicalPropertyKeysAreKnownOnlyByTheirPrefixedNames() {
        assertEquals("graphicalMarvinProperty::BondAlignment", GraphicalPropertyKey.BOND_ALIGNMENT.toString());
        assertTrue(GraphicalPropertyKey.isGraphicalPropertyKey("graphicalMarvinProperty::FormattedLabel"));
        assertFalse(GraphicalPropertyKey.isGraphicalPropertyKey("FormattedLabel"));
        assertFalse(GraphicalPropertyKey.isGraphicalPropertyKey(null));
    }

    @Test
    void imageExportPdfLoggerAndBoundSettingsKeepTheirContracts() {
        ImageExportOptsDialogFactory f = ImageExportOptsDialogFactory.getInstance();
        // The factory has no options dialog for png, so it returns null.
        assertNull(f.createDialogFor("png"));
        assertTrue(f.getAvailableFormats().contains("svg"));
        // The list of formats is unmodifiable, so writing to it throws.
        assertThrows(UnsupportedOperationException.class, () -> f.getAvailableFormats().set(0, "x"));
        assertFalse(PdfGraphicsUtil.isPDFGraphics(null));
        assertFalse(PdfGraphicsUtil.isPDFGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()));
        // The logger is named by the fully qualified class name.
        assertEquals("beldetia.marvin.MarvinLogger", MarvinLogger.getMarvinLogger().getName());
        BoundCalculationSettings settings = new BoundCalculationSettings();
        // Changing the clone must leave the original's calcRlogic still true.
        BoundCalculationSettings copy = settings.clone();
        copy.setCalcRlogic(false);
        assertTrue(settings.isCalcRlogic(), "the copy is independent");
    }
}
