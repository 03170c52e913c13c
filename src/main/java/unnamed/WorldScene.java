/*
 * The map is loaded from a resource, with one tile image per label name. The scene's state chooses
 * which part gets input, animation and drawing each frame. On the map, one step per frame is taken
 * within the map's bounds. Landing on a place opens a shop panel or a battle, and the menu key
 * opens the in-game menu. The map stays drawn under the menu and the shop, but a battle draws
 * alone. The camera is worked out on each paint to follow the player.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game world: the map, the player walking on it, and what its places open.
public class WorldScene implements Scene {
   /**
    * Indexed by a region's type; index 0 is unused.
    */
   private static final String[] placeNames = new String[] {"", "装备店", "道具店", "战斗"};
   // 0 map, 1 in-game menu, 2 shop, 3 battle
   public int state;
   // set by the battle's item grid: 8 use the item, 6 back
   public int pendingScene;
   private GameEngine input = GameEngine.getInstance();
   private GameConfig config = GameConfig.getInstance();
   private MapData map;
   private Image[] tileImages;
   /**
    * Player position in tiles, not pixels.
    */
   private int playerCol = 1;
   private int playerRow = 1;
   /**
    * Recomputed on every paintMap and read by drawCells in the same paint.
    */
   private int cameraX;
   private int cameraY;
   private BattleMenu menu;
   private ShopPanel shop;
   private BattleState battle;

   public WorldScene() {
      this.map = MapLoader.loadMap("/map/map0.map");
      // drawCells finds an image by a label's position in labelIds, so labelIds and labelNames
      // must match in order.
      this.tileImages = new Image[this.map.labelNames.length];
      for (int i = 0; i < this.tileImages.length; i++) {
         this.tileImages[i] = GraphicsUtil.loadImage("/map/" + this.map.labelNames[i]);
      }
   }

   public void update() {
      switch (this.state) {
         case 0:
            int col = this.playerCol;
            int row = this.playerRow;
            if (this.input.hasKeyMask(4096) || this.input.hasKeyMask(4)) {
               row--;
            } else if (this.input.hasKeyMask(8192) || this.input.hasKeyMask(256)) {
               row++;
            } else if (this.input.hasKeyMask(16384) || this.input.hasKeyMask(16)) {
               col--;
            } else if (this.input.hasKeyMask(32768) || this.input.hasKeyMask(64)) {
               col++;
            } else if (this.input.hasKeyMask(131072)) {
               this.config.menuOpen = true;
               this.menu = new BattleMenu();
               this.state = 1;
            }

            // A step is taken only when a direction changed the cell and the new cell is on the
            // map; at column 0, a step left gives -1 and is ignored. The menu key changes neither
            // value, so no place is checked.
            if ((col != this.playerCol || row != this.playerRow) && col >= 0 && row >= 0 && col < this.map.mapWidth && row < this.map.mapHeight) {
               this.playerCol = col;
               this.playerRow = row;
               // Places are checked only right after a step, so standing still on one does not
               // reopen it.
               this.enterPlace();
            }

            // Only the map state resets input here; the menu, shop and battle handle their own.
            this.input.resetInput();
            break;
         case 1:
            this.menu.handleInput();
            break;
         case 2:
            this.shop.update();
            // The shop's payment result is checked on every frame it is open.
            this.shop.handlePaymentResult();
            break;
         case 3:
            this.battle.update();
      }
   }

   // Stepping onto a place opens what its type says.
   private void enterPlace() {
      // The tile's centre is tested; with tileWidth 16, column 6 gives x 104.
      int x = this.playerCol * this.map.tileWidth + (this.map.tileWidth >> 1);
      int y = this.playerRow * this.map.tileHeight + (this.map.tileHeight >> 1);
      // The first region that holds the point wins; the return ends the search.
      for (int group = 0; group < this.map.regions.length; group++) {
         for (int i = 0; i < this.map.regions[group].length; i++) {
            MapRegion region = this.map.regions[group][i];
            if (region.contains(x, y)) {
               if (region.type == MapRegion.BATTLE) {
                  this.battle = new BattleState(this);
                  this.state = 3;
               } else {
                  // Only one of the two lists is set, which tells the shop whether it sells
                  // equipment or items.
                  this.config.itemList = region.type == MapRegion.EQUIP_SHOP ? this.config.equipTable : null;
                  this.config.cardList = region.type == MapRegion.ITEM_SHOP ? this.config.cardTable : null;
                  this.config.shopTitle = placeNames[region.type];
                  this.shop = new ShopPanel();
                  this.shop.open();
                  this.state = 2;
               }

               return;
            }
         }
      }
   }

   public void tick() {
      if (this.state == 1) {
         this.menu.tick();
      } else if (this.state == 3) {
         this.battle.tick();
      }
   }

   public void paint(Graphics g) {
      if (this.state == 3) {
         this.battle.paint(g);
      } else {
         this.paintMap(g);
         if (this.state == 1) {
            this.menu.paint(g);
         } else if (this.state == 2) {
            this.shop.paint(g);
         }
      }

      ButtonPainter.getInstance().drawMessages(g);
   }

   private void paintMap(Graphics g) {
      int tw = this.map.tileWidth;
      int th = this.map.tileHeight;
      // Keeps the player near the screen centre, clamped to the map. Max is applied last, so a map
      // narrower than the screen pins the camera at 0. Example: tw 16, col 20, halfWidth 120, a
      // map 40 wide and a screen 240 wide give min(200, 400) = 200.
      this.cameraX = Math.max(0, Math.min(this.playerCol * tw - ScreenConfig.halfWidth, this.map.mapWidth * tw - ScreenConfig.screenWidth));
      this.cameraY = Math.max(0, Math.min(this.playerRow * th - ScreenConfig.halfHeight, this.map.mapHeight * th - ScreenConfig.screenHeight));
      for (int layer = 0; layer < this.map.layers.length; layer++) {
         this.drawCells(g, this.map.layers[layer]);
      }

      // Oversized cells are drawn after every layer, so they cover them.
      if (this.map.oversizedCells != null) {
         this.drawCells(g, this.map.oversizedCells);
      }

      g.setColor(0xFFFFFF);
      for (int group = 0; group < this.map.regions.length; group++) {
         for (int i = 0; i < this.map.regions[group].length; i++) {
            MapRegion region = this.map.regions[group][i];
            // Anchored bottom-left, so a place's name sits just above its top-left corner.
            g.drawString(placeNames[region.type], region.x - this.cameraX, region.y - this.cameraY, Graphics.LEFT | Graphics.BOTTOM);
         }
      }

      g.setColor(0xFF3030);
      // The player is a red square inset 2 pixels inside its tile.
      g.fillRect(this.playerCol * tw - this.cameraX + 2, this.playerRow * th - this.cameraY + 2, tw - 4, th - 4);
      g.setColor(0xFFFF00);
      ButtonPainter.getInstance().drawButtons(g, "菜单", "");
   }

   // Cells are column, row, entry id; each entry is a region of the tile image its label names.
   private void drawCells(Graphics g, short[] cells) {
      for (int i = 0; i < cells.length; i += 3) {
         // Entry id 0 marks an empty cell, which is skipped without a lookup.
         short[] entry = cells[i + 2] == 0 ? null : this.map.getRecord(cells[i + 2]);
         if (entry != null) {
            for (int label = 0; label < this.map.labelIds.length; label++) {
               if (this.map.labelIds[label] == entry[1]) {
                  // Anchored at the bottom of the cell's row, so a region taller than a tile
                  // reaches up into the rows above. Every label matching the entry is drawn,
                  // because the loop does not stop at the first.
                  GraphicsUtil.drawRegion(g, this.tileImages[label], entry[2], entry[3], entry[4], entry[5], entry[6], cells[i] * this.map.tileWidth - this.cameraX, (cells[i + 1] + 1) * this.map.tileHeight - this.cameraY, Graphics.LEFT | Graphics.BOTTOM);
               }
            }
         }
      }
   }
}
