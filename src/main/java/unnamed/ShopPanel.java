/*
 * Shows a shop grid over the game screen where the player browses either items or cards, picks a
 * quantity and pays with in-game gold, with an offer to buy more gold through a payment task when
 * gold runs short. open() fills the list from the shared configuration and loads images. update()
 * reads keys and touches once per tick and moves between browsing, quantity and gold-offer modes,
 * and paint() draws whichever mode is current. While a payment task exists and the configuration
 * flags a payment as pending, both update() and paint() hand off to that task, and
 * handlePaymentResult() applies its outcome once the flag clears. Leaving the shop releases the
 * images and empties the list, so open() has to run again before the next use.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopPanel {
	   /**
	    * Engine singleton that supplies key and touch state, the tick count and debug output.
	    */
	   private GameEngine input;
	   /**
	    * Shared configuration singleton that holds gold, the stock lists, the scene state and the
	    * flags this panel reads and sets.
	    */
	   private GameConfig game;
	   /**
	    * Set when a gold purchase starts and cleared by handlePaymentResult or releaseImages; its
	    * presence decides whether update and paint go to the task.
	    */
	   private PaymentTask payment;
	   /**
	    * Holds only ItemData2 or only CardInfo entries, as chosen by loadItems, so every cast
	    * below depends on hasPrimaryItems and hasSecondaryItems.
	    */
	   Vector items;
	   // 0 = browsing, 1 = choosing quantity, 2 = offer to buy gold
	   private byte state;
	   /**
	    * Final bytes with literal initialisers are compile-time constants, which lets them serve
	    * as switch labels.
	    */
	   private final byte modeShop = 0;
	   private final byte modePurchase = 1;
	   private final byte modeConfirm = 2;
	   /**
	    * Flat index into items; the highlighted cell is column selectedIndex % visibleCols and row
	    * selectedIndex / visibleCols.
	    */
	   private int selectedIndex;
	   /**
	    * Copied at the start of each handled tick so that a change of selection can be detected at
	    * the end.
	    */
	   private int lastSelectedIndex;
	   /**
	    * Kept within 1..maxQuantity, wrapping at both ends, and reset to 1 whenever quantity mode
	    * is left.
	    */
	   private int quantity;
	   /**
	    * Refreshed by paint from the selected entry, so the gold check in update uses the price
	    * shown in the last frame.
	    */
	   private int itemPrice;
	   private int maxQuantity;
	   private Image imgBackground;
	   private Image imgBack;
	   private Image imgBuy;
	   private Image imgCornerTop;
	   private Image imgCornerBottom;
	   private Image imgFrame;
	   private Image imgLineRow;
	   private Image imgLineCol;
	   private Image imgMoney;
	   private Image imgNumber;
	   private Image imgScrollbar;
	   private Image imgHand;
	   private Image imgSlotBg;
	   private Image imgItemIcons;
	   private Image imgCardIcons;
	   private Image imgArrow;
	   private Image imgUnitPrice;
	   /**
	    * Size of one digit cell in the number strip, passed to every drawNumber call.
	    */
	   private int digitWidth = 6;
	   private int digitHeight = 7;
	   /**
	    * One tile of the detail box; the box is three tiles wide, and both sizes are set in
	    * loadImages.
	    */
	   private int slotWidth;
	   private int slotHeight;
	   private int paymentId;
	   /**
	    * Set when a gold purchase succeeds; consumed when the shop is closed, to flag shopClosed
	    * or show a save reminder.
	    */
	   private boolean purchased;
	   private int panelWidth;
	   private int panelHeight;
	   private int panelX;
	   private int panelY;
	   /**
	    * The grid shows 5 rows of 6 cells, each cell 21 px apart.
	    */
	   private int visibleRows;
	   private int visibleCols;
	   /**
	    * Recomputed by drawScrollBar on each frame that has a thumb.
	    */
	   private int scrollThumbY;
	   /**
	    * One entry per detail line index 0..3 in the two arrays below; drawScrollingText uses the
	    * slot index to pick its counters.
	    */
	   int slotCount;
	   /**
	    * Per-line horizontal shift of scrolling text in pixels; it goes negative as the text moves
	    * left.
	    */
	   int[] textOffsets;
	   /**
	    * Per-line count of frames already waited before scrolling starts.
	    */
	   int[] textPauses;
	   int primaryCount;
	   int secondaryCount;
	   boolean hasPrimaryItems;
	   boolean hasSecondaryItems;

	   public ShopPanel() {
	      this.input = GameEngine.getInstance();
	      this.game = GameConfig.getInstance();
	      this.items = new Vector();
	      this.quantity = 1;
	      this.maxQuantity = 99;
	      this.panelWidth = 166;
	      this.panelHeight = 194;
	      // The >> binds after the subtraction, so this centres the panel and then moves it 5 px
	      // left and 2 px up; on a 240x320 screen x = (240-166)/2-5 = 32 and y = (320-194)/2-2 =
	      // 61.
	      this.panelX = (ScreenConfig.screenWidth - this.panelWidth >> 1) - 5;
	      this.panelY = (ScreenConfig.screenHeight - this.panelHeight >> 1) - 2;
	      this.visibleRows = 5;
	      this.visibleCols = 6;
	      this.slotCount = 4;
	      this.textOffsets = new int[this.slotCount];
	      this.textPauses = new int[this.slotCount];
	      if (this.items.isEmpty()) {
	         System.out.println("empty!!!!!!!");
	      }

	   }

	   /**
	    * Items must be loaded first, because loadImages reads hasPrimaryItems and
	    * hasSecondaryItems to choose the icon sheet.
	    */
	   public void open() {
	      this.loadItems();
	      this.loadImages();
	      this.input.stateReady = true;
	   }

	   public void loadImages() {
	      this.imgBackground = GraphicsUtil.loadImage("/ui/UI-rect0.png");
	      this.imgBack = GraphicsUtil.loadImage("/ui/button_fanhui.png");
	      this.imgBuy = GraphicsUtil.loadImage("/ui/button_goumai.png");
	      this.imgCornerTop = GraphicsUtil.loadImage("/ui/UI-cornerTop.png");
	      this.imgCornerBottom = GraphicsUtil.loadImage("/ui/UI-cornerBottom.png");
	      this.imgFrame = GraphicsUtil.loadImage("/ui/frameBack.png");
	      this.imgLineRow = GraphicsUtil.loadImage("/ui/lineRow.png");
	      this.imgLineCol = GraphicsUtil.loadImage("/ui/lineCol.png");
	      this.imgMoney = GraphicsUtil.loadImage("/ui/iconMoney.png");
	      this.imgNumber = GraphicsUtil.loadImage("/ui/number_1.png");
	      this.imgScrollbar = GraphicsUtil.loadImage("/ui/scrollbar.png");
	      this.imgHand = GraphicsUtil.loadImage("/ui/hand.png");
	      this.imgArrow = GraphicsUtil.loadImage("/ui/arrow.png");
	      this.imgUnitPrice = GraphicsUtil.loadImage("/ui/UI-danjia.png");
	      // Only the icon sheet for the loaded kind of stock is read: name index 0 of
	      // getImageNames for items, index 1 for cards.
	      if (this.hasPrimaryItems) {
	         this.imgItemIcons = GraphicsUtil.loadImage(new StringBuffer().append("/ui/").append(GameConfig.getInstance().getImageNames()[0]).toString());
	      }

	      if (this.hasSecondaryItems) {
	         this.imgCardIcons = GraphicsUtil.loadImage(new StringBuffer().append("/ui/").append(GameConfig.getInstance().getImageNames()[1]).toString());
	      }

	      this.slotWidth = 40;
	      // Tall enough for four text lines plus 2 px, matching the four scrolling-text slots.
	      this.slotHeight = ScreenConfig.fontHeight * 4 + 2;
	      // With alpha support, a prebuilt filled 40-px tile is drawn three times across the box;
	      // without it, drawSlotBox fills a solid rectangle instead.
	      if (this.game.alphaSupported) {
	         this.imgSlotBg = GraphicsUtil.createFilledImage(40, this.slotHeight, 0, -1627389952);
	      }

	   }

	   /**
	    * Also empties the stock list and drops any payment task, so the panel needs open() again
	    * before it can be shown.
	    */
	   public void releaseImages() {
	      this.imgBackground = null;
	      this.imgBack = null;
	      this.imgBuy = null;
	      this.imgCornerTop = null;
	      this.imgCornerBottom = null;
	      this.imgFrame = null;
	      this.imgLineRow = null;
	      this.imgLineCol = null;
	      this.imgMoney = null;
	      this.imgNumber = null;
	      this.imgScrollbar = null;
	      this.imgHand = null;
	      this.imgItemIcons = null;
	      this.imgCardIcons = null;
	      this.imgArrow = null;
	      this.imgUnitPrice = null;
	      // A collection is requested only when the slot tile had been created.
	      if (this.imgSlotBg != null) {
	         this.imgSlotBg = null;
	         System.gc();
	      }

	      this.items.removeAllElements();
	      GameConfig.getInstance().release();
	      this.payment = null;
	   }

	   public void update() {
	      // While a payment runs, input goes only to the payment task and the shop's own state
	      // stays as it was.
	      if (this.payment != null && this.game.paymentPending) {
	         this.payment.update();
	      } else {
	         this.lastSelectedIndex = this.selectedIndex;
	         int itemCount = this.items.size();
	         switch (this.state) {
	            case modeShop:
	               // The back control is a key mask or a tap in the 50x20 area at the bottom right
	               // of a 176x204 box centred on the screen.
	               if (this.input.hasKeyMask(262144) || this.input.isInRect((ScreenConfig.screenWidth - 176) / 2 + 176 - 50, (ScreenConfig.screenHeight - 204) / 2 + 204 - 20, 50, 20)) {
	                  this.game.backPressed = false;
	                  // Scene state 0 only flags shopClosed after a gold purchase; scene state 2
	                  // is reset to 0 and, after a purchase, shows a reminder to save the game.
	                  if (this.game.scene.state == 0) {
	                     System.out.println("返回战斗");
	                     if (this.purchased) {
	                        this.purchased = false;
	                        this.game.shopClosed = true;
	                     }
	                  } else if (this.game.scene.state == 2) {
	                     System.out.println("返回场景");
	                     this.game.scene.state = 0;
	                     if (this.purchased) {
	                        this.purchased = false;
	                        ButtonPainter.getInstance().showPopup("请立即存档！未保存退出或者删除存档将丢失购买的道具！", true);
	                        ButtonPainter.getInstance().showNotice("系统提示：请立即存档，不存档退出游戏或程序意外终止会丢失购买的道具和服务 (打开属性菜单→系统→保存游戏)");
	                     }
	                  }

	                  // Runs for either scene state, so closing the shop always frees the images
	                  // and empties the stock list.
	                  this.releaseImages();
	               }

	               // Moves up one row only when the list has more than visibleRows entries and the
	               // selection is past the first row; with 6 columns, index 8 goes to 2 while
	               // index 4 stays.
	               if (this.input.hasKeyMask(4096) || this.input.hasKeyMask(4)) {
	                  if (itemCount > 0 && itemCount > this.visibleRows) {
	                     if (this.selectedIndex > 0) {
	                        if (this.selectedIndex >= this.visibleCols) {
	                           this.selectedIndex -= this.visibleCols;
	                        }
	                     } else {
	                        this.selectedIndex = 0;
	                     }
	                  }
	               }

	               // Jumps one row down when the result stays before the last entry, otherwise
	               // clamps to the last; with 20 entries the limit is 19-6 = 13, so index 10 goes
	               // to 16 and index 14 goes to 19.
	               if (this.input.hasKeyMask(8192) || this.input.hasKeyMask(256)) {
	                  if (itemCount > 0) {
	                     if (this.selectedIndex < itemCount - 1) {
	                        if (this.selectedIndex < itemCount - 1 - this.visibleCols) {
	                           this.selectedIndex += this.visibleCols;
	                        } else {
	                           this.selectedIndex = itemCount - 1;
	                        }
	                     } else {
	                        this.selectedIndex = itemCount - 1;
	                     }
	                  }
	               }

	               // Works on the flat index, so stepping left from a row's first cell wraps to
	               // the end of the previous row; it stops at 0.
	               if (this.input.hasKeyMask(16384) || this.input.hasKeyMask(16)) {
	                  if (itemCount > 0) {
	                     if (this.selectedIndex > 0) {
	                        --this.selectedIndex;
	                     } else {
	                        this.selectedIndex = 0;
	                     }
	                  }
	               }

	               // Steps one cell forward on the flat index and stops at the last entry.
	               if (this.input.hasKeyMask(32768) || this.input.hasKeyMask(64)) {
	                  if (itemCount > 0 && this.selectedIndex < itemCount - 1) {
	                     if (this.selectedIndex < itemCount - 1) {
	                        ++this.selectedIndex;
	                     } else {
	                        this.selectedIndex = itemCount - 1;
	                     }
	                  }
	               }

	               // Confirm keys, or a tap on the 50x20 button at the bottom left of the same
	               // centred 176x204 box, open quantity mode for the selected entry.
	               if (this.input.hasKeyMask(65536) || this.input.hasKeyMask(32) || this.input.hasKeyMask(131072) || this.input.isInRect((ScreenConfig.screenWidth - 176) / 2, (ScreenConfig.screenHeight - 204) / 2 + 204 - 20, 50, 20)) {
	                  this.state = modePurchase;
	               }
	               break;
	            case modePurchase:
	               // Hit areas here match the 130x90 box that drawPurchasePanel draws at
	               // panelX+23, panelY+64; back is its bottom-right 50x20 button.
	               if (this.input.hasKeyMask(262144) || this.input.isInRect(this.panelX + 23 + 130 - 50, this.panelY + 64 + 90 - 20, 50, 20)) {
	                  this.state = modeShop;
	                  this.quantity = 1;
	               }

	               // Decrease uses the left half of the box (65 wide, 70 tall, above the button
	               // row) and wraps from 1 to maxQuantity.
	               if (this.input.hasKeyMask(16384) || this.input.hasKeyMask(16) || this.input.isInRect(this.panelX + 23, this.panelY + 64, 65, 90 - 20)) {
	                  if (this.quantity > 1) {
	                     --this.quantity;
	                  } else {
	                     this.quantity = this.maxQuantity;
	                  }
	               }

	               // Increase uses the right half and wraps from maxQuantity back to 1.
	               if (this.input.hasKeyMask(32768) || this.input.hasKeyMask(64) || this.input.isInRect(this.panelX + 23 + 65, this.panelY + 64, 65, 90 - 20)) {
	                  if (this.quantity < this.maxQuantity) {
	                     ++this.quantity;
	                  } else {
	                     this.quantity = 1;
	                  }
	               }

	               if (this.input.hasKeyMask(65536) || this.input.hasKeyMask(32) || this.input.hasKeyMask(131072) || this.input.isInRect(this.panelX + 23, this.panelY + 64 + 90 - 20, 50, 20)) {
	                  // The total is unit price times quantity; at price 150 and quantity 3 the
	                  // total is 450, so with 400 gold the shortage popup shows and the break
	                  // leaves the switch before any gold is taken.
	                  if (this.itemPrice * this.quantity > this.game.gold) {
	                     ButtonPainter.getInstance().showPopup("金币不够", true);
	                     // The gold offer opens only in configuration modes 2 or 3 with suggestBuy
	                     // set; otherwise the player stays in quantity mode.
	                     if (GameConfig.mode == 2 || GameConfig.mode == 3) {
	                        if (this.game.suggestBuy) {
	                           this.input.debugPrintLine("弹出购买金币建议");
	                           this.state = modeConfirm;
	                        }
	                     }
	                     break;
	                  }

	                  if (this.hasPrimaryItems) {
	                     ItemData2 boughtItem = (ItemData2)this.items.elementAt(this.selectedIndex);
	                     ButtonPainter.getInstance().showPopup(new StringBuffer().append("获得:").append(boughtItem.title).append("×").append(this.quantity).toString(), true);
	                     this.game.buyItem(boughtItem.slot, this.quantity, true);
	                  } else if (this.hasSecondaryItems) {
	                     CardInfo boughtCard = (CardInfo)this.items.elementAt(this.selectedIndex);
	                     // The object returned by buyCard replaces the list entry for the popup,
	                     // so the name shown comes from what buyCard returns.
	                     boughtCard = this.game.buyCard(boughtCard.id, this.quantity, true);
	                     ButtonPainter.getInstance().showPopup(new StringBuffer().append("获得:").append(boughtCard.name).append("×").append(this.quantity).toString(), true);
	                  }

	                  // Gold is taken after the purchase call, using the itemPrice set by the last
	                  // paint.
	                  this.game.gold -= this.itemPrice * this.quantity;
	                  this.state = modeShop;
	                  this.quantity = 1;
	               }
	               break;
	            case modeConfirm:
	               // Back (key or the bottom-right 50x20 button of the 140x120 dialog) skips this
	               // block and reaches the assignment below that returns to quantity mode; any
	               // other input stays in the offer.
	               if (!this.input.hasKeyMask(262144) && !this.input.isInRect(this.panelX + 19 + 140 - 50, this.panelY + 35 + 120 - 20, 50, 20)) {
	                  if (this.input.hasKeyMask(131072) || this.input.hasKeyMask(65536) || this.input.hasKeyMask(32) || this.input.isInRect(this.panelX + 19, this.panelY + 35 + 120 - 20, 50, 20)) {
	                     // The state stays at the offer while the task runs; handlePaymentResult
	                     // moves to quantity mode only on success.
	                     this.payment = new PaymentTask();
	                     this.paymentId = 5;
	                     this.payment.start(this.paymentId);
	                  }
	                  break;
	               }

	               this.state = modePurchase;
	         }

	         // Fresh arrays zero every line's offset and pause, so scrolling text starts over for
	         // the newly selected entry.
	         if (this.lastSelectedIndex != this.selectedIndex) {
	            this.textOffsets = new int[this.slotCount];
	            this.textPauses = new int[this.slotCount];
	         }

	         // Cleared once per handled tick, after every check above has read the input.
	         this.input.resetInput();
	      }

	   }

	   /**
	    * Acts only once a task exists and the pending flag has cleared; for id 5, success adds
	    * 8000 gold, marks purchased and returns to quantity mode so the player can retry the buy,
	    * while failure only logs and leaves the offer open. The task is dropped in both cases.
	    */
	   public void handlePaymentResult() {
	      if (this.payment != null && !this.game.paymentPending) {
	         switch (this.paymentId) {
	            case 5:
	               if (!this.payment.isSuccess()) {
	                  this.input.debugPrintLine("计费失败 ID=5");
	                  break;
	               }

	               this.input.debugPrintLine("计费成功 ID=5");
	               this.game.gold += 8000;
	               this.purchased = true;
	               this.state = modePurchase;
	               ButtonPainter.getInstance().showPopup("获得8000金币", true);
	         }

	         this.payment = null;
	      }

	   }

	   public void paint(Graphics g) {
	      // Same hand-off as in update: the payment task draws the whole screen while it is
	      // pending.
	      if (this.payment != null && this.game.paymentPending) {
	         this.payment.render(g);
	      } else {
	         ButtonPainter.getInstance().drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.imgCornerTop, this.imgCornerBottom, this.imgFrame, this.imgLineRow, this.imgLineCol);
	         GraphicsUtil.drawText(this.game.shopTitle, this.panelX + 5 + (this.panelWidth >> 1), this.panelY + 5 + (30 - ScreenConfig.fontHeight) / 2, 17, 16304441, 14046219, g);
	         ButtonPainter.getInstance().drawEdges(g, this.imgBackground, this.panelX + 5, this.imgBackground, this.panelX + this.panelWidth + 5, this.panelY + this.panelHeight + 2);
	         ButtonPainter.getInstance().drawEdges(g, this.imgBuy, this.panelX + 10, this.imgBack, this.panelX + this.panelWidth, this.panelY + this.panelHeight);
	         // Offsets relative to the panel for the unit-price box near the top and the gold
	         // display near the bottom.
	         int priceX = 73;
	         int priceY = 58;
	         int priceWidth = 41;
	         int priceHeight = 10;
	         int moneyIconX = 55;
	         int moneyIconY = 170;
	         ButtonPainter.getInstance().drawFrame(g, this.panelX + 16, this.panelY + 35, 145, 131);
	         // The track sits 13 px inside the panel's right edge and is 80 px long.
	         this.drawScrollBar(g, this.items.size(), this.visibleRows, this.visibleCols, this.panelX + this.panelWidth - 13, this.panelY + 49 + 16 + 5, 80);
	         g.drawImage(this.imgMoney, this.panelX + moneyIconX, this.panelY + moneyIconY, 0);
	         ButtonPainter.getInstance().drawBar(g, this.panelX + priceX, this.panelY + moneyIconY + 2, priceWidth, priceHeight, 6);
	         GraphicsUtil.drawNumber(g, this.game.gold, this.panelX + priceX + (priceWidth >> 1), this.panelY + moneyIconY + 4, this.imgNumber, this.digitWidth, this.digitHeight, 1);
	         ButtonPainter.getInstance().drawFrame(g, this.panelX + priceX - 25, this.panelY + priceY - 23 + 4, 80, 12);
	         g.drawImage(this.imgUnitPrice, this.panelX + priceX - 1, this.panelY + priceY - 22 + 4, 24);
	         ButtonPainter.getInstance().drawBar(g, this.panelX + priceX, this.panelY + priceY + 2 - 24 + 4, priceWidth, priceHeight, 6);
	         // itemPrice comes from cost for items or price for cards, and is 0 for an empty list;
	         // the buy check in update relies on this value.
	         if (this.items.size() > 0) {
	            if (this.hasPrimaryItems) {
	               this.itemPrice = ((ItemData2)this.items.elementAt(this.selectedIndex)).cost;
	            } else if (this.hasSecondaryItems) {
	               this.itemPrice = ((CardInfo)this.items.elementAt(this.selectedIndex)).price;
	            }
	         } else {
	            this.itemPrice = 0;
	         }

	         GraphicsUtil.drawNumber(g, this.itemPrice, this.panelX + priceX + (priceWidth >> 1), this.panelY + priceY + 8 - 24, this.imgNumber, this.digitWidth, this.digitHeight, 1);
	         // 21 px per cell plus 1 for the closing line: 6 columns give 127 px and 5 rows give
	         // 106 px.
	         int frameWidth = 21 * this.visibleCols + 1;
	         int frameHeight = 21 * this.visibleRows + 1;
	         g.setColor(0);
	         g.fillRoundRect(this.panelX + 24, this.panelY + 56, frameWidth, frameHeight, 4, 4);
	         g.setColor(7197183);
	         g.drawRoundRect(this.panelX + 24, this.panelY + 56, frameWidth, frameHeight, 4, 4);
	         g.setColor(7197183);

	         // Only the inner separators are drawn here; the outer border is the rounded rectangle
	         // above.
	         for(int row = 1; row < this.visibleRows; ++row) {
	            g.drawLine(this.panelX + 24 + 1, this.panelY + 56 + row * 21, this.panelX + 24 + frameWidth, this.panelY + 56 + row * 21);
	         }

	         for(int i = 1; i < this.visibleCols; ++i) {
	            g.drawLine(this.panelX + 24 + 1 + i * 21, this.panelY + 56, this.panelX + 24 + 1 + i * 21, this.panelY + 56 + frameHeight);
	         }

	         int startRow = 0;
	         if (this.hasPrimaryItems) {
	            if (this.items.size() > 0) {
	               // Once the selection passes the fourth row, the window scrolls so that its row
	               // is the bottom visible row; index 37 is row 6, so startRow is 2 and rows 2 to
	               // 6 show.
	               if (this.selectedIndex / this.visibleCols > this.visibleRows - 1) {
	                  startRow = this.selectedIndex / this.visibleCols - (this.visibleRows - 1);
	               }

	               // Stops after 30 cells or at the end of the list; itemIndex is the position in
	               // the window, and the list index adds startRow * visibleCols.
	               for(int itemIndex = 0; itemIndex < this.visibleRows * this.visibleCols && itemIndex + startRow * this.visibleCols < this.items.size(); ++itemIndex) {
	                  ItemData2 slotItem = (ItemData2)this.items.elementAt(itemIndex + startRow * this.visibleCols);
	                  // Icons are 18x18 cells in one horizontal strip, so iconIndex * 18 selects
	                  // the source x.
	                  GraphicsUtil.drawRegion(g, this.imgItemIcons, slotItem.iconIndex * 18, 0, 18, 18, 0, this.panelX + 28 + itemIndex % this.visibleCols * 21, this.panelY + 38 + 16 + 5 + itemIndex / this.visibleCols * 21, 20);
	                  int itemCount = slotItem.count;
	                  // A stack count is drawn only above 1, right-aligned near the cell's
	                  // bottom-right corner.
	                  if (itemCount > 1) {
	                     GraphicsUtil.drawNumber(g, itemCount, 18 + this.panelX + 34 + itemIndex % this.visibleCols * 21 - this.digitWidth, 39 + this.panelY + 37 + itemIndex / this.visibleCols * 21 - this.digitHeight, this.imgNumber, this.digitWidth, this.digitHeight, 8);
	                  }
	               }
	            }

	            startRow = 0;
	            int offsetYSelected;
	            // The cursor row within the window is the true row while in the first four rows,
	            // then stays on the last visible row, matching the startRow rule.
	            if (this.selectedIndex / this.visibleCols < this.visibleRows - 1) {
	               offsetYSelected = this.selectedIndex / this.visibleCols * 21;
	            } else {
	               offsetYSelected = (this.visibleRows - 1) * 21;
	            }

	            // The detail box shows only while browsing and is placed at the cursor's row.
	            if (this.items.size() > 0 && this.state == modeShop) {
	               this.drawItemPanel(g, this.panelX + 25, this.panelY + 57 + 16 + 5 + offsetYSelected, (ItemData2)this.items.elementAt(this.selectedIndex));
	            }

	            // getFlickerOffset moves the hand 2 px right and up on every fourth tick, so it
	            // appears to bob.
	            g.drawImage(this.imgHand, this.panelX + 32 + this.getFlickerOffset() + this.selectedIndex % this.visibleCols * 21, this.panelY + 51 + 16 + 5 - this.getFlickerOffset() + offsetYSelected, 24);
	            // In quantity mode the purchase dialog for the selected entry is drawn over the
	            // grid.
	            switch(this.state) {
	            case modePurchase:
	               ItemData2 activeItem = (ItemData2)this.items.elementAt(this.selectedIndex);
	               this.drawPurchasePanel(g, new StringBuffer().append("购买<").append(activeItem.title).append(">").toString(), this.quantity, this.maxQuantity, activeItem.cost);
	            }
	         }

	         // Mirrors the item branch for cards; startRow was reset to 0 above, so it starts
	         // clean here.
	         if (this.hasSecondaryItems) {
	            if (this.items.size() > 0) {
	               if (this.selectedIndex / this.visibleCols > this.visibleRows - 1) {
	                  startRow = this.selectedIndex / this.visibleCols - (this.visibleRows - 1);
	               }

	               for(int i = 0; i < this.visibleRows * this.visibleCols && i + startRow * this.visibleCols < this.items.size(); ++i) {
	                  CardInfo card = (CardInfo)this.items.elementAt(i + startRow * this.visibleCols);
	                  GraphicsUtil.drawRegion(g, this.imgCardIcons, card.iconIndex * 18, 0, 18, 18, 0, this.panelX + 28 + i % this.visibleCols * 21, this.panelY + 38 + 16 + 5 + i / this.visibleCols * 21, 20);
	                  int count = card.count;
	                  if (count > 1) {
	                     GraphicsUtil.drawNumber(g, count, 18 + this.panelX + 34 + i % this.visibleCols * 21 - this.digitWidth, 18 + this.panelY + 37 + 16 + 5 + i / this.visibleCols * 21 - this.digitHeight, this.imgNumber, this.digitWidth, this.digitHeight, 8);
	                  }
	               }
	            }

	            startRow = 0;
	            int offsetYSelected;
	            if (this.selectedIndex / this.visibleCols < this.visibleRows - 1) {
	               offsetYSelected = this.selectedIndex / this.visibleCols * 21;
	            } else {
	               offsetYSelected = (this.visibleRows - 1) * 21;
	            }

	            if (this.items.size() > 0 && this.state == modeShop) {
	               this.drawCardPanel(g, this.panelX + 25, this.panelY + 57 + 16 + 5 + offsetYSelected, (CardInfo)this.items.elementAt(this.selectedIndex));
	            }

	            g.drawImage(this.imgHand, this.panelX + 32 + this.getFlickerOffset() + this.selectedIndex % this.visibleCols * 21, this.panelY + 51 + 16 + 5 - this.getFlickerOffset() + offsetYSelected, 24);
	            switch(this.state) {
	            case modePurchase:
	               CardInfo selectedCard = (CardInfo)this.items.elementAt(this.selectedIndex);
	               this.drawPurchasePanel(g, new StringBuffer().append("购买<").append(selectedCard.name).append(">").toString(), this.quantity, this.maxQuantity, selectedCard.price);
	            }
	         }

	         // Drawn last so the gold offer sits above everything else.
	         if (this.state == modeConfirm) {
	            this.drawShortfallDialog(g);
	         }

	      }
	   }

	   /**
	    * Draws a track with end caps and adds a thumb only when the entries exceed one screen of
	    * rows * cols. The thumb height is sliderLength divided by the total rows, and the
	    * remainder is spread across the rows so that the last row's thumb ends at the bottom: 40
	    * entries give 7 rows and 80/7 = 11 remainder 3, so row 6 starts at y + 66 + 7*3/7 = y + 69
	    * and ends at y + 80.
	    */
	   private void drawScrollBar(Graphics g, int totalItems, int rows, int cols, int x, int y, int sliderLength) {
	      GraphicsUtil.drawRegion(g, this.imgScrollbar, 0, 0, 8, 8, 0, x - 1, y, 36);
	      GraphicsUtil.drawRegion(g, this.imgScrollbar, 0, 0, 8, 8, 3, x, y + sliderLength, 20);
	      g.setColor(1975076);
	      g.fillRect(x, y, 8, sliderLength);
	      g.setColor(6146028);
	      g.drawRect(x, y, 6, sliderLength);
	      if (totalItems > rows * cols) {
	         int row = this.selectedIndex / cols;
	         int sliderHeight = sliderLength / ((totalItems - 1) / cols + 1);
	         this.scrollThumbY = y + row * sliderHeight + (row + 1) * (sliderLength % ((totalItems - 1) / cols + 1)) / ((totalItems - 1) / cols + 1);
	         g.setColor(14152959);
	         g.fillRect(x + 1, this.scrollThumbY, 5, sliderHeight);
	      }

	   }

	   /**
	    * Places the three-tile detail box and returns its top-left corner. On screens at least 240
	    * wide it follows the selected column, moving left for columns 3 to 5 to stay inside the
	    * screen; at x = 0 with index 4, x becomes 0 - 120 + 22 + 84 = -14. From the fourth row
	    * down, the box flips to sit above the cursor.
	    */
	   private int[] drawSlotBox(Graphics g, int x, int y) {
	      if (ScreenConfig.screenWidth >= 240) {
	         if (this.selectedIndex % 6 > 2) {
	            x = x - this.slotWidth * 3 + 22;
	         }

	         x += this.selectedIndex % 6 * 21;
	      }

	      if (this.selectedIndex / 6 > 2) {
	         y = y - this.slotHeight - 23;
	      }

	      if (this.game.alphaSupported) {
	         for(int i = 0; i < 3; ++i) {
	            g.drawImage(this.imgSlotBg, x + i * this.slotWidth, y, 0);
	         }
	      } else {
	         g.setColor(1975332);
	         g.fillRect(x, y, this.slotWidth * 3, this.slotHeight);
	      }

	      g.setColor(535608);
	      // Two rounded rectangles 1 px apart give the border two tones.
	      g.drawRoundRect(x, y, this.slotWidth * 3 + 1, this.slotHeight + 1, 8, 8);
	      g.setColor(10723998);
	      g.drawRoundRect(x, y, this.slotWidth * 3, this.slotHeight, 8, 8);
	      return new int[]{x, y};
	   }

	   // Text wider than the box waits a while, then scrolls left and wraps around
	   private void drawScrollingText(Graphics g, int slotIndex, String text, int x, int y, int color) {
	      // Null text draws nothing. The box is slotWidth*3-1 = 119 px wide, and the clip is 10 px
	      // narrower while text scrolls. The pause counter must pass 15, so the text waits 16
	      // frames, then moves 3 px left per frame until it is fully left of x and restarts from
	      // the right edge. The pause counter is not reset on wrap, so later passes scroll without
	      // waiting.
	      if (text != null) {
	         int textWidth = ScreenConfig.smallFont.stringWidth(text);
	         int maxWidth = this.slotWidth * 3 - 1;
	         g.setColor(color);
	         if (textWidth > maxWidth) {
	            g.setClip(x, y, maxWidth - 10, this.slotHeight);
	            if (this.textPauses[slotIndex] > 15) {
	               g.drawString(text, this.textOffsets[slotIndex] + x, y, 0);
	               if (this.textOffsets[slotIndex] > -textWidth) {
	                  this.textOffsets[slotIndex] -= 3;
	               } else {
	                  this.textOffsets[slotIndex] = maxWidth;
	               }
	            } else {
	               g.drawString(text, x, y, 0);
	               this.textPauses[slotIndex]++;
	            }

	            // The clip is reset to the full screen because later drawing relies on it.
	            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
	         } else {
	            g.drawString(text, x, y, 0);
	         }

	      }
	   }

	   /**
	    * Stacks the title and then one line for each non-zero stat; lineHeight starts at one font
	    * line and grows with each stat drawn, so the type line always lands under the last stat
	    * shown.
	    */
	   private void drawItemPanel(Graphics g, int x, int y, ItemData2 item) {
	      int[] bounds = this.drawSlotBox(g, x, y);
	      int textX = bounds[0] + 5;
	      int textY = bounds[1] + 3;
	      int lineHeight = ScreenConfig.fontHeight;
	      this.drawScrollingText(g, 0, item.title, textX, textY, ColorTable.costColors[item.colorIndex]);
	      if (item.attack != 0) {
	         this.drawScrollingText(g, 1, new StringBuffer().append(TextTable.statLabels[0]).append(item.attack).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (item.defense != 0) {
	         this.drawScrollingText(g, 2, new StringBuffer().append(TextTable.statLabels[1]).append(item.defense).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (item.hp != 0) {
	         this.drawScrollingText(g, 2, new StringBuffer().append(TextTable.statLabels[2]).append(item.hp).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (item.mp != 0) {
	         this.drawScrollingText(g, 2, new StringBuffer().append(TextTable.statLabels[3]).append(item.mp).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (item.speed != 0) {
	         this.drawScrollingText(g, 2, new StringBuffer().append(TextTable.statLabels[4]).append(item.speed).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (item.level != 0) {
	         this.drawScrollingText(g, 2, new StringBuffer().append(TextTable.statLabels[5]).append(item.level).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      String typeText = TextTable.typeNames[item.type];
	      // unitType 1 to 3 add a restriction note taken from unitTypeNames[unitType - 1]; any
	      // other value keeps the plain type name.
	      switch(item.unitType) {
	      case 1:
	         typeText = new StringBuffer().append(TextTable.typeNames[item.type]).append("(").append(TextTable.unitTypeNames[0]).append("专属)").toString();
	         break;
	      case 2:
	         typeText = new StringBuffer().append(TextTable.typeNames[item.type]).append("(").append(TextTable.unitTypeNames[1]).append("专属)").toString();
	         break;
	      case 3:
	         typeText = new StringBuffer().append(TextTable.typeNames[item.type]).append("(").append(TextTable.unitTypeNames[2]).append("专属)").toString();
	      }

	      // The type and description share one line, which scrolls through slot 3 when it is wider
	      // than the box.
	      this.drawScrollingText(g, 3, new StringBuffer().append(typeText).append("  ").append(item.description).toString(), textX, textY + lineHeight, 16776960);
	   }

	   /**
	    * Same layout as the item panel; flat and percentage bonuses each get their own line when
	    * non-zero, and percentage lines end in "%".
	    */
	   private void drawCardPanel(Graphics g, int x, int y, CardInfo card) {
	      int[] bounds = this.drawSlotBox(g, x, y);
	      int textX = bounds[0] + 5;
	      int textY = bounds[1] + 3;
	      int lineHeight = ScreenConfig.fontHeight;
	      this.drawScrollingText(g, 0, card.name, textX, textY, 16777215);
	      if (card.bonusA != 0) {
	         this.drawScrollingText(g, 1, new StringBuffer().append(TextTable.statLabels[0]).append(card.bonusA).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (card.bonusAPercent != 0) {
	         this.drawScrollingText(g, 1, new StringBuffer().append(TextTable.statLabels[0]).append(card.bonusAPercent).append("%").toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (card.bonusB != 0) {
	         this.drawScrollingText(g, 2, new StringBuffer().append(TextTable.statLabels[1]).append(card.bonusB).toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      if (card.bonusBPercent != 0) {
	         this.drawScrollingText(g, 2, new StringBuffer().append(TextTable.statLabels[1]).append(card.bonusBPercent).append("%").toString(), textX, textY + lineHeight, 65280);
	         lineHeight += ScreenConfig.fontHeight;
	      }

	      this.drawScrollingText(g, 3, new StringBuffer().append(card.typeName).append("  ").append(card.description).toString(), textX, textY + lineHeight, 16776960);
	   }

	   /**
	    * The title is centred when it fits and otherwise scrolls through slot 0. Anchors 17, 20
	    * and 24 are TOP with HCENTER, LEFT and RIGHT, so "/" sits at screen centre with the
	    * maximum to its right and the current quantity to its left. The arrows on either side bob
	    * with getFlickerOffset.
	    */
	   private void drawPurchasePanel(Graphics g, String title, int qty, int maxQty, int unitPrice) {
	      g.setColor(1990798);
	      int boxWidth = 130;
	      int boxHeight = 90;
	      int boxX = this.panelX + 23;
	      int boxY = this.panelY + 64;
	      ButtonPainter.getInstance().drawFrame(g, boxX, boxY, boxWidth, boxHeight);
	      if (ScreenConfig.smallFont.stringWidth(title) <= boxWidth) {
	         g.setColor(16777215);
	         g.drawString(title, ScreenConfig.halfWidth, boxY + 2, 17);
	      } else {
	         this.drawScrollingText(g, 0, title, boxX + 2, boxY + 2, 16777215);
	      }

	      g.drawString("/", ScreenConfig.halfWidth, boxY + 4 + (ScreenConfig.fontHeight + 2), 17);
	      g.drawString(new StringBuffer().append(" ").append(maxQty).toString(), ScreenConfig.halfWidth, boxY + 4 + (ScreenConfig.fontHeight + 2), 20);
	      g.drawString(new StringBuffer().append(" ").append(qty).toString(), ScreenConfig.halfWidth, boxY + 4 + (ScreenConfig.fontHeight + 2), 24);
	      GraphicsUtil.drawRegion(g, this.imgArrow, 0, 0, this.imgArrow.getWidth(), this.imgArrow.getHeight(), 0, ScreenConfig.halfWidth - 30 + this.getFlickerOffset(), boxY + 9 + (ScreenConfig.fontHeight + 2), 24);
	      GraphicsUtil.drawRegion(g, this.imgArrow, 0, 0, this.imgArrow.getWidth(), this.imgArrow.getHeight(), 3, ScreenConfig.halfWidth + 30 - this.getFlickerOffset(), boxY + 9 + (ScreenConfig.fontHeight + 2), 20);
	      g.setColor(1966094);
	      ButtonPainter.getInstance().drawBar(g, boxX + (boxWidth >> 2) + 2, boxY + 7 + (ScreenConfig.fontHeight + 2) * 2, boxWidth >> 1, 10, 8);
	      g.drawImage(this.imgMoney, boxX + 14, boxY + 4 + (ScreenConfig.fontHeight + 2) * 2, 0);
	      // Shows the same quantity times unit price total that update compares with gold.
	      GraphicsUtil.drawNumber(g, qty * unitPrice, boxX + 62, boxY + 9 + (ScreenConfig.fontHeight + 2) * 2, this.imgNumber, this.digitWidth, this.digitHeight, 1);
	      ButtonPainter.getInstance().drawEdges(g, this.imgBackground, boxX, this.imgBackground, boxX + boxWidth, boxY + boxHeight);
	      // The buy and back images sit at the box's bottom corners, over the hit areas that
	      // update tests in quantity mode.
	      ButtonPainter.getInstance().drawEdges(g, this.imgBuy, boxX + 5, this.imgBack, boxX + boxWidth - 5, boxY + boxHeight - 1);
	   }

	   /**
	    * The two lines meet at the dialog's vertical centre: anchor 33 (BOTTOM with HCENTER) ends
	    * the first line there, and anchor 17 starts the second.
	    */
	   private void drawShortfallDialog(Graphics g) {
	      g.setColor(1990798);
	      int w = 140;
	      int h = 120;
	      int x = this.panelX + 19;
	      int y = this.panelY + 35;
	      ButtonPainter.getInstance().drawFrame(g, x, y, w, h);
	      g.setColor(255, 255, 255);
	      g.drawString("金币不够？", x + w / 2, y + h / 2, 33);
	      g.drawString("立刻购买金币?", x + w / 2, y + h / 2, 17);
	      ButtonPainter.getInstance().drawEdges(g, this.imgBackground, x, this.imgBackground, x + w, y + h);
	      ButtonPainter.getInstance().drawEdges(g, this.imgBuy, x + 5, this.imgBack, x + w - 5, y + h - 1);
	   }

	   /**
	    * Items take precedence: cards load only when no item list was loaded. Entries are appended
	    * without clearing the list, which only releaseImages empties.
	    */
	   public void loadItems() {
	      this.primaryCount = 0;
	      this.secondaryCount = 0;
	      if (GameConfig.getInstance().itemList != null) {
	         this.primaryCount = GameConfig.getInstance().itemList.length;
	         this.hasPrimaryItems = true;
	      }

	      if (GameConfig.getInstance().cardList != null && !this.hasPrimaryItems) {
	         this.secondaryCount = GameConfig.getInstance().cardList.length;
	         this.hasSecondaryItems = true;
	      }

	      for(int i = 0; i < this.primaryCount; ++i) {
	         this.items.addElement(GameConfig.getInstance().itemList[i]);
	      }

	      for(int i = 0; i < this.secondaryCount; ++i) {
	         this.items.addElement(GameConfig.getInstance().cardList[i]);
	      }

	   }

	   /**
	    * Returns 2 on every fourth tick and 0 otherwise; the hand cursor and the quantity arrows
	    * use it.
	    */
	   public int getFlickerOffset() {
	      return this.input.getTickCount() % 4 == 0 ? 2 : 0;
	   }
}
