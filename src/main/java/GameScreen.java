/*
 * Runs a two-phase screen. While state is 0, each updateLoading call moves a walking sprite back
 * and forth and loads one batch of images, and paint draws a growing progress bar. After six
 * batches state becomes 1 and the screen shows a two-row options dialog. In state 1, handleKey
 * moves the cursor between the rows and changes the shared static GameCanvas.soundLevel within
 * 0..5; on confirm or back it writes soundEnabled, pendingState and firstFrame on the GameCanvas
 * passed to the constructor. paint reads the same cursor and soundLevel to choose which row gets
 * arrows, filled bars and the side figures.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {

	public GameCanvas game;

	/**
	 * state 0 is loading and 1 is the dialog; cursor 0 or 1 picks the row; roleX is the walking
	 * sprite's left x on the loading screen.
	 */
	private int state, cursor, roleX;

	/**
	 * swingToggle 0 moves the sprite right and any other value moves it left; loadStep counts
	 * batches 0..6 and also sets the bar width and the sprite frame.
	 */
	private int swingToggle, loadStep;

	/**
	 * All of these except loadingImage and roleImage stay null until their batch in loadImages
	 * runs.
	 */
	private Image loadingImage, gameSetFontImage, optionKImage, frameUnselectedImage, bgDownImage, bgTopImage, bgRightImage, bgLeftImage,
			darkArrowImage, angelImage, bgImage, wheelBigImage, wheelSmallImage, roleImage, soundArrowImage, soundBarImage, buttonsImage;

	/**
	 * These three are loaded in the last batch and set the size and placement of the dialog frame
	 * in paint.
	 */
	public Image pauseFrameImage, pauseLeftImage, gameFrameImage;

	/**
	 * Layout values in pixels. menuX is both the box width passed to drawTiled and a base for
	 * label and figure x, and titleY is passed as the first box's height, not a y.
	 */
	private int menuX = 90, menuRowHeight = 16, titleY = 50, menuY = 80, rowSpacing = 55, arrowGap = 2, arrowDrop = 1, soundX = 80, soundBarY = 93,
			soundIconWidth = 35, barSpacing = 0;

	/**
	 * Loads only the two images that state 0 drawing needs, so paint can run before any batch has
	 * loaded.
	 */
	public GameScreen(GameCanvas game) {
		this.game = game;
		roleImage = GraphicsUtil.loadImage("role.png");
		loadingImage = GraphicsUtil.loadImage("loading.png");

		loadStep = 0;
		swingToggle = 0;

		cursor = 0;
	}

	/**
	 * Does nothing once state is 1, so calling it every frame is harmless after loading.
	 */
	public final void updateLoading() {
		switch (state) {
		case 0:
			if (swingToggle == 0) {
				// The sheet holds six frames across, and each move is a third of a frame. A 180 px
				// sheet gives 30 px frames and 10 px steps, turning back once roleX + 30 reaches
				// screenWidth.
				if ((roleImage.getWidth() / 6 + roleX) < GameCanvas.screenWidth) {
					roleX += roleImage.getWidth() / 18;
				} else {
					swingToggle = 1;
				}
			} else {
				// roleX can end up below 0 by less than one step before the turn, e.g. 5 - 10 =
				// -5.
				if (roleX > 0) {
					roleX -= roleImage.getWidth() / 18;
				} else {
					swingToggle = 0;
				}
			}
			// Six calls load batches 0..5. The seventh call sees loadStep 6 and switches to the
			// dialog, so one paint in between shows the bar at full width.
			if (loadStep < 6) {
				loadImages();
				loadStep++;
			} else {
				state = 1;
			}
			break;
		}
	}

	/**
	 * Keys are handled only in state 1; presses during loading are ignored.
	 */
	public final void handleKey(int keyCode) {
		switch (state) {
		case 1:
			switch (keyCode) {
			// -22, -20 and 53 (Canvas.KEY_NUM5) confirm the selected row. Row 0 goes to
			// GameCanvas.MAINMENU, keeping sound on when the level is above 0 and otherwise taking
			// game.resultFlag. Row 1 turns sound off and sets pendingState 5.
			case -22:
			case -20:
			case 53:
				game.setMusicPending = false;
				if (cursor == 0) {
					if (GameCanvas.soundLevel > 0) {
						game.soundEnabled = true;
					} else {
						game.soundEnabled = game.resultFlag;
					}

					game.pendingState = GameCanvas.MAINMENU;
					game.firstFrame = true;
				} else {
					game.soundEnabled = false;
					game.pendingState = 5;
				}

				if (game.soundEnabled) {
					MidiPlayer.playing = false;
				} else {
					MidiPlayer.playing = true;
				}

				game.firstFrame = true;
				break;

			// Lowers the level only on row 0 and clamps it at 0. Level 1 becomes 0 and turns sound
			// off; level 0 goes to -1 and is put back to 0.
			case -2:
				if (cursor == 0) {
					GameCanvas.soundLevel--;
					game.setMusicPending = true;
					game.firstFrame = false;
					MidiPlayer.playing = false;
					if (GameCanvas.soundLevel <= 0) {
						GameCanvas.soundLevel = 0;
						game.soundEnabled = false;
					}
				}
				break;

			// -21 and -11 go to GameCanvas.MAINMENU whatever the cursor, using the same
			// soundEnabled rule as confirming row 0, so pendingState 5 is never set here.
			case -21:
			case -11:
				if (GameCanvas.soundLevel > 0) {
					game.soundEnabled = true;
				} else {
					game.soundEnabled = game.resultFlag;
				}

				game.setMusicPending = false;

				game.pendingState = GameCanvas.MAINMENU;
				if (game.soundEnabled) {
					MidiPlayer.playing = false;
				} else {
					MidiPlayer.playing = true;
				}
				game.firstFrame = true;
				break;

			// -6, -1 and the digit keys 2 and 8 (Canvas.KEY_NUM2, KEY_NUM8) toggle the row. With
			// only two rows, either direction lands on the other row.
			case -6:
			case -1:
			case 50:
			case 56:
				if (cursor == 0) {
					cursor = 1;
				} else {
					cursor = 0;
				}
				break;

			// Raises the level only on row 0, capped at 5 to match the five bar slots paint draws.
			// Sound is switched on even when the level is already at the cap.
			case -5:
				if (cursor == 0) {
					game.soundEnabled = true;
					game.firstFrame = false;
					MidiPlayer.playing = false;
					GameCanvas.soundLevel++;
					game.setMusicPending = true;
					if (GameCanvas.soundLevel > 5) {
						GameCanvas.soundLevel = 5;
					}
				}
				break;
			}
		}

	}

	/**
	 * Draws the loading screen or the dialog according to state. The dialog branch reads images
	 * from every batch, so it is only reached after loadImages has run for steps 0..5.
	 */
	public final void paint(Graphics g) {
		switch (state) {
		case 0:
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// loading bar grows with each loading step
			g.setColor(65, 32, 8);
			// The bar extends 3 px above and below the loading image, and its width is loadStep
			// sixths of the screen: with screenWidth 240, loadStep 3 gives 120 px.
			g.fillRect(0, (GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3, loadStep * GameCanvas.screenWidth / 6,
					loadingImage.getHeight() + 6);
			g.drawImage(loadingImage, (GameCanvas.screenWidth - loadingImage.getWidth()) / 2,
					(GameCanvas.screenHeight - loadingImage.getHeight()) / 2, 0);
			// walking role above the bar: frames 0-2 moving right, 3-5 moving left
			int roleFrame = loadStep % 3;
			if (swingToggle != 0) {
				roleFrame += 3;
			}
			// The source cell is one sixth of the sheet wide and one fifth tall, taken from the
			// top row. The y puts the sprite's bottom on the bar's top edge, and the frame only
			// changes when loadStep does.
			GraphicsUtil.drawImageClipped(g, roleImage, roleFrame * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6, roleImage.getHeight() / 5, roleX,
					(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth,
					GameCanvas.screenHeight);
			break;
		case 1:
			// Tiles whole background images from (0,0), so the last row and column may run past
			// the screen edge.
			for (int i = 0; i < GameCanvas.screenHeight; i += bgImage.getHeight()) {
				for (int j = 0; j < GameCanvas.screenWidth; j += bgImage.getWidth()) {
					g.drawImage(bgImage, j, i, 0);
				}
			}

			// The top and bottom strips both step by bgTopImage's width.
			for (int i = 0; i < GameCanvas.screenWidth; i += bgTopImage.getWidth()) {
				g.drawImage(bgTopImage, i, 0, 0);
				g.drawImage(bgDownImage, i, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
			}

			// The side strips are drawn after the top and bottom ones, so they cover the corners.
			for (int i = 0; i < GameCanvas.screenHeight; i += bgLeftImage.getHeight()) {
				g.drawImage(bgLeftImage, 0, i, 0);
				g.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), i, 0);
			}

			// Each wheel sheet holds three cells across, and only cell 0 is drawn. Top-right
			// group: a small wheel left of the big one, both just under the top strip, then
			// another small wheel under the big one, flush with the right strip.
			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0 * wheelSmallImage.getWidth() / 3, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth
					- wheelBigImage.getWidth() / 3 - wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth,
					GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, wheelBigImage, 0 * wheelBigImage.getWidth() / 3, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(),
					GameCanvas.screenWidth - wheelBigImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth,
					GameCanvas.screenHeight);

			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0 * wheelSmallImage.getWidth() / 3, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth
					- wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight() + wheelBigImage.getHeight(), GameCanvas.screenWidth,
					GameCanvas.screenHeight);

			// The bottom-left group mirrors it: a small wheel above the big one, the big one on
			// the bottom strip, and a small wheel to its right, bottom-aligned.
			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0 * wheelSmallImage.getWidth() / 3, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), bgLeftImage.getWidth(),
					GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth,
					GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, wheelBigImage, 0 * wheelBigImage.getWidth() / 3, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(),
					bgLeftImage.getWidth(), GameCanvas.screenHeight - bgDownImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth,
					GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0 * wheelSmallImage.getWidth() / 3, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(),
					bgLeftImage.getWidth() + wheelBigImage.getWidth() / 3, GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight(),
					GameCanvas.screenWidth, GameCanvas.screenHeight);

			// rectHeight and rectWidth give the dark inner area's size, not counting the 9 px the
			// dialog extends past the frame on each side. The dialog starts at y 50 plus a third
			// of gameFrameImage's height and is 130 minus two thirds of that height tall.
			int rectHeight = 130 - 2 * gameFrameImage.getHeight() / 3 - 2;
			int rectWidth = GameCanvas.screenWidth - bgLeftImage.getWidth() - bgRightImage.getWidth() - 2 * gameFrameImage.getWidth() / 3 - 2;

			// outer light border of the dialog
			g.setColor(227, 203, 132);
			g.fillRect(bgLeftImage.getWidth() + gameFrameImage.getWidth() / 3 - 9, 50 + gameFrameImage.getHeight() / 3, GameCanvas.screenWidth
					- bgRightImage.getWidth() - bgLeftImage.getWidth() - 2 * gameFrameImage.getWidth() / 3 + 9 * 2, 130 - 2 * gameFrameImage.getHeight() / 3);
			// dark inner area, one pixel inside the border
			g.setColor(57, 28, 8);
			g.fillRect(bgLeftImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 - 9, 50 + gameFrameImage.getHeight() / 3 + 1, GameCanvas.screenWidth
					- bgRightImage.getWidth() - bgLeftImage.getWidth() - 2 * gameFrameImage.getWidth() / 3 - 2 + 9 * 2,
					130 - 2 * gameFrameImage.getHeight() / 3 - 2);
			// left and right frame edges
			for (int i = 0; i < rectHeight - pauseFrameImage.getHeight() / 3; i += pauseFrameImage.getHeight() / 3) {
				// The middle-left and middle-right cells of the 3x3 pauseFrame sheet stack down
				// both sides one cell at a time, stopping a cell short of rectHeight so the bottom
				// corners fit. A sheet under 3 px tall makes the step 0 and the loop never ends.
				GraphicsUtil.drawImageClipped(g, pauseFrameImage, 0 * pauseFrameImage.getHeight() / 3, pauseFrameImage.getHeight() / 3,
						pauseFrameImage.getWidth() / 3, pauseFrameImage.getHeight() / 3,
						bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 - 9, 50 + gameFrameImage.getHeight() / 3 + 1 + i, GameCanvas.screenWidth,
						GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, pauseFrameImage, 2 * pauseFrameImage.getWidth() / 3, pauseFrameImage.getHeight() / 3,
						pauseFrameImage.getWidth() / 3, pauseFrameImage.getHeight() / 3,
						GameCanvas.screenWidth - (bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1) - pauseFrameImage.getWidth() / 3 + 9, 50
								+ gameFrameImage.getHeight() / 3 + 1 + i, GameCanvas.screenWidth, GameCanvas.screenHeight);

			}
			// Corners are drawn after the edges: top-left, top-right, then bottom-left and
			// bottom-right placed one cell above the inner area's bottom.
			GraphicsUtil.drawImageClipped(g, pauseFrameImage, 0 * pauseFrameImage.getWidth() / 3, 0, pauseFrameImage.getWidth() / 3, pauseFrameImage.getHeight() / 3,
					bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 - 9, 50 + gameFrameImage.getHeight() / 3 + 1, GameCanvas.screenWidth,
					GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, pauseFrameImage, 2 * pauseFrameImage.getWidth() / 3, 0, pauseFrameImage.getWidth() / 3, pauseFrameImage.getHeight() / 3,
					GameCanvas.screenWidth - bgRightImage.getWidth() - pauseFrameImage.getWidth() / 3 - 1 - gameFrameImage.getWidth() / 3 + 9, 50
							+ gameFrameImage.getHeight() / 3 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, pauseFrameImage, 0 * pauseFrameImage.getWidth() / 3, 2 * pauseFrameImage.getHeight() / 3, pauseFrameImage.getWidth() / 3,
					pauseFrameImage.getHeight() / 3, bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 - 9, 50 + gameFrameImage.getHeight() / 3 + 1
							+ rectHeight - pauseFrameImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, pauseFrameImage, 2 * pauseFrameImage.getWidth() / 3, 2 * pauseFrameImage.getHeight() / 3,
					pauseFrameImage.getWidth() / 3, pauseFrameImage.getHeight() / 3,
					GameCanvas.screenWidth - bgRightImage.getWidth() - pauseFrameImage.getWidth() / 3 - 1 - gameFrameImage.getWidth() / 3 + 9, 50
							+ gameFrameImage.getHeight() / 3 + 1 + rectHeight - pauseFrameImage.getHeight() / 3, GameCanvas.screenWidth,
					GameCanvas.screenHeight);

			// black dialog content area
			g.setColor(0);
			// The black fill starts one pixel inside the left edge cells and covers the same rows,
			// leaving the frame cells visible on both sides.
			g.fillRect(bgRightImage.getWidth() + gameFrameImage.getWidth() / 3 + 1 + pauseFrameImage.getWidth() / 3 + 1 - 9, 50 + gameFrameImage.getHeight() / 3
					+ 1, rectWidth - 2 * pauseFrameImage.getWidth() / 3 - 2 + 9 * 2, rectHeight);

			// pauseLeftImage holds two halves: the left half sits at the dialog's left edge and
			// the right half at its right edge, both centred vertically in the dialog.
			GraphicsUtil.drawImageClipped(g, pauseLeftImage, 0 * pauseLeftImage.getWidth() / 2, 0, pauseLeftImage.getWidth() / 2, pauseLeftImage.getHeight(),
					bgLeftImage.getWidth() + gameFrameImage.getWidth() / 3 - 9, 50 + gameFrameImage.getHeight() / 3
							+ (130 - 2 * gameFrameImage.getHeight() / 3 - pauseLeftImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);

			GraphicsUtil.drawImageClipped(g, pauseLeftImage, 1 * pauseLeftImage.getWidth() / 2, 0, pauseLeftImage.getWidth() / 2, pauseLeftImage.getHeight(),
					bgLeftImage.getWidth() + gameFrameImage.getWidth() / 3 + GameCanvas.screenWidth - bgRightImage.getWidth() - bgLeftImage.getWidth() - 2
							* gameFrameImage.getWidth() / 3 - pauseLeftImage.getWidth() / 2 + 9, 50 + gameFrameImage.getHeight() / 3
							+ (130 - 2 * gameFrameImage.getHeight() / 3 - pauseLeftImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// Row 0 selected: optionKImage fills the top slot as a 90 px wide box of height titleY
			// (50) at menuY, and the unselected frame sits one rowSpacing lower.
			if (cursor == 0) {
				drawTiled(g, optionKImage, menuX, titleY, menuY);

				drawTiled(g, frameUnselectedImage, menuX, menuRowHeight, menuY + rowSpacing);

				// The arrows flank the bars at x 78 and 117. Their y centres darkArrowImage's
				// height within a 16 px row that starts at menuY + 27.
				GraphicsUtil.drawImageClipped(g, soundArrowImage, 0 * soundArrowImage.getWidth() / 2, 0, soundArrowImage.getWidth() / 2, soundArrowImage.getHeight(),
						soundX - arrowGap, menuY + (rowSpacing >> 1) + ((menuRowHeight - darkArrowImage.getHeight()) >> 1), GameCanvas.screenWidth,
						GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, soundArrowImage, 1 * soundArrowImage.getWidth() / 2, 0, soundArrowImage.getWidth() / 2, soundArrowImage.getHeight(),
						soundX + soundIconWidth + arrowGap, menuY + (rowSpacing >> 1) + ((menuRowHeight - darkArrowImage.getHeight()) >> 1),
						GameCanvas.screenWidth, GameCanvas.screenHeight);
				// Five empty slots use cell 6 of the seven-cell bar sheet. Because barSpacing is
				// 0, slot i sits at soundX + (i+1) times the cell width, starting one cell right
				// of soundX.
				for (int i = 0; i < 5; i++) {
					GraphicsUtil.drawImageClipped(g, soundBarImage, 6 * soundBarImage.getWidth() / 7, 0, soundBarImage.getWidth() / 7, soundBarImage.getHeight(),
							soundX + (i + 1) * ((barSpacing) + soundBarImage.getWidth() / 7), soundBarY, GameCanvas.screenWidth, GameCanvas.screenHeight);
				}

				// Filled bars are drawn over the first soundLevel slots, with slot i using cell
				// i+1: level 3 fills slots 0..2 with cells 1..3, and level 0 draws none.
				for (int i = 0; i < GameCanvas.soundLevel; i++) {
					GraphicsUtil.drawImageClipped(g, soundBarImage, (i + 1) * soundBarImage.getWidth() / 7, 0, soundBarImage.getWidth() / 7, soundBarImage.getHeight(),
							soundX + (i + 1) * ((barSpacing) + soundBarImage.getWidth() / 7), soundBarY, GameCanvas.screenWidth, GameCanvas.screenHeight);
				}

				// The two angelImage halves mark the selected row, at x 37 and screenWidth - 56
				// with these values; they sit at y 70 here and at y 130 in the row 1 branch.
				GraphicsUtil.drawImageClipped(g, angelImage, 0 * angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
						(menuX >> 1) - 8, menuY - 10, GameCanvas.screenWidth, GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, angelImage, 1 * angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
						GameCanvas.screenWidth - (menuX * 5) / 7 + 8, menuY - 10, GameCanvas.screenWidth, GameCanvas.screenHeight);

				// gameSetFontImage is a 2x2 sheet. Here row 0's label at (50, 110) takes the
				// top-left cell and row 1's label at (64, 138) the bottom-right cell; the row 1
				// branch swaps each to the other column.
				GraphicsUtil.drawImageClipped(g, gameSetFontImage, 0 * gameSetFontImage.getWidth() / 2, 0, gameSetFontImage.getWidth() / 2,
						gameSetFontImage.getHeight() / 2, (menuX * 2) / 3 - 10,
						menuY + (rowSpacing >> 1) + ((menuRowHeight >> 2)) - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);

				GraphicsUtil.drawImageClipped(g, gameSetFontImage, gameSetFontImage.getWidth() / 2, gameSetFontImage.getHeight() / 2,
						gameSetFontImage.getWidth() / 2, gameSetFontImage.getHeight() / 2, menuX - 26,
						menuY + (rowSpacing) + (menuRowHeight / 5), GameCanvas.screenWidth, GameCanvas.screenHeight);
			} else {
				// Row 1 selected: the unselected frame moves up to menuY + 27, and optionKImage
				// becomes a 16 px tall box at menuY + 55.
				drawTiled(g, frameUnselectedImage, menuX, menuRowHeight, menuY + (rowSpacing >> 1));
				drawTiled(g, optionKImage, menuX, menuRowHeight, menuY + rowSpacing);

				// Dark arrows replace the sound arrows one pixel lower, and only empty bar slots
				// are drawn, so the level is not shown while row 1 is selected.
				GraphicsUtil.drawImageClipped(g, darkArrowImage, 0 * darkArrowImage.getWidth() / 2, 0, darkArrowImage.getWidth() / 2, darkArrowImage.getHeight(),
						soundX - arrowGap, menuY + (rowSpacing >> 1) + ((menuRowHeight - darkArrowImage.getHeight()) >> 1) + arrowDrop, GameCanvas.screenWidth,
						GameCanvas.screenHeight);

				GraphicsUtil.drawImageClipped(g, darkArrowImage, 1 * darkArrowImage.getWidth() / 2, 0, darkArrowImage.getWidth() / 2, darkArrowImage.getHeight(),
						soundX + soundIconWidth + arrowGap, menuY + (rowSpacing >> 1) + ((menuRowHeight - darkArrowImage.getHeight()) >> 1) + arrowDrop,
						GameCanvas.screenWidth, GameCanvas.screenHeight);

				for (int i = 0; i < 5; i++) {
					GraphicsUtil.drawImageClipped(g, soundBarImage, 6 * soundBarImage.getWidth() / 7, 0, soundBarImage.getWidth() / 7, soundBarImage.getHeight(),
							soundX + (i + 1) * ((barSpacing) + soundBarImage.getWidth() / 7), soundBarY, GameCanvas.screenWidth, GameCanvas.screenHeight);
				}

				GraphicsUtil.drawImageClipped(g, gameSetFontImage, gameSetFontImage.getWidth() / 2, 0, gameSetFontImage.getWidth() / 2,
						gameSetFontImage.getHeight() / 2, (menuX * 2) / 3 - 10,
						menuY + (rowSpacing >> 1) + ((menuRowHeight >> 2)) - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, gameSetFontImage, 0, gameSetFontImage.getHeight() / 2, gameSetFontImage.getWidth() / 2,
						gameSetFontImage.getHeight() / 2, menuX - 26,
						menuY + (rowSpacing) + (menuRowHeight / 5), GameCanvas.screenWidth, GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, angelImage, 0 * angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
						(menuX >> 1) - 8, menuY + rowSpacing - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, angelImage, 1 * angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(),
						GameCanvas.screenWidth - (menuX * 5) / 7 + 8, menuY + rowSpacing - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
			// buttonsImage has three cells across. Cell 0 goes 6 px in from the right edge and
			// cell 1 6 px in from the left, both 5 px above the bottom.
			GraphicsUtil.drawImageClipped(g, buttonsImage, 0, 0, buttonsImage.getWidth() / 3, buttonsImage.getHeight(), GameCanvas.screenWidth
					- buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, buttonsImage, 1 * buttonsImage.getWidth() / 3, 0, buttonsImage.getWidth() / 3, buttonsImage.getHeight(), 6,
					GameCanvas.screenHeight - buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		}
	}

	/**
	 * Loads the batch numbered loadStep. updateLoading calls this once for each step 0..5 before
	 * incrementing, so every image the dialog needs exists before state becomes 1; any other step
	 * loads nothing.
	 */
	private void loadImages() {
		switch (loadStep) {
		case 0:
			angelImage = GraphicsUtil.loadImage("angel.png");
			GraphicsUtil.loadImage("sound_arrow.png");
			bgImage = GraphicsUtil.loadImage("BG.png");
			GraphicsUtil.loadImage("BGdialog.png");
			break;

		case 1:
			bgDownImage = GraphicsUtil.loadImage("BGdown.png");
			bgTopImage = GraphicsUtil.loadImage("BGtop.png");
			bgRightImage = GraphicsUtil.loadImage("BGright.png");
			bgLeftImage = GraphicsUtil.loadImage("BGleft.png");
			break;

		case 2:
			GraphicsUtil.loadImage("gameset.png");
			frameUnselectedImage = GraphicsUtil.loadImage("kuangUnSelect.png");
			optionKImage = GraphicsUtil.loadImage("optK.png");
			break;

		case 3:
			GraphicsUtil.loadImage("room.png");
			GraphicsUtil.loadImage("smallWing.png");
			gameSetFontImage = GraphicsUtil.loadImage("gamesetfont.png");
			break;

		case 4:
			wheelBigImage = GraphicsUtil.loadImage("wheelBig.png");
			darkArrowImage = GraphicsUtil.loadImage("darkarrow.png");
			soundArrowImage = GraphicsUtil.loadImage("soundarrow.png");
			soundBarImage = GraphicsUtil.loadImage("soundbar.png");
			break;

		case 5:
			wheelSmallImage = GraphicsUtil.loadImage("wheelSmall.png");
			buttonsImage = GraphicsUtil.loadImage("buttons.png");
			gameFrameImage = GraphicsUtil.loadImage("gameFrame.png");
			pauseFrameImage = GraphicsUtil.loadImage("pauseFrame.png");
			pauseLeftImage = GraphicsUtil.loadImage("pauseLeft.png");
			break;

		}

	}

	/**
	 * Drops the canvas and all image references but leaves state unchanged. paint and a state 0
	 * updateLoading read these fields without null checks, so neither may run after this.
	 */
	public final void release() {
		game = null;
		loadingImage = null;
		angelImage = null;
		bgImage = null;
		bgDownImage = null;
		bgTopImage = null;
		bgRightImage = null;
		bgLeftImage = null;
		optionKImage = null;

		frameUnselectedImage = null;
		wheelBigImage = null;
		wheelSmallImage = null;
		roleImage = null;
		buttonsImage = null;
		darkArrowImage = null;
		soundBarImage = null;
		soundArrowImage = null;
		gameSetFontImage = null;
		gameFrameImage = null;
		pauseFrameImage = null;
		pauseLeftImage = null;

	}

	/**
	 * Draws a box centred horizontally, boxWidth wide, from a sheet cut into thirds. If
	 * boxHeight is at most the sheet height, it draws one strip of left cap, repeated middles and
	 * right cap, always at the sheet's full height. Otherwise it draws a 3x3 nine-slice box
	 * boxHeight tall. The sheet must be at least 3 pixels wide, and 3 tall for the nine-slice
	 * path. Otherwise a third is 0, the strip loop step is 0 and it never ends.
	 */
	private static void drawTiled(Graphics g, Image sheet, int boxWidth, int boxHeight, int baseY) {
		// Centres the box horizontally: screenWidth 240 and boxWidth 90 put boxX at 75.
		int boxX = (GameCanvas.screenWidth - boxWidth) / 2;
		if (boxHeight <= sheet.getHeight()) {
			// left up corner
			GraphicsUtil.drawImageClipped(g, sheet, 0, 0, sheet.getWidth() / 3, sheet.getHeight(), boxX, baseY, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// Middle pieces start one third in and stop before the right cap's slot. With a 30 px
			// wide sheet and boxWidth 90, pieces go at 10..70 and the cap at 80.
			for (int i = sheet.getWidth() / 3; i < boxWidth - sheet.getWidth() / 3; i += sheet.getWidth() / 3) {
				GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() / 3, 0, sheet.getWidth() / 3, sheet.getHeight(), boxX + i, baseY, GameCanvas.screenWidth,
						GameCanvas.screenHeight);
			}
			// Adds one more middle piece directly left of the right cap. With the 30 px sheet and
			// boxWidth 90 it lands at 70, on top of the loop's last piece.
			GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() / 3, 0, sheet.getWidth() / 3, sheet.getHeight(), boxX + boxWidth - 2 * (sheet.getWidth() / 3), baseY,
					GameCanvas.screenWidth, GameCanvas.screenHeight);

			GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() * 2 / 3, 0, sheet.getWidth() / 3, sheet.getHeight(), boxX + boxWidth - sheet.getWidth() / 3, baseY,
					GameCanvas.screenWidth, GameCanvas.screenHeight);
		} else {
			// setClip keeps the pieces inside the box. The clip is reset to the full screen at the
			// end, not to any clip the caller had set.
			g.setClip(boxX, baseY, boxWidth, boxHeight);
			// The tile count is a third-size piece count rounded down. With a 30 px tall sheet and
			// boxHeight 50, that is 50*3/30 = 5 rows of 10 px. Any remainder is covered by the
			// bottom edge drawn afterwards.
			for (int j = 0; j < boxHeight * 3 / sheet.getHeight(); j++) {
				for (int i = 0; i < boxWidth * 3 / sheet.getWidth(); i++) {
					// Centre cells are offset 1 px right and down. A 90 px box with a 30 px sheet
					// gets 90*3/30 = 9 columns.
					GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() / 3, sheet.getHeight() / 3, sheet.getWidth() / 3, sheet.getHeight() / 3,
							boxX + (i * sheet.getWidth() / 3) + 1, baseY + (j * sheet.getHeight() / 3) + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);

				}
			}

			// The side edge cells are drawn after the centre fill, so they cover its outer
			// columns.
			for (int j = 0; j < boxHeight * 3 / sheet.getHeight(); j++) {
				GraphicsUtil.drawImageClipped(g, sheet, 0 * sheet.getWidth() / 3, sheet.getHeight() / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX, baseY + j
						* sheet.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() * 2 / 3, sheet.getHeight() / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX + boxWidth
						- sheet.getWidth() / 3, baseY + j * sheet.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}

			// The top and bottom edges use the same column count as the fill. The bottom row is
			// anchored one cell above baseY + boxHeight, so it also covers rows the rounded-down
			// count left out.
			for (int i = 0; i < boxWidth * 3 / sheet.getWidth(); i++) {
				GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() / 3, 0 * sheet.getHeight() / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX + i
						* sheet.getWidth() / 3, baseY, GameCanvas.screenWidth, GameCanvas.screenHeight);
				GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() / 3, sheet.getHeight() * 2 / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX + i
						* sheet.getWidth() / 3, baseY + boxHeight - sheet.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
			// Corners are drawn last, on top of the edge cells.
			GraphicsUtil.drawImageClipped(g, sheet, 0 * sheet.getWidth() / 3, 0 * sheet.getHeight() / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX, baseY,
					GameCanvas.screenWidth, GameCanvas.screenHeight);

			GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() * 2 / 3, 0 * sheet.getHeight() / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX + boxWidth
					- sheet.getWidth() / 3, baseY, GameCanvas.screenWidth, GameCanvas.screenHeight);

			GraphicsUtil.drawImageClipped(g, sheet, 0 * sheet.getWidth() / 3, 2 * sheet.getHeight() / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX, baseY
					+ boxHeight - sheet.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);

			GraphicsUtil.drawImageClipped(g, sheet, sheet.getWidth() * 2 / 3, sheet.getHeight() * 2 / 3, sheet.getWidth() / 3, sheet.getHeight() / 3, boxX + boxWidth
					- sheet.getWidth() / 3, baseY + boxHeight - sheet.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);

			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}

	}

}
