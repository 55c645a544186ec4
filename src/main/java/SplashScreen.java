/*
 * Runs a two-stage splash screen: a loading screen that fetches the remaining images in six
 * batches while a figure walks across a progress bar, then a static about screen that waits for
 * input. update advances the loading and the figure, and paint draws whichever stage state
 * selects. keyPressed and pointerPressed act only in the second stage, handing control on through
 * fields of the shared GameCanvas. state becomes 1 only after all six batches are loaded, so the
 * about screen's paint never reaches an image that has not been set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
{
  //Images
  private Image roleImage;
  private Image loadingImage;
  private Image backgroundImage;
  private Image dialogImage;
  private Image bottomImage;
  private Image topImage;
  private Image rightImage;
  private Image leftImage;
  private Image aboutImage;
  private Image buttonsImage;
  private Image bigWheelImage;
  private Image smallWheelImage;
  private Image smallWingImage;
  private Image versionImage;
  //Variables
  private int rolePhase;
  /**
   * Counts the image batches loaded so far, from 0 to 6. It also sets the loading bar width and
   * the role frame.
   */
  private int loadStep;
  /**
   * Left x of the walking figure; it starts at 0 by default and moves by a third of a frame on
   * each update.
   */
  private int roleOffset;
  /**
   * 0 while loading and 1 for the about screen; it starts at 0 by default, and only update changes
   * it, from 0 to 1, never back.
   */
  private int state;
  /**
   * Fixed top-left position of the version text; unlike the other about screen pieces it does not
   * follow the screen size.
   */
  private int versionX = 90;
  private int versionY = 154;
  //Resources
  public GameCanvas game;
  //Strings
  private final String INT_TO_STRING = "v.0123456789";
  final static String VERSION_NUMBER = "v1.0.0";

  /*
    This function initializes the SplashScreen Class variables
    and loads the first 2 images.
  */
  public SplashScreen(GameCanvas game) {
    this.game  = game;
    // Only the two images that state 0 update and paint use are loaded here; loadImages fetches
    // the rest one batch at a time.
    roleImage  = GraphicsUtil.loadImage("role.png");
    loadingImage = GraphicsUtil.loadImage("loading.png");
    rolePhase = 0;
    loadStep  = 0;
  }

  /*
    This function is the game logic
    of the splash screen.
  */
  public final void update() {
    // State 1 has no logic here; the about screen is static and changes only through keyPressed.
    switch (state) {
      case 0:  //loading screen

               //role animation
               if (rolePhase == 0) {
                 // Each step is a third of a frame (width/18 against frames of width/6). For
                 // example, a 180-pixel sheet gives 30-pixel frames and 10-pixel steps. The figure
                 // turns back once its frame would reach the right screen edge, and again once the
                 // offset is 0 or less.
                 if (roleOffset + roleImage.getWidth()/6 < GameCanvas.screenWidth) {
                   roleOffset += roleImage.getWidth()/18;
                 } else rolePhase = 1;
               } else {
                 if (roleOffset > 0) {
                   roleOffset -= roleImage.getWidth()/18;
                 } else rolePhase = 0;
               }

               //image loading
               if (loadStep < 6) {
                 // loadImages reads loadStep before the increment, so six calls load batches 0 to
                 // 5. The seventh call finds 6 and switches to the about screen, although the
                 // figure still moves once in that same call.
                 loadImages();
                 loadStep++;
               } else state = 1;
               break;
      default: break;
    }
  }

  /*
    This function handles the ketPressed events.
    @param key the keyCode of the key
  */
  public final void keyPressed(int key) {
    switch (state) {
      // Keys are ignored while loading, so the loading screen cannot be skipped.
      case 0: break;      //loading
      case 1: switch (key)  {
                // Both soft key codes share one branch by fall-through; firstFrame is raised
                // together with the pending main menu state.
                case -22:      //soft keys
                case -11:  game.pendingState = game.MAINMENU;
                           game.firstFrame = true;
                           break;
                default: break;
               }
               break;
      default: break;
    }
  }

  /*
    This function draws the graphics for
    this state.
    @param g the graphics device where the image is displayed
  */
  public final void paint(Graphics g) {
    int wallsHeight;

    switch (state) {
      case 0:  //loading screen

               //screen filling
               g.setColor(0x00000000);
               // The whole screen is cleared to black each frame, so the moving figure leaves no
               // trail.
               g.fillRect(0,0, GameCanvas.screenWidth, GameCanvas.screenHeight);

               //loading bar
               g.setColor(65, 32, 8);
               // The multiplication comes before the division, so no progress is lost to
               // truncation: with a 240-pixel screen and loadStep 3 the bar is 240*3/6 = 120
               // pixels wide, reaching full width at step 6. It also reaches 3 pixels above and
               // below the loading image.
               g.fillRect(0, (GameCanvas.screenHeight-loadingImage.getHeight())/2-3, loadStep*GameCanvas.screenWidth/6, loadingImage.getHeight()+6);
               // The loading image is centered over the bar and drawn after it, so the bar shows
               // around and behind it.
               g.drawImage(loadingImage, (GameCanvas.screenWidth-loadingImage.getWidth())/2, (GameCanvas.screenHeight-loadingImage.getHeight())/2, 0);

               //role sprite
               if (rolePhase == 0)
                 switch (loadStep%3) {
                   // The sheet has six columns and five rows, and only the top row is used. The
                   // column is the current direction's base (0 moving right, 3 moving left) plus
                   // loadStep%3. For example, loadStep 4 while moving left gives column 4. The y
                   // value puts the bottom of the frame on the bar's top edge.
                   case 0:
                          GraphicsUtil.drawImageClipped(g, roleImage, 0*(roleImage.getWidth()/6), 0,
                                                        roleImage.getWidth()/6, roleImage.getHeight()/5,
                                                        roleOffset, ((GameCanvas.screenHeight - loadingImage.getHeight())/2-3-roleImage.getHeight()/5),
                                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                          break;
                   case 1:
                          GraphicsUtil.drawImageClipped(g, roleImage, 1*(roleImage.getWidth()/6), 0,
                                                        roleImage.getWidth()/6, roleImage.getHeight()/5,
                                                        roleOffset, ((GameCanvas.screenHeight - loadingImage.getHeight())/2-3-roleImage.getHeight()/5),
                                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                          break;
                   case 2:
                          GraphicsUtil.drawImageClipped(g, roleImage, 2*(roleImage.getWidth()/6), 0,
                                                        roleImage.getWidth()/6, roleImage.getHeight()/5,
                                                        roleOffset, ((GameCanvas.screenHeight - loadingImage.getHeight())/2-3-roleImage.getHeight()/5),
                                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                          break;
                   default: break;
                 } else switch (loadStep%3) {
                   case 0:
                          GraphicsUtil.drawImageClipped(g, roleImage, 3*(roleImage.getWidth()/6), 0,
                                                        roleImage.getWidth()/6, roleImage.getHeight()/5,
                                                        roleOffset, ((GameCanvas.screenHeight - loadingImage.getHeight())/2-3-roleImage.getHeight()/5),
                                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                          break;
                   case 1:
                          GraphicsUtil.drawImageClipped(g, roleImage, 4*(roleImage.getWidth()/6), 0,
                                                        roleImage.getWidth()/6, roleImage.getHeight()/5,
                                                        roleOffset, ((GameCanvas.screenHeight - loadingImage.getHeight())/2-3-roleImage.getHeight()/5),
                                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                          break;
                   case 2:
                          GraphicsUtil.drawImageClipped(g, roleImage, 5*(roleImage.getWidth()/6), 0,
                                                        roleImage.getWidth()/6, roleImage.getHeight()/5,
                                                        roleOffset, ((GameCanvas.screenHeight - loadingImage.getHeight())/2-3-roleImage.getHeight()/5),
                                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                          break;
                   default: break;

                 }
               break;
      case 1:

              //Background
              for (int i=0;i<GameCanvas.screenHeight;i+=backgroundImage.getHeight())
                    for (int j=0;j<GameCanvas.screenWidth;j+=backgroundImage.getWidth())
                          g.drawImage(backgroundImage, j, i, 0);

              //walls
              for (int j=0;j<GameCanvas.screenWidth;j+=topImage.getWidth()) {
                    // Walls are drawn after the background tiles, so they cover the tiles along
                    // every edge.
                    g.drawImage(topImage, j, 0, 0);
                    g.drawImage(bottomImage, j, GameCanvas.screenHeight-bottomImage.getHeight(), 0);
              }
              for (int i=0;i<GameCanvas.screenHeight;i+=leftImage.getHeight()) {
                    g.drawImage(leftImage, 0, i, 0);
                    g.drawImage(rightImage, GameCanvas.screenWidth-rightImage.getWidth(), i, 0);
              }

              //wheels
              GraphicsUtil.drawImageClipped(g, smallWheelImage, 0, 0,
                                            smallWheelImage.getWidth()/3, smallWheelImage.getHeight(),
                                            GameCanvas.screenWidth-bigWheelImage.getWidth()/3-smallWheelImage.getWidth()/3-rightImage.getWidth(), topImage.getHeight(),
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              // Each wheel image holds three frames side by side, and only the first is drawn. In
              // the top-right corner, the small wheel just drawn sits left of this big wheel, both
              // under the top wall and inside the right wall; the next small wheel hangs below the
              // big wheel.
              GraphicsUtil.drawImageClipped(g, bigWheelImage, 0, 0,
                                            bigWheelImage.getWidth()/3, bigWheelImage.getHeight(),
                                            GameCanvas.screenWidth-bigWheelImage.getWidth()/3-rightImage.getWidth(), topImage.getHeight(),
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              GraphicsUtil.drawImageClipped(g, smallWheelImage, 0, 0,
                                            smallWheelImage.getWidth()/3, smallWheelImage.getHeight(),
                                            GameCanvas.screenWidth-smallWheelImage.getWidth()/3-rightImage.getWidth(), topImage.getHeight()+bigWheelImage.getHeight(),
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              GraphicsUtil.drawImageClipped(g, smallWheelImage, 0, 0,
                                            smallWheelImage.getWidth()/3, smallWheelImage.getHeight(),
                                            leftImage.getWidth(), GameCanvas.screenHeight-bottomImage.getHeight()-smallWheelImage.getHeight()-bigWheelImage.getHeight(),
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              // Bottom-left group: this big wheel rests on the bottom wall, the previous small
              // wheel sits on top of it, and the next small wheel sits to its right, also resting
              // on the bottom wall.
              GraphicsUtil.drawImageClipped(g, bigWheelImage, 0, 0,
                                            bigWheelImage.getWidth()/3, bigWheelImage.getHeight(),
                                            leftImage.getWidth(), GameCanvas.screenHeight-bottomImage.getHeight()-bigWheelImage.getHeight(),
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              GraphicsUtil.drawImageClipped(g, smallWheelImage, 0, 0,
                                            smallWheelImage.getWidth()/3, smallWheelImage.getHeight(),
                                            leftImage.getWidth()+bigWheelImage.getWidth()/3, GameCanvas.screenHeight-bottomImage.getHeight()-smallWheelImage.getHeight(),
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);

              //background dialog
              wallsHeight = aboutImage.getHeight();

              // The dialog image is three equal horizontal slices: top, middle and bottom. The
              // band they frame is wallsHeight tall, which here is the about image's height, and
              // it is centered vertically. This top slice ends exactly where the band starts.
              GraphicsUtil.drawImageClipped(g, dialogImage, 0, 0,
                                            dialogImage.getWidth(), dialogImage.getHeight()/3,
                                            (GameCanvas.screenWidth-dialogImage.getWidth())/2, (GameCanvas.screenHeight-wallsHeight)/2-dialogImage.getHeight()/3,
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              // Middle slices are tiled down from the band top while they start before wallsHeight
              // minus one slice. For example, a 100-pixel band with 30-pixel slices gets tiles at
              // 0, 30 and 60, covering 0 to 90.
              for (int k=0;k<wallsHeight-dialogImage.getHeight()/3;k+=dialogImage.getHeight()/3)
                    GraphicsUtil.drawImageClipped(g, dialogImage, 0, dialogImage.getHeight()/3,
                                            dialogImage.getWidth(), dialogImage.getHeight()/3,
                                            (GameCanvas.screenWidth-dialogImage.getWidth())/2, (GameCanvas.screenHeight-wallsHeight)/2+k,
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              // One more middle slice is placed flush with the band's bottom, at 70 to 100 in the
              // same example, so the band is covered even when its height is not a multiple of the
              // slice height.
              GraphicsUtil.drawImageClipped(g, dialogImage, 0, dialogImage.getHeight()/3,
                                            dialogImage.getWidth(), dialogImage.getHeight()/3,
                                            (GameCanvas.screenWidth-dialogImage.getWidth())/2, (GameCanvas.screenHeight-wallsHeight)/2+wallsHeight-dialogImage.getHeight()/3,
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
              // The bottom slice starts right at the band's lower edge, mirroring the top slice
              // above it.
              GraphicsUtil.drawImageClipped(g, dialogImage, 0, 2*dialogImage.getHeight()/3,
                                            dialogImage.getWidth(), dialogImage.getHeight()/3,
                                            (GameCanvas.screenWidth-dialogImage.getWidth())/2, (GameCanvas.screenHeight-wallsHeight)/2+wallsHeight,
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);

              //about image
              g.drawImage(smallWingImage, (GameCanvas.screenWidth-smallWingImage.getWidth())/2,
                                          (GameCanvas.screenHeight-wallsHeight)/2-3-smallWingImage.getHeight(), 0);
              // Centered with its own height, the about image fills the band exactly, because
              // wallsHeight was taken from that same height.
              g.drawImage(aboutImage, (GameCanvas.screenWidth-aboutImage.getWidth())/2,
                                      (GameCanvas.screenHeight-aboutImage.getHeight())/2, 0);

              //version
              StringBuffer versionString = new StringBuffer();
              // The buffer is rebuilt on each paint from the constant; drawVersion reads it one
              // character at a time.
              versionString.append(VERSION_NUMBER);
              drawVersion(g, versionString, versionX, versionY);

              //buttons image
              GraphicsUtil.drawImageClipped(g, buttonsImage, buttonsImage.getWidth()/3, 0,
                                            buttonsImage.getWidth()/3, buttonsImage.getHeight(),
                                            GameCanvas.screenWidth-buttonsImage.getWidth()/3-6, GameCanvas.screenHeight-buttonsImage.getHeight()-5,
                                            GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
  }

  /*
    This function loads all images for the
    splash screen.
  */
  private void loadImages() {
    // Each case is one batch, chosen by the current loadStep, so the loading is spread over six
    // update calls. Cases 4 and 5 hold a single image each.
    switch (loadStep) {
      case 0: backgroundImage  = GraphicsUtil.loadImage("BG.png");
              dialogImage      = GraphicsUtil.loadImage("BGdialog.png");
              break;
      case 1: bottomImage    = GraphicsUtil.loadImage("BGdown.png");
              topImage       = GraphicsUtil.loadImage("BGtop.png");
              rightImage     = GraphicsUtil.loadImage("BGright.png");
              leftImage      = GraphicsUtil.loadImage("BGleft.png");
              break;
      case 2: aboutImage     = GraphicsUtil.loadImage("about.png");
              buttonsImage   = GraphicsUtil.loadImage("buttons.png");
              break;
      case 3: smallWingImage = GraphicsUtil.loadImage("smallWing.png");
              versionImage   = GraphicsUtil.loadImage("version.png");
              break;
      case 4: bigWheelImage      = GraphicsUtil.loadImage("wheelBig.png");
              break;
      case 5: smallWheelImage    = GraphicsUtil.loadImage("wheelSmall.png");
              break;
      default: break;
    }
  }

  /*
    This function sets all the images of this
    phase to null to free memmory space.
  */
  public final void unloadImages() {
    //free space
    loadingImage = null;

    backgroundImage   = null;
    dialogImage       = null;
    bottomImage       = null;
    topImage          = null;
    rightImage        = null;
    leftImage         = null;
    aboutImage        = null;
    bigWheelImage     = null;
    smallWheelImage   = null;
    // The game reference is cleared too, so keyPressed and pointerPressed must not run in state 1
    // after this. update and paint must not run either, since roleImage and loadingImage are now
    // null.
    game              = null;

    // After these assignments every image field is null, so this object can be used again only if
    // its images are reloaded.
    roleImage   = null;
    smallWingImage = null;
    buttonsImage  = null;
    versionImage  = null;
  }

  /**
   * Only the about screen reacts to touch. A hit stores -22 in game.keyCode, the same code that
   * keyPressed treats as leaving for the main menu.
   */
  public final void pointerPressed(int x, int y) {
    if (1 == state && GraphicsUtil.inRect(x, y, 200, 296, 39, 25))                                                             //Start Button
      game.keyCode = -22;
  }

  /*
    This function draws the version of
    the game.
    @param g the graphics device where to draw the version
    @param versionString the string of the version to draw
    @param x the x-axis of the top left corner
    @param y the y-axis of the top left corner
  */
  private void drawVersion(Graphics g, StringBuffer versionString, int x, int y) {
    // Each character is looked up in INT_TO_STRING and drawn one glyph width to the right of the
    // last. For example, with a 120-pixel strip the glyphs are 10 pixels wide; "v1.0.0" maps to
    // indices 0, 3, 1, 2, 1, 2 and is drawn at x, x+10, and so on.
    for (int k=0;k<versionString.length();k++) {
      drawInteger(g, INT_TO_STRING.lastIndexOf(versionString.charAt(k)),
                      x+k*(versionImage.getWidth()/INT_TO_STRING.length()), y);
    }
  }

  /*
    This function draws a single character of the String "INT_TO_STRING".
    @param g the graphics device where the image is displayed
    @param num the String "INT_TO_STRING" index
    @param x the x-axis of the top left corner
    @param y the y-axis of the top left corner
  */
  private void drawInteger(Graphics g, int num, int x, int y) {
    // The source x multiplies before dividing, so index 3 on a 120-pixel strip starts at 3*120/12
    // = 30; the output is clipped to the full screen.
    GraphicsUtil.drawImageClipped(g, versionImage, num*versionImage.getWidth()/INT_TO_STRING.length(), 0,
                                  versionImage.getWidth()/INT_TO_STRING.length(), versionImage.getHeight(),
                                  x, y,
                                  GameCanvas.screenWidth, GameCanvas.screenHeight);
  }
}
