/*
 * JUnit tests that play a battle through the inherited helpers newGame, press, frames and get, the
 * last reading private fields by name. They check that an animation file loads its images and
 * blocks. They check that each battle skill's effect finishes on two targets, and that the item
 * grid uses up an item and can be left. Leaving a battle must release its effects, and animations
 * must be shared through ResourceCache until their last user releases them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

public class BattleTest extends GameTest {
   private WorldScene world;

   // From the start, the battle place is 7 down and 6 right.
   private BattleState walkToBattle() throws Exception {
      this.world = this.newGame();
      this.press(DOWN, 7);
      this.press(RIGHT, 6);
      // State 3 shows the walk ended on the battle place.
      assertEquals(3, this.world.state);
      return (BattleState)get(this.world, "battle");
   }

   @Test
   public void animationFilesReadTheBlocksAfterTheirImages() throws Exception {
      AnimationData data = AnimationData.load("/battle/B_jiguanshou.ani", "/battle/");
      assertNotNull(data.frameImages[0]);
      assertEquals(8, data.partFirstIndex.length);
      assertEquals(8, data.frameSequence.length);
   }

   @Test
   public void everySkillEffectPlaysToItsEndOnTwoTargets() throws Exception {
      BattleState battle = this.walkToBattle();
      // The skill identifiers the battle's skill list is expected to hold, in this order.
      int[] cast = {2, 3, 4, 12, 13};
      for (int s = 0; s < cast.length; s++) {
         assertEquals(cast[s], ((RecordLoader)((java.util.Vector)get(battle, "skills")).elementAt(s)).identifier);
         for (int t = 0; t < 2; t++) {
            this.press(FIRE);
            assertTrue(((Boolean)get(battle, "casting")).booleanValue());
            // Runs up to 40 frames and stops early once casting clears; the checks below require
            // the effect to have finished within that.
            for (int i = 0; i < 40 && ((Boolean)get(battle, "casting")).booleanValue(); i++) {
               this.frames(1);
            }

            assertTrue(((BattleEffects)get(battle, "effects")).isFinished());
            assertFalse(((Boolean)get(battle, "casting")).booleanValue());
            this.press(RIGHT);
         }

         // Two steps left return to the first target, and one step down picks the next skill.
         this.press(LEFT, 2);
         this.press(DOWN);
      }
   }

   @Test
   public void itemGridUsesAnItemUntilItRunsOutAndGoesBack() throws Exception {
      BattleState battle = this.walkToBattle();
      ItemGrid grid = (ItemGrid)get(battle, "itemGrid");
      this.press(SOFT_LEFT);
      assertTrue(((Boolean)get(battle, "itemsOpen")).booleanValue());
      this.press(RIGHT);
      // One step right gives index 1, so the grid opens on index 0.
      assertEquals(1, grid.selectedIndex);
      CardInfo pill = grid.getSelectedItem();
      this.press(FIRE);
      assertFalse(((Boolean)get(battle, "itemsOpen")).booleanValue());
      // Using the last one leaves a count of 0, takes the item out of the bag and closes the grid.
      assertEquals(0, pill.count);
      assertFalse(this.config.items.contains(pill));
      this.press(SOFT_LEFT);
      this.press(FIRE);
      // Using the bag's first item this time leaves it at 2.
      assertEquals(2, ((CardInfo)this.config.items.elementAt(0)).count);
      this.press(SOFT_LEFT);
      // Closing with SOFT_RIGHT uses nothing: the count stays 2 and no pending scene is set.
      this.press(SOFT_RIGHT);
      assertFalse(((Boolean)get(battle, "itemsOpen")).booleanValue());
      assertEquals(2, ((CardInfo)this.config.items.elementAt(0)).count);
      assertEquals(0, this.world.pendingScene);
   }

   @Test
   public void leavingReleasesTheEffectsAndReturnsToTheMap() throws Exception {
      BattleState battle = this.walkToBattle();
      BattleEffects effects = (BattleEffects)get(battle, "effects");
      // Leaving must return the world to the map and drop the sword animation and the grid's
      // icons.
      this.press(SOFT_RIGHT);
      assertEquals(0, this.world.state);
      assertNull(effects.swordAnim);
      assertNull(get(get(battle, "itemGrid"), "itemIcons"));
   }

   @Test
   public void animationsAreSharedUntilTheLastUserReleasesThem() throws Exception {
      this.walkToBattle();
      // Reads ResourceCache's static cache by reflection.
      Hashtable cache = (Hashtable)get(ResourceCache.class, "cache");
      String name = "/battle/B_zhanlongjianqi.ani";
      SpriteAnimation second = new SpriteAnimation(name, "/battle/");
      // A second user gets the same AnimationData instance. Its release keeps the entry while the
      // battle still holds it, and leaving the battle removes it.
      assertTrue(get(second, "data") == ((AnimationData)cache.get(name)));
      second.release();
      assertTrue(cache.containsKey(name));
      this.press(SOFT_RIGHT);
      assertFalse(cache.containsKey(name));
   }
}
