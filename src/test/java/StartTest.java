import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: state 1 hands on to the "sound on?" prompt, whose choice opens the main menu. */
public class StartTest {
   @BeforeClass
   public static void startGame() throws Exception {
      Phone.start();
   }

   @Test
   public void soundPromptOpensTheMainMenuWithTheChosenSound() throws Exception {
      Phone.await(6);
      assertTrue(Phone.canvas.musicOn);
      Phone.key(-1); // up: row 0, sound on
      Phone.key(-5);
      Phone.await(2);
      assertTrue(Phone.canvas.soundEnabled);
      assertEquals(3, GameCanvas.soundLevel);
      assertFalse(Phone.canvas.musicOn);
   }
}
