package beldetia.marvin.view.swing;

import beldetia.marvin.common.swing.MolPanel;

/**
 * The viewer's panel: the type whose settings Preferences edits under the viewer's keys. The
 * viewer program itself is not part of this project.
 */
public class ViewPanel extends MolPanel {

    private static final long serialVersionUID = 1L;

    @Override
    protected String getSettingsPrefix() {
        return "view";
    }

    /**
     * Rebuilds the recent files menu; this panel has none.
     */
    public void updateRecentFileListMenu() {
    }

    /**
     * The viewer's table of structures; this panel has none, so an update does nothing.
     */
    public TableSupport getTableSupport() {
        return () -> { };
    }

    /**
     * The viewer's table of structures.
     */
    public interface TableSupport {
        void enqueueUpdate();
    }
}
