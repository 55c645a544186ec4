/*
 * Plays real rooms on one shared emulator: each test enters a room through Phone.enterRoom, whose
 * map keys walk to it, then presses keys and reads the play screen's fields by reflection. The
 * level's state is 1 in play, 3 once won and 4 once lost; cursor is the figure, and cells the
 * board of rooms. Each key is followed by a long wait, since keys pressed while the figure still
 * walks are dropped. Wins are checked by reading the MHpass record back into GameCanvas.buffer,
 * one byte per room after byte 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Playing a level from its map file: moves, items, win and loss. */
public class PlayTest {
   /**
    * Once for the class; every test shares Phone.canvas and its record store.
    */
   @BeforeClass
   public static void startGame() throws Exception {
      Phone.start();
      Phone.toMenu();
   }

   /**
    * A test that failed part-way may have left a level open, so the menu is forced before each
    * test.
    */
   @Before
   public void atTheMainMenu() throws Exception {
      Phone.atMainMenu();
   }

   /** A key in play; the figure walks a while before the next key counts. */
   private static void step(int key) throws Exception {
      Phone.key(key);
      Thread.sleep(1800);
   }

   /**
    * Read again on each call rather than kept, so the value is always the level's current figure.
    */
   private static Cursor figure(Object level) throws Exception {
      return (Cursor) Phone.field(level, "cursor");
   }

   /** The level ends in a loss; its screen's key goes back to the room map. */
   private static void lost(Object level) throws Exception {
      // Polls up to 100 times 100 ms for state 4; key 53 then leaves the loss screen for the room
      // map, state 3.
      for (int i = 0; i < 100 && !Phone.field(level, "state").equals(4); i++) {
         Thread.sleep(100);
      }
      assertEquals(4, Phone.field(level, "state"));
      Phone.key(53);
      Phone.await(3);
   }

   @Test
   public void aLevelIsWonThroughTheExitWithTheScrollAndOpensTheNextRooms() throws Exception {
      // Rooms 1 to 4 are marked cleared, and three down keys on the map reach room 5.
      Object level = Phone.enterRoom(5, -2, -2, -2);
      Cell[][] cells = (Cell[][]) Phone.field(level, "cells");
      assertEquals(15, cells[0][0].right.type);
      assertEquals(3, cells[0][1].left.type);
      // Fire before taking the scroll: the level stays in play, state 1.
      step(-5);
      assertEquals(1, Phone.field(level, "state"));
      step(-4);
      step(-5);
      assertTrue(figure(level).hasScroll);
      step(-4);
      assertEquals(1, figure(level).position);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
      Phone.key(53);
      Phone.await(3);
      // Byte 0 rose from 4 to 5 and room 5's byte is 2, as enterRoom wrote for rooms 1 to 4; one
      // down key on the map now reaches room 6.
      Phone.canvas.settings.loadRecord("MHpass", 0);
      assertEquals(5, GameCanvas.buffer[0]);
      assertEquals(2, GameCanvas.buffer[5]);
      Phone.key(-2);
      Thread.sleep(800);
      assertEquals(6, GameCanvas.version);
   }

   @Test
   public void aRefusedMoveBlinksItsArrowOnTheScreen() throws Exception {
      Object level = Phone.enterRoom(5, -2, -2, -2);
      Cell here = ((Cell[][]) Phone.field(level, "cells"))[0][0];
      // Left from the first room's left half goes nowhere; the arrow blinks, so the pixel is
      // polled, 12 times 40 ms, rather than read once.
      Phone.key(-3);
      boolean shown = false;
      for (int i = 0; i < 12 && !shown; i++) {
         shown = Phone.pixel(here.x + 12, here.y + 12) == 0x745283;
         Thread.sleep(40);
      }
      assertTrue(shown);
   }

   /** The phone's arrows and fire reach the play screen as its own key map reads them. */
   @Test
   public void theExitWithoutTheScrollDoesNotEndTheLevel() throws Exception {
      // Key codes 54 and 53 are the phone's 6 and 5: two 54s walk right into room 1 as -4 does,
      // and 53 acts, but without the scroll the exit leaves state 1.
      Object level = Phone.enterRoom(5, -2, -2, -2);
      step(54);
      step(54);
      step(53);
      assertEquals(1, Phone.field(level, "state"));
   }

