/*
 * Holds process-wide static state that routes usage actions from editors to one collector per
 * editor, then hands finished collectors to a send-in strategy. init must run first. Until it
 * does, the condition reports false, so collect and sendIn do nothing and the strategy stays
 * EMPTY. Long-running actions are parked per editor by id with logActionInProgress.
 * finishActionInProgress later records them, or records an ERROR action when no matching start
 * exists.
 */
package beldetia.marvin.collecting;

import beldetia.marvin.collecting.data.ActionData;
import beldetia.marvin.collecting.data.ActionHelper;
import beldetia.marvin.collecting.data.Attribute;
import beldetia.marvin.collecting.data.UsageAction;
import beldetia.marvin.collecting.network.ApacheSender;
import beldetia.marvin.collecting.strategy.NetworkDiskStrategy;
import beldetia.marvin.collecting.strategy.SendInStrategy;
import beldetia.marvin.sketch.MolEditor;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsageDataManager {

    private static final Logger LOG = LoggerFactory.getLogger(UsageDataManager.class);
    private static final long DEFAULT_TIMEOUT = 5000L;

    private static SendInStrategy SEND_IN_STRATEGY = SendInStrategy.EMPTY;
    private static Condition CONDITION = () -> false;

    private static final Map<MolEditor, UsageDataCollector> COLLECTOR_MAP = new HashMap<>();
    private static final Map<MolEditor, Map<String, ActionData>> ACTIONS_IN_PROGRESS = new HashMap<>();

    public static void init(Condition condition, URLProvider urlProvider) {
        CONDITION = condition;
        // The condition is asked again on every collect and sendIn rather than cached, so those
        // calls follow whatever it returns at that moment.
        LOG.info("Usage data collection is {}", CONDITION.shouldCollect() ? "ON" : "OFF");
        if (CONDITION.shouldCollect()) {
            // The supplier calls getURL each time the strategy asks it for a new sender.
            SEND_IN_STRATEGY = new NetworkDiskStrategy(() -> new ApacheSender(urlProvider.getURL()));
            SEND_IN_STRATEGY.startup(DEFAULT_TIMEOUT);
            LOG.info("Usage data collection server: {}", urlProvider.getURL());
        }
    }

    public static void collect(MolEditor editor, ActionData action) {
        if (CONDITION.shouldCollect()) {
            // A collector is created on an editor's first collected action, using the editor's
            // hash code as the session's panel hash.
            COLLECTOR_MAP.computeIfAbsent(editor, e -> new DefaultUsageDataCollector(e.hashCode())).collect(action);
        }
    }

    public static void closeAndSendIn(MolEditor editor) {
        // The closing action is collected before sendIn so that it is part of the data sent in.
        collect(editor, ActionHelper.create(UsageAction.WINDOW_CLOSED));
        sendIn(editor);
        // The closed editor's actions still in progress end with it.
        ACTIONS_IN_PROGRESS.remove(editor);
    }

    public static void sendIn(MolEditor editor) {
        if (CONDITION.shouldCollect()) {
            // The strategy receives the removal callback and decides when the editor's collector
            // leaves the map. An editor that never collected passes a null collector.
            SEND_IN_STRATEGY.sendIn(COLLECTOR_MAP.get(editor), DEFAULT_TIMEOUT, () -> COLLECTOR_MAP.remove(editor));
        }
    }

    public static void logActionInProgress(MolEditor editor, ActionData actionData) {
        if (!ACTIONS_IN_PROGRESS.containsKey(editor)) {
            ACTIONS_IN_PROGRESS.put(editor, new HashMap<>());
        }
        // Starting a second action with the same id replaces the first.
        ACTIONS_IN_PROGRESS.get(editor).put(actionData.id, actionData);
    }

    public static void finishActionInProgress(UsageAction action, MolEditor editor, Attribute additionalAttributes) {
        // Matching compares the enum constant's name with the stored action id. The entry is not
        // removed here, so finishing the same action twice records it twice.
        if (ACTIONS_IN_PROGRESS.containsKey(editor) && ACTIONS_IN_PROGRESS.get(editor).containsKey(action.name())) {
            collect(editor, ACTIONS_IN_PROGRESS.get(editor).get(action.name()).cloneAndAdd(additionalAttributes));
        } else {
            collect(editor, ActionHelper.createWithSource(UsageAction.ERROR, "No such action was started: " + action));
        }
    }
}
