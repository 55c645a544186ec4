/*
 * Draws two overlays for the game screen, a label hung on ropes and a message box that can scroll,
 * and saves stage results, a 4x4 board snapshot and per-cell clock values through game.store. The
 * drawing methods position everything from Game's screen size and the border, rope, label and
 * dialog images, and they reset the clip to the full screen when they finish. drawMessageBox keeps
 * textHeight and textScroll between calls, and clearBoard sets textHeight back to zero so the next
 * message is measured again. saveBoard calls saveClock for each cell that has a nonzero clock, and
 * loadClock reads the same twelve values back in the same order.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
	public Game game;
	public Menu menu;
	public Image stageImage01;
	public Image capImage;
	public Image bottomBorderImage;
	public Image topBorderImage;
	public Image rightBorderImage;
	public Image leftBorderImage;
	public Image stageImage02;
	public Image stageImage03;
	public Image stageImage04;
	public Image stageImage05;
	public Image stageImage06;
	public Image stageImage07;
	public Image stageImage08;
	public Image stageImage09;
	public Image dialogImage;
	public Image stageImage10;
	public Image stageImage11;
	public Image stageImage12;
	private Image stageImage13;
	private Image stageImage14;
	private Image stageImage15;
	public Image stageImage16;
	public Image stageImage17;
	public Image stageImage18;
	public Image stageImage19;
	public Image stageImage20;
	public Image stageImage21;
	public Image stageImage22;
	public Image stageImage23;
	public Image stageImage24;
	public Image stageImage25;
	public Image stageImage26;
	public Image stageImage27;
	public Image stageImage28;
	public Image stageImage29;
	public Image stageImage30;
	public Image stageImage31;
	public Image stageImage32;
	public Image stageImage33;
	public Image stageImage34;
	public Image stageImage35;
	public Image stageImage36;
	public Image stageImage37;
	public Image stageImage38;
	public Image stageImage39;
	public Image stageImage40;
	public Image stageImage41;
	public Image stageImage42;
	public Image stageImage43;
	public Image stageImage44;
	public Image stageImage45;
	public Image ropeImage;
	public Image labelImage;
	public Image labelFrameImage;
	public Image stageImage46;
	public Image stageImage47;
	public Image stageImage48;
	public Image stageImage49;
	public Image stageImage50;
	private Image stageImage51;
	private Image stageImage52;
	private Image stageImage53;
	private Image stageImage54;
	private Image stageImage55;
	private Image stageImage56;
	private Image stageImage57;
	private Image digitImage;
	/**
	 * Zero means the next drawMessageBox call measures its text. After that it holds the measured
	 * text height (box height minus 3), or 60 when the text fits.
	 */
	public int textHeight;
	/**
	 * Pixel offset subtracted from the text's y position once it is positive. drawMessageBox sets
	 * it to -10 when the text overflows, so scrolling starts only after it climbs past zero.
	 */
	public int textScroll;
	public int stateValue01;
	public int stateValue02;
	public int stateValue03;
	/**
	 * Added to the label's vertical position in drawHangingLabel, together with panelShiftY.
	 */
	public int panelOffsetY = 0;
	public int panelShiftY;
	public int stateValue04;
	public int stateValue05;
	public int stateValue06 = -1;
	public int stateValue07 = -1;
	public int stateValue08;
	public int stateValue09;
	public int stateValue10;
	/**
	 * Indexed [row][column]. saveBoard reads a fixed 4x4 block, so the grid must be at least that
	 * size.
	 */
	public Cell[][] cells;
	public PlayState playState;
	public int stateValue11;
	public int stateValue12;
	public int stateValue13;
	public int stateValue14;
	public int stateValue15;
	public int stateValue16;
	public int stateValue17;
	public int recordValue2;
	public int stateValue18 = 13;
	public int recordValue1;
	public int recordValue3;
	/**
	 * gridColumns and gridRows bound clearBoard's loops, so they must describe cells until
	 * clearBoard runs.
	 */
	public int gridColumns;
	public int gridRows;
	public Image stageImage58;
	public Image stageImage59;
	private Image stageImage60;
	private Font textFont = null;
	private Image stageImage61;

	/** Draws a label hanging on two ropes; frame selects the upper or lower half of the label image. */
	private void drawHangingLabel(Graphics graphics, int frame) {
		// Clips drawing to the area inside the four border images, so rope tiles cut off at the
		// top border instead of covering it.
		graphics.setClip(leftBorderImage.getWidth(), topBorderImage.getHeight(),
				Game.screenWidth - leftBorderImage.getWidth() - rightBorderImage.getWidth(),
				Game.screenHeight - topBorderImage.getHeight() - bottomBorderImage.getHeight());
		// Stacks the top third of ropeImage in steps of one third of its height, from the top
		// border down to just above the label. The two ropes sit at one quarter and three quarters
		// of the panel width, which is the label width plus the cap width plus two thirds of the
		// frame width. Example: screen 240 wide and panel 160 wide gives a panel left edge of 40
		// and rope centres at 80 and 160.
		for (int y = 0; y < Game.screenHeight / 2 + panelOffsetY - topBorderImage.getHeight() - ropeImage.getHeight() / 3; y += ropeImage.getHeight() / 3) {
			graphics.drawRegion(ropeImage, 0, 0, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
					(Game.screenWidth - (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3)) / 2
					+ (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
					topBorderImage.getHeight() + y + panelShiftY, 0);
			graphics.drawRegion(ropeImage, 0, 0, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
					(Game.screenWidth - (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3)) / 2
					+ 3 * (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
					topBorderImage.getHeight() + y + panelShiftY, 0);
		}
		// The bottom third of ropeImage is the rope end. It is drawn so it ends exactly at the
		// label's top edge.
		graphics.drawRegion(ropeImage, 0, 2 * ropeImage.getHeight() / 3, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
				(Game.screenWidth - (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3)) / 2
				+ (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
				Game.screenHeight / 2 + panelOffsetY - ropeImage.getHeight() / 3 + panelShiftY, 0);
		graphics.drawRegion(ropeImage, 0, 2 * ropeImage.getHeight() / 3, ropeImage.getWidth(), ropeImage.getHeight() / 3, 0,
				(Game.screenWidth - (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3)) / 2
				+ 3 * (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3) / 4 - ropeImage.getWidth() / 2,
				Game.screenHeight / 2 + panelOffsetY - ropeImage.getHeight() / 3 + panelShiftY, 0);
		// The frame is half the label height plus 10 tall, which is one label frame with a 5-pixel
		// margin above and below.
		DrawUtil.drawFrame(graphics, labelFrameImage,
				(Game.screenWidth - (labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3)) / 2,
				Game.screenHeight / 2 + panelOffsetY + panelShiftY,
				labelImage.getWidth() + capImage.getWidth() + 2 * labelFrameImage.getWidth() / 3, labelImage.getHeight() / 2 + 10);
		// frame 0 draws the top half of labelImage and 1 draws the bottom half. The y term
		// (h/2+10-h/2)/2 always comes to 5, the top margin.
		graphics.drawRegion(labelImage, 0, frame * labelImage.getHeight() / 2, labelImage.getWidth(), labelImage.getHeight() / 2, 0,
				(Game.screenWidth - labelImage.getWidth()) / 2,
				Game.screenHeight / 2 + panelOffsetY + panelShiftY + (labelImage.getHeight() / 2 + 10 - labelImage.getHeight() / 2) / 2, 0);
		// capImage is split down the middle. Its left half goes just left of the label and its
		// right half just right of it, both centred vertically in the frame.
		graphics.drawRegion(capImage, 0, 0, capImage.getWidth() / 2, capImage.getHeight(), 0,
				(Game.screenWidth - labelImage.getWidth()) / 2 - capImage.getWidth() / 2,
				Game.screenHeight / 2 + panelOffsetY + panelShiftY + (labelImage.getHeight() / 2 + 10 - capImage.getHeight()) / 2, 0);
		graphics.drawRegion(capImage, capImage.getWidth() / 2, 0, capImage.getWidth() / 2, capImage.getHeight(), 0,
				(Game.screenWidth - labelImage.getWidth()) / 2 + labelImage.getWidth(),
				Game.screenHeight / 2 + panelOffsetY + panelShiftY + (labelImage.getHeight() / 2 + 10 - capImage.getHeight()) / 2, 0);
		graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/** Draws a message box; text taller than a third of the screen is scrolled by textScroll. */
	private void drawMessageBox(Graphics graphics, String text) {
		int textWidth;
		// Leaves 50 pixels of horizontal padding. Example: dialog width 200 and charWidth 6 give
		// textWidth 150 and 25 characters per line. The dialog must be wider than 50 plus
		// charWidth, or charsPerLine is zero and the next division throws.
		int charsPerLine = (textWidth = dialogImage.getWidth() - 50) / Game.charWidth;
		// Rounds up to whole lines. 60 characters at 25 per line gives 2 lines plus 1 for the
		// remainder, so 3. Empty text gives 0 lines and a box of height 0.
		int lines = text.length() / charsPerLine;
		if (text.length() % charsPerLine != 0) {
			lines++;
		}
		int boxHeight = lines * (Game.lineHeight + 3);
		// Only the first call for a message decides whether it scrolls. Later calls keep
		// textHeight and textScroll and only recompute the box cap.
		if (textHeight == 0) {
			if (boxHeight > Game.screenHeight / 3) {
				textHeight = boxHeight - 3;
				textScroll = -10;
				// Caps the box at the number of whole lines that fit in a third of the screen.
				// Example: screen height 320 and lineHeight 12 give 106 / 15 = 7 lines, so the box
				// is 105 pixels.
				boxHeight = Game.screenHeight / 3 / (Game.lineHeight + 3) * (Game.lineHeight + 3);
			} else {
				textHeight = 60;
			}
		} else if (boxHeight > Game.screenHeight / 3) {
			boxHeight = Game.screenHeight / 3 / (Game.lineHeight + 3) * (Game.lineHeight + 3);
		}
		// The top half of dialogImage goes above the box, a black fill covers the box itself, and
		// the bottom half goes below it, so the frame stretches with the text.
		DrawUtil.drawImagePart(graphics, dialogImage, 0, 0, dialogImage.getWidth(), dialogImage.getHeight() / 2,
				(Game.screenWidth - textWidth - 50) / 2, (Game.screenHeight - dialogImage.getHeight() - boxHeight) / 2,
				Game.screenWidth, Game.screenHeight);
		graphics.setColor(0);
		graphics.fillRect((Game.screenWidth - textWidth - 50) / 2, (Game.screenHeight - boxHeight) / 2, textWidth + 50, boxHeight);
		DrawUtil.drawImagePart(graphics, dialogImage, 0, dialogImage.getHeight() / 2, dialogImage.getWidth(), dialogImage.getHeight() / 2,
				(Game.screenWidth - textWidth - 50) / 2, (Game.screenHeight - boxHeight) / 2 + boxHeight,
				Game.screenWidth, Game.screenHeight);
		graphics.setColor(238, 226, 139);
		graphics.setFont(textFont);
		// Clips to the text area so lines scrolled above or below the box are cut off.
		graphics.setClip((Game.screenWidth - textWidth) / 2, (Game.screenHeight - boxHeight) / 2, textWidth, boxHeight);
		if (textHeight > Game.screenHeight / 3 && textScroll > 0) {
			DrawUtil.drawWrappedText(graphics, text, charsPerLine, (Game.screenWidth - textWidth) / 2,
					(Game.screenHeight - boxHeight) / 2 - textScroll, textWidth, Game.charWidth, Game.lineHeight);
		} else {
			DrawUtil.drawWrappedText(graphics, text, charsPerLine, (Game.screenWidth - textWidth) / 2,
					(Game.screenHeight - boxHeight) / 2, textWidth, Game.charWidth, Game.lineHeight);
		}
		graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/** Stores the result of the current stage and counts stages cleared for the first time. */
	private void saveStageResult(byte result) {
		int offset;
		// Alternate mode stores its results 24 entries further on and its cleared count at index
		// 49. Normal mode keeps its count at index 0.
		if (Game.altMode) {
			offset = 24;
		} else {
			offset = 0;
		}
		// A zero entry means the stage has never been cleared, so each stage adds to clearedCount
		// only once, however many times it is saved. Example: stage 3 in normal mode checks and
		// then writes passData[3].
		if (Game.passData[Game.stage + offset] == 0) {
			Game.clearedCount++;
		}
		if (Game.altMode) {
			Game.passData[49] = (byte) Game.clearedCount;
		} else {
			Game.passData[0] = (byte) Game.clearedCount;
		}
		Game.passData[Game.stage + offset] = result;
		game.store.save("MHpass", Game.passData);
	}

	/** Packs the 4x4 board (8 bytes per cell) and the play state into one record. */
	private void saveBoard() {
		// 16 cells of 8 bytes take bytes 0-127, and bytes 128-138 hold the position, record
		// values, stage, moves and flags.
		byte[] data = new byte[139];
		for (int i = 0; i < 4; i++) {
			for (int i1 = 0; i1 < 4; i1++) {
				// Cell [2][1] starts at byte 8 * 9 = 72.
				int base = 8 * (i * 4 + i1);
				if (cells[i][i1].present) {
					// In the first cell byte, bit 7 means the cell is present, bit 6 that it is
					// not blank, bit 1 that it has a clock and bit 0 that it is flagged. A present
					// blank cell stores only bit 7 (-128), and an absent cell stores 0.
					int flags = 128;
					if (!cells[i][i1].blank) {
						flags += 64;
						if (cells[i][i1].clockStart.value != 0 || cells[i][i1].clockEnd.value != 0) {
							flags += 2;
							// Each call rewrites the single "clock" record with this cell's twelve
							// values.
							saveClock(i, i1);
						}
						if (cells[i][i1].flagged) {
							flags++;
						}
						data[base] = (byte) flags;
						// kind fills the low 6 bits and rotation the top 2, so kind must be below
						// 64 and rotation below 4. Example: kind 5 and rotation 2 give 133, stored
						// as byte -123.
						data[base + 1] = (byte) (cells[i][i1].kind + cells[i][i1].rotation * 64);
						int slot1 = 0;
						// Each slot byte is 0x80 plus bits 32, 16 and 8 for type 1, 0xC0 for type
						// 2 and 0x40 for type 3. Any other type stores 0. Example: type 1 with
						// bitHigh and bitLow gives 168.
						switch (cells[i][i1].firstSlot.type) {
							case 1:
								slot1 += 128;
								if (cells[i][i1].firstSlot.bitHigh) {
									slot1 += 32;
								}
								if (cells[i][i1].firstSlot.bitMid) {
									slot1 += 16;
								}
								if (cells[i][i1].firstSlot.bitLow) {
									slot1 += 8;
								}
								break;
							case 2:
								slot1 += 192;
								break;
							case 3:
								slot1 += 64;
								break;
							default:
								break;
						}
						data[base + 2] = (byte) slot1;
						int slot2 = 0;
						switch (cells[i][i1].secondSlot.type) {
							case 1:
								slot2 += 128;
								if (cells[i][i1].secondSlot.bitHigh) {
									slot2 += 32;
								}
								if (cells[i][i1].secondSlot.bitMid) {
									slot2 += 16;
								}
								if (cells[i][i1].secondSlot.bitLow) {
									slot2 += 8;
								}
								break;
							case 2:
								slot2 += 192;
								break;
							case 3:
								slot2 += 64;
								break;
							default:
								break;
						}
						data[base + 3] = (byte) slot2;
						int slot3 = 0;
						switch (cells[i][i1].thirdSlot.type) {
							case 1:
								slot3 += 128;
								if (cells[i][i1].thirdSlot.bitHigh) {
									slot3 += 32;
								}
								if (cells[i][i1].thirdSlot.bitMid) {
									slot3 += 16;
								}
								if (cells[i][i1].thirdSlot.bitLow) {
									slot3 += 8;
								}
								break;
							case 2:
								slot3 += 192;
								break;
							case 3:
								slot3 += 64;
								break;
							default:
								break;
						}
						data[base + 4] = (byte) slot3;
						int slot4 = 0;
						switch (cells[i][i1].fourthSlot.type) {
							case 1:
								slot4 += 128;
								if (cells[i][i1].fourthSlot.bitHigh) {
									slot4 += 32;
								}
								if (cells[i][i1].fourthSlot.bitMid) {
									slot4 += 16;
								}
								if (cells[i][i1].fourthSlot.bitLow) {
									slot4 += 8;
								}
								break;
							case 2:
								slot4 += 192;
								break;
							case 3:
								slot4 += 64;
								break;
							default:
								break;
						}
						data[base + 5] = (byte) slot4;
						// value takes the low 5 bits and unit the bits above. Example: value 7 and
						// unit 3 give 103, and a value of 32 or more would run into the unit bits.
						data[base + 6] = (byte) (0 + (cells[i][i1].timeStart.value + cells[i][i1].timeStart.unit * 32));
						data[base + 7] = (byte) (0 + (cells[i][i1].timeEnd.value + cells[i][i1].timeEnd.unit * 32));
					} else {
						data[base] = -128;
					}
				} else {
					data[base] = 0;
				}
			}
		}
		// Column plus row times 32, so a column must be below 32.
		data[128] = (byte) (playState.column + playState.row * 32);
		// These values are cut down to one byte each, so anything outside -128..127 wraps around.
		data[129] = (byte) recordValue1;
		data[130] = (byte) recordValue2;
		data[131] = (byte) recordValue3;
		data[132] = (byte) Game.stage;
		data[133] = (byte) playState.moves;
		// The flag bytes stay 0 unless set, because a new byte array starts zeroed.
		if (playState.firstFlag) {
			data[134] = 1;
		}
		if (playState.secondFlag) {
			data[135] = 1;
		}
		if (playState.thirdFlag) {
			data[136] = 1;
		}
		if (playState.fourthFlag) {
			data[137] = 1;
		}
		// Byte 138 is written only on stages 20 and 15, each time from the mark of one fixed cell.
		if (20 == Game.stage && cells[1][0].timeStart.mark != 0) {
			data[138] = 1;
		}
		if (15 == Game.stage && cells[0][0].timeStart.mark != 0) {
			data[138] = 1;
		}
		// Alternate mode saves to "mhbc" and normal mode to "mhbs", so the two modes keep separate
		// board records.
		if (Game.altMode) {
			game.store.save("mhbc", data);
			return;
		}
		game.store.save("mhbs", data);
	}

	/**
	 * Releases every cell and then drops the grid. cells must not be null, and gridRows and
	 * gridColumns must still match it, because they are zeroed only at the end.
	 */
	private void clearBoard() {
		for (int i = 0; i < gridRows; i++) {
			for (int i1 = 0; i1 < gridColumns; i1++) {
				cells[i][i1].release();
				cells[i][i1] = null;
			}
		}
		cells = null;
		textHeight = 0;
		textScroll = 0;
		// stateValue01, stateValue06 and stateValue07 go back to -1. stateValue18 goes to 0, not
		// to its starting value of 13.
		stateValue01 = -1;
		stateValue02 = 0;
		stateValue03 = 0;
		panelOffsetY = 0;
		panelShiftY = 0;
		stateValue04 = 0;
		stateValue05 = 0;
		stateValue06 = -1;
		stateValue07 = -1;
		stateValue08 = 0;
		stateValue09 = 0;
		stateValue10 = 0;
		playState = null;
		stateValue11 = 0;
		stateValue12 = 0;
		stateValue13 = 0;
		stateValue14 = 0;
		stateValue15 = 0;
		stateValue16 = 0;
		stateValue17 = 0;
		recordValue2 = 0;
		stateValue18 = 0;
		recordValue1 = 0;
		recordValue3 = 0;
		gridColumns = 0;
		gridRows = 0;
	}

	/**
	 * Drops the references to stage-specific images. The border images, dialogImage, digitImage
	 * and textFont are kept for the next stage.
	 */
	private void releaseImages() {
		stageImage01 = null;
		capImage = null;
		stageImage02 = null;
		stageImage03 = null;
		stageImage04 = null;
		stageImage05 = null;
		stageImage06 = null;
		stageImage07 = null;
		stageImage08 = null;
		stageImage09 = null;
		stageImage10 = null;
		stageImage11 = null;
		stageImage12 = null;
		stageImage16 = null;
		stageImage17 = null;
		stageImage18 = null;
		stageImage19 = null;
		stageImage20 = null;
		stageImage21 = null;
		stageImage22 = null;
		stageImage23 = null;
		stageImage24 = null;
		stageImage25 = null;
		stageImage26 = null;
		stageImage28 = null;
		stageImage29 = null;
		stageImage30 = null;
		stageImage31 = null;
		stageImage32 = null;
		stageImage33 = null;
		stageImage34 = null;
		stageImage35 = null;
		stageImage36 = null;
		stageImage37 = null;
		stageImage38 = null;
		stageImage39 = null;
		stageImage40 = null;
		stageImage41 = null;
		stageImage42 = null;
		stageImage43 = null;
		stageImage44 = null;
		stageImage45 = null;
		ropeImage = null;
		labelImage = null;
		labelFrameImage = null;
		stageImage46 = null;
		stageImage47 = null;
		stageImage48 = null;
		stageImage49 = null;
		stageImage50 = null;
		stageImage51 = null;
		stageImage52 = null;
		stageImage53 = null;
		stageImage61 = null;
		stageImage54 = null;
		stageImage55 = null;
		stageImage56 = null;
		stageImage57 = null;
		stageImage60 = null;
		stageImage59 = null;
		stageImage14 = null;
		stageImage27 = null;
		stageImage15 = null;
		stageImage37 = null;
		stageImage13 = null;
		stageImage58 = null;
		// Asks the VM to collect garbage now that the image references are gone.
		System.gc();
	}

	/** Draws text with the glyph strip of digitImage, which holds the characters "v.0123456789" in order. */
	private void drawDigits(Graphics graphics, StringBuffer buffer, int x, int y) {
		// Each character picks a glyph by its index in the strip, and every glyph is one twelfth
		// of the strip's width. Example: a 120-pixel strip gives glyphs 10 wide, so '3' at index 4
		// is read from x 40, and the i-th character is drawn at x + 10i. Only characters from the
		// strip can be drawn.
		for (int i2 = 0; i2 < buffer.length(); i2++) {
			int lastIndexOf = "v.0123456789".lastIndexOf(buffer.charAt(i2));
			graphics.drawRegion(digitImage, lastIndexOf * digitImage.getWidth() / "v.0123456789".length(), 0,
					digitImage.getWidth() / "v.0123456789".length(), digitImage.getHeight(), 0,
					x + i2 * (digitImage.getWidth() / "v.0123456789".length()), y, 0);
		}
	}

	/**
	 * Reads twelve values from Game.clockValues in the order saveClock writes them: 0-2
	 * clockStart, 3-5 clockEnd, 6-8 timeStart and 9-11 timeEnd, each as value, unit and extra.
	 */
	private void loadClock(int i, int i1) {
		cells[i][i1].clockStart.value = Game.clockValues[0];
		cells[i][i1].clockStart.unit = Game.clockValues[1];
		cells[i][i1].clockStart.extra = Game.clockValues[2];
		cells[i][i1].clockEnd.value = Game.clockValues[3];
		cells[i][i1].clockEnd.unit = Game.clockValues[4];
		cells[i][i1].clockEnd.extra = Game.clockValues[5];
		cells[i][i1].timeStart.value = Game.clockValues[6];
		cells[i][i1].timeStart.unit = Game.clockValues[7];
		cells[i][i1].timeStart.extra = Game.clockValues[8];
		cells[i][i1].timeEnd.value = Game.clockValues[9];
		cells[i][i1].timeEnd.unit = Game.clockValues[10];
		cells[i][i1].timeEnd.extra = Game.clockValues[11];
	}

	/**
	 * Each field is cut down to one byte before it is saved under "clock".
	 */
	private void saveClock(int i, int i1) {
		byte[] data = new byte[12];
		data[0] = (byte) cells[i][i1].clockStart.value;
		data[1] = (byte) cells[i][i1].clockStart.unit;
		data[2] = (byte) cells[i][i1].clockStart.extra;
		data[3] = (byte) cells[i][i1].clockEnd.value;
		data[4] = (byte) cells[i][i1].clockEnd.unit;
		data[5] = (byte) cells[i][i1].clockEnd.extra;
		data[6] = (byte) cells[i][i1].timeStart.value;
		data[7] = (byte) cells[i][i1].timeStart.unit;
		data[8] = (byte) cells[i][i1].timeStart.extra;
		data[9] = (byte) cells[i][i1].timeEnd.value;
		data[10] = (byte) cells[i][i1].timeEnd.unit;
		data[11] = (byte) cells[i][i1].timeEnd.extra;
		game.store.save("clock", data);
	}
}
