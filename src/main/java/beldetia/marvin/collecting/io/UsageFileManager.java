package beldetia.marvin.collecting.io;

import beldetia.marvin.collecting.network.UsageDataSender;

import java.util.concurrent.Future;

/**
 * Keeps usage data that could not be sent in files of the dot directory, and sends them in later.
 */
public interface UsageFileManager {

    /**
     * The file manager of the user's dot directory (usage_data/dataN.log).
     */
    static UsageFileManager create() {
        return new DefaultUsageFileManager();
    }

    /**
     * Writes the data to a new file; the future gives whether it was written.
     */
    Future<Boolean> writeToFile(String data);

    /**
     * Sends the files on disk one by one, deleting each one sent; the future gives whether all went.
     */
    Future<Boolean> sendInFiles(UsageDataSender sender);
}
