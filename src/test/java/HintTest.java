import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A hint replays the level's script from the Script pack and wins the level. */
public class HintTest {
   @Test
   public void aHintReplaysTheLevelsScriptToAWinAndSpendsOneHint() throws Exception {
      Phone.start();
      // the game bought and three hints, as a paid phone would have them: test code only
      GameCanvas.cheatFlag = true;
      GameCanvas.hintCount = 3;
      Phone.toMenu();
      Object level = Phone.enterRoom(5, -2, -2, -2);
      Phone.pauseMenuRow(4);
      assertEquals(8, Phone.field(level, "state"));
      Phone.key(-5);
      assertTrue(GameCanvas.replayMode);
      assertEquals(2, GameCanvas.hintCount);
      for (int i = 0; i < 200 && !Phone.field(level, "state").equals(3); i++) {
         Thread.sleep(100);
      }
      assertEquals(3, Phone.field(level, "state"));
      Phone.canvas.settings.loadRecord("cheat", 2);
      assertEquals(2, GameCanvas.saveBytes[2]);
      // the replay ended with its level: the next room plays only the player's keys
      Phone.key(53);
      Phone.await(3);
      // the level saved when the hint began is not continued
      Phone.canvas.settings.deleteStore("mhbs");
      level = Phone.enterRoom(5, -2, -2, -2);
      assertFalse(GameCanvas.replayMode);
      Thread.sleep(3000);
      assertEquals(0, ((Cursor) Phone.field(level, "cursor")).position);
      assertEquals(0, ((Cursor) Phone.field(level, "cursor")).side);
   }
}
