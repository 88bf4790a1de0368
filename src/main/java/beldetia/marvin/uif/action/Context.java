package beldetia.marvin.uif.action;

/**
 * What a popup is opened on, e.g. the object under the pointer.
 */
public interface Context {

    /**
     * The object of the given type in this context, or null.
     */
    <T> T lookup(Class<T> type);
}
