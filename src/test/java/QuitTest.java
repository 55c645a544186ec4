/*
 * Starts the game, opens main-menu row 0, presses keys -1 then -5 at its prompt, and checks that
 * the emulator's current MIDlet is no longer the game's.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The quit prompt's first row ends the game. */
public class QuitTest {
   @Test
   public void quitPromptsFirstRowEndsTheGame() throws Exception {
      Phone.start();
      Phone.toMenu();
      Phone.menuRow(0, 9);
      Phone.key(-1);
      Phone.key(-5);
      Thread.sleep(500);
      assertNotSame(Phone.canvas.midlet, MIDletBridge.getCurrentMIDlet());
   }
}
