/*
 * Sends one usage data file's contents through a UsageDataSender on a new thread and returns a
 * future of the send result. On success the file is deleted and the callback's success is called.
 * A false result or any exception calls failure instead. Exceptions are rethrown, so the future's
 * get fails with them.
 */
package beldetia.marvin.collecting.io;

import beldetia.marvin.collecting.network.UsageDataSender;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FileSender {

    private static final Logger LOG = LoggerFactory.getLogger(FileSender.class);

    private final UsageDataSender sender;
    private final FileOperationCallback callBack;

    public FileSender(UsageDataSender sender, FileOperationCallback callBack) {
        this.sender = sender;
        this.callBack = callBack;
    }

    public Future<Boolean> send(File file) {
        FutureTask<Boolean> task = new FutureTask<>(new FileSenderCallable(file));
        new Thread(task).start();
        return task;
    }

    private class FileSenderCallable implements Callable<Boolean> {

        private final File file;

        public FileSenderCallable(File file) {
            this.file = file;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                String data = readFile(file);
                Future<Boolean> sent = sender.send(data);
                LOG.debug("Sending in from file: " + file);
                // Blocks this worker thread until the sender's own future completes.
                boolean result = sent.get();
                if (result) {
                    // The file is deleted before success is reported, so the index counts as sent
                    // only once the file is gone. A failed delete throws, which reports failure
                    // instead.
                    Files.delete(file.toPath());
                    callBack.success();
                } else {
                    callBack.failure();
                }
                return result;
            } catch (Exception e) {
                callBack.failure();
                throw e;
            }
        }
    }

    private String readFile(File file) throws IOException {
        // Bytes are decoded with the platform default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }
}
