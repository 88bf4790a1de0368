package beldetia.struc.graphics;

import beldetia.struc.MObject;

/**
 * An electron or electron pair drawn on an atom or bond; the eraser leaves it alone.
 */
public abstract class MElectronContainer extends MObject {

    private static final long serialVersionUID = 1L;
}
