package beldetia.marvin.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Where the program's classes come from.
 */
public final class CxnJarUtil {

    private CxnJarUtil() {
    }

    /**
     * The path of the jar file that holds the named class, or null when the class is not loaded
     * from a jar.
     */
    public static String getJarPath(String className) {
        URL url = CxnJarUtil.class.getClassLoader().getResource(className.replace('.', '/') + ".class");
        if (url == null || !"jar".equals(url.getProtocol())) {
            return null;
        }
        String path = url.getPath();
        try {
            return new File(new URL(path.substring(0, path.indexOf("!/"))).toURI()).getPath();
        } catch (IOException | URISyntaxException e) {
            return null;
        }
    }
}
