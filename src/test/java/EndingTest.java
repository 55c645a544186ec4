import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Winning the last room with every room cleared starts the ending, which returns to the map. */
public class EndingTest {
   @Test
   public void theEndingRunsAfterTheLastLevelAndReturnsToTheMap() throws Exception {
      Phone.start();
      Phone.toMenu();
      Object level = Phone.enterRoom(24, -2, -2, -2, -2, -4, -1, -1, -4, -2, -2, -4, -1, -1, -1, -1);
      for (int key : new int[]{-4, -5, -4, -4, -4, -5}) {
         Phone.key(key);
         Thread.sleep(1800);
      }
      assertEquals(3, Phone.field(level, "state"));
      Phone.key(-5);
      assertEquals(5, Phone.field(level, "state"));
      // the dialogue's lines are centred, not at the screen's edge
      assertEquals((240 - 10 * GameCanvas.charWidth) / 2, Phone.field(level, "dialogTextX"));
      for (int i = 0; i < 120 && Phone.canvas.state == 4; i++) {
         Phone.key(-5);
         Thread.sleep(250);
      }
      assertEquals(3, Phone.canvas.state);
   }
}
