/*
 * Runs the game on its own thread as a state machine with one screen object per state number (1 to
 * 9 and 13; 2 is MAINMENU, 4 is play). About every 80 ms the loop hands the stored key to the
 * current screen, updates it, repaints it and then picks a MIDI track for the state. Key events
 * from the system only store keyCode for the next tick, while pointer events go straight to the
 * screen. switchState releases the old screen and builds the new one lazily, and it runs on a tick
 * only when firstFrame is set. prepareInfo fills resultLine and resultText from BillingUtil.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Current screen number. 0 means no screen yet, so switchState skips leaveState the first time.
    */
   public int state = 0;
   /**
    * State that the next tick with firstFrame set switches to; the constructor sets it to 1.
    */
   public int pendingState = 0;

   public RecordStoreManager settings;
   public MagicHouseMidlet midlet;
   public MidiPlayer soundPlayer;

   public Font font;

   private Thread gameThread;
   private MenuScreen2 startScreen;
   private TitleScreen titleScreen;
   private MenuScreen3 quitScreen;
   private SceneRenderer soundScreen;
   private MenuScreen menuScreen;
   private SplashScreen aboutScreen;
   private HelpScreen helpScreen;
   private IntroScreen introScreen;
   private RoomSelectScreen roomSelectScreen;
   private GameScreen2 gameplayScreen;
   /**
    * Only pointerReleased touches this, setting it back to 0.
    */
   public int touchHeld = 0;
   /**
    * While true, dispatchInput keeps keyCode after handing it on, so the same key is delivered
    * again on every tick until pointerReleased clears this.
    */
   public boolean touchActive;
   public boolean paused;
   public boolean running;
   public boolean firstFrame;
   public boolean soundEnabled;
   public static int soundLevel = 3;

   public boolean musicOn = true;
   public int menuIndex = 1;
   public boolean musicPlaying;
   public boolean noteShown;
   public boolean challengeNoteShown;
   /**
    * loadCheat reads its first four bytes right after settings.loadRecord("cheat", 2).
    */
   public static byte[] saveBytes;
   public static byte[] mapData;
   public static byte[] buffer = new byte[50];
   public static boolean hardMode;
   public static int version = 1;
   public static int screenX;
   public static int screenWidth;
   public static int screenHeight;
   public static int charWidth;
   public static int lineHeight;

   /**
    * Written on the event thread by keyPressed and read on the game thread by dispatchInput; 0
    * means no key.
    */
   public int keyCode;

   public static boolean cheatOn = false;
   public static boolean gameOver;
   public static boolean cheatMode = false;
   public static int hintCount = 0;
   public static int cheatLives = 0;
   public static boolean cheatFlag = false;
   public static int cheatCount = 0;
   public boolean setMusicPending = false;
   public static final int MAINMENU = 2;
   public boolean menuActive = true;
   public boolean restoreSaved;
   public boolean levelLoading;
   public boolean volumeChanged;
   public int moveTime;
   // Play screen: replay of the level's hint script, its dialogs and tutorial guide, and the
   // soft-key and HUD layouts it draws.
   public static boolean replayMode;
   public static boolean dialogActive;
   public static boolean dialogPending;
   public static boolean hideDialogs;
   public static boolean candleEnabled;
   public static int gameMode;
   public static boolean hintSeen;
   public static boolean clockStopEnabled;
   public static boolean clockStopped;
   public static boolean timerHold;
   public static boolean altSoftKeys;
   public static boolean splitSoftKeys;
   public static int filledSlots;

   public static byte[] clockValues;

   public BillingUtil store;
   /**
    * Each pair has the same shape as the codes argument of prepareInfo: two two-digit strings.
    */
   public static final String[][] codeTable = new String[][]{{"01", "01"}, {"03", "02"}};
   public String resultLine = "";
   public String resultText = "";
   /**
    * These three strings are joined into resultText when BillingUtil.getState() is 0, and
    * productCode is also parsed as the product number in the other case.
    */
   private String productCode = "149";
   private String versionCode = "002";
   private String modelCode = "Z600";
   public boolean resultFlag = false;

   /**
    * codes needs at least two entries. When the state is not 0, the second one must parse as an
    * int, or parseInt throws. Example: codes {"03", "02"} with a non-zero state calls getCodes(2,
    * 149), then resultLine = info[1] and resultText = info[0].
    */
   public final void prepareInfo(String[] codes) {
      // The constructor already creates the store, so this branch only runs if the field has since
      // been set to null.
      if (this.store == null) {
         this.store = new BillingUtil(this.midlet);
      }

      this.resultLine = "";
      this.resultText = "";
      byte defaultType = 2;
      String first = codes[0];
      String second = codes[1];
      String[] info;
      if (BillingUtil.getState() == 0) {
         info = BillingUtil.getDefaultCodes(defaultType);
      } else {
         int value = Integer.parseInt(second);
         int product = Integer.parseInt(this.productCode);
         info = this.store.getCodes(value, product);
      }

      this.resultLine = info[1];
      if (BillingUtil.getState() == 0) {
         // The parts are joined with single spaces, and modelCode appears both fourth and last.
         this.resultText = info[0] + " " + this.productCode + " " + this.versionCode + " " + this.modelCode + " "
                 + BillingUtil.getVendorId() + " " + BillingUtil.getUserId() + " " + BillingUtil.getSessionId() + " "
                 + BillingUtil.getDeviceId() + " " + BillingUtil.getChannelId() + " " + first + " " + second + " "
                 + this.modelCode;
         System.out.println(":" + BillingUtil.getDeviceId());
      } else {
         this.resultText = info[0];
      }
   }

   /**
    * The order matters: settings must exist before loadCheat reads from it, and the thread starts
    * last so that it sees every field set. firstFrame with pendingState 1 makes the first tick
    * open screen 1.
    */
   public GameCanvas(MagicHouseMidlet midlet) {
      this.setFullScreenMode(true);
      this.midlet = midlet;

      this.store = new BillingUtil(this.midlet);
      this.firstFrame = true;
      this.state = 0;
      this.pendingState = 1;
      this.running = true;
      this.loadFont();
      this.soundPlayer = new MidiPlayer();
      this.settings = new RecordStoreManager(this);
      this.loadCheat();
      this.startThread();
   }

   /**
    * Record layout: byte 0 is the flag (1 means true), byte 1 the count, byte 2 hintCount and byte
    * 3 cheatLives. cheatMode is set to false on both paths, whatever was saved.
    */
   private void loadCheat() {
      if (this.settings.hasRecords("cheat")) {
         this.settings.loadRecord("cheat", 2);
         cheatFlag = saveBytes[0] == 1;
         cheatCount = saveBytes[1];
         hintCount = saveBytes[2];
         cheatMode = false;
         cheatLives = saveBytes[3];
      } else {
         cheatFlag = false;
         cheatCount = 0;
         cheatMode = false;
         cheatLives = 0;
         hintCount = 0;
      }

   }

   private void startThread() {
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   /**
    * The loop lasts while gameThread refers to the running thread. When running is false (after
    * hideNotify), the whole body is skipped, including the sleep.
    */
   public final void run() {
      while (Thread.currentThread() == this.gameThread) {
         if (this.running) {
            long startTime = System.currentTimeMillis();
            // A switch tick does only the switch; input, update and painting start on the next
            // tick, once the new screen exists.
            if (this.firstFrame) {
               this.switchState(this.pendingState);
               this.firstFrame = false;
            } else {
               this.dispatchInput();
               this.updateCurrent();
               this.repaint();
               // serviceRepaints waits for the paint to finish, so the 80 ms budget below includes
               // drawing time.
               this.serviceRepaints();
            }

            int menuState;
            if (this.soundEnabled) {
               // A missing player, or a looping track that has not started, counts as silence, so
               // the block below loads a track again.
               if (MidiPlayer.player == null || this.soundPlayer.loopCount == -1 && !this.soundPlayer.started) {
                  MidiPlayer.playing = false;
               }

               if (!MidiPlayer.playing) {
                  if (!this.firstFrame) {
                     // Menu-type screens share the looping main theme. A loop count of -1 repeats
                     // a track, and 1 plays it once.
                     switch (this.state) {
                        case MAINMENU:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                           MidiPlayer.stop();
                           this.soundPlayer.load("/mainSound.mid", -1);
                           this.soundPlayer.play();
                           if (this.musicPlaying) {
                              this.musicPlaying = false;
                           }
                           break;
                        case 4:
                           // In play, the track follows the play screen's own state: its states 0,
                           // 1, 2 and 6 use the looping game theme, 3 and 4 use the win and fail
                           // jingles, 5 the main theme and 7 the set track.
                           menuState = this.gameplayScreen.state;
                           switch (menuState) {
                              case 0:
                              case 1:
                              case 2:
                              case 6:
                                 MidiPlayer.stop();
                                 this.soundPlayer.load("/game.mid", -1);
                                 this.soundPlayer.play();
                                 if (this.musicPlaying) {
                                    this.musicPlaying = false;
                                 }
                                 break;
                              case 3:
                                 // musicPlaying lets a jingle play only once. After win.mid ends,
                                 // nothing is playing but musicPlaying is still true, so it is not
                                 // reloaded; it clears only when a looping track is loaded again.
                                 if (!this.musicPlaying) {
                                    MidiPlayer.stop();
                                    this.soundPlayer.load("/win.mid", 1);
                                    this.soundPlayer.play();
                                    this.musicPlaying = true;
                                 }
                                 break;
                              case 4:
                                 if (!this.musicPlaying) {
                                    MidiPlayer.stop();
                                    this.soundPlayer.load("/fail.mid", 1);
                                    this.soundPlayer.play();
                                    this.musicPlaying = true;
                                 }
                                 break;
                              case 5:
                                 MidiPlayer.stop();
                                 this.soundPlayer.load("/mainSound.mid", -1);
                                 this.soundPlayer.play();
                                 if (this.musicPlaying) {
                                    this.musicPlaying = false;
                                 }
                                 break;
                              case 7:
                                 MidiPlayer.stop();
                                 // The set track is loaded on every quiet tick but only plays
                                 // while setMusicPending is true.
                                 this.soundPlayer.load("/set.mid", 1);
                                 if (this.setMusicPending) {
                                    this.soundPlayer.play();
                                 }
                           }
                           break;
                        case 13:
                           MidiPlayer.stop();
                           this.soundPlayer.load("/set.mid", 1);
                           if (this.setMusicPending) {
                              this.soundPlayer.play();
                           }
                     }
                  }
               }
            } else if (MidiPlayer.playing) {
               // With sound off, a track that is still playing is stopped on the next tick.
               MidiPlayer.stop();
               if (this.musicPlaying) {
                  this.musicPlaying = false;
               }
            }

            long elapsed = System.currentTimeMillis() - startTime;

            try {
               // Keeps a steady pace: a tick that took 30 ms sleeps 50 ms, and one that took 80 ms
               // or more does not sleep, giving at most about 12 ticks a second.
               if (elapsed < 80L) {
                  Thread.sleep(80L - elapsed);
               }
            } catch (Exception timer) {
               System.out.println("run:" + timer);
            }
         }
      }

   }

   public final void paint(Graphics g) {
      // The screen size is read on the first paint, while screenHeight is still 0, and kept in the
      // static fields from then on.
      if (screenHeight == 0) {
         screenWidth = this.getWidth();
         screenHeight = this.getHeight();
      }

      // Only state 1 is checked for null here; the other states assume switchState has already
      // built their screen. State 0 draws nothing.
      switch (this.state) {
         case 1:
            if (this.startScreen != null) {
               this.startScreen.paint(g);
            }
            break;
         case MAINMENU:
            this.menuScreen.paint(g);
            break;
         case 3:
            this.roomSelectScreen.paint(g);
            break;
         case 4:
            this.gameplayScreen.paint(g);
            break;
         case 5:
            this.introScreen.paint(g);
            break;
         case 6:
            this.titleScreen.paint(g);
            break;
         case 7:
            this.helpScreen.paint(g);
            break;
         case 8:
            this.aboutScreen.paint(g);
            break;
         case 9:
            this.quitScreen.paint(g);
            break;
         case 13:
            this.soundScreen.paint(g);
      }

   }

   private void updateCurrent() {
      switch (this.state) {
         case 1:
            this.startScreen.update();
            break;
         case MAINMENU:
            this.menuScreen.update();
            break;
         case 3:
            this.roomSelectScreen.update();
            break;
         case 4:
            this.gameplayScreen.update();
            break;
         case 5:
            // The intro and quit screens are advanced by updateIntro instead of update.
            this.introScreen.updateIntro();
            break;
         case 6:
            this.titleScreen.update();
            break;
         case 7:
            this.helpScreen.update();
            break;
         case 8:
            this.aboutScreen.update();
            break;
         case 9:
            this.quitScreen.updateIntro();
            break;
         case 13:
            this.soundScreen.update();
      }

   }

   private void dispatchInput() {
      switch (this.state) {
         case 1:
            this.startScreen.handleKey(this.keyCode);
            break;
         case MAINMENU:
            this.menuScreen.handleKey(this.keyCode);
            break;
         case 3:
            this.roomSelectScreen.handleKey(this.keyCode);
            break;
         case 4:
            // Play reads its own key codes, so the stored key is rewritten once by playKey before
            // the play screen sees it.
            this.keyCode = playKey(this.keyCode);
            // gameOver is checked before cheatMode, so after game over every key goes through
            // unchanged.
            if (gameOver) {
               this.gameplayScreen.handleKeyPress(this.keyCode);
            } else if (cheatMode) {
               // only the two soft keys pass through; any other key is swallowed
               if (this.keyCode != -21 && this.keyCode != -22) {
                  // Any other key is replaced by 0 and the store screen is shown, but the play
                  // screen is still called with 0 on that tick.
                  this.keyCode = 0;
                  this.store.show();
                  this.gameplayScreen.handleKeyPress(this.keyCode);
               } else {
                  this.gameplayScreen.handleKeyPress(this.keyCode);
               }
            } else {
               this.gameplayScreen.handleKeyPress(this.keyCode);
            }
            break;
         case 5:
            this.introScreen.handleKey(this.keyCode);
            break;
         case 6:
            this.titleScreen.handleKey(this.keyCode);
            break;
         case 7:
            this.helpScreen.keyPressed(this.keyCode);
            break;
         case 8:
            this.aboutScreen.keyPressed(this.keyCode);
            break;
         case 9:
            this.quitScreen.handleKey(this.keyCode);
            break;
         case 13:
            this.soundScreen.handleKey(this.keyCode);
      }

      // Clearing the key makes each press count for one tick only, unless a touch is held.
      if (!this.touchActive) {
         this.keyCode = 0;
      }

   }

   /**
    * The play screen reads its own key map (down -6, left -2, right -5, fire -20); the phone's
    * arrows and fire are handed on in it. Up, the soft keys and the digits are the same in both.
    */
   private static int playKey(int key) {
      switch (key) {
         case -2:
            return -6;
         case -3:
            return -2;
         case -4:
            return -5;
         case -5:
            return -20;
         default:
            return key;
      }
   }

   /**
    * Keys pressed before the first state switch are dropped. The play screen receives the raw key
    * as idleTicks, before playKey rewrites it.
    */
   public final void keyPressed(int key) {
      if (!this.firstFrame) {
         this.keyCode = key;
      }

      if (this.gameplayScreen != null) {
         this.gameplayScreen.active = true;
         this.gameplayScreen.idleTicks = key;
      }

   }

   /**
    * keyCode is left as it is; dispatchInput clears it on the next tick.
    */
   public final void keyReleased(int key) {
      if (this.gameplayScreen != null) {
         this.gameplayScreen.idleTicks = 0;
         this.gameplayScreen.active = false;
      }

   }

   /**
    * Unlike keys, pointer presses go straight to the current screen on the event thread and are
    * not queued for the game tick.
    */
   public final void pointerPressed(int x, int y) {
      if (!this.firstFrame) {
         switch (this.state) {
            case 1:
               this.startScreen.handlePointer(x, y);
               break;
            case MAINMENU:
               this.menuScreen.handlePointer(x, y);
               break;
            case 3:
               this.roomSelectScreen.handlePointer(x, y);
               break;
            case 4:
               this.gameplayScreen.handlePress(x, y);
               break;
            case 5:
               this.introScreen.handlePointer(x, y);
               break;
            case 6:
               this.titleScreen.handlePointer(x, y);
               break;
            case 7:
               this.helpScreen.pointerPressed(x, y);
               break;
            case 8:
               this.aboutScreen.pointerPressed(x, y);
               break;
            case 9:
               this.quitScreen.handlePointer(x, y);
               break;
            case 13:
               this.soundScreen.handlePointer(x, y);
         }
      }

      if (this.gameplayScreen != null) {
         this.gameplayScreen.active = true;
         // idleTicks gets whatever key is stored at that moment, which is 0 when none is waiting.
         this.gameplayScreen.idleTicks = this.keyCode;
      }

   }

   public final void pointerReleased(int x, int y) {
      // Releasing the pointer ends a held touch, so dispatchInput goes back to clearing keyCode
      // after each tick.
      this.touchHeld = 0;
      if (this.touchActive) {
         this.touchActive = false;
      }

      if (this.gameplayScreen != null) {
         this.gameplayScreen.idleTicks = 0;
         this.gameplayScreen.active = false;
      }

   }

   private void loadFont() {
      // In MIDP, face 0 is the system face, style 0 is plain and size 8 is small. The width of one
      // CJK character stands for a character cell, and the byte casts keep only the low eight bits
      // of both sizes.
      this.font = Font.getFont(0, 0, 8);
      charWidth = (byte)this.font.charWidth('李');
      lineHeight = (byte)this.font.getHeight();
   }

   /**
    * When newState equals the current state, the screen is released and then rebuilt from scratch,
    * because leaveState nulls the field before the null check below.
    */
   private void switchState(int newState) {
      if (this.state != 0) {
         this.leaveState(this.state);
         System.gc();
      }
      this.state = newState;
      switch (newState) {
         case 1:
            if (this.startScreen == null) {
               this.startScreen = new MenuScreen2(this);
            }
            break;
         case MAINMENU:
            if (this.menuScreen == null) {
               this.menuScreen = new MenuScreen(this);
            }
            break;
         case 3:
            if (this.roomSelectScreen == null) {
               this.roomSelectScreen = new RoomSelectScreen(this);
            }
            break;
         case 4:
            if (this.gameplayScreen == null) {
               this.gameplayScreen = new GameScreen2(this);
            }
            break;
         case 5:
            if (this.introScreen == null) {
               this.introScreen = new IntroScreen(this);
            }
            break;
         case 6:
            if (this.titleScreen == null) {
               this.titleScreen = new TitleScreen(this);
            }
            break;
         case 7:
            if (this.helpScreen == null) {
               this.helpScreen = new HelpScreen(this);
            }
            break;
         case 8:
            if (this.aboutScreen == null) {
               this.aboutScreen = new SplashScreen(this);
            }
            break;
         case 9:
            if (this.quitScreen == null) {
               this.quitScreen = new MenuScreen3(this);
            }
            break;
         case 13:
            if (this.soundScreen == null) {
               this.soundScreen = new SceneRenderer(this);
            }
      }

   }

   /**
    * The field is set to null after its release call, which is what makes switchState build a
    * fresh screen the next time that state is entered.
    */
   private void leaveState(int oldState) {
      switch (oldState) {
         case 1:
            this.startScreen.release();
            this.startScreen = null;
            break;
         case MAINMENU:
            this.menuScreen.release();
            this.menuScreen = null;
            break;
         case 3:
            this.roomSelectScreen.release();
            this.roomSelectScreen = null;
            break;
         case 4:
            this.gameplayScreen.releaseImages();
            this.gameplayScreen = null;
            break;
         case 5:
            this.introScreen.releaseImages();
            this.introScreen = null;
            break;
         case 6:
            this.titleScreen.dispose();
            this.titleScreen = null;
            break;
         case 7:
            this.helpScreen.releaseImages();
            this.helpScreen = null;
            break;
         case 8:
            this.aboutScreen.unloadImages();
            this.aboutScreen = null;
            break;
         case 9:
            this.quitScreen.releaseImages();
            this.quitScreen = null;
            break;
         case 13:
            this.soundScreen.releaseImages();
            this.soundScreen = null;
      }

   }

   public final void exitGame() {
      try {
         // notifyDestroyed comes before destroyApp(false); an exception from either call is
         // printed and exitGame returns.
         this.midlet.notifyDestroyed();
         this.midlet.destroyApp(false);
      } catch (Exception e) {
         System.out.println("\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" + e);
      }

   }

   public final void showNotify() {
      // Lets the loop run again. Music is stopped here, so the loop's music block picks the track
      // for the current state once the player reports silence.
      this.running = true;
      if (this.soundEnabled) {
         MidiPlayer.stop();
      }

   }

   public final void hideNotify() {
      // Stops the loop body and the music while the canvas is hidden.
      this.running = false;
      MidiPlayer.stop();
   }
}
