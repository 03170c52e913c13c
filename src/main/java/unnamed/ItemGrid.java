/*
 * Draws the CardInfo entries of host.config.items as a six-column icon grid with a scrollbar, a
 * tooltip for the selected entry and a bobbing hand cursor. The constructor places the panel from
 * ScreenConfig and loads the images. handleInput moves selectedIndex from key masks or touch
 * regions and requests other scenes through host.sceneManager.pendingScene. paint uses the same
 * selectedIndex to pick the visible rows, while useSelectedItem decrements and removes entries
 * through the GameConfig singleton's list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemGrid {
   private BattleState host;
   public int selectedIndex;
   private int itemCount;
   private Image scrollbarImage;//滚条
   private Image itemIcons;
   private Image backButton,viewButton;
   private Image rectFrame,handCursor;
   private Image backgroundTile;
   private Image numberDigits;
   private Image cornerTop,cornerBottom,frameBack,lineRow,lineCol;
   private int cellWidth;
   private int cellHeight;
   private int iconSize = 18;
   private int digitWidth = 6;
   private int digitHeight = 7;
   public int panelX;
   public int panelY;
   public int panelWidth = 146;
   public int panelHeight = 144;
   private int scrollThumbY;
   /**
    * scrollOffsets and scrollPauses hold marquee state for tooltip line slots 0 to 3, sized by
    * maxSlots; drawScrollingText updates them on every paint.
    */
   int[] scrollOffsets;
   int[] scrollDirections;
   int[] scrollPauses;
   
   int maxSlots = 4;
   

   public ItemGrid(BattleState host) {
	  this.scrollOffsets = new int[this.maxSlots];//==4
	  this.scrollDirections = new int[this.maxSlots];//==4
	  this.scrollPauses = new int[this.maxSlots];//==4
      this.host = host;
	  	
      // Subtraction binds tighter than the shift, so this centres the panel: a 240-pixel screen
      // gives (240 - 146) >> 1 = 47.
      this.panelX = ScreenConfig.screenWidth - this.panelWidth >> 1;
      // A 320-pixel screen gives (320 - 144) >> 1 = 88, minus 20, so panelY is 68. Screens 208
      // pixels or shorter place the panel one font line from the top.
      if (ScreenConfig.screenHeight > 208) {
    	  this.panelY = (ScreenConfig.screenHeight - this.panelHeight >> 1) - 20;//偏移 - 20,居中
      } else {
    	  this.panelY = ScreenConfig.fontHeight;
      }
      
      this.loadImages();
   }
   
   private void loadImages() {
      host.engine.debugPrintLine("载入背包图片资源..");
      this.cellWidth = 40;
      // The tooltip box is three of these cells wide, 120 pixels, and four font lines plus 2
      // pixels high. The background tile is made only with alpha support; otherwise drawInfoBox
      // uses a solid fill.
      this.cellHeight = ScreenConfig.fontHeight * 4 + 2;
      if (host.config.alphaSupported) {
    	  this.backgroundTile = GraphicsUtil.createFilledImage(this.cellWidth, this.cellHeight, 0, -1627389952);
      }

      this.handCursor = GraphicsUtil.loadImage("/ui/hand.png");
      this.rectFrame = GraphicsUtil.loadImage("/ui/UI-rect0.png");
      this.numberDigits = GraphicsUtil.loadImage("/ui/number_1.png");
      this.scrollbarImage = GraphicsUtil.loadImage("/ui/scrollbar.png");
      this.backButton = GraphicsUtil.loadImage("/ui/button_fanhui.png");
      this.viewButton = GraphicsUtil.loadImage("/ui/button_chakan.png");
      if (this.itemIcons == null) {
    	  this.itemIcons = GraphicsUtil.loadImage("/ui/" + GameConfig.getInstance().getImageNames()[1]);
      }

      if (this.cornerTop == null) {
    	  this.cornerTop = GraphicsUtil.loadImage("/ui/UI-cornerTop.png");
      }

      if (this.cornerBottom == null) {
    	  this.cornerBottom = GraphicsUtil.loadImage("/ui/UI-cornerBottom.png");
      }

      if (this.frameBack == null) {
    	  this.frameBack = GraphicsUtil.loadImage("/ui/frameBack.png");
      }

      if (this.lineRow == null) {
    	  this.lineRow = GraphicsUtil.loadImage("/ui/lineRow.png");
      }

      if (this.lineCol == null) {
    	  this.lineCol = GraphicsUtil.loadImage("/ui/lineCol.png");
      }
   }

   public void releaseImages() {
	  this.scrollbarImage = null;
      this.itemIcons = null;
      this.backButton = null;
      this.viewButton = null;
      this.rectFrame = null;
      this.handCursor = null;
      this.backgroundTile = null;
      this.numberDigits = null;
      this.cornerTop = null;
      this.cornerBottom = null;
      this.frameBack = null;
      this.lineRow = null;
      this.lineCol = null;
   }

   public void handleInput() {
	   // Key mask 262144, or a tap in the 50 by 20 region at the panel's bottom-right, resets the
	   // selection and requests scene 6. The checks below still run in the same call.
	   if(host.engine.hasKeyMask(262144) || host.engine.isInRect(this.panelX + this.panelWidth - 50, this.panelY + this.panelHeight - 15, 50, 20)) {
		   this.selectedIndex = 0;
		   host.sceneManager.pendingScene = 6;
	   }
	   
	   this.itemCount = host.config.items.size();
	   if ((host.engine.hasKeyMask(4096) || host.engine.hasKeyMask(4)) && this.itemCount > 0) {
         // Up moves one row of six only when there are more than six entries and the selection is
         // not in the first row: 8 becomes 2, while 3 stays.
         if (this.itemCount > 6) {
            if (this.selectedIndex > 0) {
               if (this.selectedIndex >= 6) {
                  this.selectedIndex -= 6;
               }
            } else {
               this.selectedIndex = 0;
            }
         }
      }

      if ((host.engine.hasKeyMask(8192) || host.engine.hasKeyMask(256)) && this.itemCount > 0) {
         // Down moves one row if a full row lies below; otherwise it jumps to the last entry. With
         // 10 entries, 2 becomes 8 but 5 becomes 9.
         if (this.selectedIndex < this.itemCount - 1) {
            if (this.selectedIndex <= this.itemCount - 1 - 6) {
               this.selectedIndex += 6;
            } else {
               this.selectedIndex = this.itemCount - 1;
            }
         } else {
            this.selectedIndex = this.itemCount - 1;
         }
      }

      // Left and right step by one and keep the selection within 0 to itemCount - 1.
      if ((host.engine.hasKeyMask(16384) || host.engine.hasKeyMask(16)) && this.itemCount > 0) {
         if (this.selectedIndex > 0) {
            --this.selectedIndex;
         } else {
        	 this.selectedIndex = 0;
         }
      }

      if ((host.engine.hasKeyMask(32768) || host.engine.hasKeyMask(64)) && this.itemCount > 0 && this.selectedIndex < this.itemCount - 1) {
         if (this.selectedIndex < this.itemCount - 1) {
            ++this.selectedIndex;
         } else {
            this.selectedIndex = this.itemCount - 1;
         }
      }

      // Confirm keys, or a tap in the bottom-left 50 by 20 region, request scene 8, but only when
      // there is an entry to act on.
      if ((host.engine.hasKeyMask(65536) || host.engine.hasKeyMask(32) || host.engine.hasKeyMask(131072) || host.engine.isInRect(this.panelX, this.panelY + this.panelHeight - 15, 50, 20)) && this.itemCount > 0) {
    	  host.sceneManager.pendingScene = 8;
      }

   }

   public CardInfo getSelectedItem() {
      return (CardInfo)host.config.items.elementAt(this.selectedIndex);
   }

   /**
    * When the count reaches 0 the entry is removed and the selection steps back one; for example,
    * removing index 2 of 3 leaves selectedIndex 1. At index 0 the selection stays 0, even if the
    * list becomes empty.
    */
   public void useSelectedItem() {
      ((CardInfo)GameConfig.getInstance().items.elementAt(this.selectedIndex)).count--;
      if (((CardInfo)GameConfig.getInstance().items.elementAt(this.selectedIndex)).count <= 0) {
         GameConfig.getInstance().items.removeElementAt(this.selectedIndex);
         this.itemCount = GameConfig.getInstance().items.size();
         if (this.selectedIndex > 0) {
            --this.selectedIndex;
         }
      }
   }

   public void reset() {
   }

   public void paint(Graphics g) {
      ButtonPainter.getInstance().drawPanel(g, this.panelX - 5, this.panelY - 5, this.panelWidth + 3, this.panelHeight + 8 + 5, this.cornerTop, this.cornerBottom, this.frameBack, this.lineRow, this.lineCol);
      ButtonPainter.getInstance().drawEdges(g, this.rectFrame, this.panelX, this.rectFrame, this.panelX + this.panelWidth + 2, this.panelY + this.panelHeight + 8);
      ButtonPainter.getInstance().drawEdges(g, this.viewButton, this.panelX + 7, this.backButton, this.panelX - 5 + this.panelWidth, this.panelY + this.panelHeight + 6);

      int cellSize = 21;
      int gridWidth = cellSize * 6;
      int gridHeight = cellSize * 6;
      g.setColor(0);
      g.fillRoundRect(this.panelX + 10, this.panelY + 5, gridWidth, gridHeight, 4, 4);
      g.setColor(7197183);
      g.drawRoundRect(this.panelX + 10, this.panelY + 5, gridWidth, gridHeight, 4, 4);
      g.setColor(7197183);

      for(int line = 1; line < 6; ++line) {
         g.drawLine(this.panelX + 10 + 1, this.panelY + 5 + line * cellSize, this.panelX + 10 + gridWidth, this.panelY + 5 + line * cellSize);
      }

      for(int line = 1; line < 6; ++line) {
         g.drawLine(this.panelX + 11 + line * cellSize, this.panelY + 5, this.panelX + 11 + line * cellSize, this.panelY + 5 + gridHeight);
      }

      int rowOffset;
      // rowOffset is the selected row's position on screen; once the selection passes row 5 it
      // stays fixed on the bottom visible row.
      if (this.selectedIndex / 6 < 5) {
         rowOffset = this.selectedIndex / 6 * cellSize;
      } else {
         rowOffset = 5 * cellSize;
      }

      this.drawScrollbar(g, host.config.items.size(), 6, 6, this.panelX + this.panelWidth - 8, this.panelY + 19, 100);
      if (host.config.items.size() > 0) {
         int firstRow = 0;
         // Rows scroll so that the selected row is the last one visible. selectedIndex 40 is row
         // 6, so firstRow is 1, entries 6 to 41 are drawn and rowOffset is 5 * 21 = 105.
         if (this.selectedIndex / 6 > 5) {
            firstRow = this.selectedIndex / 6 - 5;
         }

         // At most 36 slots are drawn, stopping at the end of the list; a stack count is shown
         // only when it is above 1.
         for(int slot = 0; slot < 36 && slot + firstRow * 6 < host.config.items.size(); ++slot) {
            GraphicsUtil.drawRegion(g, this.itemIcons, ((CardInfo)host.config.items.elementAt(slot + firstRow * 6)).iconIndex * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.panelX + 12 + slot % 6 * cellSize, this.panelY + 7 + slot / 6 * cellSize, 20);
            int count = ((CardInfo)host.config.items.elementAt(slot + firstRow * 6)).count;
            if (count > 1) {
               GraphicsUtil.drawNumber(g, count, this.iconSize + this.panelX + 18 + slot % 6 * cellSize - this.digitWidth, this.iconSize + this.panelY + 8 + slot / 6 * cellSize - this.digitHeight, this.numberDigits, this.digitWidth, this.digitHeight, 8);
            }
         }
      }

      if (host.config.items.size() > 0) {
         // The tooltip starts 23 pixels below the top of the selected cell, and drawInfoBox may
         // move it.
         this.drawItemTooltip(g, this.panelX + 13, this.panelY + 28 + rowOffset, (CardInfo)host.config.items.elementAt(this.selectedIndex));
      }

      g.drawImage(this.handCursor, this.panelX + 16 + host.getBobOffset() + this.selectedIndex % 6 * cellSize, this.panelY + 21 - host.getBobOffset() + rowOffset, 24);
   }

   private void drawScrollingText(Graphics g, int slot, String text, int x, int y, int color) {
      if (text == null) {
         return;
      }

      int textWidth = ScreenConfig.smallFont.stringWidth(text);
      int maxWidth = this.cellWidth * 3 - 1;
      g.setColor(color);
      if (textWidth > maxWidth) {
         //文字过长时停顿片刻后滚动显示
         g.setClip(x, y, maxWidth - 10, this.cellHeight);
         // Each slot shows its text still for 16 paints (pause counter 0 to 15). After that it
         // shifts the text 3 pixels left per paint until the text has fully left the clip, then
         // restarts it at maxWidth. This state is kept per slot, not per item, and nothing in this
         // class resets it, so later long texts in that slot scroll at once.
         if (this.scrollPauses[slot] > 15) {
            g.drawString(text, this.scrollOffsets[slot] + x, y, 0);
            if (this.scrollOffsets[slot] > -textWidth) {
               this.scrollOffsets[slot] -= 3;
            } else {
               this.scrollOffsets[slot] = maxWidth;
            }
         } else {
            g.drawString(text, x, y, 0);
            ++this.scrollPauses[slot];
         }

         g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
      } else {
         g.drawString(text, x, y, 0);
      }

   }

   private void drawScrollbar(Graphics g, int count, int visibleRows, int perRow, int x, int y, int trackHeight) {
      GraphicsUtil.drawRegion(g, this.scrollbarImage, 0, 0, 8, 8, 0, x - 1, y, 36);
      GraphicsUtil.drawRegion(g, this.scrollbarImage, 0, 0, 8, 8, 3, x, y + trackHeight, 20);
      g.setColor(1975076);
      g.fillRect(x, y, 8, trackHeight);
      g.setColor(6146028);
      g.drawRect(x, y, 6, trackHeight);
      if (count > visibleRows * perRow) {
         // totalRows is the row count rounded up and thumbHeight splits the track evenly; the
         // remainder is spread across rows so the thumb for the last row ends at the track bottom.
         // With 40 entries there are 7 rows and a 14-pixel thumb, and selectedIndex 40 (row 6)
         // gives y + 84 + 7 * 2 / 7 = y + 86. The thumb follows the selected row, not the first
         // visible row.
         int totalRows = (count - 1) / perRow + 1;
         int currentRow = this.selectedIndex / perRow;
         int thumbHeight = trackHeight / totalRows;
         this.scrollThumbY = y + currentRow * thumbHeight + (currentRow + 1) * (trackHeight % totalRows) / totalRows;
         g.setColor(14152959);
         g.fillRect(x + 1, this.scrollThumbY, 5, thumbHeight);
      }

   }

   private void drawItemTooltip(Graphics g, int x, int y, CardInfo item) {
      int[] pos = this.drawInfoBox(g, x, y);
      int textX = pos[0] + 5;
      int textY = pos[1] + 3;
      int lineOffset = ScreenConfig.fontHeight;
      this.drawScrollingText(g, 0, item.name, textX, textY, 16777215);
      // Stat lines appear only when non-zero, and each one pushes the following lines down one
      // font height. The flat and percent forms of a stat share a marquee slot.
      if (item.bonusA != 0) {
         this.drawScrollingText(g, 1, TextTable.statLabels[0] + item.bonusA, textX, textY + lineOffset, 65280);
         lineOffset += ScreenConfig.fontHeight;
      }

      if (item.bonusAPercent != 0) {
         this.drawScrollingText(g, 1, TextTable.statLabels[0] + item.bonusAPercent + "%", textX, textY + lineOffset, 65280);
         lineOffset += ScreenConfig.fontHeight;
      }

      if (item.bonusB != 0) {
         this.drawScrollingText(g, 2, TextTable.statLabels[1] + item.bonusB, textX, textY + lineOffset, 65280);
         lineOffset += ScreenConfig.fontHeight;
      }

      if (item.bonusBPercent != 0) {
         this.drawScrollingText(g, 2, TextTable.statLabels[1] + item.bonusBPercent + "%", textX, textY + lineOffset, 65280);
         lineOffset += ScreenConfig.fontHeight;
      }

      this.drawScrollingText(g, 3, item.typeName + "  " + item.description, textX, textY + lineOffset, 16776960);
   }

   private int[] drawInfoBox(Graphics g, int x, int y) {
      // On screens 240 pixels or wider the box follows the selected column. Columns 3 to 5 first
      // move 98 pixels left (3 * 40 - 22), then each column adds 20, so column 4 nets -18 and
      // column 1 nets +20.
      if (ScreenConfig.screenWidth >= 240) {
         if (this.selectedIndex % 6 > 2) {
            x -= this.cellWidth * 3 - 22;
         }

         x += this.selectedIndex % 6 * 20;
      }

      // From the fourth absolute row on, not the fourth visible row, the box moves above the cell
      // by cellHeight + 23.
      if (this.selectedIndex / 6 > 2) {
         y -= this.cellHeight + 23;
      }

      if (host.config.alphaSupported) {
         for(int tile = 0; tile < 3; ++tile) {
            g.drawImage(this.backgroundTile, x + tile * this.cellWidth, y, 0);
         }
      } else {
         g.setColor(1975332);
         g.fillRect(x, y, this.cellWidth * 3, this.cellHeight);
      }

      // The border is two rounded outlines, the outer one a pixel larger. The adjusted corner is
      // returned so the tooltip text lines up with the moved box.
      g.setColor(535608);
      g.drawRoundRect(x, y, this.cellWidth * 3 + 1, this.cellHeight + 1, 8, 8);
      g.setColor(10723998);
      g.drawRoundRect(x, y, this.cellWidth * 3, this.cellHeight, 8, 8);
      return new int[]{x, y};
   }
}
