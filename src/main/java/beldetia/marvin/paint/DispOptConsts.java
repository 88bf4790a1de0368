package beldetia.marvin.paint;

/**
 * Display option constants, shared by the classes that set display options.
 */
public interface DispOptConsts {
}
