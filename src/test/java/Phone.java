import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/**
 * Starts the game as the emulator starts it (org.microemu.app.Headless, the device of
 * emulator/magichouse) and drives the real canvas with key codes and touches.
 */
final class Phone {
   static GameCanvas canvas;

   static GameCanvas start() throws Exception {
      System.setProperty("java.awt.headless", "true");
      Thread host = new Thread(new Runnable() {
         public void run() {
            org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                  "--device", "magichouse/device.xml", "--propertiesjad", "emulator/magichouse/MagicHouse.jad",
                  "MagicHouseMidlet"});
         }
      });
      host.setDaemon(true);
      host.start();
      for (int i = 0; i < 200 && canvas == null; i++) {
         Thread.sleep(50);
         if (MIDletBridge.getCurrentMIDlet() != null) {
            canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
         }
      }
      return canvas;
   }

   /** Waits for the canvas to reach the state and its screen to finish loading. */
   static void await(int state) throws Exception {
      for (int i = 0; i < 200; i++) {
         if (canvas.state == state && !canvas.firstFrame) {
            Thread.sleep(1800);
            return;
         }
         Thread.sleep(50);
      }
      throw new AssertionError("state " + state + " not reached; state is " + canvas.state);
   }

   /** One key press, handled on the next tick. */
   static void key(int code) throws Exception {
      canvas.keyPressed(code);
      canvas.keyReleased(code);
      Thread.sleep(250);
   }

   /** From the "sound on?" prompt to the main menu, sound on. */
   static void toMenu() throws Exception {
      await(6);
      key(-1);
      key(-5);
      await(2);
   }

   /** Back to the main menu the way the screens go there, from wherever a test left off. */
   static void backToMenu() throws Exception {
      canvas.pendingState = 2;
      canvas.firstFrame = true;
      await(2);
   }

   /** A test that failed half-way leaves the next one at the main menu. */
   static void atMainMenu() throws Exception {
      if (canvas.state != 2) {
         backToMenu();
      }
   }

   /** Moves the main menu's selection down to the row and opens it. */
   static void menuRow(int row, int state) throws Exception {
      for (int i = 0; i < 7 && canvas.menuIndex != row; i++) {
         key(-2);
      }
      if (canvas.state != 2 || canvas.menuIndex != row) {
         throw new AssertionError("row " + row + " not selected: state " + canvas.state + ", row " + canvas.menuIndex);
      }
      key(-5);
      await(state);
   }

   /** From the main menu: clears rooms 1 to last-1 (room 1 at least) in the progress record, then walks the map's links and enters. */
   static Object enterRoom(int last, int... mapKeys) throws Exception {
      byte[] pass = new byte[50];
      pass[0] = (byte) Math.max(last - 1, 1);
      for (int room = 1; room < Math.max(last, 2); room++) {
         pass[room] = 2;
      }
      return enterFromMap(1, pass, last, mapKeys);
   }

   /** From the main menu: saves the progress record, opens the room map from the menu's row (2 is challenge mode), walks its links and enters. */
   static Object enterFromMap(int row, byte[] pass, int last, int... mapKeys) throws Exception {
      canvas.settings.saveData("MHpass", pass);
      backToMenu();
      menuRow(row, 3);
      if (field(screen("roomSelectScreen"), "phase").equals(2)) {
         key(-22);
      }
      for (int key : mapKeys) {
         key(key);
         Thread.sleep(800);
      }
      if (GameCanvas.version != last) {
         throw new AssertionError("room " + last + " not selected: room " + GameCanvas.version);
      }
      key(-5);
      await(4);
      Thread.sleep(1000);
      return screen("gameplayScreen");
   }

   /** In play: waits for the level's intro dialog to open, then closes it with back. */
   static void closeDialog() throws Exception {
      for (int i = 0; i < 50 && !GameCanvas.dialogActive; i++) {
         Thread.sleep(100);
      }
      key(-21);
   }

   /** In play: opens the pause menu and confirms its row. */
   static void pauseMenuRow(int row) throws Exception {
      key(-21);
      for (int i = 0; i < row; i++) {
         key(-2);
      }
      key(-5);
   }

   /** The colour at (x, y) of the screen as the phone last showed it. */
   static int pixel(int x, int y) {
      int[] argb = new int[1];
      ((org.microemu.device.j2se.J2SEDeviceDisplay) org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay())
            .getDisplayImage().getRGB(argb, 0, 1, x, y, 1, 1);
      return argb[0] & 0xFFFFFF;
   }

   static void touch(int x, int y) throws Exception {
      canvas.pointerPressed(x, y);
      canvas.pointerReleased(x, y);
      Thread.sleep(250);
   }

   /** A field of the current screen object or of any other object, by name. */
   static Object field(Object owner, String name) throws Exception {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   static Object screen(String name) throws Exception {
      return field(canvas, name);
   }
}
