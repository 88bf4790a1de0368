package beldetia.marvin.spi.ui;

/**
 * Base of the Preferences tabs: the tab's title is its name.
 */
public abstract class AbstractConfigurationPanel implements ConfigurationPanel {

    /**
     * The name of the tab; by default the simple class name.
     */
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getVisibleName() {
        return getName();
    }
}
