/*
 * Stand-in for the separate Chemical Terms engine, which is not to be had here: computes the
 * terms that the analysis box offers with the CDK library. The name terms (molFormat("name...")),
 * which no served package computes, and any other term throw, so the box shows that the term is
 * not available.
 */
package beldetia.marvin.jep;

import beldetia.marvin.spi.jep.ChemicalTermsEvaluator;
import beldetia.struc.Molecule;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.util.CDKConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import org.openscience.cdk.config.Isotopes;
import org.openscience.cdk.formula.IsotopeContainer;
import org.openscience.cdk.formula.IsotopePattern;
import org.openscience.cdk.formula.IsotopePatternGenerator;
import org.openscience.cdk.formula.IsotopePatternManipulator;
import org.openscience.cdk.interfaces.IIsotope;
import org.openscience.cdk.interfaces.IMolecularFormula;
import org.openscience.cdk.tools.manipulator.MolecularFormulaManipulator;

/**
 * Computes mass, exact mass, formula, dot-disconnected formula, isotope composition and m/z
 * distribution of a molecule with CDK.
 */
public class CDKChemicalTermsEvaluator implements ChemicalTermsEvaluator {

    @Override
    public Object evaluate(String term, Molecule molecule) throws Exception {
        IMolecularFormula f = MolecularFormulaManipulator.getMolecularFormula(CDKConverter.toAtomContainer(molecule));
        switch (term) {
        case "mass":
            return MolecularFormulaManipulator.getMass(f, MolecularFormulaManipulator.MolWeight);
        case "exactMass":
            return MolecularFormulaManipulator.getMass(f, MolecularFormulaManipulator.MonoIsotopic);
        case "formula":
            return MolecularFormulaManipulator.getString(f);
        case "dotDisconnectedIsotopeFormula":
            StringJoiner frags = new StringJoiner(".");
            for (SelectionMolecule frag : molecule.findFrags()) {
                frags.add(MolecularFormulaManipulator.getString(
                        MolecularFormulaManipulator.getMolecularFormula(CDKConverter.toAtomContainer(frag))));
            }
            return frags.toString();
        case "isotopeComposition":
            return composition(f);
        case "massSpectrum":
            return spectrum(f);
        default:
            throw new UnsupportedOperationException("Not available: " + term);
        }
    }

    /**
     * Mass percent of each element, in the order C, H, O, N, ..., e.g. "C 52.14%, H 13.13%, O 34.73%".
     */
    private static String composition(IMolecularFormula f) throws Exception {
        double total = MolecularFormulaManipulator.getMass(f, MolecularFormulaManipulator.MolWeight);
        List<String> order = Arrays.asList(MolecularFormulaManipulator.generateOrderEle());
        List<IIsotope> isotopes = new ArrayList<>();
        f.isotopes().forEach(isotopes::add);
        isotopes.sort(Comparator.comparingInt(i -> order.indexOf(i.getSymbol())));
        StringJoiner s = new StringJoiner(", ");
        for (IIsotope i : isotopes) {
            double m = f.getIsotopeCount(i) * Isotopes.getInstance().getNaturalMass(i);
            s.add(String.format(Locale.ROOT, "%s %.2f%%", i.getSymbol(), 100 * m / total));
        }
        return s.toString();
    }

    /**
     * The isotope peaks above 1% of the largest, by mass: "m/z (relative intensity %)".
     */
    private static String spectrum(IMolecularFormula f) {
        IsotopePattern p = IsotopePatternManipulator.sortByMass(new IsotopePatternGenerator(0.01).getIsotopes(f));
        double max = 0;
        for (IsotopeContainer c : p.getIsotopes()) {
            max = Math.max(max, c.getIntensity());
        }
        StringJoiner s = new StringJoiner(", ");
        for (IsotopeContainer c : p.getIsotopes()) {
            s.add(String.format(Locale.ROOT, "%.2f (%.1f%%)", c.getMass(), 100 * c.getIntensity() / max));
        }
        return s.toString();
    }
}
