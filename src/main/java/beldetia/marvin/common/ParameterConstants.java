package beldetia.marvin.common;

/**
 * Base of the classes that hold parameter names.
 */
public class ParameterConstants {

    protected ParameterConstants() {
    }
}
