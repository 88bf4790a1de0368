package beldetia.marvin.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;

/**
 * An action that hands its events on to its listeners, with itself as the source and its id
 * as the command.
 */
public class DelegatingAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

    public DelegatingAction(String id, String name) {
        super(name);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, id, e.getWhen(), e.getModifiers());
        for (ActionListener l : listeners) {
            l.actionPerformed(ev);
        }
    }
}
