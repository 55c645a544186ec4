/*
 * Draws the player figure from one sprite sheet cut into a grid of 6 columns by 5 rows. Each draw
 * method picks one cell (column c, row r) whose corner on the sheet is c × sheetWidth / 6, r ×
 * sheetHeight / 5, and hands it to GraphicsUtil.drawImageClipped together with the box offsetX,
 * offsetY, width, height. The cell comes from frameIndex and frameCount for walking, phase for
 * sinking and leaving, a step argument for passing and for the enter and leave wipes, and the
 * shared GameScreen2.animTick counter for the sinking loop. The board fields from position to
 * hasScroll are only stored here, and no method in this file reads them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ============================================================
//  Cursor.java
//
//  职能：精灵动画渲染器。
//        持有一张按 6 列 × 5 行切分的精灵表，按状态选取一帧裁剪绘制到屏幕上。
// ============================================================
public final class Cursor {

    /**
     * Destination corner on screen. Every draw method passes it on as is, except drawEnterEffect,
     * which pushes the y value down.
     */
    public int offsetX;
    public int offsetY;
    /**
     * drawSinking treats 0 as its looping case and any other value as the still frame; drawLeaving
     * splits it into the ranges above 4, 3 to 4, and 2 or less.
     */
    public int phase;
    /**
     * Only drawMoveDown and drawMoveUp read this, to spot the last frame (frameCount - 1) of a
     * vertical move.
     */
    public int frameCount;
    /**
     * Selects the walking frame. A negative value gives a negative remainder in the sideways
     * moves, so no case matches and nothing is drawn.
     */
    public int frameIndex;
    public int speedX;
    public int speedY;
    public int cycle;
    public int hold;
    public boolean flipX;
    public boolean flipY;
    public boolean looping;
    public boolean finished;
    /**
     * Must be set before any draw call, because every method divides its width and height to find
     * a cell.
     */
    public Image sheet;
    /**
     * Size of the box on screen, passed unchanged as the last two arguments of every draw.
     */
    public int width;
    public int height;
    // The player on the board: cell index (row = position / 4, column = position % 4), the half
    // of the cell it stands on, the move under way and the items it carries.
    public int position;
    public int side;
    public int moveDirection;
    public int moveDistance;
    public int step;
    public int timer;
    public int blinkTimer;
    public int facing;
    public int teleportCount;
    public boolean inDanger;
    public boolean hasKey;
    public boolean hasCandle;
    public boolean hasHerb;
    public boolean hasScroll;

    // ----------------------------------------------------------
    // 构造：保存精灵图及绘制尺寸
    // ----------------------------------------------------------
    public Cursor(Image sheet, int width, int height) {
        // The three values are stored as given; none of them is checked.
        this.sheet = sheet;
        this.height = height;
        this.width = width;
    }

    // ----------------------------------------------------------
    // ========== 绘制接口 ==========
    // ----------------------------------------------------------

    /** 第 3 行第 1 列的静止帧 */
    public final void drawStanding(Graphics g) {
        // Column 1 of row 3; phase, frameIndex and step play no part in this frame.
        GraphicsUtil.drawImageClipped(g, sheet,
            0                       , 2 * sheet.getHeight() / 5,
            sheet.getWidth() / 6    , sheet.getHeight() / 5,
            offsetX, offsetY, width, height);
    }

    /** 第 1 行第 4~6 列，按 frameIndex 循环 */
    public final void drawMoveRight(Graphics g) {
        // The cell repeats every three frames: frameIndex 0, 3, 6 use column 4, frameIndex 1, 4
        // use column 5, frameIndex 2, 5 use column 6, all in the top row.
        int f = frameIndex % 3;
        switch (f) {
            case 0:
                GraphicsUtil.drawImageClipped(g, sheet,
                    3 * sheet.getWidth() / 6, 0,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            case 1:
                GraphicsUtil.drawImageClipped(g, sheet,
                    4 * sheet.getWidth() / 6, 0,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            case 2:
                GraphicsUtil.drawImageClipped(g, sheet,
                    5 * sheet.getWidth() / 6, 0,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            default:
                break;
        }
    }

    /** 第 1 行第 1~3 列，按 frameIndex 循环 */
    public final void drawMoveLeft(Graphics g) {
        // Same three-frame cycle as drawMoveRight, but over columns 1 to 3 of the top row.
        int f = frameIndex % 3;
        switch (f) {
            case 0:
                GraphicsUtil.drawImageClipped(g, sheet,
                    0 * sheet.getWidth() / 6, 0,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            case 1:
                GraphicsUtil.drawImageClipped(g, sheet,
                    1 * sheet.getWidth() / 6, 0,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            case 2:
                GraphicsUtil.drawImageClipped(g, sheet,
                    2 * sheet.getWidth() / 6, 0,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            default:
                break;
        }
    }

    /** 首帧、末帧各用专门的一帧，中间帧按奇偶交替 */
    public final void drawMoveDown(Graphics g) {
        // The first test wins when frameCount is 1, since frame 0 is then also the last. Example
        // with frameCount 5: frames 0 to 4 give columns 1, 3, 2, 3, 5 of row 5.
        if (frameIndex == 0) {
            GraphicsUtil.drawImageClipped(g, sheet,
                0                       , 4 * sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else if (frameIndex == frameCount - 1) {
            GraphicsUtil.drawImageClipped(g, sheet,
                4 * sheet.getWidth() / 6, 4 * sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else if (frameIndex % 2 == 0) {
            GraphicsUtil.drawImageClipped(g, sheet,
                sheet.getWidth() / 6    , 4 * sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else {
            GraphicsUtil.drawImageClipped(g, sheet,
                2 * sheet.getWidth() / 6, 4 * sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        }
    }

    /** 首帧、末帧各用专门的一帧，中间帧按奇偶交替 */
    public final void drawMoveUp(Graphics g) {
        // Only the first frame differs from drawMoveDown: it is column 5 of row 2. The last frame
        // is column 1 of row 5, which is the cell drawMoveDown uses as its first. Example with
        // frameCount 4: columns 5 (row 2), then 3, 2, 1 (row 5).
        if (frameIndex == 0) {
            GraphicsUtil.drawImageClipped(g, sheet,
                4 * sheet.getWidth() / 6, sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else if (frameIndex == frameCount - 1) {
            GraphicsUtil.drawImageClipped(g, sheet,
                0                       , 4 * sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else if (frameIndex % 2 == 0) {
            GraphicsUtil.drawImageClipped(g, sheet,
                sheet.getWidth() / 6    , 4 * sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else {
            GraphicsUtil.drawImageClipped(g, sheet,
                2 * sheet.getWidth() / 6, 4 * sheet.getHeight() / 5,
                sheet.getWidth() / 6    , sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        }
    }

    /** phase 为 0 时随全局计时在第 2 行循环，否则画第 5 行第 6 列 */
    public final void drawSinking(Graphics g) {
        if (phase == 0) {
            // Each cell is held for 13 ticks of animTick. The sequence is columns 3, 4, 1, 4,
            // then repeats.
            int turnFrame = (GameScreen2.animTick / 13) % 4;
            switch (turnFrame) {
                case 0:
                    GraphicsUtil.drawImageClipped(g, sheet,
                        2 * sheet.getWidth() / 6, sheet.getHeight() / 5,
                        sheet.getWidth() / 6, sheet.getHeight() / 5,
                        offsetX, offsetY, width, height);
                    break;
                case 1:
                    GraphicsUtil.drawImageClipped(g, sheet,
                        3 * sheet.getWidth() / 6, sheet.getHeight() / 5,
                        sheet.getWidth() / 6, sheet.getHeight() / 5,
                        offsetX, offsetY, width, height);
                    break;
                case 2:
                    GraphicsUtil.drawImageClipped(g, sheet,
                        0 * sheet.getWidth() / 6, sheet.getHeight() / 5,
                        sheet.getWidth() / 6, sheet.getHeight() / 5,
                        offsetX, offsetY, width, height);
                    break;
                case 3:
                    GraphicsUtil.drawImageClipped(g, sheet,
                        3 * sheet.getWidth() / 6, sheet.getHeight() / 5,
                        sheet.getWidth() / 6, sheet.getHeight() / 5,
                        offsetX, offsetY, width, height);
                    break;
            }
            return;
        }
        // Any phase other than 0 holds this one cell, column 6 of row 5, and animTick is not read.
        GraphicsUtil.drawImageClipped(g, sheet,
            5 * sheet.getWidth() / 6, 4 * sheet.getHeight() / 5,
            sheet.getWidth() / 6, sheet.getHeight() / 5,
            offsetX, offsetY, width, height);
    }

    /** 第 4 行前两列，step 0~1 与 2~3 各一帧 */
    public final void drawPassLeft(Graphics g, int step) {
        // Steps 0 and 1 show column 1 and steps 2 and 3 show column 2, both in row 4. Any other
        // step draws nothing.
        switch (step) {
            case 0: case 1:
                GraphicsUtil.drawImageClipped(g, sheet,
                    0 , 3 * sheet.getHeight() / 5,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            case 2: case 3:
                GraphicsUtil.drawImageClipped(g, sheet,
                    sheet.getWidth() / 6, 3 * sheet.getHeight() / 5,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            default:
                break;
        }
    }

    /** 第 4 行第 3、4 列，step 0~1 与 2~3 各一帧 */
    public final void drawPassRight(Graphics g, int step) {
        // The order runs backwards compared with drawPassLeft: column 4 first, then column 3, both
        // in row 4.
        switch (step) {
            case 0: case 1:
                GraphicsUtil.drawImageClipped(g, sheet,
                    3 * sheet.getWidth() / 6, 3 * sheet.getHeight() / 5,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            case 2: case 3:
                GraphicsUtil.drawImageClipped(g, sheet,
                    2 * sheet.getWidth() / 6, 3 * sheet.getHeight() / 5,
                    sheet.getWidth() / 6, sheet.getHeight() / 5,
                    offsetX, offsetY, width, height);
                break;
            default:
                break;
        }
    }

    /** 只画帧的上部，每步少画三分之一帧高 */
    public final void drawLeaveEffect(Graphics g, int step) {
        // The multiplication happens before the division by 3. With a sheet 120 pixels tall (cells
        // 24 high), steps 0 to 3 give heights 24, 16, 8 and 0. The cell is column 2 of row 2, so
        // it is cut off from its lower edge upward.
        int srcY = sheet.getHeight() / 5 - step * (sheet.getHeight() / 5) / 3;
        GraphicsUtil.drawImageClipped(g, sheet,
            sheet.getWidth() / 6       , sheet.getHeight() / 5,
            sheet.getWidth() / 6       , srcY,
            offsetX                    , offsetY,
            width                      , height);
    }

    /** 只画帧的下部，每步多画三分之一帧高，并下移绘制位置 */
    public final void drawEnterEffect(Graphics g, int step) {
        // This is the reverse wipe. For the same 24-pixel cell, step 1 cuts the lowest 8 rows
        // (sheet y 40 to 47) of column 2, row 2, and places them 16 pixels below offsetY, so the
        // visible part sits on the box's lower edge. Step 3 shows the whole cell at offsetY.
        int srcY = step * (sheet.getHeight() / 5) / 3;
        int dstY = offsetY + (sheet.getHeight() / 5 - step * (sheet.getHeight() / 5) / 3);
        GraphicsUtil.drawImageClipped(g, sheet,
            sheet.getWidth() / 6       , 2 * sheet.getHeight() / 5 - step * (sheet.getHeight() / 5) / 3,
            sheet.getWidth() / 6       , srcY,
            offsetX                    , dstY,
            width                      , height);
    }

    /** 第 3 行，按 phase 选帧 */
    public final void drawLeaving(Graphics g) {
        // Phases above 4 alternate by parity: 5, 7, … use column 2 and 6, 8, … use column 3.
        // Phases 3 and 4 use column 4; phase 2 or less, negatives included, uses column 5; all of
        // these are in row 3.
        if (phase > 4) {
            GraphicsUtil.drawImageClipped(g, sheet,
                (1 + (phase % 2)) * sheet.getWidth() / 6, 2 * sheet.getHeight() / 5,
                sheet.getWidth() / 6, sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else if (phase > 2) {
            GraphicsUtil.drawImageClipped(g, sheet,
                3 * sheet.getWidth() / 6, 2 * sheet.getHeight() / 5,
                sheet.getWidth() / 6, sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        } else {
            GraphicsUtil.drawImageClipped(g, sheet,
                4 * sheet.getWidth() / 6, 2 * sheet.getHeight() / 5,
                sheet.getWidth() / 6, sheet.getHeight() / 5,
                offsetX, offsetY, width, height);
        }
    }
}
