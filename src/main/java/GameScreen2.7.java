/*
 * Draws the help screen: a tiled, framed background, a title banner, a central panel, three
 * cycling tab buttons, page arrows and either item descriptions or general help text.
 * drawBackground2 paints every layer in order, so later layers cover earlier ones, and it picks
 * the text source from the selected tab in actionId. For the item tab, actionParam picks one of
 * twelve pages in drawItemInfo. Each page pairs icons with texts from itemTexts, and longer texts
 * are split across two pages at multiples of charsPerLine. All text goes through drawWrappedText2,
 * which breaks strings into fixed-length rows 18 pixels apart.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
    /**
     * Supplies the font that drawWrappedText2 sets before every text draw.
     */
    public GameCanvas game;
    public ScriptRunner menu;
    /**
     * No image is assigned in this class, and both drawing methods dereference these images
     * without null checks, so each one must be set before drawing.
     */
    public Image angelImage;
    public Image backgroundImage2;
    public Image bgDownImage;
    public Image bgTopImage;
    public Image bgRightImage;
    public Image bannerTile;
    public Image bannerImage;
    public Image cellFillDark;
    public Image cellFill;
    public Image shadowImage;
    public Image panelImage;
    private Image hudImage;
    private Image hpBar;
    private Image helpOptionsImage;
    private Image frameImage;
    public Image boardImage;
    public Image boardBackground;
    public Image doorHandleImage;
    public Image boxImage;
    public Image gemImage;
    public Image carpetImage;
    public Image cupboardImage;
    public Image exitIcon;
    public Image arrowImage2;
    public Image fireImage;
    public Image mirrorImage;
    public Image bombImage;
    public Image candleImage;
    public Image magicGrassImage;
    public Image waterImage;
    public Image grassImage;
    public Image keyImage;
    public Image bannerTop;
    public Image bannerBottom;
    public Image arrowHintImage;
    private Image bottomBar;
    /**
     * Compared with lineCount to decide whether the down arrow is shown; any value of 1 or more
     * shows the up arrow.
     */
    public int hintIndex;       // 分页索引
    public Image compassImage;
    /**
     * Upper bound for the down arrow test: the item tab uses lineCount - 1, the other tabs use
     * lineCount.
     */
    private int lineCount = 0;
    /**
     * Tab frame origin; every tab y is frameY - 23, so the frames start at y 44, and the button
     * image sits inset by frameInsetX and frameInsetY inside its frame.
     */
    private int frameX = 11;
    private int frameY = 67;
    private int frameInsetX = 10;
    private int frameInsetY = 2;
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
     * The two halves of hpBar are drawn at x 40 and 40 + 62 = 102, both at y 195 - 23 = 172.
     */
    private int hpBarX = 40;
    private int hpBarY = 195;
    private int hpBarSpacing = 62;
    private int textX = 38;     // 文本起始 X
    /**
     * Icons drawn with anchor 17 (TOP|HCENTER) are centred horizontally on iconX, left of the text
     * column at textX.
     */
    private int iconX = 21;
    /**
     * Starting y for the first row of every item page.
     */
    private int baseY = 88;
    /**
     * initItemTexts writes indices 0 to 17, so textCount must be at least 18.
     */
    private String[] itemTexts = new String[textCount];
    private int iconOffsetY = 3;   // 图标自身的基线偏移
    /**
     * The page breaks in drawItemInfo are charsPerLine or 2 * charsPerLine, so changing this value
     * moves them; each break must stay within the length of the text it splits.
     */
    private int charsPerLine = 8;  // 每行字数（换行）
    /**
     * Selected tab. Tab artwork only uses actionId % 3, but the item page and its arrow rule need
     * exactly 2. It must be non-negative, or the Java remainder yields a negative sprite row.
     */
    private int actionId;
    /**
     * Page number for drawItemInfo, meaningful from 0 to 11; other values draw only the heading.
     */
    private int actionParam;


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
    private void drawItemInfo(Graphics graphics1, int itemIndex) {
        // The heading is drawn on every page, including out-of-range ones, at (10, 65) with anchor
        // 20 (TOP|LEFT).
        graphics1.drawString("道具介绍", 10, hudY - 27, 20);
        // Each case starts at baseY and moves down 20, 40 or 60 pixels between entries, giving
        // room for one, two or three 18-pixel text rows of the previous entry.
        int itemY = this.baseY;
        switch (itemIndex) {
            // Page 0 shows all of item 0, then only the first charsPerLine characters of item 1;
            // page 1 resumes item 1 at that same index, so with charsPerLine 8 the two pages show
            // characters 0 to 7 and 8 to the end.
            case 0:
                System.out.println("道具介绍道具介绍道具介绍道具介绍道具介绍");
                graphics1.drawImage(exitIcon, iconX, itemY + iconOffsetY, 17);
                drawWrappedText2(graphics1, itemTexts[0], textX, itemY, charsPerLine);
                itemY += 60;
                graphics1.drawImage(bombImage, iconX, itemY, 17);
                drawWrappedPart(graphics1, itemTexts[1], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 1:
                drawWrappedPart(graphics1, itemTexts[1], textX, itemY, charsPerLine, charsPerLine, itemTexts[1].length());
                itemY += 40;
                graphics1.drawImage(boardBackground, iconX, itemY + iconOffsetY, 17);
                drawWrappedText2(graphics1, itemTexts[2], textX, itemY, charsPerLine);
                break;
            case 2:
                graphics1.drawImage(boardImage, iconX, itemY, 17);
                drawWrappedText2(graphics1, itemTexts[3], textX, itemY, charsPerLine);
                itemY += 40;
                // bannerTop is cut to its left half; moving x left by a quarter of the sheet width
                // offsets that half-width frame by half its own width from iconX. The same pattern
                // is used for the other half-frame icons.
                SpriteDrawer.drawRegion(graphics1, bannerTop, 0, 0, bannerTop.getWidth() / 2, bannerTop.getHeight(), iconX - bannerTop.getWidth() / 4, itemY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Item 4 is split after two rows (2 * charsPerLine characters); page 3 draws the
                // rest from that index.
                drawWrappedPart(graphics1, itemTexts[4], textX, itemY, charsPerLine, 0, 2 * charsPerLine);
                break;
            case 3:
                drawWrappedPart(graphics1, itemTexts[4], textX, itemY, charsPerLine, 2 * charsPerLine, itemTexts[4].length());
                itemY += 40;
                // Uses the top-left cell of candleImage when it is cut into two columns and three
                // rows.
                SpriteDrawer.drawRegion(graphics1, candleImage, 0, 0, candleImage.getWidth() / 2, candleImage.getHeight() / 3, iconX - candleImage.getWidth() / 4, itemY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawWrappedText2(graphics1, itemTexts[5], textX, itemY, charsPerLine);
                itemY += 20;
                // Subtracting 3 cancels a 3-pixel iconOffsetY, so this icon sits at itemY itself.
                graphics1.drawImage(grassImage, iconX, itemY + iconOffsetY - 3, 17);
                drawWrappedPart(graphics1, itemTexts[6], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 4:
                drawWrappedPart(graphics1, itemTexts[6], textX, itemY, charsPerLine, charsPerLine, itemTexts[6].length());
                itemY += 40;
                graphics1.drawImage(boxImage, iconX, itemY, 17);
                // The left half of the door handle is overlaid on the box icon, halfway down the
                // box's height.
                SpriteDrawer.drawRegion(graphics1, doorHandleImage, 0, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), iconX - doorHandleImage.getWidth() / 2, itemY + boxImage.getHeight() / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawWrappedText2(graphics1, itemTexts[7], textX, itemY, charsPerLine);
                break;
            case 5:
                graphics1.drawImage(gemImage, iconX, itemY + iconOffsetY, 17);
                drawWrappedText2(graphics1, itemTexts[8], textX, itemY, charsPerLine);
                itemY += 40;
                SpriteDrawer.drawRegion(graphics1, keyImage, 0, 0, keyImage.getWidth() / 2, keyImage.getHeight(), iconX - keyImage.getWidth() / 4, itemY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The key text wraps at 10 characters per row instead of charsPerLine, so its rows
                // are longer than the other entries.
                drawWrappedText2(graphics1, itemTexts[9], textX, itemY, 10);
                itemY += 20;
                // Two quarter-width frames, from x 0 and from the sheet's midpoint, are drawn side
                // by side, each moved a sixth of the sheet width left or right of the centred
                // position.
                SpriteDrawer.drawRegion(graphics1, cupboardImage, 0, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), iconX - cupboardImage.getWidth() / 8 - cupboardImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics1, cupboardImage, cupboardImage.getWidth() / 2, 0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), iconX - cupboardImage.getWidth() / 8 + cupboardImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawWrappedPart(graphics1, itemTexts[10], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 6:
                drawWrappedPart(graphics1, itemTexts[10], textX, itemY, charsPerLine, charsPerLine, itemTexts[10].length());
                itemY += 40;
                SpriteDrawer.drawRegion(graphics1, carpetImage, 0, 0, carpetImage.getWidth() / 4, carpetImage.getHeight(), iconX - carpetImage.getWidth() / 8 - carpetImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics1, carpetImage, carpetImage.getWidth() / 2, 0, carpetImage.getWidth() / 4, carpetImage.getHeight(), iconX - carpetImage.getWidth() / 8 + cupboardImage.getWidth() / 6, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Item 11 gets two rows here, and page 7 draws the remainder starting at index 2 *
                // charsPerLine.
                drawWrappedPart(graphics1, itemTexts[11], textX, itemY, charsPerLine, 0, charsPerLine * 2);
                break;
            case 7:
                drawWrappedPart(graphics1, itemTexts[11], textX, itemY, charsPerLine, charsPerLine * 2, itemTexts[11].length());
                // Only 20 pixels separate the end of item 11 from item 12 on this page.
                itemY += 20;
                SpriteDrawer.drawRegion(graphics1, arrowImage2, 0, 0, arrowImage2.getWidth() / 2, arrowImage2.getHeight(), iconX - arrowImage2.getWidth() / 4, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawWrappedText2(graphics1, itemTexts[12], textX, itemY, charsPerLine);
                break;
            case 8:
                graphics1.drawImage(waterImage, iconX, itemY + iconOffsetY, 17);
                drawWrappedText2(graphics1, itemTexts[13], textX, itemY, charsPerLine);
                itemY += 40;
                SpriteDrawer.drawRegion(graphics1, magicGrassImage, 0, 0, magicGrassImage.getWidth() / 2, magicGrassImage.getHeight(), iconX - magicGrassImage.getWidth() / 4, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawWrappedText2(graphics1, itemTexts[14], textX, itemY, charsPerLine);
                break;
            case 9:
                SpriteDrawer.drawRegion(graphics1, fireImage, 0, 0, fireImage.getWidth() / 2, fireImage.getHeight(), iconX - fireImage.getWidth() / 4, itemY + iconOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawWrappedText2(graphics1, itemTexts[15], textX, itemY, charsPerLine);
                // A 60-pixel step leaves space for three rows of item 15 before the mirror entry.
                itemY += 60;
                graphics1.drawImage(mirrorImage, iconX, itemY + iconOffsetY, 17);
                drawWrappedPart(graphics1, itemTexts[16], textX, itemY, charsPerLine, 0, charsPerLine);
                break;
            case 10:
                drawWrappedPart(graphics1, itemTexts[16], textX, itemY, charsPerLine, charsPerLine, itemTexts[16].length());
                itemY += 40;
                graphics1.drawImage(bannerBottom, iconX, itemY + iconOffsetY, 17);
                // Item 17 is split after two rows; page 11 draws only its remainder.
                drawWrappedPart(graphics1, itemTexts[17], textX, itemY, charsPerLine, 0, charsPerLine * 2);
                break;
            case 11:
                drawWrappedPart(graphics1, itemTexts[17], textX, itemY, charsPerLine, charsPerLine * 2, itemTexts[17].length());
                break;
            // Pages past 11, or negative ones, draw no entries.
            default:
                break;
        }
    }

    /**
     * The substring covers characters from through to - 1. It needs 0 <= from <= to <=
     * text.length(), or a StringIndexOutOfBoundsException is thrown. Because substring is called
     * first, text must not be null here, even though drawWrappedText2 tolerates null.
     */
    private void drawWrappedPart(Graphics graphics1, String text, int startX, int startY, int charsPerLine, int from, int to) {
        String segment = text.substring(from, to);
        drawWrappedText2(graphics1, segment, startX, startY, charsPerLine);
    }

    /**
     * Draws full rows of charsPerLine characters, then one shorter row for any leftover. For
     * example, a 19-character text with charsPerLine 8 draws characters 0 to 7 at startY, 8 to 15
     * at startY + 18, and the last 3 at startY + 36. charsPerLine must be positive, since it is
     * used as a divisor.
     */
    private void drawWrappedText2(Graphics graphics, String text, int startX, int startY, int charsPerLine) {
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
    private void drawBackground2(Graphics gr) {
        int px;
        int py;

        // 1) 平铺背景
        for (py = 0; py < GameCanvas.screenHeight; py += backgroundImage2.getHeight()) {
            for (px = 0; px < GameCanvas.screenWidth; px += backgroundImage2.getWidth()) {
                // The loops stop once a start coordinate reaches the screen edge, so the last tile
                // in each row or column may overhang and be clipped.
                gr.drawImage(backgroundImage2, px, py, 0);
            }
        }

        // 2) 顶部/底部描边带（整宽）
        for (px = 0; px < GameCanvas.screenWidth; px += bgTopImage.getWidth()) {
            gr.drawImage(bgTopImage, px, 0, 0);
            // The bottom strip is aligned so its lower edge sits on screenHeight.
            gr.drawImage(bgDownImage, px, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
        }

        // 3) 左右竖向描边（整高）
        for (py = 0; py < GameCanvas.screenHeight; py += bannerTile.getHeight()) {
            // Both side strips step by bannerTile's height, including the right strip drawn from
            // bgRightImage.
            gr.drawImage(bannerTile, 0, py, 0);                                 // 左
            gr.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), py, 0); // 右
        }

        // 4) 右上角、左下角的装饰块（各取第一帧）
        SpriteDrawer.drawRegion(gr, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(),
                GameCanvas.screenWidth - cellFillDark.getWidth() / 3 - cellFill.getWidth() / 3 - bgRightImage.getWidth(),
                bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Each corner gets an L-shaped group of first-third frames. At the top right, a cellFill
        // frame sits left of a cellFillDark frame, with another cellFill frame below. At the
        // bottom left, a cellFill frame sits above a cellFillDark frame, with another to its
        // right.
        SpriteDrawer.drawRegion(gr, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(),
                GameCanvas.screenWidth - cellFillDark.getWidth() / 3 - bgRightImage.getWidth(),
                bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(gr, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(),
                GameCanvas.screenWidth - cellFill.getWidth() / 3 - bgRightImage.getWidth(),
                bgTopImage.getHeight() + cellFillDark.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(gr, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(),
                bannerTile.getWidth(),
                GameCanvas.screenHeight - bgDownImage.getHeight() - cellFill.getHeight() - cellFillDark.getHeight(),
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(gr, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(),
                bannerTile.getWidth(),
                GameCanvas.screenHeight - bgDownImage.getHeight() - cellFillDark.getHeight(),
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(gr, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(),
                bannerTile.getWidth() + cellFillDark.getWidth() / 3,
                GameCanvas.screenHeight - bgDownImage.getHeight() - cellFill.getHeight(),
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 5) 标题栏：左段、重复的中段、右段，再画标题图和两侧装饰
        int index = 0;
        // The banner is 120 pixels wide and centred. The left third is the start cap, the middle
        // third repeats, and the right third is the end cap, placed so it ends at (screenWidth +
        // 120) / 2.
        SpriteDrawer.drawRegion(gr, bannerImage, 0, 0, bannerImage.getWidth() / 3, bannerImage.getHeight(),
                (GameCanvas.screenWidth - 120) / 2, (GameCanvas.screenHeight / 6) - 22, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // With a 30-pixel-wide banner sheet (third 10), off takes the values 10, 20 and so on up
        // to 100, drawing ten middle pieces, and the end cap lands at offset 110, filling exactly
        // 120 pixels.
        for (int off = bannerImage.getWidth() / 3; off < 120 - bannerImage.getWidth() / 3; off += bannerImage.getWidth() / 3) {
            SpriteDrawer.drawRegion(gr, bannerImage, bannerImage.getWidth() / 3, 0, bannerImage.getWidth() / 3, bannerImage.getHeight(),
                    (GameCanvas.screenWidth - 120) / 2 + off, (GameCanvas.screenHeight / 6) - 22,
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        SpriteDrawer.drawRegion(gr, bannerImage, bannerImage.getWidth() * 2 / 3, 0, bannerImage.getWidth() / 3, bannerImage.getHeight(),
                (GameCanvas.screenWidth + 120) / 2 - bannerImage.getWidth() / 3, (GameCanvas.screenHeight / 6) - 22,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The compass is centred horizontally on the screen and vertically within the banner's
        // height.
        SpriteDrawer.drawRegion(gr, compassImage, 0, 0, compassImage.getWidth(), compassImage.getHeight(),
                (GameCanvas.screenWidth - compassImage.getWidth()) / 2,
                (GameCanvas.screenHeight / 6) - 22 + (bannerImage.getHeight() - compassImage.getHeight()) / 2,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The two halves of angelImage are centred on the left and right ends of the 120-pixel
        // banner.
        SpriteDrawer.drawRegion(gr, angelImage, 0, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
                (GameCanvas.screenWidth - 120) / 2 - angelImage.getWidth() / 4,
                (GameCanvas.screenHeight / 6) - 22 + (bannerImage.getHeight() - angelImage.getHeight()) / 2,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(gr, angelImage, angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
                (GameCanvas.screenWidth + 120) / 2 - angelImage.getWidth() / 4,
                (GameCanvas.screenHeight / 6) - 22 + (bannerImage.getHeight() - angelImage.getHeight()) / 2,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 黑色内容底
        gr.setColor(0);
        // This black rectangle uses fixed coordinates, not screenWidth or screenHeight, so it does
        // not move with the screen size.
        gr.fillRect(4, 38, 166, 145);

        // 6) 中央面板：上段、重复的中段、下段
        SpriteDrawer.drawRegion(gr, panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight() / 3,
                (GameCanvas.screenWidth - panelImage.getWidth()) / 2, 36 + bannerImage.getHeight() - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // 中段重复
        for (int off = 0; off < 130 - (panelImage.getHeight() / 3); off += panelImage.getHeight() / 3) {
            // The panel's middle third repeats to fill 130 pixels. With a 60-pixel panel sheet
            // (third 20), the loop draws pieces at offsets 0 to 100, then one more piece at offset
            // 110 ends exactly at 130, and the bottom third follows.
            SpriteDrawer.drawRegion(gr, panelImage, 0, panelImage.getHeight() / 3,
                    panelImage.getWidth(), panelImage.getHeight() / 3,
                    (GameCanvas.screenWidth - panelImage.getWidth()) / 2,
                    36 + bannerImage.getHeight() + panelImage.getHeight() / 3 + off - 23,
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        // 中段收尾
        SpriteDrawer.drawRegion(gr, panelImage, 0, panelImage.getHeight() / 3,
                panelImage.getWidth(), panelImage.getHeight() / 3,
                (GameCanvas.screenWidth - panelImage.getWidth()) / 2,
                36 + bannerImage.getHeight() + panelImage.getHeight() / 3 + 130 - panelImage.getHeight() / 3 - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // 底段
        SpriteDrawer.drawRegion(gr, panelImage, 0, 2 * panelImage.getHeight() / 3,
                panelImage.getWidth(), panelImage.getHeight() / 3,
                (GameCanvas.screenWidth - panelImage.getWidth()) / 2,
                36 + bannerImage.getHeight() + panelImage.getHeight() / 3 + 130 - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 7) 三个标签页：左右两侧为未选中框，中间为当前页
        int fullW = helpOptionsImage.getWidth();
        // helpOptionsImage is read as a grid of two columns and three rows, one row per tab.
        int iconH = helpOptionsImage.getHeight();
        int btnW  = fullW >> 1;
        int btnH  = iconH / 3;

        // 左
        SpriteDrawer.drawRegion(gr, frameImage, 0, 0, frameImage.getWidth() / 2, frameImage.getHeight(),
                frameX, frameY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Each side tab shows the neighbouring row: for actionId 0, the left tab uses row 2, the
        // right tab row 1 and the centre tab row 0; for actionId 2, these become 1, 0 and 2.
        SpriteDrawer.drawRegion(gr, helpOptionsImage, btnW, btnH * ((actionId + 2) % 3),
                btnW, btnH, frameInsetX + frameX, frameInsetY + frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 右
        SpriteDrawer.drawRegion(gr, frameImage, 0, 0, frameImage.getWidth() / 2, frameImage.getHeight(),
                frameX + 2 * tabSpacing, frameY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(gr, helpOptionsImage, btnW, btnH * ((actionId + 1) % 3),
                btnW, btnH,
                frameInsetX + frameX + 2 * tabSpacing, frameInsetY + frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 中（当前）
        SpriteDrawer.drawRegion(gr, frameImage, frameImage.getWidth() / 2, 0, frameImage.getWidth() / 2, frameImage.getHeight(),
                frameX + tabSpacing, frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The current tab uses the left column of the button sheet and the right half of
        // frameImage; the side tabs use the right column and the left half.
        SpriteDrawer.drawRegion(gr, helpOptionsImage, 0, btnH * (actionId % 3),
                btnW, btnH,
                frameInsetX + frameX + 1 * tabSpacing, frameInsetY + frameY - 23,
                GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 8) 标签下方的横条
        gr.setColor(77, 42, 18);
        // The brown strip under the tabs leaves 7 pixels at each side and spans y 66 to 86.
        gr.fillRect(7, 66, GameCanvas.screenWidth - 14, 20);
        gr.drawImage(hudImage, hudX, hudY - 23, 0);

        // 9) 文本：第 2 页为道具介绍，其余页交给 drawTextLines
        gr.setColor(238, 226, 139);
        // Only an exact 2 selects the item pages; every other value, even one equal to 2 modulo 3,
        // sends the text to drawTextLines.
        if (actionId == 2) {
            drawItemInfo(gr, actionParam);
        } else {
            // The start y works out to bannerHeight + panelHeight / 3 + 34.
            drawTextLines(gr,
                    55 + bannerImage.getHeight() + panelImage.getHeight() / 3 + 2 - 23, 93);
        }

        // 10) 向下翻页箭头
        if (actionId == 2) {
            // The down arrow uses the first quarter frame of arrowHintImage, centred horizontally
            // at the bottom of the panel.
            if (hintIndex < lineCount - 1) {
                SpriteDrawer.drawRegion(gr, arrowHintImage, 0, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(),
                        (GameCanvas.screenWidth - arrowHintImage.getWidth() / 4) / 2,
                        36 + bannerImage.getHeight() + panelImage.getHeight() / 3 + 130 - 23,
                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                System.out.println("8");
            }
        } else {
            if (hintIndex < lineCount) {
                SpriteDrawer.drawRegion(gr, arrowHintImage,
                        0, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(),
                        (GameCanvas.screenWidth - arrowHintImage.getWidth() / 4) / 2,
                        36 + bannerImage.getHeight() + panelImage.getHeight() / 3 + 130 - 23,
                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                System.out.println("82");
            }
        }

        // 底部左右两帧并排绘制
        SpriteDrawer.drawRegion(gr, hpBar, 0, 0,
                hpBar.getWidth() / 2, hpBar.getHeight(), hpBarX, hpBarY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The right half of hpBar is drawn hpBarSpacing pixels to the right of the left half, on
        // the same row.
        SpriteDrawer.drawRegion(gr, hpBar, hpBar.getWidth() / 2, 0,
                hpBar.getWidth() / 2, hpBar.getHeight(), hpBarX + hpBarSpacing, hpBarY - 23, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 11) 向上翻页箭头（仅当 hintIndex>=1）
        if (hintIndex >= 1) {
            // The up arrow is the second quarter frame of arrowHintImage, centred horizontally
            // near the top of the panel.
            SpriteDrawer.drawRegion(gr, arrowHintImage, arrowHintImage.getWidth() / 4, 0,
                    arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(),
                    (GameCanvas.screenWidth - arrowHintImage.getWidth() / 4) / 2,
                    55 + bannerImage.getHeight() + 6 - 23,
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        // 12) 底条（取三帧中的中间一帧）
        SpriteDrawer.drawRegion(gr, bottomBar, bottomBar.getWidth() / 3, 0,
                bottomBar.getWidth() / 3, bottomBar.getHeight(),
                6, GameCanvas.screenHeight - bottomBar.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
