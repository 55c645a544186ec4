/*
 * Runs a three-state screen. While state is 0, each updateIntro call moves a sway counter and
 * loads one batch of images; after six batches the screen switches to state 1, a two-row choice
 * dialog drawn by paint. handleKey and handlePointer move the selection or act on it. Confirming
 * row 0 deletes the "MHpass", "mhbc" and "mhbs" record stores through game.settings and switches
 * to state 2, a message screen. The other actions turn sound off, set game.pendingState to 13 and
 * set game.firstFrame. releaseImages nulls game and every image, so it has to be the last call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen {
    /**
     * Shared canvas. handleKey writes its soundEnabled, pendingState and firstFrame fields, and
     * handlePointer writes its keyCode field instead of acting directly.
     */
    public GameCanvas game;
    private Image roleImage;
    private Image angelImage;
    private Image dialogBgImage;
    private Image bgDownImage;
    private Image bgTopImage;
    private Image bgRightImage;
    private Image bgLeftImage;
    private Image cleanImage; 
    private Image optionImage;
    private Image roomImage;
    private Image smallWingImage; 
    private Image buttonsImage;
    private Image soundArrowImage; 
    /**
     * Is 0 while swayOffset grows and 1 while it shrinks; updateIntro flips it at the screen's
     * right edge and again at zero.
     */
    private int swayDirection;
    /**
     * Counts the image batches loaded so far, from 0 to 6. loadImages switches on it before
     * updateIntro increments it.
     */
    private int loadStep;
    private int swayOffset;
    /**
     * Is 0 while loading, 1 for the choice dialog and 2 for the message after deletion. Only
     * updateIntro sets 1, only a confirm on row 0 sets 2, and nothing here sets it back.
     */
    private int state;
    /**
     * The highlighted row, only ever 0 or 1. It stays 0 throughout state 2, because state 2 is
     * entered only from row 0 and neither input method changes the row there.
     */
    private int selectedIndex;

    public IntroScreen(GameCanvas canvas) {
        game = canvas;
        // Loaded here rather than in loadImages, because updateIntro divides its width on the very
        // first call.
        roleImage = GraphicsUtil.loadImage("role.png");
        GraphicsUtil.loadImage("loading.png");
        swayDirection = 0;
        loadStep = 0;
    }

    /**
     * Advances one frame of loading. Example with a 180-pixel roleImage on a 240-pixel screen: the
     * step is 10, and swayOffset climbs while swayOffset + 30 is under 240, so it turns at 210 and
     * then falls by 10 back to 0. If roleImage is narrower than 18 pixels the step is 0 and
     * swayOffset never moves. Calls one to six each load a batch and return; the seventh finds
     * loadStep at 6 and sets state 1. Other states ignore this method.
     */
    public final void updateIntro() {
        switch (state) {
            case 0:
                if (swayDirection == 0) {
                    if (swayOffset + roleImage.getWidth() / 6 < GameCanvas.screenWidth) {
                        swayOffset += roleImage.getWidth() / 18;
                    } else {
                        swayDirection = 1;
                    }
                } else if (swayOffset > 0) {
                    swayOffset -= roleImage.getWidth() / 18;
                } else {
                    swayDirection = 0;
                }
                // Returning here keeps the screen in state 0 for exactly six calls, with one batch
                // per call.
                if (loadStep < 6) {
                    loadImages();
                    loadStep++;
                    return;
                }
                state = 1;
                break;
        }
    }

    /**
     * Key input acts only in states 1 and 2. State 0 ignores every key, so nothing can be chosen
     * before all batches are loaded.
     */
    public final void handleKey(int keyCode) {
        switch (state) {
            case 1:
                switch (keyCode) {
                    // Leaves without deleting: sound off, pendingState 13 and firstFrame set on
                    // game. The same three writes follow a confirm on row 1 and are the only way
                    // out of state 2.
                    case -11:
                    case -22:
                        game.soundEnabled = false;
                        game.pendingState = 13;
                        game.firstFrame = true;
                        break;
                    // Confirms the highlighted row. Row 0 runs the deletion below and switches to
                    // state 2; row 1 leaves the same way as -11 and -22.
                    case -5:
                    case 53:
                    case -21:
                        if (selectedIndex == 0) {
                            // delete the saved records
                            if (game.settings.hasRecords("MHpass")) {
                                game.settings.deleteStore("MHpass");
                            }
                            if (game.settings.hasRecords("mhbc")) {
                                game.settings.deleteStore("mhbc");
                            }
                            if (game.settings.hasRecords("mhbs")) {
                                game.settings.deleteStore("mhbs");
                            }
                            // Switches to the message no matter how many of the three stores were
                            // deleted.
                            state = 2;
                        } else {
                            game.soundEnabled = false;
                            game.pendingState = 13;
                            game.firstFrame = true;
                        }
                        break;
                    // With only two rows, toggling covers every direction: any of these four codes
                    // flips 0 to 1 and 1 to 0.
                    case -1:
                    case 50:
                    case -2:
                    case 56:
                        if (selectedIndex == 0) {
                            selectedIndex = 1;
                        } else {
                            selectedIndex = 0;
                        }
                        break;
                }
                break;
               
            // After deletion only the two leave codes do anything; confirm and movement codes are
            // ignored here.
            case 2:
                switch (keyCode) {
                    case -11:
                    case -22:
                        game.soundEnabled = false;
                        game.pendingState = 13;
                        game.firstFrame = true;
                        break;
                }
                break;
        }
    }
    /**
     * Loads the batch for the current loadStep, using its value before the increment, 0 to 5; any
     * other value loads nothing. Every image that paint draws in state 1 is assigned somewhere in
     * cases 0 to 4, so all of them exist once state is 1.
     */
    private void loadImages(){
        switch(loadStep) {
            case 0:
                angelImage = GraphicsUtil.loadImage("angel.png");
                GraphicsUtil.loadImage("BG.png");
                dialogBgImage = GraphicsUtil.loadImage("BGdialog.png");
                break;
            case 1:
                bgDownImage = GraphicsUtil.loadImage("BGdown.png");
                bgTopImage = GraphicsUtil.loadImage("BGtop.png");
                bgRightImage = GraphicsUtil.loadImage("BGright.png");
                bgLeftImage = GraphicsUtil.loadImage("BGleft.png");
                break;
            case 2:
                
                cleanImage = GraphicsUtil.loadImage("isClean.png");
                optionImage = GraphicsUtil.loadImage("optK.png");
                soundArrowImage = GraphicsUtil.loadImage("sound_arrow.png");
                break;
            case 3:
                 roomImage = GraphicsUtil.loadImage("room.png");
                 smallWingImage = GraphicsUtil.loadImage("smallWing.png");
                break;
            case 4:
                 GraphicsUtil.loadImage("wheelBig.png");
                 buttonsImage = GraphicsUtil.loadImage("buttons.png");
                break;
            case 5:
                GraphicsUtil.loadImage("wheelSmall.png");
               
                break;
        }
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 0: 
                break;
            case 1:
                // The clip is reset to the whole screen before the fill, so a clip left over from
                // an earlier draw cannot limit the black fill or the tiles after it.
                g.setColor(0x000000);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Tiles the top and bottom strips left to right, stepping by bgTopImage's width
                // for both. It then tiles the left and right strips top to bottom, stepping by
                // bgLeftImage's height. A zero width or height in those images would keep these
                // loops from ending.
                for (int i = 0; i < GameCanvas.screenWidth; i += bgTopImage.getWidth()) {
                    g.drawImage(bgTopImage, i, 0, 0);
                    g.drawImage(bgDownImage, i, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
                }
                for (int i = 0; i < GameCanvas.screenHeight; i += bgLeftImage.getHeight()) {
                    g.drawImage(bgLeftImage, 0, i, 0);
                    g.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), i, 0);
                }
                // roomImage is centred, with its bottom smallWingImage.getHeight() / 3 - 2 pixels
                // above one fifth of the screen height.
                g.drawImage(roomImage, (GameCanvas.screenWidth - roomImage.getWidth()) / 2,  GameCanvas.screenHeight / 5 - roomImage.getHeight() - smallWingImage.getHeight() / 3 + 2, 0);
                // Builds a 120-pixel title bar, centred, from optionImage's three equal columns: a
                // left cap, a repeated middle column and a right cap, with its top 4 pixels above
                // screenHeight / 5. Example with a 30-pixel optionImage: the caps are 10 wide, the
                // loop draws middles at i = 10 to 100 (ten of them), and the right cap starts at
                // 110, so exactly 120 pixels are covered.
                GraphicsUtil.drawImageClipped(g, optionImage,0, 0, optionImage.getWidth() / 3,optionImage.getHeight(),  (GameCanvas.screenWidth - 120) / 2, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int i = optionImage.getWidth() / 3; i < 120 - optionImage.getWidth() / 3; i+=optionImage.getWidth() / 3) {
                    GraphicsUtil.drawImageClipped(g, optionImage, optionImage.getWidth() / 3, 0, optionImage.getWidth() / 3,optionImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 + i, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                GraphicsUtil.drawImageClipped(g, optionImage, optionImage.getWidth() * 2 / 3, 0, optionImage.getWidth() / 3,optionImage.getHeight(),  (GameCanvas.screenWidth + 120) / 2 -  optionImage.getWidth() / 3, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Places row 0 of cleanImage (its top third) centred inside the bar, one pixel
                // below exact vertical centring.
                GraphicsUtil.drawImageClipped(g, cleanImage, 0, 0, cleanImage.getWidth(), cleanImage.getHeight() / 3, (GameCanvas.screenWidth - cleanImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - cleanImage.getHeight() / 3) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // smallWingImage ends at screenHeight / 5, which is 4 pixels below the bar's top.
                // It is drawn after the bar so it covers that strip.
                g.drawImage(smallWingImage, (GameCanvas.screenWidth - smallWingImage.getWidth()) / 2,  GameCanvas.screenHeight / 5 - smallWingImage.getHeight(), 0);
                // angelImage holds two halves side by side. Each half is half the image's width
                // and starts a quarter width before one end of the 120-pixel bar, so it is centred
                // on that end. Each half is also centred vertically on the bar.
                GraphicsUtil.drawImageClipped(g, angelImage, 0, 0, angelImage.getWidth() / 2,angelImage.getHeight(),   (GameCanvas.screenWidth - 120) / 2 - angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, angelImage, angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2,angelImage.getHeight(),   (GameCanvas.screenWidth + 120) / 2 - angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // cleanImage holds three equal rows stacked vertically: title, option 0, option 1.
                // This spacing puts the top of option 1 below option 0 by 2/3 of cleanImage's
                // height plus 15, minus one row. For a 54-pixel cleanImage: rows are 18 high,
                // contentHeight is 51, and row 1 starts 33 below row 0, which is the same step used
                // for the highlight and the arrows.
                int contentHeight = cleanImage.getHeight() * 2 / 3 + 15;
                // Builds the dialog panel from dialogBgImage's three rows. The top row is a cap
                // ending 3 pixels above the content top. Four middle-row copies span from 4 pixels
                // above the content to contentHeight below it, and the bottom row starts at
                // contentHeight. The copies meet without a gap only if three times a third of the
                // image's height reaches contentHeight: with 51 and 17-pixel rows they join at 0,
                // 17, 34 and 51.
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 0, dialogBgImage.getWidth(),dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 - dialogBgImage.getHeight() / 3 - 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),dialogBgImage.getHeight() / 3,  (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
               
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3,(GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,  (GameCanvas.screenHeight - contentHeight) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
               
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 + dialogBgImage.getHeight() / 3,GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3,(GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,  (GameCanvas.screenHeight - contentHeight) / 2 + contentHeight - dialogBgImage.getHeight() / 3,GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 2 * dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 + contentHeight,GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Draws the highlight behind the selected row: full panel width, and 2 pixels
                // beyond one cleanImage row on each side. It is painted before the row images so
                // they show on top of it.
                g.setColor(0x41,0x20,0x08);
                g.fillRect( (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,  (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) - 2, dialogBgImage.getWidth(),  cleanImage.getHeight() / 3 + 4);
                // The left and right halves of soundArrowImage sit 20 pixels outside a centred gap
                // of cleanImage.getWidth() / 7. They are centred vertically on the selected row,
                // so they move with selectedIndex.
                GraphicsUtil.drawImageClipped(g, soundArrowImage, 0, 0, soundArrowImage.getWidth() / 2,soundArrowImage.getHeight(),   (GameCanvas.screenWidth - cleanImage.getWidth() / 7) / 2 - 20 - soundArrowImage.getWidth() / 2, (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) + (cleanImage.getHeight() / 3 - soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, soundArrowImage,soundArrowImage.getWidth() / 2, 0, soundArrowImage.getWidth() / 2,soundArrowImage.getHeight(),   (GameCanvas.screenWidth + cleanImage.getWidth() / 7) / 2 + 20, (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) + (cleanImage.getHeight() / 3 - soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Rows 1 and 2 of cleanImage are the two options. They are drawn at the content
                // top and at the content bottom less one row, which matches the highlight offsets
                // for selectedIndex 0 and 1, up to integer rounding.
                GraphicsUtil.drawImageClipped(g, cleanImage, 0, cleanImage.getHeight() / 3, cleanImage.getWidth(), cleanImage.getHeight() / 3,  (GameCanvas.screenWidth - cleanImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
               GraphicsUtil.drawImageClipped(g, cleanImage, 0, cleanImage.getHeight() * 2 / 3, cleanImage.getWidth(), cleanImage.getHeight() / 3,  (GameCanvas.screenWidth - cleanImage.getWidth()) / 2,   (GameCanvas.screenHeight + contentHeight) / 2 - cleanImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Draws buttonsImage's first third 6 pixels in from the bottom-left corner and its
                // second third 6 pixels in from the bottom-right, both 5 pixels above the bottom.
                GraphicsUtil.drawImageClipped(g, buttonsImage, 0, 0, buttonsImage.getWidth() / 3, buttonsImage.getHeight(), 6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, buttonsImage, buttonsImage.getWidth() / 3, 0, buttonsImage.getWidth() / 3, buttonsImage.getHeight(), GameCanvas.screenWidth - buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
             // Uses the same backdrop, title bar and panel as state 1, without the highlight.
             // selectedIndex is always 0 here, so every selectedIndex term below places content at
             // the first row.
             case 2:
                g.setColor(0x000000);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int i = 0; i < GameCanvas.screenWidth; i += bgTopImage.getWidth()) {
                    g.drawImage(bgTopImage, i, 0, 0);
                    g.drawImage(bgDownImage, i, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
                }
                for (int i = 0; i < GameCanvas.screenHeight; i += bgLeftImage.getHeight()) {
                    g.drawImage(bgLeftImage, 0, i, 0);
                    g.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), i, 0);
                }
                g.drawImage(roomImage, (GameCanvas.screenWidth - roomImage.getWidth()) / 2,  GameCanvas.screenHeight / 5 - roomImage.getHeight() - smallWingImage.getHeight() / 3 + 2, 0);
                GraphicsUtil.drawImageClipped(g, optionImage,0, 0, optionImage.getWidth() / 3,optionImage.getHeight(),  (GameCanvas.screenWidth - 120) / 2, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int i = optionImage.getWidth() / 3; i < 120 - optionImage.getWidth() / 3; i+=optionImage.getWidth() / 3) {
                    GraphicsUtil.drawImageClipped(g, optionImage, optionImage.getWidth() / 3, 0, optionImage.getWidth() / 3,optionImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 + i, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                GraphicsUtil.drawImageClipped(g, optionImage, optionImage.getWidth() * 2 / 3, 0, optionImage.getWidth() / 3,optionImage.getHeight(),  (GameCanvas.screenWidth + 120) / 2 -  optionImage.getWidth() / 3, GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, cleanImage, 0, 0, cleanImage.getWidth(), cleanImage.getHeight() / 3, (GameCanvas.screenWidth - cleanImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - cleanImage.getHeight() / 3) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawImage(smallWingImage, (GameCanvas.screenWidth - smallWingImage.getWidth()) / 2,  GameCanvas.screenHeight / 5 - smallWingImage.getHeight(), 0);
                GraphicsUtil.drawImageClipped(g, angelImage, 0, 0, angelImage.getWidth() / 2,angelImage.getHeight(),   (GameCanvas.screenWidth - 120) / 2 - angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, angelImage, angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2,angelImage.getHeight(),   (GameCanvas.screenWidth + 120) / 2 - angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                contentHeight = cleanImage.getHeight() * 2 / 3 + 15;
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 0, dialogBgImage.getWidth(),dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 - dialogBgImage.getHeight() / 3 - 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),dialogBgImage.getHeight() / 3,  (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
               
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3,(GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,  (GameCanvas.screenHeight - contentHeight) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
               
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 + dialogBgImage.getHeight() / 3,GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3,(GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,  (GameCanvas.screenHeight - contentHeight) / 2 + contentHeight - dialogBgImage.getHeight() / 3,GameCanvas.screenWidth, GameCanvas.screenHeight);
                
                GraphicsUtil.drawImageClipped(g, dialogBgImage, 0, 2 * dialogBgImage.getHeight() / 3, dialogBgImage.getWidth(),  dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,   (GameCanvas.screenHeight - contentHeight) / 2 + contentHeight,GameCanvas.screenWidth, GameCanvas.screenHeight);
                
                GraphicsUtil.drawImageClipped(g, soundArrowImage, 0, 0, soundArrowImage.getWidth() / 2,soundArrowImage.getHeight(),   (GameCanvas.screenWidth - cleanImage.getWidth() / 7) / 2 - 20 - soundArrowImage.getWidth() / 2, (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) + (cleanImage.getHeight() / 3 - soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GraphicsUtil.drawImageClipped(g, soundArrowImage,soundArrowImage.getWidth() / 2, 0, soundArrowImage.getWidth() / 2,soundArrowImage.getHeight(),   (GameCanvas.screenWidth + cleanImage.getWidth() / 7) / 2 + 20, (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) + (cleanImage.getHeight() / 3 - soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
                
                // This black rectangle is 20 pixels taller than the state 1 highlight and is
                // painted after the arrows. It covers the selected-row area across the panel
                // width, and the message text is drawn over it.
                g.setColor(0x000000);
                g.fillRect( (GameCanvas.screenWidth - dialogBgImage.getWidth()) / 2,  (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) - 2, dialogBgImage.getWidth(),  cleanImage.getHeight() / 3 + 4 + 20);
                g.setColor(0xEE, 0xE2, 0x8B);
                // Both strings are centred on the assumption that every character is
                // GameCanvas.charWidth wide, so x is half of screenWidth minus length times
                // charWidth. The second line sits lineHeight + 5 pixels below the first. In MIDP,
                // anchor 0 and anchor 20 (TOP|LEFT) both place text by its top-left corner.
                g.setFont(game.font);
                String msg0 = "\u6545\u4e8b\u6a21\u5f0f\uff0c\u6311\u6218\u6a21\u5f0f";
                g.drawString(msg0,(GameCanvas.screenWidth - msg0.length() * GameCanvas.charWidth) / 2,  (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) - 2, 0);
                String msg = "\u6570\u636e\u8bb0\u5f55\u5220\u9664\u6210\u529f\uff01";
                g.drawString(msg,(GameCanvas.screenWidth - msg.length() * GameCanvas.charWidth) / 2,  (GameCanvas.screenHeight - contentHeight) / 2 + selectedIndex * (contentHeight - cleanImage.getHeight() / 3) - 2 + GameCanvas.lineHeight + 5, 20);
                // Only the second button is drawn, matching input in state 2, which accepts only
                // -11 and -22 and the right-hand tap.
                GraphicsUtil.drawImageClipped(g, buttonsImage, buttonsImage.getWidth() / 3,0, buttonsImage.getWidth() / 3, buttonsImage.getHeight(), GameCanvas.screenWidth - buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
                
        }
    }

    /**
     * Drops the references to game and every stored image. handleKey, handlePointer and paint read
     * them in states 1 and 2, so calling those methods afterwards throws a NullPointerException.
     */
    public final void releaseImages() {
        
        game = null;
       
        angelImage = null;
       
        dialogBgImage = null;
        bgDownImage = null;
        bgTopImage = null;
        bgRightImage = null;
        bgLeftImage = null;
        cleanImage = null;
        optionImage = null;
        roomImage = null;
        smallWingImage = null;
        roleImage = null;
        buttonsImage =null;
        soundArrowImage = null;
        
    }

    /**
     * Turns taps into the key codes that handleKey switches on. Apart from changing selectedIndex,
     * it acts only by writing game.keyCode. Its rectangles use fixed screen coordinates, which do
     * not follow screenWidth and screenHeight the way paint's positions do.
     */
    public final void handlePointer(int x, int y) {
        switch (state) {
            case 1:
                // In the bottom corners, the left rectangle gives -21, a confirm code for
                // handleKey, and the right one gives -22, a leave code.
                if(GraphicsUtil.inRect(x, y, 0, 296, 39,25)) {
                    game.keyCode = -21 ;
                }
                if(GraphicsUtil.inRect(x, y, 200, 296, 39, 25)) {
                    game.keyCode = -22;
                }
                // Tapping the row that is already highlighted confirms it with -5. Tapping the
                // other row only moves the highlight, so choosing it takes two taps.
                if(GraphicsUtil.inRect(x, y, 25, 135, 190, 18)) { 
                    
                    if(selectedIndex == 0) {
                        game.keyCode = -5;
                    }else {
                        selectedIndex = 0 ;
                    }  
                }
                 if(GraphicsUtil.inRect(x, y, 25, 165, 190, 18)) {
                    if(1 == selectedIndex) {
                        game.keyCode = -5;
                    }else {
                        selectedIndex = 1;
                    }
                }
                break;
            case 2:
                // After deletion only the bottom-right rectangle responds, and it is the only tap
                // that can leave state 2.
                if(GraphicsUtil.inRect(x, y, 200, 296, 39, 25)) {
                    game.keyCode = -22;
                }
                break;
        }
    }
}
