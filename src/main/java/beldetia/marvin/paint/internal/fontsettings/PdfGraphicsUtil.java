package beldetia.marvin.paint.internal.fontsettings;

import java.awt.Graphics;

public class PdfGraphicsUtil
{
    /**
     * Checks if this is a PDF kind of graphics.
     *
     * @param g graphics
     * @return true if this is a PDF kind of graphics.
     */
    public static boolean isPDFGraphics(Graphics g) {
        // Matches by class-name substring, so no PDF library type is referenced here; null
        // graphics gives false.
        return g != null &&
                g.getClass().getName().contains("PDFGraphics2D");
    }
}
