/*
 * Full-screen canvas that turns MIDP key and pointer callbacks into public fields for the engine
 * to poll: a bit mask of keys held down, a press count and the last touch point. A press sets its
 * key's bit and a release clears it, so several keys can be held at once. Unmapped key codes add 0
 * and change nothing. paint clears the screen and hands drawing to the engine.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Full-screen canvas: turns key and pointer events into the bits the scenes read.
public class GameCanvas extends Canvas {
   private GameEngine engine;
   public int keyMask;
   public int keyCount;
   public boolean keyHeld;
   /**
    * Stays -1, -1 until the first touch.
    */
   public int[] touchPos = new int[] {-1, -1};
   public boolean dragging;
   public boolean touchPressed;

   public GameCanvas(GameEngine engine) {
      this.engine = engine;
      this.setFullScreenMode(true);
   }

   protected void paint(Graphics g) {
      this.engine.clearScreen(g, 0);
      this.engine.paint(g);
   }

   // Digits 0-9 are bits 0-9, * bit 10, # bit 11, then up, down, left, right, fire, left and right soft keys.
   private int toMask(int keyCode) {
      if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
         // For example KEY_NUM5 becomes 1 << 5 = 32.
         return 1 << keyCode - Canvas.KEY_NUM0;
      } else if (keyCode == Canvas.KEY_STAR) {
         return 1024;
      } else if (keyCode == Canvas.KEY_POUND) {
         return 2048;
      } else if (keyCode == ScreenConfig.keyUp) {
         return 4096;
      } else if (keyCode == ScreenConfig.keyDown) {
         return 8192;
      } else if (keyCode == ScreenConfig.keyLeft) {
         return 16384;
      } else if (keyCode == ScreenConfig.keyRight) {
         return 32768;
      } else if (keyCode == ScreenConfig.keyFire) {
         return 65536;
      } else if (keyCode == ScreenConfig.keySoftLeft) {
         return 131072;
      } else {
         return keyCode == ScreenConfig.keySoftRight ? 262144 : 0;
      }
   }

   protected void keyPressed(int keyCode) {
      this.keyMask |= this.toMask(keyCode);
      // Counts every press, and is never reset here.
      this.keyCount++;
      this.keyHeld = true;
   }

   protected void keyReleased(int keyCode) {
      this.keyMask &= ~this.toMask(keyCode);
      // Set false on any release, even while another key is still held.
      this.keyHeld = false;
   }

   protected void pointerPressed(int x, int y) {
      this.touchPos[0] = x;
      this.touchPos[1] = y;
      this.touchPressed = true;
   }

   protected void pointerDragged(int x, int y) {
      this.touchPos[0] = x;
      this.touchPos[1] = y;
      this.dragging = true;
   }

   protected void pointerReleased(int x, int y) {
      // touchPos keeps the last point after release.
      this.touchPressed = false;
      this.dragging = false;
   }
}
