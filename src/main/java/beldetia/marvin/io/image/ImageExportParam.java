package beldetia.marvin.io.image;

/**
 * Parameters of an image export; no export options are kept here.
 */
public interface ImageExportParam {
}
