/*
 * Loads the game's images in numbered steps and paints the static play screen. Each call to
 * loadStateImages runs only the one step chosen by cellsRight, so the caller has to call it once
 * per step and move the counter on itself. Step 21 reads images loaded in steps 0 to 9 and the
 * columnCount and rows fields, so those must be ready before it runs. That step draws wallpaper,
 * borders, wheel sprites, a two-digit room number, a three-slice timer bar and a nine-slice frame
 * round a black board into one screen-sized image kept in backgroundImage. drawBackground3 repeats
 * the wallpaper, border and wheel part of that drawing straight onto a Graphics it is given.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Image fields, the step-by-step loading of those images, and the routines that paint
// the background and the frame around the board.
public final class GameScreen2 {

    public GameCanvas game;
    public Image background;
    /**
     * Step counter read by loadStateImages. Nothing in this class changes it, so the caller sets
     * or increments it between calls; values above 23 fall to the default case and do nothing.
     */
    public int cellsRight;
    public Image angelImage;
    /**
     * Holds BG.png, the wallpaper tile repeated over the whole screen; its width and height are
     * the tiling strides in step 21 and drawBackground3.
     */
    public Image bannerImage;
    public Image bgDownImage;
    public Image bgTopImage;
    public Image bgRightImage;
    /**
     * Holds BGleft.png, the left border strip. Its width is the left inset for the lower-left
     * wheels, the timer bar and the clock icons.
     */
    public Image backgroundImage2;
    /**
     * Split into three equal-width slices (left cap, middle, right cap) to build the timer bar in
     * step 21.
     */
    public Image bannerTile;
    /**
     * Panel drawn at the top right; half its width and height place the room label and digits on
     * it.
     */
    public Image cellBorder;
    /**
     * Drawn centred above the timer bar; its width is part of the bar width.
     */
    public Image cellBorderDark;
    /**
     * Strip three frames wide; only the first frame (source x 0, width one third) is drawn, and
     * that third is the horizontal spacing of the wheel layout.
     */
    public Image cellFill;
    public Image cellFillDark;
    /**
     * Label drawn just left of the room digits.
     */
    public Image cellHighlight;
    /**
     * Strip of ten equal-width digit glyphs; digit d starts at d times one tenth of the width.
     */
    public Image cellHighlightDark;
    public Image chipNumImage;
    /**
     * Drawn right of coinImage and centred vertically on the timer bar.
     */
    public Image shadowImage;
    /**
     * Sits at the left end of the timer bar; twice its width is part of the bar width.
     */
    public Image coinImage;
    public Image alertImage;
    public Image panelImage;
    /**
     * Cut into a 3x3 grid: corners from the outer cells, tiled edges from the middle cells, used
     * for the frame round the board.
     */
    public Image boxImage2;
    public Image pauseFrameImage;
    /**
     * A quarter of its width and of its height give the size of one board cell when the frame is
     * sized in step 21.
     */
    public Image tileImage;
    public Image boardImage;
    private Image magicStickImage;
    private Image hpBar;
    private Image helpOptionsImage;
    private Image frameImage;
    public Image boardBackground;
    public Image boardShadow;
    public Image arrowSheetH;
    public Image arrowSheetV;
    public Image arrowImage;
    public Image doorHandleImage;
    public Image boxImage;
    public Image gemImage;
    public Image tapestryImage;
    public Image cupboardImage;
    public Image exitIcon;
    public Image newExitImage;
    public Image arrowImage2;
    public Image fireImage;
    public Image mirrorImage;
    public Image bombImage;
    public Image candleImage;
    public Image magicGasImage;
    public Image waterImage;
    public Image grassImage;
    public Image bridgeImage;
    public Image keyImage;
    public Image bannerTop;
    public Image bannerBottom;
    public Image bannerLeft;
    public Image arrowHintImage;
    public Image bannerCenter;
    public Image iconSound;
    public Image iconMusic;
    public Image cloudImage;
    public Image chainImage;
    public Image gameWinImage;
    public Image iconResume;
    public Image dustImage;
    public Image pauseWordImage;
    public Image bloodImage;
    public Image frameEdgeImage;
    public Image key79Image;
    private Image dialogImage;
    private Image bodyImage;
    private Image eyeImage;
    private Image bottomBar;
    private Image bottomBarLeft;
    private Image bottomBarRight;
    private Image labelImage;
    private Image badgeImage;
    private Image soundBarImage;
    private Image overlayBorder;
    private Image cachedImage;
    /**
     * Board size in cells across; with rows, it must hold the right value before step 21 runs.
     */
    public int columnCount;
    public int rows;
    /**
     * Replaced by a new screen-sized image on every step-21 call; all of that step's drawing goes
     * into it.
     */
    public Image backgroundImage;
    public Image compassImage;
    private Image panelBackImage;
    private Image askSmsImage;
    private Image backImage;

    // Performs one loading step, selected by the current step counter.
    private void loadStateImages() {
        // Every case returns at once, so one call never runs more than one step.
        switch (cellsRight) {

            // Step 0 loads the wallpaper tile, which step 21 needs, together with menu images.
            case 0:
                angelImage = SpriteDrawer.loadImage("angel.png");
                bannerImage = SpriteDrawer.loadImage("BG.png");
                bottomBar = SpriteDrawer.loadImage("buttons.png");
                hpBar = SpriteDrawer.loadImage("keyhints.png");
                helpOptionsImage = SpriteDrawer.loadImage("helpoptions.png");
                frameImage = SpriteDrawer.loadImage("optionsBg.png");
                return;
            // Step 1 loads the four border strips; step 21 tiles them along the screen edges.
            case 1:
                bgDownImage = SpriteDrawer.loadImage("BGdown.png");
                bgTopImage = SpriteDrawer.loadImage("BGtop.png");
                bgRightImage = SpriteDrawer.loadImage("BGright.png");
                backgroundImage2 = SpriteDrawer.loadImage("BGleft.png");
                magicStickImage = SpriteDrawer.loadImage("magicstick.png");
                return;
            case 2:
                bannerTile = SpriteDrawer.loadImage("optK.png");
                frameEdgeImage = SpriteDrawer.loadImage("keygame.png");
                key79Image = SpriteDrawer.loadImage("key79.png");
                SpriteDrawer.loadImage("gameset.png");
                SpriteDrawer.loadImage("kuangUnSelect.png");
                // labelImage and bannerTile refer to the same Image object.
                labelImage = bannerTile;
                return;
            case 3:
                cellBorder = SpriteDrawer.loadImage("room.png");
                cellBorderDark = SpriteDrawer.loadImage("smallWing.png");
                cachedImage = SpriteDrawer.loadImage("gamesetfont.png");
                badgeImage = SpriteDrawer.loadImage("darkarrow.png");
                overlayBorder = SpriteDrawer.loadImage("soundarrow.png");
                soundBarImage = SpriteDrawer.loadImage("soundbar.png");
                return;
            case 4:
                cellFill = SpriteDrawer.loadImage("wheelBig.png");
                dialogImage = SpriteDrawer.loadImage("dialog.png");
                bottomBarLeft = SpriteDrawer.loadImage("flash.png");
                bottomBarRight = SpriteDrawer.loadImage("sendbutton.png");
                return;
            case 5:
                cellFillDark = SpriteDrawer.loadImage("wheelSmall.png");
                backImage = SpriteDrawer.loadImage("toolsarrow.png");
                return;
            case 6:
                chipNumImage = SpriteDrawer.loadImage("chipNum.png");
                bodyImage = SpriteDrawer.loadImage("body.png");
                eyeImage = SpriteDrawer.loadImage("eye.png");
                return;
            case 7:
                cellHighlight = SpriteDrawer.loadImage("wordRoom.png");
                cellHighlightDark = SpriteDrawer.loadImage("roonNum.png");
                return;
            case 8:
                shadowImage = SpriteDrawer.loadImage("time.png");
                coinImage = SpriteDrawer.loadImage("timeLeft.png");
                return;
            case 9:
                alertImage = SpriteDrawer.loadImage("plan.png");
                boxImage2 = SpriteDrawer.loadImage("gameFrame.png");
                tileImage = SpriteDrawer.loadImage("gameBG.png");
                return;

            // Steps 10 and 11 load nothing; at these counter values a call just returns.
            case 10:
                return;

            case 11:
                return;

            case 12:
                pauseFrameImage = SpriteDrawer.loadImage("pauseFrame.png");
                boardImage = SpriteDrawer.loadImage("board.png");
                arrowSheetH = SpriteDrawer.loadImage("wallUDligth.png");
                arrowSheetV = SpriteDrawer.loadImage("wallLRlight.png");
                return;
            case 13:
                boardBackground = SpriteDrawer.loadImage("goldWallUpDown.png");
                boardShadow = SpriteDrawer.loadImage("goldWallLeftRight.png");
                arrowImage = SpriteDrawer.loadImage("door.png");
                doorHandleImage = SpriteDrawer.loadImage("doorHandle.png");
                boxImage = SpriteDrawer.loadImage("doorFrame.png");
                gemImage = SpriteDrawer.loadImage("lock.png");
                return;
            case 14:
                tapestryImage = SpriteDrawer.loadImage("tapestry.png");
                cupboardImage = SpriteDrawer.loadImage("cupboard.png");
                exitIcon = SpriteDrawer.loadImage("exit.png");
                newExitImage = SpriteDrawer.loadImage("newexit.png");
                arrowImage2 = SpriteDrawer.loadImage("delivery.png");
                return;
            case 15:
                fireImage = SpriteDrawer.loadImage("jardiniere.png");
                mirrorImage = SpriteDrawer.loadImage("mirror.png");
                bombImage = SpriteDrawer.loadImage("scroll.png");
                candleImage = SpriteDrawer.loadImage("candle.png");
                return;
            case 16:
                magicGasImage = SpriteDrawer.loadImage("magicGass.png");
                waterImage = SpriteDrawer.loadImage("water.png");
                grassImage = SpriteDrawer.loadImage("ladder.png");
                chainImage = SpriteDrawer.loadImage("chain.png");
                return;
            case 17:
                bridgeImage = SpriteDrawer.loadImage("ladderRight.png");
                keyImage = SpriteDrawer.loadImage("key.png");
                bannerTop = SpriteDrawer.loadImage("dynamite.png");
                bannerBottom = SpriteDrawer.loadImage("horologe.png");
                bannerLeft = SpriteDrawer.loadImage("selectFrame.png");
                return;
            case 18:
                arrowHintImage = SpriteDrawer.loadImage("arrow.png");
                bannerCenter = SpriteDrawer.loadImage("cover.png");
                iconSound = SpriteDrawer.loadImage("mark.png");
                iconMusic = SpriteDrawer.loadImage("13.png");
                cloudImage = SpriteDrawer.loadImage("LR.png");
                gameWinImage = SpriteDrawer.loadImage("gameWin.png");
                return;
            case 19:
                iconResume = SpriteDrawer.loadImage("winFrame.png");
                dustImage = SpriteDrawer.loadImage("pauseLeft.png");
                pauseWordImage = SpriteDrawer.loadImage("pauseWord.png");
                bloodImage = SpriteDrawer.loadImage("pauseWordSelect.png");
                compassImage = SpriteDrawer.loadImage("help.png");
                panelBackImage = SpriteDrawer.loadImage("sound_arrow.png");
                askSmsImage = SpriteDrawer.loadImage("asksms.png");
                panelImage = SpriteDrawer.loadImage("BGdialog.png");
                return;

            // Step 20 runs initMap. Step 21 comes right after it and reads columnCount and rows.
            case 20:
                initMap();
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
                for (int py = 0; py < GameCanvas.screenHeight; py += bannerImage.getHeight()) {
                    for (int j = 0; j < GameCanvas.screenWidth; j += bannerImage.getWidth()) {
                        graphics.drawImage(bannerImage, j, py, 0);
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
                for (int j = 0; j < GameCanvas.screenHeight; j += backgroundImage2.getHeight()) {
                    graphics.drawImage(backgroundImage2, 0, j, 0);
                    graphics.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), j, 0);
                }

                // These three calls form the top-right wheel group from first-frame widths. For a
                // 240 screen, right border 10, big frame 30 and small frame 20, the small wheel is
                // at x 180 and the big one at 200, both just under the top border. The third call
                // puts a small wheel at x 210, one big-wheel height lower.
                SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), GameCanvas.screenWidth - cellFill.getWidth() / 3 - cellFillDark.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(), GameCanvas.screenWidth - cellFill.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), GameCanvas.screenWidth - cellFillDark.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight() + cellFill.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Mirrored group at the lower left: small wheel above, big wheel below it touching
                // the bottom border, and another small wheel one big frame to the right, level
                // with the bottom.
                SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), backgroundImage2.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - cellFillDark.getHeight() - cellFill.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(), backgroundImage2.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - cellFill.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), backgroundImage2.getWidth() + cellFill.getWidth() / 3, GameCanvas.screenHeight - bgDownImage.getHeight() - cellFillDark.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);

                // Panel x is the screen width minus the panel width minus twice the right border
                // width, so the panel stands off the right edge by one extra border width.
                graphics.drawImage(cellBorder, GameCanvas.screenWidth - cellBorder.getWidth() - 2 * bgRightImage.getWidth(), bgTopImage.getHeight(), 0);
                graphics.drawImage(cellHighlight, GameCanvas.screenWidth - cellBorder.getWidth() / 2 - 2 * bgRightImage.getWidth() - cellHighlight.getWidth(), bgTopImage.getHeight() + cellBorder.getHeight() / 2, 0);
                // Tens digit of roomNumber. For room 37 and a 100-pixel digit strip, 37/10 = 3,
                // 3*100 = 300 and 300/10 = 30, so the source x is 30. Only two digits are drawn,
                // so this is correct only for rooms 0 to 99.
                SpriteDrawer.drawRegion(graphics, cellHighlightDark, GameCanvas.roomNumber / 10 * cellHighlightDark.getWidth() / 10, 0, cellHighlightDark.getWidth() / 10, cellHighlightDark.getHeight(), GameCanvas.screenWidth - cellBorder.getWidth() / 2 - 2 * bgRightImage.getWidth(), bgTopImage.getHeight() + cellBorder.getHeight() / 2 + (cellHighlightDark.getHeight() - cellHighlight.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Ones digit, 37 % 10 = 7 giving source x 70, drawn one glyph width to the right
                // of the tens digit.
                SpriteDrawer.drawRegion(graphics, cellHighlightDark, GameCanvas.roomNumber % 10 * cellHighlightDark.getWidth() / 10, 0, cellHighlightDark.getWidth() / 10, cellHighlightDark.getHeight(), GameCanvas.screenWidth - cellBorder.getWidth() / 2 - 2 * bgRightImage.getWidth() + cellHighlightDark.getWidth() / 10, bgTopImage.getHeight() + cellBorder.getHeight() / 2 + (cellHighlightDark.getHeight() - cellHighlight.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);

                // The bar's top is set margin pixels above the bottom of cellBorderDark, so the
                // two overlap by that amount.
                final int margin = 4;
                // For a wing 50 wide and a coin 11 wide, barWidth = 50 + 22 + 8 = 80.
                final int barWidth = cellBorderDark.getWidth() + 2 * coinImage.getWidth() + 8;
                int j = 0;
                // The left cap starts half a coin width in from the left border, so the coin drawn
                // later overlaps the bar's start.
                SpriteDrawer.drawRegion(graphics, bannerTile, 0, 0, bannerTile.getWidth() / 3, bannerTile.getHeight(), backgroundImage2.getWidth() + coinImage.getWidth() / 2, bgTopImage.getHeight() + cellBorderDark.getHeight() - margin, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // With 10-pixel slices and barWidth 80, middle slices go at offsets 10 to 60 while
                // i < 70, filling up to 70 where the right cap begins.
                for (int i = bannerTile.getWidth() / 3; i < barWidth - bannerTile.getWidth() / 3; i += bannerTile.getWidth() / 3) {
                    SpriteDrawer.drawRegion(graphics, bannerTile, bannerTile.getWidth() / 3, 0, bannerTile.getWidth() / 3, bannerTile.getHeight(), backgroundImage2.getWidth() + coinImage.getWidth() / 2 + i, bgTopImage.getHeight() + cellBorderDark.getHeight() - margin, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                // The right cap is drawn last at barWidth minus one slice. If barWidth is not a
                // multiple of the slice width, it covers any middle slice that ran over.
                SpriteDrawer.drawRegion(graphics, bannerTile, bannerTile.getWidth() * 2 / 3, 0, bannerTile.getWidth() / 3, bannerTile.getHeight(), backgroundImage2.getWidth() + coinImage.getWidth() / 2 + barWidth - bannerTile.getWidth() / 3, bgTopImage.getHeight() + cellBorderDark.getHeight() - margin, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Centres the wing over the bar, shifted right by margin; its top sits right under
                // the top border.
                graphics.drawImage(cellBorderDark, margin + backgroundImage2.getWidth() + coinImage.getWidth() / 2 + (barWidth - cellBorderDark.getWidth()) / 2, bgTopImage.getHeight(), 0);
                // Bottom-aligns the coin with the bar by adding the bar height minus the coin
                // height.
                graphics.drawImage(coinImage, backgroundImage2.getWidth(), bgTopImage.getHeight() + cellBorderDark.getHeight() - margin + (bannerTile.getHeight() - coinImage.getHeight()), 0);
                // Centres shadowImage vertically on the bar, just right of the coin plus margin.
                graphics.drawImage(shadowImage, backgroundImage2.getWidth() + coinImage.getWidth() + margin, bgTopImage.getHeight() + cellBorderDark.getHeight() - margin + (-shadowImage.getHeight() + bannerTile.getHeight()) / 2, 0);

                // Board area, centred horizontally and in the lower four fifths of the screen.
                final int frameWidth = columnCount * tileImage.getWidth() / 4;
                // With columnCount 8, rows 10 and a 96x80 tileImage, the board is 192 by 200. On a
                // 240x320 screen, frameX = 24 and frameY = (256 - 200)/2 + 64 = 92.
                final int frameHeight = rows * tileImage.getHeight() / 4;
                final int frameX = (GameCanvas.screenWidth - frameWidth) / 2;
                final int frameY = (4 * GameCanvas.screenHeight / 5 - frameHeight) / 2 + GameCanvas.screenHeight / 5;
                // Top and bottom edge slices are tiled while j is below frameWidth minus one
                // slice, so none runs past the board's right end.
                for (j = 0; j < frameWidth - boxImage2.getWidth() / 3; j += boxImage2.getWidth() / 3) {
                    SpriteDrawer.drawRegion(graphics, boxImage2, boxImage2.getWidth() / 3, 0, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + j, frameY - boxImage2.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    SpriteDrawer.drawRegion(graphics, boxImage2, boxImage2.getWidth() / 3, 2 * boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + j, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                // One more top and bottom edge slice placed flush with the right end covers any
                // gap the loop left when the width is not a multiple of the slice.
                SpriteDrawer.drawRegion(graphics, boxImage2, boxImage2.getWidth() / 3, 0, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + frameWidth - boxImage2.getWidth() / 3, frameY - boxImage2.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, boxImage2, boxImage2.getWidth() / 3, 2 * boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + frameWidth - boxImage2.getWidth() / 3, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Left and right edges sit just outside the board on each side, tiled down with
                // the same stop rule as the top and bottom.
                for (j = 0; j < frameHeight - boxImage2.getHeight() / 3; j += boxImage2.getHeight() / 3) {
                    SpriteDrawer.drawRegion(graphics, boxImage2, 0, boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX - boxImage2.getWidth() / 3, frameY + j, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    SpriteDrawer.drawRegion(graphics, boxImage2, 2 * boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + frameWidth, frameY + j, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                // Flush final left and right edge slices at the board's bottom, for heights that
                // are not a multiple of the slice.
                SpriteDrawer.drawRegion(graphics, boxImage2, 0, boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX - boxImage2.getWidth() / 3, frameY + frameHeight - boxImage2.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, boxImage2, 2 * boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + frameWidth, frameY + frameHeight - boxImage2.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Corners are drawn after the edges and sit fully outside the board rectangle, one
                // slice beyond each of its corners.
                SpriteDrawer.drawRegion(graphics, boxImage2, 0, 0, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX - boxImage2.getWidth() / 3, frameY - boxImage2.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, boxImage2, 2 * boxImage2.getWidth() / 3, 0 * boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + frameWidth, frameY - boxImage2.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, boxImage2, 0, 2 * boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX - boxImage2.getWidth() / 3, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(graphics, boxImage2, 2 * boxImage2.getWidth() / 3, 2 * boxImage2.getHeight() / 3, boxImage2.getWidth() / 3, boxImage2.getHeight() / 3, frameX + frameWidth, frameY + frameHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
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
    private void drawBackground3(final Graphics graphics) {
        for (int py = 0; py < GameCanvas.screenHeight; py += bannerImage.getHeight()) {
            for (int j = 0; j < GameCanvas.screenWidth; j += bannerImage.getWidth()) {
                graphics.drawImage(bannerImage, j, py, 0);
            }
        }
        for (int j = 0; j < GameCanvas.screenWidth; j += bgTopImage.getWidth()) {
            graphics.drawImage(bgTopImage, j, 0, 0);
            graphics.drawImage(bgDownImage, j, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
        }
        for (int j = 0; j < GameCanvas.screenHeight; j += backgroundImage2.getHeight()) {
            graphics.drawImage(backgroundImage2, 0, j, 0);
            graphics.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), j, 0);
        }
        SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), GameCanvas.screenWidth - cellFill.getWidth() / 3 - cellFillDark.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(graphics, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(), GameCanvas.screenWidth - cellFill.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), GameCanvas.screenWidth - cellFillDark.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight() + cellFill.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), backgroundImage2.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - cellFillDark.getHeight() - cellFill.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(graphics, cellFill, 0, 0, cellFill.getWidth() / 3, cellFill.getHeight(), backgroundImage2.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - cellFill.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(graphics, cellFillDark, 0, 0, cellFillDark.getWidth() / 3, cellFillDark.getHeight(), backgroundImage2.getWidth() + cellFill.getWidth() / 3, GameCanvas.screenHeight - bgDownImage.getHeight() - cellFillDark.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

}
