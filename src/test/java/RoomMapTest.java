/*
 * Drives the room map through Phone and reads its fields with Phone.field. Each test writes the
 * "MHpass" progress record, returns to the main menu and opens the map from menu row 1, so the
 * record alone decides which rooms are open. GameCanvas.version follows the room under the map
 * cursor, and the map's "phase" field shows which prompt is up. All tests share one game started
 * once, so unpaidAndNoPhone undoes the purchase state after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The room map: rooms opened by the progress record, moves along links, entering, purchase. */
public class RoomMapTest {
   /**
    * Runs once for the class; each later test starts wherever the previous one left the game,
    * which is why openMap and the new-game test go back to the menu themselves.
    */
   @BeforeClass
   public static void startGame() throws Exception {
      Phone.start();
      Phone.toMenu();
   }

   /**
    * Restores the unpaid state after each test: no purchase result, no sms: connection, no "cheat"
    * store, and cheat flag and count cleared; without this the paid test would leave room six open
    * for whichever test runs next.
    */
   @After
   public void unpaidAndNoPhone() {
      BillingUtil.purchaseResult = 0;
      org.microemu.cldc.sms.Connection.working = false;
      Phone.canvas.settings.deleteStore("cheat");
      GameCanvas.cheatFlag = false;
      GameCanvas.cheatCount = 0;
   }

   /** Saves the progress record (cleared count, then each cleared room's result), opens the map. */
   private static Object openMap(int... clearedRooms) throws Exception {
      // Byte 0 holds the cleared count and byte n holds room n's result, for example openMap(1, 2)
      // gives pass[0] = 2, pass[1] = 2 and pass[2] = 2; room ids must lie in 1 to 49, since id 0
      // would overwrite the count.
      byte[] pass = new byte[50];
      pass[0] = (byte) clearedRooms.length;
      for (int room : clearedRooms) {
         pass[room] = 2;
      }
      Phone.canvas.settings.saveData("MHpass", pass);
      Phone.backToMenu();
      Phone.menuRow(1, 3);
      Object map = Phone.screen("roomSelectScreen");
      // Phase 2 is the intro that a new game shows once; since tests run in any order, whichever
      // test opens the map first may meet it, so key -22 dismisses it here and the helper works
      // either way.
      if (Phone.field(map, "phase").equals(2)) {
         Phone.key(-22);
      }
      assertEquals(1, Phone.field(map, "phase"));
      return map;
   }

   /**
    * Linear search of the map's cell grid for the sprite carrying the room id; an id on no cell
    * fails the test.
    */
   private static Sprite room(Object map, int id) throws Exception {
      for (Sprite[] row : (Sprite[][]) Phone.field(map, "cells")) {
         for (Sprite cell : row) {
            if (cell.roomId == id) {
               return cell;
            }
         }
      }
      throw new AssertionError("no room " + id);
   }

   /** A move along the map's links; the cursor slides there before the next key counts. */
   private static void move(int key) throws Exception {
      Phone.key(key);
      Thread.sleep(800);
   }

   @Test
   public void aNewGameOpensTheFirstRoomAndItsIntroOnce() throws Exception {
      // With no progress record the map opens in phase 2; once the intro is dismissed, room 1 is
      // open and room 2 is locked.
      Phone.canvas.settings.deleteStore("MHpass");
      Phone.backToMenu();
      Phone.menuRow(1, 3);
      Object map = Phone.screen("roomSelectScreen");
      assertEquals(2, Phone.field(map, "phase"));
      Phone.key(-22);
      assertEquals(1, Phone.field(map, "phase"));
      assertEquals(0, room(map, 1).locked);
      assertTrue(room(map, 2).locked != 0);
      // Leaving the map and reopening it lands straight in phase 1, so the intro is not shown a
      // second time.
      Phone.key(-22);
      Phone.await(2);
      Phone.menuRow(1, 3);
      assertEquals(1, Phone.field(Phone.screen("roomSelectScreen"), "phase"));
   }

   @Test
   public void clearedRoomsOpenTheRoomsLinkedBehindThem() throws Exception {
      // Rooms 1 and 2 cleared also open rooms 3 and 4 while room 5 stays locked; the cleared room
      // 2 has an image and the open, uncleared room 3 has none.
      Object map = openMap(1, 2);
      for (int id : new int[]{1, 2, 3, 4}) {
         assertEquals(0, room(map, id).locked);
      }
      assertTrue(room(map, 5).locked != 0);
      assertNotNull(room(map, 2).image);
      assertNull(room(map, 3).image);
   }

