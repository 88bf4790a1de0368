/*
 * Holds boolean switches for bound calculation, all false by default except calcRlogic. The class
 * is Serializable, and clone returns a shallow field copy through Object.clone. A shallow copy is
 * enough because every field is a primitive boolean, so the copy shares no state with the
 * original.
 */
package beldetia.marvin.paint.internal;

import java.io.Serializable;

public class BoundCalculationSettings implements Serializable, Cloneable {
    private boolean inToolbar = false;
    private boolean enlargeFor3dRot = false;
    private boolean calcDoc = false;
    private boolean calcHighlight = false;
    private boolean calcAbs = false;
    /**
     * The only switch that starts out on.
     */
    private boolean calcRlogic = true;
    
    private boolean cacheAtoms = false;
    
    public boolean isInToolbar() {
        return inToolbar;
    }

    public void setInToolbar(boolean inToolbar) {
        this.inToolbar = inToolbar;
    }

    public boolean isEnlargeFor3dRot() {
        return enlargeFor3dRot;
    }

    public void setEnlargeFor3dRot(boolean enlargeFor3dRot) {
        this.enlargeFor3dRot = enlargeFor3dRot;
    }

    public boolean isCalcDoc() {
        return calcDoc;
    }

    public void setCalcDoc(boolean calcDoc) {
        this.calcDoc = calcDoc;
    }

    public boolean isCalcHighlight() {
        return calcHighlight;
    }

    public void setCalcHighlight(boolean calcHighlight) {
        this.calcHighlight = calcHighlight;
    }

    
    
    public boolean isCalcAbs() {
        return calcAbs;
    }

    public void setCalcAbs(boolean calcAbs) {
        this.calcAbs = calcAbs;
    }

    public boolean isCalcRlogic() {
        return calcRlogic;
    }

    public void setCalcRlogic(boolean calcRlogic) {
        this.calcRlogic = calcRlogic;
    }

    public boolean isCacheAtoms() {
        return cacheAtoms;
    }

    public void setCacheAtoms(boolean cacheAtoms) {
        this.cacheAtoms = cacheAtoms;
    }
    
    /**
     * The covariant return type lets callers copy settings without a cast.
     */
    public BoundCalculationSettings clone() {
        try {
            return (BoundCalculationSettings)super.clone();
        } catch (CloneNotSupportedException cnse) {
            // Cannot happen while the class implements Cloneable; the exception is wrapped to keep
            // clone free of checked exceptions.
            throw new IllegalStateException("Object can not be cloned", cnse);
        }
    }
}
