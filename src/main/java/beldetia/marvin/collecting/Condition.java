package beldetia.marvin.collecting;

/**
 * Tells whether usage data is to be collected (the user's consent).
 */
@FunctionalInterface
public interface Condition {

    boolean shouldCollect();
}
