/*
 * Runs a structure search on Google Patents in the user's browser. performSearch shows a
 * GoogleSearchDialog and, unless it was cancelled, builds an https URL whose q parameter is the
 * molecule's SMILES behind a token chosen by the dialog's search option. It optionally adds
 * scholar and patents parameters and passes the URL to NetUtil.openURL.
 */
package beldetia.marvin.sketch.search;

import beldetia.marvin.sketch.swing.modules.searchdialog.GoogleSearchDialog;
import beldetia.util.NetUtil;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs a Google search in google-patents
 */
public final class GoogleSearch extends AbstractExternalSearch {

    private static final Logger LOG = LoggerFactory.getLogger(GoogleSearch.class);


    private static String NAME = "Google";
    private static final String PROTOCOL = "https";
    private static final String HOST = "patents.google.com";
    /**
     * Prefixes placed before '=' in the q parameter, picked by getMolQueryString per search
     * option; for example, SIMILARITY with SMILES CCO gives ~SMILES=CCO.
     */
    private static final String FULL_STRUCTURE_TOKEN = "SMILES";
    private static final String SUBSTRUCTURE_TOKEN = "SSS";
    private static final String SIMILARITY_TOKEN = "~SMILES";
    private static final String SCHOLAR_PARAMETER = "scholar";
    private static final String PATENTS_PARAMETER = "patents";

    private GoogleSearchDialog dialog = null;

    public GoogleSearch() {
        super(PROTOCOL, HOST);
    }

    @Override
    protected void performSearch(final SearchContext context) throws IOException {
        // The dialog is created on the first search only, so later searches show the same
        // instance, owned by the first context's frame.
        if (dialog == null) dialog = new GoogleSearchDialog(context.getParentFrame(), "Search in Google Patents", true);
        dialog.open();
        // Cancelling ends the search before any URL is built or opened.
        if (dialog.isCanceled()) return;

        try {
            final URIBuilder builder = new URIBuilder();
            builder.setScheme(protocol);
            builder.setHost(host);

            final String molQuery = getMolQueryString(context.getMoleculeString("smiles"), dialog.getSearchOption());
            builder.addParameter("q", molQuery);
            // With a null value URIBuilder writes scholar as a bare name with no '=' part.
            if (dialog.isNonPatentSearch()) builder.addParameter(SCHOLAR_PARAMETER, null);
            // patents=false is added only when the user deselects patent results.
            if (!dialog.isPatentsSearch()) builder.addParameter(PATENTS_PARAMETER, Boolean.FALSE.toString());
            final String urlString = builder.build().toURL().toString();
            LOG.debug(urlString);
            NetUtil.openURL(urlString);
        } catch (final URISyntaxException e) {
            e.printStackTrace();
            throw new IOException("Error while trying to perform Google search.", e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    private String getMolQueryString(final String molString, final GoogleSearchDialog.SearchOption option) {
        final StringBuilder molQuery = new StringBuilder();
        switch (option) {
            case FULL:
                molQuery.append(FULL_STRUCTURE_TOKEN);
                break;
            case SUBSTRUCTURE:
                molQuery.append(SUBSTRUCTURE_TOKEN);
                break;
            case SIMILARITY:
                molQuery.append(SIMILARITY_TOKEN);
                break;
        }
        molQuery.append("=");
        molQuery.append(molString);
        return molQuery.toString();
    }

}
