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
      this.engine = GameEngine.getInstance();
      this.config = GameConfig.getInstance();
      while (this.engine.getScene() == null || this.engine.getScene().getChild() == null) {
         Thread.sleep(20);
      }

      this.frames(2);
   }

   protected void frames(int count) throws InterruptedException {
      int end = this.engine.getTickCount() + count;
      while (this.engine.getTickCount() < end) {
         Thread.sleep(5);
      }
   }

   // Presses a key until a scene has read it, then lets it go.
   protected void press(int keyCode) throws InterruptedException {
      this.engine.canvas.keyPressed(keyCode);
      for (int i = 0; i < 20 && this.engine.canvas.keyMask != 0; i++) {
         this.frames(1);
      }

      this.engine.canvas.keyReleased(keyCode);
      this.frames(2);
   }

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

   protected static Object get(Object owner, String name) throws Exception {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
   }

   // A fresh title scene; the music question comes first only at the game's first start.
   protected MainMenu newMenu(boolean question) throws InterruptedException {
      this.engine.sceneChanged = !question;
      this.engine.scene = new TitleScene();
      this.frames(2);
      return this.menu();
   }

   // Moves along the menu row to an entry, then opens it.
   protected void openEntry(int entry) throws Exception {
      byte[] items = this.menu().menuItems;
      while (items[((Number)get(this.menu(), "selectedIndex")).intValue()] != entry) {
         this.press(RIGHT);
      }

      this.press(FIRE);
   }

   protected MainMenu menu() {
      return (MainMenu)this.engine.getScene().getChild();
   }

   protected int menuState() throws Exception {
      return ((Number)get(this.menu(), "state")).intValue();
   }
}
