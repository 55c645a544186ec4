/*
 * Paints a framed menu panel with one highlighted row, and moves a highlight across a grid of
 * two-sided cells. paintPanel lays out the panel and calls drawMenuRow once per visible row, and
 * drawMenuRow compares each row against lastRow. The two target searches share cells, cursor,
 * highlightIndex and highlightSide, and encode a grid position as row * 4 + column. drawFramedBox
 * is a standalone static helper. Painting dereferences the image fields, so it works only while
 * they are set; once clearImages has run it throws NullPointerException until they are assigned
 * again.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All screen state is held in public fields, so other classes read and set the selection, grid and
 * highlight directly rather than through methods.
 */
public final class GameScreen2 {

  public GameCanvas game;

  public ScriptRunner menu;

  public Image background;

  public Image blockImage;

  /**
   * Its left half is drawn before the selected menu row and its right half after it.
   */
  public Image angelImage;

  public Image bannerImage;

  public Image bgDownImage;

  public Image bgTopImage;

  public Image bgRightImage;

  public Image backgroundImage2;

  /**
   * Three-slice bar behind each unselected menu row; its height plus 3 is the vertical step
   * between rows in paintPanel.
   */
  public Image bannerTile;

  public Image cellBorder;

  public Image cellBorderDark;

  public Image cellFill;

  public Image cellFillDark;

  public Image cellHighlight;

  public Image cellHighlightDark;

  public Image chipNumImage;

  public Image shadowImage;

  public Image coinImage;

  public Image alertImage;

  public Image panelImage;

  public Image boxImage2;

  /**
   * Nine-slice sheet whose side edges and corners border the inner black area of the panel.
   */
  public Image imgButtonX;

  public Image tileImage;

  public Image boardImage;

  public Image boardBackground;

  public Image boardShadow;

  public Image arrowSheetH;

  public Image arrowSheetV;

  public Image arrowImage;

  public Image doorHandleImage;

  public Image boxImage;

  public Image gemImage;

  public Image imgIconI;

  public Image cupboardImage;

  public Image exitIcon;

  public Image imgIconL;

  public Image arrowImage2;

  public Image fireImage;

  public Image imgIconO;

  public Image bombImage;

  public Image candleImage;

  public Image frameImage;

  public Image imgIconS;

  public Image grassImage;

  public Image bridgeImage;

  public Image imgIconV;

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

  /**
   * Split into halves that paintPanel draws at the panel's left and right edges, vertically
   * centred in the panel band.
   */
  public Image dustImage;

  /**
   * Icon sheet of two columns and seven rows: the left column is used for the selected row and the
   * right for the others, and sheet row i is the icon for menu row i.
   */
  public Image imgIconAi;

  /**
   * Three-slice bar behind the selected menu row; its height also centres the icons in unselected
   * rows.
   */
  public Image bloodImage;

  public Image makeGroupImage;

  public Image aboutImage;

  public Image frameEdgeImage;

  public Image imgIconAn;

  private Image dialogImage;

  private Image bodyImage;

  private Image eyeImage;

  /**
   * Its first third is drawn in the bottom-right corner and its second third in the bottom-left.
   */
  private Image bottomBar;

  private Image bottomBarLeft;

  private Image bottomBarRight;

  private Image labelImage;

  private Image badgeImage;

  private Image overlayImageBq;

  private Image overlayBorder;

  private Image cachedImage;

  private Image fadeImage;

  private Image imgDigits;

  private Animator animator;

  private Image gameEndImage;

