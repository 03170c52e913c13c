/*
 * open sets the starting row, the number of rows and whether moving past either end wraps. Each
 * frame, update acts on at most one key group, then resets input. Up/down moves the row, and
 * left/right calls change on it, which applies the new value at once and saves it. tick advances a
 * frame counter that paint uses to blink the arrows beside the chosen row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The sound settings dialog: rows chosen with up/down, changed with left/right, applied and saved at once.
public class Popup {
   /**
    * paint indexes this array by row, so rowCount must not exceed 3.
    */
   private static final String[] labels = new String[] {"声音", "音乐", "音量"};
   private GameConfig settings = GameConfig.getInstance();
   private GameEngine input = GameEngine.getInstance();
   private int row;
   private int rowCount;
   private boolean wrap;
   private int frame;

   /**
    * The row is taken as given and is not clamped to rowCount.
    */
   public void open(byte row, int rowCount, boolean wrap) {
      this.row = row;
      this.rowCount = rowCount;
      this.wrap = wrap;
   }

   public void update() {
      // The else-if chain handles only the first matching key group in a frame.
      if (this.input.hasKeyMask(4096) || this.input.hasKeyMask(4)) {
         if (this.row > 0) {
            this.row--;
         } else if (this.wrap) {
            // With wrap on, moving up from the first row jumps to the last.
            this.row = this.rowCount - 1;
         }
      } else if (this.input.hasKeyMask(8192) || this.input.hasKeyMask(256)) {
         if (this.row < this.rowCount - 1) {
            this.row++;
         } else if (this.wrap) {
            this.row = 0;
         }
      } else if (this.input.hasKeyMask(16384) || this.input.hasKeyMask(16)) {
         this.change(-10);
      } else if (this.input.hasKeyMask(32768) || this.input.hasKeyMask(64)) {
         this.change(10);
      }

      // Input is reset every frame, whether or not a key was handled.
      this.input.resetInput();
   }

   /**
    * step matters only for the volume row; the two toggle rows flip on either direction.
    */
   private void change(int step) {
      switch (this.row) {
         case 0:
            ScreenConfig.soundOn = !ScreenConfig.soundOn;
            break;
         case 1:
            this.settings.musicPlaying = !this.settings.musicPlaying;
            break;
         case 2:
            // Clamped to 0..100: 95 + 10 gives 100, and 5 - 10 gives 0.
            this.settings.volume = Math.max(0, Math.min(100, this.settings.volume + step));
            this.input.setVolume(this.settings.volume);
            this.settings.save();
            // A volume change sets the engine volume and saves, leaving music playback as it is.
            return;
      }

      // Music restarts only when both sound and music are on, so turning either off stops it.
      if (ScreenConfig.soundOn && this.settings.musicPlaying) {
         this.input.playSound(this.settings.currentMusic, this.settings.musicId);
      } else {
         this.input.stopSound();
      }

      this.settings.save();
   }

   public void tick() {
      this.frame++;
   }

   public void paint(Graphics g, int lineGap, int x, int y) {
      int lineHeight = ScreenConfig.fontHeight + lineGap;
      GraphicsUtil.drawText("声音设置", x + 78, y + 5, Graphics.HCENTER | Graphics.TOP, 0xFFDF9F, 0xD6540B, g);
      for (int i = 0; i < this.rowCount; i++) {
         String value;
         if (i == 0) {
            value = ScreenConfig.soundOn ? "开" : "关";
         } else if (i == 1) {
            value = this.settings.musicPlaying ? "开" : "关";
         } else {
            value = String.valueOf(this.settings.volume);
         }

         // Rows are two line heights apart, starting 40 below y; with fontHeight 12 and lineGap 2,
         // row 1 sits at y + 68.
         int rowY = y + 40 + i * lineHeight * 2;
         g.setColor(i == this.row ? 0x00FF00 : 0xFFFFFF);
         g.drawString(labels[i], x + 20, rowY, Graphics.LEFT | Graphics.TOP);
         g.drawString(value, x + 110, rowY, Graphics.HCENTER | Graphics.TOP);
         // Arrows show on 6 of every 8 frames, which makes them blink.
         if (i == this.row && this.frame % 8 < 6) {
            g.drawString("<", x + 80, rowY, Graphics.LEFT | Graphics.TOP);
            g.drawString(">", x + 140, rowY, Graphics.RIGHT | Graphics.TOP);
         }
      }
   }
}
