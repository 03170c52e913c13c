/*
 * Static helpers used by the scenes and panels. They load images and UTF-8 text resources and cut
 * text between tags. They wrap text by the small font's pixel widths and draw outlined text,
 * numbers from a digit strip and clipped regions. They also test points against rectangles and
 * build single-colour images with alpha.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing and text helpers.
public final class GraphicsUtil {
   /**
    * Any failure prints the path and returns null, so callers must cope with a null image.
    */
   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("图片载入失败：").append(path).toString());
         return null;
      }
   }

   // percent of a length
   public static int scale(int percent, int length) {
      // Multiplies before dividing so small percents keep precision; scale(30, 240) gives 72.
      return length * percent / 100;
   }

   public static String readText(String path) {
      byte[] data = MapLoader.readResource(path);
      try {
         return new String(data, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         // Falls back to the platform's default encoding when UTF-8 is not supported.
         return new String(data);
      }
   }

   // The text between two tags, or "" when they are missing.
   public static String extract(String text, String startTag, String endTag) {
      int start = text.indexOf(startTag);
      // The end tag is searched for only after the start tag; extract("a<b>x</b>", "<b>", "</b>")
      // gives "x".
      int end = text.indexOf(endTag, start + startTag.length());
      if (start < 0 || end < 0) {
         return "";
      }

      return text.substring(start + startTag.length(), end);
   }

   // Splits at the separator, then breaks each part into lines no wider than width.
   public static String[] wrapText(String text, String separator, int width) {
      Vector lines = new Vector();
      int start = 0;
      // The test uses <= so a trailing separator adds a final empty line, and empty text gives one
      // empty line.
      while (start <= text.length()) {
         int end = text.indexOf(separator, start);
         if (end < 0) {
            end = text.length();
         }

         String part = text.substring(start, end);
         // A do-while, so an empty part between two separators still yields a blank line.
         do {
            int count = part.length();
            // Stops at one character, so each line holds at least one even when a single character
            // is wider than width; otherwise the loop would never advance.
            while (count > 1 && ScreenConfig.smallFont.stringWidth(part.substring(0, count)) > width) {
               count--;
            }

            lines.addElement(part.substring(0, count));
            part = part.substring(count);
         } while (part.length() > 0);

         start = end + separator.length();
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   public static void drawText(String text, int x, int y, int anchor, int color, int outline, Graphics g) {
      // The outline comes from four copies offset by one pixel in each direction, drawn before the
      // main colour on top.
      g.setColor(outline);
      g.drawString(text, x - 1, y, anchor);
      g.drawString(text, x + 1, y, anchor);
      g.drawString(text, x, y - 1, anchor);
      g.drawString(text, x, y + 1, anchor);
      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
   }

   public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
      g.drawImage(image, x, y, anchor);
   }

   // Draws a number from a strip of the digits 0-9; anchor 1 centres it, 8 ends it at x, else it starts at x.
   public static void drawNumber(Graphics g, int value, int x, int y, Image digits, int digitWidth, int digitHeight, int anchor) {
      String text = String.valueOf(value);
      int width = text.length() * digitWidth;
      if (anchor == Graphics.HCENTER) {
         // Example: value 205 with digitWidth 6 is 18 wide, so a centred number starts 9 left of
         // x.
         x -= width >> 1;
      } else if (anchor == Graphics.RIGHT) {
         x -= width;
      }

      for (int i = 0; i < text.length(); i++) {
         // Each character minus '0' is its digit's index in the strip; anchor 20 places each digit
         // by its top-left corner.
         g.drawRegion(digits, (text.charAt(i) - '0') * digitWidth, 0, digitWidth, digitHeight, 0, x + i * digitWidth, y, 20);
      }
   }

   public static boolean isPointInRect(int px, int py, int x, int y, int width, int height) {
      // Right and bottom edges are excluded: with x 0 and width 10, px 9 is inside and 10 is not.
      return px >= x && px < x + width && py >= y && py < y + height;
   }

   // An image of one colour: rgb with the alpha of argb.
   public static Image createFilledImage(int width, int height, int rgb, int argb) {
      int[] pixels = new int[width * height];
      for (int i = 0; i < pixels.length; i++) {
         // Example: argb 0x80123456 with rgb 0xFF0000 gives 0x80FF0000; the image is created with
         // alpha processing on.
         pixels[i] = argb & 0xFF000000 | rgb & 0xFFFFFF;
      }

      return Image.createRGBImage(pixels, width, height, true);
   }
}