   @Test
   public void enteringAnOpenRoomStartsItsLevel() throws Exception {
      // One -2 move from room 1 reaches room 2; after key -5 the version stays 2, so the level
      // started is room 2's.
      openMap(1);
      move(-2);
      assertEquals(2, GameCanvas.version);
      Phone.key(-5);
      Phone.await(4);
      assertEquals(2, GameCanvas.version);
   }

   @Test
   public void aLockedRoomStaysClosed() throws Exception {
      // Two -2 moves from room 1 reach room 4, which only room 1 cleared leaves locked; key -5
      // keeps the canvas in state 3 and the map in phase 1.
      Object map = openMap(1);
      move(-2);
      move(-2);
      assertEquals(4, GameCanvas.version);
      Phone.key(-5);
      Thread.sleep(500);
      assertEquals(3, Phone.canvas.state);
      assertEquals(1, Phone.field(map, "phase"));
   }

   @Test
   public void movesFollowTheLinksOnly() throws Exception {
      // From room 1, key -1 stays put, -2 then -4 reach room 3, and -2 from room 3 has no link so
      // the cursor stays; -3 then -2 reaches room 4.
      openMap(1, 2, 3);
      move(-1);
      assertEquals(1, GameCanvas.version);
      move(-2);
      move(-4);
      assertEquals(3, GameCanvas.version);
      move(-2);
      assertEquals(3, GameCanvas.version);
      move(-3);
      move(-2);
      assertEquals(4, GameCanvas.version);
   }

   /** Rooms 1 to 5 cleared: room 6 asks for payment; the emulator sends no SMS. */
   private static Object atThePayPrompt() throws Exception {
      Object map = openMap(1, 2, 3, 4, 5);
      // Four -2 moves from room 1 reach room 6, and key -5 there opens phase 4, the pay prompt.
      for (int i = 0; i < 4; i++) {
         move(-2);
      }
      assertEquals(6, GameCanvas.version);
      Phone.key(-5);
      assertEquals(4, Phone.field(map, "phase"));
      return map;
   }

   @Test
   public void thePurchaseFailsWithoutSmsAndRoomSixStaysClosed() throws Exception {
      // Key -21 starts the purchase; with no SMS connection it ends in phase 100 with no "cheat"
      // record, two -22 presses return to phase 1, and room 6 shows the prompt again while
      // cheatFlag stays false.
      Object map = atThePayPrompt();
      Phone.key(-21);
      Thread.sleep(1000);
      assertEquals(100, Phone.field(map, "phase"));
      assertFalse(Phone.canvas.settings.hasRecords("cheat"));
      Phone.key(-22);
      Phone.key(-22);
      assertEquals(1, Phone.field(map, "phase"));
      Phone.key(-5);
      assertEquals(4, Phone.field(map, "phase"));
      assertEquals(3, Phone.canvas.state);
      assertFalse(GameCanvas.cheatFlag);
   }

   @Test
   public void oneSentSmsOfTwoIsCountedInTheCheatRecordAndStaysUnpaid() throws Exception {
      org.microemu.cldc.sms.Connection.working = true;
      Object map = atThePayPrompt();
      Phone.key(-21);
      Thread.sleep(1000);
      assertTrue(org.microemu.cldc.sms.Connection.lastAddress.startsWith("sms://"));
      assertEquals(4, Phone.field(map, "phase"));
      Phone.canvas.settings.loadRecord("cheat", 2);
      assertEquals(1, GameCanvas.saveBytes[1]);
      assertFalse(GameCanvas.cheatFlag);
   }

   @Test
   public void aPaidSmsActivatesTheGameAndOpensRoomSix() throws Exception {
      org.microemu.cldc.sms.Connection.working = true;
      // Purchase result 1 gives phase 101; key -21 then sets cheatFlag and byte 0 of the "cheat"
      // record, and three -5 presses enter room 6.
      BillingUtil.purchaseResult = 1;
      Object map = atThePayPrompt();
      Phone.key(-21);
      Thread.sleep(1000);
      assertEquals(101, Phone.field(map, "phase"));
      Phone.key(-21);
      Thread.sleep(300);
      assertTrue(GameCanvas.cheatFlag);
      Phone.canvas.settings.loadRecord("cheat", 2);
      assertEquals(1, GameCanvas.saveBytes[0]);
      Phone.key(-5);
      Phone.key(-5);
      Phone.key(-5);
      Phone.await(4);
      assertEquals(6, GameCanvas.version);
   }
}
