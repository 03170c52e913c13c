package unnamed;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;

// Drives the running game as a player does: keys on the canvas, then a few frames.
@RunWith(EmulatorRunner.class)
public abstract class GameTest {
   protected static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
   protected GameEngine engine;
   protected GameConfig config;

   @Before
   public void waitForGame() throws Exception {
      // the game makes the engine itself; a test that made it first would hold another one
      while (get(GameEngine.class, "instance") == null || GameEngine.getInstance().getScene() == null || GameEngine.getInstance().getScene().getChild() == null) {
         Thread.sleep(20);
      }

      this.engine = GameEngine.getInstance();
      this.config = GameConfig.getInstance();

      this.frames(2);
   }

   protected void frames(int count) throws InterruptedException {
      // Counts engine ticks, not time: if the game loop stops, this never returns.
      int end = this.engine.getTickCount() + count;
      while (this.engine.getTickCount() < end) {
         Thread.sleep(5);
      }
   }

   // Presses a key until a scene has read it, then lets it go.
   protected void press(int keyCode) throws InterruptedException {
      // press while the loop sleeps between frames, not while a scene reads and clears the keys
      this.frames(1);
      // At the 50 ms frame delay StartTest restores, 15 ms after a tick lands inside the loop's
      // sleep.
      Thread.sleep(15);
      this.engine.canvas.keyPressed(keyCode);
      // keyMask stays set until a scene reads it; after 20 frames the key is released anyway.
      for (int i = 0; i < 20 && this.engine.canvas.keyMask != 0; i++) {
         this.frames(1);
      }

      this.engine.canvas.keyReleased(keyCode);
      // Two frames after release, so the next press is not taken for the same one.
      this.frames(2);
   }

   // Holds a key while the frame count goes up by count: the scene sees it count - 1 times or more.
   protected void hold(int keyCode, int count) throws InterruptedException {
      this.engine.canvas.keyPressed(keyCode);
      this.frames(count);
      this.engine.canvas.keyReleased(keyCode);
      this.frames(2);
   }

   protected void press(int keyCode, int times) throws InterruptedException {
      for (int i = 0; i < times; i++) {
         this.press(keyCode);
      }
   }

   // a field of an object, or a static field of a class
   protected static Object get(Object owner, String name) throws Exception {
      // getDeclaredField looks only in that exact class, so an inherited field throws
      // NoSuchFieldException.
      Field field = (owner instanceof Class ? (Class)owner : owner.getClass()).getDeclaredField(name);
      field.setAccessible(true);
      // A static field is read with a null owner.
      return field.get(owner instanceof Class ? null : owner);
   }

   // A fresh title scene; the music question comes first only at the game's first start.
   protected MainMenu newMenu(boolean question) throws InterruptedException {
      // true makes the title scene skip the music question, as after the first start.
      this.engine.sceneChanged = !question;
      this.engine.scene = new TitleScene();
      this.frames(2);
      return this.menu();
   }

   // Moves along the menu row to an entry, then opens it.
   protected void openEntry(int entry) throws Exception {
      byte[] items = this.menu().menuItems;
      // Presses RIGHT until the entry is selected; an entry not in menuItems never ends the loop.
      while (items[((Number)get(this.menu(), "selectedIndex")).intValue()] != entry) {
         this.press(RIGHT);
      }

      this.press(FIRE);
   }

   // A new game on the map, the player at its start.
   protected WorldScene newGame() throws InterruptedException {
      this.config.changeState((byte)3);
      this.frames(2);
      return this.config.scene;
   }

   protected MainMenu menu() {
      // Throws ClassCastException once the child is no longer a MainMenu, for example on the map.
      return (MainMenu)this.engine.getScene().getChild();
   }

   protected int menuState() throws Exception {
      return ((Number)get(this.menu(), "state")).intValue();
   }
}
