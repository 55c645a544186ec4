/*
 * Routes every key press of the play screen through a two-level state machine. The field state
 * picks the screen: play, pause menu, level end, ending, level select, sound, hint and purchase
 * dialogs. During play, subState picks the mode: free movement, moving, choosing a target,
 * pushing, rotating or browsing hints. The board is a grid of Cell objects reached through one
 * cursor position, where row is position / 4 and column is position % 4, and each cell has a left
 * and a right half the cursor can stand on. Key handling only sets flags, counters and the next
 * state or subState; nothing here leaves the moving and resolving subStates 1, 2, 4, 5, 7, 9 and
 * 12, which ignore keys. Dialog paging, level-1 tutorial gating and hint replay mode all cut in
 * before the normal moves.
 */
import javax.microedition.lcdui.Image;

/**
 * Holds the play screen's images, board, cursor and dialog state, mostly as public fields shared
 * with other code; handleKeyPress is the only method and does all its work by changing these
 * fields.
 */
public final class GameScreen2 {
    /**
     * Owning canvas object: key handling writes screen switches, the volume and sound flags and
     * restoreSaved here, and reads the SMS number and content from it.
     */
    public GameCanvas game;
    /**
     * Script runner whose currentLine is set back to 0 every time the board is rebuilt, so
     * scripted text starts over with the level.
     */
    public ScriptRunner menu;

    // Images
    public Image background;
    public Image backgroundImage2;
    public Image bannerTile;
    public Image cellBorder;
    public Image chipNumImage;
    public Image shadowImage;
    public Image tileImage;
    /**
     * makeGroupImage and aboutImage are loaded by file name, together with the private ending
     * images, when the last level leads into the ending sequence.
     */
    public Image makeGroupImage;
    public Image aboutImage;
    private Image overlayImage;
    /**
     * personImage, versionImage and gameEndImage are loaded only when the ending starts, after the
     * board images have been released.
     */
    private Image personImage;
    private Image versionImage;
    private Image gameEndImage;

    // Board & game state
    public int infoOffsetX;
    /**
     * Reset to 0 together with infoOffsetX whenever hint browsing (subState 18) is left with a
     * key.
     */
    public int infoOffsetY;
    /**
     * Piece type under the cursor, copied from the cursor's half when key 9 opens hint browsing;
     * set back to 0 when browsing ends.
     */
    public int hintIndex2;
    /**
     * Highlighted row of the pause menu, kept in 0 to 6 by wrapping, and reset to 0 each time the
     * menu is left or a row is used.
     */
    public int lastRow;
    /**
     * Reset to 0 alongside lastRow on every menu exit; nothing in this method reads it.
     */
    public int lastCol;
    /**
     * Vertical board offset, set to minus half the screen height when the type-3 piece ends the
     * level.
     */
    public int boardOffsetY;
    /**
     * Frame count checked by the level-end states 3 and 4; keys there are ignored until it exceeds
     * 7.
     */
    public int frameCounter;
    /**
     * Set to a quarter of the positive board offset at level end, e.g. a 320-pixel screen gives
     * boardOffsetY -160 and hoverCol 40.
     */
    public int hoverCol;
    /**
     * Board position of the target being chosen in the selection subStates 3, 8 and 11, split into
     * row and column exactly like the cursor position; -1 means no target.
     */
    public int highlightIndex = -1;
    /**
     * Half of the highlighted target cell, 0 for left and 1 for right; -1 together with
     * highlightIndex when nothing is chosen.
     */
    public int highlightSide = -1;
    /**
     * Set to 4 when a move crosses a door wall and subState becomes 2, rather than 1 for an open
     * crossing.
     */
    public int animCounter;
    /**
     * Board grid indexed [row][column]; every lookup here divides a position by 4, so each row
     * spans four positions even when columnCount is smaller.
     */
    public Cell[][] cells;
    /**
     * Player cursor: its position, side, movement fields and the items it has collected (candle,
     * key, herb, scroll and teleport uses).
     */
    public Cursor cursor;
    /**
     * Screen state: 1 play, 2 pause menu, 3 level end, 4 waiting screen, 5 ending, 6 level select,
     * 7 sound, 8 hint dialog, 9 no hints left, 10 hint purchase, 100 and 101 notice screens.
     */
    public int state;
    /**
     * Play mode within state 1: 0 free movement and piece use, 1 and 2 moving, 3, 8 and 11
     * choosing a target, 13 a panel closed by any key, 14 push, 16 rotate, 18 hint browsing; the
     * rest take no keys.
     */
    public int subState;
    /**
     * Reused by several screens: the selected option in the hint dialog (0 use a hint, 1 buy) and
     * the selected level in level select.
     */
    public int hintIndex;
    /**
     * Number of board columns actually used; right moves and pushes stop at columnCount - 1.
     */
    public int columnCount;
    /**
     * Number of board rows; down moves stop when the cursor's row equals rows - 1.
     */
    public int rows;
    /**
     * Upper bound for hintIndex in level-select tabs 0 and 1; it starts at 0, which allows no step
     * down until it is raised.
     */
    private int maxLevelIndex = 0;
    /**
     * Restarted at 0 each time a move begins, in either subState 1 or 2.
     */
    public int moveTimer;

    // Picked-up item message
    private boolean showMessage = false;
    /**
     * showMessage marks a picked-up item notice, and itemName holds that item's display name;
     * while the notice shows, all four move directions are refused, and the next action or -22
     * press clears it.
     */
    private String itemName = null;

    // Dialog text typing
    private int textDelay = 60;
    /**
     * Current step of the level-1 tutorial; each matched step increments it, step 15 jumps
     * straight to 18, and closing a dialog with back sets it to -1, which lifts the dialog key
     * filter on other levels.
     */
    private int tutorialStep = 0;
    /**
     * Number of characters of currentText shown so far; dialog pages break at 16 and 32 during
     * play and at 20 and 40 in the ending.
     */
    private int textPos = 0;
    /**
     * True while dialog text is shown as typing or finished; every paging press leaves it true.
     */
    private boolean typing = false;
    /**
     * Cleared when a dialog is closed with back.
     */
    private boolean dialogShown;
    /**
     * Static and public, so one value is shared by every instance; picking up a scroll sets it
     * back to 52.
     */
    public static int CELL_SIZE = 52;

    // Level selection
    private boolean tabChanged = false;
    /**
     * Level-select tab from 0 to 2, moved by the right and left keys; actionParam is the entry
     * picked in tab 2, kept in 0 to 11.
     */
    private int actionId;
    private int actionParam;
    /**
     * Set to 20 whenever an action press picks up an item and leaves the notice showing.
     */
    private int messageTimer;

    // Blocked-move feedback
    private boolean blinkOff = false;
    /**
     * A refused move sets blinkOff, resets cursorDelay to 13 (26 in the tutorial blinks) and
     * stores the refused direction, using the move codes 1 left, 2 up, 3 right and 4 down.
     */
    private int cursorDelay = 13;
    /**
     * Direction of the last refused move or tutorial blink, in the same 1 to 4 codes as
     * cursor.moveDirection.
     */
    private int direction;

    // Ending sequence
    private int fadeCounter = 0;
    /**
     * fadeCounter, fadeAlpha and phase drive the ending; starting the ending resets them to 0, 255
     * and 2.
     */
    private int fadeAlpha = 255;
    private int phase = 0;
    /**
     * Marks that the current dialog text has reached its end, so the finishing step is not
     * repeated on later presses.
     */
    private boolean advanceRequested = false;
    /**
     * Static, so the dialog text is shared by every instance; its length bounds textPos in all
     * paging code.
     */
    private static String currentText = "";
    /**
     * Static timer for the ending phases, reset to 0 when the ending starts and whenever phase 3
     * or 4 advances.
     */
    private static int introTimer = 0;

    /**
     * Gates several tutorial steps and pickups; this method only ever clears it, after a step
     * advances.
     */
    private boolean actionPending = false;
    /**
     * When set, the level-end state skips its frame wait and always goes into the ending sequence.
     */
    private boolean forceEnding = false;

    // Help / purchase dialogs
    private static String overflowMenuText;
    /**
     * Created on the first key press in the purchase dialog and kept in the static field for all
     * later purchases.
     */
    private static SmsSender smsSender;
    /**
     * Counts confirm and back presses on notice screen 100.
     */
    private int noticeCount;
    /**
     * True while the row-4 message of the pause menu is shown; up and down are ignored then, and
     * back closes the message before closing the menu.
     */
    public boolean helpToggle = false;
    /**
     * exited, confirmSelected and blinkFlag are flags for the dialogs; confirmSelected toggles
     * between the two choices of the purchase dialog.
     */
    public boolean exited = false;
    public boolean confirmSelected = false;
    public boolean blinkFlag = false;

    /**
     * Byte counter of presses on a type-11 piece on level 15; it is reset when that item is taken
     * and when a teleport item is picked up from a left half.
     */
    private byte coinCounter = 0;
    /**
     * Page of the hint browser, always kept in 0 to 5 by wrapping.
     */
    private int hintStep = 0;

    /**
     * Message shown when the pause menu's hint row cannot be used, either on level 1 or before
     * activation.
     */
    public String mapHintText;

