/*
 * Runs a two-phase front screen. In state 0, each update call loads one group of menu artwork or
 * the saved progress while a sprite walks back and forth above a loading bar that fills by one
 * seventh per step. After seven steps the state becomes 1, and the screen draws a three-row
 * scrolling menu with bobbing arrows and a looping star animation. Key presses act only in state
 * 1: they move the menu index held on GameCanvas, or they write the pending state, the first-frame
 * flag and the mode fields that GameCanvas reads. releaseImages clears every image and the game
 * reference, which paint and handleKey rely on.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen changes are requested by writing fields on the GameCanvas passed to the constructor; no
 * method here returns a result.
 */
public final class LoadingScreen {
    /**
     * Shared canvas whose menuIndex, pendingState, firstFrame, buffer, settings and sound fields
     * this screen reads and writes; releaseImages sets it to null.
     */
    private GameCanvas game;

	/**
	 * Centred bar image; its height also fixes the vertical position of the fill rectangle and the
	 * walking sprite while loading.
	 */
	private Image loadingBar;
	private Image menuImage;
	/**
	 * Holds two arrow frames side by side: the left half is drawn as the left arrow and the right
	 * half as the right arrow.
	 */
	private Image angelImage;
	/**
	 * Three-slice button image (left cap, middle, right cap, each one third of its width) used for
	 * the rows above and below the centre row.
	 */
	private Image selectFrame;
	/**
	 * Same three-slice layout, used for the centre row; its height also sets the spacing between
	 * rows and the height of the arrows.
	 */
	private Image optionImage;
	/**
	 * Three star frames laid out across, each one third of the image width.
	 */
	private Image starImage;
	private Image lockedImage;
	/**
	 * Vertical strip of label rows, each one tenth of the image height; drawMenuItem chooses the
	 * row.
	 */
	private Image wordSelectImage;
	private Image wordUnselectImage;
	private Image backgroundImage;
	/**
	 * Sheet cut into 6 columns and 5 rows; only frames from the top row are drawn, columns 0 to 2
	 * while walking right and 3 to 5 while walking left.
	 */
	private Image roleImage;
	/**
	 * 0 while the sprite moves right and 1 while it moves left; it flips at the screen edges.
	 */
	private int scrollPhase;
	/**
	 * Number of loading steps done, from 0 to 7; it also sets the width of the bar fill and picks
	 * the walking frame.
	 */
	private int loadStep;
	private int offsetX;

	/**
	 * 0 while loading and 1 once the menu is ready; this class never sets it back to 0.
	 */
	private int state;
	/**
	 * True only when the first saved byte equals 24; it gates hard mode and picks the centre label
	 * row and the lock icon.
	 */
	private boolean unlocked;
	/**
	 * Cycles 0 to 29 and picks the star frame; values 15 to 29 fall through drawStars with nothing
	 * drawn, which leaves a pause in each cycle.
	 */
	private int frameCounter;
	/**
	 * Cycles 0 to 6; values 3 to 6 shift both arrows 2 px down.
	 */
	private int animFrame;

	/**
	 * Loads only the two images the loading phase draws; the menu images stay null until
	 * loadAssets reaches their step, and state starts at 0.
	 */
	public LoadingScreen(GameCanvas g) {
		this.game = g;
		this.roleImage = GraphicsUtil.loadImage("role.png");
		this.loadingBar = GraphicsUtil.loadImage("loading.png");

		this.scrollPhase = 0;
		this.loadStep = 0;
		this.frameCounter = 0;
	}

