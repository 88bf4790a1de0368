package beldetia.marvin.collecting;

/**
 * Gives the address of the usage data collection server.
 */
public interface URLProvider {

    String getURL();
}
