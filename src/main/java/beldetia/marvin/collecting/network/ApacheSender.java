/*
 * Posts a serialized usage session to the URL given at construction as a UTF-8 plain-text body and
 * reports through a future whether the server answered with a 2xx status. send hands the post to
 * CompletableFuture.supplyAsync, which runs it on the common fork-join pool, so callers wait on
 * the future with their own timeout.
 */
package beldetia.marvin.collecting.network;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts usage data to the collection server's URL over HTTP; a 2xx answer means it was taken.
 */
public class ApacheSender implements UsageDataSender {

    private static final Logger LOG = LoggerFactory.getLogger(ApacheSender.class);
    /**
     * Applies separately to connecting and to each wait for data, so one post can take longer than
     * this in total.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private final String url;

    public ApacheSender(String url) {
        this.url = url;
    }

    @Override
    public Future<Boolean> send(String data) {
        return CompletableFuture.supplyAsync(() -> post(data));
    }

    private boolean post(String data) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS).setSocketTimeout(TIMEOUT_MILLIS).build();
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(data, ContentType.create("text/plain", "UTF-8")));
        // Each post builds its own client; try-with-resources closes the response, then the
        // client.
        try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
                CloseableHttpResponse response = client.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            LOG.debug("Usage data sent to {}: {}", url, status);
            // For example, 204 counts as taken, while a 3xx or 500 gives false.
            return status >= 200 && status < 300;
        } catch (IOException e) {
            // I/O failures, timeouts included, become false, so the future completes normally
            // instead of exceptionally.
            LOG.debug("Usage data not sent to {}: {}", url, e.toString());
            return false;
        }
    }
}
