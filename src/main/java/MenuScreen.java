/*
 * Runs a loading animation and then a seven-option main menu, driven through update, paint,
 * handleKey and handlePointer. The phase field switches between two modes. In phase 0, each update
 * tick performs one of seven image-loading steps while a sprite moves back and forth above a
 * growing bar. In phase 1, the angel halves bob, a star trail animates and keys are handled.
 * Selecting an option writes the next state and related flags into the shared GameCanvas instance
 * and its static fields, so the canvas performs the switch; release drops every reference.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds no static state of its own: everything shared with the rest of the game goes through the
 * GameCanvas passed to the constructor or GameCanvas statics such as screenWidth, screenHeight,
 * hardMode, screenX, buffer, version and gameOver.
 */
public final class MenuScreen {
	
    /**
     * Canvas that owns this screen. handleKey and handlePointer write its state fields, and
     * handleKey reaches its midlet. Set to null by release.
     */
    private GameCanvas game;
    /**
     * Only this field and roleImage are loaded in the constructor. Every other image field stays
     * null until loadImages reaches its step, so paint's phase 1 branch depends on all seven steps
     * having run first.
     */
    private Image loadingImage;
    private Image mainMenuImage;
    /**
     * Holds two halves side by side: the left half is drawn to the left of the middle menu row and
     * the right half to its right.
     */
    private Image angelImage;
    /**
     * Read as three equal slices (left cap, middle, right cap) by drawFramedButton for the two
     * outer rows, which are 85 pixels wide.
     */
    private Image frameUnselectedImage;
    /**
     * Same three-slice layout for the 115-pixel middle row. Its height also sets the row spacing
     * and places the angels and the lock icon.
     */
    private Image optionSelectedImage;
    /**
     * Three frames in one row; drawStarAnimation picks one by thirds of the width.
     */
    private Image starImage;
    private Image lockedImage;
    /**
     * Read as ten label rows stacked vertically, picked by option index in drawFramedButton. This
     * image labels the outer rows, and wordUnselectImage labels the middle one.
     */
    private Image wordSelectImage;
    private Image wordUnselectImage;
    private Image backgroundImage;
    /**
     * Sprite sheet read as six columns by five rows. Only row 0 is drawn: columns 0 to 2 while
     * moving right and 3 to 5 while moving left.
     */
    private Image roleImage;
    /**
     * Its left half is drawn at arrowTopY and its right half at arrowBottomY, both centred
     * horizontally.
     */
    private Image touchArrowImage;

    /**
     * 0 while the sprite moves right and 1 while it moves left. It also selects which three sprite
     * columns paint uses.
     */
    private int barDirection;
    /**
     * Counts finished load steps from 0 to 7. It drives loadImages, the bar width (loadStep/7 of
     * the screen) and the sprite column (loadStep % 3).
     */
    private int loadStep;
    /**
     * x of the sprite's left edge in phase 0, changed by a third of a frame width per tick.
     */
    private int roleOffset;
    /**
     * 0 while loading and 1 once all load steps are done; nothing in this class sets it back to 0.
     */
    private int phase;
    /**
     * Set in load step 6 from the stored record. It gates option 2 in handleKey and picks that
     * option's label and lock icon in paint.
     */
    private boolean unlocked;
    /**
     * Runs from 0 to 29 and advances once per update tick in phase 1; each value selects one
     * drawing in drawStarAnimation.
     */
    private int starFrame;
    /**
     * Cycles 0 to 6. Below 3 the angels are drawn at their base height, otherwise 2 pixels lower.
     */
    private int blinkFrame;
    /**
     * Fixed y positions for the two arrow halves; the touch areas in handlePointer use their own
     * constants.
     */
    private int arrowTopY = 180;
    private int arrowBottomY = 270;
	
	/**
	 * Loads only the two images phase 0 needs, so the loading screen can be painted at once; the
	 * rest arrive over the next seven update calls. phase keeps its default 0.
	 */
	public MenuScreen(GameCanvas game){
		this.game = game;
		
		// paint's phase 0 branch uses roleImage on every frame and loadingImage for the bar
		// position, so both must exist before the first paint.
		roleImage = GraphicsUtil.loadImage("role.png");
		loadingImage = GraphicsUtil.loadImage("loading.png");
		barDirection = 0;
		loadStep = 0;
		starFrame = 0;
	}
	
