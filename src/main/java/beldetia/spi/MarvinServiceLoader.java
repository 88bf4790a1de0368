package beldetia.spi;

import com.beldetia.common.annotations.Experimental;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Loads the implementations of a service registered in META-INF/services.
 */
public final class MarvinServiceLoader {

    private MarvinServiceLoader() {
    }

    /**
     * The implementations of the service, without the experimental ones.
     */
    public static <T> List<T> loadService(Class<T> service) {
        return loadService(service, false);
    }

    /**
     * The implementations of the service; the ones marked {@link Experimental} only when
     * experimental features are allowed.
     */
    public static <T> List<T> loadService(Class<T> service, boolean experimentalAllowed) {
        List<T> r = new ArrayList<>();
        for (T t : ServiceLoader.load(service)) {
            if (experimentalAllowed || !t.getClass().isAnnotationPresent(Experimental.class)) {
                r.add(t);
            }
        }
        return r;
    }
}
