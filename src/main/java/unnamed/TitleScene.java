package unnamed;

// The scene the game starts with: the main menu first.
public class TitleScene extends GameScene {
   public TitleScene() {
      MainMenu menu = new MainMenu();
      menu.initialize();
      this.child = menu;
   }
}
