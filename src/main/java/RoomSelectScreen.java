/*
 * Runs the room-selection screen as a phase-driven state machine: update advances the current
 * phase once per frame, handleKey and handlePointer change the phase or the selected room, and
 * paint draws what the phase shows. Phase 0 spreads image and level-data loading over seventeen
 * frames behind an animated loading bar. It then moves to the room grid (1), an intro note (2) or
 * a continue-saved-game prompt (3). The grid shows 24 rooms in six rows of four, and the selected
 * room is the shared GameCanvas.version. Phases 4, 5, 6, 100 and 101 run an SMS purchase whose
 * send happens on its own thread; the result comes back through the static SmsSender state, which
 * update checks after its phase step.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An instance holds the images it loads until release drops them. Most state is per instance, but
 * stateHolder, message, activated and purchaseFailed are static, so they outlive an instance and
 * are reachable from the sending thread.
 */
public final class RoomSelectScreen {
    /**
     * Back-reference used for the font, for settings storage, for writing key codes from taps, and
     * for the pendingState and firstFrame pair that hands control to another screen.
     */
    public GameCanvas game;
    
    private Image roleImage;
    private Image loadingImage;
    private Image angelImage;
    private Image bgImage;
    private Image bgDownImage, bgTopImage, bgRightImage, bgLeftImage;
    private Image optKImage, roomImage, smallWingImage;
    private Image wheelBigImage, wheelSmallImage;
    private Image wordRoomImage, roomNumImage, chipImage, chipNumImage;
    private Image unOpenBgImage, unOpenRoomImage, openRoomImage;
    private Image linkPointImage, dialogBgImage, isGoOnImage;
    private Image choiceImage, headImage, buttonsImage, soundArrowImage;
    /**
     * Timer for message boxes. update raises scrollOffset by one per frame while it is at most
     * scrollTarget. drawMessageBox sets scrollTarget when it finds it at 0 and draws its text
     * shifted up by scrollOffset, so resetting both to 0 makes the next box compute a fresh
     * target.
     */
    public int scrollTarget;
    public int scrollOffset;
    /**
     * Room grid indexed [row][col], 6 rows by 4 columns. The constructor creates only the array,
     * and the Sprite entries exist only after loadCells runs at loading step 9.
     */
    public Sprite[][] cells;
    /**
     * 0 while the loading-screen character walks right, 1 while it walks back left; swayOffset
     * holds its x position.
     */
    private int swayDirection;
    /**
     * Shared counter. In phase 0 it is the loading step, from 0 up to frameLimit. In phase 1 it
     * cycles 0 to 4 and drives the blink of the selected room in drawCells.
     */
    private int frame;
    private int swayOffset;
    /**
     * Current screen state: 0 loading, 1 room grid, 2 intro note, 3 continue prompt, 4 purchase
     * prompt, 5 sending, 6 activation message, 100 send failure, 101 send result. update,
     * handleKey, handlePointer and paint each switch on it.
     */
    private int phase;
    private int frameLimit;
    /**
     * Highlighted row of the continue prompt: 0 resumes the saved level and 1 discards it. Phase
     * 100 also sets it to 1 on its way back to phase 4.
     */
    private int optionIndex;
    /**
     * Pixel inset of the selection-frame corners inside a cell.
     */
    private int cellOffsetX = 2;
    private int cellOffsetY = 2;
    private int choiceHalfWidth;
    private int choiceHalfHeight;
    private int tick = 0;
    private int[] slotTableA = new int[]{0, 5, 4, 3};
    private int[] slotTableB = new int[]{0, 0, 1, 2};
    private int[] slotTableC = new int[]{4, 0, 1, 2};
    private int[] slotTableD = new int[]{4, 0, 1, 2};
    /**
     * True while the cursor slide in drawCells runs. handleKey ignores every key until drawCells
     * clears it.
     */
    private boolean moving = false;
    private int cursorX, cursorY;
    private int selectedCol, selectedRow;
    /**
     * -1 means no slide. Otherwise 0 slides the cursor up, 1 down, 2 left and 3 right, matching
     * the direction key that changed the room.
     */
    private int moveDirection = -1;
    /**
     * Pixels the cursor slides per paint call.
     */
    private int moveSpeed = 10;
    /**
     * Counts down 13 frames in phase 1. Each time it runs out, blinkCount rises; every slide
     * resets blinkCount to 0.
     */
    private int blinkTimer = 13;
    private int blinkCount = 0;
    /**
     * Gap between the room grid and the bottom border. paint, drawRoomPanel, drawCells and
     * handlePointer all subtract it, so a change here moves the drawn grid and its tap area
     * together.
     */
    private int bottomMargin = 20;
    private Font font = null;
    private Image sendButtonImage;
    /**
     * Replaced by each constructor. update reads its state field and puts it back to 1 after
     * acting: 3 shows the sending screen, 4 counts a finished send, and 5 to 7 show the failure
     * screen.
     */
    private static SmsSender stateHolder;
    /**
     * Text for the purchase prompt and the activation screen. paint wraps it at 13 characters per
     * line and draws nothing when it is null.
     */
    private static String message;
    /**
     * Set when the purchase completes. Together with showActivated it keeps a notice over the grid
     * until the phase 1 timer runs out and clears it.
     */
    private static boolean activated = false;
    /**
     * When true, the grid draws a failed-purchase notice. phase 1 clears it once the scroll timer
     * passes its target.
     */
    private static boolean purchaseFailed = false;
    /**
     * Soft-key presses counted on the failure screen; update leaves phase 100 once it reaches 1.
     */
    private int waitCount;
    /**
     * Set after each finished send. While it is true, the phase 101 step in update waits; a soft
     * key in phase 101 clears it so update can act on the result.
     */
    public boolean cheatSent;
    /**
     * Set when the billing result is nonzero after a send, and cleared by the same soft keys that
     * clear cheatSent.
     */
    public boolean cheatFailed;
    /**
     * Lets the first select press on the grid dismiss the activation notice instead of entering a
     * room.
     */
    public boolean showActivated;

    /**
     * Loads only the two images that phase 0 draws; loadImagesStep loads everything else during
     * the loading phase. Each new instance also installs a new sender in the static field.
     */
    public RoomSelectScreen(GameCanvas game) {
        this.cheatSent = false;
        this.cheatFailed = false;
        this.showActivated = false;
        this.game = game;
        this.font = this.game.font;
        this.roleImage = GraphicsUtil.loadImage("role.png");
        this.loadingImage = GraphicsUtil.loadImage("loading.png");
        stateHolder = new SmsSender();
        this.swayDirection = 0;
        this.frame = 0;
        this.frameLimit = 17;
        this.roleImage.getWidth();
        this.roleImage.getHeight();
        // Only the array is made here; loadCells creates the 24 Sprite objects later.
        this.cells = new Sprite[6][4];
    }

