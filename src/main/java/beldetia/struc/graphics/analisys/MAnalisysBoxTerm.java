package beldetia.struc.graphics.analisys;

import java.io.Serializable;

/**
 * One line of an analysis box: the title shown before the value, the Chemical Terms expression
 * that computes the value, and its formatter.
 */
public class MAnalisysBoxTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String term;
    private final Formatter formatter;
    private final boolean nameShown;

    /**
     * @param title the title, e.g. "Mass: "
     * @param term the Chemical Terms expression, e.g. "mass"
     * @param formatter what turns the value into text
     * @param nameShown whether the title is shown before the value
     */
    public MAnalisysBoxTerm(String title, String term, Formatter formatter, boolean nameShown) {
        this.title = title;
        this.term = term;
        this.formatter = formatter;
        this.nameShown = nameShown;
    }

    public String getTitle() {
        return title;
    }

    public String getTerm() {
        return term;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public boolean isNameShown() {
        return nameShown;
    }
}
