package beldetia.marvin.paint.internal.util.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The bonds of a structure that cross the border of a superatom S-group, each with its group.
 */
public class SgroupBondContainer {

    private final List<MolBond> bonds = new ArrayList<>();
    private final List<SuperatomSgroup> groups = new ArrayList<>();

    void add(MolBond b, SuperatomSgroup sg) {
        bonds.add(b);
        groups.add(sg);
    }

    /**
     * Takes the bond out of the container; its attachment point in the group becomes free.
     */
    public void removeBond(MolBond b) {
        for (int i = bonds.size() - 1; i >= 0; i--) {
            if (bonds.get(i) == b) {
                SuperatomSgroup sg = groups.get(i);
                MolAtom inner = sg.contains(b.getAtom1()) ? b.getAtom1() : b.getAtom2();
                sg.setAttachmentPointFree(inner, true);
                bonds.remove(i);
                groups.remove(i);
            }
        }
    }
}
