package beldetia.marvin.collecting.data;

/**
 * A named value recorded with an action.
 */
public class Attribute {

    public final String id;
    public final String value;

    public Attribute(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
