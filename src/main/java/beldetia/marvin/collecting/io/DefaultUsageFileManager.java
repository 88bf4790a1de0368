/*
 * Manages numbered usage data files, data0.log through data999.log, in a usage_data directory
 * under the dot directory. Two index sets track state. onDisk holds files known to exist, and
 * transitional holds indexes being written or sent, so no index is taken by two operations at
 * once. Writes take the lowest free index, and sends take every on-disk index not in flight. Both
 * run on background threads and report back through a callback that updates the sets. If the
 * directory can't be made, writes and sends return a future already completed with false.
 */
package beldetia.marvin.collecting.io;

import beldetia.marvin.collecting.network.UsageDataSender;
import beldetia.util.DotfileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class DefaultUsageFileManager implements UsageFileManager {

    private static final String USAGE_DATA_DIR_NAME = "usage_data";
    private static final String USAGE_DATA_FILE_NAME_PATTERN = "data(\\d+).log";
    private static final int MAX_NUMBER_OF_FILES = 1000;

    private final Set<Integer> onDisk;
    private final Set<Integer> transitional;
    private final File usageDataDir;

    DefaultUsageFileManager() {
        this.onDisk = new HashSet<>();
        this.transitional = new HashSet<>();
        this.usageDataDir = attemptToCreateUsageDataDir();
        attemptToReadFilesOnDisk();
    }

    private File attemptToCreateUsageDataDir() {
        // Returns null when the directory neither exists nor can be created, or when access is
        // denied. canReadAndWrite relies on that null.
        File dir = new File(DotfileUtil.getDotDir(), USAGE_DATA_DIR_NAME);
        try {
            if (dir.exists()) {
                return dir;
            }
            if (dir.mkdirs()) {
                return dir;
            } else {
                return null;
            }
        } catch (SecurityException e) {
            return null;
        }
    }

    private void attemptToReadFilesOnDisk() {
        if (!canReadAndWrite()) {
            return;
        }
        File[] files = usageDataDir.listFiles((dir, name) -> name.matches(USAGE_DATA_FILE_NAME_PATTERN));
        // Each matching name is parsed back to its index. Numbers of 1000 or more are recorded but
        // never picked for sending, because the scans stop at 999.
        onDisk.addAll(Arrays.stream(files).map(this::toNum).collect(Collectors.toList()));
    }

    @Override
    synchronized public Future<Boolean> writeToFile(String data) {
        // The index is reserved in transitional before the write starts and released by the
        // callback, so a concurrent write picks another index. With all 1000 taken, index is -1
        // and nothing is written.
        int index = getNextEmptyIndex();
        if (!canReadAndWrite() || index < 0) {
            return doNothing();
        }
        transitional.add(index);
        return new FileWriter(toFile(index), new FileOperationCallbackImpl(index, true)).writeData(data);
    }

    @Override
    synchronized public Future<Boolean> sendInFiles(UsageDataSender sender) {
        Set<Integer> indexes = getNonSentIndexes();
        if (!canReadAndWrite() || indexes.isEmpty()) {
            return doNothing();
        }
        // Indexes are marked in flight under the lock, so a second sendInFiles call made while
        // these are pending finds none of them.
        transitional.addAll(indexes);
        Callable<Boolean> resultCallable = () -> {
            boolean result = true;
            // Files are sent one at a time on a background thread, and each send waits for the
            // previous one to finish. The result is true only when every send succeeded.
            for (int i : indexes) {
                result &= sendInFile(sender, i).get();
            }
            return result;
        };
        FutureTask<Boolean> sendIn = new FutureTask<>(resultCallable);
        new Thread(sendIn).start();
        return sendIn;
    }

    private Future<Boolean> sendInFile(UsageDataSender sender, int i) {
        return new FileSender(sender, new FileOperationCallbackImpl(i, false)).send(toFile(i));
    }

    private int getNextEmptyIndex() {
        for (int i = 0; i < MAX_NUMBER_OF_FILES; i++) {
            // For example, with files 0 and 1 on disk and 2 being written, the next index is 3.
            if (!onDisk.contains(i) && !transitional.contains(i)) {
                return i;
            }
        }
        return -1;
    }

    private Set<Integer> getNonSentIndexes() {
        Set<Integer> answer = new HashSet<>();
        for (int i = 0; i < MAX_NUMBER_OF_FILES; i++) {
            if (onDisk.contains(i) && !transitional.contains(i)) {
                answer.add(i);
            }
        }
        return answer;
    }

    /**
     * incoming is true for writes, so success adds the index to onDisk. It is false for sends, so
     * success removes the index. Failure only clears the in-flight mark and leaves onDisk
     * unchanged.
     */
    private class FileOperationCallbackImpl implements FileOperationCallback {

        private final int index;
        private final boolean incoming;

        public FileOperationCallbackImpl(int index, boolean incoming) {
            this.index = index;
            this.incoming = incoming;
        }

        @Override
        public void success() {
            // onDisk is updated before the transitional mark is cleared, so the index never
            // briefly appears free to getNextEmptyIndex.
            finishDiskOperation(index, incoming);
            removeFromTransitional(index);
        }

        @Override
        public void failure() {
            removeFromTransitional(index);
        }
    }

    private File toFile(int num) {
        // The capture group in the pattern is replaced by the number, so index 7 becomes
        // data7.log.
        return new File(usageDataDir, USAGE_DATA_FILE_NAME_PATTERN.replace("(\\d+)", Integer.toString(num)));
    }

    private int toNum(File file) {
        String fileName = file.getName();
        Pattern pattern = Pattern.compile(USAGE_DATA_FILE_NAME_PATTERN);
        Matcher matcher = pattern.matcher(fileName);
        // The number comes from the first capture group, and -1 is returned when the name doesn't
        // match.
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        } else {
            return -1;
        }
    }

    private boolean canReadAndWrite() {
        return usageDataDir != null;
    }

    private Future<Boolean> doNothing() {
        // Running the task immediately makes get return false at once without blocking.
        FutureTask<Boolean> task = new FutureTask<>(() -> false);
        task.run();
        return task;
    }

    /**
     * These are synchronized because the callbacks run on the writer and sender threads, not on
     * the callers' threads.
     */
    synchronized private void removeFromTransitional(int index) {
        transitional.remove(index);
    }

    synchronized private void finishDiskOperation(int index, boolean incoming) {
        if (incoming) {
            onDisk.add(index);
        } else {
            onDisk.remove(index);
        }
    }

}
