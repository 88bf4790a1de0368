package beldetia.marvin.collecting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One recorded action: its id (the action's name), when it happened, and its attributes.
 */
public class ActionData {

    public final String id;
    public final long timestamp;
    public final List<Attribute> attributes;

    public ActionData(String id, long timestamp, List<Attribute> attributes) {
        this.id = id;
        this.timestamp = timestamp;
        this.attributes = Collections.unmodifiableList(new ArrayList<>(attributes));
    }

    /**
     * A copy of this action with one more attribute.
     */
    public ActionData cloneAndAdd(Attribute attribute) {
        List<Attribute> all = new ArrayList<>(attributes);
        all.add(attribute);
        return new ActionData(id, timestamp, all);
    }
}
