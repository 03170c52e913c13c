/*
 * Runs the game's main loop on its own thread and routes input, painting and sound for the current
 * scene. start installs a title scene and the canvas and launches run. Each tick of run updates
 * and ticks the scene's child, or waits on the splash prompt, then repaints synchronously and
 * sleeps to keep a fixed frame delay. Input lives in the canvas's fields and is read through an
 * inputLocked gate that showSplash sets and resumeGame clears. stopLoop ends the loop, after which
 * the scene is disposed, sound stopped and the MIDlet exited.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import midlet.GameMIDlet;

public final class GameEngine implements Runnable {
   private static GameEngine instance;
   /**
    * volatile so a stopLoop call from another thread is seen by the loop thread.
    */
   private volatile boolean running;
   /**
    * Target length of one tick in milliseconds; until setFrameDelayMs is called it is 0 and the
    * loop never sleeps.
    */
   private int frameDelayMs;
   private GameMIDlet midlet;
   private int tickCount;
   private boolean inputLocked;
   public boolean stateReady;
   public boolean shutdownPending;
   public GameCanvas canvas;
   private SoundManager soundManager;
   public GameScene scene;
   public boolean sceneChanged;
   private int fps;
   private int frameCostMs;
   private int holdTicks;
   boolean splashMode;

   public static GameEngine getInstance() {
      if (instance == null) {
         instance = new GameEngine();
      }

      return instance;
   }

   private GameEngine() {
      this.soundManager = SoundManager.getInstance();
      this.canvas = new GameCanvas(this);
   }

   /**
    * The previous scene is released before resetState replaces it with a new title scene; a new
    * thread then runs the loop.
    */
   public void start(GameMIDlet midlet) {
      if (this.scene != null) {
         this.scene.release();
      }

      this.resetState();
      this.midlet = midlet;
      Display.getDisplay(this.midlet).setCurrent(this.canvas);
      new Thread(this).start();
   }

   public GameScene getScene() {
      return this.scene;
   }

   private void resetState() {
      this.tickCount = 0;
      this.scene = new TitleScene();
   }

   private void disposeScene() {
      this.scene.dispose();
   }

   public void run() {
      this.running = true;

      while (this.running) {
         this.tickCount++;
         long frameTime = System.currentTimeMillis();
         // While the splash shows, the scene is not updated. A key or touch dismisses the splash
         // and restarts the current music if sound is on, music was playing and the track path is
         // more than the "/sound/" prefix. It then clears input so the dismissing press does not
         // reach the scene. Input queries return false while locked, so this happens only after
         // resumeGame unlocks input.
         if (this.splashMode) {
            if (this.hasKeyInput() || this.hasTouchInput()) {
               this.splashMode = false;
               if (ScreenConfig.soundOn && GameConfig.getInstance().musicPlaying && !GameConfig.getInstance().currentMusic.equals("/sound/")) {
                  this.playSound(GameConfig.getInstance().currentMusic, GameConfig.getInstance().musicId);
               }

               this.resetInput();
            }
         } else if (this.scene != null && this.scene.getChild() != null && this.stateReady) {
            this.updateDebugHold();
            this.scene.getChild().update();
            this.scene.getChild().tick();
         }

         // serviceRepaints waits for paint to finish, so drawing is included in the measured frame
         // time.
         this.canvas.repaint();
         this.canvas.serviceRepaints();
         // Waits 3000 ms on the loop thread before asking the MIDlet to exit.
         if (this.shutdownPending) {
            try {
               Thread.sleep(3000L);
               GameMIDlet.getInstance().exit();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         // The sleep fills the rest of the frame delay. With frameDelayMs 50 and 20 ms of work the
         // loop sleeps 30 ms; a 60 ms tick does not sleep.
         frameTime = System.currentTimeMillis() - frameTime;
         long sleepMs = this.frameDelayMs - frameTime;
         if (sleepMs > 0L) {
            try {
               Thread.sleep(sleepMs);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Reported fps is capped by the delay: a 50 ms delay with 20 ms of work gives 1000 / 50 =
         // 20, while 80 ms of work gives 1000 / 80 = 12.
         if (ScreenConfig.debugMode) {
            this.frameCostMs = (int)frameTime;
            if (this.frameDelayMs > frameTime) {
               this.fps = 1000 / this.frameDelayMs;
            } else {
               this.fps = (int)(1000L / frameTime);
            }
         }
      }

      this.disposeScene();
      this.stopSound();
      this.midlet.exit();
   }

   /**
    * The splash is a black screen with a prompt chosen by whether the device is a touch screen.
    * The prompt is anchored HCENTER|TOP (17) at the screen centre.
    */
   public final void paint(Graphics graphics) {
      if (this.splashMode) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
         graphics.setColor(65535);
         graphics.setFont(ScreenConfig.smallFont);
         String prompt;
         if (ScreenConfig.touchScreen) {
            prompt = "点击屏幕继续";
         } else {
            prompt = "按任意键继续";
         }

         graphics.drawString(prompt, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 17);
      } else {
         if (this.scene != null && this.scene.getChild() != null && this.stateReady) {
            graphics.setFont(ScreenConfig.smallFont);
            this.scene.getChild().paint(graphics);
         }

         if (ScreenConfig.debugMode) {
            this.drawDebugInfo(graphics);
         }
      }
   }

   /**
    * Memory figures in KB go on the left, one font height apart. FPS and frame cost are
    * right-aligned at the top using RIGHT|TOP (24). Everything is drawn in red.
    */
   private final void drawDebugInfo(Graphics graphics) {
      long totalKb = Runtime.getRuntime().totalMemory() / 1024L;
      long freeKb = Runtime.getRuntime().freeMemory() / 1024L;
      long usedKb = totalKb - freeKb;
      graphics.setColor(16711680);
      graphics.setFont(ScreenConfig.smallFont);
      graphics.drawString(new StringBuffer().append("总内存：").append(totalKb).append("k").toString(), 0, 0, 0);
      graphics.drawString(new StringBuffer().append("剩余内存：").append(freeKb).append("k").toString(), 0, graphics.getFont().getHeight(), 0);
      graphics.drawString(new StringBuffer().append("已用内存：").append(usedKb).append("k").toString(), 0, graphics.getFont().getHeight() << 1, 0);
      graphics.drawString(new StringBuffer().append("FPS：").append(this.fps).toString(), ScreenConfig.screenWidth, 0, 24);
      graphics.drawString(new StringBuffer().append("cost:").append(this.frameCostMs).toString(), ScreenConfig.screenWidth, graphics.getFont().getHeight(), 24);
   }

   // Holding a key for 100 ticks toggles the debug overlay.
   private void updateDebugHold() {
      // The toggle fires only when the count equals exactly 100, so continued holding does not
      // flip it again, and releasing the key resets the count. At a 50 ms frame delay that is
      // about 5 seconds of holding.
      if (this.canvas.keyHeld) {
         System.out.println(new StringBuffer().append("holdTime=").append(this.holdTicks).toString());
         if (this.holdTicks == 100) {
            if (ScreenConfig.debugMode) {
               ScreenConfig.debugMode = false;
               System.out.println("关闭debug");
            } else {
               ScreenConfig.debugMode = true;
               System.out.println("打开debug");
            }
         }

         this.holdTicks++;
      } else {
         this.holdTicks = 0;
      }
   }

   public void setFrameDelayMs(int frameDelayMs) {
      this.frameDelayMs = frameDelayMs;
   }

   public boolean isDragging() {
      return this.canvas.dragging;
   }

   public void setInputLocked(boolean inputLocked) {
      this.inputLocked = inputLocked;
   }

   /**
    * Every input query returns false while input is locked, so scenes see no input during the
    * splash.
    */
   public boolean hasKeyInput() {
      return this.inputLocked ? false : this.canvas.keyMask != 0;
   }

   public final boolean hasKeyMask(int mask) {
      return this.inputLocked ? false : (this.canvas.keyMask & mask) != 0;
   }

   public boolean hasTouchInput() {
      // No touch is stored as -1 in both coordinates, so either coordinate differing counts as a
      // touch.
      return this.inputLocked ? false : this.canvas.touchPos[0] != -1 || this.canvas.touchPos[1] != -1;
   }

   public boolean isInRect(int x, int y, int width, int height) {
      return GraphicsUtil.isPointInRect(this.getTouchPos()[0], this.getTouchPos()[1], x, y, width, height);
   }

   /**
    * When locked, this also erases the stored touch on the canvas, so it is discarded rather than
    * delivered later.
    */
   public int[] getTouchPos() {
      if (this.inputLocked) {
         this.canvas.touchPos[0] = -1;
         this.canvas.touchPos[1] = -1;
      }

      return this.canvas.touchPos;
   }

   public void resetInput() {
      this.canvas.keyMask = 0;
      this.canvas.keyCount = 0;
      this.canvas.touchPos[0] = -1;
      this.canvas.touchPos[1] = -1;
      this.canvas.dragging = false;
      this.canvas.touchPressed = false;
   }

   public void stopLoop() {
      this.running = false;
   }

   public void debugPrint(String text) {
      if (ScreenConfig.debugMode) {
         System.out.print(text);
      }

   }

   public void debugPrintInt(int value) {
      if (ScreenConfig.debugMode) {
         System.out.print(value);
      }

   }

   public void debugPrintLine(String text) {
      if (ScreenConfig.debugMode) {
         System.out.println(text);
      }

   }

   public final void clearScreen(Graphics graphics, int color) {
      graphics.setColor(color);
      graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
      graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
   }

   public int getTickCount() {
      return this.tickCount;
   }

   /**
    * An empty url only logs. loopCount 0 becomes 1 and any negative value becomes -1, so -5
    * reaches the sound manager as -1; positive counts pass unchanged.
    */
   public void playSound(String url, int loopCount) {
      if (url.equals("")) {
         this.debugPrintLine("soundUrl==null!");
      } else {
         if (loopCount == 0) {
            loopCount = 1;
         } else if (loopCount < 0) {
            loopCount = -1;
         }

         this.debugPrintLine(new StringBuffer().append("playSound(").append(url).append(",").append(loopCount).append(")").toString());
         this.soundManager.play(url, loopCount);
      }
   }

   public void stopSound() {
      this.soundManager.stop();
   }

   public void setVolume(int volume) {
      this.soundManager.setVolume(volume);
   }

   /**
    * Clears and locks input, stops sound and pauses the scene; the splash then stays until
    * resumeGame unlocks input and a key or touch arrives.
    */
   public void showSplash() {
      this.splashMode = true;
      this.resetInput();
      this.setInputLocked(true);
      this.stopSound();
      if (this.scene != null) {
         this.scene.pause();
      }

   }

   /**
    * With skipSplash set, the splash is dropped at once and the scene resumes without waiting for
    * a press.
    */
   public void resumeGame() {
      this.setInputLocked(false);
      if (GameConfig.getInstance().skipSplash) {
         this.splashMode = false;
      }

      if (this.scene != null) {
         this.scene.resume();
      }

   }
}
