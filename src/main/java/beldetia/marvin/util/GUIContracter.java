package beldetia.marvin.util;

import beldetia.struc.Molecule;

/**
 * Expands and contracts the abbreviated groups of a structure for calculations. The atoms of a
 * group here always stay in the structure beside the atom that stands for the group, so a
 * structure is always expanded and neither call has anything to do.
 */
public final class GUIContracter {

    private GUIContracter() {
    }

    public static void setExpanded(Molecule m) {
    }

    public static void setContracted(Molecule m) {
    }
}