    /**
     * Builds the 24 cells from the resource barrierSelect.dat and from per-mode values in
     * GameCanvas.buffer. It has to run before loading steps 10 to 15, which read each cell's
     * pictureId to choose image files.
     */
    private void loadCells() {
        // three bytes per cell: room id, locked flag, link direction
        byte[] data = new byte[72];
        // A missing resource makes getResourceAsStream return null, so the read throws, the catch
        // logs it, and every cell is built from zero bytes. A single read call may also return
        // fewer than 72 bytes; any bytes it does not fill stay zero.
        try {
            InputStream inputStream;
            inputStream = this.game.midlet.getClass().getResourceAsStream("/barrierSelect.dat");
            inputStream.read(data);
            inputStream.close();
        }
        catch (Exception exception) {
            System.out.println("导入关于内容出错：" + exception);
        }
        finally {
            System.gc();
        }
        int offset = 0;
        // Hard mode reads the second block of 24 entries in GameCanvas.buffer, and normal mode
        // reads the first.
        if (!GameCanvas.hardMode) {
            offset = 0;
        } else {
            offset = 24;
        }
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 4; ++col) {
                this.cells[row][col] = new Sprite();
                // Cell (row, col) maps to record row*4+col. For example, row 2, col 1 is record 9,
                // stored in bytes 27, 28 and 29.
                int index = row * 4 + col;
                this.cells[row][col].roomId = data[index * 3];
                this.cells[row][col].locked = data[index * 3 + 1];
                this.cells[row][col].linkType = data[index * 3 + 2];
                // pictureId is read from buffer at the room id plus the mode offset, so room 5 in
                // hard mode reads buffer[29]. A pictureId of 0 leaves the cell without an image.
                this.cells[row][col].pictureId = GameCanvas.buffer[this.cells[row][col].roomId + offset];
                // Hard mode unlocks every cell, whatever the file says.
                if (GameCanvas.hardMode) {
                    this.cells[row][col].locked = 0;
                }
                // Otherwise a cell is unlocked when buffer at its locked byte plus the offset is
                // positive. A zero or negative entry keeps the value read from the file.
                if (GameCanvas.buffer[this.cells[row][col].locked + offset] <= 0) continue;
                this.cells[row][col].locked = 0;
            }
        }
    }

    /**
     * Advances one frame in three steps: the phase-specific step, then the reaction to the
     * sender's state, then tick. The early returns in phases 100 and 101 skip the last two steps
     * for that frame.
     */
    public final void update() {
        switch (this.phase) {
            case 0: {
                if (this.swayDirection == 0) {
                    // One sprite frame is a sixth of role.png's width, so the character turns back
                    // once its right edge would pass the screen. Each frame it moves a third of a
                    // sprite frame; for a 180-px-wide sheet that is a 30-px frame moving 10 px per
                    // frame.
                    if (this.swayOffset + this.roleImage.getWidth() / 6 < GameCanvas.screenWidth) {
                        this.swayOffset += this.roleImage.getWidth() / 18;
                    } else {
                        this.swayDirection = 1;
                    }
                } else if (this.swayOffset > 0) {
                    this.swayOffset -= this.roleImage.getWidth() / 18;
                } else {
                    this.swayDirection = 0;
                }
                // Loading runs 17 steps, frame 0 to 16, with one loadImagesStep batch per frame;
                // paint draws the bar from the same counter between batches.
                if (this.frame < this.frameLimit) {
                    this.loadImagesStep();
                    ++this.frame;
                    break;
                }
                // Once the last step is done, the grid becomes the default target.
                this.phase = 1;
                this.frame = 0;
                // A level left half-way in this mode is offered to continue (phase 3).
                if (this.game.settings.hasRecords(GameCanvas.hardMode ? "mhbc" : "mhbs")) {
                    this.phase = 3;
                    this.optionIndex = 0;
                }
                // The intro note is checked last, so on a visit with screenX 0 it overrides the
                // continue prompt. Each mode has its own shown-once flag on the canvas.
                if (GameCanvas.hardMode) {
                    if (GameCanvas.screenX == 0 && !this.game.challengeNoteShown) {
                        this.phase = 2;
                        this.game.challengeNoteShown = true;
                    }
                    break;
                }
                if (GameCanvas.screenX == 0 && !this.game.noteShown) {
                    this.phase = 2;
                    this.game.noteShown = true;
                }
                break;
            }
            case 1: {
                // frame cycles 0 to 4 and feeds the selected-room blink in drawCells.
                if (this.frame < 4) {
                    ++this.frame;
                } else {
                    this.frame = 0;
                }
                if (this.blinkTimer > 0) {
                    --this.blinkTimer;
                } else {
                    ++this.blinkCount;
                    this.blinkTimer = 13;
                }
                // scrollOffset climbs until it passes scrollTarget, and only then are the failed
                // and activated notices cleared. After the purchase screens set a target of 36,
                // the offset rises 37 times before the clear.
                if (this.scrollOffset <= this.scrollTarget) {
                    ++this.scrollOffset;
                    break;
                }
                purchaseFailed = false;
                activated = false;
                break;
            }
            case 2: {
                // The intro note closes by itself once the scroll passes its target. Both counters
                // are reset so the next message box computes a fresh target.
                if (this.scrollOffset <= this.scrollTarget) {
                    ++this.scrollOffset;
                    break;
                }
                this.scrollOffset = 0;
                this.scrollTarget = 0;
                this.phase = 1;
                break;
            }
            case 100: {
                // handleKey raises waitCount on a soft key. The first press returns to the
                // purchase prompt with the second row highlighted and puts the sender back to
                // state 1.
                if (this.waitCount >= 1) {
                    this.phase = 4;
                    this.optionIndex = 1;
                    this.waitCount = 0;
                    stateHolder.state = 1;
                    return;
                }
                break;
            }
            case 101: {
                // Runs only after the player dismisses the result screen, because handleKey clears
                // cheatSent there.
                if (!this.cheatSent) {
                    stateHolder.state = 1;
                    // A nonzero billing result treats one send as a complete purchase by forcing
                    // the count to 2. This matches the one-message prompt that handleKey shows for
                    // the same result.
                    if (BillingUtil.getPurchaseResult() != 0) {
                        GameCanvas.cheatCount = 2;
                    }
                    // Two sends activate the game: cheatFlag is set, the notice is armed, and the
                    // record stores 1 at index 0. Index 1 stays 0 because the counter has just
                    // been reset.
                    if (GameCanvas.cheatCount == 2) {
                        this.phase = 6;
                        this.showActivated = true;
                        GameCanvas.cheatCount = 0;
                        GameCanvas.cheatFlag = true;
                        activated = true;
                        RoomSelectScreen.message = "游戏已经全部激活，点击确定开始享受服务，感谢您支持正版。";
                        // saved record: activated flag, sent count, level, lives
                        byte[] record = new byte[4];
                        record[0] = 1;
                        record[2] = (byte)GameCanvas.hintCount;
                        record[3] = (byte)GameCanvas.cheatLives;
                        this.game.settings.saveData("cheat", record);
                    } else {
                        // With fewer than two sends the screen goes back to the prompt, with the
                        // text rebuilt from the current count; a count of 1 shows 1 sent and 1
                        // left. The partial count is saved at index 1.
                        this.phase = 4;
                        RoomSelectScreen.message = new StringBuffer().append("想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可以继续游戏。您已经发送").append(GameCanvas.cheatCount).append("条短信，还需发送").append(2 - GameCanvas.cheatCount).append("条短信。").toString();
                        byte[] record = new byte[4];
                        record[1] = (byte)GameCanvas.cheatCount;
                        record[2] = (byte)GameCanvas.hintCount;
                        record[3] = (byte)GameCanvas.cheatLives;
                        this.game.settings.saveData("cheat", record);
                    }
                    // Sound, muted when the send started, is restored here. Returning skips the
                    // sender switch and tick for this frame.
                    stateHolder.state = 1;
                    this.game.soundEnabled = true;
                    return;
                }
                break;
            }
        }
        // Sender results are handled on every frame that reaches this point, whatever the phase. A
        // send that finishes while another phase is showing still moves the screen.
        switch (stateHolder.state) {
            case 3: {
                this.phase = 5;
                break;
            }
            case 4: {
                // Each finished send counts one message and sets cheatSent, which holds phase 101
                // until a soft key clears it. With result 0, the count goes from 0 to 1 and phase
                // 4 shows 1 sent, 1 left. The next send makes it 2 and goes to 101, where update
                // then activates the game.
                ++GameCanvas.cheatCount;
                this.cheatSent = true;
                if (BillingUtil.getPurchaseResult() == 0) {
                    if (GameCanvas.cheatCount < 2) {
                        this.phase = 4;
                        RoomSelectScreen.message = new StringBuffer().append("想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可以继续游戏。您已经发送").append(GameCanvas.cheatCount).append("条短信，还需发送").append(2 - GameCanvas.cheatCount).append("条短信。").toString();
                    } else if (this.cheatSent) {
                        this.phase = 101;
                    }
                } else {
                    this.cheatFailed = true;
                    this.phase = 101;
                    GameCanvas.cheatCount = 2;
                }
                // The count is saved after every send with index 0 left at 0, so the stored record
                // tracks progress before activation.
                byte[] record = new byte[4];
                record[1] = (byte)GameCanvas.cheatCount;
                record[2] = (byte)GameCanvas.hintCount;
                record[3] = (byte)GameCanvas.cheatLives;
                this.game.settings.saveData("cheat", record);
                // State 1 has no case in this switch, so setting it keeps the same result from
                // being counted again on the next frame.
                stateHolder.state = 1;
                break;
            }
            // Any of states 5 to 7 shows the failure screen and restores the sound that was muted
            // when the send began.
            case 5:
            case 6:
            case 7: {
                this.game.soundEnabled = true;
                this.phase = 100;
                break;
            }
        }
        // tick times the two-frame setup of the cursor slide in drawCells; each direction key
        // resets it to 0 when a slide starts.
        ++this.tick;
    }

    /**
     * Maps a key code to an action for the current phase. A device code and a keypad digit are
     * usually bound together; select, for example, is -5, -21 or '5'. Every key is dropped while a
     * cursor slide is running.
     */
    public final void handleKey(int key) {
        if (this.moving) {
            return;
        }
        // Kept so that a direction key with no neighbour in its table leaves version unchanged and
        // starts no slide.
        int previousRoom = GameCanvas.version;
        switch (this.phase) {
            case 1: {
                switch (key) {
                    case -22: 
                    case -11: {
                        // Leaving the screen only sets pendingState and firstFrame for the canvas
                        // to act on; nothing is torn down here.
                        this.game.pendingState = GameCanvas.MAINMENU;
                        this.game.firstFrame = true;
                        return;
                    }
                    case -21: 
                    case -5: 
                    case '5': {
                        // Room 6 is held back until cheatFlag is set. When screenX is 5, selecting
                        // it opens the purchase prompt if room 6's cell is unlocked; for any other
                        // screenX the key does nothing.
                        if (GameCanvas.version == 6 && !GameCanvas.cheatFlag) {
                            if (GameCanvas.screenX == 5) {
                                for (int row = 0; row < 6; ++row) {
                                    for (int col = 0; col < 4; ++col) {
                                        if (this.cells[row][col].roomId != GameCanvas.version || this.cells[row][col].locked != 0) continue;
                                        this.phase = 4;
                                        // The prompt text depends on the billing result: 0 gives
                                        // the two-message wording with the current count filled
                                        // in, and any other value gives the one-message wording.
                                        if (BillingUtil.getPurchaseResult() == 0) {
                                            RoomSelectScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可以继续游戏。您已经发送" + GameCanvas.cheatCount + "条短信，还需发送" + (2 - GameCanvas.cheatCount) + "条短信。";
                                            continue;
                                        }
                                        RoomSelectScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费4元，仅发送１条短信，４元／条，（不含通信费），付费后可以继续游戏。";
                                    }
                                }
                                return;
                            }
                            break;
                        }
                        // The first select after activation only dismisses the notice.
                        if (activated && this.showActivated) {
                            this.showActivated = false;
                            return;
                        }
                        // Only an unlocked cell whose room id matches the selection starts the
                        // level (pendingState 4) and stops the music; a locked one swallows the
                        // key. The break leaves only the column loop.
                        for (int row = 0; row < 6; ++row) {
                            for (int col = 0; col < 4; ++col) {
                                if (this.cells[row][col].roomId != GameCanvas.version) continue;
                                if (this.cells[row][col].locked == 0) {
                                    this.game.pendingState = 4;
                                    this.game.firstFrame = true;
                                    MidiPlayer.playing = false;
                                }
                                break;
                            }
                        }
                        return;
                    }
                    case '6': 
                    case -4: {
                        // Right moves follow a fixed neighbour table, not grid arithmetic: 2 goes
                        // to 3, 15 to 14 and 16 to 19. A room that is not listed keeps its value,
                        // so the break below ends handling without a slide.
                        switch (GameCanvas.version) {
                            case 2: {
                                GameCanvas.version = 3;
                                break;
                            }
                            case 10: {
                                GameCanvas.version = 11;
                                break;
                            }
                            case 15: {
                                GameCanvas.version = 14;
                                break;
                            }
                            case 16: {
                                GameCanvas.version = 19;
                                break;
                            }
                            case 6: {
                                GameCanvas.version = 7;
                                break;
                            }
                            case 18: {
                                GameCanvas.version = 17;
                            }
                        }
                        // Slide direction 3 starts the cursor one column to the left of the new
                        // room and moves it right.
                        if (previousRoom == GameCanvas.version) break;
                        this.moving = true;
                        this.tick = 0;
                        this.moveDirection = 3;
                        return;
                    }
                    case '4': 
                    case -3: {
                        // Left reverses the right table exactly, so 3 goes to 2 and 19 to 16.
                        switch (GameCanvas.version) {
                            case 3: {
                                GameCanvas.version = 2;
                                break;
                            }
                            case 7: {
                                GameCanvas.version = 6;
                                break;
                            }
                            case 11: {
                                GameCanvas.version = 10;
                                break;
                            }
                            case 14: {
                                GameCanvas.version = 15;
                                break;
                            }
                            case 17: {
                                GameCanvas.version = 18;
                                break;
                            }
                            case 19: {
                                GameCanvas.version = 16;
                            }
                        }
                        if (previousRoom == GameCanvas.version) break;
                        this.moving = true;
                        this.tick = 0;
                        this.moveDirection = 2;
                        return;
                    }
                    case -1: 
                    case '2': {
                        // Up moves 2, 5, 6, 12, 17 and 20 down one id and 9, 13, 21, 22 and 23 up
                        // one. Fixed jumps send 4 to 2, 8 to 6, 19 to 21, 11 to 13, 16 to 12 and 7
                        // to 9.
                        switch (GameCanvas.version) {
                            case 2: 
                            case 5: 
                            case 6: 
                            case 12: 
                            case 17: 
                            case 20: {
                                --GameCanvas.version;
                                break;
                            }
                            case 4: {
                                GameCanvas.version = 2;
                                break;
                            }
                            case 8: {
                                GameCanvas.version = 6;
                                break;
                            }
                            case 19: {
                                GameCanvas.version = 21;
                                break;
                            }
                            case 11: {
                                GameCanvas.version = 13;
                                break;
                            }
                            case 16: {
                                GameCanvas.version = 12;
                                break;
                            }
                            case 7: {
                                GameCanvas.version = 9;
                                break;
                            }
                            case 9: 
                            case 13: 
                            case 21: 
                            case 22: 
                            case 23: {
                                ++GameCanvas.version;
                            }
                        }
                        if (previousRoom == GameCanvas.version) break;
                        this.moving = true;
                        this.tick = 0;
                        this.moveDirection = 0;
                        return;
                    }
                    case -2: 
                    case '8': {
                        this.tick = 0;
                        // Down reverses the up table pair by pair: 2 goes to 4, 12 to 16 and 21 to
                        // 19.
                        switch (GameCanvas.version) {
                            case 1: 
                            case 4: 
                            case 5: 
                            case 11: 
                            case 16: 
                            case 19: {
                                ++GameCanvas.version;
                                break;
                            }
                            case 10: 
                            case 14: 
                            case 22: 
                            case 23: 
                            case 24: {
                                --GameCanvas.version;
                                break;
                            }
                            case 2: {
                                GameCanvas.version = 4;
                                break;
                            }
                            case 6: {
                                GameCanvas.version = 8;
                                break;
                            }
                            case 21: {
                                GameCanvas.version = 19;
                                break;
                            }
                            case 13: {
                                GameCanvas.version = 11;
                                break;
                            }
                            case 12: {
                                GameCanvas.version = 16;
                                break;
                            }
                            case 9: {
                                GameCanvas.version = 7;
                            }
                        }
                        if (previousRoom == GameCanvas.version) break;
                        this.moving = true;
                        this.tick = 0;
                        this.moveDirection = 1;
                        return;
                    }
                    default: {
                        return;
                    }
                }
                break;
            }
            case 2: {
                // Only the right soft key closes the note early, and it resets the scroll counters
                // for the next box.
                if (key == -22) {
                    this.scrollOffset = 0;
                    this.scrollTarget = 0;
                    this.phase = 1;
                    return;
                }
                break;
            }
            case 3: {
                switch (key) {
                    case -22: 
                    case -11: {
                        this.game.pendingState = GameCanvas.MAINMENU;
                        this.game.firstFrame = true;
                        return;
                    }
                    case -21: 
                    case -5: 
                    case '5': {
                        // Option 0 sets restoreSaved before starting the level. Option 1 shows the
                        // grid and deletes this mode's saved record.
                        if (this.optionIndex == 0) {
                            this.game.restoreSaved = true;
                            this.game.pendingState = 4;
                            this.game.firstFrame = true;
                            return;
                        }
                        this.phase = 1;
                        if (GameCanvas.hardMode) {
                            this.game.settings.deleteStore("mhbc");
                            return;
                        }
                        this.game.settings.deleteStore("mhbs");
                        return;
                    }
                    case -2: 
                    case -1: 
                    case '2': 
                    case '8': {
                        // Either up or down toggles between the two options.
                        if (this.optionIndex == 0) {
                            this.optionIndex = 1;
                            return;
                        }
                        this.optionIndex = 0;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 4: {
                switch (key) {
                    case -22: 
                    case -11: {
                        // Backing out returns to the grid with a scroll target of 36, which times
                        // the notices there (see phase 1 in update).
                        this.phase = 1;
                        this.scrollOffset = 0;
                        this.scrollTarget = 36;
                        return;
                    }
                    case -21: {
                        // prepareInfo is called with the first codeTable entry before the thread
                        // reads game.resultLine and game.resultText. The send runs on its own
                        // thread, so key handling returns at once, and sound stays off until
                        // update sees a result.
                        this.game.prepareInfo(GameCanvas.codeTable[0]);
                        this.game.soundEnabled = false;
                        new Thread(new Runnable(){

                            public final void run() {
                                RoomSelectScreen.getState().send(RoomSelectScreen.this.game.resultLine, RoomSelectScreen.this.game.resultText);
                            }
                        }).start();
                        break;
                    }
                }
                return;
            }
            case 5: {
                return;
            }
            case 6: {
                switch (key) {
                    case -21: 
                    case -5: 
                    case '5': {
                        // Confirming returns to the grid, where showActivated keeps the notice up
                        // until it is dismissed or timed out.
                        this.phase = 1;
                        this.scrollOffset = 0;
                        this.scrollTarget = 36;
                    }
                }
                break;
            }
            case 100: {
                switch (key) {
                    case -22: 
                    case -21: 
                    case -11: {
                        // Any of these soft keys counts, and update acts on it next frame.
                        ++this.waitCount;
                    }
                }
                return;
            }
            case 101: {
                switch (key) {
                    case -22: 
                    case -21: 
                    case -11: {
                        // Clearing cheatSent releases the phase 101 step in update.
                        this.cheatFailed = false;
                        this.cheatSent = false;
                    }
                }
                return;
            }
        }
    }

    /**
     * Fills the screen black and tiles the four border strips; the text-only phases draw on top of
     * it. Each loop steps by its image's size, so the border images must already be loaded (step
     * 1).
     */
    private void drawBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int x = 0; x < GameCanvas.screenWidth; x += this.bgTopImage.getWidth()) {
            graphics.drawImage(this.bgTopImage, x, 0, 0);
            graphics.drawImage(this.bgDownImage, x, GameCanvas.screenHeight - this.bgDownImage.getHeight(), 0);
        }
        for (int y = 0; y < GameCanvas.screenHeight; y += this.bgLeftImage.getHeight()) {
            graphics.drawImage(this.bgLeftImage, 0, y, 0);
            graphics.drawImage(this.bgRightImage, GameCanvas.screenWidth - this.bgRightImage.getWidth(), y, 0);
        }
    }

    /**
     * Draws the current phase. drawCells and drawMessageBox also change state as they draw: one
     * advances the cursor slide and the other sets the scroll target.
     */
    public final void paint(Graphics graphics) {
        switch (this.phase) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(65, 32, 8);
                // The bar width grows with loading progress as frame * screenWidth / 17, so step 8
                // on a 240-px screen gives 112 px. The bar is 6 px taller than loading.png and
                // centred on it.
                graphics.fillRect(0, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3, this.frame * GameCanvas.screenWidth / this.frameLimit, this.loadingImage.getHeight() + 6);
                graphics.drawImage(this.loadingImage, (GameCanvas.screenWidth - this.loadingImage.getWidth()) / 2, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2, 0);
                // role.png is a 6 by 5 sheet and only its top row is used, with the sprite
                // standing on the bar. frame % 3 picks frames 0 to 2 while walking right, and
                // frames 3 to 5 while walking left.
                if (this.swayDirection == 0) {
                    switch (this.frame % 3) {
                        case 0: 
                        case 1: 
                        case 2: {
                            GraphicsUtil.drawImageClipped(graphics, this.roleImage, this.frame % 3 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.swayOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                switch (this.frame % 3) {
                    case 0: 
                    case 1: 
                    case 2: {
                        GraphicsUtil.drawImageClipped(graphics, this.roleImage, (this.frame % 3 + 3) * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.swayOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        break;
                    }
                }
                break;
            }
            case 1: {
                this.drawDecor(graphics);
                this.drawRoomPanel(graphics);
                this.drawCells(graphics);
                graphics.setColor(255, 226, 31);
                // Fixed outline around the grid area, raised by bottomMargin.
                graphics.drawRect(15, 73 - this.bottomMargin, 208, 241);
                // buttons.png holds three equal columns. Column 0 is drawn bottom-left and column
                // 1 bottom-right, where handlePointer maps taps to -21 and -22.
                GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, 0, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, this.buttonsImage.getWidth() / 3, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), GameCanvas.screenWidth - this.buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The two notices can stack, and both use drawMessageBox with the shared scroll
                // counters.
                if (activated && this.showActivated) {
                    this.drawMessageBox(graphics, "游戏已经全部激活");
                }
                if (!purchaseFailed) break;
                this.drawMessageBox(graphics, "购买失败");
                break;
            }
            case 2: {
                this.drawDecor(graphics);
                if (GameCanvas.hardMode) {
                    // The note text depends on the mode.
                    this.drawMessageBox(graphics, "挑战模式对房间的移动次数有限制，并且只有所有房间都到达完美位置才能过关");
                } else {
                    this.drawMessageBox(graphics, "调皮的布克闯进了神秘的魔法屋结果被关在了里面啦！要想出去就要收集卷轴碎片拼凑出开门魔法，他能顺利离开魔法屋吗？");
                }
                // Only the right button is drawn, because only -22 closes this note.
                GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, this.buttonsImage.getWidth() / 3, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), GameCanvas.screenWidth - this.buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 3: {
                this.drawOptions(graphics);
                GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, 0, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, this.buttonsImage.getWidth() / 3, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), GameCanvas.screenWidth - this.buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 4: {
                this.drawBackground(graphics);
                graphics.setColor(238, 226, 139);
                graphics.setFont(this.font);
                int lineIndex = 0;
                if (RoomSelectScreen.message != null) {
                    int chunk;
                    // the message is drawn 13 characters per line
                    for (chunk = 0; chunk < RoomSelectScreen.message.length() / 13; ++chunk, ++lineIndex) {
                        // x centres a 13-character line using the fixed charWidth. Lines start at
                        // y 110 and are spaced lineHeight + 1 apart.
                        graphics.drawSubstring(RoomSelectScreen.message, chunk * 13, 13, (GameCanvas.screenWidth - 13 * GameCanvas.charWidth) / 2, 110 + lineIndex * (1 + GameCanvas.lineHeight), 0);
                    }
                    // A shorter last line carries the remainder, so a 58-character message gives
                    // four full lines and one of 6.
                    if (RoomSelectScreen.message.length() % 13 != 0) {
                        graphics.drawSubstring(RoomSelectScreen.message, chunk * 13, RoomSelectScreen.message.length() % 13, (GameCanvas.screenWidth - 13 * GameCanvas.charWidth) / 2, 110 + lineIndex * (1 + GameCanvas.lineHeight), 0);
                    }
                }
                // sendbutton.png is split into halves: the top half is drawn bottom-left and the
                // bottom half bottom-right.
                GraphicsUtil.drawImageClipped(graphics, this.sendButtonImage, 0, 0, this.sendButtonImage.getWidth(), this.sendButtonImage.getHeight() / 2, 6, GameCanvas.screenHeight - this.sendButtonImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, this.sendButtonImage, 0, this.sendButtonImage.getHeight() / 2, this.sendButtonImage.getWidth(), this.sendButtonImage.getHeight() / 2, GameCanvas.screenWidth - this.sendButtonImage.getWidth() - 6, GameCanvas.screenHeight - this.sendButtonImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                return;
            }
            case 5: {
                this.drawBackground(graphics);
                graphics.setColor(238, 226, 139);
                graphics.setFont(this.font);
                String text = "发送中，请稍后";
                // Anchor 20 is Graphics.TOP | Graphics.LEFT. x centres the text from its character
                // count times charWidth, which assumes glyphs of equal width.
                graphics.drawString(text, GameCanvas.screenWidth / 2 - text.length() * GameCanvas.charWidth / 2, GameCanvas.screenHeight / 2, 20);
                break;
            }
            case 6: {
                this.drawBackground(graphics);
                graphics.setColor(238, 226, 139);
                graphics.setFont(this.font);
                int lineIndex = 0;
                if (RoomSelectScreen.message != null) {
                    int chunk;
                    // Same 13-character wrapping as phase 4 but starting at y 50. Only the left
                    // button is drawn, since only select leaves this screen.
                    for (chunk = 0; chunk < RoomSelectScreen.message.length() / 13; ++chunk, ++lineIndex) {
                        graphics.drawSubstring(RoomSelectScreen.message, chunk * 13, 13, (GameCanvas.screenWidth - 13 * GameCanvas.charWidth) / 2, 50 + lineIndex * (1 + GameCanvas.lineHeight), 0);
                    }
                    if (RoomSelectScreen.message.length() % 13 != 0) {
                        graphics.drawSubstring(RoomSelectScreen.message, chunk * 13, RoomSelectScreen.message.length() % 13, (GameCanvas.screenWidth - 13 * GameCanvas.charWidth) / 2, 50 + lineIndex * (1 + GameCanvas.lineHeight), 0);
                    }
                }
                GraphicsUtil.drawImageClipped(graphics, this.sendButtonImage, 0, 0, this.sendButtonImage.getWidth(), this.sendButtonImage.getHeight() / 2, 6, GameCanvas.screenHeight - this.sendButtonImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 100: {
                this.drawBackground(graphics);
                graphics.setColor(238, 226, 139);
                String text = "发送失败！";
                graphics.drawString(text, GameCanvas.screenWidth / 2 - text.length() * GameCanvas.charWidth / 2, GameCanvas.screenHeight / 2, 20);
                GraphicsUtil.drawImageClipped(graphics, this.sendButtonImage, 0, 0, this.sendButtonImage.getWidth(), this.sendButtonImage.getHeight() / 2, 6, GameCanvas.screenHeight - this.sendButtonImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, this.sendButtonImage, 0, this.sendButtonImage.getHeight() / 2, this.sendButtonImage.getWidth(), this.sendButtonImage.getHeight() / 2, GameCanvas.screenWidth - this.sendButtonImage.getWidth() - 6, GameCanvas.screenHeight - this.sendButtonImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 101: {
                this.drawBackground(graphics);
                graphics.setColor(238, 226, 139);
                String text = "";
                if (this.cheatFailed) {
                    text = "购买成功！";
                }
                text = "购买成功！";
                graphics.drawString(text, GameCanvas.screenWidth / 2 - text.length() * GameCanvas.charWidth / 2, GameCanvas.screenHeight / 2, 20);
                GraphicsUtil.drawImageClipped(graphics, this.sendButtonImage, 0, 0, this.sendButtonImage.getWidth(), this.sendButtonImage.getHeight() / 2, 6, GameCanvas.screenHeight - this.sendButtonImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, this.sendButtonImage, 0, this.sendButtonImage.getHeight() / 2, this.sendButtonImage.getWidth(), this.sendButtonImage.getHeight() / 2, GameCanvas.screenWidth - this.sendButtonImage.getWidth() - 6, GameCanvas.screenHeight - this.sendButtonImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
    }

    /**
     * Loads the batch for the current frame value, and update calls it once for each value 0 to
     * 16. Later steps depend on earlier ones: step 9 builds the cells that steps 10 to 15 read,
     * and grid drawing needs everything up to step 16.
     */
    private void loadImagesStep() {
        switch (this.frame) {
            case 0: {
                this.angelImage = GraphicsUtil.loadImage("angel.png");
                this.bgImage = GraphicsUtil.loadImage("BG.png");
                this.sendButtonImage = GraphicsUtil.loadImage("sendbutton.png");
                break;
            }
            case 1: {
                this.bgDownImage = GraphicsUtil.loadImage("BGdown.png");
                this.bgTopImage = GraphicsUtil.loadImage("BGtop.png");
                this.bgRightImage = GraphicsUtil.loadImage("BGright.png");
                this.bgLeftImage = GraphicsUtil.loadImage("BGleft.png");
                break;
            }
            case 2: {
                this.optKImage = GraphicsUtil.loadImage("optK.png");
                this.isGoOnImage = GraphicsUtil.loadImage("isGoOn.png");
                break;
            }
            case 3: {
                this.roomImage = GraphicsUtil.loadImage("room.png");
                this.smallWingImage = GraphicsUtil.loadImage("smallWing.png");
                break;
            }
            case 4: {
                this.wheelBigImage = GraphicsUtil.loadImage("wheelBig.png");
                this.buttonsImage = GraphicsUtil.loadImage("buttons.png");
                break;
            }
            case 5: {
                this.wheelSmallImage = GraphicsUtil.loadImage("wheelSmall.png");
                this.soundArrowImage = GraphicsUtil.loadImage("sound_arrow.png");
                break;
            }
            case 6: {
                this.chipImage = GraphicsUtil.loadImage("chip.png");
                this.chipNumImage = GraphicsUtil.loadImage("chipNum.png");
                break;
            }
            case 7: {
                this.wordRoomImage = GraphicsUtil.loadImage("wordRoom.png");
                this.roomNumImage = GraphicsUtil.loadImage("roonNum.png");
                break;
            }
            case 8: {
                this.unOpenBgImage = GraphicsUtil.loadImage("unOpenBG.png");
                this.choiceImage = GraphicsUtil.loadImage("choice.png");
                this.headImage = GraphicsUtil.loadImage("head.png");
                break;
            }
            case 9: {
                this.loadCells();
                break;
            }
            case 10: {
                for (int col = 0; col < 4; ++col) {
                    if (this.cells[0][col].pictureId == 0) continue;
                    // A file name joins the pictureId, the column number (1 to 4) and the row
                    // number. pictureId 3 at column index 1 of row 0 gives "32-1.png". Cells with
                    // pictureId 0 keep a null image, which drawCells skips.
                    this.cells[0][col].image = GraphicsUtil.loadImage(new StringBuffer().append(String.valueOf(String.valueOf(this.cells[0][col].pictureId))).append(String.valueOf(col + 1)).append("-1.png").toString());
                }
                break;
            }
            // Rows 1 to 5 follow the same pattern, with suffixes -2 to -6.
            case 11: {
                for (int col = 0; col < 4; ++col) {
                    if (this.cells[1][col].pictureId == 0) continue;
                    this.cells[1][col].image = GraphicsUtil.loadImage(new StringBuffer().append(String.valueOf(String.valueOf(this.cells[1][col].pictureId))).append(String.valueOf(col + 1)).append("-2.png").toString());
                }
                break;
            }
            case 12: {
                for (int col = 0; col < 4; ++col) {
                    if (this.cells[2][col].pictureId == 0) continue;
                    this.cells[2][col].image = GraphicsUtil.loadImage(new StringBuffer().append(String.valueOf(String.valueOf(this.cells[2][col].pictureId))).append(String.valueOf(col + 1)).append("-3.png").toString());
                }
                break;
            }
            case 13: {
                for (int col = 0; col < 4; ++col) {
                    if (this.cells[3][col].pictureId == 0) continue;
                    this.cells[3][col].image = GraphicsUtil.loadImage(new StringBuffer().append(String.valueOf(String.valueOf(this.cells[3][col].pictureId))).append(String.valueOf(col + 1)).append("-4.png").toString());
                }
                break;
            }
            case 14: {
                for (int col = 0; col < 4; ++col) {
                    if (this.cells[4][col].pictureId == 0) continue;
                    this.cells[4][col].image = GraphicsUtil.loadImage(new StringBuffer().append(String.valueOf(String.valueOf(this.cells[4][col].pictureId))).append(String.valueOf(col + 1)).append("-5.png").toString());
                }
                break;
            }
            case 15: {
                for (int col = 0; col < 4; ++col) {
                    if (this.cells[5][col].pictureId == 0) continue;
                    this.cells[5][col].image = GraphicsUtil.loadImage(new StringBuffer().append(String.valueOf(String.valueOf(this.cells[5][col].pictureId))).append(String.valueOf(col + 1)).append("-6.png").toString());
                }
                break;
            }
            // drawCells, drawLinks and drawMessageBox need these four images, and phase 0 only
            // ends after this step.
            case 16: {
                this.openRoomImage = GraphicsUtil.loadImage("openRoom.png");
                this.unOpenRoomImage = GraphicsUtil.loadImage("unOpenroom.png");
                this.linkPointImage = GraphicsUtil.loadImage("linkPoint.png");
                this.dialogBgImage = GraphicsUtil.loadImage("BGdialog.png");
            }
        }
    }

    /**
     * Draws the grid screen's backdrop: bg tiled over the screen, the four border strips on top,
     * then wheel images in the top-right and bottom-left corners. Both wheel images are
     * three-frame strips, and only frame 0 is drawn.
     */
    private void drawDecor(Graphics graphics) {
        for (int y = 0; y < GameCanvas.screenHeight; y += this.bgImage.getHeight()) {
            for (int x = 0; x < GameCanvas.screenWidth; x += this.bgImage.getWidth()) {
                graphics.drawImage(this.bgImage, x, y, 0);
            }
        }
        for (int x = 0; x < GameCanvas.screenWidth; x += this.bgTopImage.getWidth()) {
            graphics.drawImage(this.bgTopImage, x, 0, 0);
            graphics.drawImage(this.bgDownImage, x, GameCanvas.screenHeight - this.bgDownImage.getHeight(), 0);
        }
        for (int y = 0; y < GameCanvas.screenHeight; y += this.bgLeftImage.getHeight()) {
            graphics.drawImage(this.bgLeftImage, 0, y, 0);
            graphics.drawImage(this.bgRightImage, GameCanvas.screenWidth - this.bgRightImage.getWidth(), y, 0);
        }
        // Top-right cluster: a small wheel left of a big wheel under the top border, and another
        // small wheel below the big one, all kept inside the right border.
        GraphicsUtil.drawImageClipped(graphics, this.wheelSmallImage, 0, 0, this.wheelSmallImage.getWidth() / 3, this.wheelSmallImage.getHeight(), GameCanvas.screenWidth - this.wheelBigImage.getWidth() / 3 - this.wheelSmallImage.getWidth() / 3 - this.bgRightImage.getWidth(), this.bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.wheelBigImage, 0, 0, this.wheelBigImage.getWidth() / 3, this.wheelBigImage.getHeight(), GameCanvas.screenWidth - this.wheelBigImage.getWidth() / 3 - this.bgRightImage.getWidth(), this.bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.wheelSmallImage, 0, 0, this.wheelSmallImage.getWidth() / 3, this.wheelSmallImage.getHeight(), GameCanvas.screenWidth - this.wheelSmallImage.getWidth() / 3 - this.bgRightImage.getWidth(), this.bgTopImage.getHeight() + this.wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The bottom-left cluster mirrors it above the bottom border.
        GraphicsUtil.drawImageClipped(graphics, this.wheelSmallImage, 0, 0, this.wheelSmallImage.getWidth() / 3, this.wheelSmallImage.getHeight(), this.bgLeftImage.getWidth(), GameCanvas.screenHeight - this.bgDownImage.getHeight() - this.wheelSmallImage.getHeight() - this.wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.wheelBigImage, 0, 0, this.wheelBigImage.getWidth() / 3, this.wheelBigImage.getHeight(), this.bgLeftImage.getWidth(), GameCanvas.screenHeight - this.bgDownImage.getHeight() - this.wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.wheelSmallImage, 0, 0, this.wheelSmallImage.getWidth() / 3, this.wheelSmallImage.getHeight(), this.bgLeftImage.getWidth() + this.wheelBigImage.getWidth() / 3, GameCanvas.screenHeight - this.bgDownImage.getHeight() - this.wheelSmallImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Draws the top of the grid screen: the room-number plate top-right and the piece counter in
     * an optK frame top-left. It ends with the background image of the grid itself.
     */
    private void drawRoomPanel(Graphics graphics) {
        graphics.drawImage(this.roomImage, GameCanvas.screenWidth - this.roomImage.getWidth() - 2 * this.bgRightImage.getWidth(), this.bgTopImage.getHeight(), 0);
        graphics.drawImage(this.wordRoomImage, GameCanvas.screenWidth - this.roomImage.getWidth() / 2 - 2 * this.bgRightImage.getWidth() - this.wordRoomImage.getWidth(), this.bgTopImage.getHeight() + this.roomImage.getHeight() / 2, 0);
        // roomNumImage holds ten digit frames side by side, drawn as the tens and then the ones of
        // the selected room; room 17 draws frames 1 and 7.
        GraphicsUtil.drawImageClipped(graphics, this.roomNumImage, GameCanvas.version / 10 * this.roomNumImage.getWidth() / 10, 0, this.roomNumImage.getWidth() / 10, this.roomNumImage.getHeight(), GameCanvas.screenWidth - this.roomImage.getWidth() / 2 - 2 * this.bgRightImage.getWidth(), this.bgTopImage.getHeight() + this.roomImage.getHeight() / 2 + (this.roomNumImage.getHeight() - this.wordRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.roomNumImage, GameCanvas.version % 10 * this.roomNumImage.getWidth() / 10, 0, this.roomNumImage.getWidth() / 10, this.roomNumImage.getHeight(), GameCanvas.screenWidth - this.roomImage.getWidth() / 2 - 2 * this.bgRightImage.getWidth() + this.roomNumImage.getWidth() / 10, this.bgTopImage.getHeight() + this.roomImage.getHeight() / 2 + (this.roomNumImage.getHeight() - this.wordRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The counter frame is smallWing's width plus 10 px. It is built from a left cap slice,
        // repeated middle slices and a right cap, each a third of optK's width.
        int frameWidth = this.smallWingImage.getWidth() + 10;
        GraphicsUtil.drawImageClipped(graphics, this.optKImage, 0, 0, this.optKImage.getWidth() / 3, this.optKImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 4, this.smallWingImage.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int x = this.optKImage.getWidth() / 3; x < frameWidth - this.optKImage.getWidth() / 3; x += this.optKImage.getWidth() / 3) {
            GraphicsUtil.drawImageClipped(graphics, this.optKImage, this.optKImage.getWidth() / 3, 0, this.optKImage.getWidth() / 3, this.optKImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 4 + x, this.smallWingImage.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GraphicsUtil.drawImageClipped(graphics, this.optKImage, this.optKImage.getWidth() * 2 / 3, 0, this.optKImage.getWidth() / 3, this.optKImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 4 + frameWidth - this.optKImage.getWidth() / 3, this.smallWingImage.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.drawImage(this.smallWingImage, this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 4 + 5, 0, 0);
        // The two halves of angel.png bracket the frame, the left half at its start and the right
        // half at its end.
        GraphicsUtil.drawImageClipped(graphics, this.angelImage, 0, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), this.bgLeftImage.getWidth(), this.smallWingImage.getHeight() - 4 + (this.optKImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.angelImage, this.angelImage.getWidth() / 2, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), this.bgLeftImage.getWidth() + frameWidth, this.smallWingImage.getHeight() - 4 + (this.optKImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.drawImage(this.chipImage, this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 2 - 3, this.smallWingImage.getHeight() - 4 + (- this.chipImage.getHeight() + this.optKImage.getHeight()) / 2, 0);
        // chip counter shown as "NN/24"
        GraphicsUtil.drawImageClipped(graphics, this.chipNumImage, GameCanvas.screenX / 10 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 0 * this.chipNumImage.getWidth() / 13, this.smallWingImage.getHeight() - 4 + (- this.chipNumImage.getHeight() + this.optKImage.getHeight()) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.chipNumImage, GameCanvas.screenX % 10 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 1 * this.chipNumImage.getWidth() / 13, this.smallWingImage.getHeight() - 4 + (- this.chipNumImage.getHeight() + this.optKImage.getHeight()) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.chipNumImage, 10 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 2 * this.chipNumImage.getWidth() / 13, this.smallWingImage.getHeight() - 4 + (- this.chipNumImage.getHeight() + this.optKImage.getHeight()) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.chipNumImage, 2 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 3 * this.chipNumImage.getWidth() / 13, this.smallWingImage.getHeight() - 4 + (- this.chipNumImage.getHeight() + this.optKImage.getHeight()) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.chipNumImage, 4 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeftImage.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 4 * this.chipNumImage.getWidth() / 13, this.smallWingImage.getHeight() - 4 + (- this.chipNumImage.getHeight() + this.optKImage.getHeight()) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // drawCells and handlePointer derive the same grid origin and cell size from this image.
        graphics.drawImage(this.unOpenBgImage, (GameCanvas.screenWidth - this.unOpenBgImage.getWidth()) / 2, GameCanvas.screenHeight - this.unOpenBgImage.getHeight() - this.bgDownImage.getHeight() - this.bottomMargin, 0);
    }

    /**
     * Draws the grid in four passes: room pictures, link dots, room markers, then the cursor
     * slide. It also updates selectedRow, selectedCol and moving, so it must run on every phase 1
     * paint for a slide to finish and keys to work again.
     */
    private void drawCells(Graphics graphics) {
        // Cell size is the grid image split 4 by 6, so a 176 by 240 image gives 44 by 40 cells.
        int cellWidth = this.unOpenBgImage.getWidth() / 4;
        int cellHeight = this.unOpenBgImage.getHeight() / 6;
        int gridX = (GameCanvas.screenWidth - this.unOpenBgImage.getWidth()) / 2;
        int gridY = GameCanvas.screenHeight - this.unOpenBgImage.getHeight() - this.bgDownImage.getHeight() - this.bottomMargin;
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 4; ++col) {
                if (this.cells[row][col].image == null) continue;
                // Pictures are bottom-aligned to their cell, so a picture taller than a cell
                // reaches into the row above. Rows are drawn top to bottom, so lower rows overlap
                // upper ones.
                graphics.drawImage(this.cells[row][col].image, gridX + col * cellWidth, gridY + row * cellHeight - (this.cells[row][col].image.getHeight() - cellHeight), 0);
            }
        }
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 4; ++col) {
                // Link dots use frame 0 for unlocked cells and frame 1 for locked ones.
                int linkFrame = this.cells[row][col].locked == 0 ? 0 : 1;
                // Type 1 draws a vertical run up to the cell above, 2 down to the cell below, 4 a
                // horizontal run to the cell on the right, and 3 to the cell on the left. Any
                // other value draws no link.
                switch (this.cells[row][col].linkType) {
                    case 1: {
                        this.drawLinks(graphics, 0, cellHeight - this.openRoomImage.getHeight(), gridX + (cellWidth - this.linkPointImage.getWidth() / 2) / 2 + col * cellWidth, gridY + this.openRoomImage.getHeight() + (cellHeight - this.openRoomImage.getHeight()) / 2 + (row - 1) * cellHeight, linkFrame);
                        break;
                    }
                    case 2: {
                        this.drawLinks(graphics, 0, cellHeight - this.openRoomImage.getHeight(), gridX + (cellWidth - this.linkPointImage.getWidth() / 2) / 2 + col * cellWidth, gridY + this.openRoomImage.getHeight() + (cellHeight - this.openRoomImage.getHeight()) / 2 + row * cellHeight, linkFrame);
                        break;
                    }
                    case 4: {
                        this.drawLinks(graphics, cellWidth - this.openRoomImage.getWidth() / 2, 0, gridX + cellWidth - (cellWidth - this.openRoomImage.getWidth() / 2) / 2 + col * cellWidth, gridY + (cellHeight - this.linkPointImage.getHeight()) / 2 + row * cellHeight, linkFrame);
                        break;
                    }
                    case 3: {
                        this.drawLinks(graphics, cellWidth - this.openRoomImage.getWidth() / 2, 0, gridX + cellWidth - (cellWidth - this.openRoomImage.getWidth() / 2) / 2 + (col - 1) * cellWidth, gridY + (cellHeight - this.linkPointImage.getHeight()) / 2 + row * cellHeight, linkFrame);
                    }
                }
            }
        }
        // Unlocked cells use openRoom and locked ones unOpenroom, each a two-frame strip. The
        // selected room blinks with frame % 4 / 2, which over phase 1's frames 0 to 4 gives 0, 0,
        // 1, 1, 0.
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 4; ++col) {
                if (this.cells[row][col].locked == 0) {
                    if (this.cells[row][col].roomId == GameCanvas.version) {
                        GraphicsUtil.drawImageClipped(graphics, this.openRoomImage, this.frame % 4 / 2 * (this.openRoomImage.getWidth() / 2), 0, this.openRoomImage.getWidth() / 2, this.openRoomImage.getHeight(), gridX + cellWidth * col + (cellWidth - this.openRoomImage.getWidth() / 2) / 2, gridY + cellHeight * row + (cellHeight - this.openRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        // The selected cell is recorded here so the slide below starts from it in
                        // the same paint.
                        this.selectedRow = row;
                        this.selectedCol = col;
                        this.openRoomImage.getWidth();
                        this.openRoomImage.getHeight();
                        // The corner frame and head are hidden during a slide. choice.png is cut
                        // into four quadrants, which are placed at the corners of the marker.
                        if (!this.moving) {
                            this.choiceHalfWidth = this.choiceImage.getWidth() >> 1;
                            this.choiceHalfHeight = this.choiceImage.getHeight() >> 1;
                            GraphicsUtil.drawImageClipped(graphics, this.choiceImage, 0, 0, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX, gridY + cellHeight * row + this.cellOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(graphics, this.choiceImage, this.choiceHalfWidth, 0, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX + this.openRoomImage.getWidth(), gridY + cellHeight * row + this.cellOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(graphics, this.choiceImage, 0, this.choiceHalfHeight, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX, gridY + cellHeight * row + this.cellOffsetY + this.openRoomImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(graphics, this.choiceImage, this.choiceHalfWidth, this.choiceHalfHeight, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX + this.openRoomImage.getWidth(), gridY + cellHeight * row + this.cellOffsetY + this.openRoomImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                            graphics.drawImage(this.headImage, gridX + cellWidth * col + (cellWidth - this.openRoomImage.getWidth() / 2) / 2 + 1, gridY + cellHeight * row + (cellHeight - this.headImage.getHeight()) / 2 + this.cellOffsetY, 0);
                        }
                    } else {
                        GraphicsUtil.drawImageClipped(graphics, this.openRoomImage, 0, 0, this.openRoomImage.getWidth() / 2, this.openRoomImage.getHeight(), gridX + cellWidth * col + (cellWidth - this.openRoomImage.getWidth() / 2) / 2, gridY + cellHeight * row + (cellHeight - this.openRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                } else if (this.cells[row][col].roomId == GameCanvas.version) {
                    GraphicsUtil.drawImageClipped(graphics, this.unOpenRoomImage, this.frame % 4 / 2 * (this.unOpenRoomImage.getWidth() / 2), 0, this.unOpenRoomImage.getWidth() / 2, this.unOpenRoomImage.getHeight(), gridX + cellWidth * col + (cellWidth - this.unOpenRoomImage.getWidth() / 2) / 2, gridY + cellHeight * row + (cellHeight - this.unOpenRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    this.selectedRow = row;
                    this.selectedCol = col;
                    this.openRoomImage.getWidth();
                    this.openRoomImage.getHeight();
                    if (!this.moving) {
                        this.choiceHalfWidth = this.choiceImage.getWidth() >> 1;
                        this.choiceHalfHeight = this.choiceImage.getHeight() >> 1;
                        GraphicsUtil.drawImageClipped(graphics, this.choiceImage, 0, 0, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX, gridY + cellHeight * row + this.cellOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GraphicsUtil.drawImageClipped(graphics, this.choiceImage, this.choiceHalfWidth, 0, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX + this.openRoomImage.getWidth(), gridY + cellHeight * row + this.cellOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GraphicsUtil.drawImageClipped(graphics, this.choiceImage, 0, this.choiceHalfHeight, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX, gridY + cellHeight * row + this.cellOffsetY + this.openRoomImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GraphicsUtil.drawImageClipped(graphics, this.choiceImage, this.choiceHalfWidth, this.choiceHalfHeight, this.choiceHalfWidth, this.choiceHalfHeight, gridX + cellWidth * col + this.cellOffsetX + this.openRoomImage.getWidth(), gridY + cellHeight * row + this.cellOffsetY + this.openRoomImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        graphics.drawImage(this.headImage, gridX + cellWidth * col + (cellWidth - this.openRoomImage.getWidth() / 2) / 2 + 1, gridY + cellHeight * row + (cellHeight - this.headImage.getHeight()) / 2 + this.cellOffsetY, 0);
                    }
                } else {
                    GraphicsUtil.drawImageClipped(graphics, this.unOpenRoomImage, 0, 0, this.unOpenRoomImage.getWidth() / 2, this.unOpenRoomImage.getHeight(), gridX + cellWidth * col + (cellWidth - this.unOpenRoomImage.getWidth() / 2) / 2, gridY + cellHeight * row + (cellHeight - this.unOpenRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
        }
        // slide the cursor toward the newly selected room
        switch (this.moveDirection) {
            // For the first two ticks after a key, the cursor is parked one cell below the new
            // room. It then rises moveSpeed px per paint until it passes the cell's top, which
            // clears moving and lets keys in again; a 40-px cell takes 5 paints.
            case 0: {
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.cursorX = gridX + cellWidth * this.selectedCol + cellWidth / 3;
                    this.cursorY = gridY + cellHeight * (this.selectedRow + 1);
                    break;
                }
                this.cursorY -= this.moveSpeed;
                if (this.cursorY >= gridY + cellHeight * this.selectedRow) break;
                this.moving = false;
                this.moveDirection = -1;
                break;
            }
            // Down mirrors up, starting one cell above and moving down until it passes the cell's
            // top.
            case 1: {
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.cursorX = gridX + cellWidth * this.selectedCol + cellWidth / 3;
                    this.cursorY = gridY + cellHeight * (this.selectedRow - 1);
                    break;
                }
                this.cursorY += this.moveSpeed;
                if (this.cursorY <= gridY + cellHeight * this.selectedRow) break;
                this.moving = false;
                this.moveDirection = -1;
                break;
            }
            // Left starts one column to the right and stops once it is less than half a cell into
            // the new column.
            case 2: {
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.cursorX = gridX + cellWidth * (this.selectedCol + 1) + cellWidth / 2;
                    this.cursorY = gridY + cellHeight * this.selectedRow;
                    break;
                }
                this.cursorX -= this.moveSpeed;
                if (this.cursorX >= gridX + cellWidth * this.selectedCol + cellWidth / 2) break;
                this.moving = false;
                this.moveDirection = -1;
                break;
            }
            // Right starts one column to the left and stops once it passes a third of a cell into
            // the new column.
            case 3: {
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.cursorX = gridX + cellWidth * (this.selectedCol - 1) + cellWidth / 2;
                    this.cursorY = gridY + cellHeight * this.selectedRow;
                    break;
                }
                this.cursorX += this.moveSpeed;
                if (this.cursorX <= gridX + cellWidth * this.selectedCol + cellWidth / 3) break;
                this.moving = false;
                this.moveDirection = -1;
            }
        }
    }

    /**
     * When length is nonzero it draws a row of dots, otherwise a column covering height + 2 px.
     * Each dot is one frame of linkPoint, which holds two frames side by side. Length 30 with a
     * 12-px-wide image (6-px frames) gives 5 dots; height 20 with an 8-px-tall image gives 2. A
     * run shorter than one dot draws nothing.
     */
    private void drawLinks(Graphics graphics, int length, int height, int x, int y, int frameIndex) {
        if (length != 0) {
            for (int step = 0; step < length / (this.linkPointImage.getWidth() / 2); ++step) {
                GraphicsUtil.drawImageClipped(graphics, this.linkPointImage, frameIndex * (this.linkPointImage.getWidth() / 2), 0, this.linkPointImage.getWidth() / 2, this.linkPointImage.getHeight(), x + step * (this.linkPointImage.getWidth() / 2), y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            return;
        }
        for (int step = 0; step < (height + 2) / this.linkPointImage.getHeight(); ++step) {
            GraphicsUtil.drawImageClipped(graphics, this.linkPointImage, frameIndex * (this.linkPointImage.getWidth() / 2), 0, this.linkPointImage.getWidth() / 2, this.linkPointImage.getHeight(), x, y + step * this.linkPointImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Draws wrapped text in a dialog box centred on the screen, clipped to the box and scrolled
     * upward by scrollOffset. On the first call after scrollTarget is reset to 0, it also sets the
     * target that update uses to time the box.
     */
    private void drawMessageBox(Graphics graphics, String text) {
        int boxWidth = this.dialogBgImage.getWidth();
        // Wrapping assumes characters of equal width. charsPerLine is the box width divided by
        // charWidth, and the line count rounds up; 180 / 12 gives 15 characters per line, so 60
        // characters need 4 lines.
        int charsPerLine = boxWidth / GameCanvas.charWidth;
        int lineCount = text.length() / charsPerLine;
        if (text.length() % charsPerLine != 0) {
            ++lineCount;
        }
        int boxHeight = lineCount * (3 + GameCanvas.lineHeight);
        // Tall text is clamped to the whole lines that fit in a third of the screen, with a target
        // of its full height minus 3 plus the visible height so that it scrolls through. Short
        // text gets twice its height. With screenHeight 320 and a 16-px pitch, 10 lines (160 px)
        // clamp to 96 with target 253; 4 lines (64 px) get target 128.
        if (this.scrollTarget == 0) {
            if (boxHeight > GameCanvas.screenHeight / 3) {
                this.scrollTarget = boxHeight - 3;
                this.scrollOffset = 0;
                boxHeight = GameCanvas.screenHeight / 3 / (3 + GameCanvas.lineHeight) * (3 + GameCanvas.lineHeight);
                this.scrollTarget += boxHeight;
            } else {
                this.scrollTarget = boxHeight * 2;
            }
        } else if (boxHeight > GameCanvas.screenHeight / 3) {
            boxHeight = GameCanvas.screenHeight / 3 / (3 + GameCanvas.lineHeight) * (3 + GameCanvas.lineHeight);
        }
        // The top half of the dialog image caps the box from above and its bottom half from below,
        // with a black fill between.
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, 0, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 2, (GameCanvas.screenWidth - boxWidth) / 2, (GameCanvas.screenHeight - this.dialogBgImage.getHeight() - boxHeight) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect((GameCanvas.screenWidth - boxWidth) / 2, (GameCanvas.screenHeight - boxHeight) / 2, boxWidth, boxHeight);
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 2, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 2, (GameCanvas.screenWidth - boxWidth) / 2, (GameCanvas.screenHeight - boxHeight) / 2 + boxHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(238, 226, 139);
        graphics.setFont(this.game.font);
        // Text starts at the box's bottom edge minus scrollOffset, so it rises into view from
        // below and the clip hides whatever lies outside the box.
        graphics.setClip((GameCanvas.screenWidth - boxWidth) / 2, (GameCanvas.screenHeight - boxHeight) / 2, boxWidth, boxHeight);
        if (this.scrollTarget > GameCanvas.screenHeight / 3) {
            GraphicsUtil.drawTextLines(graphics, text, charsPerLine, (GameCanvas.screenWidth - boxWidth) / 2, (GameCanvas.screenHeight - boxHeight) / 2 - this.scrollOffset + boxHeight, boxWidth, GameCanvas.charWidth, GameCanvas.lineHeight);
        } else {
            GraphicsUtil.drawTextLines(graphics, text, charsPerLine, (GameCanvas.screenWidth - boxWidth) / 2, (GameCanvas.screenHeight - boxHeight) / 2 + boxHeight - this.scrollOffset, boxWidth, GameCanvas.charWidth, GameCanvas.lineHeight);
        }
        // The clip is reset to the full screen so that later drawing in this frame is not cut to
        // the box.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Drops game and most image references so they can be collected. The screen must not be
     * updated or painted afterwards, because those paths read these fields.
     */
    public final void release() {
        this.game = null;
        this.loadingImage = null;
        this.angelImage = null;
        this.bgImage = null;
        this.bgDownImage = null;
        this.bgTopImage = null;
        this.bgRightImage = null;
        this.bgLeftImage = null;
        this.optKImage = null;
        this.roomImage = null;
        this.smallWingImage = null;
        this.wheelBigImage = null;
        this.wheelSmallImage = null;
        this.roleImage = null;
        this.choiceImage = null;
        this.headImage = null;
        this.buttonsImage = null;
        this.sendButtonImage = null;
        this.soundArrowImage = null;
    }

    /**
     * Draws the continue prompt: the border frame, then a title panel built like drawRoomPanel's
     * counter frame but 120 px wide and centred, then a two-row menu. isGoOn.png holds three rows:
     * the title, option 0 and option 1.
     */
    private void drawOptions(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int x = 0; x < GameCanvas.screenWidth; x += this.bgTopImage.getWidth()) {
            graphics.drawImage(this.bgTopImage, x, 0, 0);
            graphics.drawImage(this.bgDownImage, x, GameCanvas.screenHeight - this.bgDownImage.getHeight(), 0);
        }
        for (int y = 0; y < GameCanvas.screenHeight; y += this.bgLeftImage.getHeight()) {
            graphics.drawImage(this.bgLeftImage, 0, y, 0);
            graphics.drawImage(this.bgRightImage, GameCanvas.screenWidth - this.bgRightImage.getWidth(), y, 0);
        }
        graphics.drawImage(this.roomImage, (GameCanvas.screenWidth - this.roomImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - this.roomImage.getHeight() - this.smallWingImage.getHeight() / 3 + 2, 0);
        GraphicsUtil.drawImageClipped(graphics, this.optKImage, 0, 0, this.optKImage.getWidth() / 3, this.optKImage.getHeight(), (GameCanvas.screenWidth - 120) / 2, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int x = this.optKImage.getWidth() / 3; x < 120 - this.optKImage.getWidth() / 3; x += this.optKImage.getWidth() / 3) {
            GraphicsUtil.drawImageClipped(graphics, this.optKImage, this.optKImage.getWidth() / 3, 0, this.optKImage.getWidth() / 3, this.optKImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 + x, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GraphicsUtil.drawImageClipped(graphics, this.optKImage, this.optKImage.getWidth() * 2 / 3, 0, this.optKImage.getWidth() / 3, this.optKImage.getHeight(), (GameCanvas.screenWidth + 120) / 2 - this.optKImage.getWidth() / 3, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.isGoOnImage, 0, 0, this.isGoOnImage.getWidth(), this.isGoOnImage.getHeight() / 3, (GameCanvas.screenWidth - this.isGoOnImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - 4 + (this.optKImage.getHeight() - this.isGoOnImage.getHeight() / 3) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.drawImage(this.smallWingImage, (GameCanvas.screenWidth - this.smallWingImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - this.smallWingImage.getHeight(), 0);
        GraphicsUtil.drawImageClipped(graphics, this.angelImage, 0, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 - this.angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (this.optKImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.angelImage, this.angelImage.getWidth() / 2, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (GameCanvas.screenWidth + 120) / 2 - this.angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (this.optKImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // panelHeight spans two option rows plus 15 px. An isGoOn 60 px tall gives 20-px rows and
        // a 55-px panel, so option 1 sits 35 px below option 0. The middle dialog slice is
        // repeated four times to fill the panel.
        int panelHeight = this.isGoOnImage.getHeight() * 2 / 3 + 15;
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, 0, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2 - this.dialogBgImage.getHeight() / 3 - 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + this.dialogBgImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + panelHeight - this.dialogBgImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() * 2 / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + panelHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(65, 32, 8);
        // The highlight bar and both arrow halves move with optionIndex by that same step, 35 px
        // in that example.
        graphics.fillRect((GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + this.optionIndex * (panelHeight - this.isGoOnImage.getHeight() / 3) - 2, this.dialogBgImage.getWidth(), this.isGoOnImage.getHeight() / 3 + 4);
        GraphicsUtil.drawImageClipped(graphics, this.soundArrowImage, 0, 0, this.soundArrowImage.getWidth() / 2, this.soundArrowImage.getHeight(), (GameCanvas.screenWidth - this.isGoOnImage.getWidth() / 7) / 2 - 20 - this.soundArrowImage.getWidth() / 2, (GameCanvas.screenHeight - panelHeight) / 2 + this.optionIndex * (panelHeight - this.isGoOnImage.getHeight() / 3) + (this.isGoOnImage.getHeight() / 3 - this.soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.soundArrowImage, this.soundArrowImage.getWidth() / 2, 0, this.soundArrowImage.getWidth() / 2, this.soundArrowImage.getHeight(), (GameCanvas.screenWidth + this.isGoOnImage.getWidth() / 7) / 2 + 20, (GameCanvas.screenHeight - panelHeight) / 2 + this.optionIndex * (panelHeight - this.isGoOnImage.getHeight() / 3) + (this.isGoOnImage.getHeight() / 3 - this.soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.isGoOnImage, 0, this.isGoOnImage.getHeight() / 3, this.isGoOnImage.getWidth(), this.isGoOnImage.getHeight() / 3, (GameCanvas.screenWidth - this.isGoOnImage.getWidth()) / 2, (GameCanvas.screenHeight - panelHeight) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, this.isGoOnImage, 0, this.isGoOnImage.getHeight() * 2 / 3, this.isGoOnImage.getWidth(), this.isGoOnImage.getHeight() / 3, (GameCanvas.screenWidth - this.isGoOnImage.getWidth()) / 2, (GameCanvas.screenHeight + panelHeight) / 2 - this.isGoOnImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Turns taps into the same actions as keys, mostly by storing a key code in game.keyCode
     * instead of acting directly. The soft-key hit boxes are fixed 39 by 25 rectangles at y 296,
     * at x 0 for -21 and x 200 for -22, and do not follow the screen size.
     */
    public final void handlePointer(int pointerX, int pointerY) {
        switch (this.phase) {
            case 1: {
                int gridX = (GameCanvas.screenWidth - this.unOpenBgImage.getWidth()) / 2;
                int gridY = GameCanvas.screenHeight - this.unOpenBgImage.getHeight() - this.bgDownImage.getHeight() - this.bottomMargin;
                if (GraphicsUtil.inRect(pointerX, pointerY, gridX, gridY, this.unOpenBgImage.getWidth(), this.unOpenBgImage.getHeight())) {
                    // Row and column come from the same cell size that drawCells uses. Tapping the
                    // selected room acts as select (-5); tapping another room just moves the
                    // selection, with no slide, since moving stays false.
                    int row = (pointerY - gridY) / (this.unOpenBgImage.getHeight() / 6);
                    int col = (pointerX - gridX) / (this.unOpenBgImage.getWidth() / 4);
                    if (GameCanvas.version == this.cells[row][col].roomId) {
                        this.game.keyCode = -5;
                    } else {
                        GameCanvas.version = this.cells[row][col].roomId;
                    }
                }
                if (GraphicsUtil.inRect(pointerX, pointerY, 0, 296, 39, 25)) {
                    this.game.keyCode = -21;
                }
                if (GraphicsUtil.inRect(pointerX, pointerY, 200, 296, 39, 25)) {
                    this.game.keyCode = -22;
                    return;
                }
                break;
            }
            case 2: {
                if (GraphicsUtil.inRect(pointerX, pointerY, 200, 296, 39, 25)) {
                    this.game.keyCode = -22;
                    return;
                }
                break;
            }
            case 3: {
                if (GraphicsUtil.inRect(pointerX, pointerY, 0, 296, 39, 25)) {
                    this.game.keyCode = -21;
                }
                if (GraphicsUtil.inRect(pointerX, pointerY, 200, 296, 39, 25)) {
                    this.game.keyCode = -22;
                }
                // The option rows are fixed rectangles at y 135 and 165. The first tap on a row
                // highlights it, and a tap on the row already highlighted confirms with -5.
                if (GraphicsUtil.inRect(pointerX, pointerY, 25, 135, 190, 18)) {
                    if (this.optionIndex == 0) {
                        this.game.keyCode = -5;
                    } else {
                        this.optionIndex = 0;
                    }
                }
                if (!GraphicsUtil.inRect(pointerX, pointerY, 25, 165, 190, 18)) break;
                if (1 == this.optionIndex) {
                    this.game.keyCode = -5;
                    return;
                }
                this.optionIndex = 1;
                return;
            }
            case 4: {
                if (GraphicsUtil.inRect(pointerX, pointerY, 0, 296, 39, 25)) {
                    this.game.keyCode = -21;
                }
                if (GraphicsUtil.inRect(pointerX, pointerY, 200, 296, 39, 25)) {
                    this.game.keyCode = -22;
                    return;
                }
                break;
            }
            case 6: {
                if (GraphicsUtil.inRect(pointerX, pointerY, 0, 296, 39, 25)) {
                    this.game.keyCode = -21;
                    return;
                }
                break;
            }
            case 100: 
            case 101: {
                if (GraphicsUtil.inRect(pointerX, pointerY, 0, 296, 39, 25)) {
                    this.game.keyCode = -21;
                }
                if (GraphicsUtil.inRect(pointerX, pointerY, 200, 296, 39, 25)) {
                    this.game.keyCode = -22;
                }
                break;
            }
        }
    }

    /**
     * Static access to the sender for the sending thread started in handleKey.
     */
    public static SmsSender getState() {
        return stateHolder;
    }

}
