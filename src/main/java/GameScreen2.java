/*
 * Builds and checks the state of one puzzle level. The constructor loads two images, prepares a
 * ScriptRunner for the current level and sets the tutorial flag and the panel width. initMap fills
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

public final class GameScreen2 {

	public GameCanvas game;
	public ScriptRunner menu;
	public Image background;
	public Image blockImage;
	public Image tile;
	public Image angelImage;
	public Image shadowImage;
	public Image coinImage;
	public Image alertImage;
	public Image panelImage;
	public Image bannerImage;
	public Image boxImage;
	public Image trumpetImage;
	public Image tileImage;
	public Image bannerTop;
	public Image bgDownImage;
	public Image bgTopImage;
	public Image dialogImage;
	public Image bodyImage;
	public Image eyeImage;
	public Image hudImage;
	public Image arrowSheetH;
	public Image arrowSheetV;
	public Image arrowImage;
	public Image boardImage;
	private Image dustImage;
	private Image backImage;
	private Image gameWinImage;
	private Image gameEndImage;
	public Image doorHandleImage;
	public Image gemImage;
	public Image cupboardImage;
	public Image exitIcon;
	public Image arrowImage2;
	public Image fireImage;
	public Image bombImage;
	public Image candleImage;
	public Image spareImage;
	public Image grassImage;
	public Image bridgeImage;
	public Image bannerBottom;
	public Image bannerLeft;
	public Image iconSound;
	public Image cloudImage;
	public Image chainImage;
	public Image iconResume;
	public Image bannerCenter;
	public Image iconMusic;
	public Image divider;
	public Image cachedImage;
	public Image snowImage;
	public Image maizeImage;
	public Image mistImage;
	public Image groupImage;
	public Image aboutImage;
	public Image mailIcon;
	public Image helpContent;
	public Image labelImage;
	public Image badgeImage;
	public Image recordImage;
	public Image heartImage;
	public Image fadeImage;
	public Image decorImage;
	public Image helpImage;
	public Image bloodImage;
	public Image buttonImage;
	public Image starImage;
	public Image lockImage;
	public Image keyImage;
	public Image frameImage;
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
	private Animation effect;
	private Image glowImage;
	public int lastRow;
	public int lastCol;
	public int dialogTimer;
	public int dialogOffsetY;
	public int animCounter;
	public int moveTimer;
	public int layerIndex = 0;
	public int boardOffsetY;
	public int boardOffsetX;
	public int hoverCol;
	public int highlightIndex = -1;
	public int highlightSide = -1;
	public int cursorCol;
	public int cursorLayer;
	public int hintIndex;
	/**
	 * Indexed [row][column] and always 4×4 once initMap runs; only cells in the top-left block
	 * counted by rows and columnCount get screen positions.
	 */
	public Cell[][] cells;
	public Cursor cursor;
	public int bounceDirection;
	public int cellsRight;
	public int subState;
	/**
	 * checkMapEnd sets this to 4 when an ending condition is met.
	 */
	public int state;
	public int frameCounter;
	public int cellsTop;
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
	public int actionId;
	public boolean finished;
	private int scrollOffset = 0;
	private Vector textLines;
	private boolean blinkOn = false;
	private int animFrame = 0;
	private int animSpeed = 4;
	private int textX = 45;
	private int textY = 45;
	private int panelWidth = 176;
	private int panelHeight = 49;
	private boolean showMessage = false;
	private String message = null;
	private int messageDelay = 60;
	private int step = 0;
	private int textPos = 0;
	private boolean typing = false;
	private int charsPerStep = 5;
	private int typeDelay = 45;
	private boolean waiting;
	private Image hintImage;
	private int hintX = -100;
	private int hintY = -100;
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
	private int frameX = 11;
	private int frameY = 67;
	private int frameInsetX = 10;
	private int frameInsetY = 2;
	private int iconSize = 42;
	private int listWidth = 140;
	private int listHeight = 92;
	private int hpBarX = 40;
	private int hpBarY = 195;
	private int hpBarSpacing = 62;
	private int hpBarWidth = 38;
	private int iconX = 21;
	private int baseY = 88;
	private boolean listShown = false;
	private int textCount = 18;
	private String[] itemTexts = new String[textCount];
	private int visibleLines = 3;
	private int lineSpacing = 8;
	private int listTop;
	private int listIndex;
	private int listScroll;
	private boolean blinkOff = false;
	private int cursorDelay = 13;
	private int fadeDirection;
	private int fadeStep = 0;
	private int fadeAlpha = 255;
	private int fadeCounter = 0;
	private boolean fading = false;
	private static String currentText = "";
	private static int introTimer = 0;
	private static Image snapshot;
	private int versionX = 65;
	private int waitCounter = 0;
	private boolean actionPending = false;
	private int pressCount = 0;
	private int releaseCount = 0;
	private boolean keyHeld = false;
	private int selectedItem;
	private static String dialogText;
	private static SmsSender config;
	private int purchaseIndex;
	public boolean helpToggle = false;
	public boolean exited = false;
	public boolean blinkFlag = false;
	private static String purchaseText;
	public boolean debugMode = false;
	private byte comboCounter = 0;
	private int hintStep = 0;
	public int multiplier = 1;
	private byte hintPage = 0;
	public String titleText;

	public GameScreen2(GameCanvas game) {
		this.game = game;

		config = new SmsSender();
		background = SpriteDrawer.createImage("role.png");
		blockImage = SpriteDrawer.createImage("loading.png");
		menu = new ScriptRunner(this.game);
		// The script index is level minus one, so level 1 loads script 0.
		menu.load(GameCanvas.level - 1);
		menu.currentLine = 0;
		this.bounceDirection = 0;
		this.cellsRight = 0;

		colCount = 24;
		font = this.game.font;

		// The tutorial flag is only ever set here, for level 1 outside challenge mode.
		if (GameCanvas.level == 1 && !GameCanvas.challengeMode) {
			GameCanvas.showTutorial = true;
		}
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
			for (int i2 = 0; i2 < 4; i2++) {
				cells[i][i2] = new Cell();
				cells[i][i2].reset();
			}
		}
		// A fresh 139-byte buffer is allocated on every call; on the resource path it is read from
		// /mapN.dat, so level 7 reads /map7.dat.
		GameCanvas.mapData = new byte[139];
		if (game.loadFromSave) {
			// Challenge and normal saves live in separate stores; record 1 is read and that store
			// is closed, and the clock store's record 3 is read only if that store exists.
			if (GameCanvas.challengeMode) {
				game.store.readRecord("mhbc", 1);
				game.store.closeStore("mhbc");
			} else {
				game.store.readRecord("mhbs", 1);
				game.store.closeStore("mhbs");
			}
			if (game.store.exists("clock")) {
				game.store.readRecord("clock", 3);
			}
		} else {
			try {
				InputStream open;
				(open = game.midlet
						.getClass()
						.getResourceAsStream(
								new StringBuffer("/map").append(
										String.valueOf(GameCanvas.level)).append(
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
		if (game.loadFromSave) {
			if (GameCanvas.mapData[132] < 0) {
				GameCanvas.level = 128 + (GameCanvas.mapData[132] & 127);
			} else {
				GameCanvas.level = GameCanvas.mapData[132];
			}
			// The two level-specific lower-item variants are always applied for a fresh map, but
			// from a save only when byte 138 equals 1.
			if (1 == GameCanvas.mapData[138]) {
				if (20 == GameCanvas.level) {
					cells[1][0].lowerItem.variant = 13;
				}
				if (15 == GameCanvas.level) {
					cells[0][0].lowerItem.variant = 11;
				}
			}
		} else {
			if (20 == GameCanvas.level) {
				cells[1][0].lowerItem.variant = 13;
			}
			if (15 == GameCanvas.level) {
				cells[0][0].lowerItem.variant = 11;

			}
		}
		// Each cell owns 8 consecutive bytes at offset (row*4+col)*8, so row 2, column 3 starts at
		// byte 88. i5 is recomputed for every cell, so bytes left unread by an empty or absent
		// cell never shift the next cell.
		for (int i3 = 0; i3 < 4; i3++) {
			for (int i4 = 0; i4 < 4; i4++) {
				int i5 = ((i3 << 2) + i4) << 3;
				// Java bytes are signed, and 128 + (b & 127) turns a negative byte back into its
				// unsigned value: -1 becomes 255 and -128 becomes 128. Every byte read below uses
				// this pattern.
				if (GameCanvas.mapData[i5] < 0) {
					cellFlags = 128 + (GameCanvas.mapData[i5] & 127);
				} else {
					cellFlags = GameCanvas.mapData[i5];
				}
				// Bit 7 marks the cell as present, any of bits 0-6 makes it non-empty, bit 0 sets
				// fixed and bits 1-2 give the rotation; for example, 0x85 is present, fixed and
				// has rotation 2.
				if ((cellFlags & 128) != 0) {
					cells[i3][i4].present = true;
					cells[i3][i4].index = (i3 << 2) + i4;
					if ((cellFlags & 127) != 0) {
						cells[i3][i4].empty = false;
						if ((cellFlags & 1) != 0) {
							cells[i3][i4].fixed = true;
						} else {
							cells[i3][i4].fixed = false;
						}
						cells[i3][i4].rotation = (cellFlags & 6) >> 1;
						int i6;
						// In byte 1, bits 6-7 give facing and the low nibble gives imageId; bits
						// 4-5 are not read.
						if (GameCanvas.mapData[++i5] < 0) {
							i6 = 128 + (GameCanvas.mapData[i5] & 127);
						} else {
							i6 = GameCanvas.mapData[i5];
						}
						cells[i3][i4].facing = (i6 & 192) >> 6;
						cells[i3][i4].imageId = i6 & 15;
						int i7;
						if (GameCanvas.mapData[++i5] < 0) {
							i7 = 128 + (GameCanvas.mapData[i5] & 127);
						} else {
							i7 = GameCanvas.mapData[i5];
						}
						// Bytes 2 to 5 describe the top, right, bottom and left edges in that
						// order. Bits 6-7 map 0→0, 1→3, 2→1 and 3→2 into kind, and bits 5, 4 and 3
						// set open, marked and linked. For 0xA8, (168 & 192) >> 6 is 2, giving
						// kind 1 with open and linked true.
						switch ((i7 & 192) >> 6) {
						case 0:
							cells[i3][i4].top.kind = 0;
							break;
						case 1:
							cells[i3][i4].top.kind = 3;
							break;
						case 2:
							cells[i3][i4].top.kind = 1;
							break;
						case 3:
							cells[i3][i4].top.kind = 2;
							break;
						}
						cells[i3][i4].top.open = ((i7 & 32) >> 5) == 1;
						cells[i3][i4].top.marked = ((i7 & 16) >> 4) == 1;
						cells[i3][i4].top.linked = ((i7 & 8) >> 3) == 1;
						int i8;
						if (GameCanvas.mapData[++i5] < 0) {
							i8 = 128 + (GameCanvas.mapData[i5] & 127);
						} else {
							i8 = GameCanvas.mapData[i5];
						}
						switch ((i8 & 192) >> 6) {
						case 0:
							cells[i3][i4].right.kind = 0;
							break;
						case 1:
							cells[i3][i4].right.kind = 3;
							break;
						case 2:
							cells[i3][i4].right.kind = 1;
							break;
						case 3:
							cells[i3][i4].right.kind = 2;
							break;
						}
						cells[i3][i4].right.open = ((i8 & 32) >> 5) == 1;
						cells[i3][i4].right.marked = ((i8 & 16) >> 4) == 1;
						cells[i3][i4].right.linked = ((i8 & 8) >> 3) == 1;
						int i9;
						if (GameCanvas.mapData[++i5] < 0) {
							i9 = 128 + (GameCanvas.mapData[i5] & 127);
						} else {
							i9 = GameCanvas.mapData[i5];
						}
						switch ((i9 & 192) >> 6) {
						case 0:
							cells[i3][i4].bottom.kind = 0;
							break;
						case 1:
							cells[i3][i4].bottom.kind = 3;
							break;
						case 2:
							cells[i3][i4].bottom.kind = 1;
							break;
						case 3:
							cells[i3][i4].bottom.kind = 2;
							break;
						}
						cells[i3][i4].bottom.open = ((i9 & 32) >> 5) == 1;
						cells[i3][i4].bottom.marked = ((i9 & 16) >> 4) == 1;
						cells[i3][i4].bottom.linked = ((i9 & 8) >> 3) == 1;
						int i10;
						if (GameCanvas.mapData[++i5] < 0) {
							i10 = 128 + (GameCanvas.mapData[i5] & 127);
						} else {
							i10 = GameCanvas.mapData[i5];
						}
						switch ((i10 & 192) >> 6) {
						case 0:
							cells[i3][i4].left.kind = 0;
							break;
						case 1:
							cells[i3][i4].left.kind = 3;
							break;
						case 2:
							cells[i3][i4].left.kind = 1;
							break;
						case 3:
							cells[i3][i4].left.kind = 2;
							break;
						}
						cells[i3][i4].left.open = ((i10 & 32) >> 5) == 1;
						cells[i3][i4].left.marked = ((i10 & 16) >> 4) == 1;
						cells[i3][i4].left.linked = ((i10 & 8) >> 3) == 1;
						// On the map-file path, layer records which slot held a type-5 item, 0 for
						// lower and 1 for upper. The upper byte is decoded later, so it wins if
						// both slots hold one, and the value is passed to rotateCell.
						layer = 0;
						if (GameCanvas.mapData[++i5] < 0) {
							objByte1 = 128 + (GameCanvas.mapData[i5] & 127);
						} else {
							objByte1 = GameCanvas.mapData[i5];
						}
						// Saved item bytes store the type in the low five bits and the layer in
						// the top three, so 75 gives type 11 and layer 2. Type 10 is restored with
						// state 0 and every other type with state 2.
						if (game.loadFromSave) {
							cells[i3][i4].lowerItem.type = objByte1 % 32;
							cells[i3][i4].lowerItem.layer = objByte1 / 32;
							if (cells[i3][i4].lowerItem.type == 10) {
								cells[i3][i4].lowerItem.state = 0;
							} else {
								cells[i3][i4].lowerItem.state = 2;
							}
						} else {
							// The low nibble selects the item type; for some types bit 7 picks the next one.
							switch (objByte1 & 15) {
							// With bit 7 set, code 14 yields type 2 instead of 1, so 0x8E gives
							// type 2. Low-nibble values with no case (0, 5, 6 and 15) leave the
							// type unchanged.
							case 14:
								cells[i3][i4].lowerItem.type = 1;
								if (((objByte1 & 128) >> 7) == 1) {
									cells[i3][i4].lowerItem.type++;
								}
								break;
							// Code 2 is the only map-file code that also sets the item's layer and
							// state.
							case 2:
								cells[i3][i4].lowerItem.type = 5;
								cells[i3][i4].lowerItem.layer = 0;
								cells[i3][i4].lowerItem.state = 2;
								layer = 0;
								break;
							case 4:
								cells[i3][i4].lowerItem.type = 12;
								break;
							case 12:
								cells[i3][i4].lowerItem.type = 8;
								if (((objByte1 & 128) >> 7) == 1) {
									cells[i3][i4].lowerItem.type++;
								}
								break;
							case 8:
								cells[i3][i4].lowerItem.type = 14;
								break;
							case 1:
								cells[i3][i4].lowerItem.type = 4;
								break;
							case 10:
								cells[i3][i4].lowerItem.type = 7;
								break;
							case 3:
								cells[i3][i4].lowerItem.type = 10;
								break;
							case 13:
								cells[i3][i4].lowerItem.type = 3;
								break;
							case 11:
								cells[i3][i4].lowerItem.type = 15;
								break;
							case 9:
								cells[i3][i4].lowerItem.type = 11;
								break;
							case 7:
								cells[i3][i4].lowerItem.type = 13;
								break;
							}
						}
						int i11;
						// Byte 7 is the upper item, decoded exactly like the lower one except that
						// a type-5 item gets layer 1.
						if (GameCanvas.mapData[++i5] < 0) {
							i11 = 128 + (GameCanvas.mapData[i5] & 127);
						} else {
							i11 = GameCanvas.mapData[i5];
						}
						if (game.loadFromSave) {
							cells[i3][i4].upperItem.type = i11 % 32;
							cells[i3][i4].upperItem.layer = i11 / 32;
							if (cells[i3][i4].upperItem.type == 10) {
								cells[i3][i4].upperItem.state = 0;
							} else {
								cells[i3][i4].upperItem.state = 2;
							}
						} else {
							switch (i11 & 15) {
							case 14:
								cells[i3][i4].upperItem.type = 1;
								if (((i11 & 128) >> 7) == 1) {
									cells[i3][i4].upperItem.type++;
								}
								break;
							case 2:
								cells[i3][i4].upperItem.type = 5;
								cells[i3][i4].upperItem.layer = 1;
								cells[i3][i4].upperItem.state = 2;
								layer = 1;
								break;
							case 4:
								cells[i3][i4].upperItem.type = 12;
								break;
							case 12:
								cells[i3][i4].upperItem.type = 8;
								if (((i11 & 128) >> 7) == 1) {
									cells[i3][i4].upperItem.type++;
								}
								break;
							case 8:
								cells[i3][i4].upperItem.type = 14;
								break;
							case 1:
								cells[i3][i4].upperItem.type = 4;
								break;
							case 10:
								cells[i3][i4].upperItem.type = 7;
								break;
							case 3:
								cells[i3][i4].upperItem.type = 10;
								break;
							case 13:
								cells[i3][i4].upperItem.type = 3;
								break;
							case 11:
								cells[i3][i4].upperItem.type = 15;
								break;
							case 9:
								cells[i3][i4].upperItem.type = 11;
								break;
							case 7:
								cells[i3][i4].upperItem.type = 13;
								break;
							}
						}
						// A rotated cell from a save is passed to loadCellValues and its rotation
						// is then cleared to 0. A rotated cell from a map file goes to rotateCell
						// with the layer found above.
						if (cells[i3][i4].rotation != 0) {
							if (game.loadFromSave) {
								loadCellValues(i3, i4);
								cells[i3][i4].rotation = 0;
							} else {
								rotateCell(i3, i4, layer);
							}
						}
					} else {
						// Empty cells still record present and their index, but none of the seven
						// following bytes are read.
						cells[i3][i4].empty = true;
					}
				} else {
					// Absent cells skip all seven remaining bytes of their slot.
					cells[i3][i4].present = false;
				}
			}
		}
		// The counts assume the present cells form a block anchored at the top-left corner:
		// columns are counted along row 0 and rows along column 0.
		for (int i12 = 0; i12 < 4; i12++) {
			if (cells[0][i12].present) {
				columnCount++;
			}
			if (cells[i12][0].present) {
				rows++;
			}
		}
		// Each cell spans a quarter of boardImage in each direction. Horizontally the block is
		// centred: with screen width 240, board width 200 and 3 columns, the left edge is
		// (240-150)/2 = 45 and column 1 starts at 95. Vertically it is centred in the lower four
		// fifths: with screen height 320, board height 200 and 2 rows, row 0 starts at (256-100)/2
		// + 64 = 142.
		for (int i13 = 0; i13 < rows; i13++) {
			for (int i14 = 0; i14 < columnCount; i14++) {
				if (cells[i13][i14].present) {
					cells[i13][i14].x = (GameCanvas.screenWidth
							- (columnCount * boardImage.getWidth() / 4))
							/ 2 + (i14 * boardImage.getWidth() / 4);
					cells[i13][i14].y = (4 * GameCanvas.screenHeight / 5 - (rows * boardImage
							.getHeight() / 4))
							/ 2 + GameCanvas.screenHeight / 5 + (i13 * boardImage
							.getHeight() / 4);
				}
			}
		}
		this.cursor = new Cursor(this.background, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (GameCanvas.mapData[128] < 0) {
			objByte1 = 128 + (GameCanvas.mapData[128] & 127);
		} else {
			objByte1 = GameCanvas.mapData[128];
		}
		// In header byte 128 the low nibble is the cursor's cell index (row = index/4, column =
		// index%4), and bit 5 picks side 0 or 1.
		this.cursor.cellIndex = objByte1 & 15;
		if ((objByte1 & 32) == 0) {
			this.cursor.side = 0;
		} else {
			this.cursor.side = 1;
		}
		// The cursor's x uses the same left edge as the cells, centres a sixth of the background
		// width within an eighth-of-board half-cell, then shifts right by one half-cell for side
		// 1. Its y puts a fifth of the background height against the bottom of the cell's row,
		// raised 3 pixels.
		this.cursor.x = (GameCanvas.screenWidth - (columnCount * boardImage.getWidth() / 4))
				/ 2
				+ this.cursor.cellIndex % 4 * boardImage.getWidth() / 4
				+ (boardImage.getWidth() / 8 - this.background.getWidth() / 6)
				/ 2 + this.cursor.side * boardImage.getWidth() / 8;
		this.cursor.y = (4 * GameCanvas.screenHeight / 5 - (rows * boardImage
				.getHeight() / 4))
				/ 2
				+ GameCanvas.screenHeight
				/ 5
				+ this.cursor.cellIndex / 4 * boardImage.getHeight()
				/ 4
				+ boardImage.getHeight() / 4 - this.background.getHeight()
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
		if (GameCanvas.level == 10) {
			this.bonusCount = 5;
		} else if (GameCanvas.level == 13) {
			this.bonusCount = 6;
		} else if (GameCanvas.level == 14) {
			this.bonusCount = 7;
		} else if (GameCanvas.level == 21) {
			this.bonusCount = 18;
		} else if (GameCanvas.level == 19) {
			this.bonusCount = 17;
		} else if (GameCanvas.level == 20) {
			this.bonusCount = 14;
		} else if (GameCanvas.level == 22) {
			this.bonusCount = 58;
		}
		// Byte 133 is copied signed. Bytes 134 to 137 turn on the key, lamp, rope and tool flags
		// only when they equal exactly 1, and never clear them.
		this.cursor.facing = GameCanvas.mapData[133];
		if (1 == GameCanvas.mapData[134]) {
			this.cursor.hasKey = true;
		}
		if (1 == GameCanvas.mapData[135]) {
			this.cursor.hasLamp = true;
		}
		if (1 == GameCanvas.mapData[136]) {
			this.cursor.hasRope = true;
		}
		if (1 == GameCanvas.mapData[137]) {
			this.cursor.hasTool = true;
		}
		// The shared buffer is dropped once decoding is done, so any later reader of
		// GameCanvas.mapData sees null until initMap runs again.
		GameCanvas.mapData = null;
		// step is reset to 0 only for a fresh start; a resumed game keeps its current value.
		if (!GameCanvas.resumed) {
			this.step = 0;
		}
	}

	/**
	 * The map ends when flagCount, extraDigits and cursorBlink are all zero. Then boardOffsetY
	 * becomes minus half the screen height and hoverCol a quarter of its size (a screen height of
	 * 320 gives -160 and 40), GameUtil.running is cleared and state is set to 4. In challenge mode
	 * a bonusCount below zero ends the map the same way; outside challenge mode nothing else is
	 * checked.
	 */
	private void checkMapEnd() {
		if (this.flagCount == 0 && this.extraDigits == 0
				&& this.cursorBlink == 0) {
			this.boardOffsetY = (-(GameCanvas.screenHeight / 2));
			this.hoverCol = (-this.boardOffsetY / 4);
			GameUtil.running = false;
			this.state = 4;
			return;
		}
		if (GameCanvas.challengeMode) {
			if (this.bonusCount < 0) {
				this.boardOffsetY = (-(GameCanvas.screenHeight / 2));
				this.hoverCol = (-this.boardOffsetY / 4);
				this.state = 4;
				GameUtil.running = false;
				return;
			}
			return;
		}
	}

}
