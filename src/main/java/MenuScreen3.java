/*
 * Runs a two-option quit dialog. While state is 0, updateIntro slides slideX back and forth and
 * loads one batch of images per frame; after six batches state becomes 1, and only then do paint,
 * handleKey and handlePointer act. Option 0 calls game.exitGame. Option 1 hands the main menu to
 * the game through pendingState and firstFrame. handlePointer turns taps into key codes that
 * handleKey reads, by writing game.keyCode.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen3 {
	public GameCanvas game;
	private Image roleImage;
	private Image angelImage;
	private Image soundArrowImage;
	private Image dialogBgImage;
	private Image bgDownImage;
	private Image bgTopImage;
	private Image bgRightImage;
	private Image bgLeftImage;
	private Image askQuitImage;
	private Image optionImage;
	private Image roomImage;
	private Image smallWingImage;
	private Image buttonsImage;
	/**
	 * 0 moves slideX right and 1 moves it left.
	 */
	private int slideDirection;
	/**
	 * Holds the next image batch for loadStepImages, 0 to 5; 6 means all batches are loaded.
	 */
	private int loadStep;
	private int slideX;
	/**
	 * 0 while loading, 1 once the dialog is shown and accepts input.
	 */
	private int state;
	/**
	 * 0 selects exit and 1 selects returning to the main menu; it starts at 1.
	 */
	private int selectedIndex;

	public MenuScreen3(GameCanvas owningGame) {
		this.game = owningGame;
		this.roleImage = GraphicsUtil.loadImage("role.png");
		GraphicsUtil.loadImage("loading.png");
		this.slideDirection = 0;
		this.loadStep = 0;
		this.selectedIndex = 1;
	}

	public final void updateIntro() {
		switch (this.state) {
		case 0:
			if (this.slideDirection == 0) {
				// Each frame moves an eighteenth of roleImage's width, and the slide turns once
				// slideX plus a sixth of that width reaches the screen edge. Example: width 180
				// steps by 10 and turns when slideX + 30 reaches screenWidth.
				if (this.slideX + this.roleImage.getWidth() / 6 < GameCanvas.screenWidth) {
					this.slideX += this.roleImage.getWidth() / 18;
				} else {
					this.slideDirection = 1;
				}
			} else if (this.slideX > 0) {
				this.slideX -= this.roleImage.getWidth() / 18;
			} else {
				this.slideDirection = 0;
			}

			// images are loaded a few at a time, one step per frame
			if (this.loadStep < 6) {
				this.loadStepImages();
				++this.loadStep;
			} else {
				// Reached on the seventh call, with loadStep at 6, so every field paint reads has
				// been loaded before state 1 allows drawing.
				this.state = 1;
			}
			break;
		default:
			break;
		}
	}

	public final void handleKey(int keyCode) {
		switch (this.state) {
		case 1:
			switch (keyCode) {
			// Codes -22 and -11 return to the main menu only while game.musicOn is false;
			// otherwise they do nothing.
			case -22:
			case -11:
				if (!this.game.musicOn) {
					this.game.pendingState = GameCanvas.MAINMENU;
					this.game.firstFrame = true;
				}
				break;
			// Confirm keys act on the highlighted option.
			case -21:
			case -5:
			case 53:
				if (this.selectedIndex == 0) {
					this.game.exitGame();
				} else {
					this.game.pendingState = GameCanvas.MAINMENU;
					this.game.firstFrame = true;
				}
				break;
			// With only two options, every move key just flips selectedIndex between 0 and 1.
			case -2:
			case -1:
			case 50:
			case 56:
				if (this.selectedIndex == 0) {
					this.selectedIndex = 1;
				} else {
					this.selectedIndex = 0;
				}
			}
			break;
		default:
			break;
		}
	}

	public final void paint(Graphics graphics) {
		switch (this.state) {
		case 0:
			break;
		case 1:
			// Black fill comes first, then the edge tiles: bgTop and bgDown repeat along the
			// width, and bgLeft and bgRight repeat down the height. Each loop steps by its tile's
			// own size, so the last tile may run past the edge.
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

			int x, y;
			for(x = 0; x < GameCanvas.screenWidth; x += this.bgTopImage.getWidth()) {
				graphics.drawImage(this.bgTopImage, x, 0, 0);
				graphics.drawImage(this.bgDownImage, x, GameCanvas.screenHeight - this.bgDownImage.getHeight(), 0);
			}

			for(y = 0; y < GameCanvas.screenHeight; y += this.bgLeftImage.getHeight()) {
				graphics.drawImage(this.bgLeftImage, 0, y, 0);
				graphics.drawImage(this.bgRightImage, GameCanvas.screenWidth - this.bgRightImage.getWidth(), y, 0);
			}

			// The room image is centered above the bar at a fifth of the screen height, raised
			// further by a third of the wing's height.
			graphics.drawImage(this.roomImage,
					(GameCanvas.screenWidth - this.roomImage.getWidth()) / 2,
					GameCanvas.screenHeight / 5 - this.roomImage.getHeight()
							- this.smallWingImage.getHeight() / 3 + 2, 0);
			// The 120-pixel bar is built from optionImage's three equal slices: left cap, repeated
			// middle, right cap. Example: width 30 gives 10-pixel slices, the middle loop draws at
			// offsets 10 to 100, and the right cap lands at offset 110.
			GraphicsUtil.drawImageClipped(graphics, this.optionImage, 0, 0,
					this.optionImage.getWidth() / 3,
					this.optionImage.getHeight(),
					(GameCanvas.screenWidth - 120) / 2,
					GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth,
					GameCanvas.screenHeight);

			for(x = this.optionImage.getWidth() / 3; x < 120 - this.optionImage.getWidth() / 3; x += this.optionImage.getWidth() / 3) {
				GraphicsUtil.drawImageClipped(graphics, this.optionImage,
						this.optionImage.getWidth() / 3, 0,
						this.optionImage.getWidth() / 3,
						this.optionImage.getHeight(), (GameCanvas.screenWidth
								- 120)
								/ 2 + x, GameCanvas.screenHeight / 5 - 4,
						GameCanvas.screenWidth, GameCanvas.screenHeight);
			}

			GraphicsUtil.drawImageClipped(graphics, this.optionImage,
					this.optionImage.getWidth() * 2 / 3, 0,
					this.optionImage.getWidth() / 3,
					this.optionImage.getHeight(),
					(GameCanvas.screenWidth + 120) / 2 - this.optionImage.getWidth() / 3,
					GameCanvas.screenHeight / 5 - 4, GameCanvas.screenWidth,
					GameCanvas.screenHeight);
			// askQuitImage holds three strips of equal height: the title, drawn centered in the
			// bar, and the two option labels.
			GraphicsUtil.drawImageClipped(graphics, this.askQuitImage, 0, 0, this.askQuitImage.getWidth(), this.askQuitImage.getHeight() / 3, (GameCanvas.screenWidth - this.askQuitImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - 4 + (this.optionImage.getHeight() - this.askQuitImage.getHeight() / 3) / 2 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
			graphics.drawImage(this.smallWingImage, (GameCanvas.screenWidth - this.smallWingImage.getWidth()) / 2, GameCanvas.screenHeight / 5 - this.smallWingImage.getHeight(), 0);
			// Each angel half is centered on one end of the bar, shifted by a quarter of the full
			// image width, and centered vertically on the bar.
			GraphicsUtil.drawImageClipped(graphics, this.angelImage, 0, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 - this.angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (this.optionImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.angelImage, this.angelImage.getWidth() / 2, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (GameCanvas.screenWidth + 120) / 2 - this.angelImage.getWidth() / 4, GameCanvas.screenHeight / 5 - 4 + (this.optionImage.getHeight() - this.angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// x is the height of the option block: two label strips plus a 15-pixel gap. Example:
			// askQuit height 60 gives strips of 20 and x of 55, so the rows sit at top and top +
			// 35, where top = (screenHeight - 55) / 2.
			x = this.askQuitImage.getHeight() * 2 / 3 + 15;
			// dialogBgImage also holds three strips: a top cap above the block, the middle strip
			// repeated to fill it, and a bottom cap below it.
			GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, 0, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2 - this.dialogBgImage.getHeight() / 3 - 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2 + this.dialogBgImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2 + x - this.dialogBgImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.dialogBgImage, 0, 2 * this.dialogBgImage.getHeight() / 3, this.dialogBgImage.getWidth(), this.dialogBgImage.getHeight() / 3, (GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2 + x, GameCanvas.screenWidth, GameCanvas.screenHeight);
			graphics.setColor(65, 32, 8);
			// The highlight uses the same row offset as the label for selectedIndex and reaches 2
			// pixels beyond one strip above and below.
			graphics.fillRect((GameCanvas.screenWidth - this.dialogBgImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2 + this.selectedIndex * (x - this.askQuitImage.getHeight() / 3) - 2, this.dialogBgImage.getWidth(), this.askQuitImage.getHeight() / 3 + 4);
			// The two arrow halves sit on either side of center, 20 pixels outside a span one
			// seventh of the label width, and are centered vertically on the selected row.
			GraphicsUtil.drawImageClipped(graphics, this.soundArrowImage, 0, 0, this.soundArrowImage.getWidth() / 2, this.soundArrowImage.getHeight(), (GameCanvas.screenWidth - this.askQuitImage.getWidth() / 7) / 2 - 20 - this.soundArrowImage.getWidth() / 2, (GameCanvas.screenHeight - x) / 2 + this.selectedIndex * (x - this.askQuitImage.getHeight() / 3) + (this.askQuitImage.getHeight() / 3 - this.soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.soundArrowImage, this.soundArrowImage.getWidth() / 2, 0, this.soundArrowImage.getWidth() / 2, this.soundArrowImage.getHeight(), (GameCanvas.screenWidth + this.askQuitImage.getWidth() / 7) / 2 + 20, (GameCanvas.screenHeight - x) / 2 + this.selectedIndex * (x - this.askQuitImage.getHeight() / 3) + (this.askQuitImage.getHeight() / 3 - this.soundArrowImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.askQuitImage, 0, this.askQuitImage.getHeight() / 3, this.askQuitImage.getWidth(), this.askQuitImage.getHeight() / 3, (GameCanvas.screenWidth - this.askQuitImage.getWidth()) / 2, (GameCanvas.screenHeight - x) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.askQuitImage, 0, this.askQuitImage.getHeight() * 2 / 3, this.askQuitImage.getWidth(), this.askQuitImage.getHeight() / 3, (GameCanvas.screenWidth - this.askQuitImage.getWidth()) / 2, (GameCanvas.screenHeight + x) / 2 - this.askQuitImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// The first and second thirds of buttonsImage go in the bottom-left and bottom-right
			// corners, 6 pixels in and 5 up.
			GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, 0, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(graphics, this.buttonsImage, this.buttonsImage.getWidth() / 3, 0, this.buttonsImage.getWidth() / 3, this.buttonsImage.getHeight(), GameCanvas.screenWidth - this.buttonsImage.getWidth() / 3 - 6, GameCanvas.screenHeight - this.buttonsImage.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		default:
			break;
		}

	}

	private void loadStepImages() {
		// All six cases must have run before state 1, since paint reads fields set in every batch.
		switch (this.loadStep) {
		case 0:
			this.angelImage = GraphicsUtil.loadImage("angel.png");
			this.soundArrowImage = GraphicsUtil.loadImage("sound_arrow.png");
			GraphicsUtil.loadImage("BG.png");
			this.dialogBgImage = GraphicsUtil.loadImage("BGdialog.png");
			break;
		case 1:
			this.bgDownImage = GraphicsUtil.loadImage("BGdown.png");
			this.bgTopImage = GraphicsUtil.loadImage("BGtop.png");
			this.bgRightImage = GraphicsUtil.loadImage("BGright.png");
			this.bgLeftImage = GraphicsUtil.loadImage("BGleft.png");
			break;
		case 2:
			this.askQuitImage = GraphicsUtil.loadImage("askquit.png");
			this.optionImage = GraphicsUtil.loadImage("optK.png");
			break;
		case 3:
			this.roomImage = GraphicsUtil.loadImage("room.png");
			this.smallWingImage = GraphicsUtil.loadImage("smallWing.png");
			break;
		case 4:
			GraphicsUtil.loadImage("wheelBig.png");
			break;
		case 5:
			GraphicsUtil.loadImage("wheelSmall.png");
			this.buttonsImage = GraphicsUtil.loadImage("buttons.png");
			break;
		default:
			break;
		}

	}

	/**
	 * After this the object must not be painted or sent input, because paint, handleKey and
	 * handlePointer in state 1 read these fields.
	 */
	public final void releaseImages() {
		this.game = null;
		this.angelImage = null;
		this.soundArrowImage = null;
		this.dialogBgImage = null;
		this.bgDownImage = null;
		this.bgTopImage = null;
		this.bgRightImage = null;
		this.bgLeftImage = null;
		this.askQuitImage = null;
		this.optionImage = null;
		this.roomImage = null;
		this.smallWingImage = null;
		this.roleImage = null;
		this.buttonsImage = null;
	}

	public final void handlePointer(int x, int y) {
		switch (this.state) {
		default:
			break;
		case 1:
			// The bottom-corner areas write -21 or -22 into game.keyCode, codes that handleKey
			// accepts.
			if (GraphicsUtil.inRect(x, y, 0, 296, 39, 25)) {
				game.keyCode = -21;
			}

			if (GraphicsUtil.inRect(x, y, 200, 296, 39, 25)) {
				game.keyCode = -22;
			}

			// Tapping the row already selected sends -5 to confirm it; tapping the other row only
			// selects it, so confirming a new choice takes two taps.
			if (GraphicsUtil.inRect(x, y, 25, 135, 190, 18)) {
				if (this.selectedIndex == 0) {
					game.keyCode = -5;
				} else {
					this.selectedIndex = 0;
				}
			}

			if (GraphicsUtil.inRect(x, y, 25, 165, 190, 18)) {
				if (1 == this.selectedIndex) {
					game.keyCode = -5;
				} else {
					this.selectedIndex = 1;
				}
			}
		}

	}
}
