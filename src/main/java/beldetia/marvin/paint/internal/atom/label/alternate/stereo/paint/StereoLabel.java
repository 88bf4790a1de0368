/*
 * Maps a bit-flag stereo value to a display label: getLabel finds the first constant whose flag
 * bits are all set in the value, then uses bit 4 to choose between the plain text and the
 * question-marked text.
 */
package beldetia.marvin.paint.internal.atom.label.alternate.stereo.paint;

public enum StereoLabel {
   /**
    * Declaration order matters: RANDOM (8|16) comes before UR and US, so a value with both bits
    * set yields "(R/S)".
    */
   RANDOM(24, "(R/S)", "(R?/S)"),
   UR(8, "(R)", "(R?)"),
   US(16, "(S)", "(S?)"),
   LR(32, "(r)", "(r?)"),
   LS(64, "(s)", "(s?)"),
   M(256, "(M)", "(M?)"),
   P(128, "(P)", "(P?)"),
   EITHER_PARITY(3, "(?)", "(?)");

   private final int stereoFlag;
   private final String labelSpec;
   private final String labelUnspec;

   public static String getLabel(int levelNonRing, int chiralitySupport) {
      StereoLabel stereoLabel = findMatchingLabel(levelNonRing);
      if (stereoLabel == null) {
         return "";
      } else if (stereoLabel == EITHER_PARITY) {
         // The parity label appears only when chiralitySupport is exactly 3; any other value gives
         // an empty label.
         return isChiralitySupportAllPossible(chiralitySupport) ? stereoLabel.labelUnspec : "";
      }
      // For example, 12 (8|4) matches UR and has bit 4 set, giving "(R?)".
      return isParitySpecified(levelNonRing) ? stereoLabel.labelSpec : stereoLabel.labelUnspec;
   }

   private static StereoLabel findMatchingLabel(int levelNonRing) {
      for (StereoLabel stereoLabel : StereoLabel.values()) {
         if ((levelNonRing & stereoLabel.stereoFlag) == stereoLabel.stereoFlag) {
            return stereoLabel;
         }
      }
      return null;
   }

   private static boolean isParitySpecified(int levelNonRing) {
      return (levelNonRing & 4) == 0;
   }

   private static boolean isChiralitySupportAllPossible(int chiralitySupport) {
      return chiralitySupport == 3;
   }

   private StereoLabel(int stereoFlag, String labelSpec, String labelUnspec) {
      this.stereoFlag = stereoFlag;
      this.labelSpec = labelSpec;
      this.labelUnspec = labelUnspec;
   }
}
