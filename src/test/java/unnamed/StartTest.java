/*
 * Covers the start-up path and the engine's global controls. The tests cover the music question on
 * a fresh title scene, SoundManager's play, stop and volume calls, pausing and resuming through
 * GameMIDlet's own lifecycle methods, and the key that toggles ScreenConfig.debugMode. Sound is
 * checked through SoundManager's private player field, which is set while music plays and null
 * after a stop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import midlet.GameMIDlet;

import org.junit.Test;

public class StartTest extends GameTest {
   @Test
   public void musicQuestionYesPlaysAndOpensMenu() throws Exception {
      // The game starts on a TitleScene. newMenu(true) replaces it with a fresh one whose menu
      // begins in state 0, the question.
      assertTrue(this.engine.getScene() instanceof TitleScene);
      this.newMenu(true);
      assertEquals(0, this.menuState());
      this.press(SOFT_LEFT);
      assertEquals(2, this.menuState());
      assertTrue(this.config.musicPlaying);
      assertNotNull(get(SoundManager.getInstance(), "player"));
   }

   @Test
   public void musicQuestionNoGoesOnSilent() throws Exception {
      // Sound is stopped first so that a player left over from an earlier test cannot decide the
      // null check.
      this.engine.stopSound();
      this.newMenu(true);
      this.press(SOFT_RIGHT);
      assertEquals(2, this.menuState());
      assertFalse(this.config.musicPlaying);
      assertNull(get(SoundManager.getInstance(), "player"));
   }

   @Test
   public void musicPlaysStopsAndTakesVolume() throws Exception {
      this.engine.playSound("/sound/piantou.mid", -1);
      assertNotNull(get(SoundManager.getInstance(), "player"));
      this.engine.setVolume(30);
      assertEquals(30, ((Integer)get(SoundManager.getInstance(), "volume")).intValue());
      this.engine.stopSound();
      assertNull(get(SoundManager.getInstance(), "player"));
      this.engine.playSound("", 1);
      assertNull(get(SoundManager.getInstance(), "player"));
   }

   @Test
   public void pauseShowsSplashAndAKeyResumesWithMusic() throws Exception {
      this.newMenu(false);
      this.config.musicPlaying = true;
      // pauseApp shows the splash and drops the player. After startApp the first key leaves the
      // splash, and music restarts because musicPlaying was set.
      this.host("pauseApp");
      assertTrue(this.engine.splashMode);
      assertNull(get(SoundManager.getInstance(), "player"));
      this.host("startApp");
      this.press(FIRE);
      assertFalse(this.engine.splashMode);
      assertNotNull(get(SoundManager.getInstance(), "player"));
      assertEquals(2, this.menuState());
   }

   // what the emulator calls when its window is minimised and restored
   private void host(String call) throws Exception {
      // getDeclaredMethod plus setAccessible reach MIDlet's protected lifecycle methods on the
      // running instance.
      Method method = GameMIDlet.class.getDeclaredMethod(call);
      method.setAccessible(true);
      method.invoke(GameMIDlet.getInstance());
   }

   @Test
   public void holdingAKeyTogglesTheDebugOverlay() throws Exception {
      // Frames are cut to 5 ms so that 110 frames of holding 35, the pound key code, pass quickly.
      // The flag only has to differ from its value before, and the delay is restored to 50
      // afterwards.
      this.engine.setFrameDelayMs(5);
      boolean before = ScreenConfig.debugMode;
      this.engine.canvas.keyPressed(35);
      this.frames(110);
      this.engine.canvas.keyReleased(35);
      assertTrue(ScreenConfig.debugMode != before);
      this.engine.setFrameDelayMs(50);
   }
}
