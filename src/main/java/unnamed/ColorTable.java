package unnamed;

// Screen rows and the colours of equipment grades.
public final class ColorTable {
   // the main menu's title and its menu row
   public static final int[] rowY = new int[] {ScreenConfig.thirdHeight, ScreenConfig.screenHeight - ScreenConfig.thirdHeight};
   public static final int[] costColors = new int[] {0xFFFFFF, 0x00FF00, 0x3399FF, 0xCC66FF, 0xFF9900};
}
