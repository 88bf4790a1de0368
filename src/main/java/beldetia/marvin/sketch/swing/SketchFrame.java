package beldetia.marvin.sketch.swing;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start of the sketcher: a window with the sketcher panel and its menus.
 */
public class SketchFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final SketchPanel panel = new SketchPanel();

    public SketchFrame() {
        super("Sketch");
        setJMenuBar(panel.createMenuBar());
        setContentPane(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    public SketchPanel getPanel() {
        return panel;
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new SketchFrame().setVisible(true));
    }
}
