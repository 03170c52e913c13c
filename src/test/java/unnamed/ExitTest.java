/*
 * Checks that confirming the exit question clears the scene's child and sets the engine's private
 * running flag to false. The question is state 9, reached through entry 6.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest extends GameTest {
   @Test
   public void exitYesStopsTheLoopAndEndsTheGame() throws Exception {
      this.newMenu(false);
      this.openEntry(6);
      assertEquals(9, this.menuState());
      // The key is pressed directly rather than with press, because press waits for frames that
      // stop coming once the loop ends.
      this.engine.canvas.keyPressed(SOFT_LEFT);
      for (int i = 0; i < 100 && this.engine.getScene().getChild() != null; i++) {
         Thread.sleep(20);
      }

      assertNull(this.engine.getScene().getChild());
      assertFalse(((Boolean)get(this.engine, "running")).booleanValue());
   }
}
