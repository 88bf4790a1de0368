package beldetia.marvin.uif.util.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;

/**
 * A dialog built from a content panel and a button bar that the subclass makes. {@link #open()}
 * shows it (and, when modal, waits); OK and Cancel (or Escape) close it.
 */
public abstract class AbstractDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final Action okAction = new AbstractAction("OK") {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            close(false);
        }
    };

    private final Action cancelAction = new AbstractAction("Cancel") {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            close(true);
        }
    };

    private boolean canceled = true;
    private boolean built;

    protected AbstractDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    protected abstract JComponent buildContentPanel();

    protected abstract JComponent buildButtonBar();

    protected Action getOKAction() {
        return okAction;
    }

    protected Action getCancelAction() {
        return cancelAction;
    }

    /**
     * Builds the dialog the first time, then shows it.
     */
    public void open() {
        if (!built) {
            built = true;
            JComponent content = buildContentPanel();
            JComponent buttons = buildButtonBar();
            content.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
            buttons.setBorder(BorderFactory.createEmptyBorder(6, 12, 12, 12));
            getContentPane().add(content, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(getOwner());
        }
        canceled = true;
        setVisible(true);
    }

    /**
     * Whether the dialog was left other than by OK.
     */
    public boolean isCanceled() {
        return canceled;
    }

    private void close(boolean cancel) {
        canceled = cancel;
        dispose();
    }

    /**
     * A pane that shows HTML text wrapped to the width.
     */
    protected JEditorPane createTextPane(String html, int width) {
        JEditorPane pane = new JEditorPane("text/html", "<html>" + html + "</html>");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setSize(width, Short.MAX_VALUE);
        pane.setPreferredSize(new Dimension(width, pane.getPreferredSize().height));
        return pane;
    }
}
