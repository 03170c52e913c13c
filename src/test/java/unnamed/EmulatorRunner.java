/*
 * Boots the game's MIDlet on a daemon thread, then waits until the MIDlet exists before touching
 * its class loader. It then hands the reloaded test class to a standard JUnit runner.
 * getDescription and run only forward to that inner runner, so all start-up cost falls in the
 * constructor.
 */
package unnamed;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

// Starts the game in headless MicroEmulator and runs the test class inside the game's class loader.
public class EmulatorRunner extends Runner {
   /**
    * These names are passed to disableClassPreporcessing so that the host JUnit and the test code
    * work with one copy of these classes.
    */
   private static final String[] SHARED = {"org.junit.Test", "org.junit.Assert", "org.junit.Before", "org.junit.runner.RunWith",
         "org.microemu.app.ui.Message", "org.microemu.app.ui.MessageListener", "unnamed.EmulatorRunner"};
   private final Runner runner;

   public EmulatorRunner(Class<?> testClass) throws Exception {
      Thread host = new Thread(new Runnable() {
         public void run() {
            Headless.main(new String[] {"--rms", "memory", "midlet.GameMIDlet"});
         }
      });
      // As a daemon, the emulator thread does not keep the JVM alive once the tests end.
      host.setDaemon(true);
      host.start();
      // Polls every 20 ms with no time limit, so a game that never creates its MIDlet hangs the
      // run.
      while (MIDletBridge.getCurrentMIDlet() == null) {
         Thread.sleep(20);
      }

      MIDletClassLoader loader = (MIDletClassLoader)MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
      for (int i = 0; i < SHARED.length; i++) {
         loader.disableClassPreporcessing(SHARED[i]);
      }

      // addClassURL lets the MIDlet's loader find the test class, so loadClass returns a class
      // whose game references resolve to the running game's classes.
      loader.addClassURL(testClass.getName());
      this.runner = new BlockJUnit4ClassRunner(loader.loadClass(testClass.getName()));
   }

   public Description getDescription() {
      return this.runner.getDescription();
   }

   public void run(RunNotifier notifier) {
      this.runner.run(notifier);
   }
}
