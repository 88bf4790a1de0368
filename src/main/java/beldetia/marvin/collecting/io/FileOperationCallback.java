package beldetia.marvin.collecting.io;

/**
 * Told how a file operation (a write or a send-in) ended.
 */
public interface FileOperationCallback {

    void success();

    void failure();
}
