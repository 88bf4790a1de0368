package beldetia.marvin.collecting.io;

import beldetia.marvin.collecting.data.ActionData;
import beldetia.marvin.collecting.data.Attribute;
import beldetia.marvin.collecting.data.SessionData;

import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a session as text: one "key=value" line per session property (sorted by key), then one
 * line per action: "action=id", "timestamp=millis" and "id=value" for each attribute, separated
 * by tabs.
 */
public class SessionSerializer {

    public String serialize(SessionData session) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> e : new TreeMap<>(session.getProperties()).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        for (ActionData action : session.getData()) {
            sb.append("action=").append(action.id).append("\ttimestamp=").append(action.timestamp);
            for (Attribute attribute : action.attributes) {
                sb.append('\t').append(attribute.id).append('=').append(attribute.value);
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
