/*
 * Runs the game's MIDlet lifecycle on top of the engine singleton. The first startApp sets the
 * screen size and a 50 ms frame delay, then starts the engine. Later startApp calls resume the
 * game instead. Pausing shows the splash, and destroying stops the loop.
 */
package midlet;

import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.ScreenConfig;

public class GameMIDlet extends MIDlet {
   /**
    * Set by the constructor, so getInstance returns null until the platform has created the
    * MIDlet.
    */
   private static GameMIDlet instance;
   private boolean started;

   public GameMIDlet() {
      instance = this;
   }

   public static GameMIDlet getInstance() {
      return instance;
   }

   protected void startApp() {
      // The platform calls startApp again after every pause, so this flag keeps setup and engine
      // start to the first call.
      if (this.started) {
         GameEngine.getInstance().resumeGame();
      } else {
         this.started = true;
         ScreenConfig.initScreenSize();
         GameEngine.getInstance().setFrameDelayMs(50);
         GameEngine.getInstance().start(this);
      }
   }

   protected void pauseApp() {
      GameEngine.getInstance().showSplash();
   }

   protected void destroyApp(boolean unconditional) {
      GameEngine.getInstance().stopLoop();
   }

   public void exit() {
      this.notifyDestroyed();
   }
}