    /**
     * Handles one key code for the current state. Key codes follow the Canvas digit constants 48
     * to 57 for keys 0 to 9, paired with device codes: -1 with 50 for up, -2 with 52 for left, -5
     * with 54 for right and -6 with 56 for down. The codes -20 and 53 act, -22 confirms or pages
     * text, and -21 and -11 go back. A keyCode of 0 is passed through the tutorial checks without
     * acting as a key, and level end calls this method again with 1 or 2.
     */
    public final void handleKeyPress(int keyCode) {
        // Every "break stateSwitch" ends handling of this key, and each state case ends in a
        // return or such a break, so no state falls into the next one.
        stateSwitch:
        switch (state) {
            // Play screen: while a dialog is open, keys are filtered first and may be consumed;
            // the subState switch below then does the actual work.
            case 1:
                if (GameCanvas.dialogActive) {
                    // On every level but 1, an open dialog lets only the five dialog keys through,
                    // unless tutorialStep is -1 after a dialog was closed with back.
                    if (GameCanvas.level != 1 && tutorialStep != -1 && keyCode != -22 && keyCode != -21
                            && keyCode != -11 && keyCode != -20 && keyCode != 53) {
                        return;
                    }
                    // On level 1 the filter below works step by step. A matched step increments
                    // tutorialStep and rewinds the dialog (textPos 0, typing and advanceRequested
                    // false), so the next message types from its start.
                    if (GameCanvas.level == 1) {
                        // Tutorial level: each step only lets through the keys it asks for
                        switch (tutorialStep) {
                            // Reading-only steps: only the dialog keys go on, and everything else
                            // is swallowed.
                            case 0:
                            case 1:
                            case 2:
                            case 5:
                            case 7:
                            case 9:
                                if (keyCode != -22 && keyCode != -21 && keyCode != -11 && keyCode != -20
                                        && keyCode != 53) {
                                    return;
                                }
                                break;
                            // Step 3 expects a move right from the left half of position 5, which
                            // is row 1, column 1. The step advances before the move is handled
                            // below, so the same key still moves the cursor, because the step-3
                            // guard at the right-key case no longer matches.
                            case 3:
                                if (actionPending && cursor.side == 0 && cursor.position == 5
                                        && (keyCode == 54 || keyCode == -5)) {
                                    tutorialStep++;
                                    actionPending = false;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                }
                                // Besides the dialog keys, only 0 and the right keys get past step
                                // 3.
                                if (keyCode != 0 && keyCode != 54 && keyCode != -5 && keyCode != -22
                                        && keyCode != -21 && keyCode != -11 && keyCode != -20 && keyCode != 53) {
                                    return;
                                }
                                break;
                            case 4:
                                // Step 4: an action press on the right half of position 5, once
                                // actionPending is set, starts a 26-frame blink in direction 3
                                // rather than advancing; blinkOff makes sure it starts only once.
                                if (actionPending && cursor.side == 1 && cursor.position == 5
                                        && (keyCode == -11 || keyCode == -20 || keyCode == 53) && !blinkOff) {
                                    textDelay = 26;
                                    blinkOff = true;
                                    cursorDelay = 26;
                                    direction = 3;
                                }
                                // Only 0 and the dialog keys pass in step 4, so the cursor cannot
                                // leave the spot.
                                if (keyCode != 0 && keyCode != -22 && keyCode != -21 && keyCode != -11
                                        && keyCode != -20 && keyCode != 53) {
                                    return;
                                }
                                break;
                            case 6:
                                // Step 6 needs the cursor back on the left half of position 5. The
                                // first pass starts a 26-frame blink in direction 2. A later pass
                                // advances the step once cursorDelay has reached 0; it is not
                                // counted down here, so advancing depends on it reaching 0 between
                                // calls.
                                if (cursor.side == 0 && cursor.position == 5) {
                                    if (!blinkOff) {
                                        textDelay = 26;
                                        blinkOff = true;
                                        cursorDelay = 26;
                                        direction = 2;
                                    }
                                    if (blinkOff && cursorDelay == 0) {
                                        tutorialStep++;
                                        actionPending = false;
                                        textPos = 0;
                                        typing = false;
                                        advanceRequested = false;
                                        blinkOff = true;
                                    }
                                }
                                // Before the blink starts any key passes; after it starts only the
                                // dialog keys do.
                                if (blinkOff && keyCode != -22 && keyCode != -21 && keyCode != -11
                                        && keyCode != -20 && keyCode != 53) {
                                    return;
                                }
                                break;
                            case 8:
                                // Step 8 expects a move left from the left half of position 5,
                                // once actionPending is set; the left-key guard below then no
                                // longer blocks the move.
                                if (actionPending && cursor.position == 5 && cursor.side == 0
                                        && (keyCode == 52 || keyCode == -2)) {
                                    tutorialStep++;
                                    textDelay = 26;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                    actionPending = false;
                                }
                                // Only 0, the left keys and the dialog keys get past step 8.
                                if (keyCode != 0 && keyCode != 52 && keyCode != -2 && keyCode != -22
                                        && keyCode != -21 && keyCode != -11 && keyCode != -20 && keyCode != 53) {
                                    return;
                                }
                                break;
                            case 10:
                                // Step 10 expects a move up from the left half of position 4,
                                // which is row 1, column 0; unlike most steps it does not wait for
                                // actionPending.
                                if (cursor.position == 4 && cursor.side == 0 && (keyCode == 50 || keyCode == -1)) {
                                    tutorialStep++;
                                    textDelay = 26;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                    actionPending = false;
                                }
                                // Only 0, the up keys and the dialog keys get past step 10.
                                if (keyCode != 0 && keyCode != 50 && keyCode != -1 && keyCode != -22
                                        && keyCode != -21 && keyCode != -11 && keyCode != -20 && keyCode != 53) {
                                    return;
                                }
                                break;
                            case 11:
                                // Step 11 advances on a right press from the left half of position
                                // 0 and lets every key through.
                                if (cursor.position == 0 && cursor.side == 0 && (keyCode == 54 || keyCode == -5)) {
                                    tutorialStep++;
                                    textDelay = 26;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                    actionPending = false;
                                }
                                break;
                            case 12:
                                // Step 12 expects key 9 on the right half of position 0, once
                                // actionPending is set; key 9 then opens hint browsing in the same
                                // press.
                                if (actionPending && cursor.side == 1 && cursor.position == 0 && keyCode == 57) {
                                    tutorialStep++;
                                    textDelay = 26;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                    actionPending = false;
                                }
                                // Only on the right half of position 0 are other keys swallowed;
                                // elsewhere in step 12 every key passes.
                                if (cursor.side == 1 && cursor.position == 0 && keyCode != 0 && keyCode != 57
                                        && keyCode != -22 && keyCode != -21 && keyCode != -11 && keyCode != -20
                                        && keyCode != 53) {
                                    return;
                                }
                                break;
                            case 13:
                                // Step 13 expects an action press on the right half of position 0,
                                // once actionPending is set, and the same press then takes the
                                // item there.
                                if (actionPending && cursor.side == 1 && cursor.position == 0
                                        && (keyCode == -11 || keyCode == -20 || keyCode == 53)) {
                                    tutorialStep++;
                                    textDelay = 26;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                    actionPending = false;
                                }
                                // As in step 12, keys are filtered only while the cursor stands on
                                // the right half of position 0.
                                if (cursor.side == 1 && cursor.position == 0 && keyCode != 0 && keyCode != -22
                                        && keyCode != -21 && keyCode != -11 && keyCode != -20 && keyCode != 53) {
                                    return;
                                }
                                break;
                            case 14:
                                // Step 14 advances as soon as the cursor reaches position 1,
                                // whatever the key, even 0.
                                if (cursor.position == 1) {
                                    tutorialStep++;
                                    textDelay = 26;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                    actionPending = false;
                                }
                                break;
                            case 15:
                                // Step 15 expects a down press at position 1 and jumps straight to
                                // step 18, skipping 16 and 17.
                                if (actionPending && cursor.position == 1 && (keyCode == 56 || keyCode == -6)) {
                                    tutorialStep = 18;
                                    textDelay = 26;
                                    textPos = 0;
                                    typing = false;
                                    advanceRequested = false;
                                    actionPending = false;
                                }
                                if (cursor.side == 1 && cursor.position == 0 && keyCode != 0
                                        && (keyCode == 56 || keyCode == -6) && keyCode != -22 && keyCode != -21
                                        && keyCode != -11 && keyCode != -20 && keyCode != 53) {
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        // While hint browsing on level 1, these keys turn hint pages and are
                        // consumed here, so they never reach the movement code. hintStep wraps
                        // over six pages: 5 + 1 gives 0, and 0 - 1 gives (0 - 1 + 6) % 6 = 5.
                        if (subState == 18 && (keyCode == -6 || keyCode == 56 || keyCode == 54)) {
                            hintStep = (hintStep + 1) % 6;
                            return;
                        }
                        if (subState == 18 && (keyCode == -1 || keyCode == 50 || keyCode == 52)) {
                            hintStep = (hintStep - 1 + 6) % 6;
                            return;
                        }
                    }
                }
                // Per-mode handling; only subState 0 reads the board pieces and walls, while the
                // other modes answer a few keys or none.
                switch (subState) {
                    case 0:
                        // Free movement mode: each key group below either starts a move, uses the
                        // piece under the cursor, or opens another mode by changing subState.
                        switch (keyCode) {
                            // -22 pages open dialog text. With no dialog open it restarts the
                            // replay in replay mode, and otherwise opens subState 13.
                            case -22:
                                if (GameCanvas.dialogActive) {
                                    // Page-advance rule for a press at a page boundary (16, 32 or
                                    // the text end): textPos moves on by one. With 25 characters,
                                    // textPos 16 becomes 17 and typing resumes. At 25 it becomes
                                    // 26, is clamped back to 25, and the text is marked finished
                                    // with no delay.
                                    if (textPos == 16 || textPos == 32 || textPos == currentText.length()) {
                                        textPos++;
                                        if (textPos < currentText.length()) {
                                            typing = false;
                                        } else {
                                            textPos = currentText.length();
                                            typing = true;
                                            textDelay = 0;
                                            advanceRequested = true;
                                        }
                                    } else {
                                        // Jump to the end of the current page
                                        if (textPos < 16) {
                                            // A press inside a page jumps to that page's end:
                                            // textPos 5 goes to 16, and 20 goes to 32; each is
                                            // clamped to the text length, so a 25-character text
                                            // at 20 lands on 25.
                                            textPos = 16;
                                            if (textPos > currentText.length()) {
                                                textPos = currentText.length();
                                            }
                                        } else if (textPos < 32) {
                                            textPos = 32;
                                            if (textPos > currentText.length()) {
                                                textPos = currentText.length();
                                            }
                                        } else {
                                            textPos = currentText.length();
                                        }
                                        // Reaching the end by a jump marks the text finished with
                                        // a 26-frame delay; advanceRequested keeps this from
                                        // running again on later presses.
                                        if (textPos >= currentText.length() && !advanceRequested) {
                                            textDelay = 26;
                                            advanceRequested = true;
                                            typing = true;
                                        }
                                    }
                                    // Typing always ends switched on here; if the boundary step
                                    // just cleared it, the 26-frame delay is restored as well.
                                    if (!typing) {
                                        typing = true;
                                        textDelay = 26;
                                    }
                                    // Outside level 1, a press that pages text stops here when a
                                    // piece lies under the cursor, before the hint mode and the
                                    // pickup notice are cleared.
                                    if (GameCanvas.level != 1) {
                                        if (cursor.side == 0) {
                                            if (cells[cursor.position / 4][cursor.position % 4].left.type > 0) {
                                                return;
                                            }
                                        } else if (cells[cursor.position / 4][cursor.position % 4].left.type > 0) {
                                            return;
                                        }
                                    }
                                } else if (GameCanvas.replayMode) {
                                    // In replay mode, -22 restarts the replay from the beginning:
                                    // the board is rebuilt with restoreSaved false, both dialog
                                    // flags are cleared, the script is rewound and replay mode
                                    // stays on.
                                    resetBoard();
                                    initMap();
                                    game.restoreSaved = false;
                                    GameCanvas.dialogActive = false;
                                    GameCanvas.dialogPending = false;
                                    menu.currentLine = 0;
                                } else {
                                    // With no dialog and no replay, -22 opens subState 13, which
                                    // the next nonzero key closes again.
                                    subState = 13;
                                }
                                if (subState == 18) {
                                    subState = 0;
                                }
                                // Clearing the pickup notice also unblocks the move keys.
                                if (showMessage) {
                                    showMessage = false;
                                }
                                break;
                            // Back closes an open dialog first and sets tutorialStep to -1. In
                            // replay mode it leaves replay and rebuilds the board with
                            // restoreSaved true. Otherwise it opens the pause menu (state 2).
                            case -21:
                            case -11:
                                if (GameCanvas.dialogActive) {
                                    GameCanvas.dialogActive = false;
                                    dialogShown = false;
                                    tutorialStep = -1;
                                    break;
                                }
                                if (GameCanvas.replayMode) {
                                    resetBoard();
                                    game.restoreSaved = true;
                                    initMap();
                                    GameCanvas.replayMode = false;
                                    menu.currentLine = 0;
                                    break;
                                }
                                state = 2;
                                break;
                            // The action key does double duty: it pages any open dialog with the
                            // same rules as -22, then uses the piece on the half the cursor stands
                            // on.
                            case -20:
                            case 53:
                                // This paging block matches the -22 one line for line, so a change
                                // to one must be made to both.
                                if (GameCanvas.dialogActive) {
                                    if (textPos == 16 || textPos == 32 || textPos == currentText.length()) {
                                        textPos++;
                                        if (textPos < currentText.length()) {
                                            typing = false;
                                        } else {
                                            textPos = currentText.length();
                                            typing = true;
                                            textDelay = 0;
                                            advanceRequested = true;
                                        }
                                    } else {
                                        // Jump to the end of the current page
                                        if (textPos < 16) {
                                            textPos = 16;
                                            if (textPos > currentText.length()) {
                                                textPos = currentText.length();
                                            }
                                        } else if (textPos < 32) {
                                            textPos = 32;
                                            if (textPos > currentText.length()) {
                                                textPos = currentText.length();
                                            }
                                        } else {
                                            textPos = currentText.length();
                                        }
                                        if (textPos >= currentText.length() && !advanceRequested) {
                                            textDelay = 26;
                                            advanceRequested = true;
                                            typing = true;
                                        }
                                    }
                                    if (!typing) {
                                        typing = true;
                                        textDelay = 26;
                                    }
                                    // Outside level 1, a press that pages dialog text never also
                                    // uses the piece under the cursor. On level 1 the same press
                                    // goes on, so a tutorial action happens in one key.
                                    if (GameCanvas.level != 1) {
                                        if (cursor.side == 0) {
                                            if (cells[cursor.position / 4][cursor.position % 4].left.type > 0) {
                                                return;
                                            }
                                        } else if (cells[cursor.position / 4][cursor.position % 4].right.type > 0) {
                                            return;
                                        }
                                    }
                                }
                                if (subState == 18) {
                                    subState = 0;
                                }
                                // The notice is cleared before the piece action, so a pickup below
                                // can set it again in the same press.
                                if (showMessage) {
                                    showMessage = false;
                                }
                                // Each piece case ends with "break sideSwitch", so the left-half
                                // switch never falls into the right-half one.
                                sideSwitch:
                                switch (cursor.side) {
                                    case 0:
                                        // The type of the piece on the left half picks the action.
                                        // Types 1 and 8 start choosing a target, 3 ends the level,
                                        // 5 and 7 open rotate and push modes, and 10 needs a
                                        // candle. Types 11 to 15 are items that are picked up; any
                                        // other type does nothing.
                                        switch (cells[cursor.position / 4][cursor.position % 4].left.type) {
                                            case 1:
                                                // Selection starts only when findNextPlayerTarget
                                                // reports a target; the cursor's half then loses its
                                                // active flag, and subState 3 takes over.
                                                if (findNextPlayerTarget()) {
                                                    subState = 3;
                                                    cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                }
                                                break sideSwitch;
                                            case 3: {
                                                // 1 when some tile is still out of place, else 2
                                                int allAtBase = 2;
                                                // The scan breaks only the inner loop, so later rows
                                                // are still checked; once the value is 1 that cannot
                                                // change it.
                                                for (int row = 0; row < rows; row++) {
                                                    for (int col = 0; col < columnCount; col++) {
                                                        if (cells[row][col].isTile && !cells[row][col].isEmpty
                                                                && cells[row][col].currentIndex != cells[row][col].targetIndex) {
                                                            allAtBase = 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Without the scroll the type-3 piece does nothing.
                                                // In strict mode every non-empty tile must also be
                                                // back at its targetIndex before the level may end.
                                                if (cursor.hasScroll) {
                                                    if (GameCanvas.strictMode && 1 == allAtBase) {
                                                        return;
                                                    }
                                                    cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                    state = 3;
                                                    // The board is shifted up by half the screen height,
                                                    // and hoverCol is a quarter of that distance: a
                                                    // 320-pixel screen gives -160 and 40.
                                                    boardOffsetY = -(GameCanvas.screenHeight / 2);
                                                    hoverCol = -boardOffsetY / 4;
                                                    // Re-enters this method with 1 or 2 as the key code
                                                    // while state is already 3, so the level-end branch
                                                    // sees whether tiles were out of place. The enabled
                                                    // flag is cleared only after that call returns.
                                                    handleKeyPress((byte) allAtBase);
                                                    GameUtil.enabled = false;
                                                }
                                                break sideSwitch;
                                            }
                                            // Type 5 opens rotate mode (subState 16) and type 7
                                            // opens push mode (subState 14); both then wait for
                                            // their own keys.
                                            case 5:
                                                subState = 16;
                                                break sideSwitch;
                                            case 7:
                                                subState = 14;
                                                break sideSwitch;
                                            case 8:
                                                // Type 8 works like type 1, but searches with
                                                // findNextEnemyTarget and selects in subState 8.
                                                if (findNextEnemyTarget()) {
                                                    subState = 8;
                                                    cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                }
                                                break sideSwitch;
                                            case 10:
                                                // A type-10 piece reacts only once hasCandle is set:
                                                // it loses its active flag and its timer starts at
                                                // 30, or 70 from level 23 on.
                                                if (cursor.hasCandle) {
                                                    cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                    cells[cursor.position / 4][cursor.position % 4].left.timer = 30;
                                                    if (GameCanvas.level >= 23) {
                                                        cells[cursor.position / 4][cursor.position % 4].left.timer = 70;
                                                    }
                                                }
                                                break sideSwitch;
                                            case 11:
                                                // On level 15 a type-11 piece must be used twice:
                                                // coinCounter counts the presses, and only at 2 is
                                                // the item taken and the counter reset. In replay
                                                // mode the count is skipped and the item is taken at
                                                // once.
                                                if (GameCanvas.level == 15) {
                                                    coinCounter++;
                                                }
                                                if (GameCanvas.level == 15 && !GameCanvas.replayMode) {
                                                    if (coinCounter >= 2) {
                                                        showMessage = true;
                                                        itemName = "\u8721\u70db";
                                                        cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                        cells[cursor.position / 4][cursor.position % 4].left.type = 0;
                                                        // A piece can hide another: after the item is
                                                        // removed (type 0), a nonzero storedType becomes the
                                                        // visible type.
                                                        if (cells[cursor.position / 4][cursor.position % 4].left.storedType != 0) {
                                                            cells[cursor.position / 4][cursor.position % 4].left.type = cells[cursor.position / 4][cursor.position % 4].left.storedType;
                                                        }
                                                        System.out.println("@@@@@@@@@@@@8+" + coinCounter);
                                                        cursor.hasCandle = true;
                                                        coinCounter = 0;
                                                    }
                                                    break sideSwitch;
                                                }
                                                // Normal type-11 pickup: the notice shows the item's
                                                // display name and hasCandle is set.
                                                showMessage = true;
                                                itemName = "\u8721\u70db";
                                                cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].left.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].left.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].left.type = cells[cursor.position / 4][cursor.position % 4].left.storedType;
                                                }
                                                System.out.println("@@@@@@@@@@@@8111+" + coinCounter);
                                                cursor.hasCandle = true;
                                                break sideSwitch;
                                            case 12:
                                                // In tutorial step 4, this item cannot be taken
                                                // until actionPending is set.
                                                if (!actionPending && tutorialStep == 4) {
                                                    return;
                                                }
                                                showMessage = true;
                                                itemName = "\u94a5\u5319";
                                                cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].left.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].left.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].left.type = cells[cursor.position / 4][cursor.position % 4].left.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].left.storedType = 0;
                                                // hasKey lets later moves pass locked door walls,
                                                // which then stay unlocked.
                                                cursor.hasKey = true;
                                                break sideSwitch;
                                            case 13:
                                                // Taking a teleport item clears the level-15 press
                                                // counter, so a half-finished double press there
                                                // must start over.
                                                coinCounter = 0;
                                                showMessage = true;
                                                itemName = "\u4f20\u9001\u7b26";
                                                cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].left.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].left.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].left.type = cells[cursor.position / 4][cursor.position % 4].left.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].left.storedType = 0;
                                                // Each teleport pickup adds one use; key 7 needs at
                                                // least one, and confirming a target in subState 11
                                                // spends it.
                                                cursor.teleportCount++;
                                                break sideSwitch;
                                            case 14:
                                                showMessage = true;
                                                itemName = "\u9b54\u8349";
                                                cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].left.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].left.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].left.type = cells[cursor.position / 4][cursor.position % 4].left.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].left.storedType = 0;
                                                cursor.hasHerb = true;
                                                break sideSwitch;
                                            case 15:
                                                // Blocked through tutorial step 12 and, until
                                                // actionPending is set, step 13. The && binds
                                                // tighter than ||, so step 12 blocks regardless of
                                                // actionPending.
                                                if (!actionPending && tutorialStep == 13 || tutorialStep == 12) {
                                                    return;
                                                }
                                                showMessage = true;
                                                itemName = "\u5377\u8f74\u788e\u7247";
                                                cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].left.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].left.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].left.type = cells[cursor.position / 4][cursor.position % 4].left.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].left.storedType = 0;
                                                cursor.hasScroll = true;
                                                // Picking up the scroll also sets the shared static
                                                // CELL_SIZE back to 52, for every instance.
                                                CELL_SIZE = 52;
                                                break sideSwitch;
                                            default:
                                                break sideSwitch;
                                        }
                                    // The right-half switch mirrors the left one with three
                                    // differences: type 10 always uses timer 30, type 11 has no
                                    // level-15 double press, and taking the key also stops typing
                                    // and sets textDelay to 104.
                                    case 1:
                                        switch (cells[cursor.position / 4][cursor.position % 4].right.type) {
                                            case 1:
                                                if (findNextPlayerTarget()) {
                                                    subState = 3;
                                                    cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                }
                                                break sideSwitch;
                                            case 3: {
                                                // 1 when some tile is still out of place, else 2
                                                int allAtBase = 2;
                                                for (int row = 0; row < rows; row++) {
                                                    for (int col = 0; col < columnCount; col++) {
                                                        if (cells[row][col].isTile && !cells[row][col].isEmpty
                                                                && cells[row][col].currentIndex != cells[row][col].targetIndex) {
                                                            allAtBase = 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (cursor.hasScroll) {
                                                    if (GameCanvas.strictMode && 1 == allAtBase) {
                                                        return;
                                                    }
                                                    cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                    state = 3;
                                                    boardOffsetY = -(GameCanvas.screenHeight / 2);
                                                    hoverCol = -boardOffsetY / 4;
                                                    handleKeyPress((byte) allAtBase);
                                                    GameUtil.enabled = false;
                                                }
                                                break sideSwitch;
                                            }
                                            case 5:
                                                subState = 16;
                                                break sideSwitch;
                                            case 7:
                                                subState = 14;
                                                break sideSwitch;
                                            case 8:
                                                if (findNextEnemyTarget()) {
                                                    subState = 8;
                                                    cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                }
                                                break sideSwitch;
                                            case 10:
                                                if (cursor.hasCandle) {
                                                    cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                    cells[cursor.position / 4][cursor.position % 4].right.timer = 30;
                                                }
                                                break sideSwitch;
                                            case 11:
                                                showMessage = true;
                                                itemName = "\u8721\u70db";
                                                cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].right.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].right.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].right.type = cells[cursor.position / 4][cursor.position % 4].right.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].right.storedType = 0;
                                                cursor.hasCandle = true;
                                                break sideSwitch;
                                            case 12:
                                                if (!actionPending && tutorialStep == 4) {
                                                    return;
                                                }
                                                showMessage = true;
                                                itemName = "\u94a5\u5319";
                                                typing = false;
                                                textDelay = 104;
                                                cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].right.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].right.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].right.type = cells[cursor.position / 4][cursor.position % 4].right.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].right.storedType = 0;
                                                cursor.hasKey = true;
                                                break sideSwitch;
                                            case 13:
                                                showMessage = true;
                                                itemName = "\u4f20\u9001\u7b26";
                                                cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].right.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].right.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].right.type = cells[cursor.position / 4][cursor.position % 4].right.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].right.storedType = 0;
                                                cursor.teleportCount++;
                                                break sideSwitch;
                                            case 14:
                                                showMessage = true;
                                                itemName = "\u9b54\u8349";
                                                cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].right.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].right.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].right.type = cells[cursor.position / 4][cursor.position % 4].right.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].right.storedType = 0;
                                                cursor.hasHerb = true;
                                                break sideSwitch;
                                            case 15:
                                                if (!actionPending && tutorialStep == 13 || tutorialStep == 12) {
                                                    return;
                                                }
                                                showMessage = true;
                                                itemName = "\u5377\u8f74\u788e\u7247";
                                                cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                cells[cursor.position / 4][cursor.position % 4].right.type = 0;
                                                if (cells[cursor.position / 4][cursor.position % 4].right.storedType != 0) {
                                                    cells[cursor.position / 4][cursor.position % 4].right.type = cells[cursor.position / 4][cursor.position % 4].right.storedType;
                                                }
                                                cells[cursor.position / 4][cursor.position % 4].right.storedType = 0;
                                                cursor.hasScroll = true;
                                                CELL_SIZE = 52;
                                                break sideSwitch;
                                            default:
                                                break sideSwitch;
                                        }
                                    default:
                                        break;
                                }
                                // The notice timer starts at 20 only when this press picked up an
                                // item, because the old notice was cleared before the piece
                                // action.
                                if (showMessage) {
                                    messageTimer = 20;
                                }
                                break;
                            // Down needs a row below. If the cell below is an empty tile slot, the
                            // current cell slides into it (slideDirection 4). Otherwise the cursor
                            // may climb down only from a type-4 piece on its half, with no wall on
                            // this cell's bottom or the lower cell's top, landing on the same half
                            // four positions on.
                            case -6:
                            case 56:
                                // Blocked while a pickup notice shows, and at tutorial step 15 on
                                // position 1 until actionPending is set.
                                if (!actionPending && tutorialStep == 15 && cursor.position == 1 || showMessage) {
                                    return;
                                }
                                // rows - 1 is the last row index: position 9 is row 2, so it
                                // cannot move down when rows is 3.
                                if (rows - 1 != cursor.position / 4) {
                                    // Sliding moves the cell, not the cursor; position stays
                                    // unchanged, and the move starts in subState 1.
                                    if (cells[cursor.position / 4 + 1][cursor.position % 4].isTile
                                            && cells[cursor.position / 4 + 1][cursor.position % 4].isEmpty) {
                                        cells[cursor.position / 4][cursor.position % 4].slideDirection = 4;
                                        subState = 1;
                                    } else if ((cursor.side == 0 && 4 == cells[cursor.position / 4 + 1][cursor.position % 4].left.type
                                            || 1 == cursor.side && 4 == cells[cursor.position / 4 + 1][cursor.position % 4].right.type)
                                            && cells[cursor.position / 4][cursor.position % 4].bottomWall.kind == 0
                                            && cells[cursor.position / 4 + 1][cursor.position % 4].topWall.kind == 0) {
                                        // A climb moves the cursor by a quarter of the tile image
                                        // height and clears the active flag of the half being
                                        // left.
                                        cursor.moveDirection = 4;
                                        cursor.moveDistance = tileImage.getHeight() / 4;
                                        subState = 1;
                                        if (cursor.side == 0) {
                                            cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                        } else {
                                            cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                        }
                                        // Adding 4 keeps the column and side and moves one row
                                        // down, e.g. position 5 becomes 9.
                                        cursor.position += 4;
                                    }
                                }
                                // If nothing started moving, the refusal is shown with a 13-frame
                                // blink in direction 4; each direction key ends the same way with
                                // its own code.
                                if (subState == 0) {
                                    blinkOff = true;
                                    cursorDelay = 13;
                                    direction = 4;
                                }
                                break;
                            // Right from the left half simply steps to the right half of the same
                            // cell. From the right half the cursor crosses into the next column's
                            // left half, which needs that column to exist and the walls between to
                            // allow it.
                            case -5:
                            case 54:
                                // Blocked while a pickup notice shows, and at tutorial step 3
                                // until actionPending is set.
                                if (!actionPending && tutorialStep == 3 || showMessage) {
                                    return;
                                }
                                // Only the right half can leave the cell to the right; the
                                // left-half case is the else branch further down.
                                if (1 == cursor.side) {
                                    // position % 4 < columnCount - 1 keeps the move on the board:
                                    // with 3 columns only columns 0 and 1 can move right.
                                    if (cursor.position % 4 < columnCount - 1) {
                                        // An empty tile slot to the right is filled by sliding the
                                        // current cell (slideDirection 3), so sliding takes
                                        // priority over walking.
                                        if (cells[cursor.position / 4][cursor.position % 4 + 1].isTile
                                                && cells[cursor.position / 4][cursor.position % 4 + 1].isEmpty) {
                                            cells[cursor.position / 4][cursor.position % 4].slideDirection = 3;
                                            subState = 1;
                                        } else {
                                            // Two walls guard each crossing: this cell's rightWall
                                            // and the neighbour's leftWall. Kind 0 is open. Kind 1
                                            // is a door that opens only with passRight set and
                                            // either unlocked or with the key held; using the key
                                            // clears the locked flag for good.
                                            switch (cells[cursor.position / 4][cursor.position % 4].rightWall.kind) {
                                                case 0:
                                                    // Both walls open: a plain crossing in subState 1,
                                                    // with moveDistance a quarter of the tile image
                                                    // width.
                                                    if (cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.kind == 0) {
                                                        // Leaving a half clears its active flag when it
                                                        // holds a piece other than type 4, so the piece no
                                                        // longer shows as active once the cursor leaves.
                                                        if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                            cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                        }
                                                        cursor.side = 0;
                                                        cursor.moveDirection = 3;
                                                        cursor.moveDistance = tileImage.getWidth() / 4;
                                                        cursor.position++;
                                                        subState = 1;
                                                        break;
                                                    }
                                                    // Crossing through the neighbour's unlocked door
                                                    // uses subState 2 with animCounter 4, not the plain
                                                    // subState 1.
                                                    if (1 == cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.kind
                                                            && cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.passRight) {
                                                        if (!cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.locked) {
                                                            if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                    && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                    && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                            }
                                                            cursor.side = 0;
                                                            cursor.moveDirection = 3;
                                                            cursor.moveDistance = tileImage.getWidth() / 4;
                                                            cursor.position++;
                                                            subState = 2;
                                                            animCounter = 4;
                                                            break;
                                                        }
                                                        // With the key the locked neighbour door opens too;
                                                        // without it the move is refused and falls to the
                                                        // blink below.
                                                        if (cursor.hasKey) {
                                                            if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                    && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                    && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                            }
                                                            cursor.side = 0;
                                                            cursor.moveDirection = 3;
                                                            cursor.moveDistance = tileImage.getWidth() / 4;
                                                            // The neighbour's lock is cleared before position is
                                                            // incremented, because until then column + 1 still
                                                            // names that neighbour.
                                                            cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.locked = false;
                                                            cursor.position++;
                                                            subState = 2;
                                                            animCounter = 4;
                                                        }
                                                    }
                                                    break;
                                                case 1:
                                                    // This cell has a door on its right. It must allow
                                                    // passing right, and then the neighbour's side is
                                                    // checked: another door, or kind 0.
                                                    if (cells[cursor.position / 4][cursor.position % 4].rightWall.passRight) {
                                                        if (!cells[cursor.position / 4][cursor.position % 4].rightWall.locked) {
                                                            // Door on both sides: the neighbour's door may also
                                                            // be locked, and in that case the key is needed for
                                                            // it as well.
                                                            if (1 == cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.kind) {
                                                                if (cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.passRight) {
                                                                    if (!cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.locked) {
                                                                        if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                                && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                                && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                            cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                                        }
                                                                        cursor.side = 0;
                                                                        cursor.moveDirection = 3;
                                                                        cursor.moveDistance = tileImage.getWidth() / 4;
                                                                        cursor.position++;
                                                                        subState = 2;
                                                                        animCounter = 4;
                                                                        break;
                                                                    }
                                                                    if (cursor.hasKey) {
                                                                        if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                                && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                                && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                            cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                                        }
                                                                        cursor.side = 0;
                                                                        cursor.moveDirection = 3;
                                                                        cursor.moveDistance = tileImage.getWidth() / 4;
                                                                        cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.locked = false;
                                                                        cursor.position++;
                                                                        subState = 2;
                                                                        animCounter = 4;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                            // Neighbour side open: the crossing goes through
                                                            // this cell's unlocked door in subState 2.
                                                            if (cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.kind == 0) {
                                                                if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                        && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                        && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                    cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                                }
                                                                cursor.side = 0;
                                                                cursor.moveDirection = 3;
                                                                cursor.moveDistance = tileImage.getWidth() / 4;
                                                                cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.locked = false;
                                                                cursor.position++;
                                                                subState = 2;
                                                                animCounter = 4;
                                                            }
                                                            break;
                                                        }
                                                        // This cell's door is locked and the key is held.
                                                        // The same neighbour checks run, and the crossing
                                                        // unlocks this door, plus the neighbour's door where
                                                        // that one was locked.
                                                        if (cursor.hasKey) {
                                                            if (1 == cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.kind) {
                                                                if (cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.passRight) {
                                                                    if (!cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.locked) {
                                                                        if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                                && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                                && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                            cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                                        }
                                                                        cursor.side = 0;
                                                                        cursor.moveDirection = 3;
                                                                        cursor.moveDistance = tileImage.getWidth() / 4;
                                                                        cells[cursor.position / 4][cursor.position % 4].rightWall.locked = false;
                                                                        cursor.position++;
                                                                        subState = 2;
                                                                        animCounter = 4;
                                                                        break;
                                                                    }
                                                                    if (cursor.hasKey) {
                                                                        if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                                && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                                && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                            cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                                        }
                                                                        cursor.side = 0;
                                                                        cursor.moveDirection = 3;
                                                                        cursor.moveDistance = tileImage.getWidth() / 4;
                                                                        cells[cursor.position / 4][cursor.position % 4].rightWall.locked = false;
                                                                        // Both locks are cleared before the position change,
                                                                        // for the same indexing reason as in the single-door
                                                                        // case.
                                                                        cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.locked = false;
                                                                        cursor.position++;
                                                                        subState = 2;
                                                                        animCounter = 4;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                            if (cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.kind == 0) {
                                                                if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                                                        && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                                                        && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                                                    cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                                }
                                                                cursor.side = 0;
                                                                cursor.moveDirection = 3;
                                                                cursor.moveDistance = tileImage.getWidth() / 4;
                                                                cells[cursor.position / 4][cursor.position % 4].rightWall.locked = false;
                                                                cursor.position++;
                                                                subState = 2;
                                                                animCounter = 4;
                                                            }
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    // From the left half the cursor moves to the right half of the
                                    // same cell; no wall check applies inside a cell.
                                    if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                            && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                            && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                        cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                    }
                                    cursor.side = 1;
                                    cursor.moveDirection = 3;
                                    cursor.moveDistance = tileImage.getWidth() / 4;
                                    subState = 1;
                                }
                                // A refused right move blinks with direction 3.
                                if (subState == 0) {
                                    blinkOff = true;
                                    cursorDelay = 13;
                                    direction = 3;
                                }
                                break;
                            // Left mirrors right: from the right half step to the left half; from
                            // the left half cross into column - 1 through this cell's leftWall and
                            // the neighbour's rightWall, using passLeft instead of passRight.
                            case -2:
                            case 52:
                                // Blocked while a pickup notice shows, and at tutorial step 8
                                // until actionPending is set.
                                if (!actionPending && tutorialStep == 8 || showMessage) {
                                    return;
                                }
                                // Only the left half can leave the cell to the left; the
                                // right-half case is the else branch further down.
                                if (cursor.side == 0) {
                                    // Column 0 cannot move left; position % 4 is the column, so
                                    // position 4 is blocked.
                                    if (cursor.position % 4 != 0) {
                                        // An empty tile slot to the left takes the sliding cell
                                        // (slideDirection 1) before any cursor move is tried.
                                        if (cells[cursor.position / 4][cursor.position % 4 - 1].isTile
                                                && cells[cursor.position / 4][cursor.position % 4 - 1].isEmpty) {
                                            cells[cursor.position / 4][cursor.position % 4].slideDirection = 1;
                                            subState = 1;
                                        } else {
                                            // Same wall rules as moving right, with the two walls
                                            // swapped: this cell's leftWall and the neighbour's
                                            // rightWall.
                                            switch (cells[cursor.position / 4][cursor.position % 4].leftWall.kind) {
                                                case 0:
                                                    if (cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.kind == 0) {
                                                        if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                            cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                        }
                                                        cursor.side = 1;
                                                        cursor.moveDirection = 1;
                                                        cursor.moveDistance = tileImage.getWidth() / 4;
                                                        cursor.position--;
                                                        subState = 1;
                                                        break;
                                                    }
                                                    if (1 == cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.kind
                                                            && cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.passLeft) {
                                                        if (!cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.locked) {
                                                            if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                    && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                    && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                            }
                                                            cursor.side = 1;
                                                            cursor.moveDirection = 1;
                                                            cursor.moveDistance = tileImage.getWidth() / 4;
                                                            cursor.position--;
                                                            subState = 2;
                                                            animCounter = 4;
                                                            break;
                                                        }
                                                        if (cursor.hasKey) {
                                                            if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                    && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                    && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                            }
                                                            cursor.side = 1;
                                                            cursor.moveDirection = 1;
                                                            cursor.moveDistance = tileImage.getWidth() / 4;
                                                            // The neighbour is still at column - 1 here, because
                                                            // position is decremented only afterwards.
                                                            cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.locked = false;
                                                            cursor.position--;
                                                            subState = 2;
                                                            animCounter = 4;
                                                        }
                                                    }
                                                    break;
                                                case 1:
                                                    // This cell has a door on its left; it must allow
                                                    // passing left before the neighbour's wall is looked
                                                    // at.
                                                    if (cells[cursor.position / 4][cursor.position % 4].leftWall.passLeft) {
                                                        if (!cells[cursor.position / 4][cursor.position % 4].leftWall.locked) {
                                                            if (cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.kind == 0) {
                                                                if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                        && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                        && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                    cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                                }
                                                                cursor.side = 1;
                                                                cursor.moveDirection = 1;
                                                                cursor.moveDistance = tileImage.getWidth() / 4;
                                                                cursor.position--;
                                                                subState = 2;
                                                                animCounter = 4;
                                                                break;
                                                            }
                                                            if (1 == cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.kind
                                                                    && cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.passLeft) {
                                                                if (!cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.locked) {
                                                                    if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                            && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                            && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                        cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                                    }
                                                                    cursor.side = 1;
                                                                    cursor.moveDirection = 1;
                                                                    cursor.moveDistance = tileImage.getWidth() / 4;
                                                                    cursor.position--;
                                                                    subState = 2;
                                                                    animCounter = 4;
                                                                    break;
                                                                }
                                                                if (cursor.hasKey) {
                                                                    if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                            && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                            && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                        cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                                    }
                                                                    cursor.side = 1;
                                                                    cursor.moveDirection = 1;
                                                                    cursor.moveDistance = tileImage.getWidth() / 4;
                                                                    cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.locked = false;
                                                                    cursor.position--;
                                                                    subState = 2;
                                                                    animCounter = 4;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                        // This cell's left door is locked and the key is
                                                        // held: the crossing unlocks it, and also the
                                                        // neighbour's right door when that one is locked.
                                                        if (cursor.hasKey) {
                                                            if (cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.kind == 0) {
                                                                if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                        && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                        && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                    cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                                }
                                                                cursor.side = 1;
                                                                cursor.moveDirection = 1;
                                                                cursor.moveDistance = tileImage.getWidth() / 4;
                                                                cells[cursor.position / 4][cursor.position % 4].leftWall.locked = false;
                                                                cursor.position--;
                                                                subState = 2;
                                                                animCounter = 4;
                                                                break;
                                                            }
                                                            if (1 == cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.kind
                                                                    && cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.passLeft) {
                                                                if (!cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.locked) {
                                                                    if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                            && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                            && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                        cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                                    }
                                                                    cursor.side = 1;
                                                                    cursor.moveDirection = 1;
                                                                    cursor.moveDistance = tileImage.getWidth() / 4;
                                                                    cells[cursor.position / 4][cursor.position % 4].leftWall.locked = false;
                                                                    cursor.position--;
                                                                    subState = 2;
                                                                    animCounter = 4;
                                                                    break;
                                                                }
                                                                if (cursor.hasKey) {
                                                                    if (cells[cursor.position / 4][cursor.position % 4].left.type != 0
                                                                            && 4 != cells[cursor.position / 4][cursor.position % 4].left.type
                                                                            && cells[cursor.position / 4][cursor.position % 4].left.active) {
                                                                        cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                                    }
                                                                    cursor.side = 1;
                                                                    cursor.moveDirection = 1;
                                                                    cursor.moveDistance = tileImage.getWidth() / 4;
                                                                    cells[cursor.position / 4][cursor.position % 4].leftWall.locked = false;
                                                                    // Both locks are cleared before position is
                                                                    // decremented, while the column arithmetic still
                                                                    // names both cells.
                                                                    cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.locked = false;
                                                                    cursor.position--;
                                                                    subState = 2;
                                                                    animCounter = 4;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    // From the right half the cursor moves to the left half of the
                                    // same cell, clearing the active flag of a non-type-4 piece it
                                    // leaves.
                                    if (cells[cursor.position / 4][cursor.position % 4].right.type != 0
                                            && 4 != cells[cursor.position / 4][cursor.position % 4].right.type
                                            && cells[cursor.position / 4][cursor.position % 4].right.active) {
                                        cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                    }
                                    cursor.side = 0;
                                    cursor.moveDirection = 1;
                                    cursor.moveDistance = tileImage.getWidth() / 4;
                                    subState = 1;
                                }
                                // A refused left move blinks with direction 1.
                                if (subState == 0) {
                                    blinkOff = true;
                                    cursorDelay = 13;
                                    direction = 1;
                                }
                                break;
                            // Up mirrors down: slide the current cell into an empty slot above
                            // (slideDirection 2), or climb from a type-4 piece through open top
                            // and bottom walls.
                            case -1:
                            case 50:
                                // Up is blocked only by a showing notice; no tutorial step guards
                                // it here.
                                if (showMessage) {
                                    return;
                                }
                                // Row 0 cannot move up; position / 4 is the row.
                                if (cursor.position / 4 != 0) {
                                    if (cells[cursor.position / 4 - 1][cursor.position % 4].isTile
                                            && cells[cursor.position / 4 - 1][cursor.position % 4].isEmpty) {
                                        cells[cursor.position / 4][cursor.position % 4].slideDirection = 2;
                                        subState = 1;
                                    } else if ((cursor.side == 0 && 4 == cells[cursor.position / 4][cursor.position % 4].left.type
                                            || 1 == cursor.side && 4 == cells[cursor.position / 4][cursor.position % 4].right.type)
                                            && cells[cursor.position / 4][cursor.position % 4].topWall.kind == 0
                                            && cells[cursor.position / 4 - 1][cursor.position % 4].bottomWall.kind == 0) {
                                        // Climbing up uses move direction 2 and a quarter of the
                                        // tile image height, and clears the active flag of the
                                        // half being left.
                                        cursor.moveDirection = 2;
                                        cursor.moveDistance = tileImage.getHeight() / 4;
                                        subState = 1;
                                        if (cursor.side == 0) {
                                            cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                        } else {
                                            cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                        }
                                    }
                                }
                                // A refused up move blinks with direction 2.
                                if (subState == 0) {
                                    blinkOff = true;
                                    cursorDelay = 13;
                                    direction = 2;
                                }
                                break;
                            // Key 0 opens subState 13, the same as -22 with no dialog open.
                            case 48:
                                subState = 13;
                                break;
                            case 55:
                                // Key 7 needs at least one teleport use and a target from
                                // findNextEnemyTarget; subState 11 then lets the player pick. The
                                // use is spent only when a target is confirmed.
                                if (cursor.teleportCount > 0 && findNextEnemyTarget()) {
                                    if (cursor.side == 0) {
                                        cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                    } else {
                                        cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                    }
                                    subState = 11;
                                }
                                break;
                            case 57:
                                // Key 9 copies the piece type under the cursor into hintIndex2 and
                                // opens hint browsing; tutorial step 12 blocks it until
                                // actionPending is set.
                                if (!actionPending && tutorialStep == 12) {
                                    return;
                                }
                                if (cursor.side == 0) {
                                    hintIndex2 = cells[cursor.position / 4][cursor.position % 4].left.type;
                                } else {
                                    hintIndex2 = cells[cursor.position / 4][cursor.position % 4].right.type;
                                }
                                subState = 18;
                                break;
                            default:
                                break;
                        }
                        // A move that started in either form restarts moveTimer from 0.
                        if (1 == subState || 2 == subState) {
                            moveTimer = 0;
                        }
                        // Any real key resets the cursor blink timer to 8 and ends handling; a
                        // call with 0 leaves the blink as it is.
                        if (keyCode != 0) {
                            cursor.blinkTimer = 8;
                            return;
                        }
                        break stateSwitch;
                    // While moving (subState 1), the only key that does anything is back in replay
                    // mode: it leaves replay and rebuilds the board with restoreSaved true.
                    case 1:
                        if (keyCode != -11 && keyCode != -21 || !GameCanvas.replayMode) {
                            break stateSwitch;
                        }
                        GameCanvas.replayMode = false;
                        System.out.println("**********************6");
                        resetBoard();
                        game.restoreSaved = true;
                        initMap();
                        menu.currentLine = 0;
                        return;
                    // Crossing a door (subState 2) ignores every key.
                    case 2:
                        return;
                    // Choosing a target for a type-1 piece. Confirm flashes the chosen cell for 8
                    // frames and goes on to subState 4. Back cancels and gives the active flag
                    // back to the cursor's half. Any direction key asks findNextPlayerTarget for
                    // the next candidate.
                    case 3:
                        switch (keyCode) {
                            case -22:
                            case -20:
                            case 53:
                                // In replay mode only -22 restarts the replay; -20 and 53 fall
                                // through to the normal confirm below.
                                if (GameCanvas.replayMode && keyCode == -22) {
                                    if (keyCode == -22) {
                                        resetBoard();
                                        initMap();
                                        game.restoreSaved = false;
                                        GameCanvas.dialogActive = false;
                                        GameCanvas.dialogPending = false;
                                        menu.currentLine = 0;
                                        return;
                                    }
                                    break stateSwitch;
                                }
                                // highlightIndex must hold a valid position here; it is split into
                                // row and column the same way as the cursor position.
                                cells[highlightIndex / 4][highlightIndex % 4].flashTimer = 8;
                                if (highlightSide == 0) {
                                    cells[highlightIndex / 4][highlightIndex % 4].left.active = false;
                                } else {
                                    cells[highlightIndex / 4][highlightIndex % 4].right.active = false;
                                }
                                subState = 4;
                                return;
                            case -21:
                            case -11:
                                if (!GameCanvas.replayMode) {
                                    if (highlightSide == 0) {
                                        cells[highlightIndex / 4][highlightIndex % 4].left.active = false;
                                    } else {
                                        cells[highlightIndex / 4][highlightIndex % 4].right.active = false;
                                    }
                                    // Both highlight fields go back to -1, so no target remains
                                    // chosen once selection is cancelled.
                                    highlightSide = -1;
                                    highlightIndex = -1;
                                    if (cursor.side == 0) {
                                        cells[cursor.position / 4][cursor.position % 4].left.active = true;
                                    } else {
                                        cells[cursor.position / 4][cursor.position % 4].right.active = true;
                                    }
                                    subState = 0;
                                    return;
                                }
                                // In replay mode back leaves replay instead and rebuilds the board
                                // with restoreSaved true.
                                resetBoard();
                                game.restoreSaved = true;
                                initMap();
                                GameCanvas.replayMode = false;
                                menu.currentLine = 0;
                                return;
                            // Direction keys cycle through candidates; which target comes next is
                            // up to findNextPlayerTarget.
                            case -6:
                            case -5:
                            case -2:
                            case -1:
                            case 50:
                            case 52:
                            case 54:
                            case 56:
                                findNextPlayerTarget();
                                return;
                            default:
                                return;
                        }
                    // The resolving and animating subStates 4 to 7 take no keys.
                    case 4:
                        return;
                    case 5:
                        return;
                    case 6:
                        return;
                    case 7:
                        return;
                    // Choosing a target for a type-8 piece: same keys as subState 3, but
                    // candidates come from findNextEnemyTarget and confirm leads to subState 9.
                    case 8:
                        switch (keyCode) {
                            case -22:
                            case -20:
                            case 53:
                                if (GameCanvas.replayMode && keyCode == -22) {
                                    if (keyCode == -22) {
                                        resetBoard();
                                        initMap();
                                        game.restoreSaved = false;
                                        GameCanvas.dialogActive = false;
                                        GameCanvas.dialogPending = false;
                                        menu.currentLine = 0;
                                        return;
                                    }
                                    break stateSwitch;
                                }
                                cells[highlightIndex / 4][highlightIndex % 4].flashTimer = 8;
                                if (highlightSide == 0) {
                                    cells[highlightIndex / 4][highlightIndex % 4].left.active = false;
                                } else {
                                    cells[highlightIndex / 4][highlightIndex % 4].right.active = false;
                                }
                                subState = 9;
                                return;
                            case -21:
                            case -11:
                                if (!GameCanvas.replayMode) {
                                    if (highlightSide == 0) {
                                        cells[highlightIndex / 4][highlightIndex % 4].left.active = false;
                                    } else {
                                        cells[highlightIndex / 4][highlightIndex % 4].right.active = false;
                                    }
                                    highlightSide = -1;
                                    highlightIndex = -1;
                                    if (cursor.side == 0) {
                                        cells[cursor.position / 4][cursor.position % 4].left.active = true;
                                    } else {
                                        cells[cursor.position / 4][cursor.position % 4].right.active = true;
                                    }
                                    subState = 0;
                                    return;
                                }
                                resetBoard();
                                game.restoreSaved = true;
                                initMap();
                                GameCanvas.replayMode = false;
                                menu.currentLine = 0;
                                return;
                            case -6:
                            case -5:
                            case -2:
                            case -1:
                            case 50:
                            case 52:
                            case 54:
                            case 56:
                                findNextEnemyTarget();
                                return;
                            default:
                                return;
                        }
                    case 9:
                        return;
                    case 10:
                        return;
                    // Choosing a teleport target: same keys as the other selections, with
                    // candidates from findNextEnemyTarget; confirm spends one teleport use and
                    // leads to subState 12.
                    case 11:
                        switch (keyCode) {
                            case -22:
                            case -20:
                            case 53:
                                if (GameCanvas.replayMode && keyCode == -22) {
                                    if (keyCode == -22) {
                                        resetBoard();
                                        initMap();
                                        game.restoreSaved = false;
                                        GameCanvas.dialogActive = false;
                                        GameCanvas.dialogPending = false;
                                        menu.currentLine = 0;
                                        return;
                                    }
                                    break stateSwitch;
                                }
                                cells[highlightIndex / 4][highlightIndex % 4].flashTimer = 8;
                                if (highlightSide == 0) {
                                    cells[highlightIndex / 4][highlightIndex % 4].left.active = false;
                                } else {
                                    cells[highlightIndex / 4][highlightIndex % 4].right.active = false;
                                }
                                subState = 12;
                                // This is the only place a teleport use is spent, so cancelling
                                // with back keeps it.
                                cursor.teleportCount--;
                                return;
                            case -21:
                            case -11:
                                if (!GameCanvas.replayMode) {
                                    if (highlightSide == 0) {
                                        cells[highlightIndex / 4][highlightIndex % 4].left.active = false;
                                    } else {
                                        cells[highlightIndex / 4][highlightIndex % 4].right.active = false;
                                    }
                                    highlightSide = -1;
                                    highlightIndex = -1;
                                    if (cursor.side == 0) {
                                        cells[cursor.position / 4][cursor.position % 4].left.active = true;
                                    } else {
                                        cells[cursor.position / 4][cursor.position % 4].right.active = true;
                                    }
                                    subState = 0;
                                    return;
                                }
                                resetBoard();
                                game.restoreSaved = true;
                                initMap();
                                GameCanvas.replayMode = false;
                                menu.currentLine = 0;
                                return;
                            case -6:
                            case -5:
                            case -2:
                            case -1:
                            case 50:
                            case 52:
                            case 54:
                            case 56:
                                findNextEnemyTarget();
                                return;
                            default:
                                return;
                        }
                    case 12:
                        return;
                    // subState 13 closes on the next nonzero key; a call with 0 leaves it open.
                    case 13:
                        if (keyCode != 0) {
                            subState = 0;
                            return;
                        }
                        break stateSwitch;
                    // Push mode picks a direction for the piece under the cursor: pushDirection is
                    // set on its half, the cell flashes for 8 frames and subState 7 follows. Down
                    // is not offered; back returns to free movement or, in replay, leaves replay.
                    case 14:
                        switch (keyCode) {
                            case -21:
                            case -11:
                                if (!GameCanvas.replayMode) {
                                    subState = 0;
                                    return;
                                }
                                resetBoard();
                                game.restoreSaved = true;
                                initMap();
                                GameCanvas.replayMode = false;
                                menu.currentLine = 0;
                                return;
                            case -5:
                            case 54:
                                // Pushing right is refused at the last column and when the cell to
                                // the right isEmpty.
                                if (cursor.position % 4 + 1 >= columnCount) {
                                    return;
                                }
                                if (cells[cursor.position / 4][cursor.position % 4 + 1].isEmpty) {
                                    return;
                                }
                                if (cursor.side == 0) {
                                    cells[cursor.position / 4][cursor.position % 4].left.pushDirection = 3;
                                } else {
                                    cells[cursor.position / 4][cursor.position % 4].right.pushDirection = 3;
                                }
                                subState = 7;
                                cells[cursor.position / 4][cursor.position % 4].flashTimer = 8;
                                return;
                            case -2:
                            case 52:
                                // Pushing left is refused at column 0 and when the cell to the
                                // left isEmpty.
                                if (cursor.position % 4 - 1 < 0) {
                                    return;
                                }
                                if (cells[cursor.position / 4][cursor.position % 4 - 1].isEmpty) {
                                    return;
                                }
                                if (cursor.side == 0) {
                                    cells[cursor.position / 4][cursor.position % 4].left.pushDirection = 1;
                                } else {
                                    cells[cursor.position / 4][cursor.position % 4].right.pushDirection = 1;
                                }
                                subState = 7;
                                cells[cursor.position / 4][cursor.position % 4].flashTimer = 8;
                                return;
                            // Pushing up has no edge or neighbour check here.
                            case -1:
                            case 50:
                                if (cursor.side == 0) {
                                    cells[cursor.position / 4][cursor.position % 4].left.pushDirection = 2;
                                } else {
                                    cells[cursor.position / 4][cursor.position % 4].right.pushDirection = 2;
                                }
                                subState = 7;
                                cells[cursor.position / 4][cursor.position % 4].flashTimer = 8;
                                return;
                            default:
                                return;
                        }
                    // Rotate mode: key 1 sets rotation 1 and key 3 sets rotation 2 on the cell,
                    // with an 8-frame flash and subState 5; back works as in push mode.
                    case 16:
                        switch (keyCode) {
                            case -21:
                            case -11:
                                if (!GameCanvas.replayMode) {
                                    subState = 0;
                                    return;
                                }
                                resetBoard();
                                game.restoreSaved = true;
                                initMap();
                                GameCanvas.replayMode = false;
                                menu.currentLine = 0;
                                return;
                            case 49:
                                cells[cursor.position / 4][cursor.position % 4].rotation = 1;
                                cells[cursor.position / 4][cursor.position % 4].flashTimer = 8;
                                subState = 5;
                                return;
                            case 51:
                                cells[cursor.position / 4][cursor.position % 4].rotation = 2;
                                cells[cursor.position / 4][cursor.position % 4].flashTimer = 8;
                                subState = 5;
                                return;
                            default:
                                return;
                        }
                    // Hint browsing on every level: down and key 6 step hintStep forward, up and
                    // key 4 step back, both wrapping over six pages. Any other real key leaves
                    // browsing and resets hintIndex2, both info offsets and hintStep.
                    case 18:
                        if (keyCode != -6 && keyCode != 56 && keyCode != 54) {
                            if (keyCode != -1 && keyCode != 50 && keyCode != 52) {
                                if (keyCode != 0) {
                                    subState = 0;
                                    hintIndex2 = 0;
                                    infoOffsetX = 0;
                                    infoOffsetY = 0;
                                    hintStep = 0;
                                    System.out.println("\u54e6\u6069\u65af\u6765\u5230\u519c2");
                                    return;
                                }
                                break stateSwitch;
                            }
                            hintStep = (hintStep - 1 + 6) % 6;
                            return;
                        }
                        hintStep = (hintStep + 1) % 6;
                        return;
                    default:
                        return;
                }
            // Pause menu: confirm uses the highlighted row, back returns to play, and up and down
            // move through the seven rows.
            case 2:
                // Pause menu
                switch (keyCode) {
                    case -22:
                    case -20:
                    case 53:
                        // lastRow is always in 0 to 6, because up and down wrap it.
                        switch (lastRow) {
                            // Row 0 resumes play; row 1 restarts the level with restoreSaved false
                            // and returns to play.
                            case 0:
                                state = 1;
                                lastCol = 0;
                                lastRow = 0;
                                return;
                            case 1:
                                resetBoard();
                                initMap();
                                game.restoreSaved = false;
                                state = 1;
                                lastRow = 0;
                                lastCol = 0;
                                return;
                            // Row 2 opens sound settings (state 7) with volumeChanged cleared.
                            case 2:
                                game.volumeChanged = false;
                                state = 7;
                                game.switchScreen = false;
                                GameUtil.enabled = false;
                                lastRow = 0;
                                lastCol = 0;
                                return;
                            // Row 3 opens level select (state 6).
                            case 3:
                                state = 6;
                                lastRow = 0;
                                lastCol = 0;
                                return;
                            // Row 4 opens the hint dialog. On level 1, or before the game is
                            // activated, it toggles a message in mapHintText instead, and the
                            // dialog stays closed.
                            case 4:
                                if (GameCanvas.level == 1) {
                                    helpToggle = !helpToggle;
                                    mapHintText = "\u6b64\u5173\u8fc7\u4e8e\u7b80\u5355\u8bf7\u52ff\u7528\u8fc7\u5173\u6c42\u52a9";
                                    return;
                                }
                                if (!GameCanvas.activated) {
                                    helpToggle = !helpToggle;
                                    mapHintText = "\u6fc0\u6d3b\u6e38\u620f\u4e4b\u540e\u624d\u80fd\u4f7f\u7528\u6b64\u529f\u80fd";
                                    return;
                                }
                                // The dialog starts on option 0 (use a hint), and its text ends
                                // with the current hintCount.
                                state = 8;
                                lastRow = 0;
                                hintIndex = 0;
                                lastCol = 0;
                                overflowMenuText = "\u4f7f\u7528\u8fc7\u5173\u6c42\u52a9\u53ef\u4ee5\u89c2\u770b\u5f53\u524d\u5173\u5361\u7684\u8fc7\u5173\u52a8\u753b\uff0c\u6bcf\u6b21\u9700\u8981\u6d88\u8017\u4e00\u4e2a\u6c42\u52a9\u63d0\u793a\u3002\u5269\u4f59\u6c42\u52a9\u63d0\u793a\uff1a"
                                        + GameCanvas.hintCount + "\u4e2a";
                                return;
                            // Rows 5 and 6 save progress and switch the canvas to screen 3 or 2.
                            case 5:
                                game.switchScreen = true;
                                game.screen = 3;
                                GameUtil.enabled = false;
                                saveProgress();
                                return;
                            case 6:
                                game.switchScreen = true;
                                game.screen = 2;
                                GameUtil.enabled = false;
                                saveProgress();
                                return;
                            default:
                                return;
                        }
                    case -21:
                    case -11:
                        game.volumeChanged = false;
                        // Back first closes the row-4 message when it shows; otherwise it clears
                        // the message flag and returns to play.
                        if (lastRow == 4 && helpToggle) {
                            helpToggle = false;
                            return;
                        }
                        helpToggle = false;
                        state = 1;
                        lastCol = 0;
                        lastRow = 0;
                        return;
                    case -6:
                    case 56:
                        if (helpToggle) {
                            return;
                        }
                        // Rows wrap over 7 entries: from 6, down gives 0, and from 0, up gives (0
                        // - 1 + 7) % 7 = 6. Both are frozen while the row-4 message shows.
                        lastRow++;
                        lastRow %= 7;
                        return;
                    case -1:
                    case 50:
                        if (helpToggle) {
                            return;
                        }
                        lastRow--;
                        lastRow = (lastRow + 7) % 7;
                        return;
                    default:
                        return;
                }
            // Level end: unless forceEnding is set, keyCode 0 and any key within the first 7
            // frames are ignored.
            case 3:
                if (!forceEnding && (keyCode == 0 || frameCounter <= 7)) {
                    break;
                }
                // Only clearing level 24 outside strict mode, with unlockedLevel also 24, leads on
                // to the ending; every other case returns to menu screen 3.
                if (!forceEnding && (GameCanvas.level != 24 || GameCanvas.strictMode || 24 != GameCanvas.unlockedLevel)) {
                    game.switchScreen = true;
                    game.screen = 3;
                    GameUtil.returnToMenu();
                    return;
                }
                // Last level cleared: start the ending sequence
                state = 5;
                // The ending starts in phase 2 with its timers at 0 and fadeAlpha at 255.
                phase = 2;
                introTimer = 0;
                fadeCounter = 0;
                fadeAlpha = 255;
                // The board images are released first, and then the ending images are loaded by
                // file name.
                releaseBoardImages();
                makeGroupImage = ResourceLoader.loadImage("makeGrupe.png");
                versionImage = ResourceLoader.loadImage("version.png");
                personImage = ResourceLoader.loadImage("person.png");
                aboutImage = ResourceLoader.loadImage("about.png");
                gameEndImage = ResourceLoader.loadImage("gameEnd.png");
                return;
            // State 4 returns to menu screen 3 on any real key after the first 7 frames.
            case 4:
                if (keyCode != 0 && frameCounter > 7) {
                    game.switchScreen = true;
                    game.screen = 3;
                    GameUtil.returnToMenu();
                    return;
                }
                break;
            // Ending: phase 2 pages text, phases 3 and 4 advance by one per key with introTimer
            // reset, and phase 5 returns to the menu.
            case 5:
                if (keyCode != 0 && phase == 5) {
                    game.switchScreen = true;
                    game.screen = 3;
                    GameUtil.returnToMenu();
                    return;
                }
                if (keyCode != 0 && (phase == 3 || phase == 4)) {
                    phase++;
                    introTimer = 0;
                    return;
                }
                // Phase 2 pages like the play dialog, but with 20-character pages (boundaries 20
                // and 40) and without touching textDelay.
                if (keyCode != 0 && phase == 2) {
                    // With a 30-character text: a press at 3 jumps to 20; a press at 20 moves to
                    // 21 and typing resumes; a press at 25 jumps to 40, is clamped to 30 and
                    // finishes the text.
                    if (textPos == 20 || textPos == 40 || textPos == currentText.length()) {
                        textPos++;
                        if (textPos < currentText.length()) {
                            typing = false;
                        } else {
                            textPos = currentText.length();
                            typing = true;
                            advanceRequested = true;
                        }
                    } else {
                        // Jump to the end of the current page
                        if (textPos < 20) {
                            // Jumping past the text end is clamped to its length, so a short text
                            // finishes on the first press.
                            textPos = 20;
                            if (textPos > currentText.length()) {
                                textPos = currentText.length();
                            }
                        } else if (textPos < 40) {
                            textPos = 40;
                            if (textPos > currentText.length()) {
                                textPos = currentText.length();
                            }
                        } else {
                            textPos = currentText.length();
                        }
                        if (textPos >= currentText.length() && !advanceRequested) {
                            advanceRequested = true;
                            typing = true;
                        }
                    }
                    // If the boundary step cleared typing, it is switched back on and handling
                    // ends there.
                    if (!typing) {
                        typing = true;
                        return;
                    }
                }
                break;
            // Level select: three tabs in actionId (0 to 2), moved with right and left; tabChanged
            // is raised on every tab change, and back returns to the pause menu.
            case 6:
                // Level selection
                switch (keyCode) {
                    case -21:
                    case -11:
                        state = 2;
                        lastRow = 0;
                        lastCol = 0;
                        game.switchScreen = false;
                        GameUtil.enabled = false;
                        return;
                    case -6:
                    case 56:
                        // Tab 2 moves actionParam within 0 to 11 and copies it into hintIndex. The
                        // other tabs move hintIndex between 1 and maxLevelIndex.
                        if (actionId == 2) {
                            if (actionParam < 12) {
                                actionParam++;
                            }
                            if (actionParam >= 12) {
                                actionParam = 11;
                            }
                            hintIndex = actionParam;
                            return;
                        }
                        // Down stops at maxLevelIndex; at the bound the key is ignored.
                        if (hintIndex < maxLevelIndex) {
                            hintIndex++;
                            return;
                        }
                        break stateSwitch;
                    case -5:
                    case 54:
                        if (actionId < 2) {
                            actionId++;
                            tabChanged = true;
                            return;
                        }
                        break stateSwitch;
                    case -2:
                    case 52:
                        if (actionId > 0) {
                            actionId--;
                            tabChanged = true;
                            return;
                        }
                        break stateSwitch;
                    case -1:
                    case 50:
                        if (actionId == 2) {
                            if (actionParam > 0) {
                                actionParam--;
                            }
                            if (actionParam <= 0) {
                                actionParam = 0;
                            }
                            hintIndex = actionParam;
                            return;
                        }
                        // Levels in tabs 0 and 1 start at 1, so up never takes hintIndex below 1.
                        if (hintIndex > 1) {
                            hintIndex--;
                            return;
                        }
                        break stateSwitch;
                    default:
                        return;
                }
            // Sound settings: only -5 and -2 change the volume, within 0 to 5; the digit keys and
            // the vertical keys do nothing here.
            case 7:
                // Sound settings
                switch (keyCode) {
                    // Confirm only clears volumeChanged and stays on the screen.
                    case -22:
                    case -20:
                    case 53:
                        game.volumeChanged = false;
                        return;
                    case -21:
                    case -11:
                        game.volumeChanged = false;
                        state = 2;
                        lastRow = 0;
                        lastCol = 0;
                        game.switchScreen = false;
                        GameUtil.enabled = false;
                        return;
                    case -6:
                    case -1:
                    case 50:
                    case 56:
                        return;
                    // Raising the volume always turns sound on; a raise past 5 is clamped back to
                    // 5.
                    case -5:
                        game.soundOn = true;
                        game.switchScreen = false;
                        GameUtil.enabled = false;
                        GameCanvas.volume++;
                        game.volumeChanged = true;
                        if (GameCanvas.volume > 5) {
                            GameCanvas.volume = 5;
                            return;
                        }
                        break stateSwitch;
                    // Lowering to 0 or below clamps at 0 and turns sound off.
                    case -2:
                        GameCanvas.volume--;
                        game.volumeChanged = true;
                        game.switchScreen = false;
                        GameUtil.enabled = false;
                        if (GameCanvas.volume <= 0) {
                            GameCanvas.volume = 0;
                            game.soundOn = false;
                            return;
                        }
                        break stateSwitch;
                    default:
                        return;
                }
            // Hint dialog: hintIndex 0 uses a hint, and 1 opens the purchase dialog.
            case 8:
                // Level hint: use a hint or buy more
                switch (keyCode) {
                    case -22:
                    case -20:
                    case 53:
                        System.out.println("###########################333");
                        // Option 0 with hints left starts a replay. One hint is spent, four status
                        // bytes are stored under the record name "cheat", progress is saved, and
                        // the board is rebuilt from scratch before play resumes.
                        if (hintIndex == 0) {
                            System.out.println("###########################2222");
                            if (GameCanvas.hintCount > 0) {
                                System.out.println("###########################111");
                                GameCanvas.replayMode = true;
                                GameCanvas.dialogPending = false;
                                GameCanvas.hintCount--;
                                // Each value is cast to byte, so only values from -128 to 127 keep
                                // their value. The order is the activated flag, purchaseStatus,
                                // hintCount and purchaseCode.
                                byte[] cheatData = {(byte) (GameCanvas.activated ? 1 : 0), (byte) GameCanvas.purchaseStatus,
                                        (byte) GameCanvas.hintCount, (byte) GameCanvas.purchaseCode};
                                game.store.save("cheat", cheatData);
                                saveProgress();
                                // The board is rebuilt after the save, so the stored record
                                // already holds the lowered hint count.
                                resetBoard();
                                initMap();
                                menu.currentLine = 0;
                                game.restoreSaved = false;
                                GameCanvas.dialogActive = false;
                                state = 1;
                                return;
                            }
                            // With no hints left, state 9 shows the shortage message and replay
                            // mode stays off.
                            state = 9;
                            GameCanvas.replayMode = false;
                            overflowMenuText = "\u6c42\u52a9\u63d0\u793a\u6570\u91cf\u4e0d\u8db3\uff0c\u8bf7\u5148\u8d2d\u4e70\u6c42\u52a9\u63d0\u793a\u3002";
                            return;
                        }
                        // Option 1 opens the purchase dialog with confirmSelected cleared.
                        state = 10;
                        confirmSelected = false;
                        overflowMenuText = "\u6e38\u620f\u592a\u96be\u8fc7\u4e0d\u53bb\u600e\u4e48\u529e\uff1f\u4e00\u6b21\u8d2d\u4e70\uff13\u4e2a\u6c42\u52a9\u63d0\u793a\uff0c\u53ea\u9700\u652f\u4ed8\u4fe1\u606f\u8d39\uff12\u5143\uff0c\u4ec5\u53d1\u9001\uff11\u6761\u77ed\u4fe1\uff0c\uff12\u5143\uff0f\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002\u8d2d\u4e70\u6210\u529f\u540e\u4f1a\u81ea\u52a8\u4fdd\u5b58\u60a8\u62e5\u6709\u7684\u63d0\u793a\u6b21\u6570\u3002";
                        return;
                    case -21:
                    case -11:
                        state = 2;
                        lastRow = 0;
                        lastCol = 0;
                        return;
                    // Any vertical key toggles between the two options.
                    case -6:
                    case -1:
                    case 50:
                    case 56:
                        if (hintIndex == 0) {
                            hintIndex = 1;
                            return;
                        }
                        hintIndex = 0;
                        return;
                    case -5:
                        return;
                    case -2:
                        return;
                    default:
                        return;
                }
            // No hints left: back returns to the hint dialog with option 1, buying, preselected
            // and the hint count shown again.
            case 9:
                // Not enough hints
                switch (keyCode) {
                    case -21:
                    case -11:
                        state = 8;
                        hintIndex = 1;
                        overflowMenuText = "\u4f7f\u7528\u8fc7\u5173\u6c42\u52a9\u53ef\u4ee5\u89c2\u770b\u5f53\u524d\u5173\u5361\u7684\u8fc7\u5173\u52a8\u753b\uff0c\u6bcf\u6b21\u9700\u8981\u6d88\u8017\u4e00\u4e2a\u6c42\u52a9\u63d0\u793a\u3002\u5269\u4f59\u6c42\u52a9\u63d0\u793a\uff1a"
                                + GameCanvas.hintCount + "\u4e2a";
                        return;
                    default:
                        return;
                }
            case 10:
                // Hint purchase by SMS
                if (smsSender == null) {
                    // The sender is created on the first key in this dialog and then reused from
                    // the static field.
                    smsSender = new SmsSender();
                }
                switch (keyCode) {
                    case -22:
                        // prepareSms is called with smsCodes[1] before game.smsNumber and
                        // game.smsContent are read and passed to send.
                        game.prepareSms(GameCanvas.smsCodes[1]);
                        smsSender.send(game.smsNumber, game.smsContent);
                        return;
                    // Back returns to the hint dialog with option 0 preselected and the current
                    // hint count in its text.
                    case -21:
                    case -11:
                        state = 8;
                        hintIndex = 0;
                        overflowMenuText = "\u4f7f\u7528\u8fc7\u5173\u6c42\u52a9\u53ef\u4ee5\u89c2\u770b\u5f53\u524d\u5173\u5361\u7684\u8fc7\u5173\u52a8\u753b\uff0c\u6bcf\u6b21\u9700\u8981\u6d88\u8017\u4e00\u4e2a\u6c42\u52a9\u63d0\u793a\u3002\u5269\u4f59\u6c42\u52a9\u63d0\u793a\uff1a"
                                + GameCanvas.hintCount + "\u4e2a";
                        return;
                    // Any direction key toggles confirmSelected between the two purchase choices.
                    case -6:
                    case -5:
                    case -2:
                    case -1:
                    case 50:
                    case 52:
                    case 54:
                    case 56:
                        confirmSelected = !confirmSelected;
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            // Notice screen 100: each confirm or back press adds one to noticeCount and clears
            // confirmSelected; the state itself is not changed here.
            case 100:
                switch (keyCode) {
                    case -22:
                    case -21:
                    case -11:
                        noticeCount++;
                        confirmSelected = false;
                        break;
                    default:
                        break;
                }
                return;
            // Notice screen 101: confirm or back clears blinkFlag, exited and confirmSelected, and
            // leaves the state unchanged.
            case 101:
                switch (keyCode) {
                    case -22:
                    case -21:
                    case -11:
                        blinkFlag = false;
                        exited = false;
                        confirmSelected = false;
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }
}
