package beldetia.marvin.sketch.swing;

/**
 * The look of the sketcher's tools. The sketcher has no large-icon setting, so its tools use
 * small icons.
 */
public class GUIModule {

    public boolean getUseLargeIcons() {
        return false;
    }
}
