/*
 * Shows the introduction text in a centred frame. The constructor reads and wraps the section
 * once, update turns pages on keys, and paint draws the current page. Paging past the last page
 * sets finished, and the right soft key sets back. Both flags stay true for the caller to read
 * through isFinished and isBack until the next update resets them and returns to the first page.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The introduction dialog: the <introduction:> section of /doc/info.txt, paged with up/down.
public class SubMenu {
   private GameEngine input = GameEngine.getInstance();
   private int width;
   private int height;
   private String[] lines;
   private int pageLines;
   private int page;
   private boolean finished;
   private boolean back;

   public SubMenu(int width, int height) {
      this.width = width;
      this.height = height;
      String info = GraphicsUtil.readText("/doc/info.txt");
      this.lines = GraphicsUtil.wrapText(GraphicsUtil.extract(info, "<introduction:>", "<introduction/>"), "\r\n", width - 20);
      // Four font heights go to the title, the page counter and margins: height 200 with a
      // 16-pixel font gives (200 - 64) / 16 = 8 lines. pageCount divides by this, so the height
      // must leave room for at least one line.
      this.pageLines = (height - ScreenConfig.fontHeight * 4) / ScreenConfig.fontHeight;
   }

   private int pageCount() {
      // Rounds up: 17 lines at 8 per page make 3 pages.
      return (this.lines.length + this.pageLines - 1) / this.pageLines;
   }

   public void update() {
      if (this.finished || this.back) {
         this.reset();
      }

      // The back key is checked first and does not reset input; only the paging keys clear it
      // here.
      if (this.input.hasKeyMask(262144)) {
         this.back = true;
      } else if (this.input.hasKeyMask(4096) || this.input.hasKeyMask(4)) {
         if (this.page > 0) {
            this.page--;
         }

         this.input.resetInput();
      } else if (this.input.hasKeyMask(8192) || this.input.hasKeyMask(256)) {
         if (this.page < this.pageCount() - 1) {
            this.page++;
         } else {
            // Down on the last page ends the dialog instead of turning the page.
            this.finished = true;
         }

         this.input.resetInput();
      }
   }

   public boolean isFinished() {
      return this.finished;
   }

   public boolean isBack() {
      return this.back;
   }

   public void reset() {
      this.page = 0;
      this.finished = false;
      this.back = false;
   }

   public void paint(Graphics g) {
      // Subtraction binds tighter than >>, so this halves the spare width to centre the dialog.
      int x = ScreenConfig.screenWidth - this.width >> 1;
      int y = ScreenConfig.screenHeight - this.height >> 1;
      ButtonPainter.getInstance().drawFrame(g, x, y, this.width, this.height);
      GraphicsUtil.drawText("游戏简介", ScreenConfig.halfWidth, y + 4, Graphics.HCENTER | Graphics.TOP, 0xFFDF9F, 0xD6540B, g);
      g.setColor(0xFFFFFF);
      for (int i = 0; i < this.pageLines && this.page * this.pageLines + i < this.lines.length; i++) {
         // Text starts two font heights below the top, under the title.
         g.drawString(this.lines[this.page * this.pageLines + i], x + 10, y + (i + 2) * ScreenConfig.fontHeight, Graphics.LEFT | Graphics.TOP);
      }

      g.drawString(new StringBuffer().append(this.page + 1).append("/").append(this.pageCount()).toString(), ScreenConfig.halfWidth, y + this.height - 4, Graphics.HCENTER | Graphics.BOTTOM);
   }
}
