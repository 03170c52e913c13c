/*
 * Starts a new game and checks what it builds. The checks cover the unit, skill, equipment, item
 * and task tables in GameConfig, the parsed map and the colours it paints, the player's movement
 * limits, and the in-game menu's columns and panels. Painting is checked by drawing into a 208 ×
 * 208 off-screen image and reading single pixels. The menu test steers by selectedColumn and
 * state, with a few frames after each column move.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WorldTest extends GameTest {
   @Test
   public void startingTheGameLoadsEveryTable() throws Exception {
      this.newGame();
      // Unit 2's typeName matches TextTable's name at the same index, and a unit without skills
      // gets an empty array rather than null.
      assertEquals(3, GameConfig.units.length);
      assertEquals(TextTable.unitTypeNames[2], GameConfig.units[2].typeName);
      assertArrayEquals(new int[] {4, 12, 13}, GameConfig.units[2].skills);
      assertEquals(0, GameConfig.units[1].skills.length);
      // The skill table is indexed so that entry 13 carries identifier 13.
      assertEquals(13, this.config.skills[13].identifier);
      assertEquals("霜寒冽冻", this.config.skills[13].title);
      assertEquals(3, this.config.equipTable[3].slot);
      assertEquals(3, this.config.items.size());
      assertEquals(2, ((CardInfo)this.config.items.elementAt(2)).count);
      assertEquals("斩妖除魔", ((TaskInfo)this.config.tasks.elementAt(1)).title);
      assertEquals(1000, this.config.gold);
   }

   @Test
   public void mapIsDrawnFromItsData() throws Exception {
      WorldScene world = this.newGame();
      MapData map = (MapData)get(world, "map");
      assertEquals(16, map.tileWidth);
      assertEquals("tiles.png", map.labelNames[0]);
      // the oversized house is set aside and cleared from the first layer
      assertArrayEquals(new short[] {12, 12, 5}, map.oversizedCells);
      assertEquals(0, map.layers[0][map.layers[0].length - 1]);
      assertEquals(3, map.regions[0][2].type);
      Image screen = Image.createImage(208, 208);
      world.paint(screen.getGraphics());
      // Tiles are 16 pixels, so a cell's centre is at col * 16 + 8, row * 16 + 8. Cell (5, 2) is
      // pixel (88, 40), and cell (1, 1) is pixel (24, 24).
      assertEquals(0x308030, this.pixel(screen, 40, 120));
      assertEquals(0xA08050, this.pixel(screen, 40, 6 * 16 + 8));
      assertEquals(0x3050C0, this.pixel(screen, 5 * 16 + 8, 2 * 16 + 8));
      assertEquals(0xFF3030, this.pixel(screen, 16 + 8, 16 + 8));
   }

   private int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      // getRGB returns ARGB, and the mask drops the alpha byte so the expected colours are plain
      // RGB.
      return rgb[0] & 0xFFFFFF;
   }

   @Test
   public void playerWalksOneTileAtATimeInsideTheMap() throws Exception {
      WorldScene world = this.newGame();
      // The player starts at column 1. One RIGHT gives 2, and three LEFTs stop at 0 instead of
      // going negative.
      this.press(RIGHT);
      assertEquals(2, ((Integer)get(world, "playerCol")).intValue());
      this.press(LEFT, 3);
      assertEquals(0, ((Integer)get(world, "playerCol")).intValue());
      // The number 8 key moves the row as well. Three UPs afterwards stop at row 0 without leaving
      // the map.
      this.press(Canvas.KEY_NUM8);
      this.press(UP, 3);
      assertEquals(0, ((Integer)get(world, "playerRow")).intValue());
      assertEquals(0, world.state);
   }

   @Test
   public void inGameMenuOpensEveryPanelAndGoesBack() throws Exception {
      WorldScene world = this.newGame();
      this.press(SOFT_LEFT);
      assertEquals(1, world.state);
      assertTrue(this.config.menuOpen);
      BattleMenu menu = (BattleMenu)get(world, "menu");
      this.frames(8);
      // Each column move is followed by 5 frames before FIRE. From column 1, FIRE gives state 1,
      // and RIGHT then FIRE gives state 11. SOFT_RIGHT steps back one level at a time: 11 to 1 to
      // -1, the column row.
      this.press(RIGHT);
      this.frames(5);
      this.press(FIRE);
      assertEquals(1, menu.state);
      this.press(RIGHT);
      this.frames(5);
      this.press(FIRE);
      assertEquals(11, menu.state);
      assertEquals("防御：90", ((SkillMenu)get(menu, "defensePanel")).rowText(2));
      this.press(SOFT_RIGHT);
      assertEquals(1, menu.state);
      this.press(SOFT_RIGHT);
      assertEquals(-1, menu.state);
      this.press(LEFT);
      this.frames(5);
      this.press(FIRE);
      assertEquals(0, menu.state);
      this.press(FIRE);
      assertEquals(10, menu.state);
      assertEquals("攻击：120", ((SkillMenu)get(menu, "attackPanel")).rowText(2));
      this.press(SOFT_RIGHT);
      this.press(SOFT_RIGHT);
      int[] columns = {2, 3, 4};
      for (int i = 0; i < columns.length; i++) {
         // The loop moves right until selectedColumn hits the target, so it does not matter where
         // the last panel left the cursor. FIRE then enters the state equal to the column number.
         while (menu.selectedColumn != columns[i]) {
            this.press(RIGHT);
            this.frames(5);
         }

         this.press(FIRE);
         assertEquals(columns[i], menu.state);
         // Column 3 takes a second FIRE that sets its panel's mode to 1, undone by one SOFT_RIGHT.
         // Columns 2 and 4 instead move their panel's selection to 1 with DOWN.
         if (columns[i] == 3) {
            this.press(FIRE);
            assertEquals(1, ((Integer)get(get(menu, "taskPanel"), "mode")).intValue());
            this.press(SOFT_RIGHT);
         } else {
            SkillMenu panel = (SkillMenu)get(menu, columns[i] == 2 ? "skillPanel" : "itemPanel");
            this.press(DOWN);
            assertEquals(1, panel.selected);
         }

         this.press(SOFT_RIGHT);
         this.frames(5);
         assertEquals(-1, menu.state);
      }

      // One RIGHT from column 4 wraps back to column 0.
      this.press(RIGHT);
      this.frames(5);
      assertEquals(0, menu.selectedColumn);
      this.press(SOFT_RIGHT);
      // Closing takes frames before world.state returns to 0 and menuOpen clears.
      this.frames(10);
      assertEquals(0, world.state);
      assertFalse(this.config.menuOpen);
   }
}
