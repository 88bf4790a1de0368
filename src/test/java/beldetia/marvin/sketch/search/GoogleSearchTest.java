/*
 * Tests the Google Patents search: it draws ethanol, swaps the browser opener for one that only
 * records URLs, and clicks through the search dialog. The search starts later on the event thread,
 * the test waits for the modal dialog among the showing windows, clicks its buttons by text,
 * flushes the event queue, and compares the recorded URLs. The same dialog is reached both from
 * the Search menu and by calling the search directly.
 */
package beldetia.marvin.sketch.search;

import static beldetia.marvin.sketch.DialogDriver.click;
import static beldetia.marvin.sketch.DialogDriver.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;

import beldetia.marvin.sketch.SketchTestSupport;
import beldetia.marvin.sketch.swing.modules.searchdialog.GoogleSearchDialog;
import beldetia.struc.MolAtom;
import beldetia.util.NetUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Search > Google Patents... asks in its dialog and opens the built query in the browser.
 */
class GoogleSearchTest {

    /**
     * The start of every expected URL; the query follows it percent-encoded, "=" as %3D and "~" as
     * %7E.
     */
    private static final String SITE = "https://patents.google.com?q=";

    /**
     * A thread-safe list: URLs are added by the opener and read by the test thread.
     */
    private final List<String> opened = new CopyOnWriteArrayList<>();
    private final SketchTestSupport s = new SketchTestSupport();
    /**
     * The opener that was in place before the test, put back after each test.
     */
    private Consumer<String> browser;

    @BeforeEach
    void drawEthanol() {
        // Only records URLs, so no browser opens; the molecule drawn next gives the SMILES CCO in
        // every query.
        browser = NetUtil.setOpener(opened::add);
        s.click(0, 0);
        MolAtom end = s.mol().getAtom(1);
        s.click(end.getX(), end.getY());
        s.mol().getAtom(2).setAtno(8);
    }

    @AfterEach
    void restoreBrowser() {
        NetUtil.setOpener(browser);
    }

    /**
     * Starts the search, clicks the buttons in its dialog, and gives the URLs opened.
     */
    private List<String> search(Runnable start, String... buttons) throws Exception {
        // Cleared first, so the result holds only the URLs from this search.
        opened.clear();
        // Started later, because the modal dialog would otherwise block until it closes; showing
        // then polls for the dialog.
        SwingUtilities.invokeLater(start);
        GoogleSearchDialog dialog = showing(GoogleSearchDialog.class);
        for (String b : buttons) {
            click(dialog, b);
        }
        // Waits until events queued before it, such as those from the last click, have run before
        // the list is copied.
        SwingUtilities.invokeAndWait(() -> { });
        return List.copyOf(opened);
    }

    @Test
    void substructureSearchInLiteratureFromTheMenuOpensTheQuery() throws Exception {
        JMenuBar bar = s.panel.createMenuBar();
        int i = 0;
        // Looks for the Search menu by its title.
        while (!"Search".equals(bar.getMenu(i).getText())) {
            i++;
        }
        var item = bar.getMenu(i).getItem(0);
        assertEquals("Google Patents...", item.getText());
        // Substructure gives SSS%3DCCO, and the two toggles add "&scholar&patents=false" to the
        // query.
        assertEquals(List.of(SITE + "SSS%3DCCO&scholar&patents=false"),
                search(item::doClick, "Substructure", "Patents", "Non-patent literature", "OK"));
    }

    @Test
    void eachSearchTypeGivesItsQueryAndCancelOpensNothing() throws Exception {
        GoogleSearch google = new GoogleSearch();
        SearchContext context = new SearchContext(s.panel, s.mol());
        // With no other choice the query is SMILES=CCO, Similarity puts "~" in front of it, and
        // Cancel opens no URL.
        assertEquals(List.of(SITE + "SMILES%3DCCO"), search(() -> google.search(context), "OK"));
        assertEquals(List.of(SITE + "%7ESMILES%3DCCO"), search(() -> google.search(context), "Similarity", "OK"));
        assertEquals(List.of(), search(() -> google.search(context), "Substructure", "Cancel"));
    }
}
