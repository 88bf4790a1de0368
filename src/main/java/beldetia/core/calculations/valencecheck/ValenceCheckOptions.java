package beldetia.core.calculations.valencecheck;

import java.io.Serializable;

/**
 * Options of the valence check.
 */
public final class ValenceCheckOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean localAromaticChecking;
    private final boolean traditionalNitrogenAllowed;

    private ValenceCheckOptions(Builder b) {
        localAromaticChecking = b.localAromaticChecking;
        traditionalNitrogenAllowed = b.traditionalNitrogenAllowed;
    }

    /**
     * Whether aromatic bonds are checked ring by ring.
     */
    public boolean isLocalAromaticChecking() {
        return localAromaticChecking;
    }

    /**
     * Whether nitrogen may have five bonds, as in the traditional nitro group drawing.
     */
    public boolean isTraditionalNitrogenAllowed() {
        return traditionalNitrogenAllowed;
    }

    /**
     * Builds the options.
     */
    public static class Builder {

        private boolean localAromaticChecking = true;
        private boolean traditionalNitrogenAllowed;

        public Builder setLocalAromaticChecking(boolean b) {
            localAromaticChecking = b;
            return this;
        }

        public Builder setTraditionalNitrogenAllowed(boolean b) {
            traditionalNitrogenAllowed = b;
            return this;
        }

        public ValenceCheckOptions build() {
            return new ValenceCheckOptions(this);
        }
    }
}
