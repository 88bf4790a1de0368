package beldetia.marvin.paint.internal.components.labeleditor;

import beldetia.marvin.sketch.LabelEditorSM;
import beldetia.marvin.sketch.SketchMode;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;

import java.awt.Dimension;
import java.awt.Font;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A text field placed on the canvas over an atom, holding the atom's label (symbol and charge)
 * for editing. Enter applies the typed label through the label editor mode.
 */
public class LabelEditorWidget extends JTextField {

    private static final long serialVersionUID = 1L;

    /** An element symbol, then optionally a charge: a sign, or a number and a sign. */
    private static final Pattern LABEL = Pattern.compile("([A-Z][a-z]{0,2})(?:(\\d?)([+-]))?");

    private final LabelEditorContext context;

    public LabelEditorWidget(LabelEditorContext context) {
        super(labelOf(context.getAtom()), 3);
        this.context = context;
        double scale = context.getGraphicalPointCalculator().getScale();
        setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) Math.round(0.5 * scale)));
        selectAll();
        Dimension d = getPreferredSize();
        DPoint3 p = context.getGraphicalPointCalculator().toScreen(context.getAtom().getLocation());
        setBounds((int) Math.round(p.x - d.width / 2.0), (int) Math.round(p.y - d.height / 2.0), d.width, d.height);
        context.getToolbar().setTarget(this);
        addActionListener(e -> {
            SketchMode sm = context.getPanel().getEditor().getSketchMode();
            if (sm instanceof LabelEditorSM) {
                ((LabelEditorSM) sm).tryRelease();
            }
        });
    }

    /**
     * The label as typed: symbol, then the charge as "+", "2-".
     */
    private static String labelOf(MolAtom a) {
        int q = a.getCharge();
        return a.getSymbol() + (q == 0 ? "" : (Math.abs(q) > 1 ? Math.abs(q) : "") + (q > 0 ? "+" : "-"));
    }

    @Override
    public void addNotify() {
        super.addNotify();
        SwingUtilities.invokeLater(this::requestFocusInWindow);
    }

    /**
     * Sets the atom from the typed label: an element symbol with an optional charge ("N", "Cl",
     * "O-", "Fe2+").
     *
     * @return whether the label was known and applied
     */
    public boolean save() {
        Matcher m = LABEL.matcher(getText().trim());
        int atno = m.matches() ? MolAtom.numOf(m.group(1)) : 0;
        if (atno == 0) {
            return false;
        }
        int charge = 0;
        if (m.group(3) != null) {
            charge = (m.group(2).isEmpty() ? 1 : Integer.parseInt(m.group(2))) * (m.group(3).equals("+") ? 1 : -1);
        }
        MolAtom a = context.getAtom();
        a.setAtno(atno);
        a.setCharge(charge);
        return true;
    }
}
