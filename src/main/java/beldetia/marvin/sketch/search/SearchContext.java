package beldetia.marvin.sketch.search;

import beldetia.struc.MoleculeGraph;
import beldetia.struc.util.CDKConverter;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

/**
 * What a search works on: the structure of the sketcher and the window it is shown in.
 */
public class SearchContext {

    private final Component parent;
    private final MoleculeGraph molecule;

    public SearchContext(Component parent, MoleculeGraph molecule) {
        this.parent = parent;
        this.molecule = molecule;
    }

    /**
     * The frame of the sketcher (a shared hidden frame when it is in none).
     */
    public Frame getParentFrame() {
        return JOptionPane.getFrameForComponent(parent);
    }

    /**
     * The structure written in the format; only "smiles" is known.
     */
    public String getMoleculeString(String format) throws IOException {
        if (!"smiles".equalsIgnoreCase(format)) {
            throw new IOException("Unknown format: " + format);
        }
        try {
            return new SmilesGenerator(SmiFlavor.Default).create(CDKConverter.toAtomContainer(molecule));
        } catch (CDKException e) {
            throw new IOException("The structure cannot be written as SMILES.", e);
        }
    }
}
