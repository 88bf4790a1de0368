package beldetia.core.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.Arrays;

/**
 * Stereo centers of a structure.
 */
public final class Parity {

    private Parity() {
    }

    /**
     * Whether each atom is a stereo center: an atom of C, N, Si, P or S with four different
     * substituents, counting implicit hydrogens (at most one) among them.
     */
    public static boolean[] chiralAtoms(MoleculeGraph m) {
        int[] rank = ranks(m);
        boolean[] r = new boolean[m.getAtomCount()];
        for (int i = 0; i < r.length; i++) {
            MolAtom a = m.getAtom(i);
            int h = a.getImplicitHcount();
            int n = a.getBondCount();
            int atno = a.getAtno() == 0 ? 6 : a.getAtno();
            if (h > 1 || n + h != 4 || Arrays.binarySearch(new int[] {6, 7, 14, 15, 16}, atno) < 0) {
                continue;
            }
            int[] lig = new int[n];
            for (int j = 0; j < n; j++) {
                lig[j] = rank[m.indexOf(a.getLigand(j))];
            }
            r[i] = Arrays.stream(lig).distinct().count() == n;
        }
        return r;
    }

    /**
     * Ranks of the atoms that tell apart what their surroundings tell apart: starting from the
     * element, each pass adds the sorted ranks of the neighbours, until the number of classes
     * stays the same.
     */
    public static int[] ranks(MoleculeGraph m) {
        int n = m.getAtomCount();
        long[] inv = new long[n];
        for (int i = 0; i < n; i++) {
            MolAtom a = m.getAtom(i);
            inv[i] = a.getAtno() * 100L + a.getImplicitHcount() * 10L + a.getCharge() + 5;
        }
        int[] rank = toRanks(inv);
        for (int classes = -1; classes != count(rank);) {
            classes = count(rank);
            for (int i = 0; i < n; i++) {
                MolAtom a = m.getAtom(i);
                long[] nb = new long[a.getBondCount()];
                for (int j = 0; j < nb.length; j++) {
                    nb[j] = rank[m.indexOf(a.getLigand(j))] * 16L + a.getBond(j).getType();
                }
                Arrays.sort(nb);
                inv[i] = rank[i];
                for (long v : nb) {
                    inv[i] = inv[i] * 1000003L + v;
                }
            }
            rank = toRanks(inv);
        }
        return rank;
    }

    private static int[] toRanks(long[] inv) {
        long[] sorted = Arrays.stream(inv).distinct().sorted().toArray();
        int[] r = new int[inv.length];
        for (int i = 0; i < inv.length; i++) {
            r[i] = Arrays.binarySearch(sorted, inv[i]);
        }
        return r;
    }

    private static int count(int[] rank) {
        return (int) Arrays.stream(rank).distinct().count();
    }
}
