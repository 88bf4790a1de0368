/*
 * Builds one fixed catalogue of analysis-box terms when the class loads, each term being a label,
 * an expression string and a formatter, and marks three of them as defaults. Callers get fresh
 * list copies of the catalogue or the defaults, or look up one catalogue term by its title.
 */
package beldetia.marvin.sketch.swing.modules.analisysbox;

import beldetia.struc.graphics.analisys.DefaultFormatter;
import beldetia.struc.graphics.analisys.DoubleFormatter;
import beldetia.struc.graphics.analisys.FormulaFormatter;
import beldetia.struc.graphics.analisys.MAnalisysBoxTerm;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public class TermSource {

    /**
     * Subset of the objects in all (name, mass, formula), holding the same instances rather than
     * separate ones.
     */
    private static final List<MAnalisysBoxTerm> defaults;
    private static final List<MAnalisysBoxTerm> all;

    static {
        // The mass terms use a DoubleFormatter with argument 2, while the formula terms use a
        // FormulaFormatter.
        MAnalisysBoxTerm nameTerm = new MAnalisysBoxTerm("Name: ", "molFormat(\"name\")", new DefaultFormatter(), true);
        MAnalisysBoxTerm casTerm = new MAnalisysBoxTerm("CAS#: ", "molFormat(\"name:cas#\")", new DefaultFormatter(), true);
        MAnalisysBoxTerm tnameTerm = new MAnalisysBoxTerm("Traditional name: ", "molFormat(\"name:t\")", new DefaultFormatter(), true);
        MAnalisysBoxTerm massTerm = new MAnalisysBoxTerm("Mass: ", "mass", new DoubleFormatter(2), true);
        MAnalisysBoxTerm exactMassTerm = new MAnalisysBoxTerm("Exact mass: ", "exactMass", new DoubleFormatter(2), true);
        MAnalisysBoxTerm formulaTerm = new MAnalisysBoxTerm("Formula: ", "formula", new FormulaFormatter(), true);
        MAnalisysBoxTerm dotDisconnectedIsotopeFormulaTerm = new MAnalisysBoxTerm("Dot-disconnected formula: ", "dotDisconnectedIsotopeFormula", new FormulaFormatter(), true);
        MAnalisysBoxTerm isotopeCompositonTerm = new MAnalisysBoxTerm("Isotope composition: ", "isotopeComposition", new DefaultFormatter(), true);
        MAnalisysBoxTerm isotopeDistributionTerm = new MAnalisysBoxTerm("m/z distribution: ", "massSpectrum", new DefaultFormatter(), true);
        // Arrays.asList gives a fixed-size list, and its order here is the order that getAll
        // returns and that getTermByTitle searches.
        all = Arrays.asList(nameTerm, casTerm, tnameTerm, massTerm, exactMassTerm,
            formulaTerm, dotDisconnectedIsotopeFormulaTerm, isotopeCompositonTerm, isotopeDistributionTerm);
        defaults = Arrays.asList(nameTerm, massTerm, formulaTerm);
    }

    public static List<MAnalisysBoxTerm> getAll() {
        // Copying lets callers add, remove or reorder entries without changing the shared
        // catalogue, but the term objects inside are still the shared ones.
        return Lists.newArrayList(all);
    }

    public static List<MAnalisysBoxTerm> getDefaults() {
        return Lists.newArrayList(defaults);
    }

    /**
     * Scans all in order and returns the first term whose title is equal to the argument, so
     * matching is exact and case-sensitive. A title with no match throws instead of returning
     * null.
     */
    public static MAnalisysBoxTerm getTermByTitle(String title) {
        for (MAnalisysBoxTerm t : all) {
            if (t.getTitle().equals(title)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Not supported term: " + title);
    }
}
