/*
 * Draws every screen of the game from one Graphics pass, choosing what to paint by the int state
 * and, while playing, by subState. paint is the single entry point: each state case first paints a
 * backdrop, then layers boards, dialogs, text and soft-key corner images on top, so a later call
 * always covers an earlier one. Images, the cell grid, the cursor and the text fields are filled
 * in from outside before paint runs. The screen size, character metrics and guide flags are read
 * from static GameCanvas fields. The text screens wrap strings into centred rows of ten
 * characters.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws the game's screens and dialogs.
public final class GameScreen2 {
    public GameCanvas game;
    public  ScriptRunner menu;
    public Image background;
    public Image blockImage;
    private Font font;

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
                    if (!GameCanvas.hideDialogs&&GameCanvas.guideStep==1 &&GameCanvas.candleEnabled) {
                        drawGuideDialog(g);
                    }

                    if (!GameCanvas.hideDialogs) {
                        drawSceneDialog(g);
                    }



                    // The message box shows only while showMessage is set and messageTicks is
                    // still positive, and the message text is prefixed with the obtain label.
                    if (showMessage) {
                        if(messageTicks>0)
                        {
                            drawMessageBox(g, "获取： "+message);
                        }

                    }
                    if(GameCanvas.candleEnabled)
                    drawCandle(g, candleX, candleY);

                }


                drawFrame(g);


                break;

            case 2:
                drawBackground3(g);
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
                drawBackground3(g);
                drawTopBar(g);
                drawBoard(g);

                drawFrame(g,1);
                break;

            case STATE_COMPLETE:
                drawBackground3(g);
                drawTopBar(g);
                drawBoard(g);
                drawFrame(g,0);
                break;

            case STATE_CREDITS:
                drawBackground3(g);
                render(g);
                break;

            case STATE_FINISHED:
                drawBackground3(g);
                drawBackground2(g);

                break;

            case 7:

                drawBackground3(g);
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

                // Only the lower half of bottomBarRight is drawn, 6 pixels in from the left and 5
                // pixels above the bottom edge; this screen has no right-hand corner image.
                ImageUtil.drawRegion(g, bottomBarRight, 0, bottomBarRight.getHeight()/2, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, 6, GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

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


                // The lower half of bottomBarRight goes to the bottom-left corner and the upper
                // half to the bottom-right corner, each inset 6 pixels from its side and raised 5
                // pixels from the bottom.
                ImageUtil.drawRegion(g, bottomBarRight, 0, bottomBarRight.getHeight()/2, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, 6, GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                ImageUtil.drawRegion(g, bottomBarRight, 0, 0, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, GameCanvas.screenWidth-bottomBarRight.getWidth()-6, GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

                break;
            case 11:
                drawBackground(g);
                g.setColor(238, 226, 139);

               g.setFont(font);

               String mCode = "发送中，请稍后";

               // Centres the one-line status text by character count: at a width of 240 and a
               // charWidth of 12, the 7 characters start at x = 120 - 42 = 78.
               g.drawString(mCode, GameCanvas.screenWidth / 2 - mCode.length() * GameCanvas.charWidth / 2,
                     GameCanvas.screenHeight / 2,
                     Graphics.LEFT | Graphics.TOP);

                break;

            case 100:

                drawBackground(g);
                g.setColor(238, 226, 139);

               // Unlike states 11 and 9, this case does not set the font, so the text uses
               // whatever font the Graphics already holds.
               String mCode1 = "发送失败！";

               g.drawString(mCode1, GameCanvas.screenWidth / 2 - mCode1.length() * GameCanvas.charWidth / 2,
                     GameCanvas.screenHeight / 2,
                     Graphics.LEFT | Graphics.TOP);
               ImageUtil.drawRegion(g, bottomBarRight, 0, bottomBarRight.getHeight()/2, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, 6, GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
               ImageUtil.drawRegion(g, bottomBarRight, 0, 0, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, GameCanvas.screenWidth-bottomBarRight.getWidth()-6, GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

                break;

            case 101:

                drawBackground(g);
                g.setColor(238, 226, 139);
               if(purchaseFlag) {}

               String mCode11 = "购买成功！";

               g.drawString(mCode11, GameCanvas.screenWidth / 2 - mCode11.length() * GameCanvas.charWidth / 2,
                     GameCanvas.screenHeight / 2,
                     Graphics.LEFT | Graphics.TOP);
                ImageUtil.drawRegion(g, bottomBarRight, 0, bottomBarRight.getHeight()/2, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, 6, GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
               ImageUtil.drawRegion(g, bottomBarRight, 0, 0, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, GameCanvas.screenWidth-bottomBarRight.getWidth()-6, GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5, GameCanvas.screenWidth, GameCanvas.screenHeight);

                break;

            default:
                break;
        }

    }


    public int hintIndex = 0; //选项索引
    public Image backgroundImage2;
    public Image bannerImage;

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

        // panelImage is cut into three horizontal bands: the top band caps the panel, the middle
        // band is stamped four times to stretch the body to fit panelH, and the bottom band closes
        // it.
        ImageUtil.drawRegion(g, panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight() / 3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, ((GameCanvas.screenHeight - panelH) / 2) - panelImage.getHeight()/3 -3+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, panelImage, 0, panelImage.getHeight() / 3, panelImage.getWidth(), panelImage.getHeight() / 3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2-4+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, panelImage, 0, panelImage.getHeight() / 3, panelImage.getWidth(), panelImage.getHeight() / 3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, panelImage, 0, panelImage.getHeight() / 3, panelImage.getWidth(), panelImage.getHeight() / 3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+ panelImage.getHeight()/3 +50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, panelImage, 0, panelImage.getHeight() / 3, panelImage.getWidth(), panelImage.getHeight() / 3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+ panelH - panelImage.getHeight()/3 +50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, panelImage, 0, 2 * panelImage.getHeight() / 3, panelImage.getWidth(), panelImage.getHeight() / 3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2+ panelH +50,GameCanvas.screenWidth,GameCanvas.screenHeight);

//高亮区域绘制
        g.setColor(65, 32, 8);
        // hintIndex moves the highlight between the two option rows in steps of panelH -
        // tileHeight/2. For example, with a tile height of 40, panelH is 55 and the step is 35, so
        // index 1 lands exactly on the second option row drawn below.
        g.fillRect((GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2 + hintIndex * (panelH - tileImage.getHeight() / 2)-2+50, panelImage.getWidth(),tileImage.getHeight()/2+4);



   //绘制左右箭头
   ImageUtil.drawRegion(g, panelBackImage, 0, 0, panelBackImage.getWidth() / 2, panelBackImage.getHeight(),
         (GameCanvas.screenWidth - tileImage.getWidth() / 7) / 2 - 20 - panelBackImage.getWidth() / 2,
         (GameCanvas.screenHeight - panelH) / 2 + hintIndex * (panelH - tileImage.getHeight() / 2) + (tileImage.getHeight() / 2 - panelBackImage.getHeight()) / 2+50,
         GameCanvas.screenWidth,GameCanvas.screenHeight);
   // The left and right halves of panelBackImage flank a centred region one seventh of the tile
   // width, 20 pixels out on each side. They are vertically centred in the highlighted option row,
   // so they follow hintIndex.
   ImageUtil.drawRegion(g, panelBackImage, panelBackImage.getWidth() / 2, 0, panelBackImage.getWidth() / 2, panelBackImage.getHeight(),
         (GameCanvas.screenWidth + tileImage.getWidth() / 7) / 2 + 20,
         (GameCanvas.screenHeight - panelH) / 2 + hintIndex * (panelH - tileImage.getHeight() / 2) + (tileImage.getHeight() / 2 - panelBackImage.getHeight()) / 2+50,
         GameCanvas.screenWidth,GameCanvas.screenHeight);        //绘制选项
        // The top half of tileImage is the first option, at the top of the panel; the bottom half
        // is the second option, placed so its bottom meets (screenHeight + panelH) / 2 + 50.
        ImageUtil.drawRegion(g, tileImage, 0, 0, tileImage.getWidth(), tileImage.getHeight() / 2, (GameCanvas.screenWidth - tileImage.getWidth()) / 2, (GameCanvas.screenHeight - panelH) / 2 +50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, tileImage, 0, tileImage.getHeight() / 2, tileImage.getWidth(), tileImage.getHeight() / 2, (GameCanvas.screenWidth - tileImage.getWidth()) / 2, (GameCanvas.screenHeight + panelH) / 2 - tileImage.getHeight() / 2+50,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, bottomBarRight, 0, bottomBarRight.getHeight()/2, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, 6,GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5,GameCanvas.screenWidth,GameCanvas.screenHeight);
        ImageUtil.drawRegion(g, bottomBarRight, 0, 0, bottomBarRight.getWidth(), bottomBarRight.getHeight()/2, GameCanvas.screenWidth-bottomBarRight.getWidth()-6,GameCanvas.screenHeight-bottomBarRight.getHeight()/2-5,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }




    public Image bgDownImage;     ///背景图像引用
    public Image bgTopImage;     ///背景图像引用
    public Image bgLeftImage;     ///背景图像引用
    public Image bgRightImage;     ///背景图像引用
    public Image bannerTile;
    public Image cellBorder;
    public Image cellBorderDark;
    public Image cellFill;
    public Image cellFillDark;
    public Image cellHighlight;
    public Image shadowImage;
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
        int row = cursor.cellIndex / 4;
        int col = cursor.cellIndex % 4;
        // The arrow is drawn only while arrowActive is set, and it is skipped whenever cursorDelay
        // is a multiple of 4, which makes it blink; the starting value 13 leaves it visible.
        if (arrowActive && cursorDelay % 4 != 0) {
        // Directions 1 and 3 take the left or right half of the vertical sheet, and directions 2
        // and 4 take the top or bottom half of the horizontal sheet. Directions 3 and 4 are pushed
        // to the cell's right or bottom edge, taking a cell as a quarter of boardImage's width or
        // height.
        switch (direction) {
            case 1:
                ImageUtil.drawRegion(g, arrowSheetV, 0, 0, arrowSheetV.getWidth() / 2, arrowSheetV.getHeight(), cells[row][col].x, cells[row][col].y,GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;

            case 2:
                ImageUtil.drawRegion(g, arrowSheetH, 0, 0, arrowSheetH.getWidth(), arrowSheetH.getHeight() / 2, cells[row][col].x, cells[row][col].y,GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;

            case 3:
                ImageUtil.drawRegion(g, arrowSheetV, arrowSheetV.getWidth() / 2, 0, arrowSheetV.getWidth() / 2, arrowSheetV.getHeight(),
                        cells[row][col].x + (this.boardImage.getWidth() / 4) - (arrowSheetV.getWidth() / 2),
                        cells[row][col].y,GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;

            case 4:
                ImageUtil.drawRegion(g, arrowSheetH, 0, arrowSheetH.getHeight() / 2, arrowSheetH.getWidth(), arrowSheetH.getHeight() / 2, cells[row][col].x,
                        cells[row][col].y + (this.boardImage.getHeight() / 4) - (arrowSheetH.getHeight() / 2),GameCanvas.screenWidth,GameCanvas.screenHeight);
                break;
            default:
                break;
        }
        }
    }
    public Image arrowSheetH;
    public Image arrowSheetV;
    private Image bottomBarRight;
    private Image panelBackImage;
    /**
     * cursor.cellIndex selects the cell that drawArrow marks; it must stay within the cells grid.
     */
    public Cursor cursor;
    /**
     * Selects the paint case; the named constants below cover only some of the values paint
     * handles.
     */
    public int state;
    public int subState;

    private boolean showMessage = false;
    private String message = null;
    public Cell[][] cells;
    /**
     * When subState equals this value, paint shows the board and arrow with no dialogs, message
     * box or candle.
     */
    private static final int SUB_DRAWING = 18;
    public Image panelImage;
    private Image tileImage;
    public Image boardImage;
    public Image backgroundImage;
    /**
     * Fixed top-left position where the candle is drawn during play.
     */
    private int candleX = 5;
    private int candleY = 45;
    /**
     * The pending message box is shown only while this count is above zero.
     */
    private int messageTicks;
    private boolean arrowActive=false;
    private int cursorDelay = 13;

    private int direction;

    /**
     * Static, so every GameScreen2 instance shows the same dialog text on the wrapped-text screens
     * and the hint panel.
     */
    private static String dialogText;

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
    public boolean helpToggle   = false;
    public boolean blinkFlag    = false;
    private static String purchaseText;
    public boolean purchaseFlag=false;
    /**
     * Read only in state 2 with helpToggle on, where its first 13 characters are drawn as two
     * centred lines.
     */
    public String titleText;

}