   @Test
   public void litDynamiteInTheFiguresRoomEndsTheLevelInALoss() throws Exception {
      // Key 53 at the start takes the candle; after two steps right, 53 lights the dynamite in the
      // figure's own room.
      Object level = Phone.enterRoom(23, -2, -2, -2, -2, -4, -1, -1, -4, -2, -2, -4, -1, -1, -1);
      step(53);
      assertTrue(figure(level).hasCandle);
      step(54);
      step(54);
      assertEquals(1, figure(level).position);
      step(53);
      lost(level);
   }

   @Test
   public void aRoomSlidesIntoAnEmptySlotButNotPastTheBoardsEdge() throws Exception {
      Object level = Phone.enterRoom(3, -2, -4);
      step(-4);
      step(-4);
      // After two steps right, slot [0][0] is the empty one and the figure stands in room 1, whose
      // target is 0.
      Cell[][] cells = (Cell[][]) Phone.field(level, "cells");
      assertTrue(cells[0][0].isEmpty);
      assertEquals(1, figure(level).position);
      assertEquals(0, cells[0][1].target);
      step(-4);
      step(-4);
      step(-5);
      assertEquals(2, figure(level).position);
      assertEquals(1, figure(level).side);
      // Position 2 is the board's edge here: a further right leaves the figure where it was.
      step(-4);
      assertEquals(2, figure(level).position);
      step(-3);
      step(-3);
      step(-3);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
      // Fire, like 53, leaves the win screen for the map.
      Phone.key(-5);
      Phone.await(3);
      assertEquals(1, GameCanvas.buffer[3]);
   }

   @Test
   public void theFigureClimbsDownOnlyFromTheLadder() throws Exception {
      Object level = Phone.enterRoom(9, -2, -2, -2, -2, -4, -1);
      // Down straight after acting at position 0 stays there; one step left, down reaches position
      // 4.
      step(-4);
      step(-5);
      step(-2);
      assertEquals(0, figure(level).position);
      step(-3);
      step(-2);
      assertEquals(4, figure(level).position);
      step(-4);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
   }

   @Test
   public void touchMovesTheFigureAndActs() throws Exception {
      Object level = Phone.enterRoom(5, -2, -2, -2);
      Cell here = ((Cell[][]) Phone.field(level, "cells"))[0][0];
      // A quarter of tileImage's width is taken as a room's width, so 3 * width / 4 falls in the
      // right half: the first touch walks there, the second acts there.
      int width = ((javax.microedition.lcdui.Image) Phone.field(level, "tileImage")).getWidth() / 4;
      Phone.touch(here.x + 3 * width / 4, here.y + 5);
      Thread.sleep(1800);
      assertEquals(1, figure(level).side);
      Phone.touch(here.x + 3 * width / 4, here.y + 5);
      Thread.sleep(500);
      assertTrue(figure(level).hasScroll);
   }

   @Test
   public void aLockedDoorLetsTheFigureThroughOnlyWithTheKey() throws Exception {
      Object level = Phone.enterRoom(7, -2, -2, -2, -2, -4);
      // Right after the scroll stops at position 0 while the door is locked; the key taken on the
      // left, the same moves reach position 1 and unlock the door.
      step(-4);
      step(-5);
      assertTrue(figure(level).hasScroll);
      step(-4);
      assertEquals(0, figure(level).position);
      step(-3);
      step(-5);
      assertTrue(figure(level).hasKey);
      step(-4);
      step(-4);
      assertEquals(1, figure(level).position);
      Cell[][] cells = (Cell[][]) Phone.field(level, "cells");
      assertFalse(cells[0][1].leftWall.locked);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
   }

