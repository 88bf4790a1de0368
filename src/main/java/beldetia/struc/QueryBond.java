package beldetia.struc;

/**
 * A query bond given by a query string; "~" is the any bond.
 */
public class QueryBond extends MolBond {

    private static final long serialVersionUID = 1L;

    private final String querystr;

    public QueryBond(MolAtom a1, MolAtom a2, String querystr) {
        super(a1, a2, ANY);
        this.querystr = querystr;
    }

    @Override
    public String getQuerystr() {
        return querystr;
    }
}
