package beldetia.util;

import java.io.File;

/**
 * The user's dot directory, where the sketcher keeps its settings and data.
 */
public final class DotfileUtil {

    private static final String DOT_DIR = ".beldetia-sketch";

    private DotfileUtil() {
    }

    /**
     * The dot directory in the user's home (made when missing).
     */
    public static File getDotDir() {
        File dir = new File(System.getProperty("user.home"), DOT_DIR);
        dir.mkdirs();
        return dir;
    }
}
