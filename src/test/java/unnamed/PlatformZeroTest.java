/*
 * With GameConfig.platform set to 0, checks three things: the menu loads a logo, confirming exit
 * leads to state 10, and the left soft key there makes the emulator report a URL request while the
 * loop stops. The emulator reports the request through Message, and the listener copies its text
 * into hostMessage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class PlatformZeroTest extends GameTest {
   private String hostMessage;

   @Test
   public void logoThenDownloadPromptOpensTheUrl() throws Exception {
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable thrown) {
            PlatformZeroTest.this.hostMessage = text;
         }
      });
      GameConfig.platform = 0;
      // Even though the question is requested, on this platform the menu is expected straight at
      // state 2.
      this.newMenu(true);
      assertEquals(2, this.menuState());
      assertNotNull(get(this.menu(), "logoImage"));
      this.openEntry(6);
      this.press(SOFT_LEFT);
      assertEquals(10, this.menuState());
      this.engine.canvas.keyPressed(SOFT_LEFT);
      for (int i = 0; i < 100 && this.hostMessage == null; i++) {
         Thread.sleep(20);
      }

      assertEquals("MIDlet requests that the device handle the following URL: http://portal.example/gamecms/go/jpgd", this.hostMessage);
      assertFalse(((Boolean)get(this.engine, "running")).booleanValue());
   }
}