   @Test
   public void aCupboardTradesItsRoomsPlaceWithTheOtherCupboardsRoom() throws Exception {
      Object level = Phone.enterRoom(4, -2, -2);
      Phone.closeDialog();
      // The first fire opens the cupboard's choice, subState 3; the second swaps the two rooms, as
      // their targets 1 and 0 show, and a later fire swaps them back.
      step(-5);
      assertEquals(3, Phone.field(level, "subState"));
      step(-5);
      Cell[][] cells = (Cell[][]) Phone.field(level, "cells");
      assertEquals(1, cells[0][0].target);
      assertEquals(0, cells[0][1].target);
      step(-5);
      assertTrue(figure(level).hasScroll);
      step(-4);
      step(-5);
      step(-5);
      assertEquals(0, cells[0][0].target);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
   }

   @Test
   public void aTapestryTakesTheFigureToTheOtherTapestry() throws Exception {
      Object level = Phone.enterRoom(2, -2);
      Phone.closeDialog();
      // Using the tapestry, subState 8, then fire, puts the figure on the other tapestry at
      // position 6, right half.
      step(-5);
      step(-4);
      step(-5);
      assertEquals(8, Phone.field(level, "subState"));
      step(-5);
      assertEquals(6, figure(level).position);
      assertEquals(1, figure(level).side);
      step(-3);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
   }

   @Test
   public void aLevelsIntroDialogHoldsTheMovesUntilBackClosesIt() throws Exception {
      Object level = Phone.enterRoom(2, -2);
      assertTrue(GameCanvas.dialogActive);
      // While the intro dialog is open a right key is dropped; once back closes it the same key
      // moves the figure.
      step(-4);
      assertEquals(0, figure(level).side);
      Phone.closeDialog();
      assertFalse(GameCanvas.dialogActive);
      assertEquals(1, Phone.field(level, "state"));
      step(-4);
      assertEquals(1, figure(level).side);
   }

   @Test
   public void theDeliveryCharmTakesTheFigureToATapestryPastAWall() throws Exception {
      // the game bought, as a paid phone would have it, for room 6: test code only
      GameCanvas.cheatFlag = true;
      // cheatFlag is static and shared, so finally resets it for the following tests even when an
      // assertion fails.
      try {
         Object level = Phone.enterRoom(6, -2, -2, -2, -2);
         Phone.closeDialog();
         step(-5);
         step(-4);
         step(-4);
         step(-4);
         step(-5);
         // The charm is counted once taken; key 55, the phone's 7, uses it and opens the choice,
         // subState 11, and fire spends it.
         assertEquals(1, figure(level).teleportCount);
         step(55);
         assertEquals(11, Phone.field(level, "subState"));
         step(-5);
         assertEquals(2, figure(level).position);
         assertEquals(0, figure(level).teleportCount);
         step(-4);
         step(-5);
         assertEquals(3, Phone.field(level, "state"));
      } finally {
         GameCanvas.cheatFlag = false;
      }
   }

   @Test
   public void dynamiteLitWithTheCandleBlowsAwayTheBoardsBesideIt() throws Exception {
      Object level = Phone.enterRoom(8, -2, -2, -2, -2, -2);
      Phone.closeDialog();
      // Kept as an object so that later identity checks show where its room slid; its timer stays
      // 0 until the candle lights it.
      Cell dynamite = ((Cell[][]) Phone.field(level, "cells"))[1][3];
      step(-4);
      step(-5);
      step(-4);
      step(-5);
      assertEquals(0, dynamite.left.timer);
      step(-3);
      step(-3);
      step(-3);
      step(-5);
      assertTrue(figure(level).hasCandle);
      step(-4);
      step(-4);
      step(-4);
      step(-1);
      step(-3);
      step(-3);
      assertEquals(dynamite, ((Cell[][]) Phone.field(level, "cells"))[0][1]);
      step(-5);
      step(-2);
      // The extra two seconds let the blast finish before the figure walks through the cleared
      // boards.
      Thread.sleep(2000);
      assertEquals(5, figure(level).position);
      step(-1);
      step(-3);
      assertEquals(0, figure(level).position);
      step(-5);
      step(-3);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
   }

