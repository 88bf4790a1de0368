package beldetia.marvin.sketch.modules.labeleditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

/**
 * The tool bar shown on the main panel while an atom label is edited: its buttons type common
 * symbols and charge signs into the label editor.
 */
public class LabelEditorToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    private static final String[] KEYS = {"H", "C", "N", "O", "S", "P", "F", "Cl", "Br", "I", "+", "-"};

    private final Container mainPanel;
    private Object position = BorderLayout.SOUTH;
    private JTextComponent target;

    /**
     * @param mainPanel the panel that the tool bar is shown on (a BorderLayout)
     * @param useLargeIcons whether the buttons are large
     */
    public LabelEditorToolBar(Container mainPanel, boolean useLargeIcons) {
        this.mainPanel = mainPanel;
        setFloatable(false);
        for (String key : KEYS) {
            JButton b = new JButton(key);
            b.setFocusable(false);
            b.addActionListener(e -> {
                if (target != null) {
                    target.replaceSelection(key);
                }
            });
            add(b);
        }
        setUseLargeIcons(useLargeIcons);
    }

    /**
     * Sets the text component that the buttons type into.
     */
    public void setTarget(JTextComponent target) {
        this.target = target;
    }

    public void setUseLargeIcons(boolean large) {
        for (int i = 0; i < getComponentCount(); i++) {
            Font f = getComponent(i).getFont();
            getComponent(i).setFont(f.deriveFont(large ? 18f : 12f));
        }
    }

    /**
     * The place of the tool bar in the main panel's layout.
     */
    public Object getPosition() {
        return position;
    }

    /**
     * Remembers where the tool bar is in the main panel, for the next time it is shown.
     */
    public void savePosition() {
        LayoutManager l = mainPanel.getLayout();
        if (getParent() == mainPanel && l instanceof BorderLayout) {
            position = ((BorderLayout) l).getConstraints(this);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        revalidate();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        if (getParent() instanceof JComponent) {
            ((JComponent) getParent()).revalidate();
        }
    }
}
