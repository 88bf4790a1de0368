/*
 * Computes the painted bounds of molecule graphs and keeps the shared paint transformation in step
 * with the current scale, corner, screen size and centering flag. setBoundsFor stores a molecule
 * and its bound settings, and updateTransform then makes two passes: it measures the bounds under
 * a plain scale-and-corner transform, then rebuilds the transform so the measured box starts at
 * the screen origin or sits centred on the screen. Font settings are cached, cleared when the
 * scale or atom size changes, and rebuilt lazily before the stored bounds are calculated.
 * getMaxScaleFor refines a scale that fits a view area over a few rounds on scratch
 * transformations. Some methods lock on common and others on this instance.
 */
package beldetia.marvin.paint.internal;

import beldetia.marvin.paint.internal.fontsettings.FontSettings;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DefaultMoleculeBoundProvder implements MoleculeBoundProvider {

    /**
     * number of repetition for maxscale oscillation fix
     */
    private static final int BOUND_MAXSCALE_OSCILLATION_REPETITON_COUNT = 4;
    /**
     * maxscale treshold margin for oscillation fix
     */
    private static final double BOUND_MAXSCALE_OSCILLATION_TRESHOLD = 0.1;

    /**
     * Shared with the caller and rewritten in place by updateTransform; every bounds query here
     * measures through it, except the scratch transforms of the fit-to-frame search.
     */
    private final MolPainterTransformations transformations;
    private final AtomLabeller atomLabeller;
    private final ExtraLabelCalculator extraLabelPositionCalculator;
    private final MolPainterCommon common;

    /**
     * Owned here: setCorner copies coordinates into it and getCorner hands out a copy, so callers
     * never hold this instance.
     */
    private final Point2D corner;
    /**
     * When true, the second transform pass shifts the box by half of the unused screen width and
     * height.
     */
    private boolean centralized=false;
    /**
     * Starts at 0x0, so centering before setScreen shifts the box by minus half its own size.
     */
    private Dimension screen = new Dimension(0,0);
    private double scale = MolPainterCommon.DEFAULT_PAINT_SCALE;
    private double atomSize = 0.55;
    private BoundCalculationSettings boundCalculationSettings = null;
    /**
     * Cached calculator for the stored molecule; setBoundsFor clears it so the next
     * getNotNullBounds builds one with the new settings.
     */
    private BoundCalculator boundCalculator = null;
    private MoleculeGraph boundCalculationMoleculeGraph = null;
    /**
     * Null means the fonts must be rebuilt from atomSize and scale before the stored bounds are
     * calculated.
     */
    private FontSettings fontSettings;

    public DefaultMoleculeBoundProvder(
            MolPainterCommon common,
            MolPainterTransformations transformations,
            AtomLabeller atomLabeller,
            ExtraLabelCalculator extraLabelPositionCalculator) {
        this.transformations = transformations;
        this.atomLabeller = atomLabeller;
        this.extraLabelPositionCalculator = extraLabelPositionCalculator;
        this.common = common;

        corner = new Point2D.Double( 0, 0 );
        // No molecule is stored yet, so this takes the empty-bounds branch and leaves a transform
        // of just magnification and the corner offset.
        updateTransform();
    }

    @Override
    public Rectangle getBoundsFor(MDocument doc) {
        // The double-precision bounds are widened to the smallest integer Rectangle that encloses
        // them.
        return getBoundsFor(doc.getPrimaryMolecule()).getBounds();
    }
    @Override
    public Rectangle2D getBoundsFor(MoleculeGraph mol){
        BoundCalculationSettings settings = new BoundCalculationSettings();
        settings.setCalcDoc(true);
        settings.setCalcAbs( isAbsStereo(mol));

        BoundCalculator boundCalculator = new BoundCalculator(common, settings, atomLabeller, extraLabelPositionCalculator);
        return boundCalculator.calcBounds(mol, transformations, fontSettings);
    }
    @Override
    public Rectangle2D getBoundsWithoutRLogicFor(MoleculeGraph mol) {
        BoundCalculationSettings settings = new BoundCalculationSettings();
        settings.setCalcDoc(false);
        settings.setCalcRlogic(false);
        // The margin lives on the shared common object, so it is zeroed only for this one
        // calculation and restored afterwards for other users of common.
        double oldMargin = common.getMarginSize();
        common.setMarginSize(0);
        BoundCalculator boundCalculator = new BoundCalculator(common, settings, atomLabeller, extraLabelPositionCalculator);
        Rectangle2D bounds = boundCalculator.calcBounds(mol, transformations, fontSettings);
        common.setMarginSize(oldMargin);
        return bounds;
    }
    @Override
    public Rectangle2D getSimpleBoundsFor(MoleculeGraph mol, BoundCalculationSettings settings){
        BoundCalculator boundCalculator = new BoundCalculator(common, settings, atomLabeller, extraLabelPositionCalculator);

        return boundCalculator.calcBounds(mol, transformations, fontSettings);
    }

    @Override
    public double[] preCalcBounds(MoleculeGraph mol, boolean isSg) {
        // Falls back to fonts for the current atom size and scale without storing them, so the
        // cached value stays null.
        FontSettings fontSettings = this.fontSettings;
        if (fontSettings == null) {
            fontSettings = common.getFontSettingsFor(atomSize, scale, null);
        }
        BoundCalculationSettings settings = new BoundCalculationSettings();
        // Structures flagged by isSg skip the enlargement for 3D rotation.
        settings.setEnlargeFor3dRot(!isSg);
        settings.setCalcDoc(true);
        settings.setCalcAbs(isAbsStereo(mol));
        BoundCalculator boundCalculator = new BoundCalculator(common, settings, atomLabeller, extraLabelPositionCalculator);
        Rectangle2D bounds =  boundCalculator.calcBounds(mol, transformations, fontSettings);

        return transformBounds(bounds);
    }

    private double[] transformBounds(Rectangle2D bounds) {
        // Packs the two box corners into six values with zero z; a box at (10, 20) sized 30 by 40
        // gives {10, 20, 0, 40, 60, 0}.
        DPoint3 p1 = new DPoint3(bounds.getMinX(), bounds.getMinY(), 0d);
        DPoint3 p2 = new DPoint3(bounds.getMaxX(), bounds.getMaxY(), 0d);

        double[] result = new double[6];
        result[0] = p1.x;
        result[1] = p1.y;
        result[2] = p1.z;
        result[3] = p2.x;
        result[4] = p2.y;
        result[5] = p2.z;
        return result;
    }

    @Override
    public void setCorner( Point2D point ){
        synchronized(common){
            this.corner.setLocation( point.getX(), point.getY() );
            updateTransform();
        }
    }

    private synchronized void updateTransform(){
        // A scale near zero is replaced by the default; setScale then reruns updateTransform
        // itself before this call carries on.
        if (Math.abs(this.scale) < 1e-10) {
            setScale(MolPainterCommon.DEFAULT_PAINT_SCALE);
        }
        // First pass scales and offsets by the corner only, so the bounds can be measured; the
        // second pass uses them to place the box.
        if (areBoundsSet()) {
            double magnification = this.scale * common.getBondLengthScaleModifier();
            transformations.setTransformIdentity();
            transformations.updateTransform(magnification);
            transformations.updateTransform(-this.corner.getX(), -this.corner.getY(), 0);
            transformations.applyViewTransformOnTransform();
            Rectangle2D bounds = getNotNullBounds();
            double translateX = 0;
            double translateY = 0;
            if (centralized){
                // Example with corner (0, 0): a 400x300 screen and a 200x100 box at (50, 30) give
                // offsets of 100 and 100, so the translation becomes (50, 70) and the box starts
                // at (100, 100), centred.
                translateX = (this.screen.getWidth() - bounds.getWidth())/2;
                translateY = (this.screen.getHeight()- bounds.getHeight())/2;
            }
            transformations.setTransformIdentity();
            transformations.updateTransform(magnification);
            transformations.updateTransform(
                    translateX - bounds.getX() - this.corner.getX(),
                    translateY - bounds.getY() - this.corner.getY() , 0);
            transformations.applyViewTransformOnTransform();
        } else {
            // With no stored molecule the bounds are an empty rectangle at the origin, so only
            // magnification and the corner offset apply.
            Rectangle2D bounds = getNotNullBounds();
            double magnification = this.scale * common.getBondLengthScaleModifier();
            transformations.setTransformIdentity();
            transformations.updateTransform(magnification);
            transformations.updateTransform(-bounds.getX() - this.corner.getX(),
                                            -bounds.getY() - this.corner.getY(),
                                            0.0);
            transformations.applyViewTransformOnTransform();
        }
    }

    @Override
    public void setCentralized(boolean value){
        centralized = value;
        updateTransform();
    }

    private Rectangle2D getNotNullBounds(){
        // Both stored values are needed; fonts are built first so the cached calculator measures
        // text at the current scale.
        if (boundCalculationSettings != null && boundCalculationMoleculeGraph != null){
            initForBoundCalculation();
            if (boundCalculator == null) {
                boundCalculator = new BoundCalculator(common, boundCalculationSettings, atomLabeller, extraLabelPositionCalculator);
            }
            return boundCalculator.calcBounds(boundCalculationMoleculeGraph, transformations, fontSettings);
        }
        return new Rectangle2D.Double(0, 0, 0, 0);
    }

    private boolean areBoundsSet(){
        boolean result;
        // Locks the same monitor as updateTransform, so a reading never falls between the two
        // assignments in setBoundsFor.
        synchronized (this){
            result = boundCalculationMoleculeGraph != null && boundCalculationSettings != null;
        }
        return result;
    }

    /**
     * Sets the scaling factor for the given molecule
     */
    @Override
    public void setScale(double newScale){
        // Magnitudes are compared with a 1e-6 tolerance, so changing only the sign (2.0 to -2.0)
        // is ignored; a real change drops the fonts and recomputes the transform.
        if (Math.abs (Math.abs(newScale) - Math.abs (this.scale)) > 1e-6) {
            this.scale = newScale;
            resetFonts();
            setCentralized(centralized);
        }
    }

    private void resetFonts() {
        fontSettings=null;
    }

    /**
     * Sets the size of the panel where the structure / reaction is drawn
     */
    @Override
    public void setScreen(Dimension d) {
        // Only a real size change copies the dimensions into the owned Dimension and recomputes
        // the transform.
        if (this.screen.width != d.width || this.screen.height != d.height) {
            this.screen.setSize(d);
            setCentralized(centralized);
        }
    }

    private void initForBoundCalculation(){
        // A negative scale goes back to the default before any fonts are built from it.
        if (this.scale < 0) {
            setScale(MolPainterCommon.DEFAULT_PAINT_SCALE);
        }
        if (fontSettings == null){
            this.initFonts();
        }
    }

    /**
     * Sets the font settings used to draw the molecule with a given scaling
     * factor
     */
    private void  initFonts() {
        // Builds fonts from the current atom size and scale with no base settings.
        this.setFontSettings(common.getFontSettingsFor(this.atomSize, this.scale, null));
    }

    /**
     * Sets the relative atom size and resets the font settings.
     */
    @Override
    public void setAtomSize(double aSize){
        // The transform is not recomputed here; the cleared fonts are rebuilt at the next bounds
        // calculation that needs them.
        synchronized(common){
            this.atomSize = aSize;
            resetFonts();
        }
    }

    @Override
    public void setFontSettings(FontSettings fontSettings) {
        this.fontSettings = fontSettings;
    }

    @Override
    public void recalcFonts(FontSettings baseSettings) {
        // A null base clears the cache, so the next initForBoundCalculation rebuilds fonts from
        // defaults.
        if (baseSettings == null) {
            setFontSettings(null);
        } else {
            setFontSettings(common.getFontSettingsFor(this.atomSize, this.scale, baseSettings));
        }
    }

    @Override
    public void updateBounds() {
        updateTransform();
    }

    /**
     * Sets the bounds for a structure to show in the panel.
     * @param mol the structure to show
     * @param inToolbar <code>boolean</code>, true if the structure is drawn in the toolbar
     */
    @Override
    public void setBoundsFor(MoleculeGraph mol, final boolean inToolbar, boolean calcHighlight){
        // A null molecule is ignored and the previously stored molecule and settings stay in
        // effect.
        if (mol != null) {
            this.initForBoundCalculation();
            BoundCalculationSettings settings = new BoundCalculationSettings();
            settings.setInToolbar(inToolbar);
            settings.setEnlargeFor3dRot(true);
            settings.setCalcDoc(true);
            settings.setCalcAbs( isAbsStereo(mol) );
            settings.setCalcHighlight( calcHighlight );
            // Asks the calculator to cache atoms, since the stored molecule is measured again on
            // every transform update.
            settings.setCacheAtoms(true);
            boundCalculationSettings = settings;
            boundCalculationMoleculeGraph = mol;
            boundCalculator = null;
            // Rerunning the centering setter recomputes the transform for the new molecule.
            setCentralized(centralized);
        }
    }

    private boolean isAbsStereo(MoleculeGraph mol) {
        // With the absolute label hidden the answer is false whatever the molecule holds.
        if (!common.isAbsLabelVisible()) {
            return false;
        }

        boolean abs = false;

        // An RgMolecule that belongs to a reaction counts as absolute if any fragment of that
        // reaction is; otherwise the molecule itself decides.
        if (mol instanceof RgMolecule) {
            RxnMolecule rxnmol = RxnMolecule.getReaction(mol);

            if (rxnmol != null) {
                for (Molecule m : rxnmol.getAllFragments()) {
                    abs = abs || m.isAbsStereo();
                }
            } else {
                abs = abs || mol.isAbsStereo();
            }
        } else {
            abs = abs || mol.isAbsStereo();
        }

        return abs;
    }


    //**************************************************************************
    //
    //      Fit to frame method
    //
    //**************************************************************************
    /**
     * Returns the scale value for which the frame molecule fits the defined
     * view area (defined by d with any fixed orientation in 3D)
     * The frame molecule have to have a valid bound.
     *
     * @param d size of the view area
     */
    @Override
    public double getMaxScaleFor(Dimension d){
        synchronized(common){
            return this.getMaxScaleFor(d, BOUND_MAXSCALE_OSCILLATION_TRESHOLD);
        }
    }

    private double getMaxScaleFor(Dimension d, final double treshold) {
        // A zero-sized view has no fitting scale, so 0.0 is returned without measuring.
        if (d.height == 0 || d.width == 0) {
            return 0.0;
        }

        // Oscillation fix
        double maxScale = this.scale;
        MolPainterTransformations trans = this.transformations;
        for (int i = 0; i < BOUND_MAXSCALE_OSCILLATION_REPETITON_COUNT; ++i) {
            double _scale = maxScale;
            // The first round measures through the live transformations; later rounds use scratch
            // ones built for the candidate scale.
            Rectangle2D rect = this.getParametrizedBounds(_scale, trans);

            double width = rect.getWidth();
            double height = rect.getHeight();
            // A zero extent is treated as 1 so the ratios below never divide by zero.
            if (width == 0) {
                width = 1;
            }
            if (height == 0) {
                height = 1;
            }

            double m1 = d.width / width;
            double m2 = d.height / height;

            double m = m1 > m2 ? m2 : m1;

            maxScale = m * _scale;

            if (Math.abs(maxScale - _scale) < treshold) {
                break;
            } else {
                trans = this.getParametrizedTransformation(maxScale);
            }
        }

        return maxScale;
    }

    /**
     * Repeats the two-pass placement of updateTransform on a new transformation object, so the
     * shared one is not touched while searching.
     */
    private MolPainterTransformations getParametrizedTransformation(double _scale) {
        MolPainterTransformations trans = new MolPainterTransformations();
        double magnification = _scale * this.common.getBondLengthScaleModifier();
        trans.setTransformIdentity();
        trans.updateTransform(magnification);
        trans.updateTransform(-this.corner.getX(), -this.corner.getY(), 0);
        trans.applyViewTransformOnTransform();
        Rectangle2D bounds = this.getParametrizedBounds(_scale, trans);
        double translateX = 0;
        double translateY = 0;

        if (centralized) {
            translateX = (this.screen.getWidth() - bounds.getWidth()) / 2;
            translateY = (this.screen.getHeight() - bounds.getHeight()) / 2;
        }
        trans.setTransformIdentity();
        trans.updateTransform(magnification);
        trans.updateTransform(
                translateX - bounds.getX() - this.corner.getX(),
                translateY - bounds.getY() - this.corner.getY(), 0);
        trans.applyViewTransformOnTransform();

        return trans;
    }

    private Rectangle2D getParametrizedBounds(double _scale,
            MolPainterTransformations trans) {

        BoundCalculator calculator = new BoundCalculator(common,
                this.boundCalculationSettings, atomLabeller, extraLabelPositionCalculator);

        // Fonts are built for the candidate scale rather than taken from the cache, so label sizes
        // follow the trial scale.
        FontSettings settings = common.getFontSettingsFor(this.atomSize, _scale, null);

        return calculator.calcBounds(this.boundCalculationMoleculeGraph, trans,
                settings);
    }

    @Override
    public Rectangle2D getBounds() {
        synchronized (common) {
            // Makes sure fonts exist, then measures the stored molecule through the live transform
            // with a fresh calculator instead of the cached one.
            this.initForBoundCalculation();
            BoundCalculator bc = new BoundCalculator(this.common, this.boundCalculationSettings, atomLabeller, extraLabelPositionCalculator);
            return bc.calcBounds(this.boundCalculationMoleculeGraph, this.transformations, this.fontSettings);
        }
    }

    @Override
    public Point2D getCorner() {
        // Returns a copy, so changing the result does not move the corner or skip updateTransform.
        return new Point2D.Double( corner.getX(), corner.getY() );
    }

    @Override
    public MolPainterCommon getMolPainterCommon() {
        return this.common;
    }

}
