/*
 * Drives the title menu through GameTest's helpers, moving along the row and opening entries 0, 1,
 * 3, 4, 5 and 6. The private state field is read by reflection after each key. Each test starts
 * from newMenu(false), which skips the music question. Every opened entry in these tests leads to
 * its own state, and the right soft key returns to state 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest extends GameTest {
   @Test
   public void menuRowWrapsAndEntryZeroStartsTheGame() throws Exception {
      this.newMenu(false);
      int first = ((Number)get(this.menu(), "selectedIndex")).intValue();
      this.press(LEFT);
      // LEFT from index 0 wraps to the last item; with 7 items it would land on 6. From any other
      // index it steps back by one.
      assertEquals(first == 0 ? this.menu().menuItems.length - 1 : first - 1, ((Number)get(this.menu(), "selectedIndex")).intValue());
      this.openEntry(0);
      this.frames(2);
      assertTrue(this.engine.getScene().getChild() instanceof WorldScene);
      // The child must be the same object as config.scene, so the engine and the config share one
      // world scene.
      assertTrue(this.config.scene == this.engine.getScene().getChild());
   }

   @Test
   public void popupChangesMusicAndVolumeAndSavesThem() throws Exception {
      this.newMenu(false);
      this.openEntry(1);
      assertEquals(4, this.menuState());
      boolean music = this.config.musicPlaying;
      this.press(RIGHT);
      assertEquals(!music, this.config.musicPlaying);
      // The sound manager holds a player while music is on and null while it is off, so the flag
      // and the player are checked together.
      assertEquals(!music, get(SoundManager.getInstance(), "player") != null);
      // DOWN moves to the volume row, where LEFT lowers the volume by 10.
      this.press(DOWN);
      int volume = this.config.volume;
      this.press(LEFT);
      assertEquals(volume - 10, this.config.volume);
      // The in-memory values are overwritten before load. Values that match afterwards can only
      // come from the record the key presses saved.
      this.config.volume = 0;
      this.config.musicPlaying = music;
      this.config.load();
      assertFalse(this.config.firstLaunch);
      assertEquals(volume - 10, this.config.volume);
      assertEquals(!music, this.config.musicPlaying);
      this.press(SOFT_RIGHT);
      assertEquals(2, this.menuState());
   }

   @Test
   public void introductionPagesToItsEndThenStartsOverAndGoesBack() throws Exception {
      this.newMenu(false);
      this.openEntry(3);
      assertEquals(5, this.menuState());
      SubMenu sub = (SubMenu)get(this.menu(), "subMenu");
      int pageLines = ((Integer)get(sub, "pageLines")).intValue();
      // The page count is the number of lines rounded up to whole pages. For example, 25 lines at
      // 10 per page give (25 + 9) / 10 = 3 pages, so DOWN is pressed twice to reach the last page
      // and once more to finish.
      int pages = (((String[])get(sub, "lines")).length + pageLines - 1) / pageLines;
      assertTrue(pages > 1);
      this.press(DOWN, pages - 1);
      assertEquals(5, this.menuState());
      this.press(DOWN);
      assertEquals(2, this.menuState());
      assertTrue(sub.isFinished());
      // FIRE reopens the same finished introduction from its start, and the next DOWN brings it to
      // page 1.
      this.press(FIRE);
      assertEquals(5, this.menuState());
      this.press(DOWN);
      assertEquals(1, ((Integer)get(sub, "page")).intValue());
      this.press(SOFT_RIGHT);
      assertEquals(2, this.menuState());
      assertTrue(sub.isBack());
   }

   @Test
   public void helpAndAboutScrollAndGoBack() throws Exception {
      this.newMenu(false);
      int[] entries = {4, 5};
      int[] states = {6, 7};
      for (int i = 0; i < 2; i++) {
         this.openEntry(entries[i]);
         assertEquals(states[i], this.menuState());
         // Holding DOWN over 4 frames must scroll more than once. The 3 idle frames that follow
         // must leave scrollIndex unchanged, so scrolling happens only while a key is held.
         this.hold(DOWN, 4);
         int scrolled = ((Integer)get(this.menu(), "scrollIndex")).intValue();
         assertTrue(scrolled > 1);
         this.frames(3);
         assertEquals(scrolled, ((Integer)get(this.menu(), "scrollIndex")).intValue());
         this.hold(UP, 2);
         assertTrue(((Integer)get(this.menu(), "scrollIndex")).intValue() < scrolled);
         this.press(SOFT_RIGHT);
         assertEquals(2, this.menuState());
      }
   }

   @Test
   public void exitQuestionNoReturnsToTheMenu() throws Exception {
      this.newMenu(false);
      this.openEntry(6);
      assertEquals(9, this.menuState());
      this.press(SOFT_RIGHT);
      assertEquals(2, this.menuState());
   }
}
