package beldetia.marvin.collecting.data;

import java.util.List;

/**
 * Creates action records stamped with the current time.
 */
public final class ActionHelper {

    private static final String SOURCE = "source";

    private ActionHelper() {
    }

    public static ActionData create(UsageAction action) {
        return new ActionData(action.name(), System.currentTimeMillis(), List.of());
    }

    /**
     * An action with a "source" attribute that tells where it came from.
     */
    public static ActionData createWithSource(UsageAction action, String source) {
        return create(action).cloneAndAdd(new Attribute(SOURCE, source));
    }
}
