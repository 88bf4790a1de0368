package beldetia.marvin.sketch.search;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A search for the structure on the canvas at a web site (protocol and host), shown in the
 * browser.
 */
public abstract class AbstractExternalSearch {

    protected final String protocol;
    protected final String host;

    protected AbstractExternalSearch(String protocol, String host) {
        this.protocol = protocol;
        this.host = host;
    }

    /**
     * The name of the site searched.
     */
    public abstract String getName();

    protected abstract void performSearch(SearchContext context) throws IOException;

    /**
     * Runs the search; a failure is shown in a message.
     */
    public void search(SearchContext context) {
        try {
            performSearch(context);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(context.getParentFrame(), e.getMessage(), getName() + " search", JOptionPane.ERROR_MESSAGE);
        }
    }
}
