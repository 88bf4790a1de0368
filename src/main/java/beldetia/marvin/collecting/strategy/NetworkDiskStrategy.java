package beldetia.marvin.collecting.strategy;

import beldetia.marvin.collecting.UsageDataCollector;
import beldetia.marvin.collecting.io.UsageFileManager;
import beldetia.marvin.collecting.network.UsageDataSender;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends sessions over the network and keeps on disk what could not be sent: at startup the files
 * kept earlier are sent in, and a session whose post fails or times out is written to a file.
 */
public class NetworkDiskStrategy implements SendInStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkDiskStrategy.class);

    private final Supplier<? extends UsageDataSender> senderSupplier;
    private final UsageFileManager fileManager = UsageFileManager.create();

    public NetworkDiskStrategy(Supplier<? extends UsageDataSender> senderSupplier) {
        this.senderSupplier = senderSupplier;
    }

    @Override
    public void startup(long timeout) {
        await(fileManager.sendInFiles(senderSupplier.get()), timeout);
    }

    @Override
    public void sendIn(UsageDataCollector collector, long timeout, Runnable callback) {
        if (collector != null) {
            String data = collector.serialize();
            if (!await(senderSupplier.get().send(data), timeout)) {
                LOG.debug("Usage data kept on disk");
                await(fileManager.writeToFile(data), timeout);
            }
        }
        callback.run();
    }

    /**
     * The future's result, false when it fails or is not done in time.
     */
    private static boolean await(Future<Boolean> future, long timeout) {
        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException | TimeoutException e) {
            LOG.debug("Usage data operation failed: {}", e.toString());
            return false;
        }
    }
}
