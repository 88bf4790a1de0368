/*
 * Deletes the editor's pointed object on a button press: a bond, an atom, the atoms of an Sgroup,
 * or a graphical object. The work runs inside the molecule lock with history recording suspended,
 * and a single history step is recorded afterward if anything changed. After a bond, atom or
 * Sgroup removal, the neighbouring atoms pass through removeLonelyAtoms and then a valence and
 * stereo check. A reaction component touched by the removal is split if it became disconnected.
 * The SelectUtil given to the two-argument buttonDown is kept in a field and used only when
 * nothing is pointed at, so the one-argument form relies on an earlier call having set it.
 */
package beldetia.marvin.sketch.modules;

import beldetia.core.calculations.valencecheck.ValenceCheckOptions;
import beldetia.marvin.paint.internal.util.sgroup.SgroupBondContainer;
import beldetia.marvin.paint.internal.util.sgroup.SgroupBondUtil;
import beldetia.marvin.sketch.AtomPO;
import beldetia.marvin.sketch.BondPO;
import beldetia.marvin.sketch.MObjectPO;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.PointedObject;
import beldetia.marvin.sketch.SelectUtil;
import beldetia.marvin.sketch.SgroupPO;
import beldetia.marvin.util.GUIContracter;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RxnMolecule;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MElectronContainer;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This class is an utility class which holds the "static" common functionallity
 * beetwen different rubber implementations.
 */
public class RubberUtil {
    private MolEditor medit;
    private SelectUtil selectUtil;

    public RubberUtil(MolEditor medit) {
        this.medit = medit;
    }

    /**
     * Called functionallity of button down implementation of rubber with setting
     * the select util.
     *
     * @param selUtil the new select util to work on
     * @param modifiers the modifiers passed to {@link #buttonDown(int)}
     * @return the status of mapped operation
     */
    public int buttonDown(SelectUtil selUtil, int modifiers) {
        this.selectUtil = selUtil;
        return buttonDown(modifiers);
    }

