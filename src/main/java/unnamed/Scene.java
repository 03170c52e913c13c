package unnamed;

import javax.microedition.lcdui.Graphics;

// A screen the engine runs: input each frame, then animation, then drawing.
public interface Scene {
   void update();

   void tick();

   void paint(Graphics g);
}
