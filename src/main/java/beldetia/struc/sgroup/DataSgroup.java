package beldetia.struc.sgroup;

import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

/**
 * An S-group that attaches a data field to its atoms.
 */
public class DataSgroup extends Sgroup {

    private static final long serialVersionUID = 1L;

    public DataSgroup(Molecule parent) {
        super(parent);
    }
}
