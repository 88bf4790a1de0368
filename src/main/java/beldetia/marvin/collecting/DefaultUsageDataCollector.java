/*
 * Keeps one editor session's actions in a SessionData built from the panel hash. It logs each
 * collected action at debug level and turns the whole session into a string through
 * SessionSerializer.
 */
package beldetia.marvin.collecting;

import beldetia.marvin.collecting.data.ActionData;
import beldetia.marvin.collecting.data.Attribute;
import beldetia.marvin.collecting.data.SessionData;
import beldetia.marvin.collecting.io.SessionSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultUsageDataCollector implements UsageDataCollector {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultUsageDataCollector.class);

    private final SessionData session;

    public DefaultUsageDataCollector(int panelHash) {
        this.session = new SessionData(panelHash);
    }

    @Override
    public void collect(ActionData actionData) {
        session.add(actionData);
        String message = actionData.id + ", " + actionData.timestamp;
        // Each attribute appends ", id : value", so an action with attributes a=1 and b=2 logs as
        // "id, timestamp, a : 1, b : 2".
        for (Attribute attribute : actionData.attributes) {
            message += ", ";
            message += attribute.id + " : " + attribute.value;
        }
        LOG.debug(message);
    }

    @Override
    public String serialize() {
        return new SessionSerializer().serialize(session);
    }

}
