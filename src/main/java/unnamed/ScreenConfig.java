/*
 * Holds global screen, input and font settings as static fields. initScreenSize turns screenType
 * into pixel dimensions and derived halves and thirds, then picks navigation and soft key codes
 * for deviceModel. The static block measures text metrics from smallFont when the class loads.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class ScreenConfig {
   public static int screenWidth;
   public static int screenHeight;
   public static int halfWidth;
   public static int halfHeight;
   public static int thirdWidth;
   public static int thirdHeight;
   /**
    * Chooses the size in initScreenSize; the default 5 gives 208 by 208.
    */
   public static byte screenType = 5;
   public static boolean debugMode = false;
   public static boolean soundOn = true;
   public static int textOffsetY = 0;
   public static boolean busy = false;
   public static boolean pauseFlag = false;
   public static boolean exitFlag = false;
   public static boolean touchScreen = false;
   public static boolean landscape = false;
   /**
    * The key codes start as the values the "nokia" branch sets; models with no branch keep
    * whatever is stored here.
    */
   public static int keyUp = -1;
   public static int keyDown = -2;
   public static int keyLeft = -3;
   public static int keyRight = -4;
   public static int keyFire = -5;
   public static int keySoftLeft = -6;
   public static int keySoftRight = -7;
   public static String deviceModel = "nokia";
   /**
    * Font.getFont takes face, style and size; all three are system face and plain style, with size
    * 8 small, 0 medium and 16 large.
    */
   public static final Font smallFont = Font.getFont(0, 0, 8);
   public static final Font defaultFont = Font.getFont(0, 0, 0);
   public static final Font largeFont = Font.getFont(0, 0, 16);
   public static int chineseCharWidth;
   public static int fontHeight;

   /**
    * Must run before anything reads the size fields, which are 0 until then. Types 6 and 61 and
    * any unlisted type give 240 by 320.
    */
   public static void initScreenSize() {
      switch (screenType) {
         case 0:
            screenWidth = 128;
            screenHeight = 128;
            break;
         case 1:
            screenWidth = 128;
            screenHeight = 160;
            break;
         case 2:
            screenWidth = 176;
            screenHeight = 204;
            break;
         case 3:
            screenWidth = 176;
            screenHeight = 208;
            break;
         case 4:
            screenWidth = 176;
            screenHeight = 220;
            break;
         case 5:
            screenWidth = 208;
            screenHeight = 208;
            break;
         case 6:
         case 61:
            screenWidth = 240;
            screenHeight = 320;
            break;
         case 7:
            screenWidth = 320;
            screenHeight = 240;
            break;
         case 8:
            screenWidth = 360;
            screenHeight = 360;
            break;
         case 9:
            screenWidth = 360;
            screenHeight = 640;
            break;
         case 62:
            screenWidth = 240;
            screenHeight = 307;
            break;
         default:
            screenWidth = 240;
            screenHeight = 320;
      }

      // For type 5 the halves are 104 and the thirds are 69, since integer division truncates 208
      // / 3.
      halfWidth = screenWidth >> 1;
      halfHeight = screenHeight >> 1;
      thirdWidth = screenWidth / 3;
      thirdHeight = screenHeight / 3;
      if (deviceModel.equals("nokia")) {
         keyUp = -1;
         keyDown = -2;
         keyLeft = -3;
         keyRight = -4;
         keyFire = -5;
         keySoftLeft = -6;
         keySoftRight = -7;
      } else {
         if (deviceModel.equals("MotoE2")) {
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keyFire = -5;
            keySoftRight = -22;
            keySoftLeft = -21;
            return;
         }

         if (deviceModel.equals("MotoE398")) {
            keyUp = -1;
            keyDown = -6;
            keyLeft = -2;
            keyRight = -5;
            keySoftLeft = -21;
            keySoftRight = -22;
            keyFire = -20;
            return;
         }

         if (deviceModel.equals("MotoV600")) {
            keyUp = 1;
            keyDown = 6;
            keyLeft = 2;
            keyRight = 5;
            keySoftLeft = 21;
            keySoftRight = 22;
            keyFire = 20;
            return;
         }

         if (deviceModel.equals("nokia1") || deviceModel.equals("nokia2")) {
            return;
         }
      }

   }

   static {
      // Static initializers run in textual order, so smallFont exists by now; this stores the
      // width of one CJK character and the font's line height.
      chineseCharWidth = smallFont.stringWidth("哈");
      fontHeight = smallFont.getHeight();
   }

}
