/*
 * Drives the MAnalisysBox edit dialog. showDialog reads the first box's terms, and
 * createTermRowList turns them, plus every other known term, into TermRow widgets.
 * createLayoutFrom then lays the rows out through EditAnalisysBoxFormBuilder together with the Ok,
 * Cancel and restore actions. Arrow clicks reorder the shared row list and rebuild the dialog
 * content from it. Ok turns the checked rows back into terms, runs UpdateAnalisysBox through the
 * executor, and closes the dialog.
 */
package beldetia.marvin.sketch.swing.modules.analisysbox;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.sketch.EditorContext;
import beldetia.marvin.sketch.command.analisys.UpdateAnalisysBox;
import beldetia.marvin.sketch.swing.CommandExcecutor;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.graphics.MAnalisysBox;
import beldetia.struc.graphics.analisys.DoubleFormatter;
import beldetia.struc.graphics.analisys.Formatter;
import beldetia.struc.graphics.analisys.MAnalisysBoxTerm;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;

public class EditAnalisysBoxUI {
    /**
     * Set only by showDialog; ArrangeActionListener reads it to rebuild the content pane, so an
     * arrow click needs showDialog to have run first.
     */
    JDialog dialog;
    private static ResourceBundle RESOURCES;
    
    static {
        ResourceBundle rc = null;
        try {
            rc = MolPanel.getResourceBundle(EditAnalisysBoxUI.class.getName());
        } catch (MissingResourceException ex) {
            System.err.println("Preferences.properties not found\n" + ex.getMessage());
        }
        RESOURCES = rc;
    }

    private static final String RESOURCEBUNDLE_LOAD_ERROR = "Preferences.properties not found";

    public class RestoreDefaultsAction extends AbstractAction {
        
        private JDialog frame;
        private CommandExcecutor ce;
        public RestoreDefaultsAction (JDialog frame, CommandExcecutor executor) {
            super("Restore defaults");
            this.frame = frame;
            this.ce = executor;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            TermSource.getDefaults();
        }
    }

    /**
     * Hides and then disposes the dialog without running any command, so the document is
     * unchanged.
     */
    public class CancelAction extends AbstractAction {
        JDialog frame;
        
        public CancelAction (JDialog frame) {
            super("Cancel");
            this.frame = frame;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            frame.setVisible(false);
            frame.dispose();
        }
    }

    /**
     * Holds the same row list that the arrows reorder, so the row order at the moment of the click
     * becomes the order of the new terms.
     */
    public class OkAction extends AbstractAction {
        JDialog frame;
        List<TermRow> rows;
        CommandExcecutor ce;
        
        public OkAction (JDialog frame, List<TermRow> rows, CommandExcecutor executor) {
            super ("Ok");
            this.frame = frame;
            this.rows = rows;
            ce = executor;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            ce.execute(new UpdateAnalisysBox(getDialogResult()));
            frame.setVisible(false);
            frame.dispose();
        }

        /**
         * Unchecked rows are dropped and row order becomes term order. Example: rows A (on), B
         * (off), C (on) give terms [A, C].
         */
        private List<MAnalisysBoxTerm> getDialogResult() {
            List<MAnalisysBoxTerm> newTerms = new ArrayList<MAnalisysBoxTerm>();
            
            for (TermRow row : rows) {
                if (row.getCalculateCheckBox().isSelected()) {
                    newTerms.add(getTerm(row));
                }
            }
            return newTerms;
        }

        /**
         * Finds the template term by the check box label, which is the term title. A
         * DoubleFormatter is rebuilt with the typed precision, trimmed first because TermRow pads
         * it with spaces; any other formatter is reused as is. Text that is not a number makes
         * parseInt throw NumberFormatException.
         */
        private MAnalisysBoxTerm getTerm(TermRow row) {
            MAnalisysBoxTerm t = TermSource.getTermByTitle(row.getCalculateCheckBox().getText());
            Formatter formatter = null;
            if (t.getFormatter() instanceof DoubleFormatter) {
                formatter = new DoubleFormatter(Integer.parseInt(row.getPrecisionField().getText().trim()));
            } else {
                formatter = t.getFormatter();
            }
            return new MAnalisysBoxTerm(t.getTitle(), t.getTerm(),
                    formatter, row.getShowNameCheckBox().isSelected());
        }
    }

    /**
     * Requires the document to contain an MAnalisysBox, which the popup action checks before
     * offering itself. The dialog is modeless, so this method returns right after the dialog is
     * shown.
     */
    public void showDialog(EditorContext context, CommandExcecutor executor, Window window) {
        dialog = new JDialog(window, "Edit Analisys Box");
        MAnalisysBox box = getMAnalisysBox(context.getDocument());
        List<MAnalisysBoxTerm> visibleTerms = box.getTerms();
        List<TermRow> rows = createTermRowList(visibleTerms);
        OkAction okAction = new OkAction(dialog, rows, executor);
        RestoreDefaultsAction restoreDefaultsAction = new RestoreDefaultsAction(dialog, executor);
        CancelAction cancelAction = new CancelAction(dialog);
        dialog.add(createLayoutFrom(rows, okAction, cancelAction, restoreDefaultsAction));
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
    }