    /**
     * The mapped functionallity of button down implementation of rubber functionallity.
     * Does nothing if move mode is persistent. Handles different types
     * of pointed objects differently like {@link MObjectPO} or {@link BondPO}.
     *
     * @param modifiers the given modifiers of the mouse event
     * @return the status of button down operation. The returned status code number which is
     *   intended to be examined by the caller to decide it was handled or handled but more
     *   handling is needed.
     */
    public int buttonDown(int modifiers) {
        // Persistent move mode leaves the document untouched and reports 0.
        if (medit.isMoveModePersistent())
            return 0;

        Molecule mol = medit.getMol();
        // Local aromatic checking is turned off in the valence options before any atoms are
        // rechecked below.
        if (mol.isValenceCheckEnabled()) {
            ValenceCheckOptions.Builder builder = new ValenceCheckOptions.Builder();
            builder.setLocalAromaticChecking(false);
            mol.setValenceCheckOptions(builder.build());
        }

        SelectionMolecule selection = medit.getSelectionMolecule();
        int ret = 0;
        boolean changed = false;

        medit.setMoveMode(0,false);

        // Individual edits below are not recorded; the previous state is restored once the lock is
        // released, followed by one historize call.
        boolean historize = medit.setHistorizeEnabled(false);
        final RxnMolecule rxn = RxnMolecule.getReaction(mol);
        Molecule rxncomp = null;
        synchronized (mol.getLock()) {

            PointedObject po = medit.getPointedObject();
            // Nothing pointed at starts a rectangle selection; ret stays 0 and nothing is
            // recorded.
            if (po == null) {
                selectUtil.begRS();
            } else if (po instanceof BondPO) {
                MolBond b = ((BondPO)po).getBond();

                // Both end atoms are captured before the bond is removed so they can be cleaned up
                // and rechecked afterward.
                List<MolAtom> atoms = new ArrayList<MolAtom>();
                atoms.add(b.getAtom1());
                atoms.add(b.getAtom2());

                // The reaction component is looked up while the bond still belongs to it; the
                // split happens after the lock is released.
                if (rxn != null) {
                    long id = -1;
                    if ((id = rxn.getComponentID(b)) != -1)
                        rxncomp = rxn.getComponent(id);
                }
                if(SgroupBondUtil.isBondRegisteredAsSgroupBond(b)) {
                    SgroupBondContainer bondContainer = SgroupBondUtil.initBondContainerFromMoleculeGraph(b.getParent());
                    bondContainer.removeBond(b);
                }
                this.handleRGroupAttachments(atoms);
                selection.removeBond(b);

                // Ungroups the Sgroup unless one end is an SgroupAtom or both ends are free, e.g.
                // a bond between an inner superatom atom and an outside atom.
                if (!isBondConnectedToAttachmentPoint(b))
                    medit.ungroupSgroupOf(b);

                mol.removeBond(b);
                medit.updateMolecule();
                medit.setPntbond(null);
                handleAtoms(modifiers, atoms);
                changed = true;
                ret = 2;
            } else if (po instanceof AtomPO) {
                MDocument doc = medit.getDocument();
                MolAtom a = ((AtomPO)po).getAtom();

                if (rxn != null) {
                    long id = -1;
                    if ((id = rxn.getComponentID(a)) != -1)
                        rxncomp = rxn.getComponent(id);
                }

                // Ligands are collected before the atom is removed; null ligands are skipped.
                Vector<MolAtom> v = new Vector<MolAtom>();
                for (int i=0; i<a.getBondCount(); i++) {
                    MolAtom lig = a.getLigand(i);
                    if (lig != null)
                        v.addElement(lig);
                }
                selection.removeAtom(a);
                medit.removeBrokenSgroup(a);
                medit.updateAttachmentPointOrder(a);
                handleRGroupAttachments(v);
                // Removable Sgroups are found while the atom still exists and are ungrouped only
                // after it is gone.
                Set<Sgroup> removableSgroups = medit.getRemovableSgroupOf(a, true);
                medit.removeAtom(doc,a);
                medit.ungroupSgroups(removableSgroups);
                medit.setPointedObject(null);

                handleAtoms(modifiers, v);
                changed = true;
                ret = 2;
            } else if (po instanceof SgroupPO) {
                MDocument doc = medit.getDocument();
                Sgroup sg = ((SgroupPO)po).getSgroup();
                Molecule sgparent = sg.getParentMolecule();
                if (rxn != null) {
                    long id = -1;
                    if ((id = rxn.getComponentID(sgparent)) != -1)
                        rxncomp = rxn.getComponent(id);
                }
                Vector<MolAtom> v = new Vector<MolAtom>();
                DataSgroup sgroup;
                // A pointed data Sgroup is only ungrouped, its atoms stay, and v remains empty, so
                // handleAtoms only restores the reaction state.
                if ((sgroup = medit.getPointedDataSgroup()) != null) {
                    sgroup.getParentMolecule().ungroupSgroup(sgroup);
                } else {
                    // Repeatedly removes atom 0, so the loop relies on removeAtom taking the atom
                    // out of sg; neighbours are gathered without duplicates.
                    while (sg.getAtomCount() > 0) {
                        MolAtom sgnode = sg.getAtom(0);
                        for (int j=0; j<sgnode.getBondCount(); j++) {
                            MolAtom node = sgnode.getLigand(j);
                            if (node != null && !v.contains(node))
                                v.addElement(node);
                        }
                        selection.removeAtom(sgnode);
                        medit.removeAtom(doc,sgnode);
                    }
                }
                medit.setPointedObject(null);
                medit.pntSgroups = new Sgroup[0];
                handleAtoms(modifiers, v);
                changed = true;
                ret = 2;
            } else if (po instanceof MObjectPO) {
                MObject mo = ((MObjectPO)po).getMObject();
                // Electron containers are skipped, leaving ret at 0 and changed false.
                if (isRemovableMObject(mo)) {
                    medit.edit(MolEditor.REMOVE_OBJECT,mo,0);
                    changed = true;
                    ret = 2;
                }
            }

        }
        // The ID is looked up again because the removals may have renumbered components.
        if (rxncomp != null && rxn != null) {
            final long id = rxn.getComponentID(rxncomp);
            if (id != -1)
                rxn.splitDisconnectedComponent(id);
        }
        medit.setHistorizeEnabled(historize);
        if (changed) {
            // An emptied editor gets its view transform reset before history is recorded.
            if (medit.isEmpty())
                medit.setIdentityTransform();
            medit.historize(changed);
        }
        return ret;
    }

    /**
     * True when either end is an SgroupAtom, or when both ends are free in the sense of
     * isFreelyAttachabeAtom.
     */
    private boolean isBondConnectedToAttachmentPoint(MolBond b) {
        final MolAtom a1 = b.getAtom1();
        final MolAtom a2 = b.getAtom2();
        if (a1 instanceof SgroupAtom || a2 instanceof SgroupAtom) {
            return true; //one is attachment point
        } else {
            //neither of them are attachment points so sgroup is not broken
            if (isFreelyAttachabeAtom(a1) && isFreelyAttachabeAtom(a2)) {
                return true;
            }
            return false;
        }
    }


