package beldetia.marvin.paint.internal;

import beldetia.marvin.paint.constants.AnyBondStyle;

/**
 * Display settings shared by the painting code; editors synchronize on it while they change
 * them.
 */
public class MolPainterCommon {

    private boolean aminoAcidMode;
    private String carbonVisibility = "inChain";
    private boolean valenceErrorVisible = true;
    private boolean chargeWithCircle;
    private AnyBondStyle anyBondStyle = AnyBondStyle.AUTO;
    private String downWedge = "mdl";

    /**
     * Whether a bond is being drawn from a contracted group, so its attachment points show.
     */
    public boolean isAminoAcidMode() {
        return aminoAcidMode;
    }

    public void setAminoAcidMode(boolean b) {
        aminoAcidMode = b;
    }

    /**
     * Carbon labels: "on" always, "off" only for lone atoms, "inChain" also where two bonds meet
     * in a straight line.
     */
    public String getCarbonVisibility() {
        return carbonVisibility;
    }

    public void setCarbonVisibility(String s) {
        carbonVisibility = s;
    }

    public boolean isValenceErrorVisible() {
        return valenceErrorVisible;
    }

    public void setValenceErrorVisible(boolean b) {
        valenceErrorVisible = b;
    }

    public boolean isChargeWithCircle() {
        return chargeWithCircle;
    }

    public void setChargeWithCircle(boolean b) {
        chargeWithCircle = b;
    }

    /**
     * How query bonds of any order are drawn: solid, or dashed (AUTO and DASHED).
     */
    public AnyBondStyle getAnyBondStyle() {
        return anyBondStyle;
    }

    public void setAnyBondStyle(AnyBondStyle s) {
        anyBondStyle = s;
    }

    /**
     * Which end of a down wedge stands at the stereo center: "mdl" the narrow end, "daylight" the
     * wide end.
     */
    public String getDownWedge() {
        return downWedge;
    }

    public void setDownWedge(String s) {
        downWedge = s;
    }
}