    /**
     * Checked rows come first, in the box's current order, followed unchecked by every other term
     * from TermSource.getAll, in that list's order. Example: box [B, D] with all terms [A, B, C,
     * D] gives rows B (on), D (on), A (off), C (off).
     */
    public List<TermRow> createTermRowList(List<MAnalisysBoxTerm> visibleTerms) {
        List<TermRow> rows = new ArrayList<TermRow>();
        List<MAnalisysBoxTerm> remaining = TermSource.getAll();
        for (MAnalisysBoxTerm t : visibleTerms) {
            rows.add(createRow(t, true));
            removeWithSameTitle(remaining, t);
        }
        for (MAnalisysBoxTerm t : remaining) {
            rows.add(createRow(t, false));
        }
        return rows;
    }

    /**
     * Builds a fresh form on each call. The arrow listener calls it again after every swap with
     * the same three actions, so the buttons keep their behavior.
     */
    public JComponent createLayoutFrom(List<TermRow> rows, Action okAction,
            Action cancelAction, Action restoreDefaultsAction) {
        EditAnalisysBoxFormBuilder editAnalisysBoxFormBuilder = new EditAnalisysBoxFormBuilder(RESOURCES);
        editAnalisysBoxFormBuilder.addRows(rows, new ArrangeActionListener(rows, okAction, cancelAction, restoreDefaultsAction));
        editAnalisysBoxFormBuilder.addButtonBar(okAction, cancelAction, restoreDefaultsAction);
        return editAnalisysBoxFormBuilder.build();
    }

    /**
     * Handles every arrow button of one form; it holds the actions only so it can pass them to the
     * rebuilt form.
     */
    private class ArrangeActionListener implements ActionListener {
        List<TermRow> rows;
        Action ok;
        Action cancel;
        Action rd;
        public ArrangeActionListener(List<TermRow> rows, Action okAction, Action cancelAction,
                Action restoreDefaultsAction) {
            this.rows = rows;
            this.ok = okAction;
            this.cancel = cancelAction;
            this.rd = restoreDefaultsAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof EditAnalisysBoxFormBuilder.UpButton) {
                EditAnalisysBoxFormBuilder.UpButton b = (EditAnalisysBoxFormBuilder.UpButton) e.getSource();
                // Up on row i swaps rows i-1 and i, and down swaps rows i and i+1. Example: up on
                // row 2 swaps rows 1 and 2. The disabled first-up and last-down buttons keep both
                // indices in range.
                swap(b.getIndex()-1, b.getIndex());
            } else if (e.getSource() instanceof EditAnalisysBoxFormBuilder.DownButton) {
                EditAnalisysBoxFormBuilder.DownButton b = (EditAnalisysBoxFormBuilder.DownButton) e.getSource();
                swap(b.getIndex(), b.getIndex()+1);
            }
            // The whole content pane is replaced because the stored button indices and the enabled
            // arrows depend on the row order that just changed.
            EditAnalisysBoxUI.this.dialog.getContentPane().removeAll();
            EditAnalisysBoxUI.this.dialog.getContentPane().add(createLayoutFrom(rows, ok, cancel, rd));
            EditAnalisysBoxUI.this.dialog.setVisible(true);
        }

        private void swap(int i, int j) {
            TermRow tmp = rows.get(i);
            rows.set(i, rows.get(j));
            rows.set(j, tmp);
        }
    }

    /**
     * Removes only the first term whose title matches, so any later duplicates stay in the list
     * and appear as unchecked rows.
     */
    private void removeWithSameTitle(List<MAnalisysBoxTerm> remaining, MAnalisysBoxTerm t) {
        Iterator<MAnalisysBoxTerm> it = remaining.iterator();
        while (it.hasNext()) {
            if (it.next().getTitle().equals(t.getTitle())) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Returns the first MAnalisysBox among all document objects. It returns null for a null
     * document, or when the do-while loop runs out of objects without finding a box.
     */
    private static MAnalisysBox getMAnalisysBox(MDocument document) {
        MAnalisysBox result = null;
        if (document != null) {
            Iterator iterator = document.getAllObjects().iterator();
            MObject o;
            do {
                if (!iterator.hasNext()) 
                    return result;

                o = (MObject) iterator.next();
            } while (!(o instanceof MAnalisysBox));
            result = (MAnalisysBox) o;
        }
        return result;
    }

    /**
     * A formatter without precision gives -1, which tells TermRow not to create a precision field.
     */
    private TermRow createRow(MAnalisysBoxTerm t, boolean isOn) {
        return new TermRow(isOn, t.getTitle(), t.isNameShown(),
                t.getFormatter().hasPrecision() ? t.getFormatter().getPrecision() : -1);
    }

}
