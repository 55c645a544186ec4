import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Buying hints in play sends an SMS; the emulator has none, so no hints are added and play goes on. */
public class PurchaseInPlayTest {
   @Test
   public void buyingHintsEndsUnpaidWithoutSms() throws Exception {
      Phone.start();
      // the game bought, as a paid phone would have it: test code only
      GameCanvas.cheatFlag = true;
      Phone.toMenu();
      Object level = Phone.enterRoom(5, -2, -2, -2);
      Phone.pauseMenuRow(4);
      Phone.key(-2);
      Phone.key(-5);
      assertEquals(10, Phone.field(level, "state"));
      // the offer that paint draws, with its price
      assertTrue(((String) Phone.field(level, "dialogText")).contains("\uff12\u5143"));
      Phone.key(-22);
      Thread.sleep(1000);
      assertEquals(100, Phone.field(level, "state"));
      // the "send failed" notice, acknowledged, leads back to the offer
      Phone.key(-22);
      Thread.sleep(500);
      assertEquals(10, Phone.field(level, "state"));
      // back through the hint dialog and the pause menu to play
      Phone.key(-21);
      Phone.key(-21);
      Phone.key(-21);
      assertEquals(1, Phone.field(level, "state"));
      assertEquals(0, GameCanvas.hintCount);
      assertFalse(Phone.canvas.settings.hasRecords("cheat"));
   }
}
