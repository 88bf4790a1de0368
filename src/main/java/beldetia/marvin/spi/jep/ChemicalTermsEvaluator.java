package beldetia.marvin.spi.jep;

import beldetia.struc.Molecule;

/**
 * The Chemical Terms service: computes a term (e.g. "mass", "formula") of a molecule.
 */
public interface ChemicalTermsEvaluator {

    /**
     * The value of the term for the molecule.
     *
     * @throws Exception when the term cannot be computed for it
     */
    Object evaluate(String term, Molecule molecule) throws Exception;
}
