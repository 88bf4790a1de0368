package beldetia.marvin.collecting.data;

/**
 * The actions that usage data records.
 */
public enum UsageAction {
    WINDOW_CLOSED,
    ERROR
}
