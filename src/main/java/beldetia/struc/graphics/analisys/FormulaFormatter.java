package beldetia.struc.graphics.analisys;

/**
 * Shows a formula as the evaluator writes it (Hill order, fragments joined by dots).
 */
public class FormulaFormatter extends DefaultFormatter {

    private static final long serialVersionUID = 1L;
}
