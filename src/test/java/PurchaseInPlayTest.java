import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Buying hints in play sends an SMS; the emulator has none, so no hints are added. */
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
      Phone.key(-22);
      Thread.sleep(1000);
      assertEquals(100, Phone.field(level, "state"));
      assertEquals(0, GameCanvas.hintCount);
      assertFalse(Phone.canvas.settings.hasRecords("cheat"));
   }
}
