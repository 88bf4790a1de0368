package beldetia.marvin.collecting.strategy;

import beldetia.marvin.collecting.UsageDataCollector;

/**
 * How collected usage data reaches the server.
 */
public interface SendInStrategy {

    /**
     * Does nothing: the strategy while collection is off.
     */
    SendInStrategy EMPTY = new SendInStrategy() {
        @Override
        public void startup(long timeout) {
        }

        @Override
        public void sendIn(UsageDataCollector collector, long timeout, Runnable callback) {
        }
    };

    /**
     * Called once at the start, waiting at most timeout milliseconds.
     */
    void startup(long timeout);

    /**
     * Sends the collector's session in (nothing when the collector is null), then runs the callback.
     */
    void sendIn(UsageDataCollector collector, long timeout, Runnable callback);
}