	/**
	 * Advances one tick. In phase 0 it moves the sprite and runs one load step; in phase 1 it only
	 * advances the two animation counters.
	 */
	public final void update() {
		
        switch (phase) {
        case 0:
            // The sprite moves right by width/18 until its frame (width/6) would reach the right
            // edge, then moves left until roleOffset is no longer positive. Example with a
            // 180-pixel sheet on a 240-pixel screen: the frame is 30 and the step 10. At offset
            // 210 the test 210 + 30 < 240 fails, so the direction flips and the offset falls by 10
            // per tick. The test runs before the move, so a step that doesn't divide the distance
            // can overshoot by less than one step.
            if (0 == barDirection) {
                if (roleOffset + roleImage.getWidth() / 6 < GameCanvas.screenWidth) {
                	// Moving a third of a frame width per tick means three ticks move the sprite
                	// one frame width.
                	roleOffset += roleImage.getWidth() / 18;
                } else {
                    barDirection = 1;
                }
            } else if (roleOffset > 0) {
            	roleOffset -= roleImage.getWidth() / 18;
            } else {
                barDirection = 0;
            }
            // Runs after the sprite move, one load step per tick. loadImages sees loadStep 0 to 6
            // over seven ticks. On the eighth tick loadStep is already 7, so the phase changes
            // instead.
            if (loadStep < 7) {
                loadImages();
                loadStep++;
            } else {
                // Switching only after every step has run keeps paint's phase 1 branch from
                // drawing an image field that is still null.
                phase = 1;
            }
        	break;
        case 1:
            // blinkFrame takes seven values, 0 to 6, so the angel bob repeats every seven ticks.
            if (6 == blinkFrame) {
                blinkFrame = 0;
            } else {
                blinkFrame++;
            }
            // starFrame takes thirty values, 0 to 29, so the star trail restarts every thirty
            // ticks.
            if (starFrame < 29) {
                starFrame++;
            } else {
            	starFrame = 0;
            }
        // Case 1 has no break and runs on into this default, which does nothing more.
        default:
            break;
        }

    }

