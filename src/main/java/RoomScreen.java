/*
 * Drives a room-selection screen for a puzzle game. The first 17 update ticks load images in
 * batches behind an animated progress bar. The screen then shows a 6-by-4 grid of rooms read from
 * a resource table, lets the player step the selection between linked rooms with direction keys,
 * and enter an unlocked room. It also runs a paid-unlock flow: a prompt screen sends through
 * SmsSender, update polls the sender's state and moves to sending, failure or success screens, and
 * each result is saved under the "cheat" record. update changes state once per tick, onKey reacts
 * to key codes, and render draws whatever the current state calls for. The current room, chip
 * count, mode and purchase count live in GameCanvas statics, which this screen reads and writes.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-instance images and state numbers live in fields, while the sender, the prompt strings and
 * the two dialog flags are static, so every instance shares them.
 */
public final class RoomScreen {
    /**
     * Back-reference used for the font, resource loading, the settings store and the
     * pendingState/firstFrame hand-off; release() sets it to null, so no method that uses it may
     * run afterwards.
     */
    public GameCanvas game;
    private Image roleImage;
    private Image loadingImage;
    private Image angelImage;
    private Image bgImage;
    private Image bgDown;
    private Image bgTop;
    private Image bgRight;
    private Image bgLeft;
    private Image optionImage;
    private Image roomImage;
    private Image smallWing;
    private Image wheelBig;
    private Image wheelSmall;
    private Image wordRoom;
    private Image roomNumImage;
    private Image chipImage;
    private Image chipNumImage;
    private Image unOpenBg;
    private Image unOpenRoom;
    private Image openRoom;
    private Image linkPoint;
    private Image dialogBg;
    private Image goOnImage;
    private Image choiceImage;
    private Image headImage;
    private Image buttonsImage;
    private Image soundArrow;
    /**
     * Upper bound for scrollPos; zero means drawDialog must compute a bound from the text height
     * on its next call.
     */
    public int scrollLimit;
    /**
     * Pixels the dialog text has scrolled; update adds one per tick while it is at most
     * scrollLimit.
     */
    public int scrollPos;
    /**
     * Row-major grid of 6 rows by 4 columns whose elements stay null until loadBarrierData runs at
     * loading batch 9, so drawGrid and the key handlers that scan it need loading to have
     * finished.
     */
    public Sprite[][] cells;
    /**
     * Direction of the walking loading sprite: 0 moves right and uses sheet columns 0 to 2, any
     * other value moves left and uses columns 3 to 5.
     */
    private int loadDir;
    /**
     * While loading, counts batches from 0 up to frameLimit; in the grid state it cycles 0 to 4
     * and drives the blinking room marker.
     */
    private int frame;
    /**
     * X position of the walking loading sprite, kept between 0 and the right screen edge by
     * update.
     */
    private int loadX;
    /**
     * Screen mode that update, onKey and render all switch on: 0 loading, 1 room grid, 2 intro
     * dialog, 3 two-choice menu, 4 purchase prompt, 5 sending notice, 6 activation message, 100
     * send failure, 101 purchase success.
     */
    private int state;
    /**
     * Number of loading batches; it matches cases 0 to 16 in loadImages and also scales the
     * progress bar width.
     */
    private int frameLimit;
    /**
     * Selected row of the two-choice menu, 0 or 1; it also positions the highlight bar and arrows
     * in drawMenu.
     */
    private int cursor;
    /**
     * Offsets added to the corner-bracket and head positions that drawGrid draws around the
     * current room.
     */
    private int hintDx = 0;
    private int hintDy = 0;
    /**
     * Width and height of one quarter of the 2-by-2 corner-bracket sheet, refreshed by drawGrid
     * before each use.
     */
    private int halfW;
    private int halfH;
    /**
     * Counts update calls; onKey resets it to 0 when a move starts, so drawGrid's "tick < 2" check
     * places the animation's start point on the first frames.
     */
    private int tick = 0;
    private int[] stepTableA;
    private int[] stepTableB;
    private int[] stepTableC;
    private int[] stepTableD;
    /**
     * True while a room-to-room move animates; onKey ignores every key until drawGrid clears it.
     */
    private boolean moving;
    /**
     * Animated point of the room-to-room move, set and advanced by drawGrid.
     */
    private int targetX;
    private int targetY;
    /**
     * Grid column and row of the cell holding the current room, recorded by drawGrid each time it
     * draws that cell.
     */
    private int selCol;
    private int selRow;
    /**
     * Active move animation: -1 none, 0 rising from the row below, 1 falling from the row above, 2
     * sliding in from the right, 3 sliding in from the left.
     */
    private int moveDir;
    /**
     * Pixels the move animation advances per drawGrid call.
     */
    private int moveSpeed;
    /**
     * Counts down from 13 in the grid state; each time it runs out blinkCount goes up by one, so
     * that happens once every 14 ticks.
     */
    private int blinkTimer;
    private int blinkCount;
    /**
     * Upward shift applied to the grid, its background and the yellow frame in the grid state.
     */
    private int offsetY;
    private Font font;
    private Image sendButton;
    /**
     * Shared sender; its state field is how send results reach update, and the constructor
     * replaces it each time a RoomScreen is built.
     */
    private static SmsSender sender;
    /**
     * Text of the purchase prompt or activation screen; render rebuilds it every frame in state 4
     * so the sent/remaining counts stay current.
     */
    private static String message;
    /**
     * Text shown in the purchase prompt instead of message while toggled is true.
     */
    private static String message2;
    /**
     * When set, together with pendingActivate, the grid draws the activation dialog; update clears
     * both static flags once the grid's scroll passes its limit.
     */
    private static boolean showActivated;
    private static boolean showBuyFail;
    /**
     * Keys pressed on the send-failure screen; update leaves that screen after the first one.
     */
    private int keyCount;
    /**
     * Set when a send result is recorded; while it is true, update holds the success screen until
     * a key in onKey clears it.
     */
    public boolean sending;
    /**
     * Flipped by direction keys on the purchase prompt; chooses whether message or message2 is
     * drawn.
     */
    public boolean toggled;
    /**
     * Set when billing reports a nonzero result during a send, and cleared by a key on the success
     * screen.
     */
    public boolean activated;
    /**
     * Set when activation completes; the first confirm key on the grid only clears it, which hides
     * the activation dialog, instead of entering a room.
     */
    public boolean pendingActivate;
    /**
     * When true, render ends by painting a loading screen over the whole frame; it is set when a
     * room is being entered.
     */
    private boolean overlay;

    static {
        RoomScreen.showActivated = false;
        RoomScreen.showBuyFail = false;
    }

    /**
     * Loads only the two images that loading state 0 draws and leaves all others to loadImages;
     * state starts at 0, so the screen begins by loading.
     */
    public RoomScreen(final GameCanvas game) {
        this.hintDx = 0;
        this.hintDy = 0;
        this.tick = 0;
        this.stepTableA = new int[] { 0, 5, 4, 3 };
        this.stepTableB = new int[] { 0, 0, 1, 2 };
        this.stepTableC = new int[] { 4, 0, 1, 2 };
        this.stepTableD = new int[] { 4, 0, 1, 2 };
        final int[] stepTableE = { 1, 0, 1, 2, 3 };
        this.moving = false;
        this.moveDir = -1;
        this.moveSpeed = 10;
        this.blinkTimer = 13;
        this.blinkCount = 0;
        this.offsetY = 0;
        this.font = null;
        this.sending = false;
        this.toggled = false;
        this.activated = false;
        this.pendingActivate = false;
        this.overlay = false;
        this.game = game;
        this.font = this.game.font;
        this.roleImage = GraphicsUtil.loadImage("role.png");
        this.loadingImage = GraphicsUtil.loadImage("loading.png");
        this.overlay = false;
        // Each construction replaces the static sender, so any earlier screen's sender state is
        // dropped.
        RoomScreen.sender = new SmsSender();
        this.loadDir = 0;
        this.frame = 0;
        // Seventeen batches, matching cases 0 to 16 of loadImages; once frame reaches this value
        // update leaves the loading state.
        this.frameLimit = 17;
        final int frameW = this.roleImage.getWidth() / 6;
        final int frameH = this.roleImage.getHeight() / 5;
        // The array holds six rows of four null slots; each Sprite is created in loadBarrierData.
        this.cells = new Sprite[6][4];
    }

