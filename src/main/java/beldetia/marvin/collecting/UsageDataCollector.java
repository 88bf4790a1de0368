package beldetia.marvin.collecting;

import beldetia.marvin.collecting.data.ActionData;

/**
 * Records the actions of one session and writes the session as text.
 */
public interface UsageDataCollector {

    void collect(ActionData actionData);

    String serialize();
}