	/**
	 * Ignored until phase is 1, so key presses during loading have no effect. 50, 53 and 56 are
	 * the MIDP Canvas codes for the 2, 5 and 8 keys. -1, -2 and -5 match the codes handlePointer
	 * writes for its up, down and select areas.
	 */
	public final void handleKey(int keyCode) {
        
        if (1 == phase) {
            
        	// Key codes not listed here leave the switch without any effect.
        	switch (keyCode) {
            case -21:
            case -5:
            case 53:
                // game.menuIndex is the current option, 0 to 6 under the keys below. Each case records
                // the next state in game.pendingState and sets firstFrame, so the canvas switches
                // state on its next tick.
                switch (game.menuIndex) {
                // Option 0 leaves menuActive untouched, unlike options 1 to 5.
                case 0:
                	game.pendingState = 9;
                	game.firstFrame = true;
                	break;
                case 1:
                	game.menuActive = false;
                	game.firstFrame = true;
                    game.pendingState = 3;
                    // Option 1 clears hardMode and takes screenX from the first buffer byte.
                    GameCanvas.hardMode = false;
                    GameCanvas.screenX = GameCanvas.buffer[0];
                    break;
                case 2:
                    // While the menu is locked, option 2 drops the key press and menuIndex stays
                    // 2. When unlocked, it sets hardMode and reads screenX from buffer[49], the
                    // last byte of the 50-byte array allocated in load step 6. It is also the only
                    // option here that clears gameOver.
                    if (unlocked) {
                    	game.menuActive = false;
                    	GameCanvas.gameOver = false;
                    	game.firstFrame = true;
                        game.pendingState = 3;
                        GameCanvas.hardMode = true;
                        GameCanvas.screenX = GameCanvas.buffer[49];
                    }
                    break;
                case 3:
                	game.menuActive = false;
                	game.firstFrame = true;
                    game.pendingState = 13;
                    // Sound handling runs only when a player exists. soundEnabled is copied into
                    // resultFlag before it is cleared; swapping those two lines would always store
                    // false.
                    if (game.soundPlayer != null) {
                    	game.resultFlag = game.soundEnabled;
                    	game.soundEnabled = false;
                        MidiPlayer.stop();
                    }
                    break;
                case 4:
                	game.menuActive = false;
                	game.firstFrame = true;
                    game.pendingState = 7;
                    break;
                case 5:
                	game.menuActive = false;
                	game.firstFrame = true;
                    game.pendingState = 8;
                    break;
                case 6:
                    // Option 6 asks the MIDlet to open a URL, then exits the game whether or not
                    // the request succeeded.
                    String url;
                    try {
                        // If the property is not defined or reading it throws a RuntimeException, a
                        // fixed address is used instead and the exception is only printed.
                        url = game.midlet.getAppProperty("GameCenterUrl");
                        if (url == null) {
                            throw new IllegalStateException("GameCenterUrl");
                        }
                    } catch (RuntimeException e1) {
                        url = "http://g.3g.qq.com/g/s?aid=g_cp_adver&series=E6";
                        e1.printStackTrace();
                    }
                    // MIDP's platformRequest throws ConnectionNotFoundException when the platform
                    // can't handle the URL; here it is printed and execution continues.
                    try {
                        game.midlet.platformRequest(url);
                    } catch (ConnectionNotFoundException e2) {
                        e2.printStackTrace();
                    }

                    // Reached on every path through this case, including after either exception.
                    game.exitGame();
                    break;
                // Options 7 to 9 set setMusicPending rather than firstFrame. Options 7 and 8 both
                // lead to state 11, and option 9 to state 12.
                case 7:
                	game.menuActive = false;
                	game.setMusicPending = true;
                    game.pendingState = 11;
                    break;
                case 8:
                	game.menuActive = false;
                	game.setMusicPending = true;
                    game.pendingState = 11;
                    break;
                case 9:
                	game.menuActive = false;
                	game.setMusicPending = true;
                    game.pendingState = 12;
                    break;
                default:
                    break;
                }
                break;
            // Down: moves to the next option, wrapping 6 to 0 because (6 + 1) % 7 = 0.
            case -2:
            case 56:
            	game.menuIndex = (game.menuIndex + 1) % 7;
                break;
            // Up: adding 7 before the modulo keeps the result non-negative, so from 0 the index
            // becomes (0 - 1 + 7) % 7 = 6 rather than -1.
            case -1:
            case 50:
            	game.menuIndex = (game.menuIndex - 1 + 7) % 7;
                break;
            }
        }
	}
	
