/*
 * Paints the editor's document and feeds input to it. The constructor registers the canvas with
 * the editor, and one mouse adapter, serving as both mouse and motion listener, passes left-button
 * presses and releases, drags, moves and exits to the editor, repainting after each. Popup
 * triggers never reach the editor; instead they build a menu from the registered popup action
 * providers for an object under the pointer. Key presses and releases only update the editor's
 * modifier state. Painting fills the background colour first and then lets the editor's painter
 * draw over it.
 */
package beldetia.marvin.sketch.swing;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.uif.action.Context;
import beldetia.marvin.uif.action.PopupActionProvider;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The drawing area: it paints the editor's document and hands the mouse events and modifier
 * keys to the editor, repainting after each.
 */
public class SketchCanvas extends JComponent {

    private static final long serialVersionUID = 1L;

    private final MolEditor editor;
    private final List<PopupActionProvider> popupActionProviders = new ArrayList<>();

    public SketchCanvas(MolEditor editor) {
        this.editor = editor;
        editor.setSketchCanvas(this);
        setPreferredSize(new Dimension(800, 600));
        // Focusable so that the key listener below receives modifier keys; the press handler also
        // requests focus so a click on the canvas takes it.
        setFocusable(true);
        // paintComponent fills every pixel itself, so the component can declare itself opaque and
        // Swing need not paint what lies beneath.
        setOpaque(true);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                // Platforms report the popup trigger on press or on release, so both handlers
                // check it.
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
                // Only non-popup left-button presses go to the editor; a middle or right click
                // that is not a popup trigger neither edits nor repaints.
                if (!e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON1) {
                    editor.mousePressed(e);
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
                if (!e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON1) {
                    editor.mouseReleased(e);
                    repaint();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Drags are forwarded whatever button is held, unlike presses and releases.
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
        // The same adapter is added as both kinds of listener; without the motion listener no drag
        // or move would arrive.
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Both press and release go through modifiers, so the editor sees a modifier key
                // both when it goes down and when it comes up.
                modifiers(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                modifiers(e);
            }
        });
    }

    /**
     * Adds a provider of actions to the right-click popup.
     */
    public void addPopupActionProvider(PopupActionProvider p) {
        popupActionProviders.add(p);
    }

    /**
     * Shows the actions that the providers give for the graphical object under the pointer.
     */
    private void showPopup(MouseEvent e) {
        // The pixel position is turned into molecule coordinates so it can be compared with object
        // distances.
        DPoint3 p = getPainter().getTransformations().toMol(e.getX(), e.getY());
        MObject pointed = null;
        // Keeps the last object in document order that is closer than the editor's stick distance,
        // not the nearest one; with none in range, pointed stays null.
        for (MObject o : editor.getDocument().getAllObjects()) {
            if (o.distanceFrom(p) < editor.getStickdst()) {
                pointed = o;
            }
        }
        // Copied to an effectively final local so the anonymous Context can capture it.
        Object found = pointed;
        Context context = new Context() {
            @Override
            public <T> T lookup(Class<T> type) {
                // The context answers only with the pointed object, and only when it is of the
                // requested type; with no object every lookup gives null.
                return type.isInstance(found) ? type.cast(found) : null;
            }
        };
        JPopupMenu menu = new JPopupMenu();
        for (PopupActionProvider provider : popupActionProviders) {
            Action a = provider.createLocalInstance(context);
            // A provider returns null when it has nothing for this context, and it is left out of
            // the menu.
            if (a != null) {
                menu.add(a);
            }
        }
        // An empty menu is not shown at all.
        if (menu.getComponentCount() > 0) {
            menu.show(this, e.getX(), e.getY());
        }
    }

    private void modifiers(KeyEvent e) {
        // Takes the modifiers of the key event but keeps the left-button bit the editor already
        // holds, so a key during a drag does not clear it; e.g. editor BUTTON1_MASK (16) with
        // SHIFT_MASK (1) from the key gives 17.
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
        // Background first, then the painter draws the document over it.
        g.setColor(getPainter().getColors().getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        getPainter().paint((Graphics2D) g, editor);
    }
}
