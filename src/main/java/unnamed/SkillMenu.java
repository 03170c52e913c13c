/*
 * Base panel of the in-game menu; subclasses such as ItemMenu swap in their list by overriding
 * title, size, rowText and detailText. open resets the choice and moves the panel one panel width
 * to the left. Each update slides it back by a quarter of the screen width. handleInput moves the
 * choice or, on the back key, writes backState into the owner's state. paint draws the frame and
 * buttons, up to six rows scrolled to keep the choice visible, and the chosen row's description
 * below them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A panel of the in-game menu: a list chosen with up/down and the chosen row's description; here the skills.
public class SkillMenu {
   protected BattleMenu owner;
   protected GameEngine input = GameEngine.getInstance();
   /**
    * Written to owner.state as a byte on the back key; -1 unless a subclass sets another value.
    */
   protected int backState = -1;
   protected int selected;
   /**
    * The panel always reserves room for this many rows; the description is drawn below all of
    * them.
    */
   private int visibleRows = 6;
   private int slide;

   public SkillMenu(BattleMenu owner) {
      this.owner = owner;
   }

   public void open() {
      this.selected = 0;
      // The panel starts drawn one panel width to the left and slides right into place.
      this.slide = this.owner.panelWidth;
   }

   public void release() {
      this.owner = null;
   }

   protected String title() {
      return "技能";
   }

   protected int size() {
      return GameConfig.getInstance().skills.length;
   }

   protected String rowText(int index) {
      return GameConfig.getInstance().skills[index].title;
   }

   protected String detailText(int index) {
      return GameConfig.getInstance().skills[index].description;
   }

   public void handleInput() {
      // The back key is checked first and wins over any movement key in the same frame.
      if (this.input.hasKeyMask(262144)) {
         this.owner.state = (byte)this.backState;
      } else if ((this.input.hasKeyMask(4096) || this.input.hasKeyMask(4)) && this.selected > 0) {
         this.selected--;
      } else if ((this.input.hasKeyMask(8192) || this.input.hasKeyMask(256)) && this.selected < this.size() - 1) {
         this.selected++;
      }

      this.input.resetInput();
   }

   // slides the panel in
   public void update() {
      // Example: screen width 240 moves 60 per frame, so a slide of 200 becomes 140, 80, 20, then
      // 0.
      this.slide = Math.max(0, this.slide - (ScreenConfig.screenWidth >> 2));
   }

   public void paint(Graphics g, int x, int y) {
      x -= this.slide;
      ButtonPainter painter = ButtonPainter.getInstance();
      painter.drawPanel(g, x - 10, this.owner.originY, this.owner.panelWidth, this.owner.panelHeight, this.owner.cornerTopImage, this.owner.cornerBottomImage, this.owner.frameBackImage, this.owner.lineRowImage, this.owner.lineColImage);
      painter.drawEdges(g, this.owner.rectImage, x - 2, this.owner.rectImage, x - 8 + this.owner.panelWidth, this.owner.originY + this.owner.panelHeight + 2);
      painter.drawEdges(g, this.owner.okButtonImage, x + 5, this.owner.backButtonImage, x - 15 + this.owner.panelWidth, this.owner.originY + this.owner.panelHeight + 1);
      GraphicsUtil.drawText(this.title(), x - 10 + (this.owner.panelWidth >> 1), y, Graphics.HCENTER | Graphics.TOP, 0xFFDF9F, 0xD6540B, g);
      int rowHeight = ScreenConfig.fontHeight + 4;
      // Scrolls so the chosen row is the last one shown: selected 8 gives first 3, rows 3 to 8.
      int first = Math.max(0, this.selected - this.visibleRows + 1);
      for (int i = first; i < first + this.visibleRows && i < this.size(); i++) {
         int rowY = y + 20 + (i - first) * rowHeight;
         painter.drawBar(g, x, rowY, this.owner.panelWidth - 30, rowHeight - 2, 6);
         g.setColor(i == this.selected ? 0x00FF00 : 0xFFFFFF);
         g.drawString(this.rowText(i), x + 4, rowY + 1, Graphics.LEFT | Graphics.TOP);
      }

      // Guarded because detailText indexes the list at selected, which would fail on an empty
      // list.
      if (this.size() > 0) {
         // Wrapped at newlines and at 30 pixels less than the panel width.
         String[] lines = GraphicsUtil.wrapText(this.detailText(this.selected), "\n", this.owner.panelWidth - 30);
         g.setColor(0xFFFF00);
         for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + 4, y + 24 + this.visibleRows * rowHeight + i * ScreenConfig.fontHeight, Graphics.LEFT | Graphics.TOP);
         }
      }
   }
}
