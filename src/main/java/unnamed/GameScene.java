package unnamed;

// The root scene: holds the scene that the engine runs and draws.
public class GameScene {
   protected Scene child;

   public Scene getChild() {
      return this.child;
   }

   public void setChild(Scene child) {
      this.child = child;
   }

   // Lets go of the scene it holds, once a new root scene has taken its place.
   public void release() {
      this.child = null;
      System.gc();
   }

   public void dispose() {
      // Settings are saved before the scene is let go.
      GameConfig.getInstance().save();
      this.child = null;
   }

   public void pause() {
      // Saving on every pause keeps settings if the application is ended while paused.
      GameConfig.getInstance().save();
   }

   public void resume() {
      // Keys held across the pause are dropped so they do not act on return.
      GameEngine.getInstance().resetInput();
   }
}