   @Test
   public void waterDrownsTheFigureWithoutTheMagicGrass() throws Exception {
      Object level = Phone.enterRoom(10, -2, -2, -2, -2, -4, -1, -1);
      Phone.closeDialog();
      step(-4);
      step(-4);
      step(-4);
      step(-4);
      // Down from the top row reaches position 6, the water; without the magic grass the level is
      // lost.
      step(-2);
      assertEquals(6, figure(level).position);
      lost(level);
   }

   @Test
   public void theJarPumpsTheWaterBelowIntoTheRoomBeside() throws Exception {
      Object level = Phone.enterRoom(11, -2, -2, -2, -2, -4, -1, -1, -4);
      Phone.closeDialog();
      Cell[][] cells = (Cell[][]) Phone.field(level, "cells");
      step(-2);
      step(-4);
      step(-5);
      step(-4);
      // Using the jar filled room [1][1] and left [2][0] dry, so the figure can climb down to
      // position 8 and stay in play.
      assertTrue(cells[1][1].danger);
      assertFalse(cells[2][0].danger);
      step(-3);
      step(-2);
      assertEquals(8, figure(level).position);
      assertEquals(1, Phone.field(level, "state"));
   }

   @Test
   public void aMirrorsRoomSlidingDragsTheOtherMirrorTheOtherWay() throws Exception {
      Object level = Phone.enterRoom(13, -2, -2, -2, -2, -4, -1, -1, -4, -1);
      Phone.closeDialog();
      Cell[][] cells = (Cell[][]) Phone.field(level, "cells");
      // Compared by identity: sliding the figure's mirror room moves this one from [2][1] to
      // [2][0], and sliding back returns it, each after a second's animation.
      Cell other = cells[2][1];
      assertEquals(1, other.markType);
      step(-4);
      step(-4);
      step(-4);
      step(-4);
      assertEquals(2, figure(level).position);
      Thread.sleep(1000);
      assertEquals(other, ((Cell[][]) Phone.field(level, "cells"))[2][0]);
      step(-3);
      step(-3);
      assertEquals(1, figure(level).position);
      Thread.sleep(1000);
      assertEquals(other, ((Cell[][]) Phone.field(level, "cells"))[2][1]);
   }

   @Test
   public void theClockTurnsItsRoomsWallsAndItselfAQuarter() throws Exception {
      Object level = Phone.enterRoom(14, -2, -2, -2, -2, -4, -1, -1, -4, -1, -1);
      Phone.closeDialog();
      Cell room = ((Cell[][]) Phone.field(level, "cells"))[2][1];
      // Before the turn: one wall kind and item corner 3; after key 51, the phone's 3, the walls
      // have moved round and the corner wraps from 3 to 0.
      assertEquals(3, room.left.position);
      step(-4);
      step(-5);
      step(-4);
      step(-4);
      step(-4);
      assertEquals(9, figure(level).position);
      step(-3);
      step(-5);
      step(51);
      assertEquals(0, room.rightWall.kind);
      assertEquals(2, room.bottomWall.kind);
      assertEquals(0, room.left.position);
      assertEquals(6, room.left.type);
      step(-4);
      step(-4);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
   }

   @Test
   public void theFirstLevelsGuideLetsThroughOnlyTheKeyItsStepAsksFor() throws Exception {
      Object level = Phone.enterRoom(1);
      assertTrue(GameCanvas.dialogActive);
      // Polls up to 200 times 250 ms for the guide to wait on a move; step 3 takes the left key to
      // position 5, and right then advances it to step 4.
      for (int i = 0; i < 200 && !(Boolean) Phone.field(level, "actionPending"); i++) {
         Thread.sleep(250);
      }
      assertEquals(3, Phone.field(level, "tutorialStep"));
      step(-3);
      assertEquals(5, figure(level).position);
      assertEquals(0, figure(level).side);
      step(-4);
      assertEquals(1, figure(level).side);
      assertEquals(4, Phone.field(level, "tutorialStep"));
   }

