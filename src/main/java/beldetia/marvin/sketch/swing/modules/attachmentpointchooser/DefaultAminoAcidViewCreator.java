package beldetia.marvin.sketch.swing.modules.attachmentpointchooser;

import beldetia.struc.sgroup.SuperatomSgroup;

/**
 * Names the attachment points of a group in the chooser: the order and the atom there.
 */
public class DefaultAminoAcidViewCreator {

    public String createLabel(SuperatomSgroup sg, int order) {
        return order + " (" + sg.getAttachmentPoint(order).getAtom().getSymbol() + ")";
    }
}
