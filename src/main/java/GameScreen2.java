/*
 * Builds and checks the state of one puzzle level. The constructor loads two images, prepares a
 * ScriptRunner and sets the panel width; once initMap has read the level, the loading loads its
 * script and sets the tutorial flag. initMap fills
 * a 4×4 grid of Cell objects, the cursor and the level counters from a 139-byte record. That
 * record is read either from the level's bundled map resource or from a save record, and the two
 * sources encode their item bytes differently. After decoding, the cells in the top-left block of
 * present cells get screen positions, the header bytes set the cursor and the counters, and the
 * shared GameCanvas.mapData buffer is released. checkMapEnd then watches those counters and sets
 * state 4 once an ending condition holds.
 */
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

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
	/**
	 * Sprite sheet cut into a grid of 6 equal columns and 5 equal rows; drawProgressBar only takes
	 * frames from the top row.
	 */
	public Image roleImage;
	/**
	 * Drawn centred on both axes in drawProgressBar, and its height also sets the height of the
	 * brown bar around it.
	 */
	public Image loadingImage;
	public Image tile;
	/**
	 * Its left half is drawn before the selected menu row and its right half after it.
	 */
	public Image angelImage;
	/**
	 * Drawn right of timeLeftImage and centred vertically on the timer bar.
	 */
	public Image timeImage;
	/**
	 * Sits at the left end of the timer bar; twice its width is part of the bar width.
	 */
	public Image timeLeftImage;
	public Image planImage;
	public Image dialogBgImage;
	/**
	 * Holds BG.png, the wallpaper tile repeated over the whole screen; its width and height are
	 * the tiling strides in step 21 and drawWheelBackground.
	 */
	public Image bgImage;
	public Image doorFrameImage;
	public Image trumpetImage;
	public Image tileImage;
	public Image dynamiteImage;
	public Image bgDownImage;
	public Image bgTopImage;
	/**
	 * Tile image passed to drawTiledPanel for every text panel in both sequences.
	 */
	public Image dialogImage;
	public Image bodyImage;
	public Image eyeImage;
	/**
	 * drawBoard reads this sheet as six columns by five rows. Its frame size (width/6, height/5)
	 * measures the figure at cursor.offsetX and cursor.offsetY in subStates 14 and 15, and in subState 15 a
	 * slice of its third row is drawn directly.
	 */
	public Image wallUDLightImage;
	public Image wallLRLightImage;
	public Image doorImage;
	public Image boardImage;
	/**
	 * Split into halves that paintPanel draws at the panel's left and right edges, vertically
	 * centred in the panel band.
	 */
	private Image pauseLeftImage;
	/**
	 * Only this image's width and height are used in drawBoard. They centre the guide arrow over
	 * an item and lift its bottom edge to the item's top.
	 */
	private Image toolsArrowImage;
	private Image gameWinImage;
	private Image gameEndImage;
	public Image doorHandleImage;
	public Image lockImage;
	public Image cupboardImage;
	public Image deliveryImage;
	public Image jardiniereImage;
	public Image scrollImage;
	public Image candleImage;
	public Image spareImage;
	public Image ladderImage;
	public Image ladderRightImage;
	public Image horologeImage;
	public Image selectFrameImage;
	public Image markImage;
	public Image coverImage;
	public Image iconMusic;
	public Image divider;
	public Image gameSetFontImage;
	public Image snowImage;
	public Image maizeImage;
	public Image mistImage;
	public Image groupImage;
	public Image aboutImage;
	public Image mailIcon;
	public Image helpContent;
	public Image labelImage;
	public Image darkArrowImage;
	public Image recordImage;
	public Image heartImage;
	public Image fadeImage;
	public Image decorImage;
	/**
	 * Three-slice bar behind the selected menu row; its height also centres the icons in unselected
	 * rows.
	 */
	public Image pauseWordSelectImage;
	public Image buttonImage;
	public Image starImage;
	public Image keyImage;
	public Image optionsBgImage;
	private Image overlayImage;
	private Image titleImage;
	private Image logoImage;
	private Image menuImage;
	private Image cursorImage;
	private Image numberImage;
	private Image digitImage;
	private Image scoreImage;
	private Image timerImage;
	private Image clockImage;
	private Image levelImage;
	private Image pauseImage;
	private Image selectImage;
	private PlayerState effect;
	private Image glowImage;
	/**
	 * Highlighted row of the pause menu, kept in 0 to 6 by wrapping, and reset to 0 each time the
	 * menu is left or a row is used.
	 */
	public int lastRow;
	/**
	 * Reset to 0 alongside lastRow on every menu exit; nothing in this method reads it.
	 */
	public int lastCol;
	public int dialogTimer;
	public int dialogOffsetY;
	/**
	 * Set to 4 when a move crosses a door wall and subState becomes 2, rather than 1 for an open
	 * crossing.
	 */
	public int animCounter;
	/**
	 * Restarted at 0 each time a move begins, in either subState 1 or 2.
	 */
	public int moveTimer;
	/**
	 * Added to the label's vertical position in drawFrame(graphics, frame), together with
	 * boardOffsetY, the label's drop and bounce on the level-end screens.
	 */
	public int layerIndex = 0;
	/**
	 * Vertical board offset, set to minus half the screen height when the type-3 piece ends the
	 * level.
	 */
	public int boardOffsetY;
	public int boardOffsetX;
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
	public int cursorCol;
	/**
	 * Requests cell outlines: 1 outlines the cursor cell, 2 outlines every board cell and may also
	 * trigger the first-time hint check. drawBoard sets it back to 0 at the end of every call, so
	 * a caller must set it again for each frame it wants outlines.
	 */
	public int cursorLayer;
	/**
	 * Reused by several screens: the selected option in the hint dialog (0 use a hint, 1 buy) and
	 * the selected level in level select.
	 */
	public int hintIndex;
	/**
	 * Indexed [row][column] and always 4×4 once initMap runs; only cells in the top-left block
	 * counted by rows and columnCount get screen positions.
	 */
	public Cell[][] cells;
	/**
	 * Player cursor: its position, side, movement fields and the items it has collected (candle,
	 * key, herb, scroll and teleport uses).
	 */
	public Cursor cursor;
	/**
	 * Zero selects frames 0 to 2 of the sprite sheet; any other value selects frames 3 to 5.
	 */
	public int bounceDirection;
	/**
	 * Step counter read by loadStateImages. Nothing in this class changes it, so the caller sets
	 * or increments it between calls; values above 23 fall to the default case and do nothing.
	 */
	public int loadStep;
	/**
	 * Play mode within state 1: 0 free movement and piece use, 1 and 2 moving, 3, 8 and 11
	 * choosing a target, 13 a panel closed by any key, 14 push, 16 rotate, 18 hint browsing; the
	 * rest take no keys.
	 */
	public int subState;
	/**
	 * checkMapEnd sets this to 4 when an ending condition is met.
	 */
	public int state;
	/**
	 * Frame count checked by the level-end states 3 and 4; keys there are ignored until it exceeds
	 * 7.
	 */
	public int frameCounter;
	/**
	 * Used as the x position of the sprite drawn above the progress bar.
	 */
	public int roleOffset;
	/**
	 * Divisor of the progress fraction; zero makes drawProgressBar throw an ArithmeticException.
	 */
	public int colCount;
	/**
	 * Read as unsigned from header byte 130, then replaced by fixed values for some levels; in
	 * challenge mode a value below zero ends the map.
	 */
	public int bonusCount;
	/**
	 * Starts at 13; checkMapEnd treats the map as finished only once this, flagCount and
	 * extraDigits are all zero.
	 */
	public int cursorBlink = 13;
	/**
	 * Read as unsigned from header byte 129.
	 */
	public int flagCount;
	/**
	 * Taken from header byte 131 and kept signed, unlike the neighbouring counts.
	 */
	public int extraDigits;
	/**
	 * Number of present cells in row 0; initMap adds to the current value rather than starting
	 * from zero.
	 */
	public int columnCount;
	/**
	 * Number of present cells in column 0; initMap also adds to this rather than assigning it.
	 */
	public int rows;
	public Image softKeyLeft;
	public Image softKeyRight;
	private Image popupImage;
	private Image messageImage;
	private int hintCount = 3;
	private char[] textChars;
	private int charIndex = 0;
	private Font font = null;
	/**
	 * Level-select tab from 0 to 2, moved by the right and left keys; actionParam is the entry
	 * picked in tab 2, kept in 0 to 11.
	 */
	public int actionId;
	/**
	 * Handled only at the end of drawBoard, and only when the first-time hint branch does not run.
	 * Once handled, it is cleared, so each true value is consumed once.
	 */
	public boolean finished;
	private int scrollOffset = 0;
	private Vector textLines;
	private boolean blinkOn = false;
	private int animFrame = 0;
	private int animSpeed = 4;
	/**
	 * Start point handed to drawWrappedText. textY is also the panel's y, so moving the text down
	 * moves the panel with it.
	 */
	private int textX = 45;
	private int textY = 45;
	/**
	 * Size of the tiled panel drawn behind each text step, passed to drawTiledPanel unchanged.
	 */
	private int panelWidth = 176;
	private int panelHeight = 49;
	private boolean showMessage = false;
	private int messageDelay = 60;
	private int step = 0;
	/**
	 * Number of characters of currentText shown so far; dialog pages break at 16 and 32 during
	 * play and at 20 and 40 in the ending.
	 */
	private int textPos = 0;
	/**
	 * True while dialog text is shown as typing or finished; every paging press leaves it true.
	 */
	private boolean typing = false;
	private int charsPerStep = 5;
	private int typeDelay = 45;
	private boolean waiting;
	private Image hintImage;
	private int hintX = -100;
	/**
	 * Static and public, so one value is shared by every instance; picking up a scroll sets it
	 * back to 52.
	 */
	public static int CELL_SIZE = 52;
	public static int tick = 0;
	private int labelX = 90;
	private int labelPad = 16;
	private int labelY = 50;
	private int boxY = 90;
	private int boxHeight = 55;
	private int selectedIndex = 0;
	private int pageCount = 2;
	private int boxWidth = 80;
	private int boxTop = 103;
	private int centerGap = 35;
	/**
	 * Tab frame origin; every tab y is frameY - 23, so the frames start at y 44, and the button
	 * image sits inset by frameInsetX and frameInsetY inside its frame.
	 */
	private int frameX = 11;
	private int frameY = 67;
	private int frameInsetX = 10;
	private int frameInsetY = 2;
	private int iconSize = 42;
	private int listWidth = 140;
	private int listHeight = 92;
	/**
	 * The two halves of keyHintsImage are drawn at x 40 and 40 + 62 = 102, both at y 195 - 23 = 172.
	 */
	private int keyHintsX = 40;
	private int keyHintsY = 195;
	private int keyHintsSpacing = 62;
	private int keyHintsWidth = 38;
	/**
	 * Icons drawn with anchor 17 (TOP|HCENTER) are centred horizontally on iconX, left of the text
	 * column at textX.
	 */
	private int iconX = 21;
	/**
	 * Starting y for the first row of every item page.
	 */
	private int baseY = 88;
	private boolean listShown = false;
	private int textCount = 18;
	private String[] itemTexts = new String[textCount];
	private int visibleLines = 3;
	/**
	 * Extra pixels added below each font line when drawTextLines works out row height.
	 */
	private int lineSpacing = 8;
	private int listTop;
	private int listIndex;
	private int listScroll;
	/**
	 * Set by a refused move until cursorDelay runs out: drawArrow blinks the refused direction's
	 * arrow meanwhile. While it is true, tutorial step 4 draws nothing and advances once
	 * cursorDelay is 0.
	 */
	private boolean blinkOff = false;
	/**
	 * A refused move sets blinkOff, resets cursorDelay to 13 (26 in the tutorial blinks) and
	 * stores the refused direction, using the move codes 1 left, 2 up, 3 right and 4 down.
	 */
	private int cursorDelay = 13;
	private int fadeDirection;
	private int fadeStep = 0;
	/**
	 * fadeCounter, fadeAlpha and phase drive the ending; starting the ending resets them to 0, 255
	 * and 2.
	 */
	private int fadeAlpha = 255;
	private int fadeCounter = 0;
	private boolean fading = false;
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
	private static Image snapshot;
	private int versionX = 65;
	private int waitCounter = 0;
	/**
	 * Gates several tutorial steps and pickups; this method only ever clears it, after a step
	 * advances.
	 */
	private boolean actionPending = false;
	private int pressCount = 0;
	private int releaseCount = 0;
	private boolean keyHeld = false;
	private int selectedItem;
	/**
	 * Static, so every GameScreen2 instance shows the same dialog text on the wrapped-text screens
	 * and the hint panel.
	 */
	private static String dialogText;
	private static SmsSender config;
	private int purchaseIndex;
	/**
	 * True while the row-4 message of the pause menu is shown; up and down are ignored then, and
	 * back closes the message before closing the menu.
	 */
	public boolean helpToggle = false;
	public boolean exited = false;
	public boolean blinkFlag = false;
	private static String purchaseText;
	public boolean debugMode = false;
	private byte comboCounter = 0;
	/**
	 * Page of the hint browser, always kept in 0 to 5 by wrapping.
	 */
	private int hintStep = 0;
	public int multiplier = 1;
	/**
	 * Byte counter for the first-time hint. Hint 16's text is drawn only while it equals 1, and
	 * the end-of-draw check moves it from 0 to 1 and then onward.
	 */
	private byte hintPage = 0;
	/**
	 * Message shown when the pause menu's hint row cannot be used, either on level 1 or before
	 * activation.
	 */
	public String titleText;
	/**
	 * Set by the canvas while a key or the screen is held: active, and the key code held.
	 */
	public boolean active;
	public int idleTicks;

	public GameScreen2(GameCanvas game) {
		this.game = game;

		config = new SmsSender();
		roleImage = GraphicsUtil.loadImage("role.png");
		loadingImage = GraphicsUtil.loadImage("loading.png");
		menu = new ScriptRunner(this.game);
		// A hint's replay ended with its level.
		GameCanvas.replayMode = false;
		this.bounceDirection = 0;
		this.loadStep = 0;

		colCount = 24;
		font = this.game.font;

		// Replaces the 176 default; for example, a line height of 20 gives 180.
		panelWidth = 9 * GameCanvas.lineHeight;
	}

	// The map record is 139 bytes: 16 cells of 8 bytes each, followed by header bytes 128-138.
	private void initMap() {
		// These locals are declared outside the loops because layer is reset for each decoded cell
		// and objByte1 is reused for header byte 128 after the grid.
		int cellFlags;
		int layer;
		int objByte1;

		// Every cell is created and reset first, because the level-specific variants and the
		// decode loop below write into existing Cell objects.
		cells = new Cell[4][4];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				cells[i][j] = new Cell();
				cells[i][j].reset();
			}
		}
		// A fresh 139-byte buffer is allocated on every call; on the resource path it is read from
		// /mapN.dat, so level 7 reads /map7.dat.
		GameCanvas.mapData = new byte[139];
		if (game.restoreSaved) {
			// Challenge and normal saves live in separate stores; record 1 is read and that store
			// is closed. loadClock reads each clocked room's own clock store.
			if (GameCanvas.hardMode) {
				game.settings.loadRecord("mhbc", 1);
				game.settings.closeStore("mhbc");
			} else {
				game.settings.loadRecord("mhbs", 1);
				game.settings.closeStore("mhbs");
			}
		} else {
			try {
				InputStream open;
				(open = game.midlet
						.getClass()
						.getResourceAsStream(
								new StringBuffer("/map").append(
										String.valueOf(GameCanvas.version)).append(
										".dat").toString())).read(GameCanvas.mapData);
				open.close();
			} catch (Exception e) {
				System.out.println(new StringBuffer(
						"\u5bfc\u5165\u5173\u4e8e\u5185\u5bb9\u51fa\u9519\uff1a").append(e)
						.toString());
			} finally {
				System.gc();
			}
		}
		// From a save, the level number comes from header byte 132 read as unsigned, so a stored
		// byte of -126 gives level 130.
		if (game.restoreSaved) {
			if (GameCanvas.mapData[132] < 0) {
				GameCanvas.version = 128 + (GameCanvas.mapData[132] & 127);
			} else {
				GameCanvas.version = GameCanvas.mapData[132];
			}
			// The two level-specific lower-item variants are always applied for a fresh map, but
			// from a save only when byte 138 equals 1.
			if (1 == GameCanvas.mapData[138]) {
				if (20 == GameCanvas.version) {
					cells[1][0].left.variant = 13;
				}
				if (15 == GameCanvas.version) {
					cells[0][0].left.variant = 11;
				}
			}
		} else {
			if (20 == GameCanvas.version) {
				cells[1][0].left.variant = 13;
			}
			if (15 == GameCanvas.version) {
				cells[0][0].left.variant = 11;

			}
		}
		// Each cell owns 8 consecutive bytes at offset (row*4+col)*8, so row 2, column 3 starts at
		// byte 88. offset is recomputed for every cell, so bytes left unread by an empty or absent
		// cell never shift the next cell.
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				int offset = ((row << 2) + col) << 3;
				// Java bytes are signed, and 128 + (b & 127) turns a negative byte back into its
				// unsigned value: -1 becomes 255 and -128 becomes 128. Every byte read below uses
				// this pattern.
				if (GameCanvas.mapData[offset] < 0) {
					cellFlags = 128 + (GameCanvas.mapData[offset] & 127);
				} else {
					cellFlags = GameCanvas.mapData[offset];
				}
				// Bit 7 marks the cell as present, any of bits 0-6 makes it non-empty, bit 0 sets
				// fixed and bits 1-2 give the rotation; for example, 0x85 is present, fixed and
				// has rotation 2.
				if ((cellFlags & 128) != 0) {
					cells[row][col].present = true;
					cells[row][col].index = (row << 2) + col;
					if ((cellFlags & 127) != 0) {
						cells[row][col].empty = false;
						if ((cellFlags & 1) != 0) {
							cells[row][col].fixed = true;
						} else {
							cells[row][col].fixed = false;
						}
						cells[row][col].rotation = (cellFlags & 6) >> 1;
						int facingByte;
						// In byte 1, bits 6-7 give facing and the low nibble gives imageId; bits
						// 4-5 are not read.
						if (GameCanvas.mapData[++offset] < 0) {
							facingByte = 128 + (GameCanvas.mapData[offset] & 127);
						} else {
							facingByte = GameCanvas.mapData[offset];
						}
						cells[row][col].facing = (facingByte & 192) >> 6;
						cells[row][col].imageId = facingByte & 15;
						int topWallByte;
						if (GameCanvas.mapData[++offset] < 0) {
							topWallByte = 128 + (GameCanvas.mapData[offset] & 127);
						} else {
							topWallByte = GameCanvas.mapData[offset];
						}
						// Bytes 2 to 5 describe the top, right, bottom and left edges in that
						// order. Bits 6-7 map 0→0, 1→3, 2→1 and 3→2 into kind, and bits 5, 4 and 3
						// set open, marked and linked. For 0xA8, (168 & 192) >> 6 is 2, giving
						// kind 1 with open and linked true.
						switch ((topWallByte & 192) >> 6) {
						case 0:
							cells[row][col].topWall.kind = 0;
							break;
						case 1:
							cells[row][col].topWall.kind = 3;
							break;
						case 2:
							cells[row][col].topWall.kind = 1;
							break;
						case 3:
							cells[row][col].topWall.kind = 2;
							break;
						}
						cells[row][col].topWall.open = ((topWallByte & 32) >> 5) == 1;
						cells[row][col].topWall.marked = ((topWallByte & 16) >> 4) == 1;
						cells[row][col].topWall.locked = ((topWallByte & 8) >> 3) == 1;
						int rightWallByte;
						if (GameCanvas.mapData[++offset] < 0) {
							rightWallByte = 128 + (GameCanvas.mapData[offset] & 127);
						} else {
							rightWallByte = GameCanvas.mapData[offset];
						}
						switch ((rightWallByte & 192) >> 6) {
						case 0:
							cells[row][col].rightWall.kind = 0;
							break;
						case 1:
							cells[row][col].rightWall.kind = 3;
							break;
						case 2:
							cells[row][col].rightWall.kind = 1;
							break;
						case 3:
							cells[row][col].rightWall.kind = 2;
							break;
						}
						cells[row][col].rightWall.open = ((rightWallByte & 32) >> 5) == 1;
						cells[row][col].rightWall.marked = ((rightWallByte & 16) >> 4) == 1;
						cells[row][col].rightWall.locked = ((rightWallByte & 8) >> 3) == 1;
						int bottomWallByte;
						if (GameCanvas.mapData[++offset] < 0) {
							bottomWallByte = 128 + (GameCanvas.mapData[offset] & 127);
						} else {
							bottomWallByte = GameCanvas.mapData[offset];
						}
						switch ((bottomWallByte & 192) >> 6) {
						case 0:
							cells[row][col].bottomWall.kind = 0;
							break;
						case 1:
							cells[row][col].bottomWall.kind = 3;
							break;
						case 2:
							cells[row][col].bottomWall.kind = 1;
							break;
						case 3:
							cells[row][col].bottomWall.kind = 2;
							break;
						}
						cells[row][col].bottomWall.open = ((bottomWallByte & 32) >> 5) == 1;
						cells[row][col].bottomWall.marked = ((bottomWallByte & 16) >> 4) == 1;
						cells[row][col].bottomWall.locked = ((bottomWallByte & 8) >> 3) == 1;
						int leftWallByte;
						if (GameCanvas.mapData[++offset] < 0) {
							leftWallByte = 128 + (GameCanvas.mapData[offset] & 127);
						} else {
							leftWallByte = GameCanvas.mapData[offset];
						}
						switch ((leftWallByte & 192) >> 6) {
						case 0:
							cells[row][col].leftWall.kind = 0;
							break;
						case 1:
							cells[row][col].leftWall.kind = 3;
							break;
						case 2:
							cells[row][col].leftWall.kind = 1;
							break;
						case 3:
							cells[row][col].leftWall.kind = 2;
							break;
						}
						cells[row][col].leftWall.open = ((leftWallByte & 32) >> 5) == 1;
						cells[row][col].leftWall.marked = ((leftWallByte & 16) >> 4) == 1;
						cells[row][col].leftWall.locked = ((leftWallByte & 8) >> 3) == 1;
						// On the map-file path, layer records which slot held a type-5 item, 0 for
						// lower and 1 for upper. The upper byte is decoded later, so it wins if
						// both slots hold one, and the value is passed to rotateCell.
						layer = 0;
						if (GameCanvas.mapData[++offset] < 0) {
							objByte1 = 128 + (GameCanvas.mapData[offset] & 127);
						} else {
							objByte1 = GameCanvas.mapData[offset];
						}
						// Saved item bytes store the type in the low five bits and the layer in
						// the top three, so 75 gives type 11 and layer 2. Type 10 is restored with
						// state 0 and every other type with state 2.
						if (game.restoreSaved) {
							cells[row][col].left.type = objByte1 % 32;
							cells[row][col].left.position = objByte1 / 32;
							if (cells[row][col].left.type == 10) {
								cells[row][col].left.state = 0;
							} else {
								cells[row][col].left.state = 2;
							}
						} else {
							// The low nibble selects the item type; for some types bit 7 picks the next one.
							switch (objByte1 & 15) {
							// With bit 7 set, code 14 yields type 2 instead of 1, so 0x8E gives
							// type 2. Low-nibble values with no case (0, 5, 6 and 15) leave the
							// type unchanged.
							case 14:
								cells[row][col].left.type = 1;
								if (((objByte1 & 128) >> 7) == 1) {
									cells[row][col].left.type++;
								}
								break;
							// Code 2 is the only map-file code that also sets the item's layer and
							// state.
							case 2:
								cells[row][col].left.type = 5;
								cells[row][col].left.position = 0;
								cells[row][col].left.state = 2;
								layer = 0;
								break;
							case 4:
								cells[row][col].left.type = 12;
								break;
							case 12:
								cells[row][col].left.type = 8;
								if (((objByte1 & 128) >> 7) == 1) {
									cells[row][col].left.type++;
								}
								break;
							case 8:
								cells[row][col].left.type = 14;
								break;
							case 1:
								cells[row][col].left.type = 4;
								break;
							case 10:
								cells[row][col].left.type = 7;
								break;
							case 3:
								cells[row][col].left.type = 10;
								break;
							case 13:
								cells[row][col].left.type = 3;
								break;
							case 11:
								cells[row][col].left.type = 15;
								break;
							case 9:
								cells[row][col].left.type = 11;
								break;
							case 7:
								cells[row][col].left.type = 13;
								break;
							}
						}
						int objByte2;
						// Byte 7 is the upper item, decoded exactly like the lower one except that
						// a type-5 item gets layer 1.
						if (GameCanvas.mapData[++offset] < 0) {
							objByte2 = 128 + (GameCanvas.mapData[offset] & 127);
						} else {
							objByte2 = GameCanvas.mapData[offset];
						}
						if (game.restoreSaved) {
							cells[row][col].right.type = objByte2 % 32;
							cells[row][col].right.position = objByte2 / 32;
							if (cells[row][col].right.type == 10) {
								cells[row][col].right.state = 0;
							} else {
								cells[row][col].right.state = 2;
							}
						} else {
							switch (objByte2 & 15) {
							case 14:
								cells[row][col].right.type = 1;
								if (((objByte2 & 128) >> 7) == 1) {
									cells[row][col].right.type++;
								}
								break;
							case 2:
								cells[row][col].right.type = 5;
								cells[row][col].right.position = 1;
								cells[row][col].right.state = 2;
								layer = 1;
								break;
							case 4:
								cells[row][col].right.type = 12;
								break;
							case 12:
								cells[row][col].right.type = 8;
								if (((objByte2 & 128) >> 7) == 1) {
									cells[row][col].right.type++;
								}
								break;
							case 8:
								cells[row][col].right.type = 14;
								break;
							case 1:
								cells[row][col].right.type = 4;
								break;
							case 10:
								cells[row][col].right.type = 7;
								break;
							case 3:
								cells[row][col].right.type = 10;
								break;
							case 13:
								cells[row][col].right.type = 3;
								break;
							case 11:
								cells[row][col].right.type = 15;
								break;
							case 9:
								cells[row][col].right.type = 11;
								break;
							case 7:
								cells[row][col].right.type = 13;
								break;
							}
						}
						// A rotated cell from a save is passed to loadCellValues and its rotation
						// is then cleared to 0. A rotated cell from a map file goes to rotateCell
						// with the layer found above.
						// rotateCell reads each half's corner as its holder's type (the layer) and
						// a clock's turns left as its hits (the state).
						cells[row][col].seg1.type = cells[row][col].left.position;
						cells[row][col].seg2.type = cells[row][col].right.position;
						cells[row][col].seg1.hits = cells[row][col].left.state;
						cells[row][col].seg2.hits = cells[row][col].right.state;
						if (cells[row][col].rotation != 0) {
							if (game.restoreSaved) {
								loadClock(row, col);
								cells[row][col].rotation = 0;
							} else {
								rotateCell(row, col, layer);
							}
						}
					} else {
						// Empty cells still record present and their index, but none of the seven
						// following bytes are read.
						cells[row][col].empty = true;
					}
				} else {
					// Absent cells skip all seven remaining bytes of their slot.
					cells[row][col].present = false;
				}
			}
		}
		// The other pieces read these flags and indexes under their own names; a room starts at
		// its own index, which is also the one it must be back at, and the drawing's tutorial
		// arrows name it by that index. The item hidden under the lower one (variant) is the one a
		// pickup reveals (storedType). A room's facing is its mirror group, drawn as its marker;
		// its first flag bit (fixed) is its water (danger).
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				Cell cell = cells[i][j];
				cell.inBoard = cell.isTile = cell.present;
				cell.isEmpty = cell.blank = cell.empty;
				cell.danger = cell.fixed;
				cell.kind = cell.pieceIndex = cell.imageId;
				cell.position = cell.target = (i << 2) + j;
				cell.active = cell.present && !cell.empty;
				cell.id = cell.position;
				cell.group = cell.markType = cell.facing;
				cell.left.storedType = cell.left.variant;
				seatRoom(cell);
			}
		}
		// The counts assume the present cells form a block anchored at the top-left corner:
		// columns are counted along row 0 and rows along column 0.
		for (int i = 0; i < 4; i++) {
			if (cells[0][i].present) {
				columnCount++;
			}
			if (cells[i][0].present) {
				rows++;
			}
		}
		// Each cell spans a quarter of boardImage in each direction. Horizontally the block is
		// centred: with screen width 240, board width 200 and 3 columns, the left edge is
		// (240-150)/2 = 45 and column 1 starts at 95. Vertically it is centred in the lower four
		// fifths: with screen height 320, board height 200 and 2 rows, row 0 starts at (256-100)/2
		// + 64 = 142.
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columnCount; col++) {
				if (cells[row][col].present) {
					cells[row][col].x = (GameCanvas.screenWidth
							- (columnCount * boardImage.getWidth() / 4))
							/ 2 + (col * boardImage.getWidth() / 4);
					cells[row][col].y = (4 * GameCanvas.screenHeight / 5 - (rows * boardImage
							.getHeight() / 4))
							/ 2 + GameCanvas.screenHeight / 5 + (row * boardImage
							.getHeight() / 4);
				}
			}
		}
		this.cursor = new Cursor(this.roleImage, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (GameCanvas.mapData[128] < 0) {
			objByte1 = 128 + (GameCanvas.mapData[128] & 127);
		} else {
			objByte1 = GameCanvas.mapData[128];
		}
		// In header byte 128 the low nibble is the cursor's cell index (row = index/4, column =
		// index%4), and bit 5 picks side 0 or 1.
		this.cursor.position = objByte1 & 15;
		if ((objByte1 & 32) == 0) {
			this.cursor.side = 0;
		} else {
			this.cursor.side = 1;
		}
		// The cursor's x uses the same left edge as the cells, centres a sixth of roleImage
		// width within an eighth-of-board half-cell, then shifts right by one half-cell for side
		// 1. Its y puts a fifth of roleImage's height against the bottom of the cell's row,
		// raised 3 pixels.
		this.cursor.offsetX = (GameCanvas.screenWidth - (columnCount * boardImage.getWidth() / 4))
				/ 2
				+ this.cursor.position % 4 * boardImage.getWidth() / 4
				+ (boardImage.getWidth() / 8 - this.roleImage.getWidth() / 6)
				/ 2 + this.cursor.side * boardImage.getWidth() / 8;
		this.cursor.offsetY = (4 * GameCanvas.screenHeight / 5 - (rows * boardImage
				.getHeight() / 4))
				/ 2
				+ GameCanvas.screenHeight
				/ 5
				+ this.cursor.position / 4 * boardImage.getHeight()
				/ 4
				+ boardImage.getHeight() / 4 - this.roleImage.getHeight()
				/ 5 - 3;
		if (GameCanvas.mapData[129] < 0) {
			this.flagCount = 128 + (GameCanvas.mapData[129] & 127);
		} else {
			this.flagCount = GameCanvas.mapData[129];
		}
		// This is used as a signed byte, so stored values above 127 come through negative.
		this.extraDigits = GameCanvas.mapData[131];
		if (GameCanvas.mapData[130] < 0) {
			this.bonusCount = 128 + (GameCanvas.mapData[130] & 127);
		} else {
			this.bonusCount = GameCanvas.mapData[130];
		}
		// For these levels the stored byte is ignored and bonusCount is fixed; level 22, for
		// example, always starts at 58.
		if (GameCanvas.version == 10) {
			this.bonusCount = 5;
		} else if (GameCanvas.version == 13) {
			this.bonusCount = 6;
		} else if (GameCanvas.version == 14) {
			this.bonusCount = 7;
		} else if (GameCanvas.version == 21) {
			this.bonusCount = 18;
		} else if (GameCanvas.version == 19) {
			this.bonusCount = 17;
		} else if (GameCanvas.version == 20) {
			this.bonusCount = 14;
		} else if (GameCanvas.version == 22) {
			this.bonusCount = 58;
		}
		// Byte 133 is copied signed. Bytes 134 to 137 turn on the key, candle, magic grass and scroll flags
		// only when they equal exactly 1, and never clear them.
		this.cursor.facing = GameCanvas.mapData[133];
		if (1 == GameCanvas.mapData[134]) {
			this.cursor.hasKey = true;
		}
		if (1 == GameCanvas.mapData[135]) {
			this.cursor.hasCandle = true;
		}
		if (1 == GameCanvas.mapData[136]) {
			this.cursor.hasHerb = true;
		}
		if (1 == GameCanvas.mapData[137]) {
			this.cursor.hasScroll = true;
		}
		// The shared buffer is dropped once decoding is done, so any later reader of
		// GameCanvas.mapData sees null until initMap runs again.
		GameCanvas.mapData = null;
		// step is reset to 0 only for a fresh start; a resumed game keeps its current value.
		if (!game.restoreSaved) {
			this.step = 0;
		}
		// The save is read once; the next level starts fresh.
		game.restoreSaved = false;
	}

	/**
	 * Touch: the bottom corners are the soft keys, as on the other screens. In play a tap on the
	 * figure's half acts (5), on its other half or a neighbouring room it moves there (4, 6, 2,
	 * 8); on the other screens a tap confirms (5).
	 */
	public final void handlePress(int x, int y) {
		if (GraphicsUtil.inRect(x, y, 0, 296, 39, 25)) {
			game.keyCode = -21;
		} else if (GraphicsUtil.inRect(x, y, 200, 296, 39, 25)) {
			game.keyCode = -22;
		} else if (state != STATE_PLAYING) {
			game.keyCode = 53;
		} else {
			int width = tileImage.getWidth() / 4;
			int height = tileImage.getHeight() / 4;
			Cell here = cells[cursor.position / 4][cursor.position % 4];
			if (y >= here.y && y < here.y + height) {
				if (x < here.x) {
					game.keyCode = 52;
				} else if (x >= here.x + width) {
					game.keyCode = 54;
				} else if ((x - here.x) * 2 / width == cursor.side) {
					game.keyCode = 53;
				} else {
					game.keyCode = cursor.side == 0 ? 54 : 52;
				}
			} else if (x >= here.x && x < here.x + width) {
				game.keyCode = y < here.y ? 50 : 56;
			}
		}
	}

	/**
	 * The map ends when flagCount, extraDigits and cursorBlink are all zero. Then boardOffsetY
	 * becomes minus half the screen height and hoverCol a quarter of its size (a screen height of
	 * 320 gives -160 and 40), MidiPlayer.playing is cleared and state is set to 4. In challenge mode
	 * a bonusCount below zero ends the map the same way; outside challenge mode nothing else is
	 * checked.
	 */
	private void checkMapEnd() {
		if (this.flagCount == 0 && this.extraDigits == 0
				&& this.cursorBlink == 0) {
			this.boardOffsetY = (-(GameCanvas.screenHeight / 2));
			this.hoverCol = (-this.boardOffsetY / 4);
			MidiPlayer.playing = false;
			this.state = STATE_COMPLETE;
			return;
		}
		if (GameCanvas.hardMode) {
			if (this.bonusCount < 0) {
				this.boardOffsetY = (-(GameCanvas.screenHeight / 2));
				this.hoverCol = (-this.boardOffsetY / 4);
				this.state = STATE_COMPLETE;
				MidiPlayer.playing = false;
				return;
			}
			return;
		}
	}

	public Image bgRightImage;
	/**
	 * Holds BGleft.png, the left border strip. Its width is the left inset for the lower-left
	 * wheels, the timer bar and the clock icons.
	 */
	public Image bgLeftImage;
	private PlayerState animator;
	public int savedSubState;
	/**
	 * Piece type under the cursor, copied from the cursor's half when key 9 opens hint browsing;
	 * set back to 0 when browsing ends.
	 */
	public int infoItemType;
	/**
	 * Upper bound for hintIndex in level-select tabs 0 and 1: the help text's wrapped lines less
	 * the four shown, as layoutText counts them.
	 */
	private int lineCount = 0;
	public static int animTick = 0;
	private boolean flagCv = false;
	/**
	 * Page number for drawItemInfo, meaningful from 0 to 11; other values draw only the heading.
	 */
	private int actionParam;
	/**
	 * Set to 20 whenever an action press picks up an item and leaves the notice showing; the
	 * message box is shown only while this count is above zero.
	 */
	private int noticeTimer;
	private int alphaCG = 0;
	/**
	 * Stage of render's sequence, 0 to 5; any value above 2 also draws the credits panel
	 * background.
	 */
	private int phase = 0;
	/**
	 * Marks that the current dialog text has reached its end, so the finishing step is not
	 * repeated on later presses.
	 */
	private boolean advanceRequested = false;
	private int indexCW;
	public boolean debugBb = false;

	// cells are addressed by index row * 4 + column
	public final void update() {
		switch (this.state) {
		case STATE_LOADING:
			if (this.bounceDirection == 0) {
				if (this.roleOffset + this.roleImage.getWidth() / 6 < GameCanvas.screenWidth) {
					this.roleOffset += this.roleImage.getWidth() / 18;
				} else {
					this.bounceDirection = 1;
				}
			} else if (this.roleOffset > 0) {
				this.roleOffset -= this.roleImage.getWidth() / 18;
			} else {
				this.bounceDirection = 0;
			}

			if (this.loadStep < this.colCount) {
				this.loadStateImages();
				++this.loadStep;
				break;
			}
			this.state = STATE_PLAYING;
			if (GameCanvas.hardMode) {
			}

			this.subState = 0;
			this.loadStep = 0;
			this.bounceDirection = 0;
			this.roleOffset = this.bgLeftImage.getWidth();
			if (this.game.levelLoading) {
				this.game.levelLoading = false;
			}
			break;
		case STATE_PLAYING:
			// During a hint the level's script plays: each of its steps presses a key.
			if (GameCanvas.replayMode) {
				this.menu.tick();
			}
			--this.cursorDelay;
			if (this.cursorDelay < 0) {
				this.blinkOff = false;
			}

			if (this.cursor.inDanger && CELL_SIZE > 0) {
				--CELL_SIZE;
			}

			if (this.textPos < currentText.length() + 1) {
				if (this.textPos != 16 && this.textPos != 32 && this.textPos != currentText.length()) {
					if (this.subState != SUB_DRAWING) {
						++this.textPos;
					}
				} else {
					if (!this.typing) {
						this.delay = 26;
						this.typing = true;
					}

					if (this.typing && this.delay <= 0) {
						++this.textPos;
						this.typing = false;
						if (this.textPos >= currentText.length()) {
							this.textPos = currentText.length();
							if (!this.advanceRequested) {
								this.advanceRequested = true;
								this.delay = 26;
								this.typing = true;
							}
						}
					}
				}
			}

			if (this.subState != SUB_DRAWING) {
				--this.delay;
			}

			--this.noticeTimer;
			if (this.noticeTimer < 0) {
				this.showMessage = false;
			}

			if (this.cursorBlink > 0) {
				--this.cursorBlink;
			} else if (this.extraDigits > 0) {
				if (GameCanvas.clockStopped && GameCanvas.clockStopEnabled) {
					this.cursorBlink = 13;
				} else {
					--this.extraDigits;
					this.cursorBlink = 13;
				}
			} else if (this.flagCount > 0) {
				--this.flagCount;
				this.extraDigits = 60;
			}

			if (this.flagCount == 0 && this.extraDigits < 30) {
				this.blinkOn = true;
			} else {
				this.blinkOn = false;
			}

			if (GameCanvas.timerHold && this.cursorBlink <= 0) {
				this.cursorBlink = 13;
			}

			this.checkMapEnd();

			for (int row = 0; row < this.rows; ++row) {
				for (int col = 0; col < this.columnCount; ++col) {
					if (this.cells[row][col].present && !this.cells[row][col].empty) {
						switch (this.cells[row][col].left.type) {
						case 10:
							if (this.cells[row][col].left.timer > 0) {
								--this.cells[row][col].left.timer;
								if (this.cells[row][col].left.timer == 0) {
									this.cells[row][col].left.type = 0;
									if (this.cells[row][col].left.nextType != 0) {
										this.cells[row][col].left.type = this.cells[row][col].left.nextType;
										this.cells[row][col].left.nextType = 0;
									}

									if (row * 4 + col == this.cursor.position) {
										this.subState = 15;
										if (1 == this.cursor.side) {
											this.cells[row][col].right.active = false;
										}
										return;
									}
									this.subState = this.savedSubState;
									this.savedSubState = 0;
									return;
								}

								if (1 == this.cells[row][col].left.timer) {
									if (3 == this.cells[row][col].leftWall.kind) {
										this.cells[row][col].leftWall.kind = 0;
									}

									if (col > 0 && 3 == this.cells[row][col - 1].rightWall.kind) {
										this.cells[row][col - 1].rightWall.kind = 0;
									}

									this.savedSubState = this.subState;
									this.subState = 10;
									return;
								}
							}
							break;
						default:
							break;
						}

						switch (this.cells[row][col].right.type) {
						case 10:
							if (this.cells[row][col].right.timer > 0) {
								--this.cells[row][col].right.timer;
								if (this.cells[row][col].right.timer == 0) {
									this.cells[row][col].right.type = 0;
									if (this.cells[row][col].right.nextType != 0) {
										this.cells[row][col].right.type = this.cells[row][col].right.nextType;
										this.cells[row][col].right.nextType = 0;
									}

									if (row * 4 + col == this.cursor.position) {
										this.subState = 15;
										if (this.cursor.side == 0) {
											this.cells[row][col].left.active = false;
										}
										return;
									}
									this.subState = this.savedSubState;
									this.savedSubState = 0;
									return;
								}

								if (1 == this.cells[row][col].right.timer) {
									if (3 == this.cells[row][col].rightWall.kind) {
										this.cells[row][col].rightWall.kind = 0;
									}

									if (col < this.columnCount - 1 && 3 == this.cells[row][col + 1].leftWall.kind) {
										this.cells[row][col + 1].leftWall.kind = 0;
									}

									this.savedSubState = this.subState;
									this.subState = 10;
									return;
								}
							}
							break;
						default:
							break;
						}
					}
				}
			}

			switch (this.subState) {
			case 0:
				if (this.cursor.timer > 0) {
					--this.cursor.timer;
				}

				if (this.cells[this.cursor.position / 4][this.cursor.position % 4].danger && !this.cursor.hasHerb) {
					this.subState = 17;
					this.cursor.timer = 8;
				}
				break;
			case 1: {
				int moved = 0;
				switch (this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir) {
				case 1:
					if (this.cells[this.cursor.position / 4][this.cursor.position % 4].x > this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].x) {
						this.cells[this.cursor.position / 4][this.cursor.position % 4].x -= 4;
						this.cursor.offsetX -= 4;
						if (this.cells[this.cursor.position / 4][this.cursor.position % 4].x == this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].x) {
							Cell swap = this.cells[this.cursor.position / 4][this.cursor.position % 4];
							this.cells[this.cursor.position / 4][this.cursor.position % 4] = this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1];
							this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1] = swap;
							this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].x = this.cells[this.cursor.position / 4][this.cursor.position % 4].x
									+ this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.cursor.position / 4][this.cursor.position % 4].x;
							this.cells[this.cursor.position / 4][this.cursor.position % 4].x = this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].x;
							this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].x = tmpX;
							--this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].position;
							++this.cells[this.cursor.position / 4][this.cursor.position % 4].position;
							--this.cursor.position;
							moved = 1;
						}
					}
					break;
				case 2:
					if (this.cells[this.cursor.position / 4][this.cursor.position % 4].y > this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4].y) {
						this.cells[this.cursor.position / 4][this.cursor.position % 4].y -= 4;
						this.cursor.offsetY -= 4;
						if (this.cells[this.cursor.position / 4][this.cursor.position % 4].y == this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4].y) {
							Cell swap = this.cells[this.cursor.position / 4][this.cursor.position % 4];
							this.cells[this.cursor.position / 4][this.cursor.position % 4] = this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4];
							this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4] = swap;
							this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4].y = this.cells[this.cursor.position / 4][this.cursor.position % 4].y
									+ this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.cursor.position / 4][this.cursor.position % 4].y;
							this.cells[this.cursor.position / 4][this.cursor.position % 4].y = this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4].y;
							this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4].y = tmpY;
							this.cells[this.cursor.position / 4 - 1][this.cursor.position % 4].position -= 4;
							this.cells[this.cursor.position / 4][this.cursor.position % 4].position += 4;
							this.cursor.position -= 4;
							moved = 1;
						}
					}
					break;
				case 3:
					if (this.cells[this.cursor.position / 4][this.cursor.position % 4].x < this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].x) {
						this.cells[this.cursor.position / 4][this.cursor.position % 4].x += 4;
						this.cursor.offsetX += 4;
						if (this.cells[this.cursor.position / 4][this.cursor.position % 4].x == this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].x) {
							Cell swap = this.cells[this.cursor.position / 4][this.cursor.position % 4];
							this.cells[this.cursor.position / 4][this.cursor.position % 4] = this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1];
							this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1] = swap;
							this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].x = this.cells[this.cursor.position / 4][this.cursor.position % 4].x
									- this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.cursor.position / 4][this.cursor.position % 4].x;
							this.cells[this.cursor.position / 4][this.cursor.position % 4].x = this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].x;
							this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].x = tmpX;
							++this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].position;
							--this.cells[this.cursor.position / 4][this.cursor.position % 4].position;
							++this.cursor.position;
							moved = 1;
						}
					}
					break;
				case 4:
					if (this.cells[this.cursor.position / 4][this.cursor.position % 4].y < this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].y) {
						this.cells[this.cursor.position / 4][this.cursor.position % 4].y += 4;
						this.cursor.offsetY += 4;
						if (this.cells[this.cursor.position / 4][this.cursor.position % 4].y == this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].y) {
							Cell swap = this.cells[this.cursor.position / 4][this.cursor.position % 4];
							this.cells[this.cursor.position / 4][this.cursor.position % 4] = this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4];
							this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4] = swap;
							this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].y = this.cells[this.cursor.position / 4][this.cursor.position % 4].y
									- this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.cursor.position / 4][this.cursor.position % 4].y;
							this.cells[this.cursor.position / 4][this.cursor.position % 4].y = this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].y;
							this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].y = tmpY;
							this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].position += 4;
							this.cells[this.cursor.position / 4][this.cursor.position % 4].position -= 4;
							this.cursor.position += 4;
							moved = 1;
						}
					}
					break;
				default:
					break;
				}

				if (moved != 0) {
					this.cursorLayer = 2;
					for (int row = 0; row < this.rows; ++row) {
						for (int col = 0; col < this.columnCount; ++col) {
							if (this.cells[row][col].present && !this.cells[row][col].empty
									&& this.cells[row][col].position != this.cells[row][col].target) {
								this.cursorLayer = 0;
							}
						}
					}

					if (this.cursorLayer == 0 && this.cells[this.cursor.position / 4][this.cursor.position % 4].position == this.cells[this.cursor.position / 4][this.cursor.position % 4].target) {
						this.cursorLayer = 1;
					}

					// a moved cell drags along another cell of its group next to an empty slot
					switch (this.cells[this.cursor.position / 4][this.cursor.position % 4].group) {
					case 1:
						for (int row = 0; row < this.rows; ++row) {
							for (int col = 0; col < this.columnCount; ++col) {
								if (this.cells[row][col].present && !this.cells[row][col].empty
										&& (row != this.cursor.position / 4 || col != this.cursor.position % 4)
										&& 1 == this.cells[row][col].group) {
									switch (this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir) {
									case 1:
										if (col < this.columnCount - 1 && this.cells[row][col + 1].present && this.cells[row][col + 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 3;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 2:
										if (row < this.rows - 1 && this.cells[row + 1][col].present && this.cells[row + 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 4;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 3:
										if (col > 0 && this.cells[row][col - 1].present && this.cells[row][col - 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 1;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 4:
										if (row > 0 && this.cells[row - 1][col].present && this.cells[row - 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 2;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									default:
										break;
									}
								}
							}
						}
						break;
					case 2:
						for (int row = 0; row < this.rows; ++row) {
							for (int col = 0; col < this.columnCount; ++col) {
								if (this.cells[row][col].present && !this.cells[row][col].empty
										&& (row != this.cursor.position / 4 || col != this.cursor.position % 4)
										&& 2 == this.cells[row][col].group) {
									switch (this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir) {
									case 1:
										if (col < this.columnCount - 1 && this.cells[row][col + 1].present && this.cells[row][col + 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 3;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 2:
										if (row < this.rows - 1 && this.cells[row + 1][col].present && this.cells[row + 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 4;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 3:
										if (col > 0 && this.cells[row][col - 1].present && this.cells[row][col - 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 1;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 4:
										if (row > 0 && this.cells[row - 1][col].present && this.cells[row - 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 2;
											this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.hardMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									default:
										break;
									}
								}
							}
						}
						break;
					default:
						break;
					}

					if (this.moveTimer != 0) {
						this.finished = true;
					} else {
						this.subState = 0;
					}
					this.cells[this.cursor.position / 4][this.cursor.position % 4].moveDir = 0;
					moved = 0;
					if (GameCanvas.hardMode) {
						--this.bonusCount;
					}
				}

				if (this.cursor.moveDirection != 0 && this.cursor.step < this.cursor.moveDistance / 4) {
					++this.cursor.step;
					switch (this.cursor.moveDirection) {
					case 1:
						this.cursor.offsetX -= 2;
						break;
					case 2:
						this.cursor.offsetY -= 4;
						break;
					case 3:
						this.cursor.offsetX += 2;
						break;
					case 4:
						this.cursor.offsetY += 4;
						break;
					default:
						break;
					}

					if (this.cursor.step == this.cursor.moveDistance / 4) {
						switch (this.cursor.moveDirection) {
						case 2:
							this.cursor.position -= 4;
							break;
						default:
							break;
						}
						this.cursor.step = 0;
						this.cursor.moveDistance = 0;
						moved = 1;
					}
				}

				if (moved != 0) {
					switch (this.cursor.side) {
					case 0:
						if (this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type != 0
								&& 4 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type
								&& 6 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type
								&& 2 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type
								&& 9 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type) {
							this.cells[this.cursor.position / 4][this.cursor.position % 4].left.active = true;
						}
						break;
					case 1:
						if (this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type != 0
								&& 4 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type
								&& 6 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type
								&& 2 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type
								&& 9 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type) {
							this.cells[this.cursor.position / 4][this.cursor.position % 4].right.active = true;
						}
						break;
					default:
						break;
					}

					if (this.moveTimer != 0) {
						this.finished = true;
					} else {
						this.subState = 0;
						this.cursor.moveDirection = 0;
					}
				}
				break;
			}
			case 2:
				if (this.animCounter > 0) {
					--this.animCounter;
					if (1 == this.animCounter) {
						switch (this.cursor.moveDirection) {
						case 1:
							if (1 == this.cells[this.cursor.position / 4][this.cursor.position % 4].rightWall.kind) {
								this.cells[this.cursor.position / 4][this.cursor.position % 4].rightWall.opening = true;
							}
							if (1 == this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].leftWall.kind) {
								this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].leftWall.opening = true;
							}
							break;
						case 3:
							if (1 == this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].rightWall.kind) {
								this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].rightWall.opening = true;
							}
							if (1 == this.cells[this.cursor.position / 4][this.cursor.position % 4].leftWall.kind) {
								this.cells[this.cursor.position / 4][this.cursor.position % 4].leftWall.opening = true;
							}
							break;
						default:
							break;
						}
					}
					break;
				}
				this.subState = 1;
				break;
			case 4:
				if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim > 0) {
					--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim;
					if (4 == this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim) {
						Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.cursor.position / 4][this.cursor.position % 4];
						this.cells[this.cursor.position / 4][this.cursor.position % 4] = swap;
						int tmpX = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x = this.cells[this.cursor.position / 4][this.cursor.position % 4].x;
						this.cells[this.cursor.position / 4][this.cursor.position % 4].x = tmpX;
						int tmpY = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y = this.cells[this.cursor.position / 4][this.cursor.position % 4].y;
						this.cells[this.cursor.position / 4][this.cursor.position % 4].y = tmpY;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim = this.cells[this.cursor.position / 4][this.cursor.position % 4].anim;
						this.cells[this.cursor.position / 4][this.cursor.position % 4].anim = 0;
						int tmpPosition = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position = this.cells[this.cursor.position / 4][this.cursor.position % 4].position;
						this.cells[this.cursor.position / 4][this.cursor.position % 4].position = tmpPosition;
					} else if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim == 0) {
						this.subState = 0;
						this.highlightIndex = -1;
						this.highlightSide = 0;
					}
				}
				break;
			case 5:
				if (this.cells[this.cursor.position / 4][this.cursor.position % 4].anim > 0) {
					--this.cells[this.cursor.position / 4][this.cursor.position % 4].anim;
					if (4 == this.cells[this.cursor.position / 4][this.cursor.position % 4].anim) {
						this.rotateCell(this.cursor.position / 4, this.cursor.position % 4, this.cursor.side);
						seatRoom(this.cells[this.cursor.position / 4][this.cursor.position % 4]);
					} else if (this.cells[this.cursor.position / 4][this.cursor.position % 4].anim == 0) {
						switch (this.cursor.side) {
						case 0:
							if (this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type != 0
									&& 4 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type
									&& 2 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type
									&& 6 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type
									&& 9 != this.cells[this.cursor.position / 4][this.cursor.position % 4].left.type) {
								this.cells[this.cursor.position / 4][this.cursor.position % 4].left.active = true;
							}
							break;
						case 1:
							if (this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type != 0
									&& 4 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type
									&& 2 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type
									&& 6 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type
									&& 9 != this.cells[this.cursor.position / 4][this.cursor.position % 4].right.type) {
								this.cells[this.cursor.position / 4][this.cursor.position % 4].right.active = true;
							}
							break;
						default:
							break;
						}
						this.subState = 0;
						this.cells[this.cursor.position / 4][this.cursor.position % 4].action = 0;
					}
				}
				break;
			case 6: {
				int moved = 0;
				switch (this.cursorCol) {
				case 1:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x > this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x -= 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x == this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1] = swap;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x
									+ this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x = tmpX;
							--this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].position;
							++this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position;
							moved = 1;
						}
					}
					break;
				case 2:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y > this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y -= 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y == this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4] = swap;
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y
									+ this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y = tmpY;
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].position -= 4;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position += 4;
							moved = 1;
						}
					}
					break;
				case 3:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x < this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x += 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x == this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1] = swap;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x
									- this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x = tmpX;
							++this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].position;
							--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position;
							moved = 1;
						}
					}
					break;
				case 4:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y < this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y += 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y == this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4] = swap;
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y
									- this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y = tmpY;
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].position += 4;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position -= 4;
							moved = 1;
						}
					}
					break;
				default:
					break;
				}

				if (moved != 0) {
					this.highlightIndex = -1;
					this.cursorCol = -1;
					this.subState = 0;
				}
				break;
			}
			case 7:
				if (this.cells[this.cursor.position / 4][this.cursor.position % 4].anim > 0) {
					--this.cells[this.cursor.position / 4][this.cursor.position % 4].anim;
					if (4 == this.cells[this.cursor.position / 4][this.cursor.position % 4].anim) {
						if (this.cursor.side == 0) {
							switch (this.cells[this.cursor.position / 4][this.cursor.position % 4].left.direction) {
							case 1:
								this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].danger = false;
								this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].danger = true;
								break;
							case 2:
								this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].danger = false;
								this.cells[this.cursor.position / 4][this.cursor.position % 4].danger = true;
								break;
							case 3:
								this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].danger = false;
								this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].danger = true;
								break;
							default:
								break;
							}
						} else {
							switch (this.cells[this.cursor.position / 4][this.cursor.position % 4].right.direction) {
							case 1:
								this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].danger = false;
								this.cells[this.cursor.position / 4][this.cursor.position % 4 - 1].danger = true;
								break;
							case 2:
								this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].danger = false;
								this.cells[this.cursor.position / 4][this.cursor.position % 4].danger = true;
								break;
							case 3:
								this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].danger = false;
								this.cells[this.cursor.position / 4][this.cursor.position % 4 + 1].danger = true;
								break;
							default:
								break;
							}
						}
					} else if (this.cells[this.cursor.position / 4][this.cursor.position % 4].anim == 0) {
						this.subState = 0;
					}
				}
				break;
			case 9:
				if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim > 0) {
					--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim;
					if (4 == this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim) {
						this.cursor.position = this.highlightIndex;
						this.cursor.side = this.highlightSide;
						this.cursor.offsetX = (GameCanvas.screenWidth - this.columnCount * this.tileImage.getWidth() / 4) / 2
								+ this.cursor.position % 4 * this.tileImage.getWidth() / 4
								+ (this.tileImage.getWidth() / 8 - this.roleImage.getWidth() / 6) / 2
								+ this.cursor.side * this.tileImage.getWidth() / 8;
						this.cursor.offsetY = (4 * GameCanvas.screenHeight / 5 - this.rows * this.tileImage.getHeight() / 4) / 2
								+ GameCanvas.screenHeight / 5 + this.cursor.position / 4 * this.tileImage.getHeight() / 4
								+ this.tileImage.getHeight() / 4 - this.roleImage.getHeight() / 5 - 3;
					}
				} else {
					this.subState = 0;
					this.highlightIndex = -1;
					this.highlightSide = -1;
				}
				break;
			case 12:
				if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim > 0) {
					--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim;
					if (4 == this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim) {
						this.cursor.position = this.highlightIndex;
						this.cursor.side = this.highlightSide;
						this.cursor.offsetX = (GameCanvas.screenWidth - this.columnCount * this.tileImage.getWidth() / 4) / 2
								+ this.cursor.position % 4 * this.tileImage.getWidth() / 4
								+ (this.tileImage.getWidth() / 8 - this.roleImage.getWidth() / 6) / 2
								+ this.cursor.side * this.tileImage.getWidth() / 8;
						this.cursor.offsetY = (4 * GameCanvas.screenHeight / 5 - this.rows * this.tileImage.getHeight() / 4) / 2
								+ GameCanvas.screenHeight / 5 + this.cursor.position / 4 * this.tileImage.getHeight() / 4
								+ this.tileImage.getHeight() / 4 - this.roleImage.getHeight() / 5 - 3;
					}
				} else {
					this.subState = 0;
					this.highlightIndex = -1;
					this.highlightSide = -1;
				}
				break;
			case 14:
				if (this.cursor.position / 4 < this.rows - 1 && this.cells[this.cursor.position / 4 + 1][this.cursor.position % 4].danger) {
					;
				} else {
					this.subState = 0;
				}
				break;
			case 15:
				if (this.cursor.offsetY < this.cells[0][0].y + this.rows * this.tileImage.getHeight() / 4) {
					this.cursor.offsetY += 2;
					break;
				}

				this.state = STATE_COMPLETE;
				this.boardOffsetY = -(GameCanvas.screenHeight / 2);
				this.hoverCol = -this.boardOffsetY / 4;
				MidiPlayer.playing = false;
				break;
			case 17:
				if (this.cursor.timer > 0) {
					--this.cursor.timer;
					break;
				}

				this.state = STATE_COMPLETE;
				this.boardOffsetY = -(GameCanvas.screenHeight / 2);
				this.hoverCol = -this.boardOffsetY / 4;
				MidiPlayer.playing = false;
				break;
			case SUB_DRAWING:
				if (this.dialogOffsetY <= this.dialogTimer + 40) {
					++this.dialogOffsetY;
					break;
				}
				this.dialogOffsetY = 0;
				this.dialogTimer = 0;
				this.subState = 0;
				this.infoItemType = -1;
				++this.hintPage;
				break;
			default:
				break;
			}
			break;
		case STATE_RULES:
			if (this.frameCounter > 0) {
				if (this.frameCounter < 5) {
					this.boardOffsetY += this.hoverCol;
				} else if (this.frameCounter <= 5) {
					this.boardOffsetY -= 8;
				} else if (this.frameCounter == 6) {
					this.boardOffsetY += 8;
				} else if (this.frameCounter == 7) {
					this.boardOffsetY -= 5;
				} else if (this.frameCounter == 8) {
					this.boardOffsetY += 5;
				} else if (this.frameCounter > 58) {
					if (24 == GameCanvas.version && 24 == GameCanvas.screenX && !GameCanvas.hardMode) {
						this.state = STATE_CREDITS;
						this.phase = 0;
						introTimer = 0;
						this.alphaCG = 0;
						this.fadeAlpha = 255;
						// The frame animation and fade of phase 0 have no pictures; the
						// ending runs from phase 2, as the level-end key starts it.
						this.startEnding();
					} else {
						this.game.firstFrame = true;
						this.game.pendingState = 3;
						MidiPlayer.stop();
					}
				}
			}

			++this.frameCounter;
			break;
		case STATE_COMPLETE:
			if (this.frameCounter > 0) {
				if (this.frameCounter < 5) {
					this.boardOffsetY += this.hoverCol;
				} else if (this.frameCounter <= 5) {
					this.boardOffsetY -= 8;
				} else if (this.frameCounter == 6) {
					this.boardOffsetY += 8;
				} else if (this.frameCounter == 7) {
					this.boardOffsetY -= 5;
				} else if (this.frameCounter == 8) {
					this.boardOffsetY += 5;
				} else if (this.frameCounter > 58) {
					this.game.firstFrame = true;
					this.game.pendingState = 3;
					MidiPlayer.stop();
				}
			}

			++this.frameCounter;
			break;
		case STATE_CREDITS:
			if (this.phase == 0 && animTick % 2 == 0) {
				this.animator.update();
				this.alphaCG += 3;
				System.out.println("YYYYYYYYYYYYY");
				break;
			}
			if (this.phase == 1 && animTick % 2 == 0) {
				introTimer += 6;
				++this.alphaCG;
				if (introTimer > 72) {
					this.fadeAlpha = 0;
				}
				break;
			}
			if (this.phase == 2) {
				switch (this.dialogStep) {
				case 0:
					introTimer += 6;
					this.alphaCG += 0;
					this.fadeAlpha += 50;
					if (this.fadeAlpha > 255) {
						introTimer = 24;
						this.fadeAlpha = 255;
					}
					break;
				case 1:
					introTimer -= 3;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					++introTimer;
					if (animTick % 2 == 0 && this.textPos < currentText.length() + 1) {
						if (this.textPos != 20 && this.textPos != 40 && this.textPos != currentText.length()) {
							++this.textPos;
						} else {
							if (!this.typing) {
								this.typing = true;
							}

							if (this.typing) {
								++this.textPos;
								this.typing = false;
								if (this.textPos >= currentText.length()) {
									this.textPos = currentText.length();
									if (!this.advanceRequested) {
										this.advanceRequested = true;
										this.typing = true;
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
				break;
			}
			if (this.phase == 3) {
				introTimer += 2;
				break;
			}
			if (this.phase >= 4) {
				introTimer += 2;
			}
			break;
		case STATE_FINISHED:
			if (this.bounceDirection == 0) {
				if (this.roleOffset + this.roleImage.getWidth() / 6 < GameCanvas.screenWidth - this.bgRightImage.getWidth()) {
					++this.roleOffset;
				} else {
					this.bounceDirection = 1;
				}
			} else if (this.roleOffset > this.bgLeftImage.getWidth()) {
				--this.roleOffset;
			} else {
				this.bounceDirection = 0;
			}

			if (this.loadStep < 6) {
				++this.loadStep;
			} else {
				this.loadStep = 0;
			}

			if (this.flagCv) {
				switch (this.actionId) {
				case 0:
					this.loadText("/help.txt");
					this.layoutText();
					break;
				case 1:
					this.loadText("/key.txt");
					this.layoutText();
					break;
				case 2:
					this.hintIndex = 0;
					this.actionParam = 0;
					this.lineCount = 12;
					break;
				default:
					break;
				}

				this.hintIndex = 1;
				this.flagCv = false;
			}
			break;
		case 100:
			if (this.indexCW >= 1) {
				this.state = 10;
				this.hintIndex = 1;
				this.indexCW = 0;
				config.state = 1;
				return;
			}
			break;
		case 101:
			// hint purchase finished: add the hints and save them
			if (!this.exited) {
				config.state = 1;
				GameCanvas.cheatLives = 3;
				if (GameCanvas.cheatLives == 3) {
					this.state = STATE_PAYMENT;
					this.hintIndex = 0;
					GameCanvas.hintCount += 3;
					GameCanvas.cheatLives = 0;
					dialogText = new StringBuffer("使用过关求助可以观看当前关卡的过关动画，每次需要消耗一个求助提示。剩余求助提示：")
							.append(GameCanvas.hintCount).append("个").toString();
				} else {
					this.state = 10;
					dialogText = "游戏太难过不去怎么办？一次购买３个求助提示，只需支付信息费２元，仅发送１条短信，２元／条（不含通信费）。购买成功后会自动保存您拥有的提示次数。";
				}

				byte[] record = new byte[] { (byte) (GameCanvas.cheatFlag ? 1 : 0), (byte) GameCanvas.cheatCount,
						(byte) GameCanvas.hintCount, (byte) GameCanvas.cheatLives };
				this.game.settings.saveData("cheat", record);
				config.state = 1;
			}
			break;
		default:
			break;
		}

		switch (config.state) {
		case 3:
			this.state = 11;
			break;
		case 4:
			this.exited = true;
			if (GameCanvas.cheatLives == 2) {
				this.debugBb = true;
			}

			if (this.exited) {
				this.state = 101;
			}
			break;
		case 5:
		case 6:
		case 7:
			this.state = 100;
			break;
		default:
			break;
		}

		++animTick;
	}

	/*
	 * Holds the board grid and its tile images, and turns a single cell a quarter step when one of its
	 * segments takes a hit. rotateCell first charges the hit to seg1 or seg2. It then cycles the
	 * cell's four edges and four segments in the direction set by the cell's rotation flag. Finally it
	 * retypes the hit segment and swaps it into a new slot.
	 */

    public Image smallWingImage;
    public Image wheelSmallImage;
    /**
     * Strip of ten equal-width digit glyphs; digit d starts at d times one tenth of the width.
     */
    public Image roomNumImage;


    /* ===============================
     *  CELL / SEGMENT / EDGE LOGIC
     * =============================== */

    // Uses up one hit of the chosen segment, then turns the cell's edges and segments
    // one step and moves the segment whose type changes into its new slot.
    private void rotateCell(int row, int col, int segment) {
        // Segment 0 charges seg1 and any other value charges seg2. The count drops before any slot
        // moves, so it counts against the segment where it sat when hit. State 6 is set only when
        // the count reaches exactly zero.
        if (segment == 0) {
            cells[row][col].seg1.hits -= 1;
            if (cells[row][col].seg1.hits == 0) {
                cells[row][col].seg1.state = 6;
            }
        } else {
            cells[row][col].seg2.hits -= 1;
            if (cells[row][col].seg2.hits == 0) {
                cells[row][col].seg2.state = 6;
            }
        }

        // A flag of 1 picks one turning direction. Any other value picks the opposite one and is
        // reset to 0 at the end.
        if (1 == cells[row][col].rotation) {
            // Rotate 4 edge
            ScreenCanvas temp = cells[row][col].edge0;
            cells[row][col].edge0 = cells[row][col].edge1;
            cells[row][col].edge1 = cells[row][col].edge2;
            cells[row][col].edge2 = cells[row][col].edge3;
            cells[row][col].edge3 = temp;

            // Rotate 4 segment
            Segment tmp2 = cells[row][col].seg0;
            cells[row][col].seg0 = cells[row][col].seg2;
            cells[row][col].seg2 = cells[row][col].seg3;
            cells[row][col].seg3 = cells[row][col].seg1;
            cells[row][col].seg1 = tmp2;

            if (segment == 0) {
                // Example: a hit seg1 of type 0 lands in seg3, becomes type 3 and is swapped back
                // into seg1. This pushes the old seg0, which had rotated into seg1, out to seg3.
                // Types not listed stay where the cycle left them.
                switch (cells[row][col].seg3.type) {
                    case 0:
                        cells[row][col].seg3.type = 3;
                        Segment t1 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg3;
                        cells[row][col].seg3 = t1;
                        break;
                    case 3:
                        cells[row][col].seg3.open = false;
                        cells[row][col].seg3.type = 2;
                        Segment t2 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg3;
                        cells[row][col].seg3 = t2;
                        break;
                }
            } else {
                switch (cells[row][col].seg0.type) {
                    case 1:
                        cells[row][col].seg0.open = false;
                        cells[row][col].seg0.type = 0;
                        Segment t3 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg0;
                        cells[row][col].seg0 = t3;
                        break;
                    case 2:
                        cells[row][col].seg0.type = 1;
                        Segment t4 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg0;
                        cells[row][col].seg0 = t4;
                        break;
                }
            }

        } else {
            // Rotate edges
            ScreenCanvas temp = cells[row][col].edge0;
            cells[row][col].edge0 = cells[row][col].edge3;
            cells[row][col].edge3 = cells[row][col].edge2;
            cells[row][col].edge2 = cells[row][col].edge1;
            cells[row][col].edge1 = temp;

            // Rotate segments
            Segment tmp2 = cells[row][col].seg0;
            cells[row][col].seg0 = cells[row][col].seg1;
            cells[row][col].seg1 = cells[row][col].seg3;
            cells[row][col].seg3 = cells[row][col].seg2;
            cells[row][col].seg2 = tmp2;

            if (segment == 0) {
                // Type 0 becomes 1 and is closed in seg2, while type 3 becomes 0 in seg1 with open
                // left as it was.
                switch (cells[row][col].seg0.type) {
                    case 0:
                        cells[row][col].seg0.open = false;
                        cells[row][col].seg0.type = 1;
                        Segment t1 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg0;
                        cells[row][col].seg0 = t1;
                        break;
                    case 3:
                        cells[row][col].seg0.type = 0;
                        Segment t2 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg0;
                        cells[row][col].seg0 = t2;
                        break;
                }
            } else {
                switch (cells[row][col].seg3.type) {
                    case 1:
                        cells[row][col].seg3.type = 2;
                        Segment t3 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg3;
                        cells[row][col].seg3 = t3;
                        break;
                    case 2:
                        cells[row][col].seg3.open = false;
                        cells[row][col].seg3.type = 3;
                        Segment t4 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg3;
                        cells[row][col].seg3 = t4;
                        break;
                }
            }

            // Only this direction clears the flag, so a cell at 1 keeps turning the first way on
            // every call.
            cells[row][col].rotation = 0;
        }
    }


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


    // Images
    /**
     * Split into three equal-width slices (left cap, middle, right cap) to build the timer bar in
     * step 21.
     */
    public Image optKImage;
    /**
     * Panel drawn at the top right; half its width and height place the room label and digits on
     * it.
     */
    public Image roomImage;
    /**
     * Strip of thirteen equal frames; frames 0 to 9 are picked by a digit value, and frames 11 and
     * 12 are drawn as fixed glyphs around the counters.
     */
    public Image chipNumImage;
    /**
     * makeGroupImage and aboutImage are loaded by file name, together with the private ending
     * images, when the last level leads into the ending sequence.
     */
    public Image makeGroupImage;
    /**
     * personImage, versionImage and gameEndImage are loaded only when the ending starts, after the
     * board images have been released.
     */
    private Image personImage;
    private Image versionImage;

    // Board & game state
    public int infoOffsetX;
    /**
     * Reset to 0 together with infoOffsetX whenever hint browsing (subState 18) is left with a
     * key.
     */
    public int infoOffsetY;

    // Picked-up item message
    /**
     * showMessage marks a picked-up item notice, and itemName holds that item's display name;
     * while the notice shows, all four move directions are refused, and the next action or -22
     * press clears it.
     */
    private String itemName = null;

    // Dialog text typing
    /**
     * Current step of the level-1 tutorial; each matched step increments it, step 15 jumps
     * straight to 18, and closing a dialog with back sets it to -1, which lifts the dialog key
     * filter on other levels.
     */
    private int tutorialStep = 0;
    /**
     * Cleared when a dialog is closed with back.
     */
    private boolean dialogShown;

    // Level selection

    // Blocked-move feedback
    /**
     * Direction of the last refused move or tutorial blink, in the same 1 to 4 codes as
     * cursor.moveDirection.
     */
    private int direction;

    // Ending sequence

    /**
     * When set, the level-end state skips its frame wait and always goes into the ending sequence.
     */
    private boolean forceEnding = false;

    // Help / purchase dialogs
    /**
     * exited, confirmSelected and blinkFlag are flags for the dialogs; confirmSelected toggles
     * between the two choices of the purchase dialog.
     */
    public boolean confirmSelected = false;

    /**
     * Byte counter of presses on a type-11 piece on level 15; it is reset when that item is taken
     * and when a teleport item is picked up from a left half.
     */
    private byte coinCounter = 0;


    /**
     * Starts the ending sequence after the last level, from the level-end screen's key or its
     * own timeout.
     */
    private void startEnding() {
        state = STATE_CREDITS;
        // The ending starts in phase 2 with its timers at 0 and fadeAlpha at 255.
        phase = 2;
        introTimer = 0;
        fadeCounter = 0;
        fadeAlpha = 255;
        // The dialogue's ten-character lines are centred, as phase 0 sets them when it runs.
        dialogTextX = GameCanvas.screenWidth - (10*GameCanvas.charWidth)>>1;
        // The board images are released first, and then the ending images are loaded by
        // file name.
        releaseImages();
        makeGroupImage = GraphicsUtil.loadImage("makeGrupe.png");
        versionImage = GraphicsUtil.loadImage("version.png");
        // drawDigits draws the version with the same glyph strip.
        digitImage = versionImage;
        personImage = GraphicsUtil.loadImage("person.png");
        aboutImage = GraphicsUtil.loadImage("about.png");
        gameEndImage = GraphicsUtil.loadImage("gameEnd.png");
    }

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
            case STATE_PLAYING:
                if (GameCanvas.dialogActive) {
                    // On every level but 1, an open dialog lets only the five dialog keys through,
                    // unless tutorialStep is -1 after a dialog was closed with back.
                    if (GameCanvas.version != 1 && tutorialStep != -1 && keyCode != -22 && keyCode != -21
                            && keyCode != -11 && keyCode != -20 && keyCode != 53) {
                        return;
                    }
                    // On level 1 the filter below works step by step. A matched step increments
                    // tutorialStep and rewinds the dialog (textPos 0, typing and advanceRequested
                    // false), so the next message types from its start.
                    if (GameCanvas.version == 1) {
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
                                    delay = 26;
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
                                        delay = 26;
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
                                    delay = 26;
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
                                    delay = 26;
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
                                    delay = 26;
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
                                    delay = 26;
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
                                    delay = 26;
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
                                    delay = 26;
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
                                    delay = 26;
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
                        if (subState == SUB_DRAWING && (keyCode == -6 || keyCode == 56 || keyCode == 54)) {
                            hintStep = (hintStep + 1) % 6;
                            return;
                        }
                        if (subState == SUB_DRAWING && (keyCode == -1 || keyCode == 50 || keyCode == 52)) {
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
                                            delay = 0;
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
                                            delay = 26;
                                            advanceRequested = true;
                                            typing = true;
                                        }
                                    }
                                    // Typing always ends switched on here; if the boundary step
                                    // just cleared it, the 26-frame delay is restored as well.
                                    if (!typing) {
                                        typing = true;
                                        delay = 26;
                                    }
                                    // Outside level 1, a press that pages text stops here when a
                                    // piece lies under the cursor, before the hint mode and the
                                    // pickup notice are cleared.
                                    if (GameCanvas.version != 1) {
                                        if (cursor.side == 0) {
                                            if (cells[cursor.position / 4][cursor.position % 4].left.type > 0) {
                                                return;
                                            }
                                        } else if (cells[cursor.position / 4][cursor.position % 4].right.type > 0) {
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
                                    menu.pc = 0;
                                } else {
                                    // With no dialog and no replay, -22 opens subState 13, which
                                    // the next nonzero key closes again.
                                    subState = 13;
                                }
                                if (subState == SUB_DRAWING) {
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
                                    menu.pc = 0;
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
                                            delay = 0;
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
                                            delay = 26;
                                            advanceRequested = true;
                                            typing = true;
                                        }
                                    }
                                    if (!typing) {
                                        typing = true;
                                        delay = 26;
                                    }
                                    // Outside level 1, a press that pages dialog text never also
                                    // uses the piece under the cursor. On level 1 the same press
                                    // goes on, so a tutorial action happens in one key.
                                    if (GameCanvas.version != 1) {
                                        if (cursor.side == 0) {
                                            if (cells[cursor.position / 4][cursor.position % 4].left.type > 0) {
                                                return;
                                            }
                                        } else if (cells[cursor.position / 4][cursor.position % 4].right.type > 0) {
                                            return;
                                        }
                                    }
                                }
                                if (subState == SUB_DRAWING) {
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
                                                                && cells[row][col].position != cells[row][col].target) {
                                                            allAtBase = 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Without the scroll the type-3 piece does nothing.
                                                // In strict mode every non-empty tile must also be
                                                // back at its targetIndex before the level may end.
                                                if (cursor.hasScroll) {
                                                    if (GameCanvas.hardMode && 1 == allAtBase) {
                                                        return;
                                                    }
                                                    cells[cursor.position / 4][cursor.position % 4].left.active = false;
                                                    state = STATE_RULES;
                                                    // The board is shifted up by half the screen height,
                                                    // and hoverCol is a quarter of that distance: a
                                                    // 320-pixel screen gives -160 and 40.
                                                    boardOffsetY = -(GameCanvas.screenHeight / 2);
                                                    hoverCol = -boardOffsetY / 4;
                                                    // Re-enters this method with 1 or 2 as the key code
                                                    // while state is already 3, so the level-end branch
                                                    // sees whether tiles were out of place. The enabled
                                                    // flag is cleared only after that call returns.
                                                    handleKeyPress(allAtBase);
                                                    MidiPlayer.playing = false;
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
                                                    if (GameCanvas.version >= 23) {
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
                                                if (GameCanvas.version == 15) {
                                                    coinCounter++;
                                                }
                                                if (GameCanvas.version == 15 && !GameCanvas.replayMode) {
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
                                    // and sets delay to 104.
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
                                                                && cells[row][col].position != cells[row][col].target) {
                                                            allAtBase = 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (cursor.hasScroll) {
                                                    if (GameCanvas.hardMode && 1 == allAtBase) {
                                                        return;
                                                    }
                                                    cells[cursor.position / 4][cursor.position % 4].right.active = false;
                                                    state = STATE_RULES;
                                                    boardOffsetY = -(GameCanvas.screenHeight / 2);
                                                    hoverCol = -boardOffsetY / 4;
                                                    handleKeyPress(allAtBase);
                                                    MidiPlayer.playing = false;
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
                                                delay = 104;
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
                                    noticeTimer = 20;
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
                                        cells[cursor.position / 4][cursor.position % 4].moveDir = 4;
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
                                            cells[cursor.position / 4][cursor.position % 4].moveDir = 3;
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
                                                            && cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.open) {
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
                                                    if (cells[cursor.position / 4][cursor.position % 4].rightWall.open) {
                                                        if (!cells[cursor.position / 4][cursor.position % 4].rightWall.locked) {
                                                            // Door on both sides: the neighbour's door may also
                                                            // be locked, and in that case the key is needed for
                                                            // it as well.
                                                            if (1 == cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.kind) {
                                                                if (cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.open) {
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
                                                                if (cells[cursor.position / 4][cursor.position % 4 + 1].leftWall.open) {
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
                                            cells[cursor.position / 4][cursor.position % 4].moveDir = 1;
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
                                                            && cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.marked) {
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
                                                    if (cells[cursor.position / 4][cursor.position % 4].leftWall.marked) {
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
                                                                    && cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.marked) {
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
                                                                    && cells[cursor.position / 4][cursor.position % 4 - 1].rightWall.marked) {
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
                                        cells[cursor.position / 4][cursor.position % 4].moveDir = 2;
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
                                // Key 9 copies the piece type under the cursor into infoItemType and
                                // opens hint browsing; tutorial step 12 blocks it until
                                // actionPending is set.
                                if (!actionPending && tutorialStep == 12) {
                                    return;
                                }
                                if (cursor.side == 0) {
                                    infoItemType = cells[cursor.position / 4][cursor.position % 4].left.type;
                                } else {
                                    infoItemType = cells[cursor.position / 4][cursor.position % 4].right.type;
                                }
                                subState = SUB_DRAWING;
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
                        menu.pc = 0;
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
                                        menu.pc = 0;
                                        return;
                                    }
                                    break stateSwitch;
                                }
                                // highlightIndex must hold a valid position here; it is split into
                                // row and column the same way as the cursor position.
                                cells[highlightIndex / 4][highlightIndex % 4].anim = 8;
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
                                menu.pc = 0;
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
                                        menu.pc = 0;
                                        return;
                                    }
                                    break stateSwitch;
                                }
                                cells[highlightIndex / 4][highlightIndex % 4].anim = 8;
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
                                menu.pc = 0;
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
                                        menu.pc = 0;
                                        return;
                                    }
                                    break stateSwitch;
                                }
                                cells[highlightIndex / 4][highlightIndex % 4].anim = 8;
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
                                menu.pc = 0;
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
                                menu.pc = 0;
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
                                    cells[cursor.position / 4][cursor.position % 4].left.direction = 3;
                                } else {
                                    cells[cursor.position / 4][cursor.position % 4].right.direction = 3;
                                }
                                subState = 7;
                                cells[cursor.position / 4][cursor.position % 4].anim = 8;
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
                                    cells[cursor.position / 4][cursor.position % 4].left.direction = 1;
                                } else {
                                    cells[cursor.position / 4][cursor.position % 4].right.direction = 1;
                                }
                                subState = 7;
                                cells[cursor.position / 4][cursor.position % 4].anim = 8;
                                return;
                            // Pushing up has no edge or neighbour check here.
                            case -1:
                            case 50:
                                if (cursor.side == 0) {
                                    cells[cursor.position / 4][cursor.position % 4].left.direction = 2;
                                } else {
                                    cells[cursor.position / 4][cursor.position % 4].right.direction = 2;
                                }
                                subState = 7;
                                cells[cursor.position / 4][cursor.position % 4].anim = 8;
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
                                menu.pc = 0;
                                return;
                            case 49:
                                cells[cursor.position / 4][cursor.position % 4].rotation = 1;
                                cells[cursor.position / 4][cursor.position % 4].anim = 8;
                                subState = 5;
                                return;
                            case 51:
                                cells[cursor.position / 4][cursor.position % 4].rotation = 2;
                                cells[cursor.position / 4][cursor.position % 4].anim = 8;
                                subState = 5;
                                return;
                            default:
                                return;
                        }
                    // Hint browsing on every level: down and key 6 step hintStep forward, up and
                    // key 4 step back, both wrapping over six pages. Any other real key leaves
                    // browsing and resets infoItemType, both info offsets and hintStep.
                    case SUB_DRAWING:
                        if (keyCode != -6 && keyCode != 56 && keyCode != 54) {
                            if (keyCode != -1 && keyCode != 50 && keyCode != 52) {
                                if (keyCode != 0) {
                                    subState = 0;
                                    infoItemType = 0;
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
                                state = STATE_PLAYING;
                                lastCol = 0;
                                lastRow = 0;
                                return;
                            case 1:
                                resetBoard();
                                initMap();
                                game.restoreSaved = false;
                                state = STATE_PLAYING;
                                lastRow = 0;
                                lastCol = 0;
                                return;
                            // Row 2 opens sound settings (state 7) with volumeChanged cleared.
                            case 2:
                                game.volumeChanged = false;
                                state = 7;
                                game.firstFrame = false;
                                MidiPlayer.playing = false;
                                lastRow = 0;
                                lastCol = 0;
                                return;
                            // Row 3 opens level select (state 6).
                            case 3:
                                state = STATE_FINISHED;
                                lastRow = 0;
                                lastCol = 0;
                                return;
                            // Row 4 opens the hint dialog. On level 1, or before the game is
                            // activated, it toggles a message in titleText instead, and the
                            // dialog stays closed.
                            case 4:
                                if (GameCanvas.version == 1) {
                                    helpToggle = !helpToggle;
                                    titleText = "\u6b64\u5173\u8fc7\u4e8e\u7b80\u5355\u8bf7\u52ff\u7528\u8fc7\u5173\u6c42\u52a9";
                                    return;
                                }
                                if (!GameCanvas.cheatFlag) {
                                    helpToggle = !helpToggle;
                                    titleText = "\u6fc0\u6d3b\u6e38\u620f\u4e4b\u540e\u624d\u80fd\u4f7f\u7528\u6b64\u529f\u80fd";
                                    return;
                                }
                                // The dialog starts on option 0 (use a hint), and its text ends
                                // with the current hintCount.
                                state = STATE_PAYMENT;
                                lastRow = 0;
                                hintIndex = 0;
                                lastCol = 0;
                                dialogText = "\u4f7f\u7528\u8fc7\u5173\u6c42\u52a9\u53ef\u4ee5\u89c2\u770b\u5f53\u524d\u5173\u5361\u7684\u8fc7\u5173\u52a8\u753b\uff0c\u6bcf\u6b21\u9700\u8981\u6d88\u8017\u4e00\u4e2a\u6c42\u52a9\u63d0\u793a\u3002\u5269\u4f59\u6c42\u52a9\u63d0\u793a\uff1a"
                                        + GameCanvas.hintCount + "\u4e2a";
                                return;
                            // Rows 5 and 6 save progress and switch the canvas to screen 3 or 2.
                            case 5:
                                game.firstFrame = true;
                                game.pendingState = 3;
                                MidiPlayer.playing = false;
                                saveProgress();
                                return;
                            case 6:
                                game.firstFrame = true;
                                game.pendingState = GameCanvas.MAINMENU;
                                MidiPlayer.playing = false;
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
                        state = STATE_PLAYING;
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
            case STATE_RULES:
                // The win re-enters here with 1 (some room out of place) or 2 (all at base), and
                // that result is saved for this room.
                if (keyCode == 1 || keyCode == 2) {
                    saveStageResult((byte) keyCode);
                }
                if (!forceEnding && (keyCode == 0 || frameCounter <= 7)) {
                    break;
                }
                // Only clearing level 24 outside strict mode, with unlockedLevel also 24, leads on
                // to the ending; every other case returns to menu screen 3.
                if (!forceEnding && (GameCanvas.version != 24 || GameCanvas.hardMode || 24 != GameCanvas.screenX)) {
                    game.firstFrame = true;
                    game.pendingState = 3;
                    MidiPlayer.stop();
                    return;
                }
                // Last level cleared: start the ending sequence
                startEnding();
                return;
            // State 4 returns to menu screen 3 on any real key after the first 7 frames.
            case STATE_COMPLETE:
                if (keyCode != 0 && frameCounter > 7) {
                    game.firstFrame = true;
                    game.pendingState = 3;
                    MidiPlayer.stop();
                    return;
                }
                break;
            // Ending: phase 2 pages text, phases 3 and 4 advance by one per key with introTimer
            // reset, and phase 5 returns to the menu.
            case STATE_CREDITS:
                if (keyCode != 0 && phase == 5) {
                    game.firstFrame = true;
                    game.pendingState = 3;
                    MidiPlayer.stop();
                    return;
                }
                if (keyCode != 0 && (phase == 3 || phase == 4)) {
                    phase++;
                    introTimer = 0;
                    return;
                }
                // Phase 2 pages like the play dialog, but with 20-character pages (boundaries 20
                // and 40) and without touching delay.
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
            // Level select: three tabs in actionId (0 to 2), moved with right and left; flagCv
            // is raised on every tab change, and back returns to the pause menu.
            case STATE_FINISHED:
                // Level selection
                switch (keyCode) {
                    case -21:
                    case -11:
                        state = 2;
                        lastRow = 0;
                        lastCol = 0;
                        game.firstFrame = false;
                        MidiPlayer.playing = false;
                        return;
                    case -6:
                    case 56:
                        // Tab 2 moves actionParam within 0 to 11 and copies it into hintIndex. The
                        // other tabs move hintIndex between 1 and lineCount.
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
                        // Down stops at lineCount; at the bound the key is ignored.
                        if (hintIndex < lineCount) {
                            hintIndex++;
                            return;
                        }
                        break stateSwitch;
                    case -5:
                    case 54:
                        if (actionId < 2) {
                            actionId++;
                            flagCv = true;
                            return;
                        }
                        break stateSwitch;
                    case -2:
                    case 52:
                        if (actionId > 0) {
                            actionId--;
                            flagCv = true;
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
                        game.firstFrame = false;
                        MidiPlayer.playing = false;
                        return;
                    case -6:
                    case -1:
                    case 50:
                    case 56:
                        return;
                    // Raising the volume always turns sound on; a raise past 5 is clamped back to
                    // 5.
                    case -5:
                        game.soundEnabled = true;
                        game.firstFrame = false;
                        MidiPlayer.playing = false;
                        GameCanvas.soundLevel++;
                        game.volumeChanged = true;
                        if (GameCanvas.soundLevel > 5) {
                            GameCanvas.soundLevel = 5;
                            return;
                        }
                        break stateSwitch;
                    // Lowering to 0 or below clamps at 0 and turns sound off.
                    case -2:
                        GameCanvas.soundLevel--;
                        game.volumeChanged = true;
                        game.firstFrame = false;
                        MidiPlayer.playing = false;
                        if (GameCanvas.soundLevel <= 0) {
                            GameCanvas.soundLevel = 0;
                            game.soundEnabled = false;
                            return;
                        }
                        break stateSwitch;
                    default:
                        return;
                }
            // Hint dialog: hintIndex 0 uses a hint, and 1 opens the purchase dialog.
            case STATE_PAYMENT:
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
                                byte[] cheatData = {(byte) (GameCanvas.cheatFlag ? 1 : 0), (byte) GameCanvas.cheatCount,
                                        (byte) GameCanvas.hintCount, (byte) GameCanvas.cheatLives};
                                game.settings.saveData("cheat", cheatData);
                                saveProgress();
                                // The board is rebuilt after the save, so the stored record
                                // already holds the lowered hint count.
                                resetBoard();
                                initMap();
                                menu.pc = 0;
                                game.restoreSaved = false;
                                GameCanvas.dialogActive = false;
                                state = STATE_PLAYING;
                                return;
                            }
                            // With no hints left, state 9 shows the shortage message and replay
                            // mode stays off.
                            state = 9;
                            GameCanvas.replayMode = false;
                            dialogText = "\u6c42\u52a9\u63d0\u793a\u6570\u91cf\u4e0d\u8db3\uff0c\u8bf7\u5148\u8d2d\u4e70\u6c42\u52a9\u63d0\u793a\u3002";
                            return;
                        }
                        // Option 1 opens the purchase dialog with confirmSelected cleared.
                        state = 10;
                        confirmSelected = false;
                        dialogText = "\u6e38\u620f\u592a\u96be\u8fc7\u4e0d\u53bb\u600e\u4e48\u529e\uff1f\u4e00\u6b21\u8d2d\u4e70\uff13\u4e2a\u6c42\u52a9\u63d0\u793a\uff0c\u53ea\u9700\u652f\u4ed8\u4fe1\u606f\u8d39\uff12\u5143\uff0c\u4ec5\u53d1\u9001\uff11\u6761\u77ed\u4fe1\uff0c\uff12\u5143\uff0f\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002\u8d2d\u4e70\u6210\u529f\u540e\u4f1a\u81ea\u52a8\u4fdd\u5b58\u60a8\u62e5\u6709\u7684\u63d0\u793a\u6b21\u6570\u3002";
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
                        state = STATE_PAYMENT;
                        hintIndex = 1;
                        dialogText = "\u4f7f\u7528\u8fc7\u5173\u6c42\u52a9\u53ef\u4ee5\u89c2\u770b\u5f53\u524d\u5173\u5361\u7684\u8fc7\u5173\u52a8\u753b\uff0c\u6bcf\u6b21\u9700\u8981\u6d88\u8017\u4e00\u4e2a\u6c42\u52a9\u63d0\u793a\u3002\u5269\u4f59\u6c42\u52a9\u63d0\u793a\uff1a"
                                + GameCanvas.hintCount + "\u4e2a";
                        return;
                    default:
                        return;
                }
            case 10:
                // Hint purchase by SMS
                if (config == null) {
                    // The constructor creates the sender; update watches the same one.
                    config = new SmsSender();
                }
                switch (keyCode) {
                    case -22:
                        // prepareSms is called with smsCodes[1] before game.resultLine and
                        // game.resultText are read and passed to send.
                        game.prepareInfo(GameCanvas.codeTable[1]);
                        config.send(game.resultLine, game.resultText);
                        return;
                    // Back returns to the hint dialog with option 0 preselected and the current
                    // hint count in its text.
                    case -21:
                    case -11:
                        state = STATE_PAYMENT;
                        hintIndex = 0;
                        dialogText = "\u4f7f\u7528\u8fc7\u5173\u6c42\u52a9\u53ef\u4ee5\u89c2\u770b\u5f53\u524d\u5173\u5361\u7684\u8fc7\u5173\u52a8\u753b\uff0c\u6bcf\u6b21\u9700\u8981\u6d88\u8017\u4e00\u4e2a\u6c42\u52a9\u63d0\u793a\u3002\u5269\u4f59\u6c42\u52a9\u63d0\u793a\uff1a"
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
            // Notice screen 100: each confirm or back press adds one to indexCW and clears
            // confirmSelected; update then returns to the purchase dialog.
            case 100:
                switch (keyCode) {
                    case -22:
                    case -21:
                    case -11:
                        indexCW++;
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

	/*
	 * Draws every screen of the game from one Graphics pass, choosing what to paint by the int state
	 * and, while playing, by subState. paint is the single entry point: each state case first paints a
	 * backdrop, then layers boards, dialogs, text and soft-key corner images on top, so a later call
	 * always covers an earlier one. Images, the cell grid, the cursor and the text fields are filled
	 * in from outside before paint runs. The screen size, character metrics and guide flags are read
	 * from static GameCanvas fields. The text screens wrap strings into centred rows of ten
	 * characters.
	 */

	// Draws the game's screens and dialogs.

    public final void paint(Graphics g) {

        // States 2, 7, 9, 10, 11, 100 and 101 have no named constant and are matched by their
        // literal values; an unmatched state paints nothing.
        switch (state) {

            case STATE_LOADING:
                drawProgressBar(g);
                break;

            // The board and arrow are drawn in both sub-states; only outside SUB_DRAWING are the
            // guide, scene dialog, message box and candle overlaid on them, and drawFrame always
            // comes last so it sits on top of everything.
            case STATE_PLAYING:
                g.drawImage(backgroundImage, 0, 0, 0);

                drawStatusBar(g);
                if (subState==SUB_DRAWING) {
                    drawBoard(g);
                    drawArrow(g);
                } else {
                    drawBoard(g);
                    drawArrow(g);
                    // The guide dialog needs all three conditions at once: dialogs not hidden,
                    // guide step 1 and the candle enabled.
                    // The dialogs name their step state: they run with tutorialStep in it.
                    int screenState = state;
                    state = tutorialStep;
                    if (!GameCanvas.hideDialogs&&GameCanvas.version==1 &&GameCanvas.candleEnabled) {
                        drawGuideDialog(g);
                    }

                    if (!GameCanvas.hideDialogs) {
                        drawSceneDialog(g);
                    }
                    tutorialStep = state;
                    state = screenState;



                    // The message box shows only while showMessage is set and noticeTimer is
                    // still positive, and the message text is prefixed with the obtain label.
                    if (showMessage) {
                        if(noticeTimer>0)
                        {
                            drawMessageBox(g, "获取： "+itemName);
                        }

                    }
                    if(GameCanvas.candleEnabled)
                    drawCandle(g, candleX, candleY);

                }


                drawFrame(g);


                break;

            case 2:
                drawWheelBackground(g);
                paintPanel(g);
                // With helpToggle on, a black band covers the middle third of the screen.
                // titleText is then split into its first 6 characters, drawn above the centre
                // line, and the next 7, drawn below it, so it must hold at least 13 characters.
                if(helpToggle)
                {
                    g.setColor(0);
                    g.fillRect(0,GameCanvas.screenHeight/3,GameCanvas.screenWidth,GameCanvas.screenHeight/3);
                    g.setColor(238, 226, 139);
                    if(titleText!=null)
                {
                    // Each half is centred by its character count times charWidth; for example, a
                    // width of 240 and a charWidth of 12 put the first half at x = 120 - 36 = 84.
                    g.drawSubstring(titleText, 0, 6, GameCanvas.screenWidth/2-6*GameCanvas.charWidth/2, GameCanvas.screenHeight/2, Graphics.LEFT | Graphics.BOTTOM);
                    g.drawSubstring(titleText, 6, 7, GameCanvas.screenWidth/2-7*GameCanvas.charWidth/2, GameCanvas.screenHeight/2, Graphics.LEFT | Graphics.TOP);
                }
                }
                break;

            case STATE_RULES:
                drawWheelBackground(g);
                drawTopBar(g);
                drawBoard(g);

                drawFrame(g,1);
                break;

            case STATE_COMPLETE:
                drawWheelBackground(g);
                drawTopBar(g);
                drawBoard(g);
                drawFrame(g,0);
                break;

            case STATE_CREDITS:
                drawWheelBackground(g);
                render(g);
                break;

            case STATE_FINISHED:
                drawWheelBackground(g);
                drawHelpScreen(g);

                break;

            case 7:

                drawWheelBackground(g);
                drawBottomPanel(g);

                break;
            case STATE_PAYMENT:
                drawBackground(g);
                drawPanel(g);
                break;
            case 9:

                drawBackground(g);
                g.setColor(238, 226, 139);
                g.setFont(font);
                if(dialogText!=null)
                {
                    int i=0;
                    int k=0;
                    // Wraps dialogText into rows of ten characters starting at y = 70. For
                    // example, 23 characters give two full rows (i = 0 and 1), and the remaining 3
                    // characters from index 20 go on row k = 2, at y = 70 + 2 * (lineHeight + 1).
                    for(;i<dialogText.length()/10;i++)
                    {
                        // Every row shares the same x, (screenWidth - 10 * charWidth) / 2, so the
                        // ten-character block is centred and a short last row stays left-aligned
                        // with the rows above it.
                        g.drawSubstring(dialogText, 10*i, 10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 70+k*(GameCanvas.lineHeight+1), 0);
                        k++;
                    }
                    if(dialogText.length()%10!=0)
                    {
                        g.drawSubstring(dialogText, 10*i, dialogText.length()%10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 70+k*(GameCanvas.lineHeight+1), 0);
                    }
                }

                // Only the lower half of sendButtonImage is drawn, 6 pixels in from the left and 5
                // pixels above the bottom edge; this screen has no right-hand corner image.
                GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, sendButtonImage.getHeight()/2, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, 6, GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

                break;
            case 10:
                drawBackground(g);

                g.setColor(238, 226, 139);
                g.setFont(font);


                // purchaseText is reassigned on every paint of state 10, so this literal always
                // overrides any value set elsewhere; it describes buying three hints by sending
                // one paid text message.
                purchaseText="游戏太难过不去怎么办？一次购买３个求助提示，只需支付信息费２元，仅发送１条短信，２元／条（不含通信费）。购买成功后会自动保存您拥有的提示次数。";


                // blinkFlag chooses which text this screen shows: dialogText while false, the
                // purchase offer while true. Both use the same ten-character wrapping, starting at
                // y = 10.
                if(!blinkFlag)
                {
                    if(dialogText!=null)
                    {
                        int i=0;
                        int k=0;
                        for(;i<dialogText.length()/10;i++)
                        {
                            g.drawSubstring(dialogText, 10*i, 10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 10+k*(GameCanvas.lineHeight+1), 0);
                            k++;
                        }
                        if(dialogText.length()%10!=0)
                        {
                            g.drawSubstring(dialogText, 10*i, dialogText.length()%10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 10+k*(GameCanvas.lineHeight+1), 0);
                        }
                    }
                }
                else
                {
                    if(purchaseText!=null)
            {
                int i=0;
                int k=0;
                for(;i<purchaseText.length()/10;i++)
                {
                    g.drawSubstring(purchaseText, 10*i, 10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 10+k*(GameCanvas.lineHeight+1), 0);
                    k++;
                }
                if(purchaseText.length()%10!=0)
                {
                    g.drawSubstring(purchaseText, 10*i, purchaseText.length()%10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 10+k*(GameCanvas.lineHeight+1), 0);
                }
            }
                }


                // The lower half of sendButtonImage goes to the bottom-left corner and the upper
                // half to the bottom-right corner, each inset 6 pixels from its side and raised 5
                // pixels from the bottom.
                GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, sendButtonImage.getHeight()/2, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, 6, GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, 0, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, GameCanvas.screenWidth-sendButtonImage.getWidth()-6, GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

                break;
            case 11:
                drawBackground(g);
                g.setColor(238, 226, 139);

               g.setFont(font);

               String sendingText = "发送中，请稍后";

               // Centres the one-line status text by character count: at a width of 240 and a
               // charWidth of 12, the 7 characters start at x = 120 - 42 = 78.
               g.drawString(sendingText, GameCanvas.screenWidth / 2 - sendingText.length() * GameCanvas.charWidth / 2,
                     GameCanvas.screenHeight / 2,
                     Graphics.LEFT | Graphics.TOP);

                break;

            case 100:

                drawBackground(g);
                g.setColor(238, 226, 139);

               // Unlike states 11 and 9, this case does not set the font, so the text uses
               // whatever font the Graphics already holds.
               String failedText = "发送失败！";

               g.drawString(failedText, GameCanvas.screenWidth / 2 - failedText.length() * GameCanvas.charWidth / 2,
                     GameCanvas.screenHeight / 2,
                     Graphics.LEFT | Graphics.TOP);
               GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, sendButtonImage.getHeight()/2, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, 6, GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
               GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, 0, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, GameCanvas.screenWidth-sendButtonImage.getWidth()-6, GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

                break;

            case 101:

                drawBackground(g);
                g.setColor(238, 226, 139);
               if(purchaseFlag) {}

               String boughtText = "购买成功！";

               g.drawString(boughtText, GameCanvas.screenWidth / 2 - boughtText.length() * GameCanvas.charWidth / 2,
                     GameCanvas.screenHeight / 2,
                     Graphics.LEFT | Graphics.TOP);
                GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, sendButtonImage.getHeight()/2, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, 6, GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
               GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, 0, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, GameCanvas.screenWidth-sendButtonImage.getWidth()-6, GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

                break;

            default:
                break;
        }

    }



    /**
     * Draws the hint selection panel under dialogText. Every vertical position is shifted down 50
     * pixels from a screen-centred layout built around panelH, which is the tile image height plus
     * 15.
     */
    private void drawPanel(Graphics g) {
        g.setColor(238, 226, 139);

        g.setFont(font);

        if(dialogText!=null)
        {
            int i=0;
            int k=0;
            for(;i<dialogText.length()/10;i++)
            {
                g.drawSubstring(dialogText, 10*i, 10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 10+k*(GameCanvas.lineHeight+1), 0);
                k++;
            }
            if(dialogText.length()%10!=0)
            {
                g.drawSubstring(dialogText, 10*i, dialogText.length()%10, (GameCanvas.screenWidth-10*GameCanvas.charWidth)/2, 10+k*(GameCanvas.lineHeight+1), 0);
            }
        }



        int panelH = tileImage.getHeight() + 15;

        // dialogBgImage is cut into three horizontal bands: the top band caps the panel, the middle
        // band is stamped four times to stretch the body to fit panelH, and the bottom band closes
        // it.
        GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 0, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, ((GameCanvas.screenHeight - panelH) / 2) - dialogBgImage.getHeight()/3 -3+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2-4+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+ dialogBgImage.getHeight()/3 +50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+ panelH - dialogBgImage.getHeight()/3 +50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 2 * dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+ panelH +50,GameCanvas.screenWidth,GameCanvas.screenHeight);

//高亮区域绘制
        g.setColor(65, 32, 8);
        // hintIndex moves the highlight between the two option rows in steps of panelH -
        // tileHeight/2. For example, with a tile height of 40, panelH is 55 and the step is 35, so
        // index 1 lands exactly on the second option row drawn below.
        g.fillRect((GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2 + hintIndex * (panelH - tileImage.getHeight() / 2)-2+50, dialogBgImage.getWidth(),tileImage.getHeight()/2+4);



   //绘制左右箭头
   GraphicsUtil.drawImageClipped(g, panelBackImage, 0, 0, panelBackImage.getWidth() / 2, panelBackImage.getHeight(),
         (GameCanvas.screenWidth - tileImage.getWidth() / 7) / 2 - 20 - panelBackImage.getWidth() / 2,
         (GameCanvas.screenHeight - panelH) / 2 + hintIndex * (panelH - tileImage.getHeight() / 2) + (tileImage.getHeight() / 2 - panelBackImage.getHeight()) / 2+50,
         GameCanvas.screenWidth,GameCanvas.screenHeight);
   // The left and right halves of panelBackImage flank a centred region one seventh of the tile
   // width, 20 pixels out on each side. They are vertically centred in the highlighted option row,
   // so they follow hintIndex.
   GraphicsUtil.drawImageClipped(g, panelBackImage, panelBackImage.getWidth() / 2, 0, panelBackImage.getWidth() / 2, panelBackImage.getHeight(),
         (GameCanvas.screenWidth + tileImage.getWidth() / 7) / 2 + 20,
         (GameCanvas.screenHeight - panelH) / 2 + hintIndex * (panelH - tileImage.getHeight() / 2) + (tileImage.getHeight() / 2 - panelBackImage.getHeight()) / 2+50,
         GameCanvas.screenWidth,GameCanvas.screenHeight);        //绘制选项
        // The top half of tileImage is the first option, at the top of the panel; the bottom half
        // is the second option, placed so its bottom meets (screenHeight + panelH) / 2 + 50.
        GraphicsUtil.drawImageClipped(g, tileImage, 0, 0, tileImage.getWidth(), tileImage.getHeight() / 2, (GameCanvas.screenWidth - tileImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2 +50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, tileImage, 0, tileImage.getHeight() / 2, tileImage.getWidth(), tileImage.getHeight() / 2, (GameCanvas.screenWidth - tileImage.getWidth()) / 2, (GameCanvas.screenHeight + panelH) / 2 - tileImage.getHeight() / 2+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, sendButtonImage.getHeight()/2, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, 6,GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g, sendButtonImage, 0, 0, sendButtonImage.getWidth(), sendButtonImage.getHeight()/2, GameCanvas.screenWidth-sendButtonImage.getWidth()-6,GameCanvas.screenHeight-sendButtonImage.getHeight()/2-5,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }




    /**
     * Strip three frames wide; only the first frame (source x 0, width one third) is drawn, and
     * that third is the horizontal spacing of the wheel layout.
     */
    public Image wheelBigImage;
    /**
     * Label drawn just left of the room digits.
     */
    public Image wordRoomImage;
    /**
     * Clears the screen to black, then tiles the top and bottom strips across the width and the
     * left and right strips down the height. The top and bottom strips share the step width of
     * bgTopImage, and the side strips share the step height of bgLeftImage.
     */
    private void drawBackground(Graphics g) {

        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = 0; i < GameCanvas.screenWidth; i += bgTopImage.getWidth()) {
            g.drawImage(bgTopImage, i, 0, 0);
            g.drawImage(bgDownImage, i, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
        }
        for (int i = 0; i < GameCanvas.screenHeight; i += bgLeftImage.getHeight())
        {
            g.drawImage(bgLeftImage, 0, i, 0);
            g.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), i, 0);
        }

    }



    /**
     * The board is treated as four cells per row, so cellIndex 6 gives row 1, col 2.
     * cells[row][col] supplies the cell's top-left pixel position.
     */
    private void drawArrow(Graphics g) {
        int row = cursor.position / 4;
        int col = cursor.position % 4;
        // The arrow is drawn only while blinkOff is set, and it is skipped whenever cursorDelay
        // is a multiple of 4, which makes it blink; the starting value 13 leaves it visible.
        if (blinkOff && cursorDelay % 4 != 0) {
        // Directions 1 and 3 take the left or right half of the vertical sheet, and directions 2
        // and 4 take the top or bottom half of the horizontal sheet. Directions 3 and 4 are pushed
        // to the cell's right or bottom edge, taking a cell as a quarter of boardImage's width or
        // height.
        switch (direction) {
            case 1:
                GraphicsUtil.drawImageClipped(g, wallLRLightImage, 0, 0, wallLRLightImage.getWidth() / 2, wallLRLightImage.getHeight(), cells[row][col].x, cells[row][col].y,GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;

            case 2:
                GraphicsUtil.drawImageClipped(g, wallUDLightImage, 0, 0, wallUDLightImage.getWidth(), wallUDLightImage.getHeight() / 2, cells[row][col].x, cells[row][col].y,GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;

            case 3:
                GraphicsUtil.drawImageClipped(g, wallLRLightImage, wallLRLightImage.getWidth() / 2, 0, wallLRLightImage.getWidth() / 2, wallLRLightImage.getHeight(),
                        cells[row][col].x + (this.boardImage.getWidth() / 4) - (wallLRLightImage.getWidth() / 2),
                        cells[row][col].y,GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;

            case 4:
                GraphicsUtil.drawImageClipped(g, wallUDLightImage, 0, wallUDLightImage.getHeight() / 2, wallUDLightImage.getWidth(), wallUDLightImage.getHeight() / 2, cells[row][col].x,
                        cells[row][col].y + (this.boardImage.getHeight() / 4) - (wallUDLightImage.getHeight() / 2),GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;
            default:
                break;
        }
        }
    }
    private Image sendButtonImage;
    private Image panelBackImage;

    /**
     * When subState equals this value, paint shows the board and arrow with no dialogs, message
     * box or candle.
     */
    private static final int SUB_DRAWING = 18;
    public Image backgroundImage;
    /**
     * Fixed top-left position where the candle is drawn during play.
     */
    private int candleX = 5;
    private int candleY = 45;



    static final int STATE_LOADING = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_RULES = 3;
    static final int STATE_COMPLETE = 4;
    static final int STATE_CREDITS = 5;
    static final int STATE_FINISHED = 6;
    static final int STATE_PAYMENT   = 8;
    /**
     * Set from outside: helpToggle shows the title band in state 2, and blinkFlag switches state
     * 10 between the dialog text and the purchase text.
     */
    public boolean purchaseFlag=false;


	/*
	 * Runs two scripted dialog sequences as step machines that move at most one step per call: intro
	 * dialogs picked by GameCanvas.version, and a tutorial whose prompts sometimes wait for the
	 * player to act. Both methods share the state step counter, the delay countdown and the
	 * advanceRequested flag. A text step redraws its panel and text on every call, and it moves on
	 * only once delay is negative and an advance has been requested. On that move it resets textPos,
	 * typing and advanceRequested for the next step. Neither method lowers delay or sets
	 * advanceRequested to true, so progress depends on those fields changing between calls. The level
	 * dialogs also set GameCanvas.dialogActive while they run and clear it when they finish.
	 */


	/**
	 * Left edge of the dialog panel. The panel's top is textY, so the panel and the first text
	 * line share one vertical position.
	 */
	private int panelX = 4;
    
    
    /**
     * Countdown that every timed step compares with zero: a step waits while it is 0 or more. Each
     * transition reloads it with 26, 52, 74 or 13 to gate the next step, and the first step is
     * held by the starting 60.
     */
    private int delay = 60;
    /**
     * When true, drawSceneDialog draws toolsArrowImage at hintX, hintY after the level's step has run.
     * Icon steps set it true on each call and false once their delay runs out.
     */
    private boolean iconVisible;
    /**
     * Step that tutorial step 17 jumps back to after its message is dismissed; these methods only
     * read it.
     */
    private int returnState = 0;
    

	// Level intro dialogs; state -1 ends the sequence for the current level.
	private void drawSceneDialog(Graphics graph) {
        // Levels without a case here, such as 1, 3 or 5, get no dialog. Only the toolsArrowImage check
        // at the end runs, and it draws nothing while iconVisible is false.
        switch (GameCanvas.version) {
            case 2:
                switch (state) {
                    // Entry step, the same for every level: it marks a dialog as active in
                    // GameCanvas, hides the icon and loads a 26 delay, drawing nothing on this
                    // call.
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    // Icon step: iconVisible is kept true on each call until delay goes negative,
                    // then the icon is hidden and the first text step is prepared. Clearing
                    // advanceRequested here means a press made while the icon showed does not
                    // count.
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            state++;
                            iconVisible = false;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }
                        break;
                    // Text step: the text is assigned and drawn on every call until delay is
                    // negative and advanceRequested is set. On that call nothing is drawn and the
                    // next step's delay is loaded instead.
                    case 2:
                        currentText = "这些就是魔法壁毯了吧？听说上面刻";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 52;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        // Continues the sentence begun in step 2 as its own page, reached only
                        // after the 52 delay loaded by step 2 has run out.
                        currentText = "着传送阵，能随意传送东西，不知道人可不可以传送？";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 4:
                        // No break, so step 5's code runs in the same call. While delay is still 0
                        // or more, the icon and step 5's panel are drawn together. Once delay is
                        // negative, state becomes 5 and delay 26, so the fall-through sees a
                        // non-negative delay and draws the text instead of advancing.
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            delay = 26;
                        }
                        // continues into the dialog of the next step
                    case 5:
                        currentText = "坏的壁毯不能主动传送";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 13;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    // Exit step: it hides the icon, clears GameCanvas.dialogActive and sets state
                    // to -1. No case matches -1, so later calls draw nothing until state is set
                    // again.
                    case 6:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
            case 4:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    case 1:
                        // This icon step moves to the text without touching advanceRequested. The
                        // text step still cannot advance until its 52 delay has gone negative.
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "魔法衣柜？看起来像传送阵又不一样，会有什么效果？";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 52;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
            case 6:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "传送符！一定和房间里的其他壁毯连接了吧。";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
            // Text and icon steps alternate here. Each text step leaves with delay 26, so the icon
            // of steps 3 and 5 shows for that wait. Each icon step then loads 52, which the
            // following text must outlast before a press can dismiss it.
            case 8:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "出口被木板封住了！出口被木板封住了！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 4:
                        currentText = "炸药？对了，可以用炸药炸掉木板。蜡烛、蜡烛……";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 5:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 6:
                        currentText = "找到蜡烛了！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 7:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;

                        break;
                }
                break;
                
            case 10:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            // Level 10 gates each of its texts behind a 74 wait, longer than the
                            // 52 used in levels 4 to 8.
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "房间里都是水，我需要水下呼吸药剂！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 4:
                        currentText = "这是魔草？对了，魔草也能让我在水下呼吸。";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 5:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
            case 11:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    case 1:
			        	// Level 11 opens straight with text and has no icon step first. The 26
			        	// loaded by step 0 must run out before a press can dismiss it.
			        	currentText = "糟糕，魔草在水里。";
			            if (delay < 0 && advanceRequested) {
				                state++;
				                delay = 26;
				                textPos = 0;
				                typing = false;
				                advanceRequested = false;
				            } else {
					                drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
					                drawWrappedText(graph, currentText, textX, textY, 8);
				            }
                        break;
                    case 2:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 3:
                        currentText = "魔法水瓶？上面居然也有类似传送阵的魔法。";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 4:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
            case 13:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    case 1:
                        // Two icon steps run back to back. The first hides the icon and reloads
                        // 26, then the second shows it again until that runs out, before a 74 wait
                        // gates the text.
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 26;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 3:
                        currentText = "有两面魔镜，这又是什么魔法，难道还能反方向移动？";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 4:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
            case 14:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        GameCanvas.dialogActive = true;
                        break;
                    case 1:
                        // Cleared on every call of the icon wait, so a press made while the icon
                        // shows is discarded, and the text below needs a fresh press once its
                        // delay runs out.
                        advanceRequested = false;
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "时钟，旋转房间的魔法道具，让我把房间转回来吧！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        GameCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
        }
        // Drawn after the level switch, so the icon lands on top of any panel drawn in the same
        // call. MIDP treats anchor 0 as top-left.
        if (iconVisible) {
            graph.drawImage(toolsArrowImage, hintX, hintY, 0);
        }
    }

    // Tutorial dialog steps; some steps wait for the player's action instead of advancing.
    private void drawGuideDialog(Graphics graph) {
        // No case exists for steps 6, 10, 11, 14 and 16, so this method draws nothing while state
        // holds one of them. No step here moves state out of 3, 8, 12, 13 or 15, or out of those
        // empty steps, so those changes come from outside this method.
        switch (state) {
            case 0:
                // Opening text. Dismissing it loads 26 for the silent pause of step 1.
                currentText = "我是布克，不小心被魔法困在这座大房子里了，怎么办，谁能帮帮我？";
                if (delay < 0 && advanceRequested) {
                    state++;
                    delay = 26;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 1:
                // Silent pause that draws nothing. Once delay is negative it moves to step 2
                // without reloading delay, so step 2 can be dismissed by the next advance request.
                if (delay < 0) {
                    textPos = 0;
                    state++;
                    typing = false;
                }
                break;
            case 2:
                currentText = "看我发现了什么？卷轴！难道那就是离开这的魔法？";
                if (delay < 0 && advanceRequested) {
                    // Clears actionPending so step 3's prompt starts visible. delay stays
                    // negative, so step 3 reacts to the next advance request at once.
                    state++;
                    actionPending = false;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 3:

                currentText = "总之，先拿到旁边的钥匙吧，试试按下右键或6键。";
                // Waiting prompt: an advance only sets actionPending, which hides the panel. state
                // and advanceRequested are left unchanged, so the panel stays hidden until state
                // changes.
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 4:
                currentText = "快按5键或OK键拿钥匙吧！";
                // The advance check comes first, so while an advance request stays set only
                // actionPending is touched and the blinkOff branch is not reached. With no request
                // and blinkOff true, nothing is drawn and the step moves to 5 on a call where
                // cursorDelay is exactly 0. Otherwise the prompt is drawn unless actionPending
                // hides it.
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (blinkOff) {
                    if (cursorDelay == 0) {
                        state++;
                        actionPending = false;
                        textPos = 0;
                        typing = false;
                        advanceRequested = false;
                        blinkOff = true;
                    }
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 5:
                currentText = "这里过不去，看来我只能走另一条路了。";
                // Dismissing moves to step 6, which has no case here, and leaves delay as it was.
                if (delay < 0 && advanceRequested) {
                    state++;
                    actionPending = false;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 7:
                currentText = "梯子也爬不上去，怎么办？";
                // Dismissing loads 26 into delay and moves to the waiting prompt of step 8.
                if (delay < 0 && advanceRequested) {
                    state++;
                    delay = 26;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 8:
                currentText = "对了，试试把小房间推到左边吧！";
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 9:
                currentText = "很好，可以爬梯子上去了！";
                // Dismissing moves to step 10, which has no case here, and loads 26 into delay.
                if (delay < 0 && advanceRequested) {
                    state++;
                    delay = 26;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 12:
                currentText = "等等，先按9键看看这是什么。";
                // Steps 12, 13 and 15 follow the waiting pattern of step 3: an advance hides the
                // prompt and state stays where it is.
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 13:
                currentText = "要想过关就一定要带上它，现在按5键或OK键拿起它吧！";
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 15:
                currentText = "往下推动房间，然后开锁离开这里吧！";
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 17:
                currentText = "急什么，请按照教学一步一步来！";
                if (delay < 0 && advanceRequested) {
                    // The only step that reads returnState. Dismissing it also clears
                    // actionPending and loads 26, so a waiting prompt it returns to is drawn again
                    // in full.
                    state = returnState;
                    delay = 26;
                    actionPending = false;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
        }
    }

	/*
	 * Draws the help screen: a tiled, framed background, a title banner, a central panel, three
	 * cycling tab buttons, page arrows and either item descriptions or general help text.
	 * drawHelpScreen paints every layer in order, so later layers cover earlier ones, and it picks
	 * the text source from the selected tab in actionId. For the item tab, actionParam picks one of
	 * twelve pages in drawItemInfo. Each page pairs icons with texts from itemTexts, and longer texts
	 * are split across two pages at multiples of charsPerLine. All text goes through drawTextRows,
	 * which breaks strings into fixed-length rows 18 pixels apart.
	 */
    /**
     * No image is assigned in this class, and both drawing methods dereference these images
     * without null checks, so each one must be set before drawing.
     */
    private Image keyHintsImage;
    private Image helpOptionsImage;
    public Image goldWallUpDownImage;
    public Image mirrorImage;
    public Image waterImage;
    public Image arrowHintImage;
    /**
     * Its first third is drawn in the bottom-right corner and its second third in the bottom-left.
     */
    private Image buttonsImage;
    /**
     * Compared with lineCount to decide whether the down arrow is shown; any value of 1 or more
     * shows the up arrow.
     */
    public Image helpImage;
    /**
     * Horizontal step between tabs: the left, centre and right tabs start at frameX, frameX + 42
     * and frameX + 84.
     */
    private int tabSpacing = 42;
    /**
     * hudY also places the item page heading at hudY - 27 = 65 and the HUD image at hudY - 23 =
     * 69.
     */
    private int hudX = 140;
    private int hudY = 92;
    /**
     * initItemTexts writes indices 0 to 17, so textCount must be at least 18.
     */
    private int iconOffsetY = 3;   // 图标自身的基线偏移
    /**
     * The page breaks in drawItemInfo are charsPerLine or 2 * charsPerLine, so changing this value
     * moves them; each break must stay within the length of the text it splits.
     */
    private int charsPerLine = 8;  // 每行字数（换行）


    /**
     * Must run before the item tab is drawn: unfilled slots stay null, and drawItemInfo calls
     * length and substring on them directly. The array indices are the ones hard-coded in the
     * cases of drawItemInfo.
     */
    private void initItemTexts() { // 填入 18 条道具说明
        itemTexts[0] = "出口：进入这里就过关，需要卷轴碎片开启。";
        itemTexts[1] = "卷轴碎片：拿到之后才能过关的魔法碎片。";
        itemTexts[2] = "金墙壁：阻挡布克前进。";
        itemTexts[3] = "木板：阻挡布克前进，可用炸药炸掉。";
        itemTexts[4] = "炸药：获得蜡烛后使用可炸掉木板，也会炸死同一房间里的布克。";
        itemTexts[5] = "蜡烛：点燃炸药。";
        itemTexts[6] = "梯子：让布克在有梯子的房间和梯子上的房间之间往返";
        itemTexts[7] = "门：可以从有把手的地方经过。";
        itemTexts[8] = "门锁：有锁的门需要钥匙开启。";
        itemTexts[9] = "钥匙：开上锁的门。";
        itemTexts[10] = "衣柜：交换房间，坏的衣柜无法主动使用。";
        itemTexts[11] = "壁毯：把布克传到另一壁毯处，坏的壁毯无法主动使用";
        itemTexts[12] = "传送符：7键使用，相当于壁毯，是消耗品。";
        itemTexts[13] = "水：没有魔草时入水会被淹死。";
        itemTexts[14] = "魔草：带着它就能进入有水的房间。";
        itemTexts[15] = "水瓶：把正下方房间的水抽到当前或隔壁房间";
        itemTexts[16] = "镜子：有相同镜子的房间会向相反方向移动。";
        itemTexts[17] = "时钟：使房间旋转90度，坏掉了就无法再使用。";
    }

    // 按页绘制道具介绍，较长的说明跨页分段显示
    private void drawItemInfo(Graphics graphics, int itemIndex) {
        // The heading is drawn on every page, including out-of-range ones, at (10, 65) with anchor
        // 20 (TOP|LEFT).
        graphics.drawString("道具介绍", 10, hudY - 27, 20);
        // Each case starts at baseY and moves down 20, 40 or 60 pixels between entries, giving
        // room for one, two or three 18-pixel text rows of the previous entry.
        int itemY = this.baseY;
        switch (itemIndex) {
            // Page 0 shows all of item 0, then only the first charsPerLine characters of item 1;
            // page 1 resumes item 1 at that same index, so with charsPerLine 8 the two pages show
            // characters 0 to 7 and 8 to the end.
            case 0:
                System.out.println("道具介绍道具介绍道具介绍道具介绍道具介绍");
                graphics.drawImage(exitImage, iconX, itemY + iconOffsetY, 17);
                drawTextRows(graphics, itemTexts[0], textX, itemY, charsPerLine);
                itemY += 60;
                graphics.drawImage(scrollImage, iconX, itemY, 17);
                drawWrappedPart(graphics, itemTexts[1], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 1:
                drawWrappedPart(graphics, itemTexts[1], textX, itemY, charsPerLine, charsPerLine, itemTexts[1].length());
                itemY += 40;
                graphics.drawImage(goldWallUpDownImage, iconX, itemY + iconOffsetY, 17);
                drawTextRows(graphics, itemTexts[2], textX, itemY, charsPerLine);
                break;
            case 2:
                graphics.drawImage(boardImage, iconX, itemY, 17);
                drawTextRows(graphics, itemTexts[3], textX, itemY, charsPerLine);
                itemY += 40;
                // dynamiteImage is cut to its left half; moving x left by a quarter of the sheet width
                // offsets that half-width frame by half its own width from iconX. The same pattern
                // is used for the other half-frame icons.
                GraphicsUtil.drawImageClipped(graphics, dynamiteImage, 0, 0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), iconX - dynamiteImage.getWidth() / 4, itemY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Item 4 is split after two rows (2 * charsPerLine characters); page 3 draws the
                // rest from that index.
                drawWrappedPart(graphics, itemTexts[4], textX, itemY, charsPerLine, 0, 2 * charsPerLine);
                break;
            case 3:
                drawWrappedPart(graphics, itemTexts[4], textX, itemY, charsPerLine, 2 * charsPerLine, itemTexts[4].length());
                itemY += 40;
                // Uses the top-left cell of candleImage when it is cut into two columns and three
                // rows.
                GraphicsUtil.drawImageClipped(graphics, candleImage, 0, 0, candleImage.getWidth() / 2, candleImage.getHeight() / 3, iconX - candleImage.getWidth() / 4, itemY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawTextRows(graphics, itemTexts[5], textX, itemY, charsPerLine);
                itemY += 20;
                // Subtracting 3 cancels a 3-pixel iconOffsetY, so this icon sits at itemY itself.
                graphics.drawImage(ladderImage, iconX, itemY + iconOffsetY - 3, 17);
                drawWrappedPart(graphics, itemTexts[6], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 4:
                drawWrappedPart(graphics, itemTexts[6], textX, itemY, charsPerLine, charsPerLine, itemTexts[6].length());
                itemY += 40;
                graphics.drawImage(doorFrameImage, iconX, itemY, 17);
                // The left half of the door handle is overlaid on the box icon, halfway down the
                // box's height.
                GraphicsUtil.drawImageClipped(graphics, doorHandleImage, 0, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), iconX - doorHandleImage.getWidth() / 2, itemY + doorFrameImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawTextRows(graphics, itemTexts[7], textX, itemY, charsPerLine);
                break;
            case 5:
                graphics.drawImage(lockImage, iconX, itemY + iconOffsetY, 17);
                drawTextRows(graphics, itemTexts[8], textX, itemY, charsPerLine);
                itemY += 40;
                GraphicsUtil.drawImageClipped(graphics, keyImage, 0, 0, keyImage.getWidth() / 2, keyImage.getHeight(), iconX - keyImage.getWidth() / 4, itemY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The key text wraps at 10 characters per row instead of charsPerLine, so its rows
                // are longer than the other entries.
                drawTextRows(graphics, itemTexts[9], textX, itemY, 10);
                itemY += 20;
                // Two quarter-width frames, from x 0 and from the sheet's midpoint, are drawn side
                // by side, each moved a sixth of the sheet width left or right of the centred
                // position.
                GraphicsUtil.drawImageClipped(graphics, cupboardImage, 0, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), iconX - cupboardImage.getWidth() / 8 - cupboardImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, cupboardImage, cupboardImage.getWidth() / 2, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), iconX - cupboardImage.getWidth() / 8 + cupboardImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawWrappedPart(graphics, itemTexts[10], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 6:
                drawWrappedPart(graphics, itemTexts[10], textX, itemY, charsPerLine, charsPerLine, itemTexts[10].length());
                itemY += 40;
                GraphicsUtil.drawImageClipped(graphics, tapestryImage, 0, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), iconX - tapestryImage.getWidth() / 8 - tapestryImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, tapestryImage, tapestryImage.getWidth() / 2, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), iconX - tapestryImage.getWidth() / 8 + tapestryImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Item 11 gets two rows here, and page 7 draws the remainder starting at index 2 *
                // charsPerLine.
                drawWrappedPart(graphics, itemTexts[11], textX, itemY, charsPerLine, 0, charsPerLine * 2);
                break;
            case 7:
                drawWrappedPart(graphics, itemTexts[11], textX, itemY, charsPerLine, charsPerLine * 2, itemTexts[11].length());
                // Only 20 pixels separate the end of item 11 from item 12 on this page.
                itemY += 20;
                GraphicsUtil.drawImageClipped(graphics, deliveryImage, 0, 0, deliveryImage.getWidth() / 2, deliveryImage.getHeight(), iconX - deliveryImage.getWidth() / 4, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawTextRows(graphics, itemTexts[12], textX, itemY, charsPerLine);
                break;
            case 8:
                graphics.drawImage(waterImage, iconX, itemY + iconOffsetY, 17);
                drawTextRows(graphics, itemTexts[13], textX, itemY, charsPerLine);
                itemY += 40;
                GraphicsUtil.drawImageClipped(graphics, herbImage, 0, 0, herbImage.getWidth() / 2, herbImage.getHeight(), iconX - herbImage.getWidth() / 4, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawTextRows(graphics, itemTexts[14], textX, itemY, charsPerLine);
                break;
            case 9:
                GraphicsUtil.drawImageClipped(graphics, jardiniereImage, 0, 0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), iconX - jardiniereImage.getWidth() / 4, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawTextRows(graphics, itemTexts[15], textX, itemY, charsPerLine);
                // A 60-pixel step leaves space for three rows of item 15 before the mirror entry.
                itemY += 60;
                graphics.drawImage(mirrorImage, iconX, itemY + iconOffsetY, 17);
                drawWrappedPart(graphics, itemTexts[16], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 10:
                drawWrappedPart(graphics, itemTexts[16], textX, itemY, charsPerLine, charsPerLine, itemTexts[16].length());
                itemY += 40;
                graphics.drawImage(horologeImage, iconX, itemY + iconOffsetY, 17);
                // Item 17 is split after two rows; page 11 draws only its remainder.
                drawWrappedPart(graphics, itemTexts[17], textX, itemY, charsPerLine, 0, charsPerLine * 2);
                break;
            case 11:
                drawWrappedPart(graphics, itemTexts[17], textX, itemY, charsPerLine, charsPerLine * 2, itemTexts[17].length());
                break;
            // Pages past 11, or negative ones, draw no entries.
            default:
                break;
        }
    }

    /**
     * The substring covers characters from through to - 1. It needs 0 <= from <= to <=
     * text.length(), or a StringIndexOutOfBoundsException is thrown. Because substring is called
     * first, text must not be null here, even though drawTextRows tolerates null.
     */
    private void drawWrappedPart(Graphics graphics, String text, int startX, int startY, int charsPerLine, int from, int to) {
        String segment = text.substring(from, to);
        drawTextRows(graphics, segment, startX, startY, charsPerLine);
    }

    /**
     * Draws full rows of charsPerLine characters, then one shorter row for any leftover. For
     * example, a 19-character text with charsPerLine 8 draws characters 0 to 7 at startY, 8 to 15
     * at startY + 18, and the last 3 at startY + 36. charsPerLine must be positive, since it is
     * used as a divisor.
     */
    private void drawTextRows(Graphics graphics, String text, int startX, int startY, int charsPerLine) {
        // Colour and font are set on every call, so the graphics state the caller had before is
        // replaced.
        graphics.setColor(238, 226, 139);
        graphics.setFont(game.font);
        int itemY = 0;
        if (text != null) {
            for (int i = 0; i < text.length() / charsPerLine; i++) {
                // Anchor 0 means top-left placement; drawSubstring takes an offset and a length,
                // not an end index.
                graphics.drawSubstring(text, i * charsPerLine, charsPerLine, startX, startY + itemY * 18, 0);
                itemY++;
            }
            // The leftover row starts at the first index not covered by a full row and holds
            // length % charsPerLine characters.
            if (text.length() % charsPerLine != 0) {
                graphics.drawSubstring(text, (text.length() / charsPerLine) * charsPerLine, text.length() % charsPerLine, startX, startY + itemY * 18, 0);
            }
        }
    }

    /**
     * Paints the whole screen back to front. Positions are mostly derived from image sizes and the
     * screen size, and most y values carry the same -23 shift. The bottom bar's middle third is
     * drawn last, 5 pixels above the bottom edge.
     */
    private void drawHelpScreen(Graphics graphics) {
        int px;
        int py;

        // 1) 平铺背景
        for (py = 0; py < GameCanvas.screenHeight; py += bgLeftImage.getHeight()) {
            for (px = 0; px < GameCanvas.screenWidth; px += bgLeftImage.getWidth()) {
                // The loops stop once a start coordinate reaches the screen edge, so the last tile
                // in each row or column may overhang and be clipped.
                graphics.drawImage(bgLeftImage, px, py, 0);
            }
        }

        // 2) 顶部/底部描边带（整宽）
        for (px = 0; px < GameCanvas.screenWidth; px += bgTopImage.getWidth()) {
            graphics.drawImage(bgTopImage, px, 0, 0);
            // The bottom strip is aligned so its lower edge sits on screenHeight.
            graphics.drawImage(bgDownImage, px, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
        }

        // 3) 左右竖向描边（整高）
        for (py = 0; py < GameCanvas.screenHeight; py += optKImage.getHeight()) {
            // Both side strips step by optKImage's height, including the right strip drawn from
            // bgRightImage.
            graphics.drawImage(optKImage, 0, py, 0);                                 // 左
            graphics.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), py, 0); // 右
        }

        // 4) 右上角、左下角的装饰块（各取第一帧）
        GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(),
                GameCanvas.screenWidth - wheelSmallImage.getWidth() / 3 - wheelBigImage.getWidth() / 3 - bgRightImage.getWidth(),
                bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Each corner gets an L-shaped group of first-third frames. At the top right, a wheelBigImage
        // frame sits left of a wheelSmallImage frame, with another wheelBigImage frame below. At the
        // bottom left, a wheelBigImage frame sits above a wheelSmallImage frame, with another to its
        // right.
        GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(),
                GameCanvas.screenWidth - wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(),
                bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(),
                GameCanvas.screenWidth - wheelBigImage.getWidth() / 3 - bgRightImage.getWidth(),
                bgTopImage.getHeight() + wheelSmallImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(),
                optKImage.getWidth(),
                GameCanvas.screenHeight - bgDownImage.getHeight() - wheelBigImage.getHeight() - wheelSmallImage.getHeight(),
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(),
                optKImage.getWidth(),
                GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight(),
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(),
                optKImage.getWidth() + wheelSmallImage.getWidth() / 3,
                GameCanvas.screenHeight - bgDownImage.getHeight() - wheelBigImage.getHeight(),
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 5) 标题栏：左段、重复的中段、右段，再画标题图和两侧装饰
        int index = 0;
        // The banner is 120 pixels wide and centred. The left third is the start cap, the middle
        // third repeats, and the right third is the end cap, placed so it ends at (screenWidth +
        // 120) / 2.
        GraphicsUtil.drawImageClipped(graphics, bgImage, 0, 0, bgImage.getWidth() / 3, bgImage.getHeight(),
                (GameCanvas.screenWidth - 120) / 2, (GameCanvas.screenHeight / 6) - 22, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // With a 30-pixel-wide banner sheet (third 10), off takes the values 10, 20 and so on up
        // to 100, drawing ten middle pieces, and the end cap lands at offset 110, filling exactly
        // 120 pixels.
        for (int off = bgImage.getWidth() / 3; off < 120 - bgImage.getWidth() / 3; off += bgImage.getWidth() / 3) {
            GraphicsUtil.drawImageClipped(graphics, bgImage, bgImage.getWidth() / 3, 0, bgImage.getWidth() / 3, bgImage.getHeight(),
                    (GameCanvas.screenWidth - 120) / 2 + off, (GameCanvas.screenHeight / 6) - 22,
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GraphicsUtil.drawImageClipped(graphics, bgImage, bgImage.getWidth() * 2 / 3, 0, bgImage.getWidth() / 3, bgImage.getHeight(),
                (GameCanvas.screenWidth + 120) / 2 - bgImage.getWidth() / 3, (GameCanvas.screenHeight / 6) - 22,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The help image is centred horizontally on the screen and vertically within the banner's
        // height.
        GraphicsUtil.drawImageClipped(graphics, helpImage, 0, 0, helpImage.getWidth(), helpImage.getHeight(),
                (GameCanvas.screenWidth - helpImage.getWidth()) / 2,
                (GameCanvas.screenHeight / 6) - 22 + (bgImage.getHeight() - helpImage.getHeight()) / 2,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The two halves of angelImage are centred on the left and right ends of the 120-pixel
        // banner.
        GraphicsUtil.drawImageClipped(graphics, angelImage, 0, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
                (GameCanvas.screenWidth - 120) / 2 - angelImage.getWidth() / 4,
                (GameCanvas.screenHeight / 6) - 22 + (bgImage.getHeight() - angelImage.getHeight()) / 2,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, angelImage, angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
                (GameCanvas.screenWidth + 120) / 2 - angelImage.getWidth() / 4,
                (GameCanvas.screenHeight / 6) - 22 + (bgImage.getHeight() - angelImage.getHeight()) / 2,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 黑色内容底
        graphics.setColor(0);
        // This black rectangle uses fixed coordinates, not screenWidth or screenHeight, so it does
        // not move with the screen size.
        graphics.fillRect(4, 38, 166, 145);

        // 6) 中央面板：上段、重复的中段、下段
        GraphicsUtil.drawImageClipped(graphics, dialogBgImage, 0, 0, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3,
                (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, 36 + bgImage.getHeight() - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // 中段重复
        for (int off = 0; off < 130 - (dialogBgImage.getHeight() / 3); off += dialogBgImage.getHeight() / 3) {
            // The panel's middle third repeats to fill 130 pixels. With a 60-pixel panel sheet
            // (third 20), the loop draws pieces at offsets 0 to 100, then one more piece at offset
            // 110 ends exactly at 130, and the bottom third follows.
            GraphicsUtil.drawImageClipped(graphics, dialogBgImage, 0, dialogBgImage.getHeight() / 3,
                    dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3,
                    (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,
                    36 + bgImage.getHeight() + dialogBgImage.getHeight() / 3 + off - 23,
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        // 中段收尾
        GraphicsUtil.drawImageClipped(graphics, dialogBgImage, 0, dialogBgImage.getHeight() / 3,
                dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3,
                (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,
                36 + bgImage.getHeight() + dialogBgImage.getHeight() / 3 + 130 - dialogBgImage.getHeight() / 3 - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // 底段
        GraphicsUtil.drawImageClipped(graphics, dialogBgImage, 0, 2 * dialogBgImage.getHeight() / 3,
                dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3,
                (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,
                36 + bgImage.getHeight() + dialogBgImage.getHeight() / 3 + 130 - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 7) 三个标签页：左右两侧为未选中框，中间为当前页
        int fullW = helpOptionsImage.getWidth();
        // helpOptionsImage is read as a grid of two columns and three rows, one row per tab.
        int iconH = helpOptionsImage.getHeight();
        int btnW  = fullW >> 1;
        int btnH  = iconH / 3;

        // 左
        GraphicsUtil.drawImageClipped(graphics, optionsBgImage, 0, 0, optionsBgImage.getWidth() / 2, optionsBgImage.getHeight(),
                frameX, frameY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Each side tab shows the neighbouring row: for actionId 0, the left tab uses row 2, the
        // right tab row 1 and the centre tab row 0; for actionId 2, these become 1, 0 and 2.
        GraphicsUtil.drawImageClipped(graphics, helpOptionsImage, btnW, btnH * ((actionId + 2) % 3),
                btnW, btnH, frameInsetX + frameX, frameInsetY + frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 右
        GraphicsUtil.drawImageClipped(graphics, optionsBgImage, 0, 0, optionsBgImage.getWidth() / 2, optionsBgImage.getHeight(),
                frameX + 2 * tabSpacing, frameY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, helpOptionsImage, btnW, btnH * ((actionId + 1) % 3),
                btnW, btnH,
                frameInsetX + frameX + 2 * tabSpacing, frameInsetY + frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 中（当前）
        GraphicsUtil.drawImageClipped(graphics, optionsBgImage, optionsBgImage.getWidth() / 2, 0, optionsBgImage.getWidth() / 2, optionsBgImage.getHeight(),
                frameX + tabSpacing, frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The current tab uses the left column of the button sheet and the right half of
        // optionsBgImage; the side tabs use the right column and the left half.
        GraphicsUtil.drawImageClipped(graphics, helpOptionsImage, 0, btnH * (actionId % 3),
                btnW, btnH,
                frameInsetX + frameX + 1 * tabSpacing, frameInsetY + frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 8) 标签下方的横条
        graphics.setColor(77, 42, 18);
        // The brown strip under the tabs leaves 7 pixels at each side and spans y 66 to 86.
        graphics.fillRect(7, 66, GameCanvas.screenWidth - 14, 20);
        graphics.drawImage(helpImage, hudX, hudY - 23, 0);

        // 9) 文本：第 2 页为道具介绍，其余页交给 drawTextLines
        graphics.setColor(238, 226, 139);
        // Only an exact 2 selects the item pages; every other value, even one equal to 2 modulo 3,
        // sends the text to drawTextLines.
        if (actionId == 2) {
            drawItemInfo(graphics, actionParam);
        } else {
            // The start y works out to bannerHeight + panelHeight / 3 + 34.
            drawTextLines(graphics,
                    55 + bgImage.getHeight() + dialogBgImage.getHeight() / 3 + 2 - 23, 93);
        }

        // 10) 向下翻页箭头
        if (actionId == 2) {
            // The down arrow uses the first quarter frame of arrowHintImage, centred horizontally
            // at the bottom of the panel.
            if (hintIndex < lineCount - 1) {
                GraphicsUtil.drawImageClipped(graphics, arrowHintImage, 0, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(),
                        (GameCanvas.screenWidth - arrowHintImage.getWidth() / 4) / 2,
                        36 + bgImage.getHeight() + dialogBgImage.getHeight() / 3 + 130 - 23,
                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                System.out.println("8");
            }
        } else {
            if (hintIndex < lineCount) {
                GraphicsUtil.drawImageClipped(graphics, arrowHintImage,
                        0, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(),
                        (GameCanvas.screenWidth - arrowHintImage.getWidth() / 4) / 2,
                        36 + bgImage.getHeight() + dialogBgImage.getHeight() / 3 + 130 - 23,
                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                System.out.println("82");
            }
        }

        // 底部左右两帧并排绘制
        GraphicsUtil.drawImageClipped(graphics, keyHintsImage, 0, 0,
                keyHintsImage.getWidth() / 2, keyHintsImage.getHeight(), keyHintsX, keyHintsY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The right half of keyHintsImage is drawn keyHintsSpacing pixels to the right of the left half, on
        // the same row.
        GraphicsUtil.drawImageClipped(graphics, keyHintsImage, keyHintsImage.getWidth() / 2, 0,
                keyHintsImage.getWidth() / 2, keyHintsImage.getHeight(), keyHintsX + keyHintsSpacing, keyHintsY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 11) 向上翻页箭头（仅当 hintIndex>=1）
        if (hintIndex >= 1) {
            // The up arrow is the second quarter frame of arrowHintImage, centred horizontally
            // near the top of the panel.
            GraphicsUtil.drawImageClipped(graphics, arrowHintImage, arrowHintImage.getWidth() / 4, 0,
                    arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(),
                    (GameCanvas.screenWidth - arrowHintImage.getWidth() / 4) / 2,
                    55 + bgImage.getHeight() + 6 - 23,
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        // 12) 底条（取三帧中的中间一帧）
        GraphicsUtil.drawImageClipped(graphics, buttonsImage, buttonsImage.getWidth() / 3, 0,
                buttonsImage.getWidth() / 3, buttonsImage.getHeight(),
                6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

	/*
	 * Loads the game's images in numbered steps and paints the static play screen. Each call to
	 * loadStateImages runs only the one step chosen by loadStep, so the caller has to call it once
	 * per step and move the counter on itself. Step 21 reads images loaded in steps 0 to 9 and the
	 * columnCount and rows fields, so those must be ready before it runs. That step draws wallpaper,
	 * borders, wheel sprites, a two-digit room number, a three-slice timer bar and a nine-slice frame
	 * round a black board into one screen-sized image kept in backgroundImage. drawWheelBackground repeats
	 * the wallpaper, border and wheel part of that drawing straight onto a Graphics it is given.
	 */

	// Image fields, the step-by-step loading of those images, and the routines that paint
	// the background and the frame around the board.

    /**
     * Cut into a 3x3 grid: corners from the outer cells, tiled edges from the middle cells, used
     * for the frame round the board.
     */
    public Image gameFrameImage;
    /**
     * A quarter of its width and of its height give the size of one board cell when the frame is
     * sized in step 21.
     */
    private Image magicStickImage;
    public Image goldWallLeftRightImage;
    public Image tapestryImage;
    public Image newExitImage;
    public Image frameEdgeImage;
    public Image key79Image;
    private Image flashImage;
    private Image soundArrowImage;
    /**
     * Replaced by a new screen-sized image on every step-21 call; all of that step's drawing goes
     * into it.
     */
    private Image askSmsImage;

    // Performs one loading step, selected by the current step counter.
    private void loadStateImages() {
        // Every case returns at once, so one call never runs more than one step.
        switch (loadStep) {

            // Step 0 loads the wallpaper tile, which step 21 needs, together with menu images.
            case 0:
                angelImage = GraphicsUtil.loadImage("angel.png");
                bgImage = GraphicsUtil.loadImage("BG.png");
                buttonsImage = GraphicsUtil.loadImage("buttons.png");
                keyHintsImage = GraphicsUtil.loadImage("keyhints.png");
                helpOptionsImage = GraphicsUtil.loadImage("helpoptions.png");
                optionsBgImage = GraphicsUtil.loadImage("optionsBg.png");
                return;
            // Step 1 loads the four border strips; step 21 tiles them along the screen edges.
            case 1:
                bgDownImage = GraphicsUtil.loadImage("BGdown.png");
                bgTopImage = GraphicsUtil.loadImage("BGtop.png");
                bgRightImage = GraphicsUtil.loadImage("BGright.png");
                bgLeftImage = GraphicsUtil.loadImage("BGleft.png");
                magicStickImage = GraphicsUtil.loadImage("magicstick.png");
                return;
            case 2:
                optKImage = GraphicsUtil.loadImage("optK.png");
                frameEdgeImage = GraphicsUtil.loadImage("keygame.png");
                key79Image = GraphicsUtil.loadImage("key79.png");
                GraphicsUtil.loadImage("gameset.png");
                GraphicsUtil.loadImage("kuangUnSelect.png");
                // labelImage and optKImage refer to the same Image object.
                labelImage = optKImage;
                return;
            case 3:
                roomImage = GraphicsUtil.loadImage("room.png");
                smallWingImage = GraphicsUtil.loadImage("smallWing.png");
                gameSetFontImage = GraphicsUtil.loadImage("gamesetfont.png");
                darkArrowImage = GraphicsUtil.loadImage("darkarrow.png");
                soundArrowImage = GraphicsUtil.loadImage("soundarrow.png");
                soundBarImage = GraphicsUtil.loadImage("soundbar.png");
                return;
            case 4:
                wheelBigImage = GraphicsUtil.loadImage("wheelBig.png");
                dialogImage = GraphicsUtil.loadImage("dialog.png");
                flashImage = GraphicsUtil.loadImage("flash.png");
                sendButtonImage = GraphicsUtil.loadImage("sendbutton.png");
                return;
            case 5:
                wheelSmallImage = GraphicsUtil.loadImage("wheelSmall.png");
                toolsArrowImage = GraphicsUtil.loadImage("toolsarrow.png");
                return;
            case 6:
                chipNumImage = GraphicsUtil.loadImage("chipNum.png");
                bodyImage = GraphicsUtil.loadImage("body.png");
                eyeImage = GraphicsUtil.loadImage("eye.png");
                return;
            case 7:
                wordRoomImage = GraphicsUtil.loadImage("wordRoom.png");
                roomNumImage = GraphicsUtil.loadImage("roonNum.png");
                return;
            case 8:
                timeImage = GraphicsUtil.loadImage("time.png");
                timeLeftImage = GraphicsUtil.loadImage("timeLeft.png");
                return;
            case 9:
                planImage = GraphicsUtil.loadImage("plan.png");
                gameFrameImage = GraphicsUtil.loadImage("gameFrame.png");
                tileImage = GraphicsUtil.loadImage("gameBG.png");
                return;

            // Steps 10 and 11 load nothing; at these counter values a call just returns.
            case 10:
                return;

            case 11:
                return;

            case 12:
                pauseFrameImage = GraphicsUtil.loadImage("pauseFrame.png");
                boardImage = GraphicsUtil.loadImage("board.png");
                wallUDLightImage = GraphicsUtil.loadImage("wallUDligth.png");
                wallLRLightImage = GraphicsUtil.loadImage("wallLRlight.png");
                return;
            case 13:
                goldWallUpDownImage = GraphicsUtil.loadImage("goldWallUpDown.png");
                goldWallLeftRightImage = GraphicsUtil.loadImage("goldWallLeftRight.png");
                doorImage = GraphicsUtil.loadImage("door.png");
                doorHandleImage = GraphicsUtil.loadImage("doorHandle.png");
                doorFrameImage = GraphicsUtil.loadImage("doorFrame.png");
                lockImage = GraphicsUtil.loadImage("lock.png");
                return;
            case 14:
                tapestryImage = GraphicsUtil.loadImage("tapestry.png");
                cupboardImage = GraphicsUtil.loadImage("cupboard.png");
                exitImage = GraphicsUtil.loadImage("exit.png");
                newExitImage = GraphicsUtil.loadImage("newexit.png");
                deliveryImage = GraphicsUtil.loadImage("delivery.png");
                return;
            case 15:
                jardiniereImage = GraphicsUtil.loadImage("jardiniere.png");
                mirrorImage = GraphicsUtil.loadImage("mirror.png");
                scrollImage = GraphicsUtil.loadImage("scroll.png");
                candleImage = GraphicsUtil.loadImage("candle.png");
                return;
            case 16:
                herbImage = GraphicsUtil.loadImage("magicGass.png");
                waterImage = GraphicsUtil.loadImage("water.png");
                ladderImage = GraphicsUtil.loadImage("ladder.png");
                ropeImage = GraphicsUtil.loadImage("chain.png");
                return;
            case 17:
                ladderRightImage = GraphicsUtil.loadImage("ladderRight.png");
                keyImage = GraphicsUtil.loadImage("key.png");
                dynamiteImage = GraphicsUtil.loadImage("dynamite.png");
                horologeImage = GraphicsUtil.loadImage("horologe.png");
                selectFrameImage = GraphicsUtil.loadImage("selectFrame.png");
                return;
            case 18:
                arrowHintImage = GraphicsUtil.loadImage("arrow.png");
                coverImage = GraphicsUtil.loadImage("cover.png");
                markImage = GraphicsUtil.loadImage("mark.png");
                iconMusic = GraphicsUtil.loadImage("13.png");
                markerImage = GraphicsUtil.loadImage("LR.png");
                gameWinImage = GraphicsUtil.loadImage("gameWin.png");
                return;
            case 19:
                winFrameImage = GraphicsUtil.loadImage("winFrame.png");
                pauseLeftImage = GraphicsUtil.loadImage("pauseLeft.png");
                pauseWordImage = GraphicsUtil.loadImage("pauseWord.png");
                pauseWordSelectImage = GraphicsUtil.loadImage("pauseWordSelect.png");
                helpImage = GraphicsUtil.loadImage("help.png");
                panelBackImage = GraphicsUtil.loadImage("sound_arrow.png");
                askSmsImage = GraphicsUtil.loadImage("asksms.png");
                dialogBgImage = GraphicsUtil.loadImage("BGdialog.png");
                return;

            // Step 20 runs initMap. Step 21 comes right after it and reads columnCount and rows.
            case 20:
                initMap();
                // The level is known once initMap has read it, from its map or from a save.
                // The script index is level minus one, so level 1 loads script 0.
                menu.loadScript(GameCanvas.version - 1);
                menu.pc = 0;
                // The tutorial flag is only ever set here, for level 1 outside challenge mode.
                GameCanvas.candleEnabled = GameCanvas.version == 1 && !GameCanvas.hardMode;
                // The guide's dialog holds the keys (dialogActive, step by step) from the tutorial's start.
                GameCanvas.dialogActive = GameCanvas.candleEnabled;
                return;
            case 21:
                // Pre-render the static screen: wallpaper, borders, wheels, room number,
                // timer bar and the empty board with its frame.
                backgroundImage = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Drawing through this Graphics changes the off-screen image, not the display.
                final Graphics graphics = backgroundImage.getGraphics();
                // Each tiling loop starts at 0 and moves by one tile size, so the last tile may
                // run past the edge and gets clipped. For example, a 240-pixel width and a
                // 64-pixel tile put tiles at x 0, 64, 128 and 192, and the last one covers 192 to
                // 256.
                for (int py = 0; py < GameCanvas.screenHeight; py += bgImage.getHeight()) {
                    for (int j = 0; j < GameCanvas.screenWidth; j += bgImage.getWidth()) {
                        graphics.drawImage(bgImage, j, py, 0);
                    }
                }
                // bgDownImage is placed at the same x steps as bgTopImage, so the bottom strip
                // tiles evenly only if both images are the same width. The borders are drawn after
                // the wallpaper so they cover it.
                for (int j = 0; j < GameCanvas.screenWidth; j += bgTopImage.getWidth()) {
                    graphics.drawImage(bgTopImage, j, 0, 0);
                    graphics.drawImage(bgDownImage, j, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
                }
                // Left and right strips share one loop stepped by the left strip's height; the
                // right strip is drawn flush against the right edge.
                for (int j = 0; j < GameCanvas.screenHeight; j += bgLeftImage.getHeight()) {
                    graphics.drawImage(bgLeftImage, 0, j, 0);
                    graphics.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), j, 0);
                }

                // These three calls form the top-right wheel group from first-frame widths. For a
                // 240 screen, right border 10, big frame 30 and small frame 20, the small wheel is
                // at x 180 and the big one at 200, both just under the top border. The third call
                // puts a small wheel at x 210, one big-wheel height lower.
                GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth - wheelBigImage.getWidth() / 3 - wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(), GameCanvas.screenWidth - wheelBigImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth - wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight() + wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Mirrored group at the lower left: small wheel above, big wheel below it touching
                // the bottom border, and another small wheel one big frame to the right, level
                // with the bottom.
                GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), bgLeftImage.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(), bgLeftImage.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), bgLeftImage.getWidth() + wheelBigImage.getWidth() / 3, GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);

                // Panel x is the screen width minus the panel width minus twice the right border
                // width, so the panel stands off the right edge by one extra border width.
                graphics.drawImage(roomImage, GameCanvas.screenWidth - roomImage.getWidth() - 2 * bgRightImage.getWidth(), bgTopImage.getHeight(), 0);
                graphics.drawImage(wordRoomImage, GameCanvas.screenWidth - roomImage.getWidth() / 2 - 2 * bgRightImage.getWidth() - wordRoomImage.getWidth(), bgTopImage.getHeight() + roomImage.getHeight() / 2, 0);
                // Tens digit of roomNumber. For room 37 and a 100-pixel digit strip, 37/10 = 3,
                // 3*100 = 300 and 300/10 = 30, so the source x is 30. Only two digits are drawn,
                // so this is correct only for rooms 0 to 99.
                GraphicsUtil.drawImageClipped(graphics, roomNumImage, GameCanvas.version / 10 * roomNumImage.getWidth() / 10, 0, roomNumImage.getWidth() / 10, roomNumImage.getHeight(), GameCanvas.screenWidth - roomImage.getWidth() / 2 - 2 * bgRightImage.getWidth(), bgTopImage.getHeight() + roomImage.getHeight() / 2 + (roomNumImage.getHeight() - wordRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Ones digit, 37 % 10 = 7 giving source x 70, drawn one glyph width to the right
                // of the tens digit.
                GraphicsUtil.drawImageClipped(graphics, roomNumImage, GameCanvas.version % 10 * roomNumImage.getWidth() / 10, 0, roomNumImage.getWidth() / 10, roomNumImage.getHeight(), GameCanvas.screenWidth - roomImage.getWidth() / 2 - 2 * bgRightImage.getWidth() + roomNumImage.getWidth() / 10, bgTopImage.getHeight() + roomImage.getHeight() / 2 + (roomNumImage.getHeight() - wordRoomImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);

                // The bar's top is set margin pixels above the bottom of smallWingImage, so the
                // two overlap by that amount.
                final int margin = 4;
                // For a wing 50 wide and a time-left icon 11 wide, barWidth = 50 + 22 + 8 = 80.
                final int barWidth = smallWingImage.getWidth() + 2 * timeLeftImage.getWidth() + 8;
                int j = 0;
                // The left cap starts half an icon width in from the left border, so the icon drawn
                // later overlaps the bar's start.
                GraphicsUtil.drawImageClipped(graphics, optKImage, 0, 0, optKImage.getWidth() / 3, optKImage.getHeight(), bgLeftImage.getWidth() + timeLeftImage.getWidth() / 2, bgTopImage.getHeight() + smallWingImage.getHeight() - margin, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // With 10-pixel slices and barWidth 80, middle slices go at offsets 10 to 60 while
                // i < 70, filling up to 70 where the right cap begins.
                for (int i = optKImage.getWidth() / 3; i < barWidth - optKImage.getWidth() / 3; i += optKImage.getWidth() / 3) {
                    GraphicsUtil.drawImageClipped(graphics, optKImage, optKImage.getWidth() / 3, 0, optKImage.getWidth() / 3, optKImage.getHeight(), bgLeftImage.getWidth() + timeLeftImage.getWidth() / 2 + i, bgTopImage.getHeight() + smallWingImage.getHeight() - margin, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                // The right cap is drawn last at barWidth minus one slice. If barWidth is not a
                // multiple of the slice width, it covers any middle slice that ran over.
                GraphicsUtil.drawImageClipped(graphics, optKImage, optKImage.getWidth() * 2 / 3, 0, optKImage.getWidth() / 3, optKImage.getHeight(), bgLeftImage.getWidth() + timeLeftImage.getWidth() / 2 + barWidth - optKImage.getWidth() / 3, bgTopImage.getHeight() + smallWingImage.getHeight() - margin, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Centres the wing over the bar, shifted right by margin; its top sits right under
                // the top border.
                graphics.drawImage(smallWingImage, margin + bgLeftImage.getWidth() + timeLeftImage.getWidth() / 2 + (barWidth - smallWingImage.getWidth()) / 2, bgTopImage.getHeight(), 0);
                // Bottom-aligns timeLeftImage with the bar by adding the bar height minus its
                // height.
                graphics.drawImage(timeLeftImage, bgLeftImage.getWidth(), bgTopImage.getHeight() + smallWingImage.getHeight() - margin + (optKImage.getHeight() - timeLeftImage.getHeight()), 0);
                // Centres timeImage vertically on the bar, just right of timeLeftImage plus margin.
                graphics.drawImage(timeImage, bgLeftImage.getWidth() + timeLeftImage.getWidth() + margin, bgTopImage.getHeight() + smallWingImage.getHeight() - margin + (-timeImage.getHeight() + optKImage.getHeight()) / 2, 0);

                // Board area, centred horizontally and in the lower four fifths of the screen.
                final int frameWidth = columnCount * tileImage.getWidth() / 4;
                // With columnCount 8, rows 10 and a 96x80 tileImage, the board is 192 by 200. On a
                // 240x320 screen, frameX = 24 and frameY = (256 - 200)/2 + 64 = 92.
                final int frameHeight = rows * tileImage.getHeight() / 4;
                final int frameX = (GameCanvas.screenWidth - frameWidth) / 2;
                final int frameY = (4 * GameCanvas.screenHeight / 5 - frameHeight) / 2 + GameCanvas.screenHeight / 5;
                // Top and bottom edge slices are tiled while j is below frameWidth minus one
                // slice, so none runs past the board's right end.
                for (j = 0; j < frameWidth - gameFrameImage.getWidth() / 3; j += gameFrameImage.getWidth() / 3) {
                    GraphicsUtil.drawImageClipped(graphics, gameFrameImage, gameFrameImage.getWidth() / 3, 0, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + j, frameY - gameFrameImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GraphicsUtil.drawImageClipped(graphics, gameFrameImage, gameFrameImage.getWidth() / 3, 2 * gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + j, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                // One more top and bottom edge slice placed flush with the right end covers any
                // gap the loop left when the width is not a multiple of the slice.
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, gameFrameImage.getWidth() / 3, 0, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + frameWidth - gameFrameImage.getWidth() / 3, frameY - gameFrameImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, gameFrameImage.getWidth() / 3, 2 * gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + frameWidth - gameFrameImage.getWidth() / 3, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Left and right edges sit just outside the board on each side, tiled down with
                // the same stop rule as the top and bottom.
                for (j = 0; j < frameHeight - gameFrameImage.getHeight() / 3; j += gameFrameImage.getHeight() / 3) {
                    GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 0, gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX - gameFrameImage.getWidth() / 3, frameY + j, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 2 * gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + frameWidth, frameY + j, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                // Flush final left and right edge slices at the board's bottom, for heights that
                // are not a multiple of the slice.
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 0, gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX - gameFrameImage.getWidth() / 3, frameY + frameHeight - gameFrameImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 2 * gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + frameWidth, frameY + frameHeight - gameFrameImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Corners are drawn after the edges and sit fully outside the board rectangle, one
                // slice beyond each of its corners.
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 0, 0, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX - gameFrameImage.getWidth() / 3, frameY - gameFrameImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 2 * gameFrameImage.getWidth() / 3, 0 * gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + frameWidth, frameY - gameFrameImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 0, 2 * gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX - gameFrameImage.getWidth() / 3, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(graphics, gameFrameImage, 2 * gameFrameImage.getWidth() / 3, 2 * gameFrameImage.getHeight() / 3, gameFrameImage.getWidth() / 3, gameFrameImage.getHeight() / 3, frameX + frameWidth, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Colour 0 is black. The fill covers only the board rectangle, and every frame
                // piece lies outside it, so the order of fill and frame does not matter.
                graphics.setColor(0);
                graphics.fillRect(frameX, frameY, frameWidth, frameHeight);
                return;
            // Step 22 sets up item texts and reads /help.txt through methods of this class.
            case 22:
                initItemTexts();
                loadText("/help.txt");
                return;
            // Step 23 runs layoutText, after the text has been loaded in step 22.
            case 23:
                layoutText();
                return;
            // Counter values past 23 are ignored.
            default:
                return;
        }
    }

    /**
     * Paints the wallpaper, borders and both wheel groups exactly as step 21 does, but onto the
     * caller's Graphics on every call instead of into a cached image. It needs the images from
     * steps 0, 1, 4 and 5, and it draws no room number, timer bar or board.
     */
    private void drawWheelBackground(final Graphics graphics) {
        for (int py = 0; py < GameCanvas.screenHeight; py += bgImage.getHeight()) {
            for (int j = 0; j < GameCanvas.screenWidth; j += bgImage.getWidth()) {
                graphics.drawImage(bgImage, j, py, 0);
            }
        }
        for (int j = 0; j < GameCanvas.screenWidth; j += bgTopImage.getWidth()) {
            graphics.drawImage(bgTopImage, j, 0, 0);
            graphics.drawImage(bgDownImage, j, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
        }
        for (int j = 0; j < GameCanvas.screenHeight; j += bgLeftImage.getHeight()) {
            graphics.drawImage(bgLeftImage, 0, j, 0);
            graphics.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), j, 0);
        }
        GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth - wheelBigImage.getWidth() / 3 - wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(), GameCanvas.screenWidth - wheelBigImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth - wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight() + wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), bgLeftImage.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(), bgLeftImage.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(graphics, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), bgLeftImage.getWidth() + wheelBigImage.getWidth() / 3, GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
    }


	/*
	 * Draws one frame of the puzzle board and then settles some play state. The single method
	 * drawBoard walks the cells grid in a fixed order so that later passes cover earlier ones: room
	 * tiles first, then each cell's items and left wall, then top, right and bottom walls with item
	 * frames and water, then outlines, the player figure and sub-state effects, and finally water
	 * again over the figure. It reads many public fields and also writes shared state: wall opening
	 * flags, the guide arrow position, subState, hintIndex, hintPage, cursorLayer and the game's
	 * moveTime. Calling it therefore has effects beyond painting, and it is expected to run once per
	 * frame.
	 */

	/**
	 * drawBoard only reads most of these public fields. The Image fields are used as sprite sheets,
	 * cut into equal frames by dividing their width or height by the frame count used at each call
	 * site.
	 */
    public Image iconImage;
    /**
     * drawBoard reads this sheet as four columns by four rows. One frame, a quarter of its width
     * and height, is also the size of a board cell. Every cell offset below therefore uses
     * getWidth()/4 and getHeight()/4, and getWidth()/8 for the half cell that each side item
     * occupies.
     */
    public Image exitImage;
    public Image markerImage;
    public Image herbImage;
    // 引导箭头的位置
    /**
     * Both guide arrow coordinates start at -100 and change only inside drawBoard, when a level,
     * cell id and tutorialStep check matches while iconVisible is true. Nothing here resets
     * them, so the last position set stays until another match.
     */
    private int hintY = -100;

    /**
     * 绘制所有房间、房间中的物品以及当前状态下的附加效果。
     * @param g 图形上下文
     */
    private void drawBoard(Graphics g) {

        // 板格绘制
        for (int i = 0; i < rows; i++) {
            // The first pass paints only room tiles so everything after lands on top. pieceIndex
            // selects the tile sheet frame at column pieceIndex % 4 and row pieceIndex / 4. For
            // pieceIndex 6 that is column 2, row 1, cut from x = 2*w/4, y = h/4. Cells that are
            // off the board or empty are skipped here and in every later pass.
            for (int j = 0; j < columnCount; j++) {
                if (cells[i][j].inBoard && !cells[i][j].empty) {
                    GraphicsUtil.drawImageClipped(
                            g, tileImage,
                            (cells[i][j].pieceIndex % 4) * tileImage.getWidth() / 4, (cells[i][j].pieceIndex / 4) * tileImage.getHeight() / 4, tileImage.getWidth() / 4, tileImage.getHeight() / 4,
                            cells[i][j].x, cells[i][j].y,
                            GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
        }
        // 板格上物体
        if (13 != subState) {
            // When subState is 13, this whole block is skipped and only the standing figure is
            // drawn over the tiles, in the else branch near the end. In every other state this
            // loop draws each cell's markers, items and left wall.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columnCount; j++) {
                    if (cells[i][j].inBoard && !cells[i][j].empty) {
                        // markType 1 takes the left half of the marker sheet and 2 the right half.
                        // The marker is centred across the full cell width and placed half a
                        // goldWallUpDownImage height below the cell top. Any other markType draws
                        // nothing.
                        switch (cells[i][j].markType) {
                            case 1:
                                GraphicsUtil.drawImageClipped(g, markerImage, 0, 0, markerImage.getWidth() / 2, markerImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - markerImage.getWidth() / 2) / 2, cells[i][j].y + goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                            case 2:
                                GraphicsUtil.drawImageClipped(g, markerImage, markerImage.getWidth() / 2, 0, markerImage.getWidth() / 2, markerImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - markerImage.getWidth() / 2) / 2, cells[i][j].y + goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                        }
                        // Level 13 tutorial: at step 1 the arrow aims at cell id 1, at step 2 at
                        // cell id 9. x centres the arrow image across the full cell, and y puts
                        // its bottom edge on the marker's top edge.
                        if (GameCanvas.version == 13 && cells[i][j].id == 1 && tutorialStep == 1 && iconVisible) {
                            hintX = cells[i][j].x + (tileImage.getWidth() / 4 - toolsArrowImage.getWidth()) / 2;
                            hintY = cells[i][j].y + goldWallUpDownImage.getHeight() / 2 - toolsArrowImage.getHeight();
                        }
                        if (GameCanvas.version == 13 && cells[i][j].id == 9 && tutorialStep == 2 && iconVisible) {
                            hintX = cells[i][j].x + (tileImage.getWidth() / 4 - toolsArrowImage.getWidth()) / 2;
                            hintY = cells[i][j].y + goldWallUpDownImage.getHeight() / 2 - toolsArrowImage.getHeight();
                        }
                        // 绘制对应的格子物体
                        {
                            // k is the frame column for two-state sheets: 0 when the item is
                            // working, 1 when not. The left item sits in the left half of the
                            // cell, centred by (tileW/8 - frameW)/2. With a 208-wide tile sheet
                            // (52-pixel cell, 26-pixel half) and an 80-wide cupboard sheet
                            // (20-pixel frames), the cupboard sits 3 pixels in from the cell's
                            // left edge.
                            int k = cells[i][j].left.active ? 0 : 1;
                            // Dispatches on item type 1 to 15, and type 0 or any other value draws
                            // nothing. Most sprites stand on the cell floor through y + cellH -
                            // spriteH. Grass, candle, key, arrow, herb and bomb are instead
                            // centred vertically.
                            switch (cells[i][j].left.type) {
                                // Types 1 and 2 share a four-frame sheet: type 1 uses frames 0 and
                                // 1, type 2 uses frames 2 and 3. The first of each pair is the
                                // working look and the second the not-working look, so a
                                // non-working cupboard never blinks.
                                case 1:
                                    if (cells[i][j].left.active) {
                                        // In subState 3 a working cupboard blinks. cursorBlink % 6
                                        // < 3 shows the first frame and otherwise the second, so
                                        // the look changes every three ticks. For example,
                                        // cursorBlink 13 gives 1 (first frame) and 16 gives 4
                                        // (second frame).
                                        if (3 == subState) {
                                            GraphicsUtil.drawImageClipped(g, cupboardImage, ((cursorBlink % 6 < 3) ? 0 : 1) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, cupboardImage, 0 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        // Level 4 tutorial: a non-working type 1 cupboard in cell
                                        // id 0 at step 1 alternates frames 0 and 1 every six
                                        // frameCounter ticks instead of showing frame 1. It also
                                        // places the arrow so its bottom touches the cupboard's
                                        // top.
                                        if (GameCanvas.version == 4 && cells[i][j].id == 0 && tutorialStep == 1 && iconVisible) {
                                            GraphicsUtil.drawImageClipped(g, cupboardImage, (frameCounter / 6) % 2 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2;
                                            hintY = cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight() - toolsArrowImage.getHeight();
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, cupboardImage, cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                case 2:
                                    if (cells[i][j].left.active) {
                                        if (3 == subState) {
                                            GraphicsUtil.drawImageClipped(g, cupboardImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, cupboardImage, 2 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, cupboardImage, 3 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // The exit cycles through frames 0 to 2 while cursor.hasScroll is
                                // true, using (frameCounter / 6) % 3. frameCounter 40 gives 6 % 3
                                // = 0 and 50 gives 8 % 3 = 2. If CELL_SIZE is not positive it
                                // holds frame 0, and without the scroll it shows frame 3.
                                case 3:
                                    if (cursor.hasScroll) {
                                        if (CELL_SIZE > 0) {
                                            GraphicsUtil.drawImageClipped(g, exitImage, (frameCounter / 6) % 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, exitImage, 0, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, exitImage, 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Grass is a single image drawn whole and centred in the left half
                                // of the cell. Anchor 0 in MIDP's drawImage means top-left, so the
                                // computed x and y are the image's top-left corner.
                                case 4:
                                    g.drawImage(ladderImage, cells[i][j].x + (tileImage.getWidth() / 8 - ladderImage.getWidth()) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - ladderImage.getHeight()) / 2, 0);
                                    break;
                                // Left-side type 5 is drawn only for position 0, at the top half a
                                // goldWallUpDownImage height below the cell top, or position 3, at the
                                // bottom with the same gap above the floor. Other positions draw
                                // nothing. The bottom y is cell y + cellH - bannerH - bbH/2.
                                case 5:
                                    if (cells[i][j].left.position == 0) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, 0, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2, cells[i][j].y + goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (3 == cells[i][j].left.position) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, 0, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - horologeImage.getHeight() - goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        // Level 14 tutorial: for the bottom type 5 item in cell id
                                        // 9 at step 1, the arrow is set just above that sprite.
                                        if (GameCanvas.version == 14 && cells[i][j].id == 9 && tutorialStep == 1 && iconVisible) {
                                            hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2;
                                            hintY = cells[i][j].y + tileImage.getHeight() / 4 - horologeImage.getHeight() - goldWallUpDownImage.getHeight() / 2 - toolsArrowImage.getHeight();
                                        }
                                    }
                                    break;
                                // Type 6 matches type 5's placement but uses the right half of the
                                // same sheet, again only for positions 0 and 3.
                                case 6:
                                    if (cells[i][j].left.position == 0) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, horologeImage.getWidth() / 2, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2, cells[i][j].y + goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (3 == cells[i][j].left.position) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, horologeImage.getWidth() / 2, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - horologeImage.getHeight() - goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Fire has two frames: 0 for working, 1 for not working. In
                                // subState 14 a working fire alternates between them on the
                                // cursorBlink % 6 rule, and a non-working one stays on frame 1.
                                case 7:
                                    if (cells[i][j].left.active) {
                                        if (14 == subState) {
                                            GraphicsUtil.drawImageClipped(g, jardiniereImage, ((cursorBlink % 6 < 3) ? 0 : 1) * jardiniereImage.getWidth() / 2, 0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - jardiniereImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - jardiniereImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, jardiniereImage, 0 * jardiniereImage.getWidth() / 2, 0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - jardiniereImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - jardiniereImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, jardiniereImage, jardiniereImage.getWidth() / 2, 0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - jardiniereImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - jardiniereImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Types 8 and 9 use the same four-frame pairing as cupboards: type
                                // 8 frames 0 and 1, type 9 frames 2 and 3. A working one blinks in
                                // either subState 8 or 11.
                                case 8:
                                    if (cells[i][j].left.active) {
                                        if (8 == subState || 11 == subState) {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, ((cursorBlink % 6 < 3) ? 0 : 1) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, 0 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, tapestryImage, tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 9:
                                    if (cells[i][j].left.active) {
                                        if (8 == subState || 11 == subState) {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, 2 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, tapestryImage, 3 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Type 10 blinks whenever its timer is above 0, whether or not it
                                // is working. Otherwise working shows frame 0 and not working
                                // frame 1.
                                case 10:
                                    if (cells[i][j].left.timer > 0) {
                                        GraphicsUtil.drawImageClipped(g, dynamiteImage, ((cursorBlink % 6 < 3) ? 0 : 1) * dynamiteImage.getWidth() / 2, 0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - dynamiteImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - dynamiteImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (cells[i][j].left.active) {
                                        GraphicsUtil.drawImageClipped(g, dynamiteImage, (0 * dynamiteImage.getWidth()) / 2, 0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - dynamiteImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - dynamiteImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, dynamiteImage, dynamiteImage.getWidth() / 2, 0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - dynamiteImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - dynamiteImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }

                                    // Level 8 tutorial, cell id 7, step 3: an animated frame is
                                    // drawn over the one just drawn, so the sprite appears to
                                    // alternate whatever its state. The arrow is set above it.
                                    if (GameCanvas.version == 8 && cells[i][j].id == 7 && tutorialStep == 3 && iconVisible) {

                                        GraphicsUtil.drawImageClipped(g, dynamiteImage, ((frameCounter / 6) % 2) * dynamiteImage.getWidth() / 2, 0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - dynamiteImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - dynamiteImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2;
                                        hintY = cells[i][j].y + tileImage.getHeight() / 4 - dynamiteImage.getHeight() - toolsArrowImage.getHeight();
                                    }
                                    break;
                                // The candle sheet is two columns (k: working or not) by three
                                // rows of flicker. The row l comes from cursorBlink % 12 in bands
                                // of four: 0 to 3 give row 0, 4 to 7 row 1, 8 to 11 row 2.
                                // cursorBlink 13 gives 1 (row 0), and 19 gives 7 (row 1).
                                case 11: {
                                    int l = 0;
                                    switch (cursorBlink % 12) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            l = 0;
                                            break;
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                            l = 1;
                                            break;
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                            l = 2;
                                            break;
                                    }
                                    GraphicsUtil.drawImageClipped(g, candleImage, k * candleImage.getWidth() / 2, l * candleImage.getHeight() / 3, candleImage.getWidth() / 2, candleImage.getHeight() / 3, cells[i][j].x + (tileImage.getWidth() / 8 - candleImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                }
                                // Key and arrow items are plain two-frame sheets: k picks the
                                // working or not-working frame, and the frame is centred in both
                                // directions within the left half.
                                case 12:
                                    GraphicsUtil.drawImageClipped(g, keyImage, k * keyImage.getWidth() / 2, 0, keyImage.getWidth() / 2, keyImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - keyImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - keyImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                case 13:
                                    GraphicsUtil.drawImageClipped(g, deliveryImage, k * deliveryImage.getWidth() / 2, 0, deliveryImage.getWidth() / 2, deliveryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - deliveryImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - deliveryImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                // Level 10 tutorial, cell id 3, step 3: the herb ignores k and
                                // alternates both frames every six frameCounter ticks, with the
                                // arrow set just above it.
                                case 14:
                                    if (GameCanvas.version == 10 && cells[i][j].id == 3 && tutorialStep == 3 && iconVisible) {
                                        GraphicsUtil.drawImageClipped(g, herbImage, ((frameCounter / 6) % 2) * herbImage.getWidth() / 2, 0, herbImage.getWidth() / 2, herbImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - herbImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2;
                                        hintY = cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2 - toolsArrowImage.getHeight();
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, herbImage, k * herbImage.getWidth() / 2, 0, herbImage.getWidth() / 2, herbImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - herbImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // The bomb is one image, centred in the left half. It has no
                                // working state.
                                case 15:
                                    g.drawImage(scrollImage, cells[i][j].x + (tileImage.getWidth() / 8 - scrollImage.getWidth()) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - scrollImage.getHeight()) / 2, 0);
                                    break;
                            }
                            // The right item uses the same type codes, with every x shifted by
                            // tileW/8 into the right half. With a 52-pixel cell at x 100 and a
                            // 20-pixel frame, the left cupboard lands at 103 and the right one at
                            // 129. k is recomputed from the right item's own working flag.
                            k = cells[i][j].right.active ? 0 : 1;
                            switch (cells[i][j].right.type) {
                                case 1:
                                    // On the right side, blinking in subState 3 requires k == 0,
                                    // meaning working. Otherwise the frame is k for type 1 and 2 +
                                    // k for type 2, which gives the same frames as the left side's
                                    // branches.
                                    if (3 == subState && k == 0) {
                                        GraphicsUtil.drawImageClipped(g, cupboardImage, ((cursorBlink % 6 < 3) ? 0 : 1) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, cupboardImage, (k) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 2:
                                    if (3 == subState && k == 0) {
                                        GraphicsUtil.drawImageClipped(g, cupboardImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, cupboardImage, (2 + k) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // The exit is drawn as on the left side: animated frames 0 to 2
                                // with the scroll, frame 3 without it, only shifted into the right
                                // half.
                                case 3:
                                    if (cursor.hasScroll) {
                                        if (CELL_SIZE > 0) {
                                            GraphicsUtil.drawImageClipped(g, exitImage, (frameCounter / 6) % 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, exitImage, 0, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, exitImage, 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 4:
                                    g.drawImage(ladderImage, cells[i][j].x + (tileImage.getWidth() / 8 - ladderImage.getWidth()) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - ladderImage.getHeight()) / 2, 0);
                                    break;
                                // Right-side banners use positions 1 (top) and 2 (bottom), while
                                // the left side uses 0 and 3. A right item at position 0 or 3
                                // therefore draws nothing.
                                case 5:
                                    if (1 == cells[i][j].right.position) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, 0, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (2 == cells[i][j].right.position) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, 0, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - horologeImage.getHeight() - goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 6:
                                    if (1 == cells[i][j].right.position) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, horologeImage.getWidth() / 2, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (2 == cells[i][j].right.position) {
                                        GraphicsUtil.drawImageClipped(g, horologeImage, horologeImage.getWidth() / 2, 0, horologeImage.getWidth() / 2, horologeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - horologeImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - horologeImage.getHeight() - goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Right-side fire blinks in subState 14 only when working. Level
                                // 11 tutorial, cell id 4, step 2: a non-blinking right fire
                                // alternates frames every six ticks and gets the arrow.
                                case 7:
                                    if (14 == subState && k == 0) {
                                        GraphicsUtil.drawImageClipped(g, jardiniereImage, ((cursorBlink % 6 < 3) ? 0 : 1) * jardiniereImage.getWidth() / 2, 0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - jardiniereImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - jardiniereImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        if (GameCanvas.version == 11 && cells[i][j].id == 4 && tutorialStep == 2 && iconVisible) {
                                            GraphicsUtil.drawImageClipped(g, jardiniereImage, (frameCounter / 6) % 2 * jardiniereImage.getWidth() / 2, 0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - jardiniereImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - jardiniereImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                            hintY = cells[i][j].y + tileImage.getHeight() / 4 - jardiniereImage.getHeight() - toolsArrowImage.getHeight();
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, jardiniereImage, (k) * jardiniereImage.getWidth() / 2, 0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - jardiniereImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - jardiniereImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                // Right-side type 8 blinks in subState 8 or 11 when working. Level
                                // 2 tutorial at step 1, cell id 0, animates it and sets the arrow.
                                // Type 9 below does the same at step 4 for cell id 6, using frames
                                // 2 and 3.
                                case 8:
                                    if ((8 == subState || 11 == subState) && k == 0) {
                                        GraphicsUtil.drawImageClipped(g, tapestryImage, ((cursorBlink % 6 < 3) ? 0 : 1) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        if (GameCanvas.version == 2 && cells[i][j].id == 0 && tutorialStep == 1 && iconVisible) {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, (frameCounter / 6) % 2 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                            hintY = cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight() - toolsArrowImage.getHeight();
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, k * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                case 9:
                                    if ((8 == subState || 11 == subState) && k == 0) {
                                        GraphicsUtil.drawImageClipped(g, tapestryImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        if (GameCanvas.version == 2 && cells[i][j].id == 6 && tutorialStep == 4 && iconVisible) {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, (2 + ((frameCounter / 6) % 2)) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                            hintY = cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight() - toolsArrowImage.getHeight();
                                        } else {
                                            GraphicsUtil.drawImageClipped(g, tapestryImage, (2 + k) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                // Right-side type 10 blinks while its timer is positive and
                                // otherwise shows frame k. This matches the left side's working
                                // and not-working frames.
                                case 10:
                                    if (cells[i][j].right.timer > 0) {
                                        GraphicsUtil.drawImageClipped(g, dynamiteImage, ((cursorBlink % 6 < 3) ? 0 : 1) * dynamiteImage.getWidth() / 2, 0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - dynamiteImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - dynamiteImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, dynamiteImage, (k) * dynamiteImage.getWidth() / 2, 0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - dynamiteImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - dynamiteImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Right-side candle flicker uses the same cursorBlink bands. Level
                                // 8 tutorial, cell id 5, step 5: the row advances with
                                // (frameCounter / 6) % 3 instead, and the arrow is set above the
                                // candle.
                                case 11: {
                                    int l = 0;
                                    switch (cursorBlink % 12) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            l = 0;
                                            break;
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                            l = 1;
                                            break;
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                            l = 2;
                                            break;
                                    }
                                    if (GameCanvas.version == 8 && cells[i][j].id == 5 && tutorialStep == 5 && iconVisible) {
                                        GraphicsUtil.drawImageClipped(g, candleImage, k * candleImage.getWidth() / 2, ((frameCounter / 6) % 3) * candleImage.getHeight() / 3, candleImage.getWidth() / 2, candleImage.getHeight() / 3, cells[i][j].x + (tileImage.getWidth() / 8 - candleImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                        hintY = cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2 - toolsArrowImage.getHeight();
                                    } else {
                                        GraphicsUtil.drawImageClipped(g, candleImage, k * candleImage.getWidth() / 2, l * candleImage.getHeight() / 3, candleImage.getWidth() / 2, candleImage.getHeight() / 3, cells[i][j].x + (tileImage.getWidth() / 8 - candleImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                }
                                case 12:
                                    GraphicsUtil.drawImageClipped(g, keyImage, k * keyImage.getWidth() / 2, 0, keyImage.getWidth() / 2, keyImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - keyImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - keyImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                // Level 6 tutorial, cell id 1, step 1: only the arrow position is
                                // set for a right-side arrow item. The item itself keeps its
                                // normal frame.
                                case 13:
                                    GraphicsUtil.drawImageClipped(g, deliveryImage, k * deliveryImage.getWidth() / 2, 0, deliveryImage.getWidth() / 2, deliveryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - deliveryImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - deliveryImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    if (GameCanvas.version == 6 && cells[i][j].id == 1 && tutorialStep == 1 && iconVisible) {
                                        hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                        hintY = cells[i][j].y + (tileImage.getHeight() / 4 - deliveryImage.getHeight()) / 2 - toolsArrowImage.getHeight();
                                    }
                                    break;
                                case 14:
                                    GraphicsUtil.drawImageClipped(g, herbImage, k * herbImage.getWidth() / 2, 0, herbImage.getWidth() / 2, herbImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - herbImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                // A right-side bomb is drawn when tutorialStep is not 1, or when
                                // (frameCounter / 6) is odd. So during step 1 it blinks on any
                                // level: visible for frameCounter 6 to 11, hidden for 0 to 5 and
                                // 12 to 17. iconVisible is not checked here.
                                case 15:
                                    if (tutorialStep != 1 || (tutorialStep == 1 && (frameCounter / 6) % 2 == 1)) {
                                        g.drawImage(scrollImage, cells[i][j].x + (tileImage.getWidth() / 8 - scrollImage.getWidth()) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - scrollImage.getHeight()) / 2, 0);
                                    }
                                    break;
                            }

                            // Only type 4 is drawn for top and bottom items: the left half of the
                            // bridge sheet, centred across the full cell width. It sits at the top
                            // edge for topItem and flush with the bottom edge for bottomItem.
                            if (4 == cells[i][j].top.type) {
                                GraphicsUtil.drawImageClipped(g, ladderRightImage, 0, 0, ladderRightImage.getWidth() / 2, ladderRightImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - ladderRightImage.getWidth() / 2) / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            }
                            if (4 == cells[i][j].bottom.type) {
                                GraphicsUtil.drawImageClipped(g, ladderRightImage, 0, 0, ladderRightImage.getWidth() / 2, ladderRightImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - ladderRightImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - ladderRightImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                            }
                        }

                        // 绘制第一层
                        switch (cells[i][j].leftWall.kind) {
                            // The left wall is drawn in the first pass, right after this cell's
                            // items, so it covers them. Type 1 draws a box at the cell's left
                            // edge. Handles and lock show only while the box is not opening.
                            case 1:
                                g.drawImage(doorFrameImage, cells[i][j].x, cells[i][j].y, 0);
                                // While opening, the arrow is drawn just outside the cell's left
                                // edge when cursor.moveDirection is 3, and just inside it otherwise.
                                if (cells[i][j].leftWall.opening) {
                                    if (3 == cursor.moveDirection) {
                                        g.drawImage(doorImage, cells[i][j].x - doorImage.getWidth(), cells[i][j].y + (tileImage.getHeight() / 4 - doorImage.getHeight()) / 2, 0);
                                    } else {
                                        g.drawImage(doorImage, cells[i][j].x, cells[i][j].y + (tileImage.getHeight() / 4 - doorImage.getHeight()) / 2, 0);
                                    }
                                    // Drawing also ends the opening: the flag is cleared on the
                                    // frame where cursor.frameIndex equals cursor.frameCount / 4
                                    // (integer division, so frameTotal 10 means frame 2). The test
                                    // is exact equality, so drawBoard must run on that frame or
                                    // the flag stays set.
                                    if (cursor.frameIndex == cursor.frameCount / 4) {
                                        cells[i][j].leftWall.opening = false;
                                    }
                                } else {
                                    // The handle sheet holds two frames. The left one is placed a
                                    // full frame width (sheet width / 2) left of the box and the
                                    // right one just past the box's right edge. Both sit three
                                    // quarters of the way down the box.
                                    if (cells[i][j].leftWall.open) {
                                        // 左侧把手
                                        GraphicsUtil.drawImageClipped(g, doorHandleImage, 0, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x - doorHandleImage.getWidth() / 2, cells[i][j].y + 3 * doorFrameImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    if (cells[i][j].leftWall.marked) {
                                        // 右侧把手
                                        GraphicsUtil.drawImageClipped(g, doorHandleImage, doorHandleImage.getWidth() / 2, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x + doorFrameImage.getWidth(), cells[i][j].y + 3 * doorFrameImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    // The lock gem is drawn whole, centred horizontally on the
                                    // box, with its top at the box's mid-height.
                                    if (cells[i][j].leftWall.locked) {
                                        g.drawImage(lockImage, cells[i][j].x + (-lockImage.getWidth() + doorFrameImage.getWidth()) / 2, cells[i][j].y + doorFrameImage.getHeight() / 2, 0);
                                    }

                                }
                                break;
                            // Type 2 draws the left half of the shadow sheet at the cell's
                            // top-left. Type 3 draws the whole board image there. Other types draw
                            // nothing.
                            case 2:
                                GraphicsUtil.drawImageClipped(g, goldWallLeftRightImage, 0, 0, goldWallLeftRightImage.getWidth() / 2, goldWallLeftRightImage.getHeight(), cells[i][j].x, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                            case 3:
                                g.drawImage(boardImage, cells[i][j].x, cells[i][j].y, 0);
                                break;
                        }
                    }
                }
            }

            //绘制第二层
            for (int i = 0; i < rows; i++) {
                // The second pass starts only after every cell's first pass has finished. Top,
                // right and bottom walls, item frames and water therefore paint over all items and
                // left walls, including those of neighbouring cells.
                for (int j = 0; j < columnCount; j++) {
                    if (cells[i][j].inBoard && !cells[i][j].empty) {

                        // Only type 2 top walls draw anything: the upper half of goldWallUpDownImage
                        // at the cell top. The bottom wall below uses the lower half, aligned to
                        // the cell floor.
                        switch (cells[i][j].topWall.kind) {
                            case 2:
                                GraphicsUtil.drawImageClipped(g, goldWallUpDownImage, 0, 0, goldWallUpDownImage.getWidth(), goldWallUpDownImage.getHeight() / 2, cells[i][j].x, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                        }

                        switch (cells[i][j].rightWall.kind) {
                            // The right wall mirrors the left wall against the cell's right edge
                            // (x + cellW - boxW). The opening arrow goes outside the edge when
                            // cursor.moveDirection is 1.
                            case 1:
                                g.drawImage(doorFrameImage, cells[i][j].x + tileImage.getWidth() / 4 - doorFrameImage.getWidth(), cells[i][j].y, 0);
                                if (cells[i][j].rightWall.opening) {
                                    if (1 == cursor.moveDirection) {
                                        g.drawImage(doorImage, cells[i][j].x + tileImage.getWidth() / 4, cells[i][j].y + (tileImage.getHeight() / 4 - doorImage.getHeight()) / 2, 0);
                                    } else {
                                        g.drawImage(doorImage, cells[i][j].x + tileImage.getWidth() / 4 - doorImage.getWidth(), cells[i][j].y + (tileImage.getHeight() / 4 - doorImage.getHeight()) / 2, 0);
                                    }
                                    // Uses the same one-frame close rule as the left wall: the
                                    // flag clears only when cursor.frameIndex equals frameTotal / 4
                                    // during a draw.
                                    if (cursor.frameIndex == cursor.frameCount / 4) {
                                        cells[i][j].rightWall.opening = false;
                                    }

                                } else {
                                    if (cells[i][j].rightWall.open) {
                                        // 左侧把手
                                        GraphicsUtil.drawImageClipped(g, doorHandleImage, 0, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x + tileImage.getWidth() / 4 - doorFrameImage.getWidth() - doorHandleImage.getWidth() / 2, cells[i][j].y + 3 * doorFrameImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    // The x for the right handle reduces to x + cellW, because the
                                    // -boxW and +boxW cancel. The handle sits just outside the
                                    // cell's right edge.
                                    if (cells[i][j].rightWall.marked) {
                                        // 右侧把手
                                        GraphicsUtil.drawImageClipped(g, doorHandleImage, doorHandleImage.getWidth() / 2, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x + tileImage.getWidth() / 4 - doorFrameImage.getWidth() + doorFrameImage.getWidth(), cells[i][j].y + 3 * doorFrameImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    if (cells[i][j].rightWall.locked) {
                                        g.drawImage(lockImage, cells[i][j].x + tileImage.getWidth() / 4 - doorFrameImage.getWidth() + (-lockImage.getWidth() + doorFrameImage.getWidth()) / 2, cells[i][j].y + doorFrameImage.getHeight() / 2, 0);
                                    }
                                }
                                break;

                            // Type 2 draws the right half of the shadow sheet flush with the
                            // cell's right edge, complementing the left half used for left walls.
                            case 2:
                                GraphicsUtil.drawImageClipped(g, goldWallLeftRightImage, goldWallLeftRightImage.getWidth() / 2, 0, goldWallLeftRightImage.getWidth() / 2, goldWallLeftRightImage.getHeight(), cells[i][j].x + tileImage.getWidth() / 4 - goldWallLeftRightImage.getWidth() / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                            case 3:
                                // Level 8 tutorial, cell id 0, step 1: the arrow is centred over
                                // the right half of the cell with its bottom at the cell top,
                                // whatever the board image's height.
                                if (GameCanvas.version == 8 && cells[i][j].id == 0 && tutorialStep == 1 && iconVisible) {
                                    hintX = cells[i][j].x + (tileImage.getWidth() / 8 - toolsArrowImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                    hintY = cells[i][j].y - toolsArrowImage.getHeight();
                                }
                                g.drawImage(boardImage, cells[i][j].x + tileImage.getWidth() / 4 - boardImage.getWidth(), cells[i][j].y, 0);
                                break;
                        }
                        switch (cells[i][j].bottomWall.kind) {
                            case 2:
                                GraphicsUtil.drawImageClipped(g, goldWallUpDownImage, 0, goldWallUpDownImage.getHeight() / 2, goldWallUpDownImage.getWidth(), goldWallUpDownImage.getHeight() / 2, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4 - goldWallUpDownImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                        }
                        // Every working left item except type 0 and type 4 gets a frame made from
                        // the four quarters of selectFrameImage, one at each corner of the left half
                        // cell. With a 16-pixel sheet (8-pixel quarters) and a 26-pixel half, the
                        // right corners start at x + 18.
                        if (cells[i][j].left.type != 0 && 4 != cells[i][j].left.type && cells[i][j].left.active) {
                            GraphicsUtil.drawImageClipped(g, selectFrameImage, 0, 0, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(g, selectFrameImage, selectFrameImage.getWidth() / 2, 0, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8 - selectFrameImage.getWidth() / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);

                            GraphicsUtil.drawImageClipped(g, selectFrameImage, 0, selectFrameImage.getHeight() / 2, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4 - selectFrameImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(g, selectFrameImage, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8 - selectFrameImage.getWidth() / 2, cells[i][j].y + tileImage.getHeight() / 4 - selectFrameImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                        // The same four-corner frame is drawn for a working right item, offset by
                        // half a cell so its corners span x + cellW/2 to x + cellW.
                        if (cells[i][j].right.type != 0 && 4 != cells[i][j].right.type && cells[i][j].right.active) {
                            GraphicsUtil.drawImageClipped(g, selectFrameImage, 0, 0, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(g, selectFrameImage, selectFrameImage.getWidth() / 2, 0, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 4 - selectFrameImage.getWidth() / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);

                            GraphicsUtil.drawImageClipped(g, selectFrameImage, 0, selectFrameImage.getHeight() / 2, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - selectFrameImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            GraphicsUtil.drawImageClipped(g, selectFrameImage, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 4 - selectFrameImage.getWidth() / 2, cells[i][j].y + tileImage.getHeight() / 4 - selectFrameImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                        // Water is drawn flush with the cell floor, above the items. Level 10
                        // tutorial, cell id 6, step 1: the arrow is placed on top of the water
                        // strip.
                        if (cells[i][j].danger) {
                            g.drawImage(waterImage, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4 - waterImage.getHeight(), 0);
                            if (GameCanvas.version == 10 && cells[i][j].id == 6 && tutorialStep == 1 && iconVisible) {
                                hintX = cells[i][j].x + (tileImage.getWidth() / 4 - toolsArrowImage.getWidth()) / 2;
                                hintY = cells[i][j].y + tileImage.getHeight() / 4 - waterImage.getHeight() - toolsArrowImage.getHeight();
                            }
                        }
                    }
                }
            }
            // The outlines are drawn after all board layers so no wall covers them. For
            // cursorLayer 1 the cell is cells[cellIndex / 4][cellIndex % 4]; cellIndex 6 gives
            // cells[1][2]. Four white lines trace its border.
            switch (cursorLayer) {
                case 1:
                    g.setColor(0xFFFFFF);
                    g.drawLine(cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y, cells[cursor.position / 4][cursor.position % 4].x + tileImage.getWidth() / 4, cells[cursor.position / 4][cursor.position % 4].y);
                    g.drawLine(cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y, cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y + tileImage.getHeight() / 4);
                    g.drawLine(cells[cursor.position / 4][cursor.position % 4].x + tileImage.getWidth() / 4, cells[cursor.position / 4][cursor.position % 4].y, cells[cursor.position / 4][cursor.position % 4].x + tileImage.getWidth() / 4, cells[cursor.position / 4][cursor.position % 4].y + tileImage.getHeight() / 4);
                    g.drawLine(cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y + tileImage.getHeight() / 4, cells[cursor.position / 4][cursor.position % 4].x + tileImage.getWidth() / 4, cells[cursor.position / 4][cursor.position % 4].y + tileImage.getHeight() / 4);
                    break;
                // cursorLayer 2 traces the same white border around every in-board, non-empty
                // cell.
                case 2:
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < columnCount; j++) {
                            if (cells[i][j].inBoard && !cells[i][j].empty) {
                                g.setColor(0xFFFFFF);
                                g.drawLine(cells[i][j].x, cells[i][j].y, cells[i][j].x + tileImage.getWidth() / 4, cells[i][j].y);
                                g.drawLine(cells[i][j].x, cells[i][j].y, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4);
                                g.drawLine(cells[i][j].x + tileImage.getWidth() / 4, cells[i][j].y, cells[i][j].x + tileImage.getWidth() / 4, cells[i][j].y + tileImage.getHeight() / 4);
                                g.drawLine(cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4, cells[i][j].x + tileImage.getWidth() / 4, cells[i][j].y + tileImage.getHeight() / 4);
                            }
                        }
                    }
                    break;
            }

            // The player figure and sub-state effects come after all board layers, so they cover
            // walls and items. Only the final water pass below can cover the figure.
            switch (subState) {
                // SubState 0 shows the standing figure plus an arrow toward each neighbour that is
                // on the board but empty. The arrow frames are 2 for left, 1 for up, 3 for right
                // and 0 for down. Each bounds test comes before its index, so edge cells never
                // look outside the grid.
                case 0:
                    cursor.drawStanding(g);
                    if (cursor.position % 4 > 0 && cells[cursor.position / 4][cursor.position % 4 - 1].empty && cells[cursor.position / 4][cursor.position % 4 - 1].inBoard) {
                        GraphicsUtil.drawImageClipped(g, arrowHintImage, 2 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x - arrowHintImage.getWidth() / 4, cells[cursor.position / 4][cursor.position % 4].y + (tileImage.getHeight() / 4 - arrowHintImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    if (cursor.position / 4 > 0 && cells[cursor.position / 4 - 1][cursor.position % 4].empty && cells[cursor.position / 4 - 1][cursor.position % 4].inBoard) {
                        GraphicsUtil.drawImageClipped(g, arrowHintImage, 1 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x + (tileImage.getWidth() / 4 - arrowHintImage.getWidth() / 4) / 2, cells[cursor.position / 4][cursor.position % 4].y - arrowHintImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    if (cursor.position % 4 < columnCount - 1 && cells[cursor.position / 4][cursor.position % 4 + 1].empty && cells[cursor.position / 4][cursor.position % 4 + 1].inBoard) {
                        GraphicsUtil.drawImageClipped(g, arrowHintImage, 3 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x + tileImage.getWidth() / 4, cells[cursor.position / 4][cursor.position % 4].y + (tileImage.getHeight() / 4 - arrowHintImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    if (cursor.position / 4 < rows - 1 && cells[cursor.position / 4 + 1][cursor.position % 4].empty && cells[cursor.position / 4 + 1][cursor.position % 4].inBoard) {
                        GraphicsUtil.drawImageClipped(g, arrowHintImage, 0 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x + (tileImage.getWidth() / 4 - arrowHintImage.getWidth() / 4) / 2, cells[cursor.position / 4][cursor.position % 4].y + tileImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }

                    break;
                // While moving, direction 0 draws standing, 1 right, 2 up, 3 left and 4 down. Any
                // other value draws no figure.
                case 1: {
                    switch (cursor.moveDirection) {
                        case 0:
                            cursor.drawStanding(g);
                            break;
                        case 1:
                            cursor.drawMoveRight(g);
                            break;
                        case 2:
                            cursor.drawMoveUp(g);
                            break;
                        case 3:
                            cursor.drawMoveLeft(g);
                            break;
                        case 4:
                            cursor.drawMoveDown(g);
                            break;
                    }

                }
                // Still in subState 1: boxes of doors that are still opening are drawn again over
                // the moving figure, so the door stays in front as the figure passes. The break
                // after this loop ends case 1, so no other state repeats it.
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columnCount; j++) {
                        if (cells[i][j].inBoard && !cells[i][j].empty) {
                            switch (cells[i][j].leftWall.kind) {
                                case 1:
                                    if (cells[i][j].leftWall.opening) {
                                        g.drawImage(doorFrameImage, cells[i][j].x, cells[i][j].y, 0);
                                    }
                                    break;
                            }
                            switch (cells[i][j].rightWall.kind) {
                                case 1:

                                    if (cells[i][j].rightWall.opening) {
                                        g.drawImage(doorFrameImage, cells[i][j].x + tileImage.getWidth() / 4 - doorFrameImage.getWidth(), cells[i][j].y, 0);
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
                // The pass animation exists only for directions 1 and 3. Any other direction in
                // subState 2 draws no figure.
                case 2: {
                    switch (cursor.moveDirection) {
                        case 1:
                            cursor.drawPassRight(g, animCounter);
                            break;
                        case 3:
                            cursor.drawPassLeft(g, animCounter);
                            break;
                    }
                }
                break;
                // SubStates 3, 6, 8 and 11 draw only the standing figure. The blinking that 3, 8
                // and 11 show is done by the item drawing above.
                case 3:
                    cursor.drawStanding(g);
                    break;
                // For effectType 1 to 3 and 5 to 8, coverImage is tiled over both the highlight
                // cell and the cursor cell, stepping by its own size. A 52-pixel cell with a
                // 13-pixel tile gets 4 by 4 copies, and a size that does not divide the cell
                // overhangs the last row and column. effectType 4 fills both cells black.
                case 4:
                    cursor.drawStanding(g);
                    switch (cells[highlightIndex / 4][highlightIndex % 4].effectType) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            for (int i = 0; i < tileImage.getWidth() / 4; i = i + coverImage.getWidth()) {
                                for (int j = 0; j < tileImage.getHeight() / 4; j = j + coverImage.getHeight()) {
                                    g.drawImage(coverImage, cells[highlightIndex / 4][highlightIndex % 4].x + i, cells[highlightIndex / 4][highlightIndex % 4].y + j, 0);
                                    g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4].x + i, cells[cursor.position / 4][cursor.position % 4].y + j, 0);
                                }
                            }
                            break;
                        case 4:
                            g.setColor(0);
                            g.fillRect(cells[highlightIndex / 4][highlightIndex % 4].x, cells[highlightIndex / 4][highlightIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                            g.fillRect(cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                            break;

                    }
                    break;
                // SubState 5 applies the same tile or black fill, but only to the cursor cell.
                case 5:
                    cursor.drawStanding(g);
                    switch (cells[cursor.position / 4][cursor.position % 4].effectType) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            for (int i = 0; i < tileImage.getWidth() / 4; i = i + coverImage.getWidth()) {
                                for (int j = 0; j < tileImage.getHeight() / 4; j = j + coverImage.getHeight()) {
                                    g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4].x + i, cells[cursor.position / 4][cursor.position % 4].y + j, 0);
                                }
                            }
                            break;
                        case 4:
                            g.setColor(0);
                            g.fillRect(cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                            break;
                    }
                    break;
                case 6:
                    cursor.drawStanding(g);
                    break;
                // The item on the cursor's side (side 0 is left, otherwise right) selects the
                // cells by target: 1 marks the cell below and the one to the left, 2 the cell
                // below and the cursor cell, 3 the cell below and the one to the right. Nothing
                // checks bounds here, so the row below and that column must exist.
                case 7:
                    cursor.drawStanding(g);
                    switch (cells[cursor.position / 4][cursor.position % 4].effectType) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            for (int i = 0; i < tileImage.getWidth() / 4; i = i + coverImage.getWidth()) {
                                for (int j = 0; j < tileImage.getHeight() / 4; j = j + coverImage.getHeight()) {
                                    if (cursor.side == 0) {
                                        switch (cells[cursor.position / 4][cursor.position % 4].left.target) {
                                            case 1:
                                                g.drawImage(coverImage, cells[cursor.position / 4 + 1][cursor.position % 4].x + i, cells[cursor.position / 4 + 1][cursor.position % 4].y + j, 0);
                                                g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4 - 1].x + i, cells[cursor.position / 4][cursor.position % 4 - 1].y + j, 0);
                                                break;
                                            case 2:
                                                g.drawImage(coverImage, cells[cursor.position / 4 + 1][cursor.position % 4].x + i, cells[cursor.position / 4 + 1][cursor.position % 4].y + j, 0);
                                                g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4].x + i, cells[cursor.position / 4][cursor.position % 4].y + j, 0);
                                                break;
                                            case 3:
                                                g.drawImage(coverImage, cells[cursor.position / 4 + 1][cursor.position % 4].x + i, cells[cursor.position / 4 + 1][cursor.position % 4].y + j, 0);
                                                g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4 + 1].x + i, cells[cursor.position / 4][cursor.position % 4 + 1].y + j, 0);
                                                break;
                                        }
                                    } else {
                                        switch (cells[cursor.position / 4][cursor.position % 4].right.target) {
                                            case 1:
                                                g.drawImage(coverImage, cells[cursor.position / 4 + 1][cursor.position % 4].x + i, cells[cursor.position / 4 + 1][cursor.position % 4].y + j, 0);
                                                g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4 - 1].x + i, cells[cursor.position / 4][cursor.position % 4 - 1].y + j, 0);
                                                break;
                                            case 2:
                                                g.drawImage(coverImage, cells[cursor.position / 4 + 1][cursor.position % 4].x + i, cells[cursor.position / 4 + 1][cursor.position % 4].y + j, 0);
                                                g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4].x + i, cells[cursor.position / 4][cursor.position % 4].y + j, 0);
                                                break;
                                            case 3:
                                                g.drawImage(coverImage, cells[cursor.position / 4 + 1][cursor.position % 4].x + i, cells[cursor.position / 4 + 1][cursor.position % 4].y + j, 0);
                                                g.drawImage(coverImage, cells[cursor.position / 4][cursor.position % 4 + 1].x + i, cells[cursor.position / 4][cursor.position % 4 + 1].y + j, 0);
                                                break;
                                        }
                                    }
                                }
                            }
                            break;
                        // effectType 4 fills the same pair of target cells black instead of tiling
                        // them.
                        case 4:
                            g.setColor(0);
                            if (cursor.side == 0) {
                                switch (cells[cursor.position / 4][cursor.position % 4].left.target) {
                                    case 1:
                                        g.fillRect(cells[cursor.position / 4 + 1][cursor.position % 4].x, cells[cursor.position / 4 + 1][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.position / 4][cursor.position % 4 - 1].x, cells[cursor.position / 4][cursor.position % 4 - 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 2:
                                        g.fillRect(cells[cursor.position / 4 + 1][cursor.position % 4].x, cells[cursor.position / 4 + 1][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 3:
                                        g.fillRect(cells[cursor.position / 4 + 1][cursor.position % 4].x, cells[cursor.position / 4 + 1][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.position / 4][cursor.position % 4 + 1].x, cells[cursor.position / 4][cursor.position % 4 + 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                }
                            } else {
                                switch (cells[cursor.position / 4][cursor.position % 4].right.target) {
                                    case 1:
                                        g.fillRect(cells[cursor.position / 4 + 1][cursor.position % 4].x, cells[cursor.position / 4 + 1][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.position / 4][cursor.position % 4 - 1].x, cells[cursor.position / 4][cursor.position % 4 - 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 2:
                                        g.fillRect(cells[cursor.position / 4 + 1][cursor.position % 4].x, cells[cursor.position / 4 + 1][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 3:
                                        g.fillRect(cells[cursor.position / 4 + 1][cursor.position % 4].x, cells[cursor.position / 4 + 1][cursor.position % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.position / 4][cursor.position % 4 + 1].x, cells[cursor.position / 4][cursor.position % 4 + 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                }
                            }
                            break;
                    }

                    break;
                case 8:
                    cursor.drawStanding(g);
                    break;
                // effectType above 4 plays the leave effect and below 4 the enter effect, each
                // given effectType % 4. 6 leaves with 2, 8 leaves with 0, 3 enters with 3.
                // effectType 4 draws no figure at all.
                case 9:
                    if (cells[highlightIndex / 4][highlightIndex % 4].effectType > 4) {
                        cursor.drawLeaveEffect(g, (cells[highlightIndex / 4][highlightIndex % 4].effectType) % 4);
                    } else if (cells[highlightIndex / 4][highlightIndex % 4].effectType < 4) {
                        cursor.drawEnterEffect(g, (cells[highlightIndex / 4][highlightIndex % 4].effectType) % 4);
                    }
                    break;
                // Fills one white rectangle from cells[0][0] spanning columnCount by rows cells.
                // This relies on cells[0][0] being the top-left cell and on every cell sharing the
                // tile size. No figure is drawn in this state.
                case 10:
                    g.setColor(0xffffff);
                    g.fillRect(cells[0][0].x, cells[0][0].y, columnCount * tileImage.getWidth() / 4, rows * tileImage.getHeight() / 4);
                    break;
                case 11:
                    cursor.drawStanding(g);
                    break;
                case 12:
                    if (cells[highlightIndex / 4][highlightIndex % 4].effectType > 4) {
                        cursor.drawLeaveEffect(g, (cells[highlightIndex / 4][highlightIndex % 4].effectType) % 4);
                    } else if (cells[highlightIndex / 4][highlightIndex % 4].effectType < 4) {
                        cursor.drawEnterEffect(g, (cells[highlightIndex / 4][highlightIndex % 4].effectType) % 4);
                    }

                    break;
                // Icons are placed around the figure using the roleImage frame size: frame 0 on
                // the left if the left neighbour is not empty, frame 2 above (5 pixels lower than
                // flush), and frame 1 on the right. Unlike state 0, only emptiness is tested, not
                // inBoard.
                case 14:
                    cursor.drawStanding(g);
                    if (cursor.position % 4 > 0 && !cells[cursor.position / 4][cursor.position % 4 - 1].empty) {
                        GraphicsUtil.drawImageClipped(g, markImage, 0, 0, markImage.getWidth() / 4, markImage.getHeight(), cursor.offsetX - markImage.getWidth() / 4, cursor.offsetY + (roleImage.getHeight() / 5 - markImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    GraphicsUtil.drawImageClipped(g, markImage, 2 * markImage.getWidth() / 4, 0, markImage.getWidth() / 4, markImage.getHeight(), cursor.offsetX + (roleImage.getWidth() / 6 - markImage.getWidth() / 4) / 2, cursor.offsetY - markImage.getHeight() + 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (cursor.position % 4 < columnCount - 1 && !cells[cursor.position / 4][cursor.position % 4 + 1].empty) {
                        GraphicsUtil.drawImageClipped(g, markImage, 1 * markImage.getWidth() / 4, 0, markImage.getWidth() / 4, markImage.getHeight(), cursor.offsetX + roleImage.getWidth() / 6, cursor.offsetY + (roleImage.getHeight() / 5 - markImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    break;
                // The figure sinks until its bottom (cursor.offsetY + frame height) reaches the board's
                // bottom edge. After that only a slice of the sheet's third row is drawn, as tall
                // as board bottom minus cursor.offsetY. With the board bottom at 400 and cursor.offsetY 380,
                // the slice is 20 pixels.
                case 15:
                    if (cursor.offsetY + roleImage.getHeight() / 5 < cells[0][0].y + rows * tileImage.getHeight() / 4) {
                        cursor.drawSinking(g);
                    } else {
                        GraphicsUtil.drawImageClipped(g, roleImage, 0, 2 * roleImage.getHeight() / 5, roleImage.getWidth() / 6, cells[0][0].y + rows * tileImage.getHeight() / 4 - cursor.offsetY, cursor.offsetX, cursor.offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    break;
                // Draws two corner halves and two edge halves along the top of the cursor cell.
                // The corners overhang each side by three eighths of the sheet width.
                case 16:
                    cursor.drawStanding(g);
                    GraphicsUtil.drawImageClipped(g, selectFrameImage, 0, 0, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x - 3 * selectFrameImage.getWidth() / 8, cells[cursor.position / 4][cursor.position % 4].y - selectFrameImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GraphicsUtil.drawImageClipped(g, selectFrameImage, selectFrameImage.getWidth() / 2, 0, selectFrameImage.getWidth() / 2, selectFrameImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x + tileImage.getWidth() / 4 - selectFrameImage.getWidth() / 8, cells[cursor.position / 4][cursor.position % 4].y - selectFrameImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GraphicsUtil.drawImageClipped(g, wallUDLightImage, 0, 0, wallUDLightImage.getWidth() / 2, wallUDLightImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x, cells[cursor.position / 4][cursor.position % 4].y - wallUDLightImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GraphicsUtil.drawImageClipped(g, wallUDLightImage, wallUDLightImage.getWidth() / 2, 0, wallUDLightImage.getWidth() / 2, wallUDLightImage.getHeight(), cells[cursor.position / 4][cursor.position % 4].x + tileImage.getWidth() / 4 - wallUDLightImage.getWidth() / 2, cells[cursor.position / 4][cursor.position % 4].y - wallUDLightImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                case 17:
                    cursor.drawLeaving(g);
                    break;
                // Shows the standing figure plus the message for hintIndex. Indexes 1 and 2, 5 and
                // 6, and 8 and 9 share their text, and any index without a case shows no box.
                case SUB_DRAWING:
                    cursor.drawStanding(g);
                    switch (hintIndex) {
                        case 0:
                            drawMessageBox(g,
                                    "9键显示当前位置道具信息");
                            break;
                        case 1:
                        case 2:
                            drawMessageBox(g,
                                    "衣柜：交换房间，坏的衣柜无法主动使用");
                            break;
                        case 3:
                            drawMessageBox(g,
                                    "出口：携带卷轴时可过关");
                            break;
                        case 4:
                            drawMessageBox(g,
                                    "梯子：让布克在有梯子的房间和梯子正上的房间之间往返");
                            break;
                        case 5:
                        case 6:
                            drawMessageBox(g,
                                    "时钟：使房间旋转90度，坏掉了就无法再使用");
                            break;
                        case 7:
                            drawMessageBox(g,
                                    "水瓶：把正下的房间的水抽到当前或隔壁房间");
                            break;
                        case 8:
                        case 9:
                            drawMessageBox(g,
                                    "壁毯：把布克传到另一个壁毯处，坏的壁毯无法主动使用");
                            break;
                        case 10:
                            drawMessageBox(g,
                                    "炸药：获得蜡烛后使用可炸掉木板，如果布克还在炸药所在房间内就会被炸死");
                            break;
                        case 11:
                            drawMessageBox(g,
                                    "蜡烛：点燃炸药");
                            break;
                        case 12:
                            drawMessageBox(g,
                                    "钥匙：开启上锁的门");
                            break;
                        case 13:
                            drawMessageBox(g,
                                    "传送符：7键使用，相当于壁毯，是消耗品");
                            break;
                        case 14:
                            drawMessageBox(g,
                                    "魔草：带着它就能进入有水的房间");
                            break;
                        case 15:
                            drawMessageBox(g,
                                    "卷轴：过关必备");
                            break;
                        case 16:
                            // Hint 16 appears only while hintPage is exactly 1 and the game is not
                            // paused. hintStep picks the line, so each call shows a single line of
                            // the multi-line hint.
                            if (hintPage == 1 && !game.paused) {
                                String sr = "";
                                if (hintStep == 0) {
                                    sr = "房间的背景是拼图的一部分小房间边";
                                } else if (hintStep == 1) {
                                    sr = "缘闪白光,表示房间在拼图中的位";
                                } else if (hintStep == 2) {
                                    sr = "置正确所有小房间边缘所有小房间";
                                } else if (hintStep == 3) {
                                    sr = "边缘都闪白光則所有房间位置正确.";
                                } else if (hintStep == 4) {
                                    sr = "0键查看背景图。";
                                } else if (hintStep == 5) {
                                    sr = "0键查看背景图。";
                                }
                                drawMessageBox(g,
                                        sr);
                            }
                            break;
                        case 17:
                            drawMessageBox(g,
                                    "进入有水的房间会被淹死");
                            break;
                        case 18:
                            drawMessageBox(g,
                                    "有多个壁毯或衣柜时，可用上（2）下（8）左（6）右（8）进行选择");
                            break;
                        case 19:
                            drawMessageBox(g,
                                    "有相同镜子的房间会向相反方向移动。");
                            break;
                        case 20:
                            drawMessageBox(g,
                                    "时钟可以使房间旋转90度，一般只能用一次");
                            break;
                        case 21:
                            drawMessageBox(g,
                                    "传送符作用相当于壁毯，拾取之后按7键使用，使用后会被消耗。");
                            break;
                    }
                    break;
            }
            // Water is drawn a second time, after the figure, so the figure appears behind it.
            // States 7, 10 and 18 skip this, and 13 is already excluded by the outer check.
            if (7 != subState && 10 != subState && 13 != subState && 18 != subState) {
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columnCount; j++) {
                        if (cells[i][j].inBoard && !cells[i][j].empty) {
                            if (cells[i][j].danger) {
                                g.drawImage(waterImage, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4 - waterImage.getHeight(), 0);
                            }
                        }
                    }
                }
            }
        } else {
            // In subState 13 only the tiles and the standing figure are drawn: no items, walls,
            // water, outlines or effects.
            cursor.drawStanding(g);
        }

        // 引导状态显示
        if (cursorLayer == 2 && GameCanvas.gameMode == 0) {
            // When the all-cells outline was requested in gameMode 0 and the hint is unseen, the
            // next frames are switched to hint 16. hintPage goes from 0 to 1 here, so the
            // following call draws the text. Another such call raises it to 2 and the text stops.
            // Capping at 100 and resetting to 2 keeps the byte below 127 without ever returning to
            // 1.
            if (!GameCanvas.hintSeen) {
                subState = SUB_DRAWING;
                hintIndex = 16;
                hintPage++;
                if (hintPage > 100) {
                    hintPage = 2;
                }
            }
        } else {
            // A finished move is settled only here, and only when the hint branch above does not
            // run. It copies moveTimer to the game, zeroes it, and returns to subState 0 with
            // direction 0. This frame was already drawn with the old state, so the change shows
            // from the next call.
            if (finished) {
                game.moveTime = moveTimer;
                moveTimer = 0;
                finished = false;
                subState = 0;
                cursor.moveDirection = 0;
            }
        }
        // Resetting here limits an outline request to a single frame. It also means the hint check
        // above fires only on calls where cursorLayer was set to 2 again beforehand.
        cursorLayer = 0;
    }


	/*
	 * Draws the heads-up pieces of a game screen onto a MIDP Graphics: a top bar with a two-digit
	 * stage plate, a banner with counters and an optional bonus readout, a full-screen progress view
	 * with an animated sprite over a bar, and a framed bottom panel with a row of slots. Each draw
	 * method reads its pictures from the image fields, the counter fields, and static GameCanvas state
	 * such as screenWidth, screenHeight, stageNumber, bonusVisible and filledSlots. Every image a
	 * method uses must be loaded before it is called, or the first getWidth call on a null field
	 * throws. Within each method, later draws paint over earlier ones, so the order of steps is the
	 * stacking order.
	 */


	/**
	 * Treated as a 3 by 3 grid: the corner cells frame the bottom panel and the middle-row side
	 * cells are tiled down its edges.
	 */
	public Image pauseFrameImage;
	/**
	 * Its left half is drawn at the panel's left edge and its right half at the right edge.
	 */
	private Image soundBarImage;
	/**
	 * Layout constants in pixels for the bottom panel: the label box position, the slot row origin
	 * and spacing, and the gaps around the central overlay.
	 */
	private int slotSpacing = 0;
	private int borderGap = 2;
	private int slotStartX = 80;
	private int slotY = 103;

	/**
	 * Builds the top bar from right to left: the stage plate, then the banner, coin and counters
	 * on the left, then the bonus readout if it is visible. Right-side x positions are all
	 * measured back from screenWidth minus twice the right border image width.
	 */
	private void drawTopBar(Graphics graphics) {
		graphics.drawImage(roomImage, GameCanvas.screenWidth - roomImage.getWidth() -  2 * this.bgRightImage.getWidth(), bgTopImage.getHeight(), 0);
		graphics.drawImage(wordRoomImage, GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth() - wordRoomImage.getWidth(), bgTopImage.getHeight() + roomImage.getHeight()/2, 0);
		// Tens digit of stageNumber, then the units digit one frame width further right. For
		// example, with stageNumber 37 and a strip 100 px wide, the tens offset is 37 / 10 * 100 /
		// 10 = 30 and the units offset is 7 * 100 / 10 = 70.
		GraphicsUtil.drawImageClipped(graphics, roomNumImage, GameCanvas.version / 10 * roomNumImage.getWidth() / 10, 0,roomNumImage.getWidth() / 10,
				roomNumImage.getHeight(), GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth(),
				bgTopImage.getHeight() + roomImage.getHeight()/2 + (roomNumImage.getHeight()-wordRoomImage.getHeight())/2 , GameCanvas.screenWidth ,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, roomNumImage, GameCanvas.version % 10 * roomNumImage.getWidth() / 10, 0,roomNumImage.getWidth() / 10,
				roomNumImage.getHeight(),GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth()+ roomNumImage.getWidth()/10,
				bgTopImage.getHeight() + roomImage.getHeight()/2+ (roomNumImage.getHeight()-wordRoomImage.getHeight())/2  , GameCanvas.screenWidth ,GameCanvas.screenHeight);
		// Banner width: the dark plate plus two timeLeftImage widths plus 8 px of margin.
		int w_bg = smallWingImage.getWidth() + 2 * timeLeftImage.getWidth() +8;
        // Left cap at offset 0; the banner starts half a timeLeftImage width past the left border and 4 px
        // above the bottom of the dark plate, so the two overlap.
        GraphicsUtil.drawImageClipped(graphics, optKImage, 0,0,optKImage.getWidth() / 3,optKImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() /2, bgTopImage.getHeight() + smallWingImage.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
	    // Fills the middle from one slice in up to one slice short of the end. For example, with a
	    // 30 px tile (10 px slices) and w_bg 60, middles go at 10, 20, 30 and 40, and the right
	    // cap takes 50 to 60. When w_bg is not a multiple of the slice, the last middle overlaps
	    // the cap instead of leaving a gap.
	    for(int i = optKImage.getWidth() / 3; i<w_bg - optKImage.getWidth() / 3;i+=optKImage.getWidth() / 3){
	        GraphicsUtil.drawImageClipped(graphics, optKImage,optKImage.getWidth() / 3,0,optKImage.getWidth() / 3,optKImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() /2 + i, bgTopImage.getHeight() + smallWingImage.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
	    // The right cap is anchored at w_bg minus one slice, so the banner always ends exactly at
	    // w_bg whatever the loop covered.
	    GraphicsUtil.drawImageClipped(graphics, optKImage,optKImage.getWidth() * 2 / 3,0,optKImage.getWidth() / 3,optKImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() /2 + w_bg - optKImage.getWidth() / 3, bgTopImage.getHeight() + smallWingImage.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);

	    // Centres the dark plate over the banner, nudged 4 px right; it is drawn after the banner
	    // so it sits on top.
	    graphics.drawImage(smallWingImage, 4 + bgLeftImage.getWidth() + timeLeftImage.getWidth() / 2 + (w_bg - smallWingImage.getWidth())/2, bgTopImage.getHeight(), 0);

        // Bottom-aligns timeLeftImage with the banner, using the height difference between them.
        graphics.drawImage(timeLeftImage, bgLeftImage.getWidth(), bgTopImage.getHeight() +smallWingImage.getHeight() - 4 + (optKImage.getHeight() - timeLeftImage.getHeight()) , 0);
        // timeImage and the glyph row after it are vertically centred in the banner, using
        // half the height difference.
        graphics.drawImage(timeImage, bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4, bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-timeImage.getHeight()+optKImage.getHeight())/2, 0);

		// The counter row has six frame-width cells after the shadow: glyph 11, the two flagCount
		// digits, glyph 12, then the two extraDigits digits. For example, with a 130 px strip each
		// cell is 10 px, and flagCount 5 draws frame 0 then frame 5 at offset 50.
		GraphicsUtil.drawImageClipped(graphics, chipNumImage, 11 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth(),
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.flagCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() + 1*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.flagCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() + 2*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);

		GraphicsUtil.drawImageClipped(graphics, chipNumImage, 12 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() +3*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		// Reduces to "not blinking, or blink counter under 5"; only the extraDigits pair is gated,
		// so the rest of the row stays visible.
		if(!blinkOn || (blinkOn && cursorBlink < 5)) {
			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.extraDigits / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() +4*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.extraDigits % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() +5*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}

		// The alert image sits just left of the stage plate and one highlight height lower; the
		// two bonusCount digits go at the plate's digit column, one strip frame below the stage
		// digits.
		if(GameCanvas.hardMode) {
			graphics.drawImage(this.planImage, GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth() - wordRoomImage.getWidth(),
					bgTopImage.getHeight() + roomImage.getHeight()/2 + wordRoomImage.getHeight() , 0);
			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.bonusCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth(),
					bgTopImage.getHeight() + roomImage.getHeight()/2+ (roomNumImage.getHeight()-wordRoomImage.getHeight())/2 + roomNumImage.getHeight()+ (chipNumImage.getHeight() - this.planImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.bonusCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth() +chipNumImage.getWidth()/13,
					bgTopImage.getHeight() + roomImage.getHeight()/2+ (roomNumImage.getHeight()-wordRoomImage.getHeight())/2 + roomNumImage.getHeight()+ (chipNumImage.getHeight() - this.planImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}
	}
	/**
	 * Draws the same counter row and bonus readout as drawTopBar, at identical coordinates, but
	 * without the stage plate, banner, timeLeftImage or timeImage. The images those positions are measured
	 * from must still be loaded.
	 */
	private void drawStatusBar(Graphics graphics) {
		int w_bg = smallWingImage.getWidth() ;
		int w_bg2 = timeLeftImage.getWidth();
		GraphicsUtil.drawImageClipped(graphics, chipNumImage, 11 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth(),
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.flagCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() + 1*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.flagCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() + 2*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);

		GraphicsUtil.drawImageClipped(graphics, chipNumImage, 12 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() +3*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		if(!blinkOn || (blinkOn && cursorBlink < 5)) {

			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.extraDigits / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() +4*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.extraDigits % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + timeLeftImage.getWidth() + 4 + timeImage.getWidth() +5*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + smallWingImage.getHeight() - 4 + (-chipNumImage.getHeight()+optKImage.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}
		if(GameCanvas.hardMode) {
			graphics.drawImage(this.planImage, GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth() - this.wordRoomImage.getWidth(),
					bgTopImage.getHeight() + roomImage.getHeight()/2 + this.wordRoomImage.getHeight() , 0);
			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.bonusCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth(),
					bgTopImage.getHeight() + roomImage.getHeight()/2+ (roomNumImage.getHeight()-wordRoomImage.getHeight())/2 + roomNumImage.getHeight()+ (chipNumImage.getHeight() - this.planImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, chipNumImage, this.bonusCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - roomImage.getWidth()/2 - 2 * this.bgRightImage.getWidth() +chipNumImage.getWidth()/13,
					bgTopImage.getHeight() + roomImage.getHeight()/2+ (roomNumImage.getHeight()-wordRoomImage.getHeight())/2 + roomNumImage.getHeight()+ (chipNumImage.getHeight() - this.planImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}
	}
	/**
	 * Clears the whole screen to black, then draws a brown bar whose length follows loadStep /
	 * colCount, the block image centred over it, and one animated sprite frame standing on top of
	 * the bar.
	 */
	private void drawProgressBar(Graphics graphics) {
		System.out.println("ooooooooooooooooooo8888ooo");
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		graphics.setColor(65, 32, 8);
		// Integer progress width: for example, loadStep 3, colCount 12 and screenWidth 240 give
		// 3 * 240 / 12 = 60 px. The bar is 3 px taller than the block at top and bottom, because
		// the y value has 3 subtracted and the height has 6 added.
		graphics.fillRect(0, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3, this.loadStep * GameCanvas.screenWidth / this.colCount, this.loadingImage.getHeight() + 6);
		graphics.drawImage(this.loadingImage, (GameCanvas.screenWidth - this.loadingImage.getWidth()) / 2, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2, 0);
		// Frame column = loadStep % 3, shifted by 3 when bounceDirection is non-zero; for
		// example, loadStep 7 with bounceDirection 1 takes column 4. A negative loadStep gives
		// a negative remainder, falls to default, and draws no sprite.
		if (this.bounceDirection == 0) {
			switch (this.loadStep % 3) {
			case 0:
				// The y value places the bottom of the frame on the top edge of the brown bar.
				GraphicsUtil.drawImageClipped(graphics, this.roleImage, 0 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.roleOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 1:
				GraphicsUtil.drawImageClipped(graphics, this.roleImage, 1 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.roleOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 2:
				GraphicsUtil.drawImageClipped(graphics, this.roleImage, 2 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.roleOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			default:
				break;
			}
		} else {
			switch (this.loadStep % 3) {
			case 0:
				GraphicsUtil.drawImageClipped(graphics, this.roleImage, 3 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.roleOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 1:
				GraphicsUtil.drawImageClipped(graphics, this.roleImage, 4 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.roleOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 2:
				GraphicsUtil.drawImageClipped(graphics, this.roleImage, 5 * (this.roleImage.getWidth() / 6), 0, this.roleImage.getWidth() / 6, this.roleImage.getHeight() / 5, this.roleOffset, (GameCanvas.screenHeight - this.loadingImage.getHeight()) / 2 - 3 - this.roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			default:
				break;
			}
		}
	}
	/**
	 * Draws the bottom panel as stacked layers: a light outer fill, a dark inner fill inset by 1
	 * px, tiled side edges and corners, a black interior, pauseLeftImage halves at both sides, and then the label
	 * box, overlay, slots, angel, arrows and bottom bar on top. The constants 55 and 110 are the
	 * panel's top offset and total band height before the gameFrameImage thirds are taken off.
	 */
	private void drawBottomPanel(Graphics graphics){
		// Inner panel height: the band height minus two thirds of gameFrameImage's height, minus 1 px
		// at the top and 1 px at the bottom.
		int h_bli = 110 - 2 * this.gameFrameImage.getHeight()/3 - 2;
		int w_bli = GameCanvas.screenWidth - bgLeftImage.getWidth() - this.bgRightImage.getWidth()- 2 * this.gameFrameImage.getWidth()/3 - 2;

		graphics.setColor(227, 203, 132);
		// The outer rectangle is widened by 9 px on each side; the fill below it is 1 px smaller
		// on every edge, which leaves a 1 px light outline.
		graphics.fillRect(bgLeftImage.getWidth() + this.gameFrameImage.getWidth()/3 - 9, 55
				+ this.gameFrameImage.getHeight()/3 , GameCanvas.screenWidth  - this.bgRightImage.getWidth() - bgLeftImage.getWidth() -2 * this.gameFrameImage.getWidth()/3+18, 110 - 2 * this.gameFrameImage.getHeight()/3);
		graphics.setColor(57, 28, 8);
		graphics.fillRect(bgLeftImage.getWidth() + this.gameFrameImage.getWidth()/3+1 - 9, 55
				+ this.gameFrameImage.getHeight()/3 + 1, GameCanvas.screenWidth  - this.bgRightImage.getWidth() - bgLeftImage.getWidth() -2 * this.gameFrameImage.getWidth()/3 - 2+18, 110 - 2 * this.gameFrameImage.getHeight()/3 - 2);
		// Tiles the left and right edge cells down the panel. It stops one tile short of h_bli so
		// that the bottom corners drawn afterwards cover the last tile.
		for(int i = 0; i < h_bli - this.pauseFrameImage.getHeight()/3; i += this.pauseFrameImage.getHeight()/3){

			GraphicsUtil.drawImageClipped(graphics, this.pauseFrameImage,0,this.pauseFrameImage.getHeight()/3,pauseFrameImage.getWidth()/3,pauseFrameImage.getHeight()/3,this.bgRightImage.getWidth() + this.gameFrameImage.getWidth()/3 + 1 - 9, 55 + this.gameFrameImage.getHeight()/3+1 +i, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.pauseFrameImage,2*this.pauseFrameImage.getWidth()/3,this.pauseFrameImage.getHeight()/3,pauseFrameImage.getWidth()/3,pauseFrameImage.getHeight()/3,GameCanvas.screenWidth - (this.bgRightImage.getWidth() + this.gameFrameImage.getWidth()/3 + 1 ) - this.pauseFrameImage.getWidth()/3 + 9, 55 + this.gameFrameImage.getHeight()/3+1 +i, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// The top corners are drawn after the edge tiles so they cover the first tile on each
		// side.
		GraphicsUtil.drawImageClipped(graphics, this.pauseFrameImage,0,0,pauseFrameImage.getWidth()/3,pauseFrameImage.getWidth()/3,this.bgRightImage.getWidth() + this.gameFrameImage.getWidth()/3 + 1 - 9, 55 + this.gameFrameImage.getHeight()/3+1, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, this.pauseFrameImage,2*this.pauseFrameImage.getWidth()/3,0,pauseFrameImage.getWidth()/3,pauseFrameImage.getWidth()/3, GameCanvas.screenWidth - bgLeftImage.getWidth() - this.pauseFrameImage.getWidth()/3 - 1 - this.gameFrameImage.getWidth()/3 + 9, 55 + this.gameFrameImage.getHeight()/3+1, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, this.pauseFrameImage,0,2*this.pauseFrameImage.getHeight()/3,pauseFrameImage.getWidth()/3,pauseFrameImage.getHeight()/3,this.bgRightImage.getWidth() + this.gameFrameImage.getWidth()/3 + 1 - 9, 55 + this.gameFrameImage.getHeight()/3+1 + h_bli - this.pauseFrameImage.getHeight()/3, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, this.pauseFrameImage,2*this.pauseFrameImage.getWidth()/3,2*this.pauseFrameImage.getHeight()/3,pauseFrameImage.getWidth()/3,pauseFrameImage.getHeight()/3,GameCanvas.screenWidth - bgLeftImage.getWidth() - this.pauseFrameImage.getWidth()/3 - 1 - this.gameFrameImage.getWidth()/3 + 9, 55 + this.gameFrameImage.getHeight()/3+1 + h_bli - this.pauseFrameImage.getHeight()/3, GameCanvas.screenWidth, GameCanvas.screenHeight);

		//DEN
		graphics.setColor(0);
		// Black fill between the two edge columns, the full inner height; it is drawn after the
		// edges and before the pauseLeftImage halves and slots.
		graphics.fillRect(this.bgRightImage.getWidth() + this.gameFrameImage.getWidth()/3 + 1  + this.pauseFrameImage.getWidth()/3 + 1 - 9, 55 + this.gameFrameImage.getHeight()/3+1, w_bli - 2 * this.pauseFrameImage.getWidth()/3 - 2+18, h_bli);
		//bui
		GraphicsUtil.drawImageClipped(graphics, this.pauseLeftImage, 0, 0, pauseLeftImage.getWidth() / 2, this.pauseLeftImage.getHeight(), bgLeftImage.getWidth() + this.gameFrameImage.getWidth() /3 - 9, 55 + this.gameFrameImage.getHeight()/3 + (110 - 2 * this.gameFrameImage.getHeight()/3 - this.pauseLeftImage.getHeight())/2 , GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The right half of pauseLeftImage is placed so that its right edge meets the panel's right
		// side, again shifted 9 px out, and it shares the left half's vertical centring.
		GraphicsUtil.drawImageClipped(graphics, this.pauseLeftImage,pauseLeftImage.getWidth() / 2, 0, pauseLeftImage.getWidth() / 2, this.pauseLeftImage.getHeight(), bgLeftImage.getWidth() + this.gameFrameImage.getWidth() /3 + GameCanvas.screenWidth - this.bgRightImage.getWidth() - bgLeftImage.getWidth() -2 * this.gameFrameImage.getWidth()/3 - this.pauseLeftImage.getWidth()/2 + 9, 55 + this.gameFrameImage.getHeight()/3 + (110 - 2 * this.gameFrameImage.getHeight()/3 - this.pauseLeftImage.getHeight())/2 , GameCanvas.screenWidth, GameCanvas.screenHeight);

		// The label box uses labelImage with labelX, labelY and boxY; everything drawn after it in
		// this method lies over it.
		this.drawFramedBox(graphics, this.labelImage, this.labelX, this.labelY, this.boxY);
		// Because subtraction binds tighter than a shift, the y offset is (labelPad - darkArrowImage
		// height) / 2. With the defaults and a 10 px darkArrowImage, this gives 90 + 27 + 3 = 120. The two
		// halves sit borderGap outside the slotStartX to slotStartX + centerGap span.
		GraphicsUtil.drawImageClipped(graphics, this.soundArrowImage, 0, 0, this.soundArrowImage.getWidth() / 2, this.soundArrowImage.getHeight(), this.slotStartX - this.borderGap, this.boxY + (this.boxHeight >> 1) + (this.labelPad - this.darkArrowImage.getHeight() >> 1), GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, this.soundArrowImage, this.soundArrowImage.getWidth() / 2, 0, this.soundArrowImage.getWidth() / 2, this.soundArrowImage.getHeight(), this.slotStartX + this.centerGap + this.borderGap, this.boxY + (this.boxHeight >> 1) + (this.labelPad - this.darkArrowImage.getHeight() >> 1), GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Draws five slots with frame 6 as a base. Slot i goes at slotStartX + (i + 1) *
		// (slotSpacing + frame width), so with the defaults and 14 px frames the slots land at 94,
		// 108, 122, 136 and 150.
		for (int i = 0; i < 5; i++) {
			GraphicsUtil.drawImageClipped(graphics, this.soundBarImage, 6 * this.soundBarImage.getWidth() / 7, 0, this.soundBarImage.getWidth() / 7, this.soundBarImage.getHeight(), this.slotStartX + (i + 1) * (this.slotSpacing + this.soundBarImage.getWidth() / 7), slotY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// Covers the first filledSlots positions with frames 1, 2, …. These only match the five
		// base slots while filledSlots stays at 5 or below.
		for (int i = 0; i < GameCanvas.filledSlots; i++) {
			GraphicsUtil.drawImageClipped(graphics, this.soundBarImage, (i + 1) * this.soundBarImage.getWidth() / 7, 0, this.soundBarImage.getWidth() / 7, this.soundBarImage.getHeight(), this.slotStartX + (i + 1) * (this.slotSpacing + this.soundBarImage.getWidth() / 7), slotY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// The left half of the angel goes at labelX / 2 - 8 (37 with the defaults). The right half
		// goes at screenWidth - labelX * 5 / 7 + 8, which is screenWidth - 56 with the defaults.
		// Both sit 9 px above boxY.
		GraphicsUtil.drawImageClipped(graphics, this.angelImage, 0, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (this.labelX >> 1) - 8, this.boxY - 9, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(graphics, this.angelImage, this.angelImage.getWidth() / 2, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), GameCanvas.screenWidth - this.labelX * 5 / 7 + 8, this.boxY - 9, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Top-left quarter of the sheet, at labelX * 2 / 3 - 10 = 50 across and, with the
		// defaults, 90 + 27 + 4 - 1 = 120 down.
		GraphicsUtil.drawImageClipped(graphics, this.gameSetFontImage, 0, 0, this.gameSetFontImage.getWidth() / 2, this.gameSetFontImage.getHeight() / 2, this.labelX * 2 / 3 - 10, this.boxY + (this.boxHeight >> 1) + (this.labelPad >> 2) - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);

		// The middle third of the bottom bar, 6 px from the left and with its bottom 5 px above
		// the screen's bottom edge.
		GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, this.buttonsImage.getWidth() / 3, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/*
	 * Paints a framed menu panel with one highlighted row, and moves a highlight across a grid of
	 * two-sided cells. paintPanel lays out the panel and calls drawMenuRow once per visible row, and
	 * drawMenuRow compares each row against lastRow. The two target searches share cells, cursor,
	 * highlightIndex and highlightSide, and encode a grid position as row * 4 + column. drawFramedBox
	 * is a standalone static helper. Painting dereferences the image fields, so it works only while
	 * they are set; once clearImages has run it throws NullPointerException until they are assigned
	 * again.
	 */




































  public Image imgIconI;



  public Image imgIconL;



  public Image imgIconO;




  public Image imgIconS;



  public Image imgIconV;













  /**
   * Icon sheet of two columns and seven rows: the left column is used for the selected row and the
   * right for the others, and sheet row i is the icon for menu row i.
   */
  public Image pauseWordImage;





  public Image imgIconAn;









  private Image overlayImageBq;




  private Image imgDigits;



  // Draws a nine-slice frame centred horizontally; a single three-slice strip when the height fits the image.
  private static void drawFramedBox(Graphics g,Image img, int width,int height,int y) {

		// Centres horizontally; e.g. screenWidth 240 and width 100 give x = 70.
		int x = (GameCanvas.screenWidth - width) / 2;
		// A box no taller than the image gets a one-row strip: left cap, tiled middles, right cap.
		if (height <= img.getHeight()) {
			GraphicsUtil.drawImageClipped(g,img,0,0,img.getWidth() / 3,img.getHeight(),x,y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			// With a 30-wide image and width 100, middle slices start at 10, 20 … 80 and stop
			// before 90, where the right cap goes.
			for (int i = img.getWidth() / 3; i < width - img.getWidth() / 3; i += img.getWidth() / 3) {
				GraphicsUtil.drawImageClipped(g,img,img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight(),x + i,y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
			// One more middle slice goes just left of the right cap, covering any gap the loop
			// leaves when width is not a multiple of the slice width.
			GraphicsUtil.drawImageClipped(g,img,img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight(),
					x + width - 2 * (img.getWidth() / 3),y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g,img, 2 * img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight(),
					x + width - img.getWidth() / 3,y,GameCanvas.screenWidth,GameCanvas.screenHeight);
		} else {
			// ww and hh count whole one-third slices across and down; e.g. width 95 with a 30-wide
			// image gives ww = 285 / 30 = 9, covering 90 px, and the right edge pieces cover the
			// rest.
			int ww = width * 3/ img.getWidth();
			int hh = height * 3/ img.getHeight();
			// Clipping keeps tiles that overhang the box from drawing outside it.
			g.setClip(x, y, width, height);
			for (int j = 0; j < hh; j++) {
				for (int i = 0; i < ww; i++) {
					// Centre slices are offset by 1 px in each direction.
					GraphicsUtil.drawImageClipped(g, img, img.getWidth() / 3, img.getHeight() / 3,
							img.getWidth() / 3, img.getHeight() / 3, x + i * img.getWidth() / 3
									+ 1, y + j * img.getHeight() / 3 + 1,GameCanvas.screenWidth,GameCanvas.screenHeight);
				}
			}
			// Left and right edge slices run down the full height, one per row of centre tiles.
			for (int j = 0; j < hh; j++) {
				GraphicsUtil.drawImageClipped(g,img,0,img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
						x,y + j * img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g,img, 2 * img.getWidth() / 3,img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
						x +  width - img.getWidth() / 3, y + j * img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
			// Top and bottom edge slices are drawn after the sides, so they cover the ends of the
			// side columns.
			for (int i = 0; i < ww; i++) {
				GraphicsUtil.drawImageClipped(g,img,img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight() / 3,
						x +  i * img.getWidth() / 3, y,GameCanvas.screenWidth,GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g,img,img.getWidth() / 3,2 * img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
						x +  i * img.getWidth() / 3, y + height -img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
			// Corners are drawn last so they sit over the overlapping ends of the edge slices.
			GraphicsUtil.drawImageClipped(g,img,0,0,img.getWidth() / 3,img.getHeight() / 3,
					x, y ,GameCanvas.screenWidth,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g,img, 2 * img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight() / 3,
					x + width - img.getWidth() / 3, y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g,img, 0,2 * img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
					x, y + height - img.getHeight() / 3 ,GameCanvas.screenWidth,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g,img, 2 * img.getWidth() / 3,2 * img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
					x + width - img.getWidth() / 3, y + height - img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
			// The clip is reset to the full screen, not to whatever clip the caller had, so an
			// earlier clip does not survive this call.
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}


	}

  private void paintPanel(Graphics g) {
		// Inner height of the 180-px band that starts at y 20, after removing two box thirds and a
		// 1-px border; e.g. a 30-px gameFrameImage gives 180 - 20 - 2 = 158.
		int heightOne = 180 - 2 * gameFrameImage.getHeight() / 3 - 2;
		int widthOne = GameCanvas.screenWidth - bgLeftImage.getWidth() - bgRightImage.getWidth() - 2 * gameFrameImage.getWidth() / 3 - 2;
		// A tan fill followed by a brown fill inset by 1 px leaves a 1-px tan outline. Both fills
		// are shifted left 9 px and widened by 18, so they reach 9 px past each side.
		g.setColor(227, 203, 132);
		g.fillRect(bgLeftImage.getWidth() +  gameFrameImage.getWidth() / 3 - 9, 20 + gameFrameImage.getHeight() / 3, GameCanvas.screenWidth - bgRightImage.getWidth() - bgLeftImage.getWidth() - 2 * gameFrameImage.getWidth() / 3 + 18, 180 - 2 * gameFrameImage.getHeight() / 3);
		g.setColor(57, 28, 8);
		g.fillRect(bgLeftImage.getWidth() +  gameFrameImage.getWidth() / 3 +  1 - 9, 20 + gameFrameImage.getHeight() / 3 + 1, GameCanvas.screenWidth - bgRightImage.getWidth() - bgLeftImage.getWidth() - 2 * gameFrameImage.getWidth() / 3 - 2 + 18, 180 - 2 * gameFrameImage.getHeight() / 3 - 2);
		// Side edges are tiled down in steps of a third of the sheet height. The loop stops one
		// step short so the bottom corners fit below the last edge tile.
		for(int i = 0; i < heightOne - pauseFrameImage.getHeight() / 3; i += pauseFrameImage.getHeight() / 3){
			GraphicsUtil.drawImageClipped(g,pauseFrameImage,0,pauseFrameImage.getHeight() / 3,pauseFrameImage.getWidth() / 3,pauseFrameImage.getHeight() / 3,
					bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 - 9,20 + gameFrameImage.getHeight() / 3 + 1 + i,GameCanvas.screenWidth,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g,pauseFrameImage,2 * pauseFrameImage.getWidth() / 3,pauseFrameImage.getHeight() / 3,
					pauseFrameImage.getWidth() / 3,pauseFrameImage.getHeight() / 3,
					GameCanvas.screenWidth - (bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1) - pauseFrameImage.getWidth() / 3 + 9,
					20 + gameFrameImage.getHeight() / 3 + 1 + i,GameCanvas.screenWidth,GameCanvas.screenHeight);
		}
		// The top corners use a third of the sheet's width as their source height.
		GraphicsUtil.drawImageClipped(g,pauseFrameImage,0,0,pauseFrameImage.getWidth() / 3,pauseFrameImage.getWidth() / 3,
				bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 - 9,20 + gameFrameImage.getHeight() / 3 + 1,GameCanvas.screenWidth,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(g,pauseFrameImage,2 * pauseFrameImage.getWidth() / 3,0,pauseFrameImage.getWidth() / 3,pauseFrameImage.getWidth() / 3,
				GameCanvas.screenWidth - bgLeftImage.getWidth() - pauseFrameImage.getWidth() / 3 - 1 - gameFrameImage.getWidth() / 3 + 9,20 + gameFrameImage.getHeight() / 3 + 1,GameCanvas.screenWidth,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(g,pauseFrameImage,0,2 * pauseFrameImage.getHeight() / 3,pauseFrameImage.getWidth() / 3,pauseFrameImage.getHeight() / 3,
				bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 - 9,20 + gameFrameImage.getHeight() / 3 + 1 + heightOne - pauseFrameImage.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(g,pauseFrameImage,2 * pauseFrameImage.getWidth() / 3,2 * pauseFrameImage.getHeight() / 3,pauseFrameImage.getWidth() / 3,pauseFrameImage.getHeight() / 3,
				GameCanvas.screenWidth - bgLeftImage.getWidth() - pauseFrameImage.getWidth() / 3 - 1 - gameFrameImage.getWidth() / 3 + 9,20 + gameFrameImage.getHeight() / 3 + 1 + heightOne - pauseFrameImage.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);

		// The black inner area is drawn over the brown fill but after the border tiles, so it
		// covers only the interior between them.
		g.setColor(0x00);
		g.fillRect(bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 + pauseFrameImage.getWidth() / 3 + 1 - 9, 20 + gameFrameImage.getHeight() / 3 + 1, widthOne - 2 * pauseFrameImage.getWidth() / 3 - 2 + 18, heightOne);
		// The pauseLeftImage halves are vertically centred in the band: top at 20 + boxH/3 + (bandHeight -
		// pauseLeftImage height) / 2.
		GraphicsUtil.drawImageClipped(g,pauseLeftImage,0,0,pauseLeftImage.getWidth() / 2,pauseLeftImage.getHeight(),bgLeftImage.getWidth() + gameFrameImage.getWidth() / 3 - 9,20 + gameFrameImage.getHeight() / 3 + (180 - 2 * gameFrameImage.getHeight() / 3 - pauseLeftImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(g,pauseLeftImage, pauseLeftImage.getWidth() / 2,0,pauseLeftImage.getWidth() / 2,pauseLeftImage.getHeight(),
				bgLeftImage.getWidth() + gameFrameImage.getWidth() / 3 + GameCanvas.screenWidth - bgRightImage.getWidth() - bgLeftImage.getWidth() - 2 * gameFrameImage.getWidth() / 3 - pauseLeftImage.getWidth() / 2  + 9,20 + gameFrameImage.getHeight() / 3 + (180 - 2 * gameFrameImage.getHeight() / 3 - pauseLeftImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
		// Seven rows, topRow through topRow + 6, are stacked optKImage height + 3 apart. x
		// centres a row of width 26 + half the icon sheet width + two thirds of pauseWordSelectImage. The
		// first y is centred for a block of 5 * optKImage height + 40, then raised 9 px. For
		// example, an optKImage height of 20 gives a first row at 20 + 20 - 9 = 31 and later rows
		// at 54, 77 and so on.
		drawMenuRow(g,topRow,(GameCanvas.screenWidth - (26 + pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3)) / 2,20 + (180 - (optKImage.getHeight() * 5 + 40)) / 2 - 9);
		drawMenuRow(g,topRow + 1,(GameCanvas.screenWidth - (26 + pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3)) / 2,20 + (180 - (optKImage.getHeight() * 5 + 40)) / 2 + optKImage.getHeight() + 3 - 9);
		drawMenuRow(g,topRow + 2,(GameCanvas.screenWidth - (26 + pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3)) / 2,20 + (180 - (optKImage.getHeight() * 5 + 40)) / 2 + (optKImage.getHeight() + 3) * 2 - 9);
		drawMenuRow(g,topRow + 3,(GameCanvas.screenWidth - (26 + pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3)) / 2,20 + (180 - (optKImage.getHeight() * 5 + 40)) / 2 + (optKImage.getHeight() + 3) * 3 - 9);
		drawMenuRow(g,topRow + 4,(GameCanvas.screenWidth - (26 + pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3)) / 2,20 + (180 - (optKImage.getHeight() * 5 + 40)) / 2 + (optKImage.getHeight() + 3) * 4 - 9);
		drawMenuRow(g,topRow + 5,(GameCanvas.screenWidth - (26 + pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3)) / 2,20 + (180 - (optKImage.getHeight() * 5 + 40)) / 2 + (optKImage.getHeight() + 3) * 5 - 9);
		drawMenuRow(g,topRow + 6,(GameCanvas.screenWidth - (26 + pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3)) / 2,20 + (180 - (optKImage.getHeight() * 5 + 40)) / 2 + (optKImage.getHeight() + 3) * 6 - 9);
		// The bottom bar pieces sit 5 px above the bottom edge and 6 px in from each side.
		GraphicsUtil.drawImageClipped(g,buttonsImage,0,0,buttonsImage.getWidth() / 3,buttonsImage.getHeight(),GameCanvas.screenWidth - buttonsImage.getWidth() / 3 - 6,GameCanvas.screenHeight - buttonsImage.getHeight() - 5,GameCanvas.screenWidth,GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(g,buttonsImage,buttonsImage.getWidth() / 3,0,buttonsImage.getWidth() / 3,buttonsImage.getHeight(),6,GameCanvas.screenHeight - buttonsImage.getHeight() - 5,GameCanvas.screenWidth,GameCanvas.screenHeight);

	}

  // Draws one menu row; the selected row gets the highlighted bar and side ornaments.
  private void drawMenuRow(Graphics g, int i, int x, int y) {
		// Only the row equal to lastRow is drawn as selected; if lastRow is outside
		// topRow..topRow+6, every visible row is drawn unselected.
		if (lastRow == i) {
			// The bar width is half the icon sheet width plus two thirds of the bar image plus 16,
			// which leaves room for the caps around the icon.
			GraphicsUtil.drawTiledFrame(g,pauseWordSelectImage,x + 5,y,pauseWordImage.getWidth() / 2 + 2 * pauseWordSelectImage.getWidth() / 3 + 16,pauseWordSelectImage.getHeight());
			// The angel halves are vertically centred on the bar by shifting them up (angelHeight
			// - barHeight) / 2.
			GraphicsUtil.drawImageClipped(g,angelImage,0,0,angelImage.getWidth() / 2,angelImage.getHeight(),
					x + pauseWordSelectImage.getWidth() /3 - angelImage.getWidth() / 2 + 9,y - (angelImage.getHeight() - pauseWordSelectImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g,angelImage,angelImage.getWidth() / 2,0,angelImage.getWidth() / 2,angelImage.getHeight(),
					26 + x + pauseWordSelectImage.getWidth() / 3 + pauseWordImage.getWidth() / 2 - 9,y - (angelImage.getHeight() - pauseWordSelectImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			// The i == 0 branch draws the same region the general branch would give for i = 0.
			if (i == 0) {
				GraphicsUtil.drawImageClipped(g,pauseWordImage,0,0,pauseWordImage.getWidth() / 2,pauseWordImage.getHeight() / 7,
						x + pauseWordSelectImage.getWidth() / 3 + 13,1 + y + (- pauseWordImage.getHeight() / 7 + pauseWordSelectImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			} else {
				// The source y is i sheet-rows down. i must be in 0..6 for the region to stay
				// inside the sheet's seven rows.
				GraphicsUtil.drawImageClipped(g,pauseWordImage,0,i * pauseWordImage.getHeight() / 7,pauseWordImage.getWidth() / 2,pauseWordImage.getHeight() / 7,
						13 + x + pauseWordSelectImage.getWidth() / 3,1 + y + (- pauseWordImage.getHeight() / 7 + pauseWordSelectImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
		} else {
			// Unselected rows use optKImage for the bar but still centre the icon on pauseWordSelectImage's
			// height, so both bars are expected to share a height.
			GraphicsUtil.drawTiledFrame(g,optKImage,x + 5,y,pauseWordImage.getWidth() / 2 + 2 * optKImage.getWidth() / 3 + 16,optKImage.getHeight());
			if (i == 0) {
				// The right half of the sheet holds the unselected icons.
				GraphicsUtil.drawImageClipped(g,pauseWordImage,pauseWordImage.getWidth() / 2,0,pauseWordImage.getWidth() / 2,pauseWordImage.getHeight() / 7,
						x + pauseWordSelectImage.getWidth() / 3 + 13,1 + y + (- pauseWordImage.getHeight() / 7 + pauseWordSelectImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			} else {
				GraphicsUtil.drawImageClipped(g,pauseWordImage,pauseWordImage.getWidth() / 2,i * pauseWordImage.getHeight() / 7,pauseWordImage.getWidth() / 2,pauseWordImage.getHeight() / 7,
						13 + x + pauseWordSelectImage.getWidth() / 3,1 + y + (- pauseWordImage.getHeight() / 7 + pauseWordSelectImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
		}
	}


  private Vector imageList;


  /**
   * Index of the first of the seven rows paintPanel draws.
   */
  public int topRow;









  private char[] charBuffer;

  /**
   * Drops references to every image, plus game, charBuffer, animator and imageList. menu, cells,
   * cursor and the selection and highlight counters keep their values.
   */
  public final void clearImages() {
	  imageList = null;
		roleImage = null;
		  
		loadingImage = null;

		angelImage = null;

		bgImage = null;

		bgDownImage = null;

		bgTopImage = null;

		bgRightImage = null;

		bgLeftImage = null;

		optKImage = null;

		roomImage = null;

		smallWingImage = null;

		wheelBigImage = null;

		wheelSmallImage = null;

		wordRoomImage = null;

		roomNumImage = null;

		chipNumImage = null;

		timeImage = null;

		timeLeftImage = null;

		planImage = null;

		dialogBgImage = null;

		gameFrameImage = null;

		pauseFrameImage = null;

		tileImage = null;

		boardImage = null;

		goldWallUpDownImage = null;

		goldWallLeftRightImage = null;

		wallUDLightImage = null;

		wallLRLightImage = null;

		doorImage = null;

		doorHandleImage = null;

		doorFrameImage = null;

		lockImage = null;

		imgIconI = null;

		cupboardImage = null;

		exitImage = null;

		imgIconL = null;

		deliveryImage = null;

		jardiniereImage = null;

		imgIconO = null;

		scrollImage = null;

		candleImage = null;

		optionsBgImage = null;

		imgIconS = null;

		ladderImage = null;

		ladderRightImage = null;

		imgIconV = null;

		dynamiteImage = null;

		horologeImage = null;

		selectFrameImage = null;

		arrowHintImage = null;

		coverImage = null;

		markImage = null;

		iconMusic = null;

		markerImage = null;

		ropeImage = null;

		gameWinImage = null;

		winFrameImage = null;

		pauseLeftImage = null;

		pauseWordImage = null;

		pauseWordSelectImage = null;

		makeGroupImage = null;

		aboutImage = null;

		game = null;

		charBuffer = null;

		frameEdgeImage = null;

		imgIconAn = null;

		dialogImage = null;

		bodyImage = null;

		eyeImage = null;

		toolsArrowImage = null;

		buttonsImage = null;

		flashImage = null;

		sendButtonImage = null;

		labelImage = null;

		darkArrowImage = null;

		overlayImageBq = null;

		soundArrowImage = null;

		gameSetFontImage = null;

		animator = null;

		gameEndImage = null;

		fadeImage = null;

		imgDigits = null;

		panelBackImage = null;

		askSmsImage = null;


    // resetBoard runs last, after all the references above have been released.
    resetBoard();
  }

  // Moves the highlight to the next active cell (other than the cursor's) holding a piece of kind 1 or 2.
  private boolean findNextPlayerTarget() {
	  // Scans in row-major order from the top-left on every call, so the result is the first
	  // qualifying cell other than the one already highlighted. With qualifying cells at indices 1
	  // and 5 and the highlight on 5, it moves to 1; the next call skips 1 and moves back to 5.
	  for (int r = 0; r < rows; ++r) {
		  for (int c = 0; c < columnCount; ++c) {
			  if (!cells[r][c].active || cells[r][c].removed) continue;
			  // The cursor's own cell is never chosen.
			  if (r == cursor.position / 4 && c == cursor.position % 4) continue;
			  // With no current highlight, the first side is checked before the second, so a cell
			  // with both sides qualifying gets side 0.
			  if(-1 == highlightIndex) {
				  if (1 == cells[r][c].left.type || 2 == cells[r][c].left.type) {
					  cells[r][c].left.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (1 == cells[r][c].right.type || 2 == cells[r][c].right.type) {
					  cells[r][c].right.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  } else if (r != highlightIndex / 4 || c != highlightIndex % 4) {
				  if (1 == cells[r][c].left.type || 2 == cells[r][c].left.type) {
					  cells[r][c].left.highlighted = true;
	          // The new piece is lit before the old one is cleared; this is safe because the two
	          // are always in different cells.
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].left.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].right.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (1 == cells[r][c].right.type || 2 == cells[r][c].right.type) {
					  cells[r][c].right.highlighted = true;
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].left.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].right.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  }
		  }
	  }
	  // Returns false only when no other cell qualifies; highlightIndex and highlightSide are then
	  // left unchanged, possibly still -1.
	  return false;
	
  }

  // Moves the highlight to the next active cell (other than the cursor's) holding a piece of kind 8 or 9.
  private boolean findNextEnemyTarget() {
	  // Same scan as findNextPlayerTarget, matching kinds 8 and 9 instead of 1 and 2.
	  for (int r = 0; r < rows; ++r) {
		  for (int c = 0; c < columnCount; ++c) {
			  if (!cells[r][c].active || cells[r][c].removed) continue;
			  if (r == cursor.position / 4 && c == cursor.position % 4) continue;
			  if(-1 == highlightIndex) {
				  if (8 == cells[r][c].left.type || 9 == cells[r][c].left.type) {
					  cells[r][c].left.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (8 == cells[r][c].right.type || 9 == cells[r][c].right.type) {
					  cells[r][c].right.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  } else if (r != highlightIndex / 4 || c != highlightIndex % 4) {
				  if (8 == cells[r][c].left.type || 9 == cells[r][c].left.type) {
					  cells[r][c].left.highlighted = true;
	          // The previously lit side is cleared only after a new target is found, so a failed
	          // search keeps the old highlight visible.
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].left.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].right.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (8 == cells[r][c].right.type || 9 == cells[r][c].right.type) {
					  cells[r][c].right.highlighted = true;
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].left.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].right.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  }
		  }
	  }
	  // False leaves the highlight state untouched.
	  return false;
	  
  }


	/*
	 * Draws two overlays for the game screen, a label hung on ropes and a message box that can scroll,
	 * and saves stage results, a 4x4 board snapshot and per-cell clock values through game.store. The
	 * drawing methods position everything from Game's screen size and the border, rope, label and
	 * dialog images, and they reset the clip to the full screen when they finish. drawMessageBox keeps
	 * textHeight and textScroll between calls, and clearBoard sets textHeight back to zero so the next
	 * message is measured again. saveBoard calls saveClock for each cell that has a nonzero clock, and
	 * loadClock reads the same twelve values back in the same order, from that cell's own record.
	 */
	public Image stageImage01;
	public Image winFrameImage;
	public Image stageImage02;
	public Image stageImage03;
	public Image stageImage04;
	public Image stageImage05;
	public Image stageImage06;
	public Image stageImage07;
	public Image stageImage08;
	public Image stageImage09;
	public Image stageImage10;
	public Image stageImage11;
	public Image stageImage12;
	private Image stageImage13;
	private Image stageImage14;
	private Image stageImage15;
	public Image stageImage16;
	public Image stageImage17;
	public Image stageImage18;
	public Image stageImage19;
	public Image stageImage20;
	public Image stageImage21;
	public Image stageImage22;
	public Image stageImage23;
	public Image stageImage24;
	public Image stageImage25;
	public Image stageImage26;
	public Image stageImage27;
	public Image stageImage28;
	public Image stageImage29;
	public Image stageImage30;
	public Image stageImage31;
	public Image stageImage32;
	public Image stageImage33;
	public Image stageImage34;
	public Image stageImage35;
	public Image stageImage36;
	public Image stageImage37;
	public Image stageImage38;
	public Image stageImage39;
	public Image stageImage40;
	public Image stageImage41;
	public Image stageImage42;
	public Image stageImage43;
	public Image stageImage44;
	public Image stageImage45;
	public Image ropeImage;
	public Image stageImage46;
	public Image stageImage47;
	public Image stageImage48;
	public Image stageImage49;
	public Image stageImage50;
	private Image stageImage51;
	private Image stageImage52;
	private Image stageImage53;
	private Image stageImage54;
	private Image stageImage55;
	private Image stageImage56;
	private Image stageImage57;
	/**
	 * Zero means the next drawMessageBox call measures its text. After that it holds the measured
	 * text height (box height minus 3), or 60 when the text fits.
	 */
	public int textHeight;
	/**
	 * Pixel offset subtracted from the text's y position once it is positive. drawMessageBox sets
	 * it to -10 when the text overflows, so scrolling starts only after it climbs past zero.
	 */
	public int textScroll;
	public int stateValue01;
	public int stateValue02;
	public int stateValue03;
	public int stateValue04;
	public int stateValue05;
	public int stateValue06 = -1;
	public int stateValue07 = -1;
	public int stateValue08;
	public int stateValue09;
	public int stateValue10;
	/**
	 * Indexed [row][column]. saveBoard reads a fixed 4x4 block, so the grid must be at least that
	 * size.
	 */
	public int stateValue11;
	public int stateValue12;
	public int stateValue13;
	public int stateValue14;
	public int stateValue15;
	public int stateValue16;
	public int stateValue17;
	public int stateValue18 = 13;
	public Image stageImage58;
	public Image stageImage59;
	private Image stageImage60;
	private Image stageImage61;

	/** Draws a label hanging on two ropes; frame selects the upper or lower half of the label image. */
	private void drawFrame(Graphics graphics, int frame) {
		// Clips drawing to the area inside the four border images, so rope tiles cut off at the
		// top border instead of covering it.
		graphics.setClip(bgLeftImage.getWidth(), bgTopImage.getHeight(),
				GameCanvas.screenWidth - bgLeftImage.getWidth() - bgRightImage.getWidth(),
				GameCanvas.screenHeight - bgTopImage.getHeight() - bgDownImage.getHeight());
		// Stacks the top third of ropeImage in steps of one third of its height, from the top
		// border down to just above the label. The two ropes sit at one quarter and three quarters
		// of the panel width, which is the label width plus the cap width plus two thirds of the
		// frame width. Example: screen 240 wide and panel 160 wide gives a panel left edge of 40
		// and rope centres at 80 and 160.
		for (int y = 0; y < GameCanvas.screenHeight / 2 + layerIndex - bgTopImage.getHeight() - ropeImage.getHeight() / 3; y += ropeImage.getHeight() / 3) {
			graphics.drawRegion(ropeImage, 0, 0, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
					(GameCanvas.screenWidth - (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3)) / 2
					+ (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
					bgTopImage.getHeight() + y + boardOffsetY, 0);
			graphics.drawRegion(ropeImage, 0, 0, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
					(GameCanvas.screenWidth - (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3)) / 2
					+ 3 * (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
					bgTopImage.getHeight() + y + boardOffsetY, 0);
		}
		// The bottom third of ropeImage is the rope end. It is drawn so it ends exactly at the
		// label's top edge.
		graphics.drawRegion(ropeImage, 0, 2 * ropeImage.getHeight() / 3, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
				(GameCanvas.screenWidth - (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3)) / 2
				+ (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
				GameCanvas.screenHeight / 2 + layerIndex - ropeImage.getHeight() / 3 + boardOffsetY, 0);
		graphics.drawRegion(ropeImage, 0, 2 * ropeImage.getHeight() / 3, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
				(GameCanvas.screenWidth - (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3)) / 2
				+ 3 * (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
				GameCanvas.screenHeight / 2 + layerIndex - ropeImage.getHeight() / 3 + boardOffsetY, 0);
		// The frame is half the label height plus 10 tall, which is one label frame with a 5-pixel
		// margin above and below.
		GraphicsUtil.drawTiledFrame(graphics, gameFrameImage,
				(GameCanvas.screenWidth - (labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3)) / 2,
				GameCanvas.screenHeight / 2 + layerIndex + boardOffsetY,
				labelImage.getWidth() + winFrameImage.getWidth() + 2 * gameFrameImage.getWidth() / 3, labelImage.getHeight() / 2 + 10);
		// frame 0 draws the top half of labelImage and 1 draws the bottom half. The y term
		// (h/2+10-h/2)/2 always comes to 5, the top margin.
		graphics.drawRegion(labelImage, 0, frame * labelImage.getHeight() / 2, labelImage.getWidth(), labelImage.getHeight() / 2, 0,
				(GameCanvas.screenWidth - labelImage.getWidth()) / 2,
				GameCanvas.screenHeight / 2 + layerIndex + boardOffsetY + (labelImage.getHeight() / 2 + 10 - labelImage.getHeight() / 2) / 2, 0);
		// winFrameImage is split down the middle. Its left half goes just left of the label and its
		// right half just right of it, both centred vertically in the frame.
		graphics.drawRegion(winFrameImage, 0, 0, winFrameImage.getWidth() / 2, winFrameImage.getHeight(), 0,
				(GameCanvas.screenWidth - labelImage.getWidth()) / 2 - winFrameImage.getWidth() / 2,
				GameCanvas.screenHeight / 2 + layerIndex + boardOffsetY + (labelImage.getHeight() / 2 + 10 - winFrameImage.getHeight()) / 2, 0);
		graphics.drawRegion(winFrameImage, winFrameImage.getWidth() / 2, 0, winFrameImage.getWidth() / 2, winFrameImage.getHeight(), 0,
				(GameCanvas.screenWidth - labelImage.getWidth()) / 2 + labelImage.getWidth(),
				GameCanvas.screenHeight / 2 + layerIndex + boardOffsetY + (labelImage.getHeight() / 2 + 10 - winFrameImage.getHeight()) / 2, 0);
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/** Draws a message box; text taller than a third of the screen is scrolled by textScroll. */
	private void drawMessageBox(Graphics graphics, String text) {
		int textWidth;
		// Leaves 50 pixels of horizontal padding. Example: dialog width 200 and charWidth 6 give
		// textWidth 150 and 25 characters per line. The dialog must be wider than 50 plus
		// charWidth, or charsPerLine is zero and the next division throws.
		int charsPerLine = (textWidth = dialogImage.getWidth() - 50) / GameCanvas.charWidth;
		// Rounds up to whole lines. 60 characters at 25 per line gives 2 lines plus 1 for the
		// remainder, so 3. Empty text gives 0 lines and a box of height 0.
		int lines = text.length() / charsPerLine;
		if (text.length() % charsPerLine != 0) {
			lines++;
		}
		int boxHeight = lines * (GameCanvas.lineHeight + 3);
		// Only the first call for a message decides whether it scrolls. Later calls keep
		// textHeight and textScroll and only recompute the box cap.
		if (textHeight == 0) {
			if (boxHeight > GameCanvas.screenHeight / 3) {
				textHeight = boxHeight - 3;
				textScroll = -10;
				// Caps the box at the number of whole lines that fit in a third of the screen.
				// Example: screen height 320 and lineHeight 12 give 106 / 15 = 7 lines, so the box
				// is 105 pixels.
				boxHeight = GameCanvas.screenHeight / 3 / (GameCanvas.lineHeight + 3) * (GameCanvas.lineHeight + 3);
			} else {
				textHeight = 60;
			}
		} else if (boxHeight > GameCanvas.screenHeight / 3) {
			boxHeight = GameCanvas.screenHeight / 3 / (GameCanvas.lineHeight + 3) * (GameCanvas.lineHeight + 3);
		}
		// The top half of dialogImage goes above the box, a black fill covers the box itself, and
		// the bottom half goes below it, so the frame stretches with the text.
		GraphicsUtil.drawImageClipped(graphics, dialogImage, 0, 0, dialogImage.getWidth(), dialogImage.getHeight() / 2,
				(GameCanvas.screenWidth - textWidth - 50) / 2, (GameCanvas.screenHeight - dialogImage.getHeight() - boxHeight) / 2,
				GameCanvas.screenWidth, GameCanvas.screenHeight);
		graphics.setColor(0);
		graphics.fillRect((GameCanvas.screenWidth - textWidth - 50) / 2, (GameCanvas.screenHeight - boxHeight) / 2, textWidth + 50, boxHeight);
		GraphicsUtil.drawImageClipped(graphics, dialogImage, 0, dialogImage.getHeight() / 2, dialogImage.getWidth(), dialogImage.getHeight() / 2,
				(GameCanvas.screenWidth - textWidth - 50) / 2, (GameCanvas.screenHeight - boxHeight) / 2 + boxHeight,
				GameCanvas.screenWidth, GameCanvas.screenHeight);
		graphics.setColor(238, 226, 139);
		graphics.setFont(font);
		// Clips to the text area so lines scrolled above or below the box are cut off.
		graphics.setClip((GameCanvas.screenWidth - textWidth) / 2, (GameCanvas.screenHeight - boxHeight) / 2, textWidth, boxHeight);
		if (textHeight > GameCanvas.screenHeight / 3 && textScroll > 0) {
			GraphicsUtil.drawTextLines(graphics, text, charsPerLine, (GameCanvas.screenWidth - textWidth) / 2,
					(GameCanvas.screenHeight - boxHeight) / 2 - textScroll, textWidth, GameCanvas.charWidth, GameCanvas.lineHeight);
		} else {
			GraphicsUtil.drawTextLines(graphics, text, charsPerLine, (GameCanvas.screenWidth - textWidth) / 2,
					(GameCanvas.screenHeight - boxHeight) / 2, textWidth, GameCanvas.charWidth, GameCanvas.lineHeight);
		}
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/** Stores the result of the current stage and counts stages cleared for the first time. */
	private void saveStageResult(byte result) {
		int offset;
		// Alternate mode stores its results 24 entries further on and its cleared count at index
		// 49. Normal mode keeps its count at index 0.
		if (GameCanvas.hardMode) {
			offset = 24;
		} else {
			offset = 0;
		}
		// A zero entry means the stage has never been cleared, so each stage adds to clearedCount
		// only once, however many times it is saved. Example: stage 3 in normal mode checks and
		// then writes passData[3].
		if (GameCanvas.buffer[GameCanvas.version + offset] == 0) {
			GameCanvas.screenX++;
		}
		if (GameCanvas.hardMode) {
			GameCanvas.buffer[49] = (byte) GameCanvas.screenX;
		} else {
			GameCanvas.buffer[0] = (byte) GameCanvas.screenX;
		}
		GameCanvas.buffer[GameCanvas.version + offset] = result;
		game.settings.saveData("MHpass", GameCanvas.buffer);
	}

	/**
	 * rotateCell turns a room's edges and holders; this seats what they hold after it: the walls
	 * in play by edge (top, right, bottom, left), the left and right halves' items by holder, each
	 * at the corner its holder names (its position, which the save keeps). A clock whose holder
	 * rotateCell marked with state 6 has no turns left: it is the broken clock, type 6.
	 */
	private static void seatRoom(Cell cell) {
		cell.topWall = cell.edge0.wall;
		cell.rightWall = cell.edge1.wall;
		cell.bottomWall = cell.edge2.wall;
		cell.leftWall = cell.edge3.wall;
		cell.left = cell.seg1.item;
		cell.right = cell.seg2.item;
		cell.left.position = cell.seg1.type;
		cell.right.position = cell.seg2.type;
		if (cell.seg1.state == 6) {
			cell.left.type = 6;
		}
		if (cell.seg2.state == 6) {
			cell.right.type = 6;
		}
	}

	/** Packs the 4x4 board (8 bytes per cell) and the play state into one record. */
	private void saveProgress() {
		// 16 cells of 8 bytes take bytes 0-127, and bytes 128-138 hold the position, record
		// values, stage, moves and flags.
		byte[] data = new byte[139];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				// Cell [2][1] starts at byte 8 * 9 = 72.
				int base = 8 * (row * 4 + col);
				if (cells[row][col].present) {
					// In the first cell byte, bit 7 means the cell is present, bit 6 that it is
					// not blank, bit 1 that it has a clock and bit 0 that it is flagged. A present
					// blank cell stores only bit 7 (-128), and an absent cell stores 0.
					int flags = 128;
					if (!cells[row][col].blank) {
						flags += 64;
						if (cells[row][col].seg1.type != 0 || cells[row][col].seg2.type != 0) {
							flags += 2;
							// Each call writes this cell's twelve values to its own "clock" record,
							// named by its index.
							saveClock(row, col);
						}
						if (cells[row][col].danger) {
							flags++;
						}
						data[base] = (byte) flags;
						// kind fills the low 6 bits and rotation the top 2, so kind must be below
						// 64 and rotation below 4. Example: kind 5 and rotation 2 give 133, stored
						// as byte -123.
						data[base + 1] = (byte) (cells[row][col].kind + cells[row][col].group * 64);
						int topWallByte = 0;
						// Each wall byte is 0x80 plus bits 32, 16 and 8 for type 1, 0xC0 for type
						// 2 and 0x40 for type 3. Any other type stores 0. Example: type 1 with
						// bitHigh and bitLow gives 168.
						switch (cells[row][col].topWall.kind) {
							case 1:
								topWallByte += 128;
								if (cells[row][col].topWall.open) {
									topWallByte += 32;
								}
								if (cells[row][col].topWall.marked) {
									topWallByte += 16;
								}
								if (cells[row][col].topWall.locked) {
									topWallByte += 8;
								}
								break;
							case 2:
								topWallByte += 192;
								break;
							case 3:
								topWallByte += 64;
								break;
							default:
								break;
						}
						data[base + 2] = (byte) topWallByte;
						int rightWallByte = 0;
						switch (cells[row][col].rightWall.kind) {
							case 1:
								rightWallByte += 128;
								if (cells[row][col].rightWall.open) {
									rightWallByte += 32;
								}
								if (cells[row][col].rightWall.marked) {
									rightWallByte += 16;
								}
								if (cells[row][col].rightWall.locked) {
									rightWallByte += 8;
								}
								break;
							case 2:
								rightWallByte += 192;
								break;
							case 3:
								rightWallByte += 64;
								break;
							default:
								break;
						}
						data[base + 3] = (byte) rightWallByte;
						int bottomWallByte = 0;
						switch (cells[row][col].bottomWall.kind) {
							case 1:
								bottomWallByte += 128;
								if (cells[row][col].bottomWall.open) {
									bottomWallByte += 32;
								}
								if (cells[row][col].bottomWall.marked) {
									bottomWallByte += 16;
								}
								if (cells[row][col].bottomWall.locked) {
									bottomWallByte += 8;
								}
								break;
							case 2:
								bottomWallByte += 192;
								break;
							case 3:
								bottomWallByte += 64;
								break;
							default:
								break;
						}
						data[base + 4] = (byte) bottomWallByte;
						int leftWallByte = 0;
						switch (cells[row][col].leftWall.kind) {
							case 1:
								leftWallByte += 128;
								if (cells[row][col].leftWall.open) {
									leftWallByte += 32;
								}
								if (cells[row][col].leftWall.marked) {
									leftWallByte += 16;
								}
								if (cells[row][col].leftWall.locked) {
									leftWallByte += 8;
								}
								break;
							case 2:
								leftWallByte += 192;
								break;
							case 3:
								leftWallByte += 64;
								break;
							default:
								break;
						}
						data[base + 5] = (byte) leftWallByte;
						// value takes the low 5 bits and unit the bits above. Example: value 7 and
						// unit 3 give 103, and a value of 32 or more would run into the unit bits.
						data[base + 6] = (byte) (cells[row][col].left.type + cells[row][col].left.position * 32);
						data[base + 7] = (byte) (cells[row][col].right.type + cells[row][col].right.position * 32);
					} else {
						data[base] = -128;
					}
				} else {
					data[base] = 0;
				}
			}
		}
		// Column plus row times 32, so a column must be below 32.
		data[128] = (byte) (cursor.position + cursor.side * 32);
		// These values are cut down to one byte each, so anything outside -128..127 wraps around.
		data[129] = (byte) flagCount;
		data[130] = (byte) bonusCount;
		data[131] = (byte) extraDigits;
		data[132] = (byte) GameCanvas.version;
		data[133] = (byte) cursor.facing;
		// The flag bytes stay 0 unless set, because a new byte array starts zeroed.
		if (cursor.hasKey) {
			data[134] = 1;
		}
		if (cursor.hasCandle) {
			data[135] = 1;
		}
		if (cursor.hasHerb) {
			data[136] = 1;
		}
		if (cursor.hasScroll) {
			data[137] = 1;
		}
		// Byte 138 is written only on stages 20 and 15, each time from the mark of one fixed cell.
		if (20 == GameCanvas.version && cells[1][0].left.storedType != 0) {
			data[138] = 1;
		}
		if (15 == GameCanvas.version && cells[0][0].left.storedType != 0) {
			data[138] = 1;
		}
		// Alternate mode saves to "mhbc" and normal mode to "mhbs", so the two modes keep separate
		// board records.
		if (GameCanvas.hardMode) {
			game.settings.saveData("mhbc", data);
			return;
		}
		game.settings.saveData("mhbs", data);
	}

	/**
	 * Releases every cell and then drops the grid. cells must not be null, and rows and
	 * columnCount must still match it, because they are zeroed only at the end.
	 */
	private void resetBoard() {
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columnCount; col++) {
				cells[row][col].release();
				cells[row][col] = null;
			}
		}
		cells = null;
		textHeight = 0;
		textScroll = 0;
		// stateValue01, stateValue06 and stateValue07 go back to -1. stateValue18 goes to 0, not
		// to its starting value of 13.
		stateValue01 = -1;
		stateValue02 = 0;
		stateValue03 = 0;
		layerIndex = 0;
		boardOffsetY = 0;
		stateValue04 = 0;
		stateValue05 = 0;
		stateValue06 = -1;
		stateValue07 = -1;
		stateValue08 = 0;
		stateValue09 = 0;
		stateValue10 = 0;
		cursor = null;
		stateValue11 = 0;
		stateValue12 = 0;
		stateValue13 = 0;
		stateValue14 = 0;
		stateValue15 = 0;
		stateValue16 = 0;
		stateValue17 = 0;
		bonusCount = 0;
		stateValue18 = 0;
		flagCount = 0;
		extraDigits = 0;
		columnCount = 0;
		rows = 0;
	}

	/**
	 * Drops the references to stage-specific images. The border images, dialogImage, digitImage
	 * and font are kept for the next stage.
	 */
	public final void releaseImages() {
		stageImage01 = null;
		winFrameImage = null;
		stageImage02 = null;
		stageImage03 = null;
		stageImage04 = null;
		stageImage05 = null;
		stageImage06 = null;
		stageImage07 = null;
		stageImage08 = null;
		stageImage09 = null;
		stageImage10 = null;
		stageImage11 = null;
		stageImage12 = null;
		stageImage16 = null;
		stageImage17 = null;
		stageImage18 = null;
		stageImage19 = null;
		stageImage20 = null;
		stageImage21 = null;
		stageImage22 = null;
		stageImage23 = null;
		stageImage24 = null;
		stageImage25 = null;
		stageImage26 = null;
		stageImage28 = null;
		stageImage29 = null;
		stageImage30 = null;
		stageImage31 = null;
		stageImage32 = null;
		stageImage33 = null;
		stageImage34 = null;
		stageImage35 = null;
		stageImage36 = null;
		stageImage37 = null;
		stageImage38 = null;
		stageImage39 = null;
		stageImage40 = null;
		stageImage41 = null;
		stageImage42 = null;
		stageImage43 = null;
		stageImage44 = null;
		stageImage45 = null;
		ropeImage = null;
		labelImage = null;
		gameFrameImage = null;
		stageImage46 = null;
		stageImage47 = null;
		stageImage48 = null;
		stageImage49 = null;
		stageImage50 = null;
		stageImage51 = null;
		stageImage52 = null;
		stageImage53 = null;
		stageImage61 = null;
		stageImage54 = null;
		stageImage55 = null;
		stageImage56 = null;
		stageImage57 = null;
		stageImage60 = null;
		stageImage59 = null;
		stageImage14 = null;
		stageImage27 = null;
		stageImage15 = null;
		stageImage37 = null;
		stageImage13 = null;
		stageImage58 = null;
		// Asks the VM to collect garbage now that the image references are gone.
		System.gc();
	}

	/** Draws text with the glyph strip of digitImage, which holds the characters "v.0123456789" in order. */
	private void drawDigits(Graphics graphics, StringBuffer buffer, int x, int y) {
		// Each character picks a glyph by its index in the strip, and every glyph is one twelfth
		// of the strip's width. Example: a 120-pixel strip gives glyphs 10 wide, so '3' at index 4
		// is read from x 40, and the i-th character is drawn at x + 10i. Only characters from the
		// strip can be drawn.
		for (int i = 0; i < buffer.length(); i++) {
			int lastIndexOf = "v.0123456789".lastIndexOf(buffer.charAt(i));
			graphics.drawRegion(digitImage, lastIndexOf * digitImage.getWidth() / "v.0123456789".length(), 0,
					digitImage.getWidth() / "v.0123456789".length(), digitImage.getHeight(), 0,
					x + i * (digitImage.getWidth() / "v.0123456789".length()), y, 0);
		}
	}

	/**
	 * Reads the cell's own clock record into GameCanvas.clockValues, then its twelve values in the
	 * order saveClock writes them: 0-2 seg1 and 3-5 seg2 (the left and right halves' holders:
	 * corner, position, a clock's turns left), 6-8 left and 9-11 right (the items they hold: type,
	 * corner, hits).
	 */
	private void loadClock(int row, int col) {
		if (game.settings.hasRecords("clock" + (row * 4 + col))) {
			game.settings.loadRecord("clock" + (row * 4 + col), 3);
		}
		cells[row][col].seg1.type = GameCanvas.clockValues[0];
		cells[row][col].seg1.position = GameCanvas.clockValues[1];
		cells[row][col].seg1.hits = GameCanvas.clockValues[2];
		cells[row][col].seg2.type = GameCanvas.clockValues[3];
		cells[row][col].seg2.position = GameCanvas.clockValues[4];
		cells[row][col].seg2.hits = GameCanvas.clockValues[5];
		cells[row][col].left.type = GameCanvas.clockValues[6];
		cells[row][col].left.position = GameCanvas.clockValues[7];
		cells[row][col].left.hits = GameCanvas.clockValues[8];
		cells[row][col].right.type = GameCanvas.clockValues[9];
		cells[row][col].right.position = GameCanvas.clockValues[10];
		cells[row][col].right.hits = GameCanvas.clockValues[11];
	}

	/**
	 * Each field is cut down to one byte before it is saved under "clock" and the cell's index.
	 */
	private void saveClock(int row, int col) {
		byte[] data = new byte[12];
		data[0] = (byte) cells[row][col].seg1.type;
		data[1] = (byte) cells[row][col].seg1.position;
		data[2] = (byte) cells[row][col].seg1.hits;
		data[3] = (byte) cells[row][col].seg2.type;
		data[4] = (byte) cells[row][col].seg2.position;
		data[5] = (byte) cells[row][col].seg2.hits;
		data[6] = (byte) cells[row][col].left.type;
		data[7] = (byte) cells[row][col].left.position;
		data[8] = (byte) cells[row][col].left.hits;
		data[9] = (byte) cells[row][col].right.type;
		data[10] = (byte) cells[row][col].right.position;
		data[11] = (byte) cells[row][col].right.hits;
		game.settings.saveData("clock" + (row * 4 + col), data);
	}

	/*
	 * Draws an animated ending sequence and the frame chrome around the game screen. render is the
	 * per-frame entry point: it steps through numbered phases, from a frame animation and a fade,
	 * through lines of dialogue typed out by drawWrappedText, to credit images that scroll up inside a
	 * tiled panel. Phase changes depend on fields other code must update between calls: introTimer,
	 * fadeAlpha, textPos and advanceRequested. Separately, loadText, layoutText and drawTextLines must
	 * run in that order to show a wrapped text file, because layoutText consumes and clears the buffer
	 * loadText fills.
	 */
    /**
     * Wrapped lines built by layoutText and handed to SpriteDrawer.drawLines.
     */
    private int animFrameBg = 0;
    /**
     * Shared static tick that drawCandle and drawFrame divide to pick their animation frames;
     * nothing in this class changes it.
     */
    private int fadeOffset = 0;
    /**
     * Static counter used for waits and scroll distances; every phase or dialogue change resets it
     * to 0.
     */
    private int dialogStep = 0;
    private int bobOffset = 0;
    private int dialogTextX;
    /**
     * Starts at 1, and render's phase 0 ends once it reaches 12, so that phase lasts at most 11
     * renders.
     */
    public int frameCount = 1;
    
    // 每隔一段时间在主体图上叠加一次眨眼帧
    private void drawCandle(Graphics g, int sx, int sy)
    {
        int tt = 0;
        // Dividing by 6 holds each step for six ticks, giving an 18-step loop. tt 0 to 14 draws
        // the body alone, tt 16 adds the right half of eyeImage, and tt 15 or 17 add the left
        // half.
        tt = (GameScreen2.animTick / 6) % 18;
        
        if (tt < 15)
        {
            g.drawImage(bodyImage, sx, sy, 0);
        }
        else if (tt >= 16 && tt < 17)
        {
            g.drawImage(bodyImage, sx, sy, 0);
            GraphicsUtil.drawImageClipped(g, eyeImage, eyeImage.getWidth() / 2, 0, eyeImage.getWidth() / 2, 
                eyeImage.getHeight(), sx - 14, sy, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else
        {
            g.drawImage(bodyImage, sx, sy, 0);
            GraphicsUtil.drawImageClipped(g, eyeImage, 0, 0, eyeImage.getWidth() / 2, 
                eyeImage.getHeight(), sx - 14, sy, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }
    
    /**
     * 换行显示文本
     * @param W    一行显示的字数
     */
    private void drawWrappedText(Graphics g, String text, int sx, int sy,int W)
    {
        // Only the first textPos characters are shown, with W characters per row. textPos is
        // clamped to the text length first so that substring cannot go out of range.
        sy += 2;
        if (textPos > text.length())
        {
            textPos = text.length();
        }
        int sID = 0;
        
        // Shows rows two at a time. sID is the first row of the current pair, so older rows scroll
        // away as typing goes on. With W=10 and textPos=35, 34 is at least 20, so sID=2: row 2
        // (chars 20–29) is drawn at the top and chars 30–34 below it. At textPos=41 the check 40
        // >= 40 gives sID=4.
        if (textPos - 1 >= 6 * W)
        {
            sID = 6;
        }
        else if (textPos - 1 >= 4 * W)
        {
            sID = 4;
        }
        else if (textPos - 1 >= 2 * W)
        {
            sID = 2;
        }
        String tx = text.substring(0, textPos);
        g.setColor(0xEE, 0xE2, 0x8B);
        g.setFont(font);
        if(tx != null)
        {
            int i = 0;
            int j = 0;
            // i counts source rows and j counts screen rows. After the loop i points at the
            // partial row, which the remainder branch then draws. If the loop never runs, i is
            // still sID.
            for (i = sID, j = 0; i < (tx.length() / W); i++, j++)
            {
                g.drawSubstring(tx, i * W, W, sx, sy + j * (GameCanvas.lineHeight + 3), 0);
            }

            if (tx.length() % W != 0)
            {
                g.drawSubstring(tx, i * W, tx.length() % W, sx, sy + j * (GameCanvas.lineHeight + 3), 0);
            }
        }
    }
    private void drawFrame(Graphics g)
    {
        // Chooses one of three soft-key layouts. The default draws a right-hand key image and a
        // left-hand one, which depends on subState, plus a bobbing prompt icon. splitSoftKeys
        // draws the two halves of flashImage. altSoftKeys draws buttonsImage's first third and
        // frameEdgeImage's last quarter.
        if (!GameCanvas.altSoftKeys)
        {
            if (!GameCanvas.splitSoftKeys)
            {
                GraphicsUtil.drawImageClipped(g, frameEdgeImage, 0, 0, frameEdgeImage.getWidth() / 4, frameEdgeImage.getHeight(), GameCanvas.screenWidth - frameEdgeImage.getWidth() / 3 + 38, GameCanvas.screenHeight - frameEdgeImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // For these subState values the left key uses the middle third of buttonsImage
                // instead of the second quarter of frameEdgeImage.
                if (subState == 3 || subState == 16 || subState == 8 || subState == 11 || subState == 14)
                {
                    GraphicsUtil.drawImageClipped(g, buttonsImage, buttonsImage.getWidth() / 3, 0, buttonsImage.getWidth() / 3, buttonsImage.getHeight(), 6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                else
                {
                    GraphicsUtil.drawImageClipped(g, frameEdgeImage, frameEdgeImage.getWidth() / 4, 0, frameEdgeImage.getWidth() / 4, frameEdgeImage.getHeight(), 6, GameCanvas.screenHeight - frameEdgeImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                int tt = 0;
                // A 12-step cycle, each step 13 ticks long. While tt is 0 or 6, the frame is fixed
                // and bobOffset stays 0. On every other call bobOffset grows by 2, so the icon
                // rises 2 pixels per render until the next reset.
                tt = GameScreen2.animTick / 13 % 12;
                if (tt == 0)
                {
                    animFrameBg = 0;
                    bobOffset = 0;
                }
                else if (tt == 6)
                {
                    animFrameBg = 1;
                    bobOffset = 0;
                }
                else
                {
                    bobOffset += 2;
                }
                // Limits the prompt icon to the bottom 19 rows, so it disappears as it rises. The
                // clip is left in place when the method returns.
                g.setClip(0, GameCanvas.screenHeight - 19, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Draws the top or bottom half of flashImage according to animFrameBg. Frame 0 is
                // shifted 6 pixels right of center.
                g.drawRegion(flashImage, 0, animFrameBg * (flashImage.getHeight() / 2), flashImage.getWidth(), flashImage.getHeight() / 2, 0, (GameCanvas.screenWidth - flashImage.getWidth() >> 1) + (animFrameBg == 1 ? 0 : 6), GameCanvas.screenHeight - flashImage.getHeight() / 2 - 5 - bobOffset, 0);
            }
            else
            {
                GraphicsUtil.drawImageClipped(g, flashImage, 0, 0, flashImage.getWidth(), flashImage.getHeight() / 2, GameCanvas.screenWidth - flashImage.getWidth() - 6, GameCanvas.screenHeight - flashImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, flashImage, 0, flashImage.getHeight() / 2, flashImage.getWidth(), flashImage.getHeight() / 2, 6, GameCanvas.screenHeight - flashImage.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
        else
        {
            GraphicsUtil.drawImageClipped(g, buttonsImage, 0, 0, buttonsImage.getWidth() / 3, buttonsImage.getHeight(), GameCanvas.screenWidth - frameEdgeImage.getWidth() / 3 + 50, GameCanvas.screenHeight - frameEdgeImage.getHeight() - 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GraphicsUtil.drawImageClipped(g, frameEdgeImage, 3 * frameEdgeImage.getWidth() / 4, 0, frameEdgeImage.getWidth() / 4, frameEdgeImage.getHeight(), 6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }
    
    /**
     * 绘制对话框（绘制拉伸的对话框）
     */
    private void drawTiledPanel(Graphics g, Image bT, int sx, int sy, int W, int H)
    {
       // Builds a box 170 pixels wide from a 4×3 grid of cells in bT. x is the number of
       // quarter-width cells across 170 pixels, because 680/w equals 170/(w/4). y is the number of
       // third-height rows in H. For example, a 40×30 image with H=60 gives x=17 and y=6.
       int x = 680 / bT.getWidth();
       int y = H * 3 / bT.getHeight();
       
       g.setClip(sx, sy, 680 / 4, H);
       
        // Fills the interior with the center cell, offset by one pixel. The edges and corners
        // drawn afterwards cover it.
        for(int t =0;t<y;t++)//遍历位图
         {
             for(int i =0;i<x;i++)
             {
                 GraphicsUtil.drawImageClipped(g,bT,  bT.getWidth() / 4, bT.getHeight() / 3, bT.getWidth() / 4, bT.getHeight() / 3,
                        i*bT.getWidth()/4+1+sx,t*bT.getHeight()/3+1+sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
             }
         }
        // Left and right edge cells for every row. The right edge is placed so that its right side
        // lines up with sx+170.
        for(int t =0;t<y;t++)//遍历位图
        {
            GraphicsUtil.drawImageClipped(g,bT,  0, bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,
                        sx,t*bT.getHeight()/3 +sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
             GraphicsUtil.drawImageClipped(g,bT,  2*bT.getWidth() / 4, bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,
                        sx+170-bT.getWidth()/4,t*bT.getHeight()/3+sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
        }
        // Top and bottom edge cells. Their source x is width/3, not the width/4 grid used
        // elsewhere.
        for(int i =0;i<x;i++) 
        {
             GraphicsUtil.drawImageClipped(g,bT,  bT.getWidth() / 3, 0, bT.getWidth() / 4, bT.getHeight() / 3,
                        i*bT.getWidth()/4+sx,sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
             GraphicsUtil.drawImageClipped(g,bT,  bT.getWidth() / 3, 2*bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,
                         i*bT.getWidth()/4+sx,H-bT.getHeight()/3+sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
         }
        // Corners go last so they sit on top of the edges.
        GraphicsUtil.drawImageClipped(g,bT,  0, 0, bT.getWidth() / 4, bT.getHeight() / 3,sx,sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g,bT,  2*bT.getWidth() / 4, 0, bT.getWidth() / 4, bT.getHeight() / 3,sx+170-bT.getWidth()/4,sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g,bT,  0, 2*bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,sx,sy+H-bT.getHeight()/3,GameCanvas.screenWidth,GameCanvas.screenHeight);
        GraphicsUtil.drawImageClipped(g,bT,  2*bT.getWidth() / 4, 2*bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,sx+170-bT.getWidth()/4,
                  sy+H-bT.getHeight()/3,GameCanvas.screenWidth,GameCanvas.screenHeight);
        // The first quarter of arrowHintImage always goes at a fixed screen position, whatever sx
        // and sy are.
        GraphicsUtil.drawImageClipped(g, arrowHintImage, 0, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), 155, 88, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    private void render(Graphics g)
    {
        // Clears the whole screen to black each frame, so each phase draws everything it needs.
        g.setColor(0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (phase > 2)
        {
            /**
             * 绘制对话框
             */
            int deltaH = aboutImage.getHeight();
            GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 0, dialogBgImage.getWidth(), dialogBgImage.getHeight()/3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 - dialogBgImage.getHeight()/3, GameCanvas.screenWidth, GameCanvas.screenHeight);
            for (int i = 0; i < deltaH - dialogBgImage.getHeight()/3; i += dialogBgImage.getHeight() / 3)
            {
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight()/3, dialogBgImage.getWidth(), dialogBgImage.getHeight()/3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 + i, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight()/3, dialogBgImage.getWidth(), dialogBgImage.getHeight()/3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 + deltaH - dialogBgImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 2 * dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(), dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 + deltaH, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(smallWingImage, (GameCanvas.screenWidth - smallWingImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 - dialogBgImage.getHeight()/3 - smallWingImage.getHeight() + 10, 0);
        }
        switch (phase)
        {
            case 0:
                animator.draw(g);
                frameCount++;
                // Whichever happens first ends phase 0: the frame limit jumps straight to phase 2,
                // and the animator's last frame moves to phase 1.
                if (frameCount == 12)
                {
                    phase = 2;
                    animator.frames = null;
                    animator = null;
                    snapshot = null;
                    fadeImage = null;
                    introTimer = 0;
                    dialogStep = 0;
                    return;
                }
                // fadeImage is drawn bottom-center, with half its height below the screen edge. It
                // rises as fadeOffset grows.
                g.drawImage(fadeImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight + (fadeImage.getHeight() >> 1) - fadeOffset, Graphics.BOTTOM | Graphics.HCENTER);
                if (animator.frameCount - 1 == animator.currentFrame)
                {
                    Image blackImage = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
                    Graphics blackGraphics = blackImage.getGraphics();
                    blackGraphics.setColor(0);
                    blackGraphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    blackGraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    snapshot = blackImage;
                    animator.frames = null;
                    animator = null;
                    phase++;
                    // Shift binds more loosely than subtraction, so this centers a 10-character
                    // line. For example, (176 − 10×12) >> 1 = 28. startEnding, which skips this
                    // phase, sets it the same way.
                    dialogTextX = GameCanvas.screenWidth - (10*GameCanvas.charWidth)>>1;
                    return;
                }
                break;
            case 1:
                g.drawImage(snapshot, 0, 0, 0);
                g.drawImage(fadeImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight + (fadeImage.getHeight() >> 1) - fadeOffset, Graphics.BOTTOM | Graphics.HCENTER);
                // Phase 1 ends only once fadeAlpha reaches 0; that value has to come from
                // elsewhere.
                if (fadeAlpha == 0)
                {
                    snapshot = null;
                    fadeImage = null;
                    phase++;
                    introTimer = 0;
                    dialogStep = 0;
                    return;
                }
                break;
            case 2:
                // Dialogue sub-steps. Step 0 waits for fadeAlpha to reach 255 and step 1 waits for
                // introTimer to go negative. Steps 2 to 9 each show one line typed out, up to
                // textPos. When advanceRequested is set, the typing state is reset and the next
                // line starts. Step 9 moves on to phase 3 instead.
                switch (dialogStep)
                {
                    case 0:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        if (fadeAlpha == 255)
                        {
                            dialogStep++;
                            introTimer = 0;
                        }
                        break;
                    case 1:
                        if (introTimer < 0)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }
                          g.drawImage(gameEndImage, 0, 0, 0);
                        break;
                    case 2:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("布克：这里是哪里？为什么和其它房间不一样？");
                        // The frame that accepts the advance draws no text, so the next line
                        // starts from an empty textPos.
                        if (advanceRequested)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                            drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                    case 3:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("？？：你终于来了，万岁~万岁~");
                         if (advanceRequested)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                            drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                    case 4:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("？？：我是被封印在这间屋子的精灵，呜呜这么多年了，终于有人解开了所有迷宫的魔法，把我放了出来！");
                         if (advanceRequested)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                            drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                    case 5:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("布克：精灵？！……");
                         if (advanceRequested)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                             drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                    case 6:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("精灵：我自由啦！我又可以到处玩啦！为了感谢你的帮助，这栋魔法屋就送你啦，欢迎你随时来森林里找我！");
                         if (advanceRequested)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                             drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                    case 7:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("屋子里刮起一阵大风，布克不由自主地闭上了眼睛，当他睁眼时，已经到了屋外。");            
                         if (advanceRequested)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                             drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                    case 8:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("远远的传来了精灵银铃般的欢笑声。而布克的手上握着一把闪光的钥匙……");
                        if (advanceRequested)
                        {
                            dialogStep++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                            drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                    case 9:
                        g.drawImage(gameEndImage, 0, 0, 0);
                        currentText = ("“咯嗒！”那是什么打开的声音呢？");
                        if (advanceRequested)
                        {
                            phase++;
                            introTimer = 0;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }else
                        {
                           drawWrappedText(g, currentText, dialogTextX, GameCanvas.screenHeight - 50, 10);
                        }
                        break;
                }
                break;
            case 3:
                // Phases 3 to 5 share a clip from y=15 that is 188 pixels tall, so scrolling
                // images disappear at its top.
                g.setClip(0, 15, GameCanvas.screenWidth, 188);
                // The top 35 pixels of makeGroupImage rise from mid-screen by introTimer. With a
                // screen height of 208 the phase ends once introTimer passes 66, when the y value
                // drops below 38.
                g.drawRegion(makeGroupImage, 0, 0, makeGroupImage.getWidth(), 35, 0, (GameCanvas.screenWidth - makeGroupImage.getWidth()) / 2, (GameCanvas.screenHeight >> 1) - introTimer, 0);
                if ((GameCanvas.screenHeight >> 1) - introTimer < 38)
                {
                    phase++;
                    introTimer = 0;
                    return;
                }
                break;
            case 4:
                g.setClip(0, 15, GameCanvas.screenWidth, 188);
                // Draws makeGroupImage from row 50 down, starting at y=200 and rising with
                // introTimer. The phase ends once introTimer is greater than the image height
                // minus 20.
                g.drawRegion(makeGroupImage, 0, 50, makeGroupImage.getWidth(), makeGroupImage.getHeight() - 50, 0, (GameCanvas.screenWidth - makeGroupImage.getWidth()) / 2, 200 - introTimer, 0);
                if (makeGroupImage.getHeight() - 20 < introTimer)
                {
                    phase++;
                    introTimer = 0;
                    return;
                }
                break;
            case 5:
                g.setClip(0, 15, GameCanvas.screenWidth, 188);
                // aboutImage starts with its top just below the panel's centered area, at
                // (screenHeight − height)/2 + height. introTimer is clamped so the image's top
                // stops at y=15, the clip's top edge, and it stays there.
                if ((GameCanvas.screenHeight - aboutImage.getHeight()) / 2 + aboutImage.getHeight() - introTimer < 15)
                {
                    introTimer = (GameCanvas.screenHeight - aboutImage.getHeight()) / 2 + aboutImage.getHeight() - 15;
                }
                g.drawImage(aboutImage, (GameCanvas.screenWidth - aboutImage.getWidth()) / 2, (GameCanvas.screenHeight - aboutImage.getHeight()) / 2 + aboutImage.getHeight() - introTimer, 0);
                StringBuffer versionText;
                (versionText = new StringBuffer()).append("v.1.0.0");
                // The version string moves with aboutImage, 55 pixels below its starting top.
                drawDigits(g, versionText, versionX, (GameCanvas.screenHeight - aboutImage.getHeight()) / 2 + aboutImage.getHeight() + 55 - introTimer);
        }
    }
    
    private void drawTextLines(Graphics g, int offsetY, int height)
    {
        // Works out how many whole rows fit in height. Half of the leftover space offsets the
        // first row, which centers the block. For example, with fontHeight 12 and spacing 3, h=15;
        // height 100 gives 6 rows and a start of offsetY+5.
        int h = GameCanvas.lineHeight + lineSpacing;
        int vr = height / h;
        g.setClip((GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2, offsetY + (height - ( vr * h )) / 2, dialogBgImage.getWidth(), vr * h);
        g.setColor(0xEE, 0xE2, 0x8B);
        g.setFont(game.font);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The text width is the panel width minus bgLeftImage and bgRightImage, and 80 pixels
        // narrower again when actionId is 2.
        GraphicsUtil.drawMenuItems(g, imageList, hintIndex, scrollOffset, lineSpacing, 
            (actionId == 2) ? (dialogBgImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth() - 80) : (dialogBgImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth()), 
            (offsetY + (height - ( vr * h )) / 2) , game.font, 1, GameCanvas.screenWidth);
        // 裁剪框重新设置为全屏
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    private void layoutText()
    {
        if (imageList == null)
        {
            imageList = new Vector();
        }
        // Wraps charBuffer to the panel width minus the two side images, minus 30 more when
        // actionId is 2. charBuffer must already be filled by loadText, or this call receives
        // null.
        imageList = GraphicsUtil.wrapText(charBuffer, 
            (actionId == 2) ? dialogBgImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth() - 30 : dialogBgImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth(),
            game.font);
        lineCount = imageList.size();
        // lineCount is the number of wrapped lines minus the scrollOffset of 4. It can go negative
        // for text shorter than four lines.
        scrollOffset = 4;
        lineCount -= scrollOffset;
        charBuffer = null;
    }
    
    /**
     * 读取关于文本
     */
    private void loadText(String filePath)
    {
        // Reads at most 2048 bytes in a single read call, so longer files are cut off. Unused
        // bytes stay 0 and decode to U+0000, which trim removes along with other characters at or
        // below space.
        byte[] extByte = new byte[2048];
        try
        {
            InputStream in = game.midlet.getClass().getResourceAsStream(filePath);
            in.read(extByte);
            in.close();
            // trim leaves any character above U+0020 in place, so substring(1) always removes the
            // first remaining character. Empty text makes substring throw, and that is caught
            // below.
            String text = new String(extByte, "UTF-8").trim();
            // 跳过首字符后转为字符数组
            charBuffer = text.substring(1).toCharArray();
        }
        catch(Exception e)
        {
            // Any failure is caught here, including a missing resource, which gives a null stream.
            // charBuffer keeps its previous value, and the failure only appears on the console.
            System.out.println("导入关于内容出错：" + e);
        }
        finally
        {
            System.gc();            
        }
    }
}
