/*
 * Lazily created singleton holding at most one MMAPI Player. play closes the current player before
 * building a MIDI player from a classpath resource, so tracks never overlap. The volume is
 * remembered even with no player and is applied to each new player after prefetch. Failures while
 * creating or starting are printed, not rethrown.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Plays one music track at a time through an MMAPI player.
public final class SoundManager {
   private static SoundManager instance;
   private Player player;
   private int volume = 100;

   public static SoundManager getInstance() {
      if (instance == null) {
         instance = new SoundManager();
      }

      return instance;
   }

   public void play(String url, int loopCount) {
      this.stop();

      try {
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream(url), "audio/midi");
         this.player.realize();
         // Set before start, since MMAPI refuses a loop count on a started player; -1 loops
         // forever.
         this.player.setLoopCount(loopCount);
         this.player.prefetch();
         this.setVolume(this.volume);
         this.player.start();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void stop() {
      if (this.player != null) {
         this.player.close();
         this.player = null;
      }
   }

   public void setVolume(int volume) {
      this.volume = volume;
      if (this.player != null) {
         VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
         if (control != null) {
            // MMAPI levels run from 0 to 100.
            control.setLevel(volume);
         }
      }
   }
}