	/**
	 * Advances one tick. In state 0 it moves the sprite and loads one asset group; in state 1 it
	 * only steps the two animation counters.
	 */
	public final void update() {
		switch (state) {
		case 0: // Loading
			if (scrollPhase == 0) {
				// Each step is width/18, one third of a frame (width/6). Example: a 180 px sheet
				// gives 30 px frames and 10 px steps; on a 176 px screen offsetX runs 0, 10, ...
				// 150, then 150+30 is not below 176, so the phase flips.
				if (offsetX + roleImage.getWidth() / 6 < GameCanvas.screenWidth)
					offsetX += roleImage.getWidth() / 18;
				else
					scrollPhase = 1;
			} else {
				// Walks back by the same step until offsetX is no longer positive, then turns
				// right again.
				if (offsetX > 0)
					offsetX -= roleImage.getWidth() / 18;
				else
					scrollPhase = 0;
			}
			// Loading one group per tick lets the bar and sprite repaint between loads; the state
			// changes on the eighth call, after step 6 has loaded the save.
			if (loadStep < 7) {
				// loadAssets switches on the current loadStep, so it must run before the
				// increment.
				loadAssets();
				loadStep++;
			} else
				state = 1;
			break;
		case 1: // Loaded - waiting
			// Gives a 7-tick arrow cycle.
			if (6 == animFrame)
				animFrame = 0;
			else
				animFrame++;

			// Gives a 30-tick star cycle.
			if (frameCounter < 29)
				frameCounter++;
			else
				frameCounter = 0;
			break;
		}
	}

