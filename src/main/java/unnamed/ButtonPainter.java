/*
 * Lazily created singleton that paints shared screen parts: soft key labels or images in the
 * bottom corners, tiled dialog panels, rounded frames and bars, and two overlay messages.
 * showPopup and showNotice only store text and a counter. drawMessages must run each frame to draw
 * them, and it also moves the notice and counts down the popup, so both speed and lifetime are
 * measured in drawn frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws soft keys, panels and frames, and the popup and notice messages over the screen.
public final class ButtonPainter {
   private static ButtonPainter instance;
   /**
    * null means no popup is shown.
    */
   String popupText;
   /**
    * 40 for a popup that hides itself, -1 for one that stays until popupText is set to null.
    */
   private int popupTimer;
   private String noticeText;
   /**
    * Left edge of the notice text, moved 3 pixels left on each drawMessages call.
    */
   private int noticeX;

   public static ButtonPainter getInstance() {
      if (instance == null) {
         instance = new ButtonPainter();
      }

      return instance;
   }

   public void drawButtons(Graphics g, String left, String right) {
      g.drawString(left, 2, ScreenConfig.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
      g.drawString(right, ScreenConfig.screenWidth - 2, ScreenConfig.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
   }

   /**
    * The left image is anchored bottom-left at leftX and the right one bottom-right at rightX,
    * both resting on y.
    */
   public void drawEdges(Graphics g, Image left, int leftX, Image right, int rightX, int y) {
      g.drawImage(left, leftX, y, Graphics.LEFT | Graphics.BOTTOM);
      g.drawImage(right, rightX, y, Graphics.RIGHT | Graphics.BOTTOM);
   }

   /**
    * A null image leaves its corner empty.
    */
   public void drawImageButtons(Graphics g, Image left, Image right) {
      if (left != null) {
         g.drawImage(left, 0, ScreenConfig.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
      }

      if (right != null) {
         g.drawImage(right, ScreenConfig.screenWidth, ScreenConfig.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
      }
   }

   // A dialog: the background tiled, lines along the edges, corners on top.
   public void drawPanel(Graphics g, int x, int y, int width, int height, Image cornerTop, Image cornerBottom, Image back, Image lineRow, Image lineCol) {
      // Background first, then the top and bottom lines, then the side columns, and the corners
      // last so they cover the line ends. Transform 2 is Sprite.TRANS_MIRROR, so each right corner
      // is a mirrored copy of its left one.
      this.tile(g, back, x, y, width, height);
      this.tile(g, lineRow, x, y, width, lineRow.getHeight());
      this.tile(g, lineRow, x, y + height - lineRow.getHeight(), width, lineRow.getHeight());
      this.tile(g, lineCol, x, y, lineCol.getWidth(), height);
      this.tile(g, lineCol, x + width - lineCol.getWidth(), y, lineCol.getWidth(), height);
      g.drawImage(cornerTop, x, y, Graphics.LEFT | Graphics.TOP);
      g.drawRegion(cornerTop, 0, 0, cornerTop.getWidth(), cornerTop.getHeight(), 2, x + width, y, Graphics.RIGHT | Graphics.TOP);
      g.drawImage(cornerBottom, x, y + height, Graphics.LEFT | Graphics.BOTTOM);
      g.drawRegion(cornerBottom, 0, 0, cornerBottom.getWidth(), cornerBottom.getHeight(), 2, x + width, y + height, Graphics.RIGHT | Graphics.BOTTOM);
   }

   private void tile(Graphics g, Image image, int x, int y, int width, int height) {
      // The clip cuts the last partial tile at the area's edge: width 50 with a 16-pixel image
      // draws at x, x+16, x+32 and x+48, the last cut to 2 pixels. The clip is then reset to the
      // full screen, so any clip the caller had set is lost.
      g.setClip(x, y, width, height);
      for (int ty = y; ty < y + height; ty += image.getHeight()) {
         for (int tx = x; tx < x + width; tx += image.getWidth()) {
            g.drawImage(image, tx, ty, Graphics.LEFT | Graphics.TOP);
         }
      }

      g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
   }

   public void drawFrame(Graphics g, int x, int y, int width, int height) {
      // Fill and border colours are packed RGB ints.
      g.setColor(1990798);
      g.fillRoundRect(x, y, width, height, 6, 6);
      g.setColor(7197183);
      g.drawRoundRect(x, y, width, height, 6, 6);
   }

   public void drawBar(Graphics g, int x, int y, int width, int height, int arc) {
      g.setColor(535608);
      g.fillRoundRect(x, y, width, height, arc, arc);
      g.setColor(10723998);
      g.drawRoundRect(x, y, width, height, arc, arc);
   }

   // A message in the middle of the screen; one that hides itself goes away after a while.
   public void showPopup(String text, boolean autoHide) {
      this.popupText = text;
      // The 40 counts drawMessages calls.
      this.popupTimer = autoHide ? 40 : -1;
   }

   // A line that runs once across the top of the screen.
   public void showNotice(String text) {
      this.noticeText = text;
      // Starts just past the right edge, so the text scrolls in.
      this.noticeX = ScreenConfig.screenWidth;
   }

   public void drawMessages(Graphics g) {
      if (this.noticeText != null) {
         g.setColor(0);
         // A black band one font height plus 2 pixels tall is cleared behind the notice.
         g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.fontHeight + 2);
         g.setColor(0xFFFF00);
         g.drawString(this.noticeText, this.noticeX, 1, Graphics.LEFT | Graphics.TOP);
         this.noticeX -= 3;
         // The notice is dropped once its right end has passed the left edge: text 120 pixels wide
         // in the small font goes when noticeX falls below -120.
         if (this.noticeX < -ScreenConfig.smallFont.stringWidth(this.noticeText)) {
            this.noticeText = null;
         }
      }

      if (this.popupText != null) {
         String[] lines = GraphicsUtil.wrapText(this.popupText, "\n", ScreenConfig.screenWidth - 30);
         // Centres the text block: 3 lines of a 12-pixel font with halfHeight 160 give top 160 -
         // 18 = 142; the frame starts 5 pixels higher and is 10 pixels taller than the text.
         int top = ScreenConfig.halfHeight - lines.length * ScreenConfig.fontHeight / 2;
         this.drawFrame(g, 10, top - 5, ScreenConfig.screenWidth - 20, lines.length * ScreenConfig.fontHeight + 10);
         g.setColor(0xFFFFFF);
         for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], ScreenConfig.halfWidth, top + i * ScreenConfig.fontHeight, Graphics.HCENTER | Graphics.TOP);
         }

         // Only a positive timer is decremented, so a -1 popup never reaches 0 and stays.
         if (this.popupTimer > 0 && --this.popupTimer == 0) {
            this.popupText = null;
         }
      }
   }
}