	/**
	 * Draws the current phase. It only reads state; every counter it uses is advanced by update.
	 */
	public final void paint(Graphics g) {
		switch (phase) {
        case 0:
            // Phase 0 clears the screen to black, draws a brown bar behind the centred loading
            // image, then draws the sprite standing on the bar's top edge.
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(65, 32, 8);
            // The bar reaches 3 pixels above and below the loading image and grows with loadStep.
            // On a 240-pixel screen at loadStep 3 it is 3 * 240 / 7 = 102 wide. At loadStep 7 it
            // spans all 240 pixels, whereas dividing first (240 / 7 * 7) would give 238.
            g.fillRect(
            		0, 
            		(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3, 
            		loadStep * GameCanvas.screenWidth / 7 , 
            		loadingImage.getHeight() + 6
            );
            // MIDP treats an anchor of 0 as TOP | LEFT, so the coordinates are the image's
            // top-left corner, which centres it here.
            g.drawImage(
            		loadingImage, 
            		(GameCanvas.screenWidth - loadingImage.getWidth()) / 2,
            		(GameCanvas.screenHeight - loadingImage.getHeight()) / 2,
            		0
            );
            // Moving right uses sheet columns 0 to 2 and moving left uses 3 to 5, cycled by
            // loadStep % 3, so the frame changes only when loadStep does. The source rectangle is
            // one sixth of the width by one fifth of the height at y 0. The destination y is the
            // bar's top minus the frame height, so the frame's bottom rests on the bar.
            if (0 == barDirection) {
                switch (loadStep % 3) {
                case 0:
                	GraphicsUtil.drawImageClipped(
                			g, 
                			roleImage,
                			0 * (roleImage.getWidth() / 6),
                			0, 
                			roleImage.getWidth() / 6, 
                			roleImage.getHeight() / 5, 
                			roleOffset,
                			(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5,
                			GameCanvas.screenWidth,
                			GameCanvas.screenHeight
                    );
                	break;
                case 1:
                	GraphicsUtil.drawImageClipped(
                			g, 
                			roleImage,
                			1 * (roleImage.getWidth() / 6),
                			0, 
                			roleImage.getWidth() / 6, 
                			roleImage.getHeight() / 5, 
                			roleOffset,
                			(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5,
                			GameCanvas.screenWidth,
                			GameCanvas.screenHeight
                    );
                    break;
                case 2:
                	GraphicsUtil.drawImageClipped(
                			g, 
                			roleImage,
                			2 * (roleImage.getWidth() / 6),
                			0, 
                			roleImage.getWidth() / 6, 
                			roleImage.getHeight() / 5, 
                			roleOffset,
                			(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5,
                			GameCanvas.screenWidth,
                			GameCanvas.screenHeight
                    );
                    break;
                default:
                    break;
                }
            } else {
                // Same placement as the rightward branch, using columns 3 to 5.
                switch (loadStep % 3) {
                case 0:
                	GraphicsUtil.drawImageClipped(
                			g, 
                			roleImage,
                			3 * (roleImage.getWidth() / 6),
                			0, 
                			roleImage.getWidth() / 6, 
                			roleImage.getHeight() / 5, 
                			roleOffset,
                			(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5,
                			GameCanvas.screenWidth,
                			GameCanvas.screenHeight
                    );
                    break;
                case 1:
                	GraphicsUtil.drawImageClipped(
                			g, 
                			roleImage,
                			4 * (roleImage.getWidth() / 6),
                			0, 
                			roleImage.getWidth() / 6, 
                			roleImage.getHeight() / 5, 
                			roleOffset,
                			(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5,
                			GameCanvas.screenWidth,
                			GameCanvas.screenHeight
                    );
                    break;
                case 2:
                	GraphicsUtil.drawImageClipped(
                			g, 
                			roleImage,
                			5 * (roleImage.getWidth() / 6),
                			0, 
                			roleImage.getWidth() / 6, 
                			roleImage.getHeight() / 5, 
                			roleOffset,
                			(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5,
                			GameCanvas.screenWidth,
                			GameCanvas.screenHeight
                    );
                    break;
                default:
                    break;
                }
            }
            break;
        case 1:
            // Phase 1 draws, in order, the centred menu picture, the tiled frame, the three option
            // rows, the angels, the lock icon, the arrows and the star trail; later draws cover
            // earlier ones.
            g.drawImage(
            		mainMenuImage,
            		(GameCanvas.screenWidth - mainMenuImage.getWidth()) / 2,
            		(GameCanvas.screenHeight - mainMenuImage.getHeight()) / 2,
            		0
            );
        	// Drawn after the menu picture and over the full screen size, so it lies on top of
        	// that picture.
        	GraphicsUtil.drawTiledFrame(
        			g, 
        			backgroundImage, 
        			0, 
        			0,
        			GameCanvas.screenWidth,
        			GameCanvas.screenHeight
        	);
            // The rows show the previous, current and next options, wrapping at 7: with menuIndex
            // 0 they show 6, 0 and 1. Rows start at y 200 and are spaced by the middle frame's
            // height plus 5 pixels.
            drawFramedButton(
            		g, 
            		frameUnselectedImage, 
            		85, 
            		200,
                    wordSelectImage, 
                    (game.menuIndex - 1 + 7) % 7
            );
            // For an index already in 0 to 6, adding 7 and taking the modulo leaves menuIndex
            // unchanged.
            drawFramedButton(
            		g, 
            		optionSelectedImage, 
            		115,
            		200 + optionSelectedImage.getHeight() + 5,
                    wordUnselectImage,
                    (game.menuIndex + 7) % 7
            );
            // Next option: from 6 it wraps to show option 0.
            drawFramedButton(
            		g, 
            		frameUnselectedImage,
            		85,
            		200 + 2 * (optionSelectedImage.getHeight() + 5),
                    wordSelectImage,
                    (game.menuIndex + 1 + 7) % 7
            );
            // angelOffset is 0 for blinkFrame 0 to 2 and 2 for 3 to 6, so the angels sit 2 pixels
            // lower for four of every seven ticks.
            int angelOffset;
            if (blinkFrame < 3) {
            	angelOffset = 0;
            } else {
            	angelOffset = 2;
            }
            // Each angel half leaves a 10-pixel gap to the 115-pixel middle frame and is centred
            // vertically on the middle row: that row's top plus half the difference between the
            // frame and angel heights. Example on a 240-pixel screen with a 40-pixel angel sheet:
            // left x = (240 - 115) / 2 - 10 - 20 = 32, and right x = (240 + 115) / 2 + 10 = 187.
            GraphicsUtil.drawImageClipped(
            		g, 
            		angelImage, 
            		0, 
            		0, 
            		angelImage.getWidth() / 2,
            		angelImage.getHeight(),
            		(GameCanvas.screenWidth - 115) / 2 - 10 - angelImage.getWidth() / 2,
            		200 + optionSelectedImage.getHeight() + 5 + (optionSelectedImage.getHeight() - angelImage.getHeight()) / 2 + angelOffset,
            		GameCanvas.screenWidth,
            		GameCanvas.screenHeight
            );
            // Right half: the source starts at half the width, and the destination starts 10
            // pixels past the middle frame's right edge.
            GraphicsUtil.drawImageClipped(
            		g,
            		angelImage,
            		angelImage.getWidth() / 2,
            		0,
            		angelImage.getWidth() / 2,
            		angelImage.getHeight(),
            		(GameCanvas.screenWidth + 115) / 2 + 10,
            		200 + optionSelectedImage.getHeight() + 5 + (optionSelectedImage.getHeight() - angelImage.getHeight()) / 2 + angelOffset,
            		GameCanvas.screenWidth,
            		GameCanvas.screenHeight
            );
            // Shown only while option 2 is in the middle row and the menu is locked. x is the
            // screen centre plus 43, and y puts the lock's vertical centre on the middle row's top
            // edge.
            if (2 == game.menuIndex && !unlocked) {
            	g.drawImage(
            			lockedImage,
                        GameCanvas.screenWidth / 2 + 28 + 15,
                        200 + optionSelectedImage.getHeight() + 5 - lockedImage.getHeight() / 2,
                        0
                );
            }
            // Each arrow half is centred using half the image width, since only one half is drawn
            // at a time.
            GraphicsUtil.drawImageClipped(
            		g, 
            		touchArrowImage, 
            		0, 
            		0,
                    touchArrowImage.getWidth() / 2,
                    touchArrowImage.getHeight(),
                    (GameCanvas.screenWidth - touchArrowImage.getWidth() / 2) / 2, 
                    arrowTopY,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		touchArrowImage,
            		touchArrowImage.getWidth() / 2, 
            		0,
                    touchArrowImage.getWidth() / 2, 
                    touchArrowImage.getHeight(),
                    (GameCanvas.screenWidth - touchArrowImage.getWidth() / 2) / 2,
                    arrowBottomY,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            // Drawn last, so the stars cover everything else.
            drawStarAnimation(g);
            break;
		}
	}
	
	// Loads one group of resources per loading step
	private void loadImages() {
        // Called from update with loadStep 0 to 6; any other value reaches default and loads
        // nothing. paint's phase 1 branch uses every image field assigned here, so all seven steps
        // must finish first.
        switch (loadStep) {
        case 0:
        	angelImage = GraphicsUtil.loadImage("angel.png");
        	frameUnselectedImage = GraphicsUtil.loadImage("kuangUnSelect.png");
        	break;
        case 1:
        	optionSelectedImage = GraphicsUtil.loadImage("optK.png");
        	GraphicsUtil.loadImage("right.png");
        	backgroundImage = GraphicsUtil.loadImage("mainMenuBG.png");
            break;
        case 2:
        	starImage = GraphicsUtil.loadImage("star.png");
        	lockedImage = GraphicsUtil.loadImage("unOpen.png");
        	break;
        case 3:
        	mainMenuImage = GraphicsUtil.loadImage("mainmenu.png");
        	touchArrowImage = GraphicsUtil.loadImage("toucharrow.png");
        	break;
        case 4:
        	wordSelectImage = GraphicsUtil.loadImage("wordSelect.png");
        	break;
        case 5:
        	wordUnselectImage = GraphicsUtil.loadImage("wordUnSelect.png");
        	break;
        case 6:
        	// Step 6 replaces GameCanvas.buffer with a new 50-byte array before the record check,
        	// so any earlier contents are dropped.
        	GameCanvas.buffer = null;
        	GameCanvas.buffer = new byte[50];
            // Without the stored key, the menu starts locked with screenX 0. This branch breaks
            // out before the key is read.
            if (!game.settings.hasRecords("MHpass")) {
            	GameCanvas.version = 1;
            	GameCanvas.screenX = 0;
            	unlocked = false;
                break;
            }
            // Only this branch reads the settings key. Both branches leave version at 1.
            game.settings.loadRecord("MHpass", 0);
            GameCanvas.version = 1;
            // screenX comes from the first byte after the load call, and that same byte decides
            // unlocked below.
            GameCanvas.screenX = GameCanvas.buffer[0];
            // unlocked is true only when that byte is exactly 24; any other value keeps option 2
            // locked.
            if (24 == GameCanvas.screenX) {
            	unlocked = true;
            } else {
            	unlocked = false;
            }
        // Case 6 has no break and continues into this empty default.
        default:
            break;
        }

	}

	/**
	 * Drops every reference so the images can be reclaimed. paint, handleKey and handlePointer use
	 * fields cleared here and can throw NullPointerException if called afterwards.
	 */
	public final void release() {
		game = null;
        loadingImage = null;
        mainMenuImage = null;
        angelImage = null;
        frameUnselectedImage = null;
        optionSelectedImage = null;
        starImage = null;
        lockedImage = null;
        wordSelectImage = null;
        wordUnselectImage = null;
        backgroundImage = null;
        roleImage = null;
        touchArrowImage = null;
	}
	
	// Draws a three-slice frame and the label row for the given option
	private void drawFramedButton(Graphics g, Image frameImg, int width, int y, Image textImg, int frameIndex) {
        // x centres the row: on a 240-pixel screen an 85-wide row starts at 77 and a 115-wide one
        // at 62.
        int x = (GameCanvas.screenWidth - width) / 2;
        // Left cap: the first third of frameImg, drawn at x.
        GraphicsUtil.drawImageClipped(
        		g, 
        		frameImg, 
        		0,
                0,
                frameImg.getWidth() / 3, 
                frameImg.getHeight(),
                x,
                y,
                GameCanvas.screenWidth, 
                GameCanvas.screenHeight
        );
        // Middle slices repeat from one third in, one slice width apart, while the slice start
        // stays below width minus a third. Example with a 30-pixel frame image (10-pixel slices)
        // and width 85: the slices start at 10, 20, ..., 70 and cover up to 80.
        for (int i = frameImg.getWidth() / 3; i < width - frameImg.getWidth() / 3; i += frameImg.getWidth() / 3) {
        	GraphicsUtil.drawImageClipped(
        			g, 
        			frameImg, 
        			frameImg.getWidth() / 3, 
        			0, 
        			frameImg.getWidth() / 3, 
        			frameImg.getHeight(), 
        			x + i,
                    y, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
        }
        // One more middle slice, ending where the right cap begins, at width - 2 * third (65 in
        // the example). The right cap is drawn after it at width - third (75), so it covers any
        // overlap with the loop's last slice.
        GraphicsUtil.drawImageClipped(
        		g, 
        		frameImg, 
        		frameImg.getWidth() / 3,
                0,
                frameImg.getWidth() / 3, 
                frameImg.getHeight(),
                x + width - 2 * (frameImg.getWidth() / 3), 
                y,
                GameCanvas.screenWidth, 
                GameCanvas.screenHeight
        );
        GraphicsUtil.drawImageClipped(
        		g, 
        		frameImg, 
        		2 * frameImg.getWidth() / 3, 
        		0,
                frameImg.getWidth() / 3,
                frameImg.getHeight(),
                x + width - frameImg.getWidth() / 3, 
                y,
                GameCanvas.screenWidth, 
                GameCanvas.screenHeight
        );
        // The label image is split into ten rows of height/10, chosen by frameIndex. Options 0 and
        // 1 use rows 0 and 1; option 2 uses row 2 when unlocked and row 3 when locked; options 3
        // to 5 use rows 4 to 6; option 6 uses row 8. The y offset is 1 plus half the gap between
        // the frame and a height/9 band: with a 20-pixel frame and a 150-pixel label image that
        // gives y + 1 + (20 - 16) / 2 = y + 3.
        if (frameIndex < 2) {
        	GraphicsUtil.drawImageClipped(
        			g,
                    textImg, 
                    0, 
                    frameIndex * textImg.getHeight() / 10,
                    textImg.getWidth(), 
                    textImg.getHeight() / 10,
                    (GameCanvas.screenWidth - textImg.getWidth()) / 2,
                    1 + y + (frameImg.getHeight() - textImg.getHeight() / 9) / 2, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        }
        // Locked option 2 skips this draw and falls through to the final call, where frameIndex +
        // 1 picks row 3.
        if (2 == frameIndex) {
            if (unlocked) {
            	GraphicsUtil.drawImageClipped(
            			g, 
            			textImg, 
            			0,
                        frameIndex * textImg.getHeight() / 10,
                        textImg.getWidth(), 
                        textImg.getHeight() / 10,
                        (GameCanvas.screenWidth - textImg.getWidth()) / 2,
                        1 + y + (frameImg.getHeight() - textImg.getHeight() / 9) / 2,
                        GameCanvas.screenWidth,
                        GameCanvas.screenHeight
                );
                return;
            }
        } else if (6 == frameIndex) {
        	GraphicsUtil.drawImageClipped(
        			g, 
        			textImg, 
        			0, 
        			(frameIndex + 2) * textImg.getHeight() / 10,
                    textImg.getWidth(),
                    textImg.getHeight() / 10,
                    (GameCanvas.screenWidth - textImg.getWidth()) / 2, 
                    1 + y + (frameImg.getHeight() - textImg.getHeight() / 9) / 2,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        }
        // Reached by options 3, 4 and 5 and by locked option 2; each uses the row one past its
        // index.
        GraphicsUtil.drawImageClipped(
        		g,
                textImg, 
                0, 
                (frameIndex + 1) * textImg.getHeight() / 10, 
                textImg.getWidth(),
                textImg.getHeight() / 10,
                (GameCanvas.screenWidth - textImg.getWidth()) / 2,
                1 + y + (frameImg.getHeight() - textImg.getHeight() / 9) / 2, 
                GameCanvas.screenWidth,
                GameCanvas.screenHeight
        );
	}
	
    /**
     * Draws a trail of stars along a fixed path of screen coordinates, chosen entirely by
     * starFrame. The path starts at (54, 115) and runs right along y 123 from x 67 to 133. It then
     * continues along y 113 from 144 to 199, climbs at x 210 through y 102 and 91, and bends
     * through (205, 80) and (199, 78) to (188, 78). In cases 0 to 21 the star furthest along the
     * path uses the third column of starImage.
     */
    private void drawStarAnimation(Graphics g) {
        // Cases 0 to 7 change every two ticks while the trail grows from one to four stars. Cases
        // 8 to 21 last one tick each and show five stars. Cases 22 to 29 again change every two
        // ticks while the trail shrinks onto (188, 78).
        switch (starFrame) {
        // A single star at the start of the path.
        case 0:
        case 1:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    54,
                    115,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        case 2:
        case 3:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    54,
                    115,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    67,
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 4:
        case 5:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    0, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    54, 
                    115,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    67,
                    123, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    78, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 6:
        case 7:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    54,
                    115,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    0, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    67, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    78,
                    123,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    89, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        // First five-star frame; the last star still sits at the start point (54, 115).
        case 8:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    54,
                    115, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    67,
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    0, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    78, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    89,
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    100,
                    123,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        // The trail has left the start point; from 8 to 9 its lead star jumps from x 100 to 122,
        // and later cases mostly move every star one position along the path.
        case 9:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    78,
                    123,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    89, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    0 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    100, 
                    123, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    111, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    122,
                    123, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 10:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    89,
                    123,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    100,
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    0 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    111, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    122,
                    123, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		2 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    133,
                    123, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        case 11:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    100, 
                    123, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    111, 
                    123,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		0 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    122,
                    123, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    133,
                    123, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            // The lead star reaches the upper part of the path, y 113, at x 144.
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    144,
                    113, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 12:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    111,
                    123, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    122,
                    123, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    0 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    133,
                    123,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    144, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    155,
                    113, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 13:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    122, 
                    123, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    133, 
                    123, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		0 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    144, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    155, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    166, 
                    113,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 14:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    133,
                    123, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    144, 
                    113,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    0 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    155,
                    113, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    166,
                    113, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		2 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    177, 
                    113, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 15:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    144, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    155,
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    0 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    166,
                    113,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    177, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		2 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    188, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        case 16:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    155, 
                    113,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    166,
                    113, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		0 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    177,
                    113, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    1 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    188,
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    199, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        case 17:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    166, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    1 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    177, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    0 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    188,
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    1 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    199, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            // The lead star turns upward at x 210, y 102.
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    210, 
                    102,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        case 18:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    177, 
                    113,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    188,
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    0 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    199, 
                    113,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    210, 
                    102,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    210, 
                    91, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 19:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		2 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    188, 
                    113, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    199, 
                    113, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		0 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    210, 
                    102,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    210, 
                    91, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    205, 
                    80, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
        case 20:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    199, 
                    113,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    210, 
                    102,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		0 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(),
                    210, 
                    91, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    205, 
                    80, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    199, 
                    78, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
        case 21:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    210, 
                    102, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    1	 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    210, 
                    91, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    0	 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    205, 
                    80, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    199, 
                    78, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
		// Case 21 has no return, so it also runs this block and shows five stars ending at (188,
		// 78). Cases 28 and 29 show only this last star.
		case 28:
		case 29:
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    2 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    188, 
                    78,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
		// Cases 22 to 27 shrink the trail onto (188, 78), showing four, then three, then two
		// stars, each for two ticks.
		case 22:
		case 23:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    210, 
                    91,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		1 * starImage.getWidth() / 3, 
            		0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    205, 
                    80, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage, 
                    0 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    199,
                    78, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3, 
                    0,
                    starImage.getWidth() / 3, 
                    starImage.getHeight(),
                    188,
                    78, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            return;
		case 24:
		case 25:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage, 
            		2 * starImage.getWidth() / 3, 
            		0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    205, 
                    80, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    1 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    199,
                    78,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    0 * starImage.getWidth() / 3, 
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    188,
                    78,
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            return;
		case 26:
		case 27:
            GraphicsUtil.drawImageClipped(
            		g, 
            		starImage,
                    2 * starImage.getWidth() / 3,
                    0,
                    starImage.getWidth() / 3,
                    starImage.getHeight(), 
                    199, 
                    78, 
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight
            );
            GraphicsUtil.drawImageClipped(
            		g,
                    starImage,
                    1 * starImage.getWidth() / 3,
                    0, 
                    starImage.getWidth() / 3, 
                    starImage.getHeight(), 
                    188, 
                    78, 
                    GameCanvas.screenWidth, 
                    GameCanvas.screenHeight
            );
            // Cases 26 and 27 end in this default without a return; it draws nothing more.
            default:
            break;
        }

	}
	
	// Touch areas act as the up, select and down keys
	public final void handlePointer(int x, int y) {
        // All three rectangles share x 62 and width 114. Read as x, y, width and height, they span
        // y 181 to 218, 221 to 242 and 244 to 281 without touching, so a point sets at most one
        // code. The method only writes game.keyCode; it neither checks phase nor calls handleKey.
        if (GraphicsUtil.inRect(x, y, 62, 181, 114, 37)) {
        	// -1 is the code handleKey treats as moving to the previous option.
        	game.keyCode = -1;
        }
        if (GraphicsUtil.inRect(x, y, 62, 221, 114, 21)) {
        	// -5 is one of handleKey's select codes.
        	game.keyCode = -5;
        }
        if (GraphicsUtil.inRect(x, y, 62, 244, 114, 37)) {
        	// -2 is the code handleKey treats as moving to the next option.
        	game.keyCode = -2;
        }
	}
	
}