  // Draws a nine-slice frame centred horizontally; a single three-slice strip when the height fits the image.
  private static void drawFramedBox(Graphics g,Image img, int width,int height,int y) {

		// Centres horizontally; e.g. screenWidth 240 and width 100 give x = 70.
		int x = (GameCanvas.screenWidth - width) / 2;
		// A box no taller than the image gets a one-row strip: left cap, tiled middles, right cap.
		if (height <= img.getHeight()) {
			SpriteDrawer.drawRegion(g,img,0,0,img.getWidth() / 3,img.getHeight(),x,y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			// With a 30-wide image and width 100, middle slices start at 10, 20 … 80 and stop
			// before 90, where the right cap goes.
			for (int i = img.getWidth() / 3; i < width - img.getWidth() / 3; i += img.getWidth() / 3) {
				SpriteDrawer.drawRegion(g,img,img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight(),x + i,y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
			// One more middle slice goes just left of the right cap, covering any gap the loop
			// leaves when width is not a multiple of the slice width. Its offset is computed from
			// the image height, so it meets the cap only when a third of the height equals a third
			// of the width.
			SpriteDrawer.drawRegion(g,img,img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight(),
					x + width - 2 * (img.getHeight() / 3),y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(g,img, 2 * img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight(),
					x + width - img.getWidth() / 3,y,GameCanvas.screenWidth,GameCanvas.screenHeight);
		} else {
			// ww and hh count whole one-third slices across and down; e.g. width 95 with a 30-wide
			// image gives ww = 285 / 30 = 9, covering 90 px, and the right edge pieces cover the
			// rest.
			int ww = width * 3/ img.getWidth();
			int hh = height * 3/ img.getHeight();
			// Clipping keeps tiles that overhang the box from drawing outside it.
			g.setClip(x, y, width, height);
			for (int j = 0; j < hh; j++) {
				for (int i = 0; i < ww; i++) {
					// Centre slices are offset by 1 px in each direction.
					SpriteDrawer.drawRegion(g, img, img.getWidth() / 3, img.getHeight() / 3,
							img.getWidth() / 3, img.getHeight() / 3, x + i * img.getWidth() / 3
									+ 1, y + j * img.getHeight() / 3 + 1,GameCanvas.screenWidth,GameCanvas.screenHeight);
				}
			}
			// Left and right edge slices run down the full height, one per row of centre tiles.
			for (int j = 0; j < hh; j++) {
				SpriteDrawer.drawRegion(g,img,0,img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
						x,y + j * img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
				SpriteDrawer.drawRegion(g,img, 2 * img.getWidth() / 3,img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
						x +  width - img.getWidth() / 3, y + j * img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
			// Top and bottom edge slices are drawn after the sides, so they cover the ends of the
			// side columns.
			for (int i = 0; i < ww; i++) {
				SpriteDrawer.drawRegion(g,img,img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight() / 3,
						x +  i * img.getWidth() / 3, y,GameCanvas.screenWidth,GameCanvas.screenHeight);
				SpriteDrawer.drawRegion(g,img,img.getWidth() / 3,2 * img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
						x +  i * img.getWidth() / 3, y + height -img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
			// Corners are drawn last so they sit over the overlapping ends of the edge slices.
			SpriteDrawer.drawRegion(g,img,0,0,img.getWidth() / 3,img.getHeight() / 3,
					x, y ,GameCanvas.screenWidth,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(g,img, 2 * img.getWidth() / 3,0,img.getWidth() / 3,img.getHeight() / 3,
					x + width - img.getWidth() / 3, y,GameCanvas.screenWidth,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(g,img, 0,2 * img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
					x, y + height - img.getHeight() / 3 ,GameCanvas.screenWidth,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(g,img, 2 * img.getWidth() / 3,2 * img.getHeight() / 3,img.getWidth() / 3,img.getHeight() / 3,
					x + width - img.getWidth() / 3, y + height - img.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
			// The clip is reset to the full screen, not to whatever clip the caller had, so an
			// earlier clip does not survive this call.
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}


	}

  private void paintPanel(Graphics g) {
		// Inner height of the 180-px band that starts at y 20, after removing two box thirds and a
		// 1-px border; e.g. a 30-px boxImage2 gives 180 - 20 - 2 = 158.
		int heightOne = 180 - 2 * boxImage2.getHeight() / 3 - 2;
		int widthOne = GameCanvas.screenWidth - backgroundImage2.getWidth() - bgRightImage.getWidth() - 2 * boxImage2.getWidth() / 3 - 2;
		// A tan fill followed by a brown fill inset by 1 px leaves a 1-px tan outline. Both fills
		// are shifted left 9 px and widened by 18, so they reach 9 px past each side.
		g.setColor(227, 203, 132);
		g.fillRect(backgroundImage2.getWidth() +  boxImage2.getWidth() / 3 - 9, 20 + boxImage2.getHeight() / 3, GameCanvas.screenWidth - bgRightImage.getWidth() - backgroundImage2.getWidth() - 2 * boxImage2.getWidth() / 3 + 18, 180 - 2 * boxImage2.getHeight() / 3);
		g.setColor(57, 28, 8);
		g.fillRect(backgroundImage2.getWidth() +  boxImage2.getWidth() / 3 +  1 - 9, 20 + boxImage2.getHeight() / 3 + 1, GameCanvas.screenWidth - bgRightImage.getWidth() - backgroundImage2.getWidth() - 2 * boxImage2.getWidth() / 3 - 2 + 18, 180 - 2 * boxImage2.getHeight() / 3 - 2);
		// Side edges are tiled down in steps of a third of the sheet height. The loop stops one
		// step short so the bottom corners fit below the last edge tile.
		for(int i = 0; i < heightOne - imgButtonX.getHeight() / 3; i += imgButtonX.getHeight() / 3){
			SpriteDrawer.drawRegion(g,imgButtonX,0,imgButtonX.getHeight() / 3,imgButtonX.getWidth() / 3,imgButtonX.getHeight() / 3,
					bgRightImage.getWidth() + boxImage2.getWidth() / 3 + 1 - 9,20 + boxImage2.getHeight() / 3 + 1 + i,GameCanvas.screenWidth,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(g,imgButtonX,2 * imgButtonX.getWidth() / 3,imgButtonX.getHeight() / 3,
					imgButtonX.getWidth() / 3,imgButtonX.getHeight() / 3,
					GameCanvas.screenWidth - (bgRightImage.getWidth() + boxImage2.getWidth() / 3 + 1) - imgButtonX.getWidth() / 3 + 9,
					20 + boxImage2.getHeight() / 3 + 1 + i,GameCanvas.screenWidth,GameCanvas.screenHeight);
		}
		// The top corners use a third of the sheet's width as their source height.
		SpriteDrawer.drawRegion(g,imgButtonX,0,0,imgButtonX.getWidth() / 3,imgButtonX.getWidth() / 3,
				bgRightImage.getWidth() + boxImage2.getWidth() / 3 + 1 - 9,20 + boxImage2.getHeight() / 3 + 1,GameCanvas.screenWidth,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(g,imgButtonX,2 * imgButtonX.getWidth() / 3,0,imgButtonX.getWidth() / 3,imgButtonX.getWidth() / 3,
				GameCanvas.screenWidth - backgroundImage2.getWidth() - imgButtonX.getWidth() / 3 - 1 - boxImage2.getWidth() / 3 + 9,20 + boxImage2.getHeight() / 3 + 1,GameCanvas.screenWidth,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(g,imgButtonX,0,2 * imgButtonX.getHeight() / 3,imgButtonX.getWidth() / 3,imgButtonX.getHeight() / 3,
				bgRightImage.getWidth() + boxImage2.getWidth() / 3 + 1 - 9,20 + boxImage2.getHeight() / 3 + 1 + heightOne - imgButtonX.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(g,imgButtonX,2 * imgButtonX.getWidth() / 3,2 * imgButtonX.getHeight() / 3,imgButtonX.getWidth() / 3,imgButtonX.getHeight() / 3,
				GameCanvas.screenWidth - backgroundImage2.getWidth() - imgButtonX.getWidth() / 3 - 1 - boxImage2.getWidth() / 3 + 9,20 + boxImage2.getHeight() / 3 + 1 + heightOne - imgButtonX.getHeight() / 3,GameCanvas.screenWidth,GameCanvas.screenHeight);

		// The black inner area is drawn over the brown fill but after the border tiles, so it
		// covers only the interior between them.
		g.setColor(0x00);
		g.fillRect(bgRightImage.getWidth() + boxImage2.getWidth() / 3 + 1 + imgButtonX.getWidth() / 3 + 1 - 9, 20 + boxImage2.getHeight() / 3 + 1, widthOne - 2 * imgButtonX.getWidth() / 3 - 2 + 18, heightOne);
		// The dust halves are vertically centred in the band: top at 20 + boxH/3 + (bandHeight -
		// dustHeight) / 2.
		SpriteDrawer.drawRegion(g,dustImage,0,0,dustImage.getWidth() / 2,dustImage.getHeight(),backgroundImage2.getWidth() + boxImage2.getWidth() / 3 - 9,20 + boxImage2.getHeight() / 3 + (180 - 2 * boxImage2.getHeight() / 3 - dustImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(g,dustImage, dustImage.getWidth() / 2,0,dustImage.getWidth() / 2,dustImage.getHeight(),
				backgroundImage2.getWidth() + boxImage2.getWidth() / 3 + GameCanvas.screenWidth - bgRightImage.getWidth() - backgroundImage2.getWidth() - 2 * boxImage2.getWidth() / 3 - dustImage.getWidth() / 2  + 9,20 + boxImage2.getHeight() / 3 + (180 - 2 * boxImage2.getHeight() / 3 - dustImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
		// Seven rows, topRow through topRow + 6, are stacked bannerTile height + 3 apart. x
		// centres a row of width 26 + half the icon sheet width + two thirds of bloodImage. The
		// first y is centred for a block of 5 * bannerTile height + 40, then raised 9 px. For
		// example, a bannerTile height of 20 gives a first row at 20 + 20 - 9 = 31 and later rows
		// at 54, 77 and so on.
		drawMenuRow(g,topRow,(GameCanvas.screenWidth - (26 + imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3)) / 2,20 + (180 - (bannerTile.getHeight() * 5 + 40)) / 2 - 9);
		drawMenuRow(g,topRow + 1,(GameCanvas.screenWidth - (26 + imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3)) / 2,20 + (180 - (bannerTile.getHeight() * 5 + 40)) / 2 + bannerTile.getHeight() + 3 - 9);
		drawMenuRow(g,topRow + 2,(GameCanvas.screenWidth - (26 + imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3)) / 2,20 + (180 - (bannerTile.getHeight() * 5 + 40)) / 2 + (bannerTile.getHeight() + 3) * 2 - 9);
		drawMenuRow(g,topRow + 3,(GameCanvas.screenWidth - (26 + imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3)) / 2,20 + (180 - (bannerTile.getHeight() * 5 + 40)) / 2 + (bannerTile.getHeight() + 3) * 3 - 9);
		drawMenuRow(g,topRow + 4,(GameCanvas.screenWidth - (26 + imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3)) / 2,20 + (180 - (bannerTile.getHeight() * 5 + 40)) / 2 + (bannerTile.getHeight() + 3) * 4 - 9);
		drawMenuRow(g,topRow + 5,(GameCanvas.screenWidth - (26 + imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3)) / 2,20 + (180 - (bannerTile.getHeight() * 5 + 40)) / 2 + (bannerTile.getHeight() + 3) * 5 - 9);
		drawMenuRow(g,topRow + 6,(GameCanvas.screenWidth - (26 + imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3)) / 2,20 + (180 - (bannerTile.getHeight() * 5 + 40)) / 2 + (bannerTile.getHeight() + 3) * 6 - 9);
		// The bottom bar pieces sit 5 px above the bottom edge and 6 px in from each side.
		SpriteDrawer.drawRegion(g,bottomBar,0,0,bottomBar.getWidth() / 3,bottomBar.getHeight(),GameCanvas.screenWidth - bottomBar.getWidth() / 3 - 6,GameCanvas.screenHeight - bottomBar.getHeight() - 5,GameCanvas.screenWidth,GameCanvas.screenHeight);
		SpriteDrawer.drawRegion(g,bottomBar,bottomBar.getWidth() / 3,0,bottomBar.getWidth() / 3,bottomBar.getHeight(),6,GameCanvas.screenHeight - bottomBar.getHeight() - 5,GameCanvas.screenWidth,GameCanvas.screenHeight);

	}

  // Draws one menu row; the selected row gets the highlighted bar and side ornaments.
  private void drawMenuRow(Graphics g, int i, int x, int y) {
		// Only the row equal to lastRow is drawn as selected; if lastRow is outside
		// topRow..topRow+6, every visible row is drawn unselected.
		if (lastRow == i) {
			// The bar width is half the icon sheet width plus two thirds of the bar image plus 16,
			// which leaves room for the caps around the icon.
			SpriteDrawer.drawBar(g,bloodImage,x + 5,y,imgIconAi.getWidth() / 2 + 2 * bloodImage.getWidth() / 3 + 16,bloodImage.getHeight());
			// The angel halves are vertically centred on the bar by shifting them up (angelHeight
			// - barHeight) / 2.
			SpriteDrawer.drawRegion(g,angelImage,0,0,angelImage.getWidth() / 2,angelImage.getHeight(),
					x + bloodImage.getWidth() /3 - angelImage.getWidth() / 2 + 9,y - (angelImage.getHeight() - bloodImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			SpriteDrawer.drawRegion(g,angelImage,angelImage.getWidth() / 2,0,angelImage.getWidth() / 2,angelImage.getHeight(),
					26 + x + bloodImage.getWidth() / 3 + imgIconAi.getWidth() / 2 - 9,y - (angelImage.getHeight() - bloodImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			// The i == 0 branch draws the same region the general branch would give for i = 0.
			if (i == 0) {
				SpriteDrawer.drawRegion(g,imgIconAi,0,0,imgIconAi.getWidth() / 2,imgIconAi.getHeight() / 7,
						x + bloodImage.getWidth() / 3 + 13,1 + y + (- imgIconAi.getHeight() / 7 + bloodImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			} else {
				// The source y is i sheet-rows down. i must be in 0..6 for the region to stay
				// inside the sheet's seven rows.
				SpriteDrawer.drawRegion(g,imgIconAi,0,i * imgIconAi.getHeight() / 7,imgIconAi.getWidth() / 2,imgIconAi.getHeight() / 7,
						13 + x + bloodImage.getWidth() / 3,1 + y + (- imgIconAi.getHeight() / 7 + bloodImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
		} else {
			// Unselected rows use bannerTile for the bar but still centre the icon on bloodImage's
			// height, so both bars are expected to share a height.
			SpriteDrawer.drawBar(g,bannerTile,x + 5,y,imgIconAi.getWidth() / 2 + 2 * bannerTile.getWidth() / 3 + 16,bannerTile.getHeight());
			if (i == 0) {
				// The right half of the sheet holds the unselected icons.
				SpriteDrawer.drawRegion(g,imgIconAi,imgIconAi.getWidth() / 2,0,imgIconAi.getWidth() / 2,imgIconAi.getHeight() / 7,
						x + bloodImage.getWidth() / 3 + 13,1 + y + (- imgIconAi.getHeight() / 7 + bloodImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			} else {
				SpriteDrawer.drawRegion(g,imgIconAi,imgIconAi.getWidth() / 2,i * imgIconAi.getHeight() / 7,imgIconAi.getWidth() / 2,imgIconAi.getHeight() / 7,
						13 + x + bloodImage.getWidth() / 3,1 + y + (- imgIconAi.getHeight() / 7 + bloodImage.getHeight()) / 2,GameCanvas.screenWidth,GameCanvas.screenHeight);
			}
		}
	}

  private Image backImage;

  private Vector imageList;

  /**
   * Menu row drawn as selected; drawMenuRow compares it with each row index.
   */
  public int lastRow;

  /**
   * Index of the first of the seven rows paintPanel draws.
   */
  public int topRow;

  /**
   * Row bound for the target scans over cells.
   */
  public int rows;

  /**
   * Highlighted cell as row * 4 + column, or -1 when none is highlighted.
   */
  public int highlightIndex = -1;

  /**
   * Which side of the highlighted cell is lit: 0 for first, 1 for second; it is meaningful only
   * while highlightIndex is not -1.
   */
  public int highlightSide = -1;

  /**
   * Indexed [row][column]; the scans read each cell's active and removed flags and the kind of
   * both its pieces.
   */
  public Cell[][] cells;

  /**
   * Its index uses the same row * 4 + column encoding as highlightIndex.
   */
  public Cursor cursor;

  /**
   * Column bound for the scans. The encoding assumes at most four columns: with five, cell (0,4)
   * would encode to 4 and decode as (1,0).
   */
  public int columnCount;

  private Image panelBackImage;

  private Image askSmsImage;

  private char[] charBuffer;

  /**
   * Drops references to every image, plus game, charBuffer, animator and imageList. menu, cells,
   * cursor and the selection and highlight counters keep their values.
   */
  public final void clearImages() {
	  imageList = null;
		background = null;
		  
		blockImage = null;

		angelImage = null;

		bannerImage = null;

		bgDownImage = null;

		bgTopImage = null;

		bgRightImage = null;

		backgroundImage2 = null;

		bannerTile = null;

		cellBorder = null;

		cellBorderDark = null;

		cellFill = null;

		cellFillDark = null;

		cellHighlight = null;

		cellHighlightDark = null;

		chipNumImage = null;

		shadowImage = null;

		coinImage = null;

		alertImage = null;

		panelImage = null;

		boxImage2 = null;

		imgButtonX = null;

		tileImage = null;

		boardImage = null;

		boardBackground = null;

		boardShadow = null;

		arrowSheetH = null;

		arrowSheetV = null;

		arrowImage = null;

		doorHandleImage = null;

		boxImage = null;

		gemImage = null;

		imgIconI = null;

		cupboardImage = null;

		exitIcon = null;

		imgIconL = null;

		arrowImage2 = null;

		fireImage = null;

		imgIconO = null;

		bombImage = null;

		candleImage = null;

		frameImage = null;

		imgIconS = null;

		grassImage = null;

		bridgeImage = null;

		imgIconV = null;

		bannerTop = null;

		bannerBottom = null;

		bannerLeft = null;

		arrowHintImage = null;

		bannerCenter = null;

		iconSound = null;

		iconMusic = null;

		cloudImage = null;

		chainImage = null;

		gameWinImage = null;

		iconResume = null;

		dustImage = null;

		imgIconAi = null;

		bloodImage = null;

		makeGroupImage = null;

		aboutImage = null;

		game = null;

		charBuffer = null;

		frameEdgeImage = null;

		imgIconAn = null;

		dialogImage = null;

		bodyImage = null;

		eyeImage = null;

		backImage = null;

		bottomBar = null;

		bottomBarLeft = null;

		bottomBarRight = null;

		labelImage = null;

		badgeImage = null;

		overlayImageBq = null;

		overlayBorder = null;

		cachedImage = null;

		animator = null;

		gameEndImage = null;

		fadeImage = null;

		imgDigits = null;

		panelBackImage = null;

		askSmsImage = null;


    // resetBoard runs last, after all the references above have been released.
    resetBoard();
  }

  // Moves the highlight to the next active cell (other than the cursor's) holding a piece of kind 1 or 2.
  private boolean findNextPlayerTarget() {
	  // Scans in row-major order from the top-left on every call, so the result is the first
	  // qualifying cell other than the one already highlighted. With qualifying cells at indices 1
	  // and 5 and the highlight on 5, it moves to 1; the next call skips 1 and moves back to 5.
	  for (int r = 0; r < rows; ++r) {
		  for (int c = 0; c < columnCount; ++c) {
			  if (!cells[r][c].active || cells[r][c].removed) continue;
			  // The cursor's own cell is never chosen.
			  if (r == cursor.index / 4 && c == cursor.index % 4) continue;
			  // With no current highlight, the first side is checked before the second, so a cell
			  // with both sides qualifying gets side 0.
			  if(-1 == highlightIndex) {
				  if (1 == cells[r][c].first.kind || 2 == cells[r][c].first.kind) {
					  cells[r][c].first.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (1 == cells[r][c].second.kind || 2 == cells[r][c].second.kind) {
					  cells[r][c].second.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  } else if (r != highlightIndex / 4 || c != highlightIndex % 4) {
				  if (1 == cells[r][c].first.kind || 2 == cells[r][c].first.kind) {
					  cells[r][c].first.highlighted = true;
	          // The new piece is lit before the old one is cleared; this is safe because the two
	          // are always in different cells.
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].first.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].second.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (1 == cells[r][c].second.kind || 2 == cells[r][c].second.kind) {
					  cells[r][c].second.highlighted = true;
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].first.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].second.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  }
		  }
	  }
	  // Returns false only when no other cell qualifies; highlightIndex and highlightSide are then
	  // left unchanged, possibly still -1.
	  return false;
	
  }

  // Moves the highlight to the next active cell (other than the cursor's) holding a piece of kind 8 or 9.
  private boolean findNextEnemyTarget() {
	  // Same scan as findNextPlayerTarget, matching kinds 8 and 9 instead of 1 and 2.
	  for (int r = 0; r < rows; ++r) {
		  for (int c = 0; c < columnCount; ++c) {
			  if (!cells[r][c].active || cells[r][c].removed) continue;
			  if (r == cursor.index / 4 && c == cursor.index % 4) continue;
			  if(-1 == highlightIndex) {
				  if (8 == cells[r][c].first.kind || 9 == cells[r][c].first.kind) {
					  cells[r][c].first.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (8 == cells[r][c].second.kind || 9 == cells[r][c].second.kind) {
					  cells[r][c].second.highlighted = true;
					  highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  } else if (r != highlightIndex / 4 || c != highlightIndex % 4) {
				  if (8 == cells[r][c].first.kind || 9 == cells[r][c].first.kind) {
					  cells[r][c].first.highlighted = true;
	          // The previously lit side is cleared only after a new target is found, so a failed
	          // search keeps the old highlight visible.
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].first.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].second.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 0;
					  return true;
				  }
				  if (8 == cells[r][c].second.kind || 9 == cells[r][c].second.kind) {
					  cells[r][c].second.highlighted = true;
	          if (highlightSide == 0) {
	            cells[highlightIndex / 4][highlightIndex % 4].first.highlighted = false;
	          } else {
	            cells[highlightIndex / 4][highlightIndex % 4].second.highlighted = false;
	          }

	          highlightIndex = r * 4 + c;
					  highlightSide = 1;
					  return true;
				  }
			  }
		  }
	  }
	  // False leaves the highlight state untouched.
	  return false;
	  
  }

}
