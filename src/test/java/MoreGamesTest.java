import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** "More games" asks the phone for the JAD's GameCenterUrl, then the game ends. */
public class MoreGamesTest {
   @Test
   public void moreGamesOpensTheGameCenterUrlAndEndsTheGame() throws Exception {
      Phone.start();
      Phone.toMenu();
      assertEquals("http://127.0.0.1:8080/more-games", Phone.canvas.midlet.getAppProperty("GameCenterUrl"));
      Phone.menuRow(6, 2);
      Thread.sleep(500);
      assertNotSame(Phone.canvas.midlet, MIDletBridge.getCurrentMIDlet());
   }
}
