package beldetia.marvin.sketch.swing;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.MolEditor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The drawing area: it paints the editor's document and hands the mouse events and modifier
 * keys to the editor, repainting after each.
 */
public class SketchCanvas extends JComponent {

    private static final long serialVersionUID = 1L;

    private final MolEditor editor;

    public SketchCanvas(MolEditor editor) {
        this.editor = editor;
        editor.setSketchCanvas(this);
        setPreferredSize(new Dimension(800, 600));
        setFocusable(true);
        setOpaque(true);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                if (!e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON1) {
                    editor.mousePressed(e);
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON1) {
                    editor.mouseReleased(e);
                    repaint();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                editor.mouseDragged(e);
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                editor.mouseExited();
                repaint();
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                editor.mouseMoved(e);
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                modifiers(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                modifiers(e);
            }
        });
    }

    private void modifiers(KeyEvent e) {
        editor.changeModifiers(e.getModifiers() | (editor.getModifiers() & MouseEvent.BUTTON1_MASK));
        repaint();
    }

    public MolEditor getEditor() {
        return editor;
    }

    public MolPainter getPainter() {
        return editor.getPainter();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getPainter().getColors().getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        getPainter().paint((Graphics2D) g, editor);
    }
}
