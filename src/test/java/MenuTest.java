/*
 * Drives the main menu on one emulator started for the whole class, reading GameCanvas fields and
 * waiting on state numbers, 2 being the menu. All tests share one canvas, so each test ends back
 * at state 2, and atTheMainMenu forces the menu when a failed test did not get there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's rows and the screens they open, each back to the menu. */
public class MenuTest {
   /**
    * Starting the emulator takes seconds, so it runs once and every test shares Phone.canvas.
    */
   @BeforeClass
   public static void startGame() throws Exception {
      Phone.start();
      Phone.toMenu();
   }

   @Before
   public void atTheMainMenu() throws Exception {
      Phone.atMainMenu();
   }

   @Test
   public void quitPromptReturnsOnBackAndOnItsSecondRow() throws Exception {
      // Row 0 opens the quit prompt, state 9; back (-11) must return to 2, and a second opening
      // checks that fire returns too.
      Phone.menuRow(0, 9);
      Phone.key(-11);
      Phone.await(2);
      Phone.menuRow(0, 9);
      Phone.key(-5);
      Phone.await(2);
   }

   @Test
   public void selectionWrapsBothWays() throws Exception {
      // Set directly so the start does not depend on earlier tests: up from 0 lands on 6, and down
      // from 6 on 0.
      Phone.canvas.menuIndex = 0;
      Phone.key(-1);
      assertEquals(6, Phone.canvas.menuIndex);
      Phone.key(-2);
      assertEquals(0, Phone.canvas.menuIndex);
   }

   @Test
   public void soundSettingsKeepTheVolumeWithinZeroToFive() throws Exception {
      // Four raises and seven lowers are more than the range needs, so both bounds are hit;
      // raising from 0 turns sound back on, and back (-22) keeps level 3.
      Phone.menuRow(3, 13);
      for (int i = 0; i < 4; i++) {
         Phone.key(-4);
      }
      assertEquals(5, GameCanvas.soundLevel);
      assertTrue(Phone.canvas.soundEnabled);
      for (int i = 0; i < 7; i++) {
         Phone.key(-3);
      }
      assertEquals(0, GameCanvas.soundLevel);
      assertFalse(Phone.canvas.soundEnabled);
      Phone.key(-4);
      Phone.key(-4);
      Phone.key(-4);
      Phone.key(-22);
      Phone.await(2);
      assertEquals(3, GameCanvas.soundLevel);
      assertTrue(Phone.canvas.soundEnabled);
   }

   @Test
   public void deletingSavesRemovesTheRecordsAndReturnsToTheSettings() throws Exception {
      for (String name : new String[]{"MHpass", "mhbc", "mhbs"}) {
         Phone.canvas.settings.saveData(name, new byte[50]);
      }
      Phone.menuRow(3, 13);
      // One row down and fire opens state 5; the next fire deletes, then two backs go 5 to 13 to
      // 2.
      Phone.key(-2);
      Phone.key(-5);
      Phone.await(5);
      Phone.key(-5);
      for (String name : new String[]{"MHpass", "mhbc", "mhbs"}) {
         assertFalse(name, Phone.canvas.settings.hasRecords(name));
      }
      Phone.key(-22);
      Phone.await(13);
      Phone.key(-22);
      Phone.await(2);
      assertTrue(Phone.canvas.soundEnabled);
   }

   @Test
   public void helpShowsTheHelpAndKeyTextsAndScrolls() throws Exception {
      Phone.menuRow(4, 7);
      Object help = Phone.screen("helpScreen");
      int helpLines = ((Vector) Phone.field(help, "helpLines")).size();
      assertTrue(helpLines > 5);
      Phone.key(-2);
      assertEquals(2, Phone.field(help, "currentLine"));
      Phone.key(-4);
      Thread.sleep(300);
      assertEquals(1, Phone.field(help, "currentLine"));
      assertTrue(((Vector) Phone.field(help, "helpLines")).size() != helpLines);
      Phone.key(-22);
      Phone.await(2);
   }

   @Test
   public void aboutReturnsOnBack() throws Exception {
      Phone.menuRow(5, 8);
      assertEquals(1, Phone.field(Phone.screen("aboutScreen"), "state"));
      Phone.key(-11);
      Phone.await(2);
   }

   @Test
   public void musicFollowsTheStateAndStopsWhenSoundIsOff() throws Exception {
      // The menu plays /mainSound.mid; opening the settings releases the player, and a level
      // change there loads /set.mid.
      assertEquals("/mainSound.mid", Phone.field(Phone.canvas.soundPlayer, "resourceName"));
      assertTrue(MidiPlayer.playing);
      Phone.menuRow(3, 13);
      assertNull(MidiPlayer.player);
      Phone.key(-3);
      Phone.key(-4);
      assertEquals("/set.mid", Phone.field(Phone.canvas.soundPlayer, "resourceName"));
      Phone.key(-22);
      Phone.await(2);
   }

   @Test
   public void touchMovesTheSelectionAndOpensTheRow() throws Exception {
      // A first touch only moves the selection to row 5; touching again opens state 8, and a touch
      // there returns to the menu.
      Phone.canvas.menuIndex = 4;
      Phone.touch(100, 250);
      assertEquals(5, Phone.canvas.menuIndex);
      Phone.touch(100, 230);
      Phone.await(8);
      Phone.touch(210, 300);
      Phone.await(2);
   }
}
