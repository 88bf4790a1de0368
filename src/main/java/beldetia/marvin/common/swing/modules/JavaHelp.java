/*
 * Loads a JavaHelp help set for a MolPanel and displays it, or opens a help page in the desktop
 * browser when no help set can be built. setMolPanel must run before doJavaHelp, because
 * initJavaHelp reads the help set location and the help URL from the panel. initJavaHelp fills
 * either helpSet and helpBroker, or only helpURI. setDisplayed and enableHelpOnButton then use the
 * broker when there is one and otherwise browse helpURI. doJavaHelp initializes again on every
 * call while no broker exists, so a run that only set helpURI is repeated next time.
 */
package beldetia.marvin.common.swing.modules;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.util.CxnJarUtil;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JavaHelp {

    MolPanel molPanel = null;
    /**
     * helpSet and helpBroker are assigned together when a help set is built; helpURI is assigned
     * only on the paths where initJavaHelp returns false.
     */
    HelpSet helpSet = null;
    HelpBroker helpBroker = null;
    URI helpURI = null;

    public void setMolPanel(MolPanel panel) {
        molPanel = panel;
    }

    /**
     * True when a broker already exists or was just built; false means help can only go through
     * the browser via helpURI.
     */
    public boolean doJavaHelp() {
        if (helpBroker == null){
            return initJavaHelp();
        } else 
            return true;
    }

    public void setDisplayed(boolean val) {
        // Refreshed on each display so the help window is tied to the panel's current top-level
        // window.
        updateActivationWindow();
        if (helpBroker != null) {
             helpBroker.setDisplayed(val);
        } else {
            showURI();
        }
    }

    public void setHelpID(String id) {
        // Dereferences the broker, so it is usable only after doJavaHelp has returned true.
        helpBroker.setCurrentID(id);
    }

    public HelpBroker getHelpBroker() {
        return helpBroker;
    }

    /**
     * Without a broker only JButtons get a browser fallback; other components receive no help
     * action.
     */
    public void enableHelpOnButton(JComponent comp, String helpID) {
       if (helpBroker != null) {
           helpBroker.enableHelpOnButton(comp, helpID, helpSet);
        } else if (comp instanceof JButton) {
            ((JButton) comp).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showURI();
                }
            });
        }           
    }

    /**
     * True once initialization has produced either a broker or a browser URI.
     */
    public boolean isInitailazed() {
        return helpBroker != null || helpURI != null;
    }

    /**
     * Tries, in order: the helpDocBase system property as a base URL; HelpSet.findHelpSet with
     * this class's loader; a classpath resource at "/" plus the location. If none of these yields
     * a help set, helpURI comes from help/index.html beside the jar's lib directory or, last, from
     * the panel's help URL. Returns true only when a broker was created.
     */
    protected boolean initJavaHelp() {
        URL url = null;
        String helpSetLocation = molPanel.getHelpSetLocation();
        ClassLoader cl = null;
        try {
            // Reading the property can throw SecurityException under a security manager, which the
            // outer catch reports.
            final String helpDocBase = System.getProperty("helpDocBase");
            if (helpDocBase != null) {
                try {
                    final URL helpDocBaseUrl = new URL(helpDocBase);
                    // The location resolves against the base, so a base ending in docs/ with
                    // location main.hs gives main.hs inside that docs directory.
                    url = new URL(helpDocBaseUrl, helpSetLocation);
                } catch (MalformedURLException e) {
                    System.err.println("JavaHelp cannot create URL from " + helpDocBase + ":" + e.getMessage());
                }
            }
        } catch (SecurityException sex) {
            System.err.println("JavaHelp can not access 'helpDocBase' system properties.");
        }
        if (url == null) {
            try {
                cl = JavaHelp.class.getClassLoader();
                url = HelpSet.findHelpSet(cl, helpSetLocation);
            } catch (Exception e) {
                // Cleared so a help set built later from the classpath resource gets a null
                // loader.
                cl = null;
                System.err.println("HelpSet cannot find " + helpSetLocation);
            }
        }
        if (url != null) {
            try {
                helpSet = new HelpSet(cl, url);
                helpBroker = helpSet.createHelpBroker();
                // The help key on the panel opens the "Sketch" topic.
                helpBroker.enableHelpKey(molPanel, "Sketch", helpSet);
                return true;
            } catch (Exception e) {
                try {
                    // Second attempt with this class's loader and the location as an absolute
                    // classpath resource, in case the first URL or loader could not build a help
                    // set.
                    cl = this.getClass().getClassLoader();
                    url = this.getClass().getResource("/" + helpSetLocation);   
                    helpSet = new HelpSet(cl, url);
                    helpBroker = helpSet.createHelpBroker();
                    helpBroker.enableHelpKey(molPanel, "Sketch", helpSet);
                    return true;
                } catch (Exception ee) {
                    ee.printStackTrace();
                    System.err.println("API Help Set not found");
                    return false;
                }
            }
        }
        // Reached only when neither the property nor findHelpSet gave a URL.
        try {
            url = this.getClass().getResource("/" + helpSetLocation);
        } catch (Exception e) {
            System.err.println("Could not load help from jar");
        }
        if (url != null) {
            try {
                helpSet = new HelpSet(cl, url);
                helpBroker = helpSet.createHelpBroker();
                helpBroker.enableHelpKey(molPanel, "Sketch", helpSet);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("API Help Set not found");
            }
        } else {
            try {
                URL fileURL = getIndexHtmlUrl();
                if (fileURL != null) {
                    // Returns false even on success, since only a browser URI exists and no broker
                    // was built.
                    helpURI = fileURL.toURI();
                    return false;
                }
            } catch (MalformedURLException mfue) {
                System.err.println("help directory can not be found;");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        try {
            // Last resort: the help URL configured on the panel.
            helpURI = molPanel.getHelpURL().toURI();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            System.err.println("Help lookup failed.");
            return false;
        }
    }

    private void showURI() {
        try {
            java.awt.Desktop.getDesktop().browse(helpURI);
        } catch (MalformedURLException mfue) {
            System.err.println("help url is not correct");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the layout main/lib/jar with main/help/index.html; returns null when getJarPath
     * gives null or either directory or the file is missing.
     */
    private URL getIndexHtmlUrl() throws MalformedURLException {
        String jarPath = CxnJarUtil.getJarPath(this.getClass().getName());
        if (jarPath != null) {
            File jarFile = new File(jarPath);
            File libDir = jarFile.getParentFile();
            if (libDir != null && libDir.isDirectory()) {
                File mainDir = libDir.getParentFile();
                if (mainDir != null && mainDir.isDirectory()) {
                    File indexHTML = new File(mainDir, "help/index.html");
                    if (indexHTML.exists() && indexHTML.isFile()) {
                        return indexHTML.toURI().toURL();
                    }
                }
            }
        }
        return null;
    }

    private void updateActivationWindow() {
        // Only a DefaultHelpBroker takes an activation window; other brokers are left as they are.
        if (helpBroker instanceof DefaultHelpBroker) {
            ((DefaultHelpBroker) helpBroker).setActivationWindow(SwingUtilities.getWindowAncestor(molPanel));
        }
    }
}