   @Test
   public void anItemsNoticeShowsForItsTimeAndHoldsTheMovesMeanwhile() throws Exception {
      Object level = Phone.enterRoom(5, -2, -2, -2);
      step(-4);
      // No wait after fire, so the notice is still showing when right is pressed; that key is
      // dropped, and after 1800 ms the next one moves the figure.
      Phone.key(-5);
      assertTrue(figure(level).hasScroll);
      assertTrue((Boolean) Phone.field(level, "showMessage"));
      Phone.key(-4);
      assertEquals(0, figure(level).position);
      Thread.sleep(1800);
      assertFalse((Boolean) Phone.field(level, "showMessage"));
      step(-4);
      assertEquals(1, figure(level).position);
   }

   @Test
   public void theHintRowBeforeActivationSaysWhyAndBackReturnsToPlay() throws Exception {
      Object level = Phone.enterRoom(5, -2, -2, -2);
      // Hints are not yet activated here, so the hint row shows a note, state 2, instead of the
      // hint; two backs return to play.
      Phone.pauseMenuRow(4);
      assertEquals(2, Phone.field(level, "state"));
      assertTrue((Boolean) Phone.field(level, "helpToggle"));
      assertEquals(13, ((String) Phone.field(level, "titleText")).length());
      Phone.key(-21);
      Phone.key(-21);
      assertEquals(1, Phone.field(level, "state"));
   }

   @Test
   public void thePauseMenusHelpScrollsAndItsKeyTabShowsTheKeys() throws Exception {
      Object level = Phone.enterRoom(5, -2, -2, -2);
      // Row 3 opens the help, state 6; two downs make hintIndex 2, and right switches to the key
      // tab, whose first line is compared after trim.
      Phone.pauseMenuRow(3);
      assertEquals(6, Phone.field(level, "state"));
      Phone.key(-2);
      Phone.key(-2);
      assertEquals(2, Phone.field(level, "hintIndex"));
      Phone.key(-4);
      assertEquals("\u6309\u952e\u8bf4\u660e", ((String) ((java.util.Vector) Phone.field(level, "imageList")).elementAt(0)).trim());
      Phone.key(-21);
      Phone.key(-21);
      assertEquals(1, Phone.field(level, "state"));
   }

   /** Every room cleared: the main menu's challenge row, its room map, then room 3. */
   private static Object enterChallengeRoom3() throws Exception {
      byte[] pass = new byte[50];
      // Byte 0 at 24 and all 24 rooms marked cleared open the challenge row 2; two map keys then
      // reach room 3.
      pass[0] = 24;
      for (int room = 1; room <= 24; room++) {
         pass[room] = 2;
      }
      Object level = Phone.enterFromMap(2, pass, 3, -2, -4);
      assertTrue(GameCanvas.hardMode);
      return level;
   }

   @Test
   public void inChallengeModeEachSlideCountsTheLimitDownAndBelowZeroLoses() throws Exception {
      Object level = enterChallengeRoom3();
      // The limit starts at 2 and each slide out and back takes one; below zero the level is lost.
      assertEquals(2, Phone.field(level, "bonusCount"));
      step(-4);
      step(-4);
      assertEquals(1, Phone.field(level, "bonusCount"));
      step(-3);
      step(-3);
      assertEquals(0, Phone.field(level, "bonusCount"));
      // every room back in place: the game says so, and a key closes its note
      assertEquals(18, Phone.field(level, "subState"));
      // The first right closes the note; the next two slide a room once more, with the limit
      // already 0.
      step(-4);
      step(-4);
      step(-4);
      lost(level);
   }

   @Test
   public void room3IsWonInChallengeModeWithEveryRoomBackInPlace() throws Exception {
      Object level = enterChallengeRoom3();
      step(-4);
      step(-4);
      step(-4);
      step(-4);
      step(-5);
      step(-3);
      step(-3);
      step(-3);
      step(-5);
      assertEquals(1, Phone.field(level, "state"));
      step(-3);
      step(-5);
      step(-5);
      assertEquals(3, Phone.field(level, "state"));
      Phone.key(53);
      Phone.await(3);
      Phone.canvas.settings.loadRecord("MHpass", 0);
      // Challenge results sit 24 bytes after the normal ones, so room 3's challenge byte is 27.
      assertEquals(2, GameCanvas.buffer[3 + 24]);
   }
}