	/**
	 * Ignored during loading, so the menu images, buffer and unlocked flag are already set before
	 * any branch uses them.
	 */
	public final void handleKey(int key) {

		if (1 == state) {

			switch (key) {
			// The three select codes share one action.
			case -20: // Select
			case -22: // Select
			case 53: // 5
				// Each branch sets firstFrame and pendingState for GameCanvas to switch screens;
				// case 0 leaves menuActive unchanged.
				switch (game.menuIndex) {
				case 0: // on/off sound
					game.pendingState = 9;
					game.firstFrame = true;
					break;
				case 1: // main game
					game.menuActive = false;
					game.firstFrame = true;
					game.pendingState = 3;
					game.hardMode = false;
					// A normal game starts from byte 0 of the save buffer loaded in step 6.
					game.screenX = game.buffer[0];
					break;
				case 2: // difficulty game
					// While locked, selecting this entry does nothing.
					if (unlocked) // unlock
					{
						game.menuActive = false;
						game.firstFrame = true;
						game.pendingState = 3;
						game.hardMode = true;
						// Hard mode starts from the last byte of the 50-byte save buffer.
						game.screenX = game.buffer[49];
					}
					break;
				case 3: // continue game
					game.menuActive = false;
					game.firstFrame = true;
					game.pendingState = 13;
					// Only when a sound player exists, the current sound setting is kept in
					// resultFlag before sound is turned off and the MIDI is stopped.
					if (null != game.soundPlayer) {
						game.resultFlag = game.soundEnabled;
						game.soundEnabled = false;
						MidiPlayer.stop();
					}
					break;
				case 4: // Help
					game.menuActive = false;
					game.firstFrame = true;
					game.pendingState = 7;
					break;
				case 5: // about
					game.menuActive = false;
					game.firstFrame = true;
					game.pendingState = 8;
					break;
				case 6: // More Games
					String galleryUrl;
					// The fallback address is used when the property is not defined or its lookup
					// throws a RuntimeException.
					try {
						// getAppProperty reads an attribute from the application descriptor or
						// manifest; a missing attribute returns null, which is turned into an
						// exception so that one catch handles both cases.
						galleryUrl = game.midlet.getAppProperty("GameCenterUrl");
						if (galleryUrl == null) {
							throw new IllegalStateException("GameCenterUrl");
						}
					} catch (RuntimeException e) {
						galleryUrl = "http://gamecenter.example/g/s?aid=g_cp_adver&series=E398";
						e.printStackTrace();
					}
					try {
						// Asks the device to open the address; a failure is only printed, and the
						// game still exits.
						game.midlet.platformRequest(galleryUrl);
					} catch (ConnectionNotFoundException e) {
						e.printStackTrace();
					}
					// The game exits after the request whether or not the request succeeded.
					game.exitGame();
					break;
				case 7: // exit
					game.menuActive = false;
					game.firstFrame = true;
					game.pendingState = 11;
					break;
				case 8: // back
					game.menuActive = false;
					game.firstFrame = true;
					game.pendingState = 11;
					break;
				case 9: // main
					game.menuActive = false;
					game.firstFrame = true;
					game.pendingState = 12;
					break;
				}
				break;
			case 56: // 8
			case -6:
				// Moves to the next entry and wraps around; for example (6 + 1) % 7 gives 0.
				game.menuIndex = (game.menuIndex + 1) % 7;
				break;
			case 50: // 2
			case -1:
				// Adding 7 keeps the operand non-negative, because Java's % keeps the sign of the
				// dividend; from 0, (0 - 1 + 7) % 7 gives 6.
				game.menuIndex = (game.menuIndex - 1 + 7) % 7;
				break;
			}
		}
	}
	public final void paint(Graphics g) {
		switch (state) {
		case 0: // Loading
			// Clears the whole screen each frame, so the sprite leaves no trail.
			g.setColor(0x000000);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(65, 32, 8);
			// The fill width is loadStep/7 of the screen. Example: a 176 px screen at step 3 gives
			// 528/7 = 75 px. The rectangle starts 3 px above the bar and is 6 px taller, so it
			// shows as a border around the bar.
			g.fillRect(0, (GameCanvas.screenHeight - loadingBar.getHeight()) / 2 - 3, loadStep * GameCanvas.screenWidth / 7,
					loadingBar.getHeight() + 6);
			g.drawImage(loadingBar, (GameCanvas.screenWidth - loadingBar.getWidth()) / 2, (GameCanvas.screenHeight - loadingBar.getHeight()) / 2,
					0);
			// The column is loadStep % 3, plus 3 when walking left, so the frame changes with each
			// load step. The y value puts the bottom of the sprite on the top edge of the fill
			// rectangle.
			if (scrollPhase == 0)
				switch (loadStep % 3) {
				case 0:
					GraphicsUtil.drawImageClipped(g, roleImage, 0 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, offsetX,
							(GameCanvas.screenHeight - loadingBar.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth,
							GameCanvas.screenHeight);
					break;
				case 1:
					GraphicsUtil.drawImageClipped(g, roleImage, 1 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, offsetX,
							(GameCanvas.screenHeight - loadingBar.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth,
							GameCanvas.screenHeight);
					break;
				case 2:
					GraphicsUtil.drawImageClipped(g, roleImage, 2 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, offsetX,
							(GameCanvas.screenHeight - loadingBar.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth,
							GameCanvas.screenHeight);
					break;
				}
			else
				switch (loadStep % 3) {
				case 0:
					GraphicsUtil.drawImageClipped(g, roleImage, 3 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, offsetX,
							(GameCanvas.screenHeight - loadingBar.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth,
							GameCanvas.screenHeight);
					break;
				case 1:
					GraphicsUtil.drawImageClipped(g, roleImage, 4 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, offsetX,
							(GameCanvas.screenHeight - loadingBar.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth,
							GameCanvas.screenHeight);
					break;
				case 2:
					GraphicsUtil.drawImageClipped(g, roleImage, 5 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, offsetX,
							(GameCanvas.screenHeight - loadingBar.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth,
							GameCanvas.screenHeight);
					break;
				}
			break;
		case 1: // Loaded - waiting
			// The menu picture is centred first; the tiled frame and the rows are then drawn over
			// it.
			g.drawImage(menuImage, (GameCanvas.screenWidth - menuImage.getWidth()) / 2,
					(GameCanvas.screenHeight - menuImage.getHeight()) / 2, 0);
			GraphicsUtil.drawTiledFrame(g, backgroundImage, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// Three rows show the previous, current and next index, starting at y 136 and spaced
			// by the option height plus 5. For example, menuIndex 0 shows 6, 0 and 1. Only the
			// centre row uses the 110 px option frame and the other word strip.
			drawMenuItem(g, selectFrame, 80, 136, wordSelectImage, (game.menuIndex - 1 + 7) % 7);
			drawMenuItem(g, optionImage, 110, 136 + optionImage.getHeight() + 5,
					wordUnselectImage, (game.menuIndex + 7) % 7);
			drawMenuItem(g, selectFrame, 80, 136 + 2 * (optionImage.getHeight() + 5), wordSelectImage,
					(game.menuIndex + 1 + 7) % 7);

			// animation
			int offset = 0;
			// Switches the arrows between two heights over the 7-tick cycle of animFrame.
			if (animFrame < 3)
				offset = 0;
			else
				offset = 2;
			// Left arrow
			GraphicsUtil.drawImageClipped(g, angelImage, 0, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
					(GameCanvas.screenWidth - 110) / 2 - 0 - angelImage.getWidth() / 2,
					136 + optionImage.getHeight() + 5 + (optionImage.getHeight() - angelImage.getHeight()) / 2 + offset,
					GameCanvas.screenWidth, GameCanvas.screenHeight);
			// Right arrow
			GraphicsUtil.drawImageClipped(g, angelImage, angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
					(GameCanvas.screenWidth + 110) / 2 + 0,
					136 + optionImage.getHeight() + 5 + (optionImage.getHeight() - angelImage.getHeight()) / 2 + offset,
					GameCanvas.screenWidth, GameCanvas.screenHeight);

			// Puts the lock icon over the centre row when it shows the locked entry.
			if (2 == game.menuIndex && !unlocked) {
				g.drawImage(lockedImage, GameCanvas.screenWidth / 2 + 27 - 10,
						136 + optionImage.getHeight() + 2 - lockedImage.getHeight() / 2, 0);
			}
			// Stars are drawn last, so they sit on top of the menu.
			drawStars(g);
			break;
		}
	}
	/**
	 * Runs once for each loadStep from 0 to 6; each case fills the fields that paint needs in
	 * state 1.
	 */
	private void loadAssets() {
		switch (loadStep) {

		case 0:
			angelImage = GraphicsUtil.loadImage("angel.png");
			selectFrame = GraphicsUtil.loadImage("kuangUnSelect.png");
			break;
		case 1:
			optionImage = GraphicsUtil.loadImage("optK.png");
			GraphicsUtil.loadImage("right.png");
			backgroundImage = GraphicsUtil.loadImage("mainMenuBG.png");
			break;
		case 2:
			starImage = GraphicsUtil.loadImage("star.png");
			lockedImage = GraphicsUtil.loadImage("unOpen.png");
			break;
		case 3:
			menuImage = GraphicsUtil.loadImage("mainmenu.png");
			break;
		case 4:
			wordSelectImage = GraphicsUtil.loadImage("wordSelect.png");
			break;
		case 5:
			wordUnselectImage = GraphicsUtil.loadImage("wordUnSelect.png");
			break;
		case 6:
			// load saved progress
			game.buffer = null;
			// handleKey reads indices 0 and 49, so the buffer must hold at least 50 bytes before
			// the menu accepts keys.
			game.buffer = new byte[50];
			if (game.settings.hasRecords("MHpass")) {
				game.settings.loadRecord("MHpass", 0);
				// version is set to 1 whether or not a record exists.
				game.version = 1;
				game.screenX = game.buffer[0];
				// Byte 0 equal to 24 marks the hard entry as unlocked; any other value keeps it
				// locked.
				if (24 == game.screenX)
					unlocked = true;
				else
					unlocked = false;
			} else {
				// With no saved record, play starts at 0 and hard mode stays locked.
				game.version = 1;
				game.screenX = 0;
				unlocked = false;
			}
			break;
		}
	}
	/**
	 * Drops the references so the images can be collected; after this, paint and state-1 key
	 * handling would hit null fields.
	 */
	public final void releaseImages() {
		game = null;
		loadingBar = null;
		menuImage = null;
		angelImage = null;
		selectFrame = null;
		optionImage = null;
		starImage = null;
		lockedImage = null;
		wordSelectImage = null;
		wordUnselectImage = null;
		backgroundImage = null;
		roleImage = null;
	}

	/**
	 * Draws a button stretched to the given width from three slices, then one label row picked by
	 * state. Example: width 80 with a 60 px image gives 20 px slices, so the left cap is at x,
	 * middles are at x+20 and x+40, and the right cap is at x+60.
	 */
	private void drawMenuItem(Graphics g, Image buttonImage, int width, int y, Image stateImage,
			int state) {
		int x = (GameCanvas.screenWidth - width) / 2;
		GraphicsUtil.drawImageClipped(g, buttonImage, 0, 0, buttonImage.getWidth() / 3, buttonImage.getHeight(), x, y, GameCanvas.screenWidth,
				GameCanvas.screenHeight);
		// Repeats the middle slice while it fits before the right cap; a width that is not a
		// multiple of the slice leaves a gap here.
		for (int i = buttonImage.getWidth() / 3; i < width - buttonImage.getWidth() / 3; i += buttonImage.getWidth() / 3) {
			GraphicsUtil.drawImageClipped(g, buttonImage, buttonImage.getWidth() / 3, 0, buttonImage.getWidth() / 3,
					buttonImage.getHeight(), x + i, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// One more middle slice placed flush against the right cap closes any such gap.
		GraphicsUtil.drawImageClipped(g, buttonImage, buttonImage.getWidth() / 3, 0, buttonImage.getWidth() / 3, buttonImage.getHeight(),
				x + width - 2 * (buttonImage.getWidth() / 3), y, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageClipped(g, buttonImage, 2 * buttonImage.getWidth() / 3, 0, buttonImage.getWidth() / 3, buttonImage.getHeight(),
				x + width - buttonImage.getWidth() / 3, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Label rows: index 0 and 1 use rows 0 and 1, index 2 uses row 2 when unlocked and row 3
		// when locked, indices 3 to 5 use rows 4 to 6, and index 6 uses row 8.
		if (state < 2) {
			GraphicsUtil.drawImageClipped(g, stateImage, 0, state * stateImage.getHeight() / 10, stateImage.getWidth(),
					stateImage.getHeight() / 10, (GameCanvas.screenWidth - stateImage.getWidth()) / 2,
					1 + (buttonImage.getHeight() - stateImage.getHeight() / 9) / 2 + y, GameCanvas.screenWidth, GameCanvas.screenHeight);
		} else if (2 == state) {
			if (unlocked) {
				GraphicsUtil.drawImageClipped(g, stateImage, 0, state * stateImage.getHeight() / 10, stateImage.getWidth(),
						stateImage.getHeight() / 10, (GameCanvas.screenWidth - stateImage.getWidth()) / 2,
						1 + (buttonImage.getHeight() - stateImage.getHeight() / 9) / 2 + y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			} else {
				// locked entry uses the next row of the word strip
				GraphicsUtil.drawImageClipped(g, stateImage, 0, (state + 1) * stateImage.getHeight() / 10, stateImage.getWidth(),
						stateImage.getHeight() / 10, (GameCanvas.screenWidth - stateImage.getWidth()) / 2,
						1 + (buttonImage.getHeight() - stateImage.getHeight() / 9) / 2 + y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
		} else if (6 == state) {
			GraphicsUtil.drawImageClipped(g, stateImage, 0, (state + 2) * stateImage.getHeight() / 10, stateImage.getWidth(),
					stateImage.getHeight() / 10, (GameCanvas.screenWidth - stateImage.getWidth()) / 2,
					1 + (buttonImage.getHeight() - stateImage.getHeight() / 9) / 2 + y, GameCanvas.screenWidth, GameCanvas.screenHeight);
		} else {
			GraphicsUtil.drawImageClipped(g, stateImage, 0, (state + 1) * stateImage.getHeight() / 10, stateImage.getWidth(),
					stateImage.getHeight() / 10, (GameCanvas.screenWidth - stateImage.getWidth()) / 2,
					1 + (buttonImage.getHeight() - stateImage.getHeight() / 9) / 2 + y, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
	}
	/**
	 * Each frameCounter value from 0 to 14 draws a fixed set of star frames. Values 0 to 4 build a
	 * trail from (34, 66), values 5 to 12 slide a five-star group right by 11 px per tick as it
	 * rises, and 13 and 14 overlap the tail with a new start.
	 */
	private void drawStars(Graphics g) {
		int x = 0;
		// Cases 5 to 12 keep this base y of 75 and lift single stars by 5, 12, 20 or 32 px to form
		// the rising arc.
		int y = 75;

		switch (frameCounter) {
		case 0:
			// Every trail case that starts here resets both coordinates to the same origin, and
			// later stars step 12 px right and 9 px down from it.
			x = 34;
			y = 66;
			GraphicsUtil.drawImageClipped(g, starImage, 0, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 1:
			x = 34;
			y = 66;
			GraphicsUtil.drawImageClipped(g, starImage, 0, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 12;
			y += 9;
			GraphicsUtil.drawImageClipped(g, starImage, starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 2:
			x = 34;
			y = 66;
			GraphicsUtil.drawImageClipped(g, starImage, 0, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 12;
			y += 9;
			GraphicsUtil.drawImageClipped(g, starImage, starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			break;
		case 3:
			x = 34;
			y = 66;
			GraphicsUtil.drawImageClipped(g, starImage, 0, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 12;
			y += 9;
			GraphicsUtil.drawImageClipped(g, starImage, starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			break;
		case 4:
			x = 34;
			y = 66;
			GraphicsUtil.drawImageClipped(g, starImage, 0, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 12;
			y += 9;
			GraphicsUtil.drawImageClipped(g, starImage, starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 5:
			// From this case on, the group starts 11 px further right on each tick: 57, 68, 79 and
			// so on up to 134.
			x = 57;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 6:
			x = 68;
			y += 0;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 7:
			x = 79;
			y += 0;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 8:
			x = 90;
			y += 0;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 9:
			x = 101;
			y += 0;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 10:
			x = 112;
			y += 0;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-12, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		case 11:
			x = 123;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-12, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			x += 0;
			// Same x as the star before it but 8 px higher, so the two stack upward.
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-20, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			break;
		case 12:
			x = 134;
			GraphicsUtil.drawImageClipped(g, starImage, 0 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 11;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-12, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			x += 0;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-20, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			// Moves back 7 px for the highest star so the arc curves left at its top.
			x -= 7;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-32, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			break;
		case 13:
			// The first star of a new trail appears at the origin while the end of the arc stays
			// at x 149.
			x = 34;
			y = 66;
			GraphicsUtil.drawImageClipped(g, starImage, 0, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);

			x = 149;
			y = 75;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-32, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 7;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-12, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-20, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			break;
		case 14:
			x = 34;
			y = 66;
			GraphicsUtil.drawImageClipped(g, starImage, 0, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 12;
			y += 9;
			GraphicsUtil.drawImageClipped(g, starImage, starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			
			// The arc is drawn again at x 149 with the y left at 75 by the second trail star, so
			// its lifts match case 13.
			x = 149;
			GraphicsUtil.drawImageClipped(g, starImage, 1 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-32, GameCanvas.screenWidth, GameCanvas.screenHeight);
			x += 7;
			GraphicsUtil.drawImageClipped(g, starImage, 2 * starImage.getWidth() / 3, 0, starImage.getWidth() / 3, starImage.getHeight(), x, y-12, GameCanvas.screenWidth, GameCanvas.screenHeight);	
			break;
		}
	}
}
