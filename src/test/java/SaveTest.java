/*
 * Checks that leaving a level through the pause menu writes the "mhbs" store, and that the room
 * map then opens in phase 3 to continue that level with its figure, walls, door and clock counter
 * restored. Pause row 6 leads to the main menu (await 2) and row 5 to the map (await 3). All tests
 * share one started game, and atTheMainMenu puts each one back at the main menu first. The 1800 ms
 * waits let each move finish before the next key counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Leaving a level for the main menu or the room map saves it; the room map offers to continue it as it was, its locked door and its clock's turns too, and it plays as itself. */
public class SaveTest {
   @BeforeClass
   public static void startGame() throws Exception {
      Phone.start();
      Phone.toMenu();
   }

   @Before
   public void atTheMainMenu() throws Exception {
      Phone.atMainMenu();
   }

   private static Cursor figure(Object level) throws Exception {
      return (Cursor) Phone.field(level, "cursor");
   }

   @Test
   public void aSavedLevelContinuedEqualsTheLevelLeft() throws Exception {
      Object level = Phone.enterRoom(7, -2, -2, -2, -2, -4);
      Phone.key(-5);
      Thread.sleep(1800);
      Phone.key(-4);
      Thread.sleep(1800);
      Phone.key(-5);
      Thread.sleep(1800);
      // The flagCount read before leaving is compared with the continued level's value, so it must
      // be read after the last move.
      int minutes = (Integer) Phone.field(level, "flagCount");
      Phone.pauseMenuRow(6);
      Phone.await(2);
      // Reaching the map from the main menu then finds phase 3, the offer to continue, and key -5
      // accepts it.
      assertTrue(Phone.canvas.settings.hasRecords("mhbs"));
      Phone.menuRow(1, 3);
      assertEquals(3, Phone.field(Phone.screen("roomSelectScreen"), "phase"));
      Phone.key(-5);
      Phone.await(4);
      Thread.sleep(1000);
      level = Phone.screen("gameplayScreen");
      assertEquals(7, GameCanvas.version);
      assertEquals(0, figure(level).position);
      assertEquals(1, figure(level).side);
      assertTrue(figure(level).hasScroll);
      assertTrue(figure(level).hasKey);
      assertTrue(((Cell[][]) Phone.field(level, "cells"))[0][1].leftWall.locked);
      assertEquals(0, ((Cell[][]) Phone.field(level, "cells"))[0][0].right.type);
      assertEquals(3, ((Cell[][]) Phone.field(level, "cells"))[0][1].left.type);
      assertEquals(minutes, Phone.field(level, "flagCount"));
      Phone.key(-4);
      Thread.sleep(1800);
      Phone.key(-5);
      Thread.sleep(300);
      assertEquals(3, Phone.field(level, "state"));
   }

   @Test
   public void aStoreReadBeforeItHoldsARecordIsClosedAndCanBeDeleted() throws Exception {
      // Deleting, reading record 1 from the empty store and deleting again must leave no
      // "mhbs"-style store listed, so loadRecord has to close the store even when it finds no
      // record.
      Phone.canvas.settings.deleteStore("mhbc");
      Phone.canvas.settings.loadRecord("mhbc", 1);
      Phone.canvas.settings.deleteStore("mhbc");
      assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("mhbc"));
   }

   @Test
   public void aClockSavedWithOneTurnLeftBreaksOnItsTurnAfterTheContinue() throws Exception {
      // An earlier save would change what the map offers, so any "mhbs" store is removed first.
      if (Phone.canvas.settings.hasRecords("mhbs")) {
         Phone.canvas.settings.deleteStore("mhbs");
      }
      Object level = Phone.enterRoom(14, -2, -2, -2, -2, -4, -1, -1, -4, -1, -1);
      Phone.closeDialog();
      for (int key : new int[]{-4, -5, -4, -4, -4, -3}) {
         Phone.key(key);
         Thread.sleep(1800);
      }
      Phone.pauseMenuRow(5);
      Phone.await(3);
      Phone.key(-5);
      Phone.await(4);
      level = Phone.screen("gameplayScreen");
      Phone.closeDialog();
      Cell room = ((Cell[][]) Phone.field(level, "cells"))[2][1];
      // Six moves leave the clock with one hit left; after the continue, two more keys (-5 and 51)
      // break it, setting the right wall's kind to 0 and the left type to 6, and three more moves
      // reach state 3.
      assertEquals(1, room.seg1.hits);
      Phone.key(-5);
      Thread.sleep(1800);
      Phone.key(51);
      Thread.sleep(1800);
      assertEquals(0, room.rightWall.kind);
      assertEquals(6, room.left.type);
      for (int key : new int[]{-4, -4, -5}) {
         Phone.key(key);
         Thread.sleep(1800);
      }
      assertEquals(3, Phone.field(level, "state"));
   }
}