    /**
     * Fills all 24 cells from a 72-byte table of three bytes per cell: room id, locked value, link
     * direction. Hard mode reads the second block of 24 values in `GameCanvas.buffer`.
     */
    private void loadBarrierData() {
        // 24 cells times 3 bytes each gives 72 bytes.
        final byte[] index = new byte[72];
        try {
            final InputStream in = this.game.midlet.getClass().getResourceAsStream("/barrierSelect.dat");
            // A single read call stores however many bytes the stream returns at once; any bytes
            // it does not fill stay zero.
            in.read(index);
            in.close();
        }
        catch (Exception e) {
            System.out.println("导入关于内容出错：" + e);
        }
        finally {
            // Runs after both success and failure, before the cells are built.
            System.gc();
        }
        int start = 0;
        // Hard mode reads buffer from index 24 onward instead of 0.
        if (GameCanvas.hardMode) {
            start = 24;
        }
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.cells[i][j] = new Sprite();
                // Row-major index: cell row 2, column 1 gives idx 9 and reads bytes 27, 28 and 29.
                final int idx = i * 4 + j;
                this.cells[i][j].roomId = index[idx * 3];
                this.cells[i][j].locked = index[idx * 3 + 1];
                this.cells[i][j].linkType = index[idx * 3 + 2];
                // The room id indexes GameCanvas.buffer; for example, room id 5 in hard mode reads
                // buffer[29].
                this.cells[i][j].pictureId = GameCanvas.buffer[this.cells[i][j].roomId + start];
                // Hard mode unlocks every cell regardless of the table.
                if (GameCanvas.hardMode) {
                    this.cells[i][j].locked = 0;
                }
                // The locked byte is itself an index into buffer: a locked value of 3 with
                // buffer[3 + start] above 0 unlocks the cell. After the hard-mode reset this reads
                // buffer[start], and the cell stays unlocked either way.
                if (GameCanvas.buffer[this.cells[i][j].locked + start] > 0) {
                    this.cells[i][j].locked = 0;
                }
            }
        }
    }

    /**
     * Advances one tick. The first switch handles the current screen state; states 100 and 101 can
     * return early, skipping the sender poll and the tick count. Otherwise the second switch
     * reacts to the sender's reported state, and then tick is incremented.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                // The sprite steps by width/18, a third of one frame since a frame is width/6.
                // With a 180-px sheet and a 176-px screen it moves 10 px while loadX + 30 < 176,
                // then turns around.
                if (this.loadDir == 0) {
                    if (this.loadX + this.roleImage.getWidth() / 6 < GameCanvas.screenWidth) {
                        this.loadX += this.roleImage.getWidth() / 18;
                    }
                    else {
                        this.loadDir = 1;
                    }
                }
                else if (this.loadX > 0) {
                    this.loadX -= this.roleImage.getWidth() / 18;
                }
                else {
                    this.loadDir = 0;
                }
                // Loads one batch per tick, so the images arrive over 17 ticks while the bar
                // grows; frame is reset to 0 for the grid's blink cycle.
                if (this.frame < this.frameLimit) {
                    this.loadImages();
                    ++this.frame;
                    break;
                }
                this.state = 1;
                this.frame = 0;
                // The intro dialog (state 2) opens only when GameCanvas.screenX is 0 and its flag
                // on the canvas is still unset; hard mode and normal mode each have their own
                // flag, so each is shown at most once per canvas.
                if (GameCanvas.hardMode) {
                    if (GameCanvas.screenX == 0 && !this.game.challengeNoteShown) {
                        this.state = 2;
                        this.game.challengeNoteShown = true;
                    }
                    break;
                }
                if (GameCanvas.screenX == 0 && !this.game.noteShown) {
                    this.state = 2;
                    this.game.noteShown = true;
                }
                break;
            }
            case 1: {
                // Cycles 0,1,2,3,4; drawGrid uses frame % 4 / 2, so frames 0 and 1 show the first
                // marker half, 2 and 3 the second, and 4 the first again.
                if (this.frame < 4) {
                    ++this.frame;
                }
                else {
                    this.frame = 0;
                }
                if (this.blinkTimer > 0) {
                    --this.blinkTimer;
                }
                else {
                    ++this.blinkCount;
                    this.blinkTimer = 13;
                }
                // In the grid state the scroll counter works as a timer for the activation and
                // purchase-failed dialogs; once it passes the limit, both static flags are cleared
                // and the dialogs vanish.
                if (this.scrollPos <= this.scrollLimit) {
                    ++this.scrollPos;
                    break;
                }
                RoomScreen.showBuyFail = false;
                RoomScreen.showActivated = false;
                break;
            }
            case 2: {
                // When the intro text has scrolled past its limit, both scroll values go back to 0
                // so the next drawDialog call measures its own text, and the grid returns.
                if (this.scrollPos <= this.scrollLimit) {
                    ++this.scrollPos;
                    break;
                }
                this.scrollPos = 0;
                this.scrollLimit = 0;
                this.state = 1;
                break;
            }
            case 100: {
                // The failure screen waits for one counted key from onKey, then returns to the
                // purchase prompt with cursor 1 and resets the sender to 1 so its old result is
                // not handled again.
                if (this.keyCount >= 1) {
                    this.state = 4;
                    this.cursor = 1;
                    this.keyCount = 0;
                    RoomScreen.sender.state = 1;
                    return;
                }
                break;
            }
            case 101: {
                // Holds the success screen until a key in onKey clears sending.
                if (this.sending) {
                    break;
                }
                RoomScreen.sender.state = 1;
                // A nonzero billing result counts as fully paid, the same as two sent messages.
                if (BillingUtil.getPurchaseResult() != 0) {
                    GameCanvas.cheatCount = 2;
                }
                // Activation path: show state 6 with the activated message, set the global flag
                // that lifts the room-6 purchase gate in onKey, and save the record with byte 0
                // set to 1 and the count reset to 0.
                if (GameCanvas.cheatCount == 2) {
                    this.state = 6;
                    this.pendingActivate = true;
                    GameCanvas.cheatCount = 0;
                    GameCanvas.cheatFlag = true;
                    RoomScreen.showActivated = true;
                    RoomScreen.message = "游戏已经全部激活，点击确定开始享受服务，感谢您支持正版。";
                    // Record layout: byte 0 activation flag, byte 1 messages sent, byte 2 hint
                    // count, byte 3 lives; the casts keep only the low 8 bits of each value.
                    final byte[] code = { 1, 0, (byte)GameCanvas.hintCount, (byte)GameCanvas.cheatLives };
                    this.game.settings.saveData("cheat", code);
                }
                else {
                    // Not yet paid in full: return to the prompt with updated counts. With
                    // cheatCount 1 the text reads sent 1, still need 1.
                    this.state = 4;
                    RoomScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可以继续游戏。您已经发送" + GameCanvas.cheatCount + "条短信，还需发送" + (2 - GameCanvas.cheatCount) + "条短信。";
                    final byte[] code = { 0, (byte)GameCanvas.cheatCount, (byte)GameCanvas.hintCount, (byte)GameCanvas.cheatLives };
                    this.game.settings.saveData("cheat", code);
                }
                RoomScreen.sender.state = 1;
                return;
            }
        }
        // Sender results: 3 shows the sending notice, 4 records one sent message, and 5 to 7 show
        // the failure screen. 1 is the value written back after each result, and it matches no
        // case, so nothing repeats.
        switch (RoomScreen.sender.state) {
            case 3: {
                this.state = 5;
                break;
            }
            case 4: {
                // The count goes up before it is tested: after the first successful send it is 1
                // and the prompt returns; after the second it is 2 and the success screen follows.
                ++GameCanvas.cheatCount;
                this.sending = true;
                if (BillingUtil.getPurchaseResult() == 0) {
                    if (GameCanvas.cheatCount < 2) {
                        this.state = 4;
                        RoomScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可开启全部关卡。您已经发送" + GameCanvas.cheatCount + "条短信，还需发送" + (2 - GameCanvas.cheatCount) + "条短信。";
                    }
                    else if (this.sending) {
                        this.state = 101;
                    }
                }
                else {
                    // A nonzero billing result finishes the purchase in one message, so the count
                    // jumps straight to 2.
                    this.activated = true;
                    this.state = 101;
                    GameCanvas.cheatCount = 2;
                }
                // Progress is saved after every result so a restart keeps the count, and the
                // sender is reset to 1 so the same result is not counted again on the next tick.
                final byte[] code = { 0, (byte)GameCanvas.cheatCount, (byte)GameCanvas.hintCount, (byte)GameCanvas.cheatLives };
                this.game.settings.saveData("cheat", code);
                RoomScreen.sender.state = 1;
                break;
            }
            case 5:
            case 6:
            case 7: {
                this.state = 100;
                break;
            }
        }
        ++this.tick;
    }

    /**
     * Ignored while a move animation runs, so the current room cannot change until drawGrid has
     * finished the previous move.
     */
    public final void onKey(final int k) {
        if (this.moving) {
            return;
        }
        // Lets the direction cases tell whether the key actually changed the room before starting
        // an animation.
        final int prevRoom = GameCanvas.version;
        switch (this.state) {
            case 1: {
                switch (k) {
                    // Keys -22, -20 and 53 (the digit 5) act as confirm on the grid.
                    case -22:
                    case -20:
                    case 53: {
                        // Room 6 is gated until GameCanvas.cheatFlag is set. With screenX at 5 an
                        // unlocked room 6 opens the purchase prompt; in every case the room is not
                        // entered.
                        if (GameCanvas.version == 6 && !GameCanvas.cheatFlag) {
                            if (GameCanvas.screenX == 5) {
                                for (int i = 0; i < 6; ++i) {
                                    for (int j = 0; j < 4; ++j) {
                                        if (this.cells[i][j].roomId == GameCanvas.version && this.cells[i][j].locked == 0) {
                                            this.state = 4;
                                            // A zero billing result selects the two-message
                                            // wording with sent/remaining counts; otherwise the
                                            // single-message wording is used.
                                            if (BillingUtil.getPurchaseResult() == 0) {
                                                RoomScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可以继续游戏。您已经发送" + GameCanvas.cheatCount + "条短信，还需发送" + (2 - GameCanvas.cheatCount) + "条短信。";
                                            }
                                            else {
                                                RoomScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送１条短信，４元／条，（不含通信费），付费后可以继续游戏。";
                                            }
                                        }
                                    }
                                }
                                return;
                            }
                            break;
                        }
                        // After activation, the first confirm only dismisses the activation
                        // dialog.
                        if (RoomScreen.showActivated && this.pendingActivate) {
                            this.pendingActivate = false;
                            return;
                        }
                        // Finds the cell holding the current room. Only an unlocked one starts
                        // entry: the overlay loading screen is drawn, the canvas is asked to
                        // switch to state 4 on its next first frame, and the MIDI flag is cleared.
                        for (int i = 0; i < 6; ++i) {
                            for (int j = 0; j < 4; ++j) {
                                if (this.cells[i][j].roomId != GameCanvas.version) {
                                    continue;
                                }
                                // only an unlocked room can be entered
                                if (this.cells[i][j].locked == 0) {
                                    this.overlay = true;
                                    this.game.pendingState = 4;
                                    this.game.firstFrame = true;
                                    MidiPlayer.playing = false;
                                }
                                break;
                            }
                        }
                        return;
                    }
                    // Back keys hand control to the main menu state on the canvas.
                    case -21:
                    case -11: {
                        this.game.pendingState = GameCanvas.MAINMENU;
                        this.game.firstFrame = true;
                        return;
                    }
                    // Keys -6 and 56 (the digit 8) follow a fixed room map, for example 1→2, 2→4,
                    // 6→8 and 12→16; rooms not listed keep their number, so no animation starts.
                    // Each mapping here is undone by the matching up-key mapping.
                    case -6:
                    case 56: {
                        this.tick = 0;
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
                            case 2: {
                                GameCanvas.version = 4;
                                break;
                            }
                            case 6: {
                                GameCanvas.version = 8;
                                break;
                            }
                            case 9: {
                                GameCanvas.version = 7;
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
                            case 12: {
                                GameCanvas.version = 16;
                                break;
                            }
                            case 13: {
                                GameCanvas.version = 11;
                                break;
                            }
                            case 21: {
                                GameCanvas.version = 19;
                                break;
                            }
                        }
                        // Starts the falling animation only if the room changed; tick is reset so
                        // drawGrid sets the start point on its first frames.
                        if (prevRoom != GameCanvas.version) {
                            this.moving = true;
                            this.tick = 0;
                            this.moveDir = 1;
                            return;
                        }
                        break;
                    }
                    // Keys -5 and 54 (the digit 6) map, for example, 2→3 and 15→14. The key-52
                    // case undoes each of these moves exactly.
                    case -5:
                    case 54: {
                        switch (GameCanvas.version) {
                            case 2: {
                                GameCanvas.version = 3;
                                break;
                            }
                            case 6: {
                                GameCanvas.version = 7;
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
                            case 18: {
                                GameCanvas.version = 17;
                                break;
                            }
                        }
                        if (prevRoom != GameCanvas.version) {
                            this.moving = true;
                            this.tick = 0;
                            this.moveDir = 3;
                            return;
                        }
                        break;
                    }
                    // Keys -2 and 52 (the digit 4) map, for example, 3→2 and 14→15.
                    case -2:
                    case 52: {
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
                                break;
                            }
                        }
                        if (prevRoom != GameCanvas.version) {
                            this.moving = true;
                            this.tick = 0;
                            this.moveDir = 2;
                            return;
                        }
                        break;
                    }
                    // Keys -1 and 50 (the digit 2) map, for example, 2→1, 4→2, 7→9 and 19→21.
                    // Movement ignores whether the target is locked; only entering a room checks
                    // the lock.
                    case -1:
                    case 50: {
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
                            case 7: {
                                GameCanvas.version = 9;
                                break;
                            }
                            case 8: {
                                GameCanvas.version = 6;
                                break;
                            }
                            case 9:
                            case 13:
                            case 21:
                            case 22:
                            case 23: {
                                ++GameCanvas.version;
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
                            case 19: {
                                GameCanvas.version = 21;
                                break;
                            }
                        }
                        if (prevRoom != GameCanvas.version) {
                            this.moving = true;
                            this.tick = 0;
                            this.moveDir = 0;
                            return;
                        }
                        break;
                    }
                    default: {
                        return;
                    }
                }
                break;
            }
            case 2: {
                // Key -21 skips the rest of the intro scroll and returns to the grid.
                if (k == -21) {
                    this.scrollPos = 0;
                    this.scrollLimit = 0;
                    this.state = 1;
                    return;
                }
                break;
            }
            case 3: {
                switch (k) {
                    case -22:
                    case -20:
                    case 53: {
                        // Cursor 0 pauses the canvas and enters a room with the overlay. Cursor 1
                        // returns to the grid and deletes a record store, a different one in hard
                        // mode than in normal mode.
                        if (this.cursor == 0) {
                            this.overlay = true;
                            this.game.paused = true;
                            this.game.pendingState = 4;
                            this.game.firstFrame = true;
                            return;
                        }
                        this.state = 1;
                        if (GameCanvas.hardMode) {
                            this.game.settings.deleteStore("mhbc");
                            return;
                        }
                        this.game.settings.deleteStore("mhbs");
                        return;
                    }
                    case -21:
                    case -11: {
                        this.game.pendingState = GameCanvas.MAINMENU;
                        this.game.firstFrame = true;
                        return;
                    }
                    // Either direction key flips the cursor between its two rows.
                    case -6:
                    case -1:
                    case 50:
                    case 56: {
                        if (this.cursor == 0) {
                            this.cursor = 1;
                            return;
                        }
                        this.cursor = 0;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 4: {
                switch (k) {
                    // Builds the request from the first code table entry and starts a send; the
                    // result arrives later through sender.state, which update polls.
                    case -22: {
                        this.game.prepareInfo(GameCanvas.codeTable[0]);
                        RoomScreen.sender.send(this.game.resultLine, this.game.resultText);
                        return;
                    }
                    // Leaving the prompt returns to the grid with scrollLimit 36. Because the
                    // limit is nonzero, drawDialog keeps it, and update clears the dialog flags
                    // after 37 ticks.
                    case -21:
                    case -11: {
                        this.state = 1;
                        this.scrollPos = 0;
                        this.scrollLimit = 36;
                        return;
                    }
                    case -6:
                    case -5:
                    case -2:
                    case -1:
                    case 50:
                    case 52:
                    case 54:
                    case 56: {
                        // Direction keys switch which prompt string render draws.
                        this.toggled = !this.toggled;
                        break;
                    }
                }
                return;
            }
            // Keys are ignored while the sending notice is up.
            case 5: {
                return;
            }
            case 6: {
                switch (k) {
                    // Confirm returns to the grid with a 36-tick timer. pendingActivate is still
                    // true, so the activation dialog shows until the timer ends or a confirm key
                    // dismisses it.
                    case -22:
                    case -20:
                    case 53: {
                        this.state = 1;
                        this.scrollPos = 0;
                        this.scrollLimit = 36;
                        break;
                    }
                }
                break;
            }
            case 100: {
                // Only counts the key; update does the state change on its next tick.
                switch (k) {
                    case -22:
                    case -21:
                    case -11: {
                        ++this.keyCount;
                        this.toggled = false;
                        break;
                    }
                }
                return;
            }
            case 101: {
                switch (k) {
                    // Clearing sending lets update's success-state case finish the purchase on its
                    // next tick.
                    case -22:
                    case -21:
                    case -11: {
                        this.activated = false;
                        this.sending = false;
                        this.toggled = false;
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Fills the screen black and then tiles the four border strips. The last tile in a row or
     * column can overhang the edge, and the library clips it.
     */
    private void drawBackground(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = 0; i < GameCanvas.screenWidth; i += this.bgTop.getWidth()) {
            g.drawImage(this.bgTop, i, 0, 0);
            g.drawImage(this.bgDown, i, GameCanvas.screenHeight - this.bgDown.getHeight(), 0);
        }
        for (int i = 0; i < GameCanvas.screenHeight; i += this.bgLeft.getHeight()) {
            g.drawImage(this.bgLeft, 0, i, 0);
            g.drawImage(this.bgRight, GameCanvas.screenWidth - this.bgRight.getWidth(), i, 0);
        }
    }

    /**
     * Draws one frame for the current state. The entry overlay is painted last, so when it is set
     * it covers everything drawn before it.
     */
    public final void render(final Graphics g) {
        switch (this.state) {
            case 0: {
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(65, 32, 8);
                // The bar width grows with each loaded batch: with frame 8, a 176-px screen and 17
                // batches it is 8*176/17 = 82 px. It extends 3 px above and below the loading
                // image.
                g.fillRect(0, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3, this.frame * GameCanvas.screenWidth / this.frameLimit, this.loadingImage.getHeight() + 6);
                g.drawImage(this.loadingImage, (GameCanvas.screenWidth - this.loadingImage.getWidth()) / 2, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2, 0);
                // Walking right uses sheet columns 0 to 2 and walking left columns 3 to 5, chosen
                // by frame % 3. The sprite comes from the top row of a 6-by-5 sheet and stands
                // just on top of the bar.
                if (this.loadDir == 0) {
                    switch (this.frame % 3) {
                        case 0: {
                            GraphicsUtil.drawImageClipped(g, this.roleImage, 0 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            break;
                        }
                        case 1: {
                            GraphicsUtil.drawImageClipped(g, this.roleImage, 1 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            break;
                        }
                        case 2: {
                            GraphicsUtil.drawImageClipped(g, this.roleImage, 2 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            break;
                        }
                    }
                }
                else {
                    switch (this.frame % 3) {
                        case 0: {
                            GraphicsUtil.drawImageClipped(g, this.roleImage, 3 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            break;
                        }
                        case 1: {
                            GraphicsUtil.drawImageClipped(g, this.roleImage, 4 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            break;
                        }
                        case 2: {
                            GraphicsUtil.drawImageClipped(g, this.roleImage, 5 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                // Order matters: walls, then HUD (including the grid background), then the grid,
                // so the room markers sit above their background.
                this.drawWalls(g);
                this.drawHud(g);
                this.drawGrid(g);
                g.setColor(255, 226, 31);
                // Fixed yellow frame at x 17, y 40, 140 by 158 px, moved up by offsetY.
                g.drawRect(17, 40 - this.offsetY, 140, 158);
                if (RoomScreen.showActivated && this.pendingActivate) {
                    this.drawDialog(g, "游戏已经全部激活");
                }
                if (RoomScreen.showBuyFail) {
                    this.drawDialog(g, "购买失败");
                }
                break;
            }
            case 2: {
                this.drawWalls(g);
                // The intro text differs by mode; the button comes from the middle third of the
                // buttons sheet, at the bottom-left.
                if (GameCanvas.hardMode) {
                    this.drawDialog(g, "挑战模式对房间的移动次数有限制，并且只有所有房间都到达完美位置才能过关");
                }
                else {
                    this.drawDialog(g, "调皮的布克闯进了神秘的魔法屋结果被关在了里面啦！要想出去就要收集卷轴碎片拼凑出开门魔法，他能顺利离开魔法屋吗？");
                }
                GraphicsUtil.drawImageClipped(g, this.buttonsImage, this.buttonsImage.getWidth() / 3, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 3: {
                this.drawMenu(g);
                // The left button uses the first third of the buttons sheet and the right button
                // the middle third.
                GraphicsUtil.drawImageClipped(g, this.buttonsImage, 0, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, this.buttonsImage, this.buttonsImage.getWidth() / 3, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), GameCanvas.screenWidth - this.buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 4: {
                this.drawBackground(g);
                g.setColor(238, 226, 139);
                g.setFont(this.font);
                // Rebuilt every frame so the sent and remaining counts follow cheatCount.
                if (BillingUtil.getPurchaseResult() == 0) {
                    RoomScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可以继续游戏。您已经发送" + GameCanvas.cheatCount + "条短信，还需发送" + (2 - GameCanvas.cheatCount) + "条短信。";
                }
                else {
                    RoomScreen.message = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费4元，仅发送１条短信，４元／条，（不含通信费），付费后可以继续游戏。";
                }
                if (!this.toggled) {
                    if (RoomScreen.message != null) {
                        // Wraps at 10 characters per line, centred on 10*charWidth. A 73-character
                        // text gives 7 full lines, then a 3-character line centred on its own
                        // width.
                        int i = 0;
                        int y = 0;
                        while (i < RoomScreen.message.length() / 10) {
                            g.drawSubstring(RoomScreen.message, i * 10, 10, (GameCanvas.screenWidth - 10 * GameCanvas.charWidth) / 2, 2 + y * (GameCanvas.lineHeight + 1) + 3, 0);
                            ++i;
                            ++y;
                        }
                        if (RoomScreen.message.length() % 10 != 0) {
                            g.drawSubstring(RoomScreen.message, i * 10, RoomScreen.message.length() % 10, (GameCanvas.screenWidth - RoomScreen.message.length() % 10 * GameCanvas.charWidth) / 2, 2 + y * (GameCanvas.lineHeight + 1) + 3, 0);
                        }
                    }
                }
                else {
                    if (BillingUtil.getPurchaseResult() == 0) {
                        RoomScreen.message2 = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费４元，仅发送２条短信，２元／条（不含通信费），付费后可以继续游戏。您已经发送" + GameCanvas.cheatCount + "条短信，还需发送" + (2 - GameCanvas.cheatCount) + "条短信。";
                    }
                    else {
                        RoomScreen.message2 = "想要感受更多魔法的魅力，探索魔法屋隐藏的秘密吗？只需支付信息费4元，仅发送１条短信，４元／条，（不含通信费），付费后可以继续游戏。";
                    }
                    if (RoomScreen.message2 != null) {
                        int i = 0;
                        int y = 0;
                        while (i < RoomScreen.message2.length() / 10) {
                            g.drawSubstring(RoomScreen.message2, i * 10, 10, (GameCanvas.screenWidth - 10 * GameCanvas.charWidth) / 2, 2 + y * (GameCanvas.lineHeight + 1) + 3, 0);
                            ++i;
                            ++y;
                        }
                        if (RoomScreen.message2.length() % 10 != 0) {
                            g.drawSubstring(RoomScreen.message2, i * 10, RoomScreen.message2.length() % 10, (GameCanvas.screenWidth - RoomScreen.message2.length() % 10 * GameCanvas.charWidth) / 2, 2 + y * (GameCanvas.lineHeight + 1) + 3, 0);
                        }
                    }
                }
                // The send-button sheet is two stacked halves: the lower half is drawn at the
                // bottom-left and the upper half at the bottom-right.
                GraphicsUtil.drawImageClipped(g, this.sendButton, 0, this.sendButton.getHeight() / 2, this.sendButton.getWidth(), this.sendButton.getHeight() / 2, 6, GameCanvas.screenHeight - this.sendButton.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, this.sendButton, 0, 0, this.sendButton.getWidth(), this.sendButton.getHeight() / 2, GameCanvas.screenWidth - this.sendButton.getWidth() - 6, GameCanvas.screenHeight - this.sendButton.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 5: {
                this.drawBackground(g);
                g.setColor(238, 226, 139);
                g.setFont(this.font);
                final String m = "发送中，请稍后";
                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x is moved left by half
                // the text's estimated width to centre it.
                g.drawString(m, GameCanvas.screenWidth / 2 - m.length() * GameCanvas.charWidth / 2, GameCanvas.screenHeight / 2, 20);
                break;
            }
            case 6: {
                this.drawBackground(g);
                g.setColor(238, 226, 139);
                g.setFont(this.font);
                if (RoomScreen.message != null) {
                    int i = 0;
                    int y = 0;
                    while (i < RoomScreen.message.length() / 10) {
                        // Text starts at y 50. The last partial line uses the full-line x, so it
                        // lines up on the left with the lines above it.
                        g.drawSubstring(RoomScreen.message, i * 10, 10, (GameCanvas.screenWidth - 10 * GameCanvas.charWidth) / 2, 50 + y * (GameCanvas.lineHeight + 1) + 3, 0);
                        ++i;
                        ++y;
                    }
                    if (RoomScreen.message.length() % 10 != 0) {
                        g.drawSubstring(RoomScreen.message, i * 10, RoomScreen.message.length() % 10, (GameCanvas.screenWidth - 10 * GameCanvas.charWidth) / 2, 50 + y * (GameCanvas.lineHeight + 1) + 3, 0);
                    }
                }
                // Only the upper half of the send-button sheet is drawn, at the bottom-right.
                GraphicsUtil.drawImageClipped(g, this.sendButton, 0, 0, this.sendButton.getWidth(), this.sendButton.getHeight() / 2, GameCanvas.screenWidth - this.sendButton.getWidth() - 6, GameCanvas.screenHeight - this.sendButton.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 100: {
                this.drawBackground(g);
                g.setColor(238, 226, 139);
                // The failure screen shows both send-button halves; onKey counts a key here and
                // update then returns to the prompt.
                final String m = "发送失败！";
                g.drawString(m, GameCanvas.screenWidth / 2 - m.length() * GameCanvas.charWidth / 2, GameCanvas.screenHeight / 2, 20);
                GraphicsUtil.drawImageClipped(g, this.sendButton, 0, this.sendButton.getHeight() / 2, this.sendButton.getWidth(), this.sendButton.getHeight() / 2, 6, GameCanvas.screenHeight - this.sendButton.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, this.sendButton, 0, 0, this.sendButton.getWidth(), this.sendButton.getHeight() / 2, GameCanvas.screenWidth - this.sendButton.getWidth() - 6, GameCanvas.screenHeight - this.sendButton.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
            case 101: {
                this.drawBackground(g);
                g.setColor(238, 226, 139);
                if (this.activated) {}
                final String m = "购买成功！";
                g.drawString(m, GameCanvas.screenWidth / 2 - m.length() * GameCanvas.charWidth / 2, GameCanvas.screenHeight / 2, 20);
                GraphicsUtil.drawImageClipped(g, this.sendButton, 0, this.sendButton.getHeight() / 2, this.sendButton.getWidth(), this.sendButton.getHeight() / 2, 6, GameCanvas.screenHeight - this.sendButton.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, this.sendButton, 0, 0, this.sendButton.getWidth(), this.sendButton.getHeight() / 2, GameCanvas.screenWidth - this.sendButton.getWidth() - 6, GameCanvas.screenHeight - this.sendButton.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            }
        }
        // The entry overlay shows a black screen, the loading image and a 1-px bar. The walking
        // sprite appears only when loadDir is not 0, and then only its left-walking frames.
        if (this.overlay) {
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(65, 32, 8);
            g.fillRect(0, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3, 1, this.loadingImage.getHeight() + 6);
            g.drawImage(this.loadingImage, (GameCanvas.screenWidth - this.loadingImage.getWidth()) / 2, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2, 0);
            if (this.loadDir == 0) {
                return;
            }
            System.out.println("oooooooooooooooooooooo22");
            switch (this.frame % 3) {
                case 0: {
                    GraphicsUtil.drawImageClipped(g, this.roleImage, 3 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                }
                case 1: {
                    GraphicsUtil.drawImageClipped(g, this.roleImage, 4 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                }
                case 2: {
                    GraphicsUtil.drawImageClipped(g, this.roleImage, 5 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.loadX, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                }
            }
        }
    }

    // loads one batch of resources per loading frame
    private void loadImages() {
        // The batches must run in order: batch 9 builds the cells that batches 10 to 15 read, and
        // batch 16 loads the room and dialog images that the grid state needs.
        switch (this.frame) {
            case 0: {
                this.angelImage = GraphicsUtil.loadImage("angel.png");
                this.bgImage = GraphicsUtil.loadImage("BG.png");
                this.sendButton = GraphicsUtil.loadImage("sendbutton.png");
                break;
            }
            case 1: {
                this.bgDown = GraphicsUtil.loadImage("BGdown.png");
                this.bgTop = GraphicsUtil.loadImage("BGtop.png");
                this.bgRight = GraphicsUtil.loadImage("BGright.png");
                this.bgLeft = GraphicsUtil.loadImage("BGleft.png");
                break;
            }
            case 2: {
                this.optionImage = GraphicsUtil.loadImage("optK.png");
                this.goOnImage = GraphicsUtil.loadImage("isGoOn.png");
                break;
            }
            case 3: {
                this.roomImage = GraphicsUtil.loadImage("room.png");
                this.smallWing = GraphicsUtil.loadImage("smallWing.png");
                break;
            }
            case 4: {
                this.wheelBig = GraphicsUtil.loadImage("wheelBig.png");
                this.buttonsImage = GraphicsUtil.loadImage("buttons.png");
                break;
            }
            case 5: {
                this.wheelSmall = GraphicsUtil.loadImage("wheelSmall.png");
                this.soundArrow = GraphicsUtil.loadImage("sound_arrow.png");
                break;
            }
            case 6: {
                this.chipImage = GraphicsUtil.loadImage("chip.png");
                this.chipNumImage = GraphicsUtil.loadImage("chipNum.png");
                break;
            }
            case 7: {
                this.wordRoom = GraphicsUtil.loadImage("wordRoom.png");
                this.roomNumImage = GraphicsUtil.loadImage("roonNum.png");
                break;
            }
            case 8: {
                this.unOpenBg = GraphicsUtil.loadImage("unOpenBG.png");
                this.choiceImage = GraphicsUtil.loadImage("choice.png");
                this.headImage = GraphicsUtil.loadImage("head.png");
                break;
            }
            case 9: {
                // Builds the 24 cells from the resource table; the picture batches that follow
                // depend on it.
                this.loadBarrierData();
                break;
            }
            case 10: {
                // Each row's picture file name is the picture id, then the column number from 1,
                // then "-" and the row number from 1. For example, picture 3 in column index 1 of
                // row 0 loads "32-1.png". A picture id of 0 leaves the image null, and drawGrid
                // skips null images.
                for (int k = 0; k < 4; ++k) {
                    if (this.cells[0][k].pictureId != 0) {
                        this.cells[0][k].image = GraphicsUtil.loadImage(String.valueOf(String.valueOf(this.cells[0][k].pictureId)) + String.valueOf(k + 1) + "-1.png");
                    }
                }
                break;
            }
            case 11: {
                for (int k = 0; k < 4; ++k) {
                    if (this.cells[1][k].pictureId != 0) {
                        this.cells[1][k].image = GraphicsUtil.loadImage(String.valueOf(String.valueOf(this.cells[1][k].pictureId)) + String.valueOf(k + 1) + "-2.png");
                    }
                }
                break;
            }
            case 12: {
                for (int k = 0; k < 4; ++k) {
                    if (this.cells[2][k].pictureId != 0) {
                        this.cells[2][k].image = GraphicsUtil.loadImage(String.valueOf(String.valueOf(this.cells[2][k].pictureId)) + String.valueOf(k + 1) + "-3.png");
                    }
                }
                break;
            }
            case 13: {
                for (int k = 0; k < 4; ++k) {
                    if (this.cells[3][k].pictureId != 0) {
                        this.cells[3][k].image = GraphicsUtil.loadImage(String.valueOf(String.valueOf(this.cells[3][k].pictureId)) + String.valueOf(k + 1) + "-4.png");
                    }
                }
                break;
            }
            case 14: {
                for (int k = 0; k < 4; ++k) {
                    if (this.cells[4][k].pictureId != 0) {
                        this.cells[4][k].image = GraphicsUtil.loadImage(String.valueOf(String.valueOf(this.cells[4][k].pictureId)) + String.valueOf(k + 1) + "-5.png");
                    }
                }
                break;
            }
            case 15: {
                for (int k = 0; k < 4; ++k) {
                    if (this.cells[5][k].pictureId != 0) {
                        this.cells[5][k].image = GraphicsUtil.loadImage(String.valueOf(String.valueOf(this.cells[5][k].pictureId)) + String.valueOf(k + 1) + "-6.png");
                    }
                }
                break;
            }
            case 16: {
                // Loaded last; drawGrid and drawDialog use all four, so the grid state must not
                // render before this batch.
                this.openRoom = GraphicsUtil.loadImage("openRoom.png");
                this.unOpenRoom = GraphicsUtil.loadImage("unOpenroom.png");
                this.linkPoint = GraphicsUtil.loadImage("linkPoint.png");
                this.dialogBg = GraphicsUtil.loadImage("BGdialog.png");
                break;
            }
        }
    }

    /**
     * Tiles the background over the whole screen, adds the four border strips, and then draws the
     * first frame (left third) of each gear sheet: three gears in the top-right corner and three
     * in the bottom-left, just inside the borders.
     */
    private void drawWalls(final Graphics g) {
        for (int i = 0; i < GameCanvas.screenHeight; i += this.bgImage.getHeight()) {
            for (int j = 0; j < GameCanvas.screenWidth; j += this.bgImage.getWidth()) {
                g.drawImage(this.bgImage, j, i, 0);
            }
        }
        for (int i = 0; i < GameCanvas.screenWidth; i += this.bgTop.getWidth()) {
            g.drawImage(this.bgTop, i, 0, 0);
            g.drawImage(this.bgDown, i, GameCanvas.screenHeight - this.bgDown.getHeight(), 0);
        }
        for (int i = 0; i < GameCanvas.screenHeight; i += this.bgLeft.getHeight()) {
            g.drawImage(this.bgLeft, 0, i, 0);
            g.drawImage(this.bgRight, GameCanvas.screenWidth - this.bgRight.getWidth(), i, 0);
        }
        GraphicsUtil.drawImageClipped(g, this.wheelSmall, 0, 0, this.wheelSmall.getWidth() / 3, this.wheelSmall.getHeight(), GameCanvas.screenWidth - this.wheelBig.getWidth() / 3 - this.wheelSmall.getWidth() / 3 - this.bgRight.getWidth(), this.bgTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.wheelBig, 0, 0, this.wheelBig.getWidth() / 3, this.wheelBig.getHeight(), GameCanvas.screenWidth - this.wheelBig.getWidth() / 3 - this.bgRight.getWidth(), this.bgTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.wheelSmall, 0, 0, this.wheelSmall.getWidth() / 3, this.wheelSmall.getHeight(), GameCanvas.screenWidth - this.wheelSmall.getWidth() / 3 - this.bgRight.getWidth(), this.bgTop.getHeight() + this.wheelBig.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.wheelSmall, 0, 0, this.wheelSmall.getWidth() / 3, this.wheelSmall.getHeight(), this.bgLeft.getWidth(), GameCanvas.screenHeight - this.bgDown.getHeight() - this.wheelSmall.getHeight() - this.wheelBig.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.wheelBig, 0, 0, this.wheelBig.getWidth() / 3, this.wheelBig.getHeight(), this.bgLeft.getWidth(), GameCanvas.screenHeight - this.bgDown.getHeight() - this.wheelBig.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.wheelSmall, 0, 0, this.wheelSmall.getWidth() / 3, this.wheelSmall.getHeight(), this.bgLeft.getWidth() + this.wheelBig.getWidth() / 3, GameCanvas.screenHeight - this.bgDown.getHeight() - this.wheelSmall.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Draws the room panel with a two-digit room number, the chip bar with the angel ends and chip
     * counter, and the grid background, which drawGrid lines up with.
     */
    private void drawHud(final Graphics g) {
        g.drawImage(this.roomImage, GameCanvas.screenWidth - this.roomImage.getWidth() - 2 * this.bgRight.getWidth(), this.bgTop.getHeight(), 0);
        g.drawImage(this.wordRoom, GameCanvas.screenWidth - this.roomImage.getWidth() / 2 - 2 * this.bgRight.getWidth() - this.wordRoom.getWidth(), this.bgTop.getHeight() + this.roomImage.getHeight() / 2, 0);
        // The digit strip has 10 glyphs, and the math runs left to right: for room 13 and a 100-px
        // strip the tens source x is 1*100/10 = 10, and the units source x is 3*100/10 = 30.
        GraphicsUtil.drawImageClipped(g, this.roomNumImage, GameCanvas.version / 10 * this.roomNumImage.getWidth() / 10, 0, this.roomNumImage.getWidth() / 10, this.roomNumImage.getHeight(), GameCanvas.screenWidth - this.roomImage.getWidth() / 2 - 2 * this.bgRight.getWidth(), this.bgTop.getHeight() + this.roomImage.getHeight() / 2 + (this.roomNumImage.getHeight() - this.wordRoom.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.roomNumImage, GameCanvas.version % 10 * this.roomNumImage.getWidth() / 10, 0, this.roomNumImage.getWidth() / 10, this.roomNumImage.getHeight(), GameCanvas.screenWidth - this.roomImage.getWidth() / 2 - 2 * this.bgRight.getWidth() + this.roomNumImage.getWidth() / 10, this.bgTop.getHeight() + this.roomImage.getHeight() / 2 + (this.roomNumImage.getHeight() - this.wordRoom.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The bar is built from a left cap, repeated middle pieces and a right cap, each a third
        // of the option sheet, and spans smallWing's width plus 10 px.
        final int optionW = this.smallWing.getWidth() + 10;
        GraphicsUtil.drawImageClipped(g, this.optionImage, 0, 0, this.optionImage.getWidth() / 3, this.optionImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 4, this.smallWing.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = this.optionImage.getWidth() / 3; i < optionW - this.optionImage.getWidth() / 3; i += this.optionImage.getWidth() / 3) {
            GraphicsUtil.drawImageClipped(g, this.optionImage, this.optionImage.getWidth() / 3, 0, this.optionImage.getWidth() / 3, this.optionImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 4 + i, this.smallWing.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GraphicsUtil.drawImageClipped(g, this.optionImage, this.optionImage.getWidth() * 2 / 3, 0, this.optionImage.getWidth() / 3, this.optionImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 4 + optionW - this.optionImage.getWidth() / 3, this.smallWing.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(this.smallWing, this.bgLeft.getWidth() + this.angelImage.getWidth() / 4 + 5, 0, 0);
        GraphicsUtil.drawImageClipped(g, this.angelImage, 0, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), this.bgLeft.getWidth(), this.smallWing.getHeight() - 4 + (this.optionImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.angelImage, this.angelImage.getWidth() / 2, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), this.bgLeft.getWidth() + optionW, this.smallWing.getHeight() - 4 + (this.optionImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(this.chipImage, this.bgLeft.getWidth() + this.angelImage.getWidth() / 2 - 3, this.smallWing.getHeight() - 4 + (-this.chipImage.getHeight() + this.optionImage.getHeight()) / 2, 0);
        // The chip counter uses a 13-glyph strip: the tens and units digits of screenX, followed
        // by the fixed glyphs at indexes 10, 2 and 4. For screenX 7 the first two glyphs are 0 and
        // 7.
        GraphicsUtil.drawImageClipped(g, this.chipNumImage, GameCanvas.screenX / 10 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 0 * this.chipNumImage.getWidth() / 13, this.smallWing.getHeight() - 4 + (-this.chipNumImage.getHeight() + this.optionImage.getHeight()) / 2 - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.chipNumImage, GameCanvas.screenX % 10 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 1 * this.chipNumImage.getWidth() / 13, this.smallWing.getHeight() - 4 + (-this.chipNumImage.getHeight() + this.optionImage.getHeight()) / 2 - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.chipNumImage, 10 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 2 * this.chipNumImage.getWidth() / 13, this.smallWing.getHeight() - 4 + (-this.chipNumImage.getHeight() + this.optionImage.getHeight()) / 2 - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.chipNumImage, 2 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 3 * this.chipNumImage.getWidth() / 13, this.smallWing.getHeight() - 4 + (-this.chipNumImage.getHeight() + this.optionImage.getHeight()) / 2 - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.chipNumImage, 4 * this.chipNumImage.getWidth() / 13, 0, this.chipNumImage.getWidth() / 13, this.chipNumImage.getHeight(), this.bgLeft.getWidth() + this.angelImage.getWidth() / 2 + this.chipImage.getWidth() + 4 * this.chipNumImage.getWidth() / 13, this.smallWing.getHeight() - 4 + (-this.chipNumImage.getHeight() + this.optionImage.getHeight()) / 2 - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The grid background sits just above the bottom border, centred horizontally and raised
        // by offsetY; drawGrid computes the same origin.
        g.drawImage(this.unOpenBg, (GameCanvas.screenWidth - this.unOpenBg.getWidth()) / 2, GameCanvas.screenHeight - this.unOpenBg.getHeight() - this.bgDown.getHeight() - this.offsetY, 0);
    }

    /**
     * Draws in three passes, so the layers stack in order: room pictures, link dots, then room
     * markers. It ends by advancing the move animation, which also ends the moving flag that
     * blocks keys.
     */
    private void drawGrid(final Graphics g) {
        // A cell is a quarter of the background's width and a sixth of its height.
        final int cellW = this.unOpenBg.getWidth() / 4;
        final int cellH = this.unOpenBg.getHeight() / 6;
        final int gridX = (GameCanvas.screenWidth - this.unOpenBg.getWidth()) / 2;
        final int gridY = GameCanvas.screenHeight - this.unOpenBg.getHeight() - this.bgDown.getHeight() - this.offsetY;
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (this.cells[i][j].image != null) {
                    // Pictures are aligned to the bottom of their cell, so taller ones extend
                    // upward: with cellH 25 a 33-px image is drawn 8 px higher.
                    g.drawImage(this.cells[i][j].image, gridX + j * cellW, gridY + i * cellH - (this.cells[i][j].image.getHeight() - cellH), 0);
                }
            }
        }
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Locked cells draw their link dots from the right half of the linkPoint sheet,
                // unlocked cells from the left half.
                int pointFrame = 0;
                if (this.cells[i][j].locked != 0) {
                    pointFrame = 1;
                }
                // Link type 1 draws a vertical run toward the row above, 2 toward the row below, 3
                // a horizontal run toward the left column and 4 toward the right column; any other
                // value draws no link.
                switch (this.cells[i][j].linkType) {
                    case 1: {
                        this.drawLinks(g, 0, cellH - this.openRoom.getHeight(), gridX + (cellW - this.linkPoint.getWidth() / 2) / 2 + j * cellW, gridY + this.openRoom.getHeight() + (cellH - this.openRoom.getHeight()) / 2 + (i - 1) * cellH, pointFrame);
                        break;
                    }
                    case 2: {
                        this.drawLinks(g, 0, cellH - this.openRoom.getHeight(), gridX + (cellW - this.linkPoint.getWidth() / 2) / 2 + j * cellW, gridY + this.openRoom.getHeight() + (cellH - this.openRoom.getHeight()) / 2 + i * cellH, pointFrame);
                        break;
                    }
                    case 3: {
                        this.drawLinks(g, cellW - this.openRoom.getWidth() / 2, 0, gridX + cellW - (cellW - this.openRoom.getWidth() / 2) / 2 + (j - 1) * cellW, gridY + (cellH - this.linkPoint.getHeight()) / 2 + i * cellH, pointFrame);
                        break;
                    }
                    case 4: {
                        this.drawLinks(g, cellW - this.openRoom.getWidth() / 2, 0, gridX + cellW - (cellW - this.openRoom.getWidth() / 2) / 2 + j * cellW, gridY + (cellH - this.linkPoint.getHeight()) / 2 + i * cellH, pointFrame);
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 4; ++j) {
                // The current room gets the animated marker and the corner brackets plus the head,
                // which are hidden while moving. Other rooms get the still first frame, and
                // unlocked rooms use openRoom while locked rooms use unOpenRoom.
                if (this.cells[i][j].locked == 0) {
                    if (this.cells[i][j].roomId == GameCanvas.version) {
                        GraphicsUtil.drawImageClipped(g, this.openRoom, this.frame % 4 / 2 * (this.openRoom.getWidth() / 2), 0, this.openRoom.getWidth() / 2, this.openRoom.getHeight(), gridX + cellW * j + (cellW - this.openRoom.getWidth() / 2) / 2, gridY + cellH * i + (cellH - this.openRoom.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        // The selection is recorded here, before the animation code below, so a
                        // move started by onKey animates toward the newly selected cell.
                        this.selRow = i;
                        this.selCol = j;
                        final int w = this.openRoom.getWidth();
                        final int h = this.openRoom.getHeight();
                        if (!this.moving) {
                            // The bracket sheet is 2 by 2; each corner is one quarter, placed at
                            // the marker's corners.
                            this.halfW = this.choiceImage.getWidth() >> 1;
                            this.halfH = this.choiceImage.getHeight() >> 1;
                            GraphicsUtil.drawImageClipped(g, this.choiceImage, 0, 0, this.halfW, this.halfH, gridX + cellW * j + this.hintDx, gridY + cellH * i + this.hintDy, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(g, this.choiceImage, this.halfW, 0, this.halfW, this.halfH, gridX + cellW * j - this.hintDx - 1 + this.openRoom.getWidth(), gridY + cellH * i + this.hintDy, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(g, this.choiceImage, 0, this.halfH, this.halfW, this.halfH, gridX + cellW * j + this.hintDx, gridY + cellH * i + this.hintDy + this.openRoom.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(g, this.choiceImage, this.halfW, this.halfH, this.halfW, this.halfH, gridX + cellW * j - this.hintDx - 1 + this.openRoom.getWidth(), gridY + cellH * i + this.hintDy + this.openRoom.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                            g.drawImage(this.headImage, gridX + cellW * j + (cellW - this.openRoom.getWidth() / 2) / 2 - 2, gridY + cellH * i + (cellH - this.headImage.getHeight()) / 2 + this.hintDy, 0);
                        }
                    }
                    else {
                        GraphicsUtil.drawImageClipped(g, this.openRoom, 0, 0, this.openRoom.getWidth() / 2, this.openRoom.getHeight(), gridX + cellW * j + (cellW - this.openRoom.getWidth() / 2) / 2, gridY + cellH * i + (cellH - this.openRoom.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                }
                else if (this.cells[i][j].roomId == GameCanvas.version) {
                    GraphicsUtil.drawImageClipped(g, this.unOpenRoom, this.frame % 4 / 2 * (this.unOpenRoom.getWidth() / 2), 0, this.unOpenRoom.getWidth() / 2, this.unOpenRoom.getHeight(), gridX + cellW * j + (cellW - this.unOpenRoom.getWidth() / 2) / 2, gridY + cellH * i + (cellH - this.unOpenRoom.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    this.selRow = i;
                    this.selCol = j;
                    final int w = this.openRoom.getWidth();
                    final int h = this.openRoom.getHeight();
                    if (!this.moving) {
                        this.halfW = this.choiceImage.getWidth() >> 1;
                        this.halfH = this.choiceImage.getHeight() >> 1;
                        GraphicsUtil.drawImageClipped(g, this.choiceImage, 0, 0, this.halfW, this.halfH, gridX + cellW * j + this.hintDx, gridY + cellH * i + this.hintDy, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GraphicsUtil.drawImageClipped(g, this.choiceImage, this.halfW, 0, this.halfW, this.halfH, gridX + cellW * j + this.hintDx + this.openRoom.getWidth(), gridY + cellH * i + this.hintDy, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GraphicsUtil.drawImageClipped(g, this.choiceImage, 0, this.halfH, this.halfW, this.halfH, gridX + cellW * j + this.hintDx, gridY + cellH * i + this.hintDy + this.openRoom.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GraphicsUtil.drawImageClipped(g, this.choiceImage, this.halfW, this.halfH, this.halfW, this.halfH, gridX + cellW * j + this.hintDx + this.openRoom.getWidth(), gridY + cellH * i + this.hintDy + this.openRoom.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        g.drawImage(this.headImage, gridX + cellW * j + (cellW - this.openRoom.getWidth() / 2) / 2 - 2, gridY + cellH * i + (cellH - this.headImage.getHeight()) / 2 + this.hintDy, 0);
                    }
                }
                else {
                    GraphicsUtil.drawImageClipped(g, this.unOpenRoom, 0, 0, this.unOpenRoom.getWidth() / 2, this.unOpenRoom.getHeight(), gridX + cellW * j + (cellW - this.unOpenRoom.getWidth() / 2) / 2, gridY + cellH * i + (cellH - this.unOpenRoom.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
        }
        // advance the room-to-room move animation
        switch (this.moveDir) {
            // During the two ticks after the key press, the start point is placed one row below
            // the new cell. After that it rises moveSpeed px per drawn frame and stops once it is
            // above the cell's top. With cellH 25 it takes 3 frames: 25, then 15, then 5, then -5.
            case 0: {
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.targetX = gridX + cellW * this.selCol + cellW / 3;
                    this.targetY = gridY + cellH * (this.selRow + 1);
                    break;
                }
                this.targetY -= this.moveSpeed;
                if (this.targetY < gridY + cellH * this.selRow) {
                    this.moving = false;
                    this.moveDir = -1;
                }
                break;
            }
            case 1: {
                // Mirror of the rising case: the point starts one row above and falls until it
                // passes the new cell's top.
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.targetX = gridX + cellW * this.selCol + cellW / 3;
                    this.targetY = gridY + cellH * (this.selRow - 1);
                    break;
                }
                this.targetY += this.moveSpeed;
                if (this.targetY > gridY + cellH * this.selRow) {
                    this.moving = false;
                    this.moveDir = -1;
                }
                break;
            }
            case 2: {
                // The point starts at the middle of the column to the right and slides left until
                // it passes the middle of the new cell.
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.targetX = gridX + cellW * (this.selCol + 1) + cellW / 2;
                    this.targetY = gridY + cellH * this.selRow;
                    break;
                }
                this.targetX -= this.moveSpeed;
                if (this.targetX < gridX + cellW * this.selCol + cellW / 2) {
                    this.moving = false;
                    this.moveDir = -1;
                }
                break;
            }
            case 3: {
                // The point starts at the middle of the column to the left and slides right until
                // it passes one third of the way into the new cell.
                this.blinkCount = 0;
                if (this.tick < 2) {
                    this.targetX = gridX + cellW * (this.selCol - 1) + cellW / 2;
                    this.targetY = gridY + cellH * this.selRow;
                    break;
                }
                this.targetX += this.moveSpeed;
                if (this.targetX > gridX + cellW * this.selCol + cellW / 3) {
                    this.moving = false;
                    this.moveDir = -1;
                }
                break;
            }
        }
    }

    /**
     * A nonzero width draws a horizontal row of dots, otherwise a vertical column. A 20-px width
     * with 4-px-wide dots gives 5 dots; a 10-px height with 4-px-high dots gives (10+2)/4 = 3.
     */
    private void drawLinks(final Graphics g, final int width, final int height, final int x, final int y, final int pointFrame) {
        if (width != 0) {
            for (int i = 0; i < width / (this.linkPoint.getWidth() / 2); ++i) {
                GraphicsUtil.drawImageClipped(g, this.linkPoint, pointFrame * (this.linkPoint.getWidth() / 2), 0, this.linkPoint.getWidth() / 2, this.linkPoint.getHeight(), x + i * (this.linkPoint.getWidth() / 2), y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
        else {
            for (int i = 0; i < (height + 2) / this.linkPoint.getHeight(); ++i) {
                GraphicsUtil.drawImageClipped(g, this.linkPoint, pointFrame * (this.linkPoint.getWidth() / 2), 0, this.linkPoint.getWidth() / 2, this.linkPoint.getHeight(), x, y + i * this.linkPoint.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
    }

    private void drawDialog(final Graphics g, final String str) {
        final int dialogW = this.dialogBg.getWidth();
        // Characters per line come from the dialog image width; the line count is rounded up, so
        // 50 characters at 12 per line make 5 lines.
        final int charPerLine = dialogW / GameCanvas.charWidth;
        final int totalLines = str.length() / charPerLine + ((str.length() % charPerLine != 0) ? 1 : 0);
        // Text block height, 3 px of spacing per line.
        int bg = totalLines * (GameCanvas.lineHeight + 3);
        // The scroll limit is computed once per dialog, while it is 0. Text taller than a third of
        // the screen gets a limit of its height minus 3 plus the visible height, which is rounded
        // down to whole lines. For example, 5 lines of 13-px text give a height of 80, and a
        // 208-px screen allows 69; the visible height is 64 and the limit is 77 + 64 = 141.
        // Shorter text gets twice its height.
        if (this.scrollLimit == 0) {
            if (bg > GameCanvas.screenHeight / 3) {
                this.scrollLimit = bg - 3;
                this.scrollPos = 0;
                bg = GameCanvas.screenHeight / 3 / (GameCanvas.lineHeight + 3) * (GameCanvas.lineHeight + 3);
                this.scrollLimit += bg;
            }
            else {
                this.scrollLimit = bg * 2;
            }
        }
        else if (bg > GameCanvas.screenHeight / 3) {
            // Later calls only clamp the visible height, keeping the stored limit.
            bg = GameCanvas.screenHeight / 3 / (GameCanvas.lineHeight + 3) * (GameCanvas.lineHeight + 3);
        }
        // The top half of the dialog image caps the black body from above and its bottom half from
        // below.
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, 0, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 2, (GameCanvas.screenWidth - dialogW) / 2, (GameCanvas.screenHeight - this.dialogBg.getHeight() - bg) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0);
        g.fillRect((GameCanvas.screenWidth - dialogW) / 2, (GameCanvas.screenHeight - bg) / 2, dialogW, bg);
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, this.dialogBg.getHeight() / 2, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 2, (GameCanvas.screenWidth - dialogW) / 2, (GameCanvas.screenHeight - bg) / 2 + bg, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(238, 226, 139);
        g.setFont(this.game.font);
        // Clipping to the body hides text that has not yet scrolled in or has already scrolled
        // out; the full-screen clip is restored afterward.
        g.setClip((GameCanvas.screenWidth - dialogW) / 2, (GameCanvas.screenHeight - bg) / 2, dialogW, bg);
        // Both branches put the first line at the body top plus its height minus scrollPos, so the
        // text enters from the bottom edge and rises one pixel per update tick.
        if (this.scrollLimit > GameCanvas.screenHeight / 3) {
            GraphicsUtil.drawTextLines(g, str, charPerLine, (GameCanvas.screenWidth - dialogW) / 2, (GameCanvas.screenHeight - bg) / 2 - this.scrollPos + bg, dialogW, GameCanvas.charWidth, GameCanvas.lineHeight);
        }
        else {
            GraphicsUtil.drawTextLines(g, str, charPerLine, (GameCanvas.screenWidth - dialogW) / 2, (GameCanvas.screenHeight - bg) / 2 + bg - this.scrollPos, dialogW, GameCanvas.charWidth, GameCanvas.lineHeight);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Drops references so the images can be collected; game becomes null, so no call that needs it
     * may follow.
     */
    public final void release() {
        this.game = null;
        this.loadingImage = null;
        this.angelImage = null;
        this.bgImage = null;
        this.bgDown = null;
        this.bgTop = null;
        this.bgRight = null;
        this.bgLeft = null;
        this.optionImage = null;
        this.roomImage = null;
        this.smallWing = null;
        this.wheelBig = null;
        this.wheelSmall = null;
        this.roleImage = null;
        this.choiceImage = null;
        this.headImage = null;
        this.buttonsImage = null;
        this.sendButton = null;
        this.soundArrow = null;
    }

    /**
     * Draws the two-choice menu: borders, a title bar with wing and angels around a 120-px option
     * bar, a dialog frame, a highlight with arrows on the cursor row, and the two option rows.
     */
    private void drawMenu(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = 0; i < GameCanvas.screenWidth; i += this.bgTop.getWidth()) {
            g.drawImage(this.bgTop, i, 0, 0);
            g.drawImage(this.bgDown, i, GameCanvas.screenHeight - this.bgDown.getHeight(), 0);
        }
        for (int i = 0; i < GameCanvas.screenHeight; i += this.bgLeft.getHeight()) {
            g.drawImage(this.bgLeft, 0, i, 0);
            g.drawImage(this.bgRight, GameCanvas.screenWidth - this.bgRight.getWidth(), i, 0);
        }
        g.drawImage(this.roomImage, (GameCanvas.screenWidth - this.roomImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - this.roomImage.getHeight() - this.smallWing.getHeight() / 3 + 2, 0);
        GraphicsUtil.drawImageClipped(g, this.optionImage, 0, 0, this.optionImage.getWidth() / 3, this.optionImage.getHeight(), (GameCanvas.screenWidth - 120) / 2, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = this.optionImage.getWidth() / 3; i < 120 - this.optionImage.getWidth() / 3; i += this.optionImage.getWidth() / 3) {
            GraphicsUtil.drawImageClipped(g, this.optionImage, this.optionImage.getWidth() / 3, 0, this.optionImage.getWidth() / 3, this.optionImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 + i, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GraphicsUtil.drawImageClipped(g, this.optionImage, this.optionImage.getWidth() * 2 / 3, 0, this.optionImage.getWidth() / 3, this.optionImage.getHeight(), (GameCanvas.screenWidth + 120) / 2 - this.optionImage.getWidth() / 3, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The top third of the goOn sheet is the title in the bar; its second and third thirds are
        // the two options.
        GraphicsUtil.drawImageClipped(g, this.goOnImage, 0, 0, this.goOnImage.getWidth(), this.goOnImage.getHeight() / 3, (GameCanvas.screenWidth - this.goOnImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - 4 + (this.optionImage.getHeight() - this.goOnImage.getHeight() / 3) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(this.smallWing, (GameCanvas.screenWidth - this.smallWing.getWidth()) / 2, GameCanvas.screenHeight / 5 - this.smallWing.getHeight(), 0);
        GraphicsUtil.drawImageClipped(g, this.angelImage, 0, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 - this.angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (this.optionImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.angelImage, this.angelImage.getWidth() / 2, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (GameCanvas.screenWidth + 120) / 2 - this.angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (this.optionImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The frame is stacked from the dialog image's thirds: top cap, four middle pieces, then
        // bottom cap, around a body of 2/3 the goOn height plus 15.
        final int dialogH = this.goOnImage.getHeight() * 2 / 3 + 15;
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, 0, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBg.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2 - this.dialogBg.getHeight() / 3 - 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, this.dialogBg.getHeight() / 3, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBg.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, this.dialogBg.getHeight() / 3, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBg.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, this.dialogBg.getHeight() / 3, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBg.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2 + this.dialogBg.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, this.dialogBg.getHeight() / 3, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBg.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2 + dialogH - this.dialogBg.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.dialogBg, 0, 2 * this.dialogBg.getHeight() / 3, this.dialogBg.getWidth(), this.dialogBg.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBg.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2 + dialogH, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(65, 32, 8);
        // Highlight offset is cursor*(dialogH - rowHeight). For a 60-px goOn sheet the row is 20
        // px and dialogH is 55, so cursor 1 moves the bar 35 px down onto the second option.
        g.fillRect((GameCanvas.screenWidth - this.dialogBg.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2 + this.cursor * (dialogH - this.goOnImage.getHeight() / 3) - 2, this.dialogBg.getWidth(), this.goOnImage.getHeight() / 3 + 4);
        // The arrows sit 20 px outside a band one seventh of the goOn width wide, vertically
        // centred on the highlighted row.
        GraphicsUtil.drawImageClipped(g, this.soundArrow, 0, 0, this.soundArrow.getWidth() / 2, this.soundArrow.getHeight(), (GameCanvas.screenWidth - this.goOnImage.getWidth() / 7) / 2 - 20 - this.soundArrow.getWidth() / 2, (GameCanvas.screenHeight - dialogH) / 2 + this.cursor * (dialogH - this.goOnImage.getHeight() / 3) + (this.goOnImage.getHeight() / 3 - this.soundArrow.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.soundArrow, this.soundArrow.getWidth() / 2, 0, this.soundArrow.getWidth() / 2, this.soundArrow.getHeight(), (GameCanvas.screenWidth + this.goOnImage.getWidth() / 7) / 2 + 20, (GameCanvas.screenHeight - dialogH) / 2 + this.cursor * (dialogH - this.goOnImage.getHeight() / 3) + (this.goOnImage.getHeight() / 3 - this.soundArrow.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, this.goOnImage, 0, this.goOnImage.getHeight() / 3, this.goOnImage.getWidth(), this.goOnImage.getHeight() / 3, (GameCanvas.screenWidth - this.goOnImage.getWidth()) / 2, (GameCanvas.screenHeight - dialogH) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The second option is aligned to the bottom of the body, which matches the highlight
        // position for cursor 1.
        GraphicsUtil.drawImageClipped(g, this.goOnImage, 0, this.goOnImage.getHeight() * 2 / 3, this.goOnImage.getWidth(), this.goOnImage.getHeight() / 3, (GameCanvas.screenWidth - this.goOnImage.getWidth()) / 2, (GameCanvas.screenHeight + dialogH) / 2 - this.goOnImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