    /**
     * An atom is free when it is in no superatom Sgroup or is one of that group's attach atoms; a
     * null attach array counts as not free.
     */
    private boolean isFreelyAttachabeAtom(MolAtom a) {
        final SuperatomSgroup sasg = findSuperatomSgroupOf(a);
        if (sasg == null) {
            return true;
        }
        final MolAtom[] attachAtoms = sasg.getAllAttachAtoms();
        for (int i = 0; attachAtoms != null && i < attachAtoms.length; i++) {
            if (attachAtoms[i] == a) {
                return true;
            }
        }
        return false;
    }

    private SuperatomSgroup findSuperatomSgroupOf(MolAtom a) {
        if (a.getParent() instanceof Molecule) {
            Molecule m = (Molecule) a.getParent();
            Sgroup sg = findSgroupOfAtom(a, m);
            if (sg instanceof SuperatomSgroup) {
                return (SuperatomSgroup) sg;
            }
        }
        return null;
    }

    /**
     * Returns the first Sgroup containing the atom, so findSuperatomSgroupOf gives null when that
     * first group is not a superatom, even if a later one is.
     */
    private Sgroup findSgroupOfAtom(MolAtom a1, Molecule m) {
        for (int i = 0; i < m.getSgroupCount(); i++) {
            Sgroup sg = m.getSgroup(i);
            if (sg.contains(a1)) {
                return sg;
            }
        }
        return null;
    }

    /**
     * Returns <code>true</code> if the object can be removed by rubber, <code>false</code> if not.
     * Electron containers are not removable.
     * @param o MObject, the possible candidate for removing by rubber
     * @return <code>true</code> if the object can be removed by rubber, <code>false</code> if not.
     */
    private boolean isRemovableMObject(final MObject o) {

        if (o instanceof MElectronContainer) {
            return false;
        }

        return true;
    }

    private void handleRGroupAttachments(Collection<MolAtom> v) {
        Iterator<MolAtom> it = v.iterator();
        while (it.hasNext()) {
            MolAtom a = it.next();
            // Only atoms with atomic number 138 get their attachment point order updated.
            if (a.getAtno() == 138) {
                medit.updateAttachmentPointOrder(a);
            }
        }
    }

    /**
     * removeLonelyAtoms deletes entries from the caller's collection in place, and only the
     * survivors are valence checked.
     */
    private void handleAtoms(int modifiers, Collection<MolAtom> atoms) {
        // !!! side effect on atoms !!!
        valanceCheckAtoms(removeLonelyAtoms(atoms,modifiers));
    }

    private Collection<MolAtom> removeLonelyAtoms(Collection<MolAtom> v, int modifiers) {
        MDocument doc = medit.getDocument();
        MoleculeGraph sel = medit.getSelectionDocument().getMainMoleculeGraph();
        // Alt inverts the editor setting: with the setting on and Alt held, removeTerminals is
        // false.
        final boolean removeTerminals = ((modifiers & MouseEvent.ALT_MASK) != 0) ^ medit.isDeleteRemovesTerminalAtoms();

        Iterator<MolAtom> it = v.iterator();
        while (it.hasNext()) {
            MolAtom a = it.next();
            // Since && binds before ||, atoms with atomic number 138 are always removed; others
            // need zero bonds, an atomic number other than 137, and removeTerminals.
            if (a.getBondCount() == 0 && a.getAtno() != 137 && removeTerminals || a.getAtno() == 138) {
                sel.removeAtom(a);
                medit.removeBrokenSgroup(a);
                medit.removeAtom(doc,a);
                // Removing through the iterator keeps the collection in step with the document for
                // the valence check that follows.
                it.remove();
            }
        }

        return v;
    }

    private void valanceCheckAtoms(final Collection<MolAtom> atoms) {
        for (MolAtom a : atoms) {
            final Molecule mol = medit.getMol();
            // Atoms already removed from the molecule are skipped.
            if (mol.contains(a)) {
                a.valenceCheck();
                if (a.getStereoGroupType() != 0) {
                    int c;
                    try {
                        // Chirality is read while the molecule is expanded; the finally block
                        // contracts it again even if the lookup throws.
                        GUIContracter.setExpanded(mol);
                        int i = mol.indexOf(a);
                        c = i>=0 ? mol.getChirality(i) : 0;
                    } finally {
                        GUIContracter.setContracted(mol);
                    }

                    // A stereo group whose atom has lost its chirality is reset to type 0 and
                    // number 1.
                    if (c == 0) {
                        a.setStereoGroupType(0);
                        a.setStereoGroupNumber(1);
                    }
                }
            }
        }
        medit.restoreNonReactionIfPossible();
    }
}
