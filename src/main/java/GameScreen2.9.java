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
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * drawBoard only reads most of these public fields. The Image fields are used as sprite sheets,
 * cut into equal frames by dividing their width or height by the frame count used at each call
 * site.
 */
public final class GameScreen2 {
    public GameCanvas game;
    public Image background;
    public Image panelImage;
    public Image iconImage;
    public Image overlayImage;
    /**
     * drawBoard reads this sheet as four columns by four rows. One frame, a quarter of its width
     * and height, is also the size of a board cell. Every cell offset below therefore uses
     * getWidth()/4 and getHeight()/4, and getWidth()/8 for the half cell that each side item
     * occupies.
     */
    public Image tileImage;
    public Image boardImage;
    public Image boardBackground;
    public Image boardShadow;
    public Image arrowImage;
    public Image doorHandleImage;
    public Image boxImage;
    public Image gemImage;
    public Image tapestryImage;
    public Image cupboardImage;
    public Image exitImage;
    public Image arrowImage2;
    public Image fireImage;
    public Image markerImage;
    public Image bombImage;
    public Image candleImage;
    public Image herbImage;
    public Image waterImage;
    /**
     * drawBoard reads this sheet as six columns by five rows. Its frame size (width/6, height/5)
     * measures the figure at cursor.x and cursor.y in subStates 14 and 15, and in subState 15 a
     * slice of its third row is drawn directly.
     */
    public Image grassImage;
    public Image bridgeImage;
    public Image keyImage;
    public Image bannerTop;
    public Image bannerBottom;
    public Image bannerLeft;
    public Image arrowHintImage;
    public Image bannerCenter;
    public Image iconSound;
    public Image edgeImage;
    public Image cornerImage;
    /**
     * Selects the message shown in subState 18. The check at the end of drawBoard forces it to 16
     * when the first-time hint is due.
     */
    public int hintIndex;
    /**
     * A cell index in the same row*4+column form as cursor.cellIndex. SubStates 4, 9 and 12 index
     * cells with it, so it must hold a real cell index then. The default -1 gives row -1/4 = 0 and
     * column -1%4 = -1, and Java throws ArrayIndexOutOfBoundsException.
     */
    public int highlightIndex = -1;
    /**
     * Passed unchanged to the figure's pass drawing in subState 2. It is not changed here.
     */
    public int moveStep;
    /**
     * Requests cell outlines: 1 outlines the cursor cell, 2 outlines every board cell and may also
     * trigger the first-time hint check. drawBoard sets it back to 0 at the end of every call, so
     * a caller must set it again for each frame it wants outlines.
     */
    public int cursorLayer;
    /**
     * Indexed [row][column]. Each cell's x and y are used as the top-left screen position of its
     * tile, and all cells are taken to share the tile frame size.
     */
    public Cell[][] cells;
    public Player cursor;
    /**
     * Chooses which overlays and which figure pose are drawn. Some values also make items blink: 3
     * for cupboards, 8 and 11 for tapestries, 14 for fire. Value 13 skips almost the whole board,
     * and 18 shows messages.
     */
    public int subState;
    /**
     * Phase counter for item blinking and candle flicker, read through % 6 and % 12. It is not
     * advanced in drawBoard. The start value 13 gives 13%6 = 1 (first blink frame) and 13%12 = 1
     * (candle row 0).
     */
    public int cursorBlink = 13;
    public int columnCount;
    /**
     * columnCount and rows bound every loop over cells. The row and column arithmetic on
     * cellIndex, however, always divides by 4, so indexes only map onto cells correctly with four
     * entries per row.
     */
    public int rows;
    /**
     * Copied into game.moveTime and then zeroed when finished is seen at the end of a draw.
     */
    public int moveTimer;
    /**
     * Handled only at the end of drawBoard, and only when the first-time hint branch does not run.
     * Once handled, it is cleared, so each true value is consumed once.
     */
    public boolean finished;
    /**
     * Matched against per-level step numbers to decide which item animates and where the guide
     * arrow goes. On its own, step 1 also makes every right-side bomb blink, whatever the level.
     */
    private int tutorialStep = 0;
    private boolean tutorialActive;
    /**
     * Only this image's width and height are used in drawBoard. They centre the guide arrow over
     * an item and lift its bottom edge to the item's top.
     */
    private Image backImage;
    // 引导箭头的位置
    private int xChun = -100;
    /**
     * Both guide arrow coordinates start at -100 and change only inside drawBoard, when a level,
     * cell id and tutorialStep check matches while tutorialActive is true. Nothing here resets
     * them, so the last position set stays until another match.
     */
    private int yChun = -100;
    /**
     * Public, static and mutable. drawBoard only reads it, in the exit drawing: a value above 0
     * selects the animated exit frames.
     */
    public static int CELL_SIZE = 52;
    /**
     * Shared animation clock, not advanced here. Dividing it by 6 changes the phase every six
     * ticks, so % 2 alternates two frames and % 3 cycles three.
     */
    public static int frameCounter = 0;
    /**
     * Picks one line of the multi-line hint 16. Values 0 to 5 have text, 4 and 5 share the same
     * line, and any other value leaves the empty string in the box.
     */
    private int hintStep = 0;
    /**
     * Byte counter for the first-time hint. Hint 16's text is drawn only while it equals 1, and
     * the end-of-draw check moves it from 0 to 1 and then onward.
     */
    private byte hintPage = 0;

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
                    SpriteDrawer.drawRegion(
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
                        // boardBackground height below the cell top. Any other markType draws
                        // nothing.
                        switch (cells[i][j].markType) {
                            case 1:
                                SpriteDrawer.drawRegion(g, markerImage, 0, 0, markerImage.getWidth() / 2, markerImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - markerImage.getWidth() / 2) / 2, cells[i][j].y + boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                            case 2:
                                SpriteDrawer.drawRegion(g, markerImage, markerImage.getWidth() / 2, 0, markerImage.getWidth() / 2, markerImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - markerImage.getWidth() / 2) / 2, cells[i][j].y + boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                        }
                        // Level 13 tutorial: at step 1 the arrow aims at cell id 1, at step 2 at
                        // cell id 9. x centres the arrow image across the full cell, and y puts
                        // its bottom edge on the marker's top edge.
                        if (GameCanvas.level == 13 && cells[i][j].id == 1 && tutorialStep == 1 && tutorialActive) {
                            xChun = cells[i][j].x + (tileImage.getWidth() / 4 - backImage.getWidth()) / 2;
                            yChun = cells[i][j].y + boardBackground.getHeight() / 2 - backImage.getHeight();
                        }
                        if (GameCanvas.level == 13 && cells[i][j].id == 9 && tutorialStep == 2 && tutorialActive) {
                            xChun = cells[i][j].x + (tileImage.getWidth() / 4 - backImage.getWidth()) / 2;
                            yChun = cells[i][j].y + boardBackground.getHeight() / 2 - backImage.getHeight();
                        }
                        // 绘制对应的格子物体
                        {
                            // k is the frame column for two-state sheets: 0 when the item is
                            // working, 1 when not. The left item sits in the left half of the
                            // cell, centred by (tileW/8 - frameW)/2. With a 208-wide tile sheet
                            // (52-pixel cell, 26-pixel half) and an 80-wide cupboard sheet
                            // (20-pixel frames), the cupboard sits 3 pixels in from the cell's
                            // left edge.
                            int k = cells[i][j].leftItem.working ? 0 : 1;
                            // Dispatches on item type 1 to 15, and type 0 or any other value draws
                            // nothing. Most sprites stand on the cell floor through y + cellH -
                            // spriteH. Grass, candle, key, arrow, herb and bomb are instead
                            // centred vertically.
                            switch (cells[i][j].leftItem.type) {
                                // Types 1 and 2 share a four-frame sheet: type 1 uses frames 0 and
                                // 1, type 2 uses frames 2 and 3. The first of each pair is the
                                // working look and the second the not-working look, so a
                                // non-working cupboard never blinks.
                                case 1:
                                    if (cells[i][j].leftItem.working) {
                                        // In subState 3 a working cupboard blinks. cursorBlink % 6
                                        // < 3 shows the first frame and otherwise the second, so
                                        // the look changes every three ticks. For example,
                                        // cursorBlink 13 gives 1 (first frame) and 16 gives 4
                                        // (second frame).
                                        if (3 == subState) {
                                            SpriteDrawer.drawRegion(g, cupboardImage, ((cursorBlink % 6 < 3) ? 0 : 1) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            SpriteDrawer.drawRegion(g, cupboardImage, 0 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        // Level 4 tutorial: a non-working type 1 cupboard in cell
                                        // id 0 at step 1 alternates frames 0 and 1 every six
                                        // frameCounter ticks instead of showing frame 1. It also
                                        // places the arrow so its bottom touches the cupboard's
                                        // top.
                                        if (GameCanvas.level == 4 && cells[i][j].id == 0 && tutorialStep == 1 && tutorialActive) {
                                            SpriteDrawer.drawRegion(g, cupboardImage, (frameCounter / 6) % 2 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2;
                                            yChun = cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight() - backImage.getHeight();
                                        } else {
                                            SpriteDrawer.drawRegion(g, cupboardImage, cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                case 2:
                                    if (cells[i][j].leftItem.working) {
                                        if (3 == subState) {
                                            SpriteDrawer.drawRegion(g, cupboardImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            SpriteDrawer.drawRegion(g, cupboardImage, 2 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        SpriteDrawer.drawRegion(g, cupboardImage, 3 * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // The exit cycles through frames 0 to 2 while cursor.hasScroll is
                                // true, using (frameCounter / 6) % 3. frameCounter 40 gives 6 % 3
                                // = 0 and 50 gives 8 % 3 = 2. If CELL_SIZE is not positive it
                                // holds frame 0, and without the scroll it shows frame 3.
                                case 3:
                                    if (cursor.hasScroll) {
                                        if (CELL_SIZE > 0) {
                                            SpriteDrawer.drawRegion(g, exitImage, (frameCounter / 6) % 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            SpriteDrawer.drawRegion(g, exitImage, 0, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        SpriteDrawer.drawRegion(g, exitImage, 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Grass is a single image drawn whole and centred in the left half
                                // of the cell. Anchor 0 in MIDP's drawImage means top-left, so the
                                // computed x and y are the image's top-left corner.
                                case 4:
                                    g.drawImage(grassImage, cells[i][j].x + (tileImage.getWidth() / 8 - grassImage.getWidth()) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - grassImage.getHeight()) / 2, 0);
                                    break;
                                // Left-side type 5 is drawn only for position 0, at the top half a
                                // boardBackground height below the cell top, or position 3, at the
                                // bottom with the same gap above the floor. Other positions draw
                                // nothing. The bottom y is cell y + cellH - bannerH - bbH/2.
                                case 5:
                                    if (cells[i][j].leftItem.position == 0) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, 0, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2, cells[i][j].y + boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (3 == cells[i][j].leftItem.position) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, 0, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerBottom.getHeight() - boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        // Level 14 tutorial: for the bottom type 5 item in cell id
                                        // 9 at step 1, the arrow is set just above that sprite.
                                        if (GameCanvas.level == 14 && cells[i][j].id == 9 && tutorialStep == 1 && tutorialActive) {
                                            xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2;
                                            yChun = cells[i][j].y + tileImage.getHeight() / 4 - bannerBottom.getHeight() - boardBackground.getHeight() / 2 - backImage.getHeight();
                                        }
                                    }
                                    break;
                                // Type 6 matches type 5's placement but uses the right half of the
                                // same sheet, again only for positions 0 and 3.
                                case 6:
                                    if (cells[i][j].leftItem.position == 0) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, bannerBottom.getWidth() / 2, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2, cells[i][j].y + boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (3 == cells[i][j].leftItem.position) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, bannerBottom.getWidth() / 2, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerBottom.getHeight() - boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Fire has two frames: 0 for working, 1 for not working. In
                                // subState 14 a working fire alternates between them on the
                                // cursorBlink % 6 rule, and a non-working one stays on frame 1.
                                case 7:
                                    if (cells[i][j].leftItem.working) {
                                        if (14 == subState) {
                                            SpriteDrawer.drawRegion(g, fireImage, ((cursorBlink % 6 < 3) ? 0 : 1) * fireImage.getWidth() / 2, 0, fireImage.getWidth() / 2, fireImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - fireImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - fireImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            SpriteDrawer.drawRegion(g, fireImage, 0 * fireImage.getWidth() / 2, 0, fireImage.getWidth() / 2, fireImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - fireImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - fireImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        SpriteDrawer.drawRegion(g, fireImage, fireImage.getWidth() / 2, 0, fireImage.getWidth() / 2, fireImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - fireImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - fireImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Types 8 and 9 use the same four-frame pairing as cupboards: type
                                // 8 frames 0 and 1, type 9 frames 2 and 3. A working one blinks in
                                // either subState 8 or 11.
                                case 8:
                                    if (cells[i][j].leftItem.working) {
                                        if (8 == subState || 11 == subState) {
                                            SpriteDrawer.drawRegion(g, tapestryImage, ((cursorBlink % 6 < 3) ? 0 : 1) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            SpriteDrawer.drawRegion(g, tapestryImage, 0 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        SpriteDrawer.drawRegion(g, tapestryImage, tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 9:
                                    if (cells[i][j].leftItem.working) {
                                        if (8 == subState || 11 == subState) {
                                            SpriteDrawer.drawRegion(g, tapestryImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            SpriteDrawer.drawRegion(g, tapestryImage, 2 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        SpriteDrawer.drawRegion(g, tapestryImage, 3 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Type 10 blinks whenever its timer is above 0, whether or not it
                                // is working. Otherwise working shows frame 0 and not working
                                // frame 1.
                                case 10:
                                    if (cells[i][j].leftItem.timer > 0) {
                                        SpriteDrawer.drawRegion(g, bannerTop, ((cursorBlink % 6 < 3) ? 0 : 1) * bannerTop.getWidth() / 2, 0, bannerTop.getWidth() / 2, bannerTop.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerTop.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (cells[i][j].leftItem.working) {
                                        SpriteDrawer.drawRegion(g, bannerTop, (0 * bannerTop.getWidth()) / 2, 0, bannerTop.getWidth() / 2, bannerTop.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerTop.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        SpriteDrawer.drawRegion(g, bannerTop, bannerTop.getWidth() / 2, 0, bannerTop.getWidth() / 2, bannerTop.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerTop.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }

                                    // Level 8 tutorial, cell id 7, step 3: an animated frame is
                                    // drawn over the one just drawn, so the sprite appears to
                                    // alternate whatever its state. The arrow is set above it.
                                    if (GameCanvas.level == 8 && cells[i][j].id == 7 && tutorialStep == 3 && tutorialActive) {

                                        SpriteDrawer.drawRegion(g, bannerTop, ((frameCounter / 6) % 2) * bannerTop.getWidth() / 2, 0, bannerTop.getWidth() / 2, bannerTop.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerTop.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2;
                                        yChun = cells[i][j].y + tileImage.getHeight() / 4 - bannerTop.getHeight() - backImage.getHeight();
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
                                    SpriteDrawer.drawRegion(g, candleImage, k * candleImage.getWidth() / 2, l * candleImage.getHeight() / 3, candleImage.getWidth() / 2, candleImage.getHeight() / 3, cells[i][j].x + (tileImage.getWidth() / 8 - candleImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                }
                                // Key and arrow items are plain two-frame sheets: k picks the
                                // working or not-working frame, and the frame is centred in both
                                // directions within the left half.
                                case 12:
                                    SpriteDrawer.drawRegion(g, keyImage, k * keyImage.getWidth() / 2, 0, keyImage.getWidth() / 2, keyImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - keyImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - keyImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                case 13:
                                    SpriteDrawer.drawRegion(g, arrowImage2, k * arrowImage2.getWidth() / 2, 0, arrowImage2.getWidth() / 2, arrowImage2.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - arrowImage2.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - arrowImage2.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                // Level 10 tutorial, cell id 3, step 3: the herb ignores k and
                                // alternates both frames every six frameCounter ticks, with the
                                // arrow set just above it.
                                case 14:
                                    if (GameCanvas.level == 10 && cells[i][j].id == 3 && tutorialStep == 3 && tutorialActive) {
                                        SpriteDrawer.drawRegion(g, herbImage, ((frameCounter / 6) % 2) * herbImage.getWidth() / 2, 0, herbImage.getWidth() / 2, herbImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - herbImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2;
                                        yChun = cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2 - backImage.getHeight();
                                    } else {
                                        SpriteDrawer.drawRegion(g, herbImage, k * herbImage.getWidth() / 2, 0, herbImage.getWidth() / 2, herbImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - herbImage.getWidth() / 2) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // The bomb is one image, centred in the left half. It has no
                                // working state.
                                case 15:
                                    g.drawImage(bombImage, cells[i][j].x + (tileImage.getWidth() / 8 - bombImage.getWidth()) / 2, cells[i][j].y + (tileImage.getHeight() / 4 - bombImage.getHeight()) / 2, 0);
                                    break;
                            }
                            // The right item uses the same type codes, with every x shifted by
                            // tileW/8 into the right half. With a 52-pixel cell at x 100 and a
                            // 20-pixel frame, the left cupboard lands at 103 and the right one at
                            // 129. k is recomputed from the right item's own working flag.
                            k = cells[i][j].rightItem.working ? 0 : 1;
                            switch (cells[i][j].rightItem.type) {
                                case 1:
                                    // On the right side, blinking in subState 3 requires k == 0,
                                    // meaning working. Otherwise the frame is k for type 1 and 2 +
                                    // k for type 2, which gives the same frames as the left side's
                                    // branches.
                                    if (3 == subState && k == 0) {
                                        SpriteDrawer.drawRegion(g, cupboardImage, ((cursorBlink % 6 < 3) ? 0 : 1) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        SpriteDrawer.drawRegion(g, cupboardImage, (k) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 2:
                                    if (3 == subState && k == 0) {
                                        SpriteDrawer.drawRegion(g, cupboardImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        SpriteDrawer.drawRegion(g, cupboardImage, (2 + k) * cupboardImage.getWidth() / 4, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - cupboardImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - cupboardImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // The exit is drawn as on the left side: animated frames 0 to 2
                                // with the scroll, frame 3 without it, only shifted into the right
                                // half.
                                case 3:
                                    if (cursor.hasScroll) {
                                        if (CELL_SIZE > 0) {
                                            SpriteDrawer.drawRegion(g, exitImage, (frameCounter / 6) % 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        } else {
                                            SpriteDrawer.drawRegion(g, exitImage, 0, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    } else {
                                        SpriteDrawer.drawRegion(g, exitImage, 3 * exitImage.getWidth() / 4, 0, exitImage.getWidth() / 4, exitImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - exitImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - exitImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 4:
                                    g.drawImage(grassImage, cells[i][j].x + (tileImage.getWidth() / 8 - grassImage.getWidth()) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - grassImage.getHeight()) / 2, 0);
                                    break;
                                // Right-side banners use positions 1 (top) and 2 (bottom), while
                                // the left side uses 0 and 3. A right item at position 0 or 3
                                // therefore draws nothing.
                                case 5:
                                    if (1 == cells[i][j].rightItem.position) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, 0, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (2 == cells[i][j].rightItem.position) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, 0, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - bannerBottom.getHeight() - boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                case 6:
                                    if (1 == cells[i][j].rightItem.position) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, bannerBottom.getWidth() / 2, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else if (2 == cells[i][j].rightItem.position) {
                                        SpriteDrawer.drawRegion(g, bannerBottom, bannerBottom.getWidth() / 2, 0, bannerBottom.getWidth() / 2, bannerBottom.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerBottom.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - bannerBottom.getHeight() - boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                // Right-side fire blinks in subState 14 only when working. Level
                                // 11 tutorial, cell id 4, step 2: a non-blinking right fire
                                // alternates frames every six ticks and gets the arrow.
                                case 7:
                                    if (14 == subState && k == 0) {
                                        SpriteDrawer.drawRegion(g, fireImage, ((cursorBlink % 6 < 3) ? 0 : 1) * fireImage.getWidth() / 2, 0, fireImage.getWidth() / 2, fireImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - fireImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - fireImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        if (GameCanvas.level == 11 && cells[i][j].id == 4 && tutorialStep == 2 && tutorialActive) {
                                            SpriteDrawer.drawRegion(g, fireImage, (frameCounter / 6) % 2 * fireImage.getWidth() / 2, 0, fireImage.getWidth() / 2, fireImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - fireImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - fireImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                            yChun = cells[i][j].y + tileImage.getHeight() / 4 - fireImage.getHeight() - backImage.getHeight();
                                        } else {
                                            SpriteDrawer.drawRegion(g, fireImage, (k) * fireImage.getWidth() / 2, 0, fireImage.getWidth() / 2, fireImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - fireImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - fireImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                // Right-side type 8 blinks in subState 8 or 11 when working. Level
                                // 2 tutorial at step 1, cell id 0, animates it and sets the arrow.
                                // Type 9 below does the same at step 4 for cell id 6, using frames
                                // 2 and 3.
                                case 8:
                                    if ((8 == subState || 11 == subState) && k == 0) {
                                        SpriteDrawer.drawRegion(g, tapestryImage, ((cursorBlink % 6 < 3) ? 0 : 1) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        if (GameCanvas.level == 2 && cells[i][j].id == 0 && tutorialStep == 1 && tutorialActive) {
                                            SpriteDrawer.drawRegion(g, tapestryImage, (frameCounter / 6) % 2 * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                            yChun = cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight() - backImage.getHeight();
                                        } else {
                                            SpriteDrawer.drawRegion(g, tapestryImage, k * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                case 9:
                                    if ((8 == subState || 11 == subState) && k == 0) {
                                        SpriteDrawer.drawRegion(g, tapestryImage, (2 + ((cursorBlink % 6 < 3) ? 0 : 1)) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        if (GameCanvas.level == 2 && cells[i][j].id == 6 && tutorialStep == 4 && tutorialActive) {
                                            SpriteDrawer.drawRegion(g, tapestryImage, (2 + ((frameCounter / 6) % 2)) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                            xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                            yChun = cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight() - backImage.getHeight();
                                        } else {
                                            SpriteDrawer.drawRegion(g, tapestryImage, (2 + k) * tapestryImage.getWidth() / 4, 0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - tapestryImage.getWidth() / 4) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - tapestryImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        }
                                    }
                                    break;
                                // Right-side type 10 blinks while its timer is positive and
                                // otherwise shows frame k. This matches the left side's working
                                // and not-working frames.
                                case 10:
                                    if (cells[i][j].rightItem.timer > 0) {
                                        SpriteDrawer.drawRegion(g, bannerTop, ((cursorBlink % 6 < 3) ? 0 : 1) * bannerTop.getWidth() / 2, 0, bannerTop.getWidth() / 2, bannerTop.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerTop.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - bannerTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    } else {
                                        SpriteDrawer.drawRegion(g, bannerTop, (k) * bannerTop.getWidth() / 2, 0, bannerTop.getWidth() / 2, bannerTop.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - bannerTop.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - bannerTop.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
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
                                    if (GameCanvas.level == 8 && cells[i][j].id == 5 && tutorialStep == 5 && tutorialActive) {
                                        SpriteDrawer.drawRegion(g, candleImage, k * candleImage.getWidth() / 2, ((frameCounter / 6) % 3) * candleImage.getHeight() / 3, candleImage.getWidth() / 2, candleImage.getHeight() / 3, cells[i][j].x + (tileImage.getWidth() / 8 - candleImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                        yChun = cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2 - backImage.getHeight();
                                    } else {
                                        SpriteDrawer.drawRegion(g, candleImage, k * candleImage.getWidth() / 2, l * candleImage.getHeight() / 3, candleImage.getWidth() / 2, candleImage.getHeight() / 3, cells[i][j].x + (tileImage.getWidth() / 8 - candleImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - candleImage.getHeight() / 3) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    break;
                                }
                                case 12:
                                    SpriteDrawer.drawRegion(g, keyImage, k * keyImage.getWidth() / 2, 0, keyImage.getWidth() / 2, keyImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - keyImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - keyImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                // Level 6 tutorial, cell id 1, step 1: only the arrow position is
                                // set for a right-side arrow item. The item itself keeps its
                                // normal frame.
                                case 13:
                                    SpriteDrawer.drawRegion(g, arrowImage2, k * arrowImage2.getWidth() / 2, 0, arrowImage2.getWidth() / 2, arrowImage2.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - arrowImage2.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - arrowImage2.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    if (GameCanvas.level == 6 && cells[i][j].id == 1 && tutorialStep == 1 && tutorialActive) {
                                        xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                        yChun = cells[i][j].y + (tileImage.getHeight() / 4 - arrowImage2.getHeight()) / 2 - backImage.getHeight();
                                    }
                                    break;
                                case 14:
                                    SpriteDrawer.drawRegion(g, herbImage, k * herbImage.getWidth() / 2, 0, herbImage.getWidth() / 2, herbImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 8 - herbImage.getWidth() / 2) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - herbImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    break;
                                // A right-side bomb is drawn when tutorialStep is not 1, or when
                                // (frameCounter / 6) is odd. So during step 1 it blinks on any
                                // level: visible for frameCounter 6 to 11, hidden for 0 to 5 and
                                // 12 to 17. tutorialActive is not checked here.
                                case 15:
                                    if (tutorialStep != 1 || (tutorialStep == 1 && (frameCounter / 6) % 2 == 1)) {
                                        g.drawImage(bombImage, cells[i][j].x + (tileImage.getWidth() / 8 - bombImage.getWidth()) / 2 + tileImage.getWidth() / 8, cells[i][j].y + (tileImage.getHeight() / 4 - bombImage.getHeight()) / 2, 0);
                                    }
                                    break;
                            }

                            // Only type 4 is drawn for top and bottom items: the left half of the
                            // bridge sheet, centred across the full cell width. It sits at the top
                            // edge for topItem and flush with the bottom edge for bottomItem.
                            if (4 == cells[i][j].topItem.type) {
                                SpriteDrawer.drawRegion(g, bridgeImage, 0, 0, bridgeImage.getWidth() / 2, bridgeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - bridgeImage.getWidth() / 2) / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            }
                            if (4 == cells[i][j].bottomItem.type) {
                                SpriteDrawer.drawRegion(g, bridgeImage, 0, 0, bridgeImage.getWidth() / 2, bridgeImage.getHeight(), cells[i][j].x + (tileImage.getWidth() / 4 - bridgeImage.getWidth() / 2) / 2, cells[i][j].y + tileImage.getHeight() / 4 - bridgeImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                            }
                        }

                        // 绘制第一层
                        switch (cells[i][j].leftWall.type) {
                            // The left wall is drawn in the first pass, right after this cell's
                            // items, so it covers them. Type 1 draws a box at the cell's left
                            // edge. Handles and lock show only while the box is not opening.
                            case 1:
                                g.drawImage(boxImage, cells[i][j].x, cells[i][j].y, 0);
                                // While opening, the arrow is drawn just outside the cell's left
                                // edge when cursor.direction is 3, and just inside it otherwise.
                                if (cells[i][j].leftWall.opening) {
                                    if (3 == cursor.direction) {
                                        g.drawImage(arrowImage, cells[i][j].x - arrowImage.getWidth(), cells[i][j].y + (tileImage.getHeight() / 4 - arrowImage.getHeight()) / 2, 0);
                                    } else {
                                        g.drawImage(arrowImage, cells[i][j].x, cells[i][j].y + (tileImage.getHeight() / 4 - arrowImage.getHeight()) / 2, 0);
                                    }
                                    // Drawing also ends the opening: the flag is cleared on the
                                    // frame where cursor.frame equals cursor.frameTotal / 4
                                    // (integer division, so frameTotal 10 means frame 2). The test
                                    // is exact equality, so drawBoard must run on that frame or
                                    // the flag stays set.
                                    if (cursor.frame == cursor.frameTotal / 4) {
                                        cells[i][j].leftWall.opening = false;
                                    }
                                } else {
                                    // The handle sheet holds two frames. The left one is placed a
                                    // full frame width (sheet width / 2) left of the box and the
                                    // right one just past the box's right edge. Both sit three
                                    // quarters of the way down the box.
                                    if (cells[i][j].leftWall.hasLeftHandle) {
                                        // 左侧把手
                                        SpriteDrawer.drawRegion(g, doorHandleImage, 0, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x - doorHandleImage.getWidth() / 2, cells[i][j].y + 3 * boxImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    if (cells[i][j].leftWall.hasRightHandle) {
                                        // 右侧把手
                                        SpriteDrawer.drawRegion(g, doorHandleImage, doorHandleImage.getWidth() / 2, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x + boxImage.getWidth(), cells[i][j].y + 3 * boxImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    // The lock gem is drawn whole, centred horizontally on the
                                    // box, with its top at the box's mid-height.
                                    if (cells[i][j].leftWall.hasLock) {
                                        g.drawImage(gemImage, cells[i][j].x + (-gemImage.getWidth() + boxImage.getWidth()) / 2, cells[i][j].y + boxImage.getHeight() / 2, 0);
                                    }

                                }
                                break;
                            // Type 2 draws the left half of the shadow sheet at the cell's
                            // top-left. Type 3 draws the whole board image there. Other types draw
                            // nothing.
                            case 2:
                                SpriteDrawer.drawRegion(g, boardShadow, 0, 0, boardShadow.getWidth() / 2, boardShadow.getHeight(), cells[i][j].x, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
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

                        // Only type 2 top walls draw anything: the upper half of boardBackground
                        // at the cell top. The bottom wall below uses the lower half, aligned to
                        // the cell floor.
                        switch (cells[i][j].topWall.type) {
                            case 2:
                                SpriteDrawer.drawRegion(g, boardBackground, 0, 0, boardBackground.getWidth(), boardBackground.getHeight() / 2, cells[i][j].x, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                        }

                        switch (cells[i][j].rightWall.type) {
                            // The right wall mirrors the left wall against the cell's right edge
                            // (x + cellW - boxW). The opening arrow goes outside the edge when
                            // cursor.direction is 1.
                            case 1:
                                g.drawImage(boxImage, cells[i][j].x + tileImage.getWidth() / 4 - boxImage.getWidth(), cells[i][j].y, 0);
                                if (cells[i][j].rightWall.opening) {
                                    if (1 == cursor.direction) {
                                        g.drawImage(arrowImage, cells[i][j].x + tileImage.getWidth() / 4, cells[i][j].y + (tileImage.getHeight() / 4 - arrowImage.getHeight()) / 2, 0);
                                    } else {
                                        g.drawImage(arrowImage, cells[i][j].x + tileImage.getWidth() / 4 - arrowImage.getWidth(), cells[i][j].y + (tileImage.getHeight() / 4 - arrowImage.getHeight()) / 2, 0);
                                    }
                                    // Uses the same one-frame close rule as the left wall: the
                                    // flag clears only when cursor.frame equals frameTotal / 4
                                    // during a draw.
                                    if (cursor.frame == cursor.frameTotal / 4) {
                                        cells[i][j].rightWall.opening = false;
                                    }

                                } else {
                                    if (cells[i][j].rightWall.hasLeftHandle) {
                                        // 左侧把手
                                        SpriteDrawer.drawRegion(g, doorHandleImage, 0, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x + tileImage.getWidth() / 4 - boxImage.getWidth() - doorHandleImage.getWidth() / 2, cells[i][j].y + 3 * boxImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    // The x for the right handle reduces to x + cellW, because the
                                    // -boxW and +boxW cancel. The handle sits just outside the
                                    // cell's right edge.
                                    if (cells[i][j].rightWall.hasRightHandle) {
                                        // 右侧把手
                                        SpriteDrawer.drawRegion(g, doorHandleImage, doorHandleImage.getWidth() / 2, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), cells[i][j].x + tileImage.getWidth() / 4 - boxImage.getWidth() + boxImage.getWidth(), cells[i][j].y + 3 * boxImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                    }
                                    if (cells[i][j].rightWall.hasLock) {
                                        g.drawImage(gemImage, cells[i][j].x + tileImage.getWidth() / 4 - boxImage.getWidth() + (-gemImage.getWidth() + boxImage.getWidth()) / 2, cells[i][j].y + boxImage.getHeight() / 2, 0);
                                    }
                                }
                                break;

                            // Type 2 draws the right half of the shadow sheet flush with the
                            // cell's right edge, complementing the left half used for left walls.
                            case 2:
                                SpriteDrawer.drawRegion(g, boardShadow, boardShadow.getWidth() / 2, 0, boardShadow.getWidth() / 2, boardShadow.getHeight(), cells[i][j].x + tileImage.getWidth() / 4 - boardShadow.getWidth() / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                            case 3:
                                // Level 8 tutorial, cell id 0, step 1: the arrow is centred over
                                // the right half of the cell with its bottom at the cell top,
                                // whatever the board image's height.
                                if (GameCanvas.level == 8 && cells[i][j].id == 0 && tutorialStep == 1 && tutorialActive) {
                                    xChun = cells[i][j].x + (tileImage.getWidth() / 8 - backImage.getWidth()) / 2 + tileImage.getWidth() / 8;
                                    yChun = cells[i][j].y - backImage.getHeight();
                                }
                                g.drawImage(boardImage, cells[i][j].x + tileImage.getWidth() / 4 - boardImage.getWidth(), cells[i][j].y, 0);
                                break;
                        }
                        switch (cells[i][j].bottomWall.type) {
                            case 2:
                                SpriteDrawer.drawRegion(g, boardBackground, 0, boardBackground.getHeight() / 2, boardBackground.getWidth(), boardBackground.getHeight() / 2, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4 - boardBackground.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                break;
                        }
                        // Every working left item except type 0 and type 4 gets a frame made from
                        // the four quarters of bannerLeft, one at each corner of the left half
                        // cell. With a 16-pixel sheet (8-pixel quarters) and a 26-pixel half, the
                        // right corners start at x + 18.
                        if (cells[i][j].leftItem.type != 0 && 4 != cells[i][j].leftItem.type && cells[i][j].leftItem.working) {
                            SpriteDrawer.drawRegion(g, bannerLeft, 0, 0, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            SpriteDrawer.drawRegion(g, bannerLeft, bannerLeft.getWidth() / 2, 0, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8 - bannerLeft.getWidth() / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);

                            SpriteDrawer.drawRegion(g, bannerLeft, 0, bannerLeft.getHeight() / 2, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4 - bannerLeft.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            SpriteDrawer.drawRegion(g, bannerLeft, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8 - bannerLeft.getWidth() / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerLeft.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                        // The same four-corner frame is drawn for a working right item, offset by
                        // half a cell so its corners span x + cellW/2 to x + cellW.
                        if (cells[i][j].rightItem.type != 0 && 4 != cells[i][j].rightItem.type && cells[i][j].rightItem.working) {
                            SpriteDrawer.drawRegion(g, bannerLeft, 0, 0, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            SpriteDrawer.drawRegion(g, bannerLeft, bannerLeft.getWidth() / 2, 0, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 4 - bannerLeft.getWidth() / 2, cells[i][j].y, GameCanvas.screenWidth, GameCanvas.screenHeight);

                            SpriteDrawer.drawRegion(g, bannerLeft, 0, bannerLeft.getHeight() / 2, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 8, cells[i][j].y + tileImage.getHeight() / 4 - bannerLeft.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            SpriteDrawer.drawRegion(g, bannerLeft, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, bannerLeft.getWidth() / 2, bannerLeft.getHeight() / 2, cells[i][j].x + tileImage.getWidth() / 4 - bannerLeft.getWidth() / 2, cells[i][j].y + tileImage.getHeight() / 4 - bannerLeft.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                        // Water is drawn flush with the cell floor, above the items. Level 10
                        // tutorial, cell id 6, step 1: the arrow is placed on top of the water
                        // strip.
                        if (cells[i][j].hasWater) {
                            g.drawImage(waterImage, cells[i][j].x, cells[i][j].y + tileImage.getHeight() / 4 - waterImage.getHeight(), 0);
                            if (GameCanvas.level == 10 && cells[i][j].id == 6 && tutorialStep == 1 && tutorialActive) {
                                xChun = cells[i][j].x + (tileImage.getWidth() / 4 - backImage.getWidth()) / 2;
                                yChun = cells[i][j].y + tileImage.getHeight() / 4 - waterImage.getHeight() - backImage.getHeight();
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
                    g.drawLine(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + tileImage.getWidth() / 4, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y);
                    g.drawLine(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + tileImage.getHeight() / 4);
                    g.drawLine(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + tileImage.getWidth() / 4, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + tileImage.getWidth() / 4, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + tileImage.getHeight() / 4);
                    g.drawLine(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + tileImage.getHeight() / 4, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + tileImage.getWidth() / 4, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + tileImage.getHeight() / 4);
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
                    if (cursor.cellIndex % 4 > 0 && cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].empty && cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].inBoard) {
                        SpriteDrawer.drawRegion(g, arrowHintImage, 2 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x - arrowHintImage.getWidth() / 4, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + (tileImage.getHeight() / 4 - arrowHintImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    if (cursor.cellIndex / 4 > 0 && cells[cursor.cellIndex / 4 - 1][cursor.cellIndex % 4].empty && cells[cursor.cellIndex / 4 - 1][cursor.cellIndex % 4].inBoard) {
                        SpriteDrawer.drawRegion(g, arrowHintImage, 1 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + (tileImage.getWidth() / 4 - arrowHintImage.getWidth() / 4) / 2, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y - arrowHintImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    if (cursor.cellIndex % 4 < columnCount - 1 && cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].empty && cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].inBoard) {
                        SpriteDrawer.drawRegion(g, arrowHintImage, 3 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + tileImage.getWidth() / 4, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + (tileImage.getHeight() / 4 - arrowHintImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    if (cursor.cellIndex / 4 < rows - 1 && cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].empty && cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].inBoard) {
                        SpriteDrawer.drawRegion(g, arrowHintImage, 0 * arrowHintImage.getWidth() / 4, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + (tileImage.getWidth() / 4 - arrowHintImage.getWidth() / 4) / 2, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + tileImage.getHeight() / 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }

                    break;
                // While moving, direction 0 draws standing, 1 right, 2 up, 3 left and 4 down. Any
                // other value draws no figure.
                case 1: {
                    switch (cursor.direction) {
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
                            switch (cells[i][j].leftWall.type) {
                                case 1:
                                    if (cells[i][j].leftWall.opening) {
                                        g.drawImage(boxImage, cells[i][j].x, cells[i][j].y, 0);
                                    }
                                    break;
                            }
                            switch (cells[i][j].rightWall.type) {
                                case 1:

                                    if (cells[i][j].rightWall.opening) {
                                        g.drawImage(boxImage, cells[i][j].x + tileImage.getWidth() / 4 - boxImage.getWidth(), cells[i][j].y, 0);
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
                    switch (cursor.direction) {
                        case 1:
                            cursor.drawPassRight(g, moveStep);
                            break;
                        case 3:
                            cursor.drawPassLeft(g, moveStep);
                            break;
                    }
                }
                break;
                // SubStates 3, 6, 8 and 11 draw only the standing figure. The blinking that 3, 8
                // and 11 show is done by the item drawing above.
                case 3:
                    cursor.drawStanding(g);
                    break;
                // For effectType 1 to 3 and 5 to 8, bannerCenter is tiled over both the highlight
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
                            for (int i = 0; i < tileImage.getWidth() / 4; i = i + bannerCenter.getWidth()) {
                                for (int j = 0; j < tileImage.getHeight() / 4; j = j + bannerCenter.getHeight()) {
                                    g.drawImage(bannerCenter, cells[highlightIndex / 4][highlightIndex % 4].x + i, cells[highlightIndex / 4][highlightIndex % 4].y + j, 0);
                                    g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + j, 0);
                                }
                            }
                            break;
                        case 4:
                            g.setColor(0);
                            g.fillRect(cells[highlightIndex / 4][highlightIndex % 4].x, cells[highlightIndex / 4][highlightIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                            g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                            break;

                    }
                    break;
                // SubState 5 applies the same tile or black fill, but only to the cursor cell.
                case 5:
                    cursor.drawStanding(g);
                    switch (cells[cursor.cellIndex / 4][cursor.cellIndex % 4].effectType) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            for (int i = 0; i < tileImage.getWidth() / 4; i = i + bannerCenter.getWidth()) {
                                for (int j = 0; j < tileImage.getHeight() / 4; j = j + bannerCenter.getHeight()) {
                                    g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + j, 0);
                                }
                            }
                            break;
                        case 4:
                            g.setColor(0);
                            g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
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
                    switch (cells[cursor.cellIndex / 4][cursor.cellIndex % 4].effectType) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            for (int i = 0; i < tileImage.getWidth() / 4; i = i + bannerCenter.getWidth()) {
                                for (int j = 0; j < tileImage.getHeight() / 4; j = j + bannerCenter.getHeight()) {
                                    if (cursor.side == 0) {
                                        switch (cells[cursor.cellIndex / 4][cursor.cellIndex % 4].leftItem.target) {
                                            case 1:
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y + j, 0);
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].y + j, 0);
                                                break;
                                            case 2:
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y + j, 0);
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + j, 0);
                                                break;
                                            case 3:
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y + j, 0);
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].y + j, 0);
                                                break;
                                        }
                                    } else {
                                        switch (cells[cursor.cellIndex / 4][cursor.cellIndex % 4].rightItem.target) {
                                            case 1:
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y + j, 0);
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].y + j, 0);
                                                break;
                                            case 2:
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y + j, 0);
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y + j, 0);
                                                break;
                                            case 3:
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x + i, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y + j, 0);
                                                g.drawImage(bannerCenter, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].x + i, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].y + j, 0);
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
                                switch (cells[cursor.cellIndex / 4][cursor.cellIndex % 4].leftItem.target) {
                                    case 1:
                                        g.fillRect(cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 2:
                                        g.fillRect(cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 3:
                                        g.fillRect(cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                }
                            } else {
                                switch (cells[cursor.cellIndex / 4][cursor.cellIndex % 4].rightItem.target) {
                                    case 1:
                                        g.fillRect(cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 2:
                                        g.fillRect(cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        break;
                                    case 3:
                                        g.fillRect(cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4 + 1][cursor.cellIndex % 4].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
                                        g.fillRect(cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].y, tileImage.getWidth() / 4, tileImage.getHeight() / 4);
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
                // Icons are placed around the figure using the background frame size: frame 0 on
                // the left if the left neighbour is not empty, frame 2 above (5 pixels lower than
                // flush), and frame 1 on the right. Unlike state 0, only emptiness is tested, not
                // inBoard.
                case 14:
                    cursor.drawStanding(g);
                    if (cursor.cellIndex % 4 > 0 && !cells[cursor.cellIndex / 4][cursor.cellIndex % 4 - 1].empty) {
                        SpriteDrawer.drawRegion(g, iconSound, 0, 0, iconSound.getWidth() / 4, iconSound.getHeight(), cursor.x - iconSound.getWidth() / 4, cursor.y + (background.getHeight() / 5 - iconSound.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    SpriteDrawer.drawRegion(g, iconSound, 2 * iconSound.getWidth() / 4, 0, iconSound.getWidth() / 4, iconSound.getHeight(), cursor.x + (background.getWidth() / 6 - iconSound.getWidth() / 4) / 2, cursor.y - iconSound.getHeight() + 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (cursor.cellIndex % 4 < columnCount - 1 && !cells[cursor.cellIndex / 4][cursor.cellIndex % 4 + 1].empty) {
                        SpriteDrawer.drawRegion(g, iconSound, 1 * iconSound.getWidth() / 4, 0, iconSound.getWidth() / 4, iconSound.getHeight(), cursor.x + background.getWidth() / 6, cursor.y + (background.getHeight() / 5 - iconSound.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    break;
                // The figure sinks until its bottom (cursor.y + frame height) reaches the board's
                // bottom edge. After that only a slice of the sheet's third row is drawn, as tall
                // as board bottom minus cursor.y. With the board bottom at 400 and cursor.y 380,
                // the slice is 20 pixels.
                case 15:
                    if (cursor.y + background.getHeight() / 5 < cells[0][0].y + rows * tileImage.getHeight() / 4) {
                        cursor.drawSinking(g);
                    } else {
                        SpriteDrawer.drawRegion(g, background, 0, 2 * background.getHeight() / 5, background.getWidth() / 6, cells[0][0].y + rows * tileImage.getHeight() / 4 - cursor.y, cursor.x, cursor.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    break;
                // Draws two corner halves and two edge halves along the top of the cursor cell.
                // The corners overhang each side by three eighths of the sheet width.
                case 16:
                    cursor.drawStanding(g);
                    SpriteDrawer.drawRegion(g, cornerImage, 0, 0, cornerImage.getWidth() / 2, cornerImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x - 3 * cornerImage.getWidth() / 8, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y - cornerImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    SpriteDrawer.drawRegion(g, cornerImage, cornerImage.getWidth() / 2, 0, cornerImage.getWidth() / 2, cornerImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + tileImage.getWidth() / 4 - cornerImage.getWidth() / 8, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y - cornerImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    SpriteDrawer.drawRegion(g, edgeImage, 0, 0, edgeImage.getWidth() / 2, edgeImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y - edgeImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    SpriteDrawer.drawRegion(g, edgeImage, edgeImage.getWidth() / 2, 0, edgeImage.getWidth() / 2, edgeImage.getHeight(), cells[cursor.cellIndex / 4][cursor.cellIndex % 4].x + tileImage.getWidth() / 4 - edgeImage.getWidth() / 2, cells[cursor.cellIndex / 4][cursor.cellIndex % 4].y - edgeImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                case 17:
                    cursor.drawLeaving(g);
                    break;
                // Shows the standing figure plus the message for hintIndex. Indexes 1 and 2, 5 and
                // 6, and 8 and 9 share their text, and any index without a case shows no box.
                case 18:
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
                            if (hintPage == 1 && !GameCanvas.paused) {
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
                            if (cells[i][j].hasWater) {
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
                subState = 18;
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
                cursor.direction = 0;
            }
        }
        // Resetting here limits an outline request to a single frame. It also means the hint check
        // above fires only on calls where cursorLayer was set to 2 again beforehand.
        cursorLayer = 0;
    }

}
