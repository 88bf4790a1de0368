/*
 * Writes a string to one usage data file on a new thread and returns a future that yields true on
 * success. The callback's success is called after a clean write. On any error, failure is called
 * and the error is rethrown, so the future's get fails with it. The callback keeps the file
 * manager's index sets in step with the disk.
 */
package beldetia.marvin.collecting.io;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FileWriter {

    private static final Logger LOG = LoggerFactory.getLogger(FileWriter.class);

    FileOperationCallback callBack;
    File file;

    public FileWriter(File file, FileOperationCallback callBack) {
        this.callBack = callBack;
        this.file = file;
    }

    public Future<Boolean> writeData(String data) {
        FutureTask<Boolean> task = new FutureTask<>(new FileWriterCallable(file, data));
        new Thread(task).start();
        return task;
    }

    private class FileWriterCallable implements Callable<Boolean> {

        private final File file;
        private final String data;

        public FileWriterCallable(File file, String data) {
            this.file = file;
            this.data = data;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                // This creates the file or truncates an existing one. PrintStream records write
                // errors in a flag instead of throwing, so the flag is checked once it is closed.
                PrintStream ps = new PrintStream(file);
                // The string is encoded with the platform default charset.
                ps.print(data);
                ps.flush();
                ps.close();
                if (ps.checkError()) {
                    throw new IOException("Usage data not written to " + file.getName());
                }
                // success runs only after the stream is closed without error, so the manager
                // counts the file as on disk only once its data is fully written.
                callBack.success();
                LOG.debug("Usage data saved in file {}", file.getName());
                return true;
            } catch (Exception e) {
                callBack.failure();
                // Rethrowing after failure frees the manager's index and still surfaces the error
                // to whoever calls get.
                throw e;
            }
        }
    }
}
