package beldetia.marvin.collecting.network;

import java.util.concurrent.Future;

/**
 * Sends usage data to the collection server.
 */
public interface UsageDataSender {

    /**
     * Sends the data; the future gives whether the server took it.
     */
    Future<Boolean> send(String data);
}
