/*
 * Immutable answer of the chooser, holding whether OK was pressed and the attachment point order
 * picked; the dialog's default uses order -1 with approval false.
 */
package beldetia.marvin.sketch.swing.modules.attachmentpointchooser;

/**
 * The answer of the attachment point chooser.
 */
public class AttachmentPointChooserResponse {

    private final boolean approved;
    private final int order;

    public AttachmentPointChooserResponse(boolean approved, int order) {
        this.approved = approved;
        this.order = order;
    }

    public boolean isApproved() {
        return approved;
    }

    public int getSelectedAttachPointOrder() {
        return order;
    }
}
