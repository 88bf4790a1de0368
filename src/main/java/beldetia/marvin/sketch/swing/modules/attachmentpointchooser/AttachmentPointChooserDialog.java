/*
 * Asks, in an application-modal dialog, which free attachment point of a superatom group to use,
 * with the labels made by the creator. open blocks until OK or Cancel disposes the window. After
 * that, getUserResponse holds either the approved order or the default unapproved answer with
 * order -1. isAttachmentPointChoiceNeeded tells callers whether showing the dialog is worth it.
 */
package beldetia.marvin.sketch.swing.modules.attachmentpointchooser;

import beldetia.struc.MolAtom;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog that asks which free attachment point of a group a new bond takes.
 */
public class AttachmentPointChooserDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final List<Integer> orders;
    private final JComboBox<String> choice = new JComboBox<>();
    /**
     * The default answer, not approved and with order -1, stays when Cancel is pressed or the
     * window is closed another way.
     */
    private AttachmentPointChooserResponse response = new AttachmentPointChooserResponse(false, -1);

    public AttachmentPointChooserDialog(Window owner, SuperatomSgroup sg, DefaultAminoAcidViewCreator creator) {
        super(owner, "Attachment Point", ModalityType.APPLICATION_MODAL);
        // Combo box items are added in the same order as orders, so a selected index maps back to
        // its order; e.g. orders [1, 3] and index 1 give 3.
        orders = sg.getFreeAttachmentPointOrders();
        for (int order : orders) {
            choice.addItem(creator.createLabel(sg, order));
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            response = new AttachmentPointChooserResponse(true, orders.get(choice.getSelectedIndex()));
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(choice, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Whether the atom is a group with more than one free attachment point to choose from.
     */
    public static boolean isAttachmentPointChoiceNeeded(MolAtom a) {
        // Only group atoms with two or more free attachment points need the dialog; with one or
        // none there is nothing to choose.
        return a instanceof SgroupAtom && ((SgroupAtom) a).getSgroup().getFreeAttachmentPointCount() > 1;
    }

    /**
     * Shows the dialog and waits for the answer.
     */
    public void open() {
        setVisible(true);
    }

    public AttachmentPointChooserResponse getUserResponse() {
        return response;
    }
}
