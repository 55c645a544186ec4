/*
 * Draws an animated ending sequence and the frame chrome around the game screen. render is the
 * per-frame entry point: it steps through numbered phases, from a frame animation and a fade,
 * through lines of dialogue typed out by drawWrappedText, to credit images that scroll up inside a
 * tiled panel. Phase changes depend on fields other code must update between calls: introTimer,
 * fadeAlpha, textPos and advanceRequested. Separately, loadText, layoutText and drawTextLines must
 * run in that order to show a wrapped text file, because layoutText consumes and clears the buffer
 * loadText fills.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
{
    public GameCanvas canvas;
    public GameLogic logic;
    public Image backgroundImage;
    public Image titleImage;
    public Image bgRightImage;
    public Image backgroundImage2;
    public Image cellBorderDark;
    public Image iconImage;
    public Image panelImage;
    public Image arrowHintImage;
    public Image makeGroupImage;
    public Image aboutImage;
    public Image frameEdgeImage;
    public Image promptIcon;
    private Image bodyImage;
    private Image eyeImage;
    private Image bottomBar;
    private Image bottomBarLeft;
    private Image shadowImage;
    private Image fadeImage;
    private FrameAnimation animator;
    private Image gameEndImage;
    public int subState;
    public int hintIndex;
    /**
     * Extra pixels added below each font line when drawTextLines works out row height.
     */
    private int lineSpacing = 3;
    /**
     * Raw characters from loadText; layoutText sets it back to null after wrapping it, so each
     * layout needs a fresh load.
     */
    private char[] charBuffer;
    private int lineCount = 0;
    private Font font = null;
    private int scrollOffset = 0;
    /**
     * Wrapped lines built by layoutText and handed to SpriteDrawer.drawLines.
     */
    private Vector imageList;
    private int animFrameBg = 0;
    private int textPos = 0;
    private boolean typing = false;
    /**
     * Shared static tick that drawCandle and drawFrame divide to pick their animation frames;
     * nothing in this class changes it.
     */
    public static int ZERO = 0;
    private int actionId;
    private int fadeOffset = 0;
    private int fadeAlpha = 255;
    /**
     * Stage of render's sequence, 0 to 5; any value above 2 also draws the credits panel
     * background.
     */
    private int phase = 0;
    private boolean advanceRequested = false;
    private static String currentText = "";
    /**
     * Static counter used for waits and scroll distances; every phase or dialogue change resets it
     * to 0.
     */
    private static int introTimer = 0;
    private static Image snapshot;
    private int versionX = 65;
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
        tt = (GameScreen.ZERO / 6) % 18;
        
        if (tt < 15)
        {
            g.drawImage(bodyImage, sx, sy, 0);
        }
        else if (tt >= 16 && tt < 17)
        {
            g.drawImage(bodyImage, sx, sy, 0);
            SpriteDrawer.drawRegion(g, eyeImage, eyeImage.getWidth() / 2, 0, eyeImage.getWidth() / 2, 
                eyeImage.getHeight(), sx - 14, sy, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else
        {
            g.drawImage(bodyImage, sx, sy, 0);
            SpriteDrawer.drawRegion(g, eyeImage, 0, 0, eyeImage.getWidth() / 2, 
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
                g.drawSubstring(tx, i * W, W, sx, sy + j * (GameCanvas.fontHeight + 3), 0);
            }

            if (tx.length() % W != 0)
            {
                g.drawSubstring(tx, i * W, tx.length() % W, sx, sy + j * (GameCanvas.fontHeight + 3), 0);
            }
        }
    }
    private void drawFrame(Graphics g)
    {
        // Chooses one of three soft-key layouts. The default draws a right-hand key image and a
        // left-hand one, which depends on subState, plus a bobbing prompt icon. splitSoftKeys
        // draws the two halves of bottomBarLeft. altSoftKeys draws bottomBar's first third and
        // frameEdgeImage's last quarter.
        if (!GameCanvas.altSoftKeys)
        {
            if (!GameCanvas.splitSoftKeys)
            {
                SpriteDrawer.drawRegion(g, frameEdgeImage, 0, 0, frameEdgeImage.getWidth() / 4, frameEdgeImage.getHeight(), GameCanvas.screenWidth - frameEdgeImage.getWidth() / 3 + 38, GameCanvas.screenHeight - frameEdgeImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // For these subState values the left key uses the middle third of bottomBar
                // instead of the second quarter of frameEdgeImage.
                if (subState == 3 || subState == 16 || subState == 8 || subState == 11 || subState == 14)
                {
                    SpriteDrawer.drawRegion(g, bottomBar, bottomBar.getWidth() / 3, 0, bottomBar.getWidth() / 3, bottomBar.getHeight(), 6, GameCanvas.screenHeight - bottomBar.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                else
                {
                    SpriteDrawer.drawRegion(g, frameEdgeImage, frameEdgeImage.getWidth() / 4, 0, frameEdgeImage.getWidth() / 4, frameEdgeImage.getHeight(), 6, GameCanvas.screenHeight - frameEdgeImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                int tt = 0;
                // A 12-step cycle, each step 13 ticks long. While tt is 0 or 6, the frame is fixed
                // and bobOffset stays 0. On every other call bobOffset grows by 2, so the icon
                // rises 2 pixels per render until the next reset.
                tt = GameScreen.ZERO / 13 % 12;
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
                // Draws the top or bottom half of promptIcon according to animFrameBg. Frame 0 is
                // shifted 6 pixels right of center.
                g.drawRegion(promptIcon, 0, animFrameBg * (promptIcon.getHeight() / 2), promptIcon.getWidth(), promptIcon.getHeight() / 2, 0, (GameCanvas.screenWidth - promptIcon.getWidth() >> 1) + (animFrameBg == 1 ? 0 : 6), GameCanvas.screenHeight - promptIcon.getHeight() / 2 - 5 - bobOffset, 0);
            }
            else
            {
                SpriteDrawer.drawRegion(g, bottomBarLeft, 0, 0, bottomBarLeft.getWidth(), bottomBarLeft.getHeight() / 2, GameCanvas.screenWidth - bottomBarLeft.getWidth() - 6, GameCanvas.screenHeight - bottomBarLeft.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
                SpriteDrawer.drawRegion(g, bottomBarLeft, 0, bottomBarLeft.getHeight() / 2, bottomBarLeft.getWidth(), bottomBarLeft.getHeight() / 2, 6, GameCanvas.screenHeight - bottomBarLeft.getHeight() / 2 - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
        else
        {
            SpriteDrawer.drawRegion(g, bottomBar, 0, 0, bottomBar.getWidth() / 3, bottomBar.getHeight(), GameCanvas.screenWidth - frameEdgeImage.getWidth() / 3 + 50, GameCanvas.screenHeight - frameEdgeImage.getHeight() - 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            SpriteDrawer.drawRegion(g, frameEdgeImage, 3 * frameEdgeImage.getWidth() / 4, 0, frameEdgeImage.getWidth() / 4, frameEdgeImage.getHeight(), 6, GameCanvas.screenHeight - bottomBar.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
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
                 SpriteDrawer.drawRegion(g,bT,  bT.getWidth() / 4, bT.getHeight() / 3, bT.getWidth() / 4, bT.getHeight() / 3,
                        i*bT.getWidth()/4+1+sx,t*bT.getHeight()/3+1+sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
             }
         }
        // Left and right edge cells for every row. The right edge is placed so that its right side
        // lines up with sx+170.
        for(int t =0;t<y;t++)//遍历位图
        {
            SpriteDrawer.drawRegion(g,bT,  0, bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,
                        sx,t*bT.getHeight()/3 +sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
             SpriteDrawer.drawRegion(g,bT,  2*bT.getWidth() / 4, bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,
                        sx+170-bT.getWidth()/4,t*bT.getHeight()/3+sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
        }
        // Top and bottom edge cells. Their source x is width/3, not the width/4 grid used
        // elsewhere.
        for(int i =0;i<x;i++) 
        {
             SpriteDrawer.drawRegion(g,bT,  bT.getWidth() / 3, 0, bT.getWidth() / 4, bT.getHeight() / 3,
                        i*bT.getWidth()/4+sx,sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
             SpriteDrawer.drawRegion(g,bT,  bT.getWidth() / 3, 2*bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,
                         i*bT.getWidth()/4+sx,H-bT.getHeight()/3+sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
         }
        // Corners go last so they sit on top of the edges.
        SpriteDrawer.drawRegion(g,bT,  0, 0, bT.getWidth() / 4, bT.getHeight() / 3,sx,sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(g,bT,  2*bT.getWidth() / 4, 0, bT.getWidth() / 4, bT.getHeight() / 3,sx+170-bT.getWidth()/4,sy,GameCanvas.screenWidth,GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(g,bT,  0, 2*bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,sx,sy+H-bT.getHeight()/3,GameCanvas.screenWidth,GameCanvas.screenHeight);
        SpriteDrawer.drawRegion(g,bT,  2*bT.getWidth() / 4, 2*bT.getHeight()/3, bT.getWidth() / 4, bT.getHeight() / 3,sx+170-bT.getWidth()/4,
                  sy+H-bT.getHeight()/3,GameCanvas.screenWidth,GameCanvas.screenHeight);
        // The first quarter of arrowHintImage always goes at a fixed screen position, whatever sx
        // and sy are.
        SpriteDrawer.drawRegion(g, arrowHintImage, 0, 0, arrowHintImage.getWidth() / 4, arrowHintImage.getHeight(), 155, 88, GameCanvas.screenWidth, GameCanvas.screenHeight);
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
            SpriteDrawer.drawRegion(g, panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight()/3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 - panelImage.getHeight()/3, GameCanvas.screenWidth, GameCanvas.screenHeight);
            for (int i = 0; i < deltaH - panelImage.getHeight()/3; i += panelImage.getHeight() / 3)
            {
                SpriteDrawer.drawRegion(g, panelImage, 0, panelImage.getHeight()/3, panelImage.getWidth(), panelImage.getHeight()/3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 + i, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            SpriteDrawer.drawRegion(g, panelImage, 0, panelImage.getHeight()/3, panelImage.getWidth(), panelImage.getHeight()/3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 + deltaH - panelImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
            SpriteDrawer.drawRegion(g, panelImage, 0, 2 * panelImage.getHeight() / 3, panelImage.getWidth(), panelImage.getHeight() / 3, (GameCanvas.screenWidth - panelImage.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 + deltaH, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(cellBorderDark, (GameCanvas.screenWidth - cellBorderDark.getWidth()) / 2, (GameCanvas.screenHeight - deltaH) / 2 - panelImage.getHeight()/3 - cellBorderDark.getHeight() + 10, 0);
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
                    Image img0 = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
                    Graphics g0 = img0.getGraphics();
                    g0.setColor(0);
                    g0.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g0.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    animator.frames = null;
                    animator = null;
                    phase++;
                    // Shift binds more loosely than subtraction, so this centers a 10-character
                    // line. For example, (176 − 10×12) >> 1 = 28. In this class only this path
                    // assigns dialogTextX.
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
                StringBuffer s2;
                (s2 = new StringBuffer()).append("v.1.0.0");
                // The version string moves with aboutImage, 55 pixels below its starting top.
                drawDigits(g, s2, versionX, (GameCanvas.screenHeight - aboutImage.getHeight()) / 2 + aboutImage.getHeight() + 55 - introTimer);
        }
    }
    
    private void drawTextLines(Graphics g, int offsetY, int height)
    {
        // Works out how many whole rows fit in height. Half of the leftover space offsets the
        // first row, which centers the block. For example, with fontHeight 12 and spacing 3, h=15;
        // height 100 gives 6 rows and a start of offsetY+5.
        int h = GameCanvas.fontHeight + lineSpacing;
        int vr = height / h;
        g.setClip((GameCanvas.screenWidth - panelImage.getWidth()) / 2, offsetY + (height - ( vr * h )) / 2, panelImage.getWidth(), vr * h);
        g.setColor(0xEE, 0xE2, 0x8B);
        g.setFont(GameFonts.font);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The text width is the panel width minus backgroundImage2 and bgRightImage, and 80 pixels
        // narrower again when actionId is 2.
        SpriteDrawer.drawLines(g, imageList, hintIndex, scrollOffset, lineSpacing, 
            (actionId == 2) ? (panelImage.getWidth() - backgroundImage2.getWidth() - bgRightImage.getWidth() - 80) : (panelImage.getWidth() - backgroundImage2.getWidth() - bgRightImage.getWidth()), 
            (offsetY + (height - ( vr * h )) / 2) , GameFonts.font, 1, GameCanvas.screenWidth);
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
        imageList = SpriteDrawer.wrapText(charBuffer, 
            (actionId == 2) ? panelImage.getWidth() - backgroundImage2.getWidth() - bgRightImage.getWidth() - 30 : panelImage.getWidth() - backgroundImage2.getWidth() - bgRightImage.getWidth(),
            GameFonts.font);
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
            InputStream in = GameFonts.instance.getClass().getResourceAsStream(filePath);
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
