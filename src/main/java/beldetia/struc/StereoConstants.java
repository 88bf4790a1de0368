package beldetia.struc;

/**
 * Stereo flags of bonds.
 */
public interface StereoConstants {

    /** Wedge up. */
    int UP = MolBond.UP;
    /** Wedge down. */
    int DOWN = MolBond.DOWN;
}
