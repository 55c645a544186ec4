/*
 * Draws the heads-up pieces of a game screen onto a MIDP Graphics: a top bar with a two-digit
 * stage plate, a banner with counters and an optional bonus readout, a full-screen progress view
 * with an animated sprite over a bar, and a framed bottom panel with a row of slots. Each draw
 * method reads its pictures from the image fields, the counter fields, and static GameCanvas state
 * such as screenWidth, screenHeight, stageNumber, bonusVisible and filledSlots. Every image a
 * method uses must be loaded before it is called, or the first getWidth call on a null field
 * throws. Within each method, later draws paint over earlier ones, so the order of steps is the
 * stacking order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {

	public GameCanvas game;

	/**
	 * Sprite sheet cut into a grid of 6 equal columns and 5 equal rows; drawProgressBar only takes
	 * frames from the top row.
	 */
	public Image background;
	/**
	 * Drawn centred on both axes in drawProgressBar, and its height also sets the height of the
	 * brown bar around it.
	 */
	public Image blockImage;
	public Image angelImage;
	public Image bgTopImage;
	public Image bgRightImage;
	public Image bgLeftImage;
	/**
	 * Cut into three equal vertical slices: a left cap, a middle piece that repeats, and a right
	 * cap.
	 */
	public Image bannerTile;
	public Image cellBorder;
	public Image cellBorderDark;
	public Image cellFill;
	public Image cellFillDark;
	public Image cellHighlight;
	/**
	 * Strip of ten equal frames indexed by a decimal digit, so frame n starts at n * width / 10.
	 */
	public Image cellHighlightDark;
	/**
	 * Strip of thirteen equal frames; frames 0 to 9 are picked by a digit value, and frames 11 and
	 * 12 are drawn as fixed glyphs around the counters.
	 */
	public Image chipNumImage;
	public Image shadowImage;
	public Image coinImage;
	public Image alertImage;
	public Image boxImage2;
	/**
	 * Treated as a 3 by 3 grid: the corner cells frame the bottom panel and the middle-row side
	 * cells are tiled down its edges.
	 */
	public Image imgButtonX;
	/**
	 * Its left half is drawn at the panel's left edge and its right half at the right edge.
	 */
	public Image dustImage;
	private Image   bottomBar;
	private Image  labelImage;
	private Image   badgeImage;
	private Image slotImage;
	private Image overlayBorder;
	private Image  cachedImage;
	/**
	 * Zero selects frames 0 to 2 of the sprite sheet; any other value selects frames 3 to 5.
	 */
	public int bounceDirection;//huong thay doi
	/**
	 * Serves both as the numerator of the progress fraction and, modulo 3, as the animation frame.
	 */
	public int cellsRight;
	/**
	 * Used as the x position of the sprite drawn above the progress bar.
	 */
	public int cellsTop;
	/**
	 * Divisor of the progress fraction; zero makes drawProgressBar throw an ArithmeticException.
	 */
	public int colCount;
	/**
	 * Shown as two digits, like flagCount and extraDigits, so the tens frame only lands on a digit
	 * for values 0 to 99; a negative value gives a negative remainder and a negative frame offset.
	 */
	public int bonusCount;
	/**
	 * When blinkOn is set, the extraDigits pair is drawn only while this is below 5, so it starts
	 * hidden at its default of 13.
	 */
	public int cursorBlink = 13;//nhap nhay
	public int   flagCount;
	public int extraDigits;
	private boolean blinkOn = false;
	/**
	 * Layout constants in pixels for the bottom panel: the label box position, the slot row origin
	 * and spacing, and the gaps around the central overlay.
	 */
	private int labelX = 90;
	private int labelPad = 16;
	private int labelY = 50;
	private int boxY = 90;
	private int boxHeight = 55;
	private int slotSpacing = 0;
	private int borderGap = 2;
	private int slotStartX = 80;
	private int slotY = 103;
	private int centerGap = 35;

	/**
	 * Builds the top bar from right to left: the stage plate, then the banner, coin and counters
	 * on the left, then the bonus readout if it is visible. Right-side x positions are all
	 * measured back from screenWidth minus twice the right border image width.
	 */
	private void drawTopBar(Graphics graphics) {
		graphics.drawImage(cellBorder, GameCanvas.screenWidth - cellBorder.getWidth() -  2 * this.bgRightImage.getWidth(), bgTopImage.getHeight(), 0);
		graphics.drawImage(cellHighlight, GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth() - cellHighlight.getWidth(), bgTopImage.getHeight() + cellBorder.getHeight()/2, 0);
		// Tens digit of stageNumber, then the units digit one frame width further right. For
		// example, with stageNumber 37 and a strip 100 px wide, the tens offset is 37 / 10 * 100 /
		// 10 = 30 and the units offset is 7 * 100 / 10 = 70.
		SpriteDrawer.drawRegion(graphics, cellHighlightDark, GameCanvas.stageNumber / 10 * cellHighlightDark.getWidth() / 10, 0,cellHighlightDark.getWidth() / 10,
				cellHighlightDark.getHeight(), GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth(),
				bgTopImage.getHeight() + cellBorder.getHeight()/2 + (cellHighlightDark.getHeight()-cellHighlight.getHeight())/2 , GameCanvas.screenWidth ,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, cellHighlightDark, GameCanvas.stageNumber % 10 * cellHighlightDark.getWidth() / 10, 0,cellHighlightDark.getWidth() / 10,
				cellHighlightDark.getHeight(),GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth()+ cellHighlightDark.getWidth()/10,
				bgTopImage.getHeight() + cellBorder.getHeight()/2+ (cellHighlightDark.getHeight()-cellHighlight.getHeight())/2  , GameCanvas.screenWidth ,GameCanvas.screenHeight);
		// Banner width: the dark plate plus two coin widths plus 8 px of margin.
		int w_bg = cellBorderDark.getWidth() + 2 * coinImage.getWidth() +8;
        // Left cap at offset 0; the banner starts half a coin width past the left border and 4 px
        // above the bottom of the dark plate, so the two overlap.
        SpriteDrawer.drawRegion(graphics, bannerTile, 0,0,bannerTile.getWidth() / 3,bannerTile.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() /2, bgTopImage.getHeight() + cellBorderDark.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
	    // Fills the middle from one slice in up to one slice short of the end. For example, with a
	    // 30 px tile (10 px slices) and w_bg 60, middles go at 10, 20, 30 and 40, and the right
	    // cap takes 50 to 60. When w_bg is not a multiple of the slice, the last middle overlaps
	    // the cap instead of leaving a gap.
	    for(int i = bannerTile.getWidth() / 3; i<w_bg - bannerTile.getWidth() / 3;i+=bannerTile.getWidth() / 3){
	        SpriteDrawer.drawRegion(graphics, bannerTile,bannerTile.getWidth() / 3,0,bannerTile.getWidth() / 3,bannerTile.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() /2 + i, bgTopImage.getHeight() + cellBorderDark.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
	    // The right cap is anchored at w_bg minus one slice, so the banner always ends exactly at
	    // w_bg whatever the loop covered.
	    SpriteDrawer.drawRegion(graphics, bannerTile,bannerTile.getWidth() * 2 / 3,0,bannerTile.getWidth() / 3,bannerTile.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() /2 + w_bg - bannerTile.getWidth() / 3, bgTopImage.getHeight() + cellBorderDark.getHeight() - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);

	    // Centres the dark plate over the banner, nudged 4 px right; it is drawn after the banner
	    // so it sits on top.
	    graphics.drawImage(cellBorderDark, 4 + bgLeftImage.getWidth() + coinImage.getWidth() / 2 + (w_bg - cellBorderDark.getWidth())/2, bgTopImage.getHeight(), 0);

        // Bottom-aligns the coin with the banner, using the height difference between them.
        graphics.drawImage(coinImage, bgLeftImage.getWidth() + 0, bgTopImage.getHeight() +cellBorderDark.getHeight() - 4 + (bannerTile.getHeight() - coinImage.getHeight()) , 0);
        // The shadow image and the glyph row after it are vertically centred in the banner, using
        // half the height difference.
        graphics.drawImage(shadowImage, bgLeftImage.getWidth() + coinImage.getWidth() + 4, bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-shadowImage.getHeight()+bannerTile.getHeight())/2, 0);

		// The counter row has six frame-width cells after the shadow: glyph 11, the two flagCount
		// digits, glyph 12, then the two extraDigits digits. For example, with a 130 px strip each
		// cell is 10 px, and flagCount 5 draws frame 0 then frame 5 at offset 50.
		SpriteDrawer.drawRegion(graphics, chipNumImage, 11 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth(),
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, chipNumImage, this.flagCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() + 1*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, chipNumImage, this.flagCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() + 2*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);

		SpriteDrawer.drawRegion(graphics, chipNumImage, 12 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() +3*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		// Reduces to "not blinking, or blink counter under 5"; only the extraDigits pair is gated,
		// so the rest of the row stays visible.
		if(!blinkOn || (blinkOn && cursorBlink < 5)) {
			SpriteDrawer.drawRegion(graphics, chipNumImage, this.extraDigits / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() +4*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(graphics, chipNumImage, this.extraDigits % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() +5*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}

		// The alert image sits just left of the stage plate and one highlight height lower; the
		// two bonusCount digits go at the plate's digit column, one strip frame below the stage
		// digits.
		if(GameCanvas.bonusVisible) {
			graphics.drawImage(this.alertImage, GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth() - cellHighlight.getWidth(),
					bgTopImage.getHeight() + cellBorder.getHeight()/2 + cellHighlight.getHeight() , 0);
			SpriteDrawer.drawRegion(graphics, chipNumImage, this.bonusCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth(),
					bgTopImage.getHeight() + cellBorder.getHeight()/2+ (cellHighlightDark.getHeight()-cellHighlight.getHeight())/2 + cellHighlightDark.getHeight()+ (chipNumImage.getHeight() - this.alertImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(graphics, chipNumImage, this.bonusCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth() +chipNumImage.getWidth()/13,
					bgTopImage.getHeight() + cellBorder.getHeight()/2+ (cellHighlightDark.getHeight()-cellHighlight.getHeight())/2 + cellHighlightDark.getHeight()+ (chipNumImage.getHeight() - this.alertImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}
	}
	/**
	 * Draws the same counter row and bonus readout as drawTopBar, at identical coordinates, but
	 * without the stage plate, banner, coin or shadow. The images those positions are measured
	 * from must still be loaded.
	 */
	private void drawStatusBar(Graphics graphics) {
		int w_bg = cellBorderDark.getWidth() ;
		int w_bg2 = coinImage.getWidth();
		SpriteDrawer.drawRegion(graphics, chipNumImage, 11 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth(),
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, chipNumImage, this.flagCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() + 1*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, chipNumImage, this.flagCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() + 2*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);

		SpriteDrawer.drawRegion(graphics, chipNumImage, 12 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
				chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() +3*chipNumImage.getWidth() / 13,
				bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		if(!blinkOn || (blinkOn && cursorBlink < 5)) {

			SpriteDrawer.drawRegion(graphics, chipNumImage, this.extraDigits / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() +4*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(graphics, chipNumImage, this.extraDigits % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),bgLeftImage.getWidth() + coinImage.getWidth() + 4 + shadowImage.getWidth() +5*chipNumImage.getWidth() / 13,
					bgTopImage.getHeight() + cellBorderDark.getHeight() - 4 + (-chipNumImage.getHeight()+bannerTile.getHeight())/2+1, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}
		if(GameCanvas.bonusVisible) {
			graphics.drawImage(this.alertImage, GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth() - this.cellHighlight.getWidth(),
					bgTopImage.getHeight() + cellBorder.getHeight()/2 + this.cellHighlight.getHeight() , 0);
			SpriteDrawer.drawRegion(graphics, chipNumImage, this.bonusCount / 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth(),
					bgTopImage.getHeight() + cellBorder.getHeight()/2+ (cellHighlightDark.getHeight()-cellHighlight.getHeight())/2 + cellHighlightDark.getHeight()+ (chipNumImage.getHeight() - this.alertImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(graphics, chipNumImage, this.bonusCount % 10 * chipNumImage.getWidth() / 13, 0,chipNumImage.getWidth() / 13,
					chipNumImage.getHeight(),GameCanvas.screenWidth  - cellBorder.getWidth()/2 - 2 * this.bgRightImage.getWidth() +chipNumImage.getWidth()/13,
					bgTopImage.getHeight() + cellBorder.getHeight()/2+ (cellHighlightDark.getHeight()-cellHighlight.getHeight())/2 + cellHighlightDark.getHeight()+ (chipNumImage.getHeight() - this.alertImage.getHeight())/2, GameCanvas.screenWidth ,GameCanvas.screenHeight);
		}
	}
	/**
	 * Clears the whole screen to black, then draws a brown bar whose length follows cellsRight /
	 * colCount, the block image centred over it, and one animated sprite frame standing on top of
	 * the bar.
	 */
	private void drawProgressBar(Graphics graphics) {
		System.out.println("ooooooooooooooooooo8888ooo");
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		graphics.setColor(65, 32, 8);
		// Integer progress width: for example, cellsRight 3, colCount 12 and screenWidth 240 give
		// 3 * 240 / 12 = 60 px. The bar is 3 px taller than the block at top and bottom, because
		// the y value has 3 subtracted and the height has 6 added.
		graphics.fillRect(0, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2 - 3, this.cellsRight * GameCanvas.screenWidth / this.colCount, this.blockImage.getHeight() + 6);
		graphics.drawImage(this.blockImage, (GameCanvas.screenWidth - this.blockImage.getWidth()) / 2, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2, 0);
		// Frame column = cellsRight % 3, shifted by 3 when bounceDirection is non-zero; for
		// example, cellsRight 7 with bounceDirection 1 takes column 4. A negative cellsRight gives
		// a negative remainder, falls to default, and draws no sprite.
		if (this.bounceDirection == 0) {
			switch (this.cellsRight % 3) {
			case 0:
				// The y value places the bottom of the frame on the top edge of the brown bar.
				SpriteDrawer.drawRegion(graphics, this.background, 0 * (this.background.getWidth() / 6), 0, this.background.getWidth() / 6, this.background.getHeight() / 5, this.cellsTop, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2 - 3 - this.background.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 1:
				SpriteDrawer.drawRegion(graphics, this.background, 1 * (this.background.getWidth() / 6), 0, this.background.getWidth() / 6, this.background.getHeight() / 5, this.cellsTop, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2 - 3 - this.background.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 2:
				SpriteDrawer.drawRegion(graphics, this.background, 2 * (this.background.getWidth() / 6), 0, this.background.getWidth() / 6, this.background.getHeight() / 5, this.cellsTop, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2 - 3 - this.background.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			default:
				break;
			}
		} else {
			switch (this.cellsRight % 3) {
			case 0:
				SpriteDrawer.drawRegion(graphics, this.background, 3 * (this.background.getWidth() / 6), 0, this.background.getWidth() / 6, this.background.getHeight() / 5, this.cellsTop, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2 - 3 - this.background.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 1:
				SpriteDrawer.drawRegion(graphics, this.background, 4 * (this.background.getWidth() / 6), 0, this.background.getWidth() / 6, this.background.getHeight() / 5, this.cellsTop, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2 - 3 - this.background.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 2:
				SpriteDrawer.drawRegion(graphics, this.background, 5 * (this.background.getWidth() / 6), 0, this.background.getWidth() / 6, this.background.getHeight() / 5, this.cellsTop, (GameCanvas.screenHeight - this.blockImage.getHeight()) / 2 - 3 - this.background.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			default:
				break;
			}
		}
	}
	/**
	 * Draws the bottom panel as stacked layers: a light outer fill, a dark inner fill inset by 1
	 * px, tiled side edges and corners, a black interior, dust at both sides, and then the label
	 * box, overlay, slots, angel, badge and bottom bar on top. The constants 55 and 110 are the
	 * panel's top offset and total band height before the boxImage2 thirds are taken off.
	 */
	private void drawBottomPanel(Graphics graphics){
		// Inner panel height: the band height minus two thirds of boxImage2's height, minus 1 px
		// at the top and 1 px at the bottom.
		int h_bli = 110 - 2 * this.boxImage2.getHeight()/3 - 2;
		int w_bli = GameCanvas.screenWidth - bgLeftImage.getWidth() - this.bgRightImage.getWidth()- 2 * this.boxImage2.getWidth()/3 - 2;

		graphics.setColor(227, 203, 132);
		// The outer rectangle is widened by 9 px on each side; the fill below it is 1 px smaller
		// on every edge, which leaves a 1 px light outline.
		graphics.fillRect(bgLeftImage.getWidth() + this.boxImage2.getWidth()/3 - 9, 55
				+ this.boxImage2.getHeight()/3 , GameCanvas.screenWidth  - this.bgRightImage.getWidth() - bgLeftImage.getWidth() -2 * this.boxImage2.getWidth()/3+18, 110 - 2 * this.boxImage2.getHeight()/3);
		graphics.setColor(57, 28, 8);
		graphics.fillRect(bgLeftImage.getWidth() + this.boxImage2.getWidth()/3+1 - 9, 55
				+ this.boxImage2.getHeight()/3 + 1, GameCanvas.screenWidth  - this.bgRightImage.getWidth() - bgLeftImage.getWidth() -2 * this.boxImage2.getWidth()/3 - 2+18, 110 - 2 * this.boxImage2.getHeight()/3 - 2);
		// Tiles the left and right edge cells down the panel. It stops one tile short of h_bli so
		// that the bottom corners drawn afterwards cover the last tile.
		for(int i = 0; i < h_bli - this.imgButtonX.getHeight()/3; i += this.imgButtonX.getHeight()/3){

			SpriteDrawer.drawRegion(graphics, this.imgButtonX,0,this.imgButtonX.getHeight()/3,imgButtonX.getWidth()/3,imgButtonX.getHeight()/3,this.bgRightImage.getWidth() + this.boxImage2.getWidth()/3 + 1 - 9, 55 + this.boxImage2.getHeight()/3+1 +i, GameCanvas.screenWidth, GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(graphics, this.imgButtonX,2*this.imgButtonX.getWidth()/3,this.imgButtonX.getHeight()/3,imgButtonX.getWidth()/3,imgButtonX.getHeight()/3,GameCanvas.screenWidth - (this.bgRightImage.getWidth() + this.boxImage2.getWidth()/3 + 1 ) - this.imgButtonX.getWidth()/3 + 9, 55 + this.boxImage2.getHeight()/3+1 +i, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// The top corners are drawn after the edge tiles so they cover the first tile on each
		// side.
		SpriteDrawer.drawRegion(graphics, this.imgButtonX,0,0,imgButtonX.getWidth()/3,imgButtonX.getWidth()/3,this.bgRightImage.getWidth() + this.boxImage2.getWidth()/3 + 1 - 9, 55 + this.boxImage2.getHeight()/3+1, GameCanvas.screenWidth, GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, this.imgButtonX,2*this.imgButtonX.getWidth()/3,0,imgButtonX.getWidth()/3,imgButtonX.getWidth()/3, GameCanvas.screenWidth - bgLeftImage.getWidth() - this.imgButtonX.getWidth()/3 - 1 - this.boxImage2.getWidth()/3 + 9, 55 + this.boxImage2.getHeight()/3+1, GameCanvas.screenWidth, GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, this.imgButtonX,0,2*this.imgButtonX.getHeight()/3,imgButtonX.getWidth()/3,imgButtonX.getHeight()/3,this.bgRightImage.getWidth() + this.boxImage2.getWidth()/3 + 1 - 9, 55 + this.boxImage2.getHeight()/3+1 + h_bli - this.imgButtonX.getHeight()/3, GameCanvas.screenWidth, GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, this.imgButtonX,2*this.imgButtonX.getWidth()/3,2*this.imgButtonX.getHeight()/3,imgButtonX.getWidth()/3,imgButtonX.getHeight()/3,GameCanvas.screenWidth - bgLeftImage.getWidth() - this.imgButtonX.getWidth()/3 - 1 - this.boxImage2.getWidth()/3 + 9, 55 + this.boxImage2.getHeight()/3+1 + h_bli - this.imgButtonX.getHeight()/3, GameCanvas.screenWidth, GameCanvas.screenHeight);

		//DEN
		graphics.setColor(0);
		// Black fill between the two edge columns, the full inner height; it is drawn after the
		// edges and before the dust and slots.
		graphics.fillRect(this.bgRightImage.getWidth() + this.boxImage2.getWidth()/3 + 1  + this.imgButtonX.getWidth()/3 + 1 - 9, 55 + this.boxImage2.getHeight()/3+1, w_bli - 2 * this.imgButtonX.getWidth()/3 - 2+18, h_bli);
		//bui
		SpriteDrawer.drawRegion(graphics, this.dustImage, 0, 0, dustImage.getWidth() / 2, this.dustImage.getHeight(), bgLeftImage.getWidth() + this.boxImage2.getWidth() /3 - 9, 55 + this.boxImage2.getHeight()/3 + (110 - 2 * this.boxImage2.getHeight()/3 - this.dustImage.getHeight())/2 , GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The right half of the dust is placed so that its right edge meets the panel's right
		// side, again shifted 9 px out, and it shares the left half's vertical centring.
		SpriteDrawer.drawRegion(graphics, this.dustImage,dustImage.getWidth() / 2, 0, dustImage.getWidth() / 2, this.dustImage.getHeight(), bgLeftImage.getWidth() + this.boxImage2.getWidth() /3 + GameCanvas.screenWidth - this.bgRightImage.getWidth() - bgLeftImage.getWidth() -2 * this.boxImage2.getWidth()/3 - this.dustImage.getWidth()/2 + 9, 55 + this.boxImage2.getHeight()/3 + (110 - 2 * this.boxImage2.getHeight()/3 - this.dustImage.getHeight())/2 , GameCanvas.screenWidth, GameCanvas.screenHeight);

		// The label box uses labelImage with labelX, labelY and boxY; everything drawn after it in
		// this method lies over it.
		this.drawFramedBox(graphics, this.labelImage, this.labelX, this.labelY, this.boxY);
		// Because subtraction binds tighter than a shift, the y offset is (labelPad - badge
		// height) / 2. With the defaults and a 10 px badge, this gives 90 + 27 + 3 = 120. The two
		// halves sit borderGap outside the slotStartX to slotStartX + centerGap span.
		SpriteDrawer.drawRegion(graphics, this.overlayBorder, 0, 0, this.overlayBorder.getWidth() / 2, this.overlayBorder.getHeight(), this.slotStartX - this.borderGap, this.boxY + (this.boxHeight >> 1) + (this.labelPad - this.badgeImage.getHeight() >> 1), GameCanvas.screenWidth, GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, this.overlayBorder, this.overlayBorder.getWidth() / 2, 0, this.overlayBorder.getWidth() / 2, this.overlayBorder.getHeight(), this.slotStartX + this.centerGap + this.borderGap, this.boxY + (this.boxHeight >> 1) + (this.labelPad - this.badgeImage.getHeight() >> 1), GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Draws five slots with frame 6 as a base. Slot i goes at slotStartX + (i + 1) *
		// (slotSpacing + frame width), so with the defaults and 14 px frames the slots land at 94,
		// 108, 122, 136 and 150.
		for (int i = 0; i < 5; i++) {
			SpriteDrawer.drawRegion(graphics, this.slotImage, 6 * this.slotImage.getWidth() / 7, 0, this.slotImage.getWidth() / 7, this.slotImage.getHeight(), this.slotStartX + (i + 1) * (this.slotSpacing + this.slotImage.getWidth() / 7), slotY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// Covers the first filledSlots positions with frames 1, 2, …. These only match the five
		// base slots while filledSlots stays at 5 or below.
		for (int i = 0; i < GameCanvas.filledSlots; i++) {
			SpriteDrawer.drawRegion(graphics, this.slotImage, (i + 1) * this.slotImage.getWidth() / 7, 0, this.slotImage.getWidth() / 7, this.slotImage.getHeight(), this.slotStartX + (i + 1) * (this.slotSpacing + this.slotImage.getWidth() / 7), slotY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// The left half of the angel goes at labelX / 2 - 8 (37 with the defaults). The right half
		// goes at screenWidth - labelX * 5 / 7 + 8, which is screenWidth - 56 with the defaults.
		// Both sit 9 px above boxY.
		SpriteDrawer.drawRegion(graphics, this.angelImage, 0, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), (this.labelX >> 1) - 8, this.boxY - 9, GameCanvas.screenWidth, GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(graphics, this.angelImage, this.angelImage.getWidth() / 2, 0, this.angelImage.getWidth() / 2, this.angelImage.getHeight(), GameCanvas.screenWidth - this.labelX * 5 / 7 + 8, this.boxY - 9, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Top-left quarter of the sheet, at labelX * 2 / 3 - 10 = 50 across and, with the
		// defaults, 90 + 27 + 4 - 1 = 120 down.
		SpriteDrawer.drawRegion(graphics, this.cachedImage, 0, 0, this.cachedImage.getWidth() / 2, this.cachedImage.getHeight() / 2, this.labelX * 2 / 3 - 10, this.boxY + (this.boxHeight >> 1) + (this.labelPad >> 2) - 1, GameCanvas.screenWidth, GameCanvas.screenHeight);

		// The middle third of the bottom bar, 6 px from the left and with its bottom 5 px above
		// the screen's bottom edge.
		SpriteDrawer.drawRegion(graphics, this.bottomBar, this.bottomBar.getWidth() / 3, 0, this.bottomBar.getWidth() / 3, this.bottomBar.getHeight(), 6, GameCanvas.screenHeight - this.bottomBar.getHeight() - 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
}
