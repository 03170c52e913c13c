/*
 * Checks the game's data and device code against the running game. DataReader rows are parsed into
 * ItemData, ItemData2 and RecordLoader, ScreenConfig sets sizes and key codes from the device
 * model, the canvas maps key codes to bits, and GameConfig keeps settings in a record store.
 * GameTest's wait runs before each test, so engine and config are the live instances the game
 * itself uses.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class DataTest extends GameTest {
   @Test
   public void recordsReadTheirColumnsAndMissingOnesAreEmpty() throws Exception {
      DataReader reader = new DataReader("/record.txt");
      // The file at /record.txt is expected to hold two rows, and select picks the row that the
      // next readFrom consumes.
      assertEquals(2, reader.size());
      ItemData item = new ItemData();
      reader.select(0);
      item.readFrom(reader);
      assertEquals("铁剑", item.name);
      assertEquals(12, item.minValue);
      assertEquals(15, item.maxValue);
      assertEquals("普通的铁剑。", item.description);
      assertArrayEquals(new int[] {1, 2}, item.effects);
      assertArrayEquals(new int[] {4, 5, 6}, item.bonuses);
      assertArrayEquals(new int[] {10}, item.requirements);
      assertEquals(9, item.stackLimit);
      // The same ItemData is read again from row 1, so readFrom must overwrite the checked fields.
      // Columns the row lacks give an empty string, an empty array or 0 rather than keeping the
      // row 0 values.
      reader.select(1);
      item.readFrom(reader);
      assertEquals(3, item.minValue);
      assertEquals("", item.description);
      assertEquals(0, item.effects.length);
      assertEquals(0, item.stackLimit);
   }

   @Test
   public void equipmentAndSkillRowsFillTheirFields() throws Exception {
      DataReader reader = new DataReader("/data/equip.txt");
      reader.select(3);
      ItemData2 equip = new ItemData2();
      equip.readFrom(reader);
      assertEquals("机关臂", equip.title);
      assertEquals(600, equip.cost);
      assertEquals(3, equip.colorIndex);
      assertEquals(45, equip.attack);
      assertEquals(3, equip.unitType);
      assertEquals(5, equip.level);
      reader = new DataReader("/data/skill.txt");
      reader.select(2);
      RecordLoader skill = new RecordLoader();
      skill.load(reader);
      assertEquals("斩龙剑气", skill.title);
      assertEquals(20, skill.sizeX);
      assertTrue(skill.description.length() > 0);
   }

   @Test
   public void screenSizesAndKeyCodesFollowTheDevice() throws Exception {
      ScreenConfig.screenType = 1;
      ScreenConfig.deviceModel = "MotoE398";
      ScreenConfig.initScreenSize();
      assertEquals(128, ScreenConfig.screenWidth);
      assertEquals(80, ScreenConfig.halfHeight);
      // On this model the down key is -6, the code GameTest uses as SOFT_LEFT, while for "nokia"
      // down is -2, so the key mapping depends on deviceModel.
      assertEquals(-6, ScreenConfig.keyDown);
      assertEquals(-21, ScreenConfig.keySoftLeft);
      ScreenConfig.screenType = 5;
      ScreenConfig.deviceModel = "nokia";
      ScreenConfig.initScreenSize();
      assertEquals(208, ScreenConfig.screenHeight);
      assertEquals(-2, ScreenConfig.keyDown);
   }

   @Test
   public void canvasTurnsKeyCodesIntoTheBitsTheScenesRead() throws Exception {
      // The keys are sent after showSplash, and resumeGame at the end puts the engine back into
      // play for the tests that follow.
      this.engine.showSplash();
      int[] codes = {Canvas.KEY_NUM0, Canvas.KEY_NUM2, Canvas.KEY_NUM9, Canvas.KEY_STAR, Canvas.KEY_POUND, UP, DOWN, LEFT, RIGHT, FIRE, SOFT_LEFT, SOFT_RIGHT};
      // bits[i] is the mask expected for codes[i], and each key sets one bit alone. KEY_NUM2 gives
      // 4 (bit 2), KEY_NUM9 gives 512 (bit 9), and releasing the key clears the mask back to 0.
      int[] bits = {1, 4, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144};
      for (int i = 0; i < codes.length; i++) {
         this.engine.canvas.keyPressed(codes[i]);
         assertEquals(bits[i], this.engine.canvas.keyMask);
         this.engine.canvas.keyReleased(codes[i]);
         assertEquals(0, this.engine.canvas.keyMask);
      }

      this.engine.resumeGame();
   }

   @Test
   public void settingsWithoutASaveAreAFirstLaunch() throws Exception {
      // load sets firstLaunch from whether a saved record exists, so the flag is checked once
      // after a save and again after the "settings" store is deleted.
      this.config.save();
      this.config.load();
      assertTrue(!this.config.firstLaunch);
      RecordStore.deleteRecordStore("settings");
      this.config.load();
      assertTrue(this.config.firstLaunch);
   }
}
