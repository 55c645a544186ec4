import javax.microedition.lcdui.Image;

public final class GameScreen2 {
	public GameCanvas game;
	public ScriptRunner menu;
	public Image background;
	public Image angelImage;
	public Image blockImage;
	public Image bgDownImage;
	public Image bgRightImage;
	public Image backgroundImage2;
	public Image shadowImage;
	public Image tileImage;
	private Image cachedImage;
	private PlayerState animator;
	public int savedSubState;
	public int dialogTimer;
	public int dialogOffsetY;
	public int hintIndex2;
	public int boardOffsetY;
	public int frameCounter;
	public int hoverCol;
	public int highlightIndex = -1;
	public int highlightSide = -1;
	public int animCounter;
	public int cursorCol;
	public int cursorLayer;
	public Cell[][] cells;
	public Cursor cursor;
	public int bounceDirection;
	public int cellsRight;
	public int cellsTop;
	public int state;
	public int subState;
	public int hintIndex;
	public int colCount;
	public int bonusCount;
	public int cursorBlink = 13;
	public int flagCount;
	public int extraDigits;
	public int columnCount;
	public int rows;
	private int lineCount = 0;
	public int moveTimer;
	public boolean finished;
	private boolean blinkOn = false;
	private boolean showMessage = false;
	private int delayBo = 60;
	private int textPos = 0;
	private boolean typing = false;
	public static int CELL_SIZE = 52;
	public static int ZERO = 0;
	private boolean flagCv = false;
	private int actionId;
	private int actionParam;
	private int cursorCC;
	private boolean blinkOff = false;
	private int cursorDelay = 13;
	private int alphaCG = 0;
	private int fadeAlpha = 255;
	private int phase = 0;
	private boolean advanceRequested = false;
	private static String currentText = "";
	private static int introTimer = 0;
	private int delayCO = 0;
	private static String dialogText;
	private static SmsSender config;
	private int indexCW;
	public boolean exited = false;
	public boolean debugBb = false;
	private byte hintPage = 0;

	// cells are addressed by index row * 4 + column
	public final void update() {
		switch (this.state) {
		case 0:
			if (this.bounceDirection == 0) {
				if (this.cellsTop + this.background.getWidth() / 6 < GameCanvas.screenWidth) {
					this.cellsTop += this.background.getWidth() / 18;
				} else {
					this.bounceDirection = 1;
				}
			} else if (this.cellsTop > 0) {
				this.cellsTop -= this.background.getWidth() / 18;
			} else {
				this.bounceDirection = 0;
			}

			if (this.cellsRight < this.colCount) {
				this.loadStateImages();
				++this.cellsRight;
				break;
			}
			this.state = 1;
			if (GameCanvas.replayMode) {
			}

			this.subState = 0;
			this.cellsRight = 0;
			this.bounceDirection = 0;
			this.cellsTop = this.backgroundImage2.getWidth();
			if (this.game.levelLoading) {
				this.game.levelLoading = false;
			}
			break;
		case 1:
			--this.cursorDelay;
			if (this.cursorDelay < 0) {
				this.blinkOff = false;
			}

			if (this.cursor.inDanger && CELL_SIZE > 0) {
				--CELL_SIZE;
			}

			if (this.textPos < currentText.length() + 1) {
				if (this.textPos != 16 && this.textPos != 32 && this.textPos != currentText.length()) {
					if (this.subState != 18) {
						++this.textPos;
					}
				} else {
					if (!this.typing) {
						this.delayBo = 26;
						this.typing = true;
					}

					if (this.typing && this.delayBo <= 0) {
						++this.textPos;
						this.typing = false;
						if (this.textPos >= currentText.length()) {
							this.textPos = currentText.length();
							if (!this.advanceRequested) {
								this.advanceRequested = true;
								this.delayBo = 26;
								this.typing = true;
							}
						}
					}
				}
			}

			if (this.subState != 18) {
				--this.delayBo;
			}

			--this.cursorCC;
			if (this.cursorCC < 0) {
				this.showMessage = false;
			}

			if (this.cursorBlink > 0) {
				--this.cursorBlink;
			} else if (this.extraDigits > 0) {
				if (GameCanvas.clockStopped && GameCanvas.clockStopEnabled) {
					this.cursorBlink = 13;
				} else {
					--this.extraDigits;
					this.cursorBlink = 13;
				}
			} else if (this.flagCount > 0) {
				--this.flagCount;
				this.extraDigits = 60;
			}

			if (this.flagCount == 0 && this.extraDigits < 30) {
				this.blinkOn = true;
			} else {
				this.blinkOn = false;
			}

			if (GameCanvas.timerHold && this.cursorBlink <= 0) {
				this.cursorBlink = 13;
			}

			this.checkMapEnd();

			for (int row = 0; row < this.rows; ++row) {
				for (int col = 0; col < this.columnCount; ++col) {
					if (this.cells[row][col].present && !this.cells[row][col].empty) {
						switch (this.cells[row][col].leftSlot.type) {
						case 10:
							if (this.cells[row][col].leftSlot.timer > 0) {
								--this.cells[row][col].leftSlot.timer;
								if (this.cells[row][col].leftSlot.timer == 0) {
									this.cells[row][col].leftSlot.type = 0;
									if (this.cells[row][col].leftSlot.nextType != 0) {
										this.cells[row][col].leftSlot.type = this.cells[row][col].leftSlot.nextType;
										this.cells[row][col].leftSlot.nextType = 0;
									}

									if (row * 4 + col == this.cursor.cell) {
										this.subState = 15;
										if (1 == this.cursor.side) {
											this.cells[row][col].rightSlot.active = false;
										}
										return;
									}
									this.subState = this.savedSubState;
									this.savedSubState = 0;
									return;
								}

								if (1 == this.cells[row][col].leftSlot.timer) {
									if (3 == this.cells[row][col].leftWall.kind) {
										this.cells[row][col].leftWall.kind = 0;
									}

									if (col > 0 && 3 == this.cells[row][col - 1].rightWall.kind) {
										this.cells[row][col - 1].rightWall.kind = 0;
									}

									this.savedSubState = this.subState;
									this.subState = 10;
									return;
								}
							}
							break;
						default:
							break;
						}

						switch (this.cells[row][col].rightSlot.type) {
						case 10:
							if (this.cells[row][col].rightSlot.timer > 0) {
								--this.cells[row][col].rightSlot.timer;
								if (this.cells[row][col].rightSlot.timer == 0) {
									this.cells[row][col].rightSlot.type = 0;
									if (this.cells[row][col].rightSlot.nextType != 0) {
										this.cells[row][col].rightSlot.type = this.cells[row][col].rightSlot.nextType;
										this.cells[row][col].rightSlot.nextType = 0;
									}

									if (row * 4 + col == this.cursor.cell) {
										this.subState = 15;
										if (this.cursor.side == 0) {
											this.cells[row][col].leftSlot.active = false;
										}
										return;
									}
									this.subState = this.savedSubState;
									this.savedSubState = 0;
									return;
								}

								if (1 == this.cells[row][col].rightSlot.timer) {
									if (3 == this.cells[row][col].rightWall.kind) {
										this.cells[row][col].rightWall.kind = 0;
									}

									if (col < this.columnCount - 1 && 3 == this.cells[row][col + 1].leftWall.kind) {
										this.cells[row][col + 1].leftWall.kind = 0;
									}

									this.savedSubState = this.subState;
									this.subState = 10;
									return;
								}
							}
							break;
						default:
							break;
						}
					}
				}
			}

			switch (this.subState) {
			case 0:
				if (this.cursor.timer > 0) {
					--this.cursor.timer;
				}

				if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].danger && !this.cursor.shielded) {
					this.subState = 17;
					this.cursor.timer = 8;
				}
				break;
			case 1: {
				int moved = 0;
				switch (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir) {
				case 1:
					if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x > this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].x) {
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x -= 4;
						this.cursor.x -= 4;
						if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x == this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].x) {
							Cell swap = this.cells[this.cursor.cell / 4][this.cursor.cell % 4];
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4] = this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1];
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1] = swap;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].x = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x
									+ this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x = this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].x;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].x = tmpX;
							--this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].position;
							++this.cells[this.cursor.cell / 4][this.cursor.cell % 4].position;
							--this.cursor.cell;
							moved = 1;
						}
					}
					break;
				case 2:
					if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y > this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4].y) {
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y -= 4;
						this.cursor.y -= 4;
						if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y == this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4].y) {
							Cell swap = this.cells[this.cursor.cell / 4][this.cursor.cell % 4];
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4] = this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4];
							this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4] = swap;
							this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4].y = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y
									+ this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y = this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4].y;
							this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4].y = tmpY;
							this.cells[this.cursor.cell / 4 - 1][this.cursor.cell % 4].position -= 4;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].position += 4;
							this.cursor.cell -= 4;
							moved = 1;
						}
					}
					break;
				case 3:
					if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x < this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].x) {
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x += 4;
						this.cursor.x += 4;
						if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x == this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].x) {
							Cell swap = this.cells[this.cursor.cell / 4][this.cursor.cell % 4];
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4] = this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1];
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1] = swap;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].x = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x
									- this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x = this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].x;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].x = tmpX;
							++this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].position;
							--this.cells[this.cursor.cell / 4][this.cursor.cell % 4].position;
							++this.cursor.cell;
							moved = 1;
						}
					}
					break;
				case 4:
					if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y < this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].y) {
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y += 4;
						this.cursor.y += 4;
						if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y == this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].y) {
							Cell swap = this.cells[this.cursor.cell / 4][this.cursor.cell % 4];
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4] = this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4];
							this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4] = swap;
							this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].y = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y
									- this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y = this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].y;
							this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].y = tmpY;
							this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].position += 4;
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].position -= 4;
							this.cursor.cell += 4;
							moved = 1;
						}
					}
					break;
				default:
					break;
				}

				if (moved != 0) {
					this.cursorLayer = 2;
					for (int row = 0; row < this.rows; ++row) {
						for (int col = 0; col < this.columnCount; ++col) {
							if (this.cells[row][col].present && !this.cells[row][col].empty
									&& this.cells[row][col].position != this.cells[row][col].target) {
								this.cursorLayer = 0;
							}
						}
					}

					if (this.cursorLayer == 0 && this.cells[this.cursor.cell / 4][this.cursor.cell % 4].position == this.cells[this.cursor.cell / 4][this.cursor.cell % 4].target) {
						this.cursorLayer = 1;
					}

					// a moved cell drags along another cell of its group next to an empty slot
					switch (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].group) {
					case 1:
						for (int row = 0; row < this.rows; ++row) {
							for (int col = 0; col < this.columnCount; ++col) {
								if (this.cells[row][col].present && !this.cells[row][col].empty
										&& (row != this.cursor.cell / 4 || col != this.cursor.cell % 4)
										&& 1 == this.cells[row][col].group) {
									switch (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir) {
									case 1:
										if (col < this.columnCount - 1 && this.cells[row][col + 1].present && this.cells[row][col + 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 3;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 2:
										if (row < this.rows - 1 && this.cells[row + 1][col].present && this.cells[row + 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 4;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 3:
										if (col > 0 && this.cells[row][col - 1].present && this.cells[row][col - 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 1;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 4:
										if (row > 0 && this.cells[row - 1][col].present && this.cells[row - 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 2;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									default:
										break;
									}
								}
							}
						}
						break;
					case 2:
						for (int row = 0; row < this.rows; ++row) {
							for (int col = 0; col < this.columnCount; ++col) {
								if (this.cells[row][col].present && !this.cells[row][col].empty
										&& (row != this.cursor.cell / 4 || col != this.cursor.cell % 4)
										&& 2 == this.cells[row][col].group) {
									switch (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir) {
									case 1:
										if (col < this.columnCount - 1 && this.cells[row][col + 1].present && this.cells[row][col + 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 3;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 2:
										if (row < this.rows - 1 && this.cells[row + 1][col].present && this.cells[row + 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 4;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 3:
										if (col > 0 && this.cells[row][col - 1].present && this.cells[row][col - 1].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 1;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									case 4:
										if (row > 0 && this.cells[row - 1][col].present && this.cells[row - 1][col].empty) {
											this.highlightIndex = row * 4 + col;
											this.cursorCol = 2;
											this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
											this.subState = 6;
											if (GameCanvas.replayMode) {
												--this.bonusCount;
											}
											return;
										}
										break;
									default:
										break;
									}
								}
							}
						}
						break;
					default:
						break;
					}

					if (this.moveTimer != 0) {
						this.finished = true;
					} else {
						this.subState = 0;
					}
					this.cells[this.cursor.cell / 4][this.cursor.cell % 4].moveDir = 0;
					moved = 0;
					if (GameCanvas.replayMode) {
						--this.bonusCount;
					}
				}

				if (this.cursor.direction != 0 && this.cursor.step < this.cursor.distance / 4) {
					++this.cursor.step;
					switch (this.cursor.direction) {
					case 1:
						this.cursor.x -= 2;
						break;
					case 2:
						this.cursor.y -= 4;
						break;
					case 3:
						this.cursor.x += 2;
						break;
					case 4:
						this.cursor.y += 4;
						break;
					default:
						break;
					}

					if (this.cursor.step == this.cursor.distance / 4) {
						switch (this.cursor.direction) {
						case 2:
							this.cursor.cell -= 4;
							break;
						default:
							break;
						}
						this.cursor.step = 0;
						this.cursor.distance = 0;
						moved = 1;
					}
				}

				if (moved != 0) {
					switch (this.cursor.side) {
					case 0:
						if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type != 0
								&& 4 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type
								&& 6 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type
								&& 2 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type
								&& 9 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type) {
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.active = true;
						}
						break;
					case 1:
						if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type != 0
								&& 4 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type
								&& 6 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type
								&& 2 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type
								&& 9 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type) {
							this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.active = true;
						}
						break;
					default:
						break;
					}

					if (this.moveTimer != 0) {
						this.finished = true;
					} else {
						this.subState = 0;
						this.cursor.direction = 0;
					}
				}
				break;
			}
			case 2:
				if (this.animCounter > 0) {
					--this.animCounter;
					if (1 == this.animCounter) {
						switch (this.cursor.direction) {
						case 1:
							if (1 == this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightWall.kind) {
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightWall.triggered = true;
							}
							if (1 == this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].leftWall.kind) {
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].leftWall.triggered = true;
							}
							break;
						case 3:
							if (1 == this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].rightWall.kind) {
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].rightWall.triggered = true;
							}
							if (1 == this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftWall.kind) {
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftWall.triggered = true;
							}
							break;
						default:
							break;
						}
					}
					break;
				}
				this.subState = 1;
				break;
			case 4:
				if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim > 0) {
					--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim;
					if (4 == this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim) {
						Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.cursor.cell / 4][this.cursor.cell % 4];
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4] = swap;
						int tmpX = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x;
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].x = tmpX;
						int tmpY = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y;
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].y = tmpY;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim;
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim = 0;
						int tmpPosition = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position;
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position = this.cells[this.cursor.cell / 4][this.cursor.cell % 4].position;
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].position = tmpPosition;
					} else if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim == 0) {
						this.subState = 0;
						this.highlightIndex = -1;
						this.highlightSide = 0;
					}
				}
				break;
			case 5:
				if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim > 0) {
					--this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim;
					if (4 == this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim) {
						this.rotateCell(this.cursor.cell / 4, this.cursor.cell % 4, this.cursor.side);
					} else if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim == 0) {
						switch (this.cursor.side) {
						case 0:
							if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type != 0
									&& 4 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type
									&& 2 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type
									&& 6 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type
									&& 9 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.type) {
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.active = true;
							}
							break;
						case 1:
							if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type != 0
									&& 4 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type
									&& 2 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type
									&& 6 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type
									&& 9 != this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.type) {
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.active = true;
							}
							break;
						default:
							break;
						}
						this.subState = 0;
						this.cells[this.cursor.cell / 4][this.cursor.cell % 4].action = 0;
					}
				}
				break;
			case 6: {
				int moved = 0;
				switch (this.cursorCol) {
				case 1:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x > this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x -= 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x == this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1] = swap;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x
									+ this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].x = tmpX;
							--this.cells[this.highlightIndex / 4][this.highlightIndex % 4 - 1].position;
							++this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position;
							moved = 1;
						}
					}
					break;
				case 2:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y > this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y -= 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y == this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4] = swap;
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y
									+ this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].y = tmpY;
							this.cells[this.highlightIndex / 4 - 1][this.highlightIndex % 4].position -= 4;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position += 4;
							moved = 1;
						}
					}
					break;
				case 3:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x < this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x += 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x == this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1] = swap;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x
									- this.tileImage.getWidth() / 4;
							int tmpX = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].x = this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].x = tmpX;
							++this.cells[this.highlightIndex / 4][this.highlightIndex % 4 + 1].position;
							--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position;
							moved = 1;
						}
					}
					break;
				case 4:
					if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y < this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y) {
						this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y += 4;
						if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y == this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y) {
							Cell swap = this.cells[this.highlightIndex / 4][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4] = this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4];
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4] = swap;
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y
									- this.tileImage.getHeight() / 4;
							int tmpY = this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].y = this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y;
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].y = tmpY;
							this.cells[this.highlightIndex / 4 + 1][this.highlightIndex % 4].position += 4;
							this.cells[this.highlightIndex / 4][this.highlightIndex % 4].position -= 4;
							moved = 1;
						}
					}
					break;
				default:
					break;
				}

				if (moved != 0) {
					this.highlightIndex = -1;
					this.cursorCol = -1;
					this.subState = 0;
				}
				break;
			}
			case 7:
				if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim > 0) {
					--this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim;
					if (4 == this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim) {
						if (this.cursor.side == 0) {
							switch (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].leftSlot.direction) {
							case 1:
								this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].danger = false;
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].danger = true;
								break;
							case 2:
								this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].danger = false;
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4].danger = true;
								break;
							case 3:
								this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].danger = false;
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].danger = true;
								break;
							default:
								break;
							}
						} else {
							switch (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].rightSlot.direction) {
							case 1:
								this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].danger = false;
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4 - 1].danger = true;
								break;
							case 2:
								this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].danger = false;
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4].danger = true;
								break;
							case 3:
								this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].danger = false;
								this.cells[this.cursor.cell / 4][this.cursor.cell % 4 + 1].danger = true;
								break;
							default:
								break;
							}
						}
					} else if (this.cells[this.cursor.cell / 4][this.cursor.cell % 4].anim == 0) {
						this.subState = 0;
					}
				}
				break;
			case 9:
				if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim > 0) {
					--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim;
					if (4 == this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim) {
						this.cursor.cell = this.highlightIndex;
						this.cursor.side = this.highlightSide;
						this.cursor.x = (GameCanvas.screenWidth - this.columnCount * this.tileImage.getWidth() / 4) / 2
								+ this.cursor.cell % 4 * this.tileImage.getWidth() / 4
								+ (this.tileImage.getWidth() / 8 - this.background.getWidth() / 6) / 2
								+ this.cursor.side * this.tileImage.getWidth() / 8;
						this.cursor.y = (4 * GameCanvas.screenHeight / 5 - this.rows * this.tileImage.getHeight() / 4) / 2
								+ GameCanvas.screenHeight / 5 + this.cursor.cell / 4 * this.tileImage.getHeight() / 4
								+ this.tileImage.getHeight() / 4 - this.background.getHeight() / 5 - 3;
					}
				} else {
					this.subState = 0;
					this.highlightIndex = -1;
					this.highlightSide = -1;
				}
				break;
			case 12:
				if (this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim > 0) {
					--this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim;
					if (4 == this.cells[this.highlightIndex / 4][this.highlightIndex % 4].anim) {
						this.cursor.cell = this.highlightIndex;
						this.cursor.side = this.highlightSide;
						this.cursor.x = (GameCanvas.screenWidth - this.columnCount * this.tileImage.getWidth() / 4) / 2
								+ this.cursor.cell % 4 * this.tileImage.getWidth() / 4
								+ (this.tileImage.getWidth() / 8 - this.background.getWidth() / 6) / 2
								+ this.cursor.side * this.tileImage.getWidth() / 8;
						this.cursor.y = (4 * GameCanvas.screenHeight / 5 - this.rows * this.tileImage.getHeight() / 4) / 2
								+ GameCanvas.screenHeight / 5 + this.cursor.cell / 4 * this.tileImage.getHeight() / 4
								+ this.tileImage.getHeight() / 4 - this.background.getHeight() / 5 - 3;
					}
				} else {
					this.subState = 0;
					this.highlightIndex = -1;
					this.highlightSide = -1;
				}
				break;
			case 14:
				if (this.cursor.cell / 4 < this.rows - 1 && this.cells[this.cursor.cell / 4 + 1][this.cursor.cell % 4].danger) {
					;
				} else {
					this.subState = 0;
				}
				break;
			case 15:
				if (this.cursor.y < this.cells[0][0].y + this.rows * this.tileImage.getHeight() / 4) {
					this.cursor.y += 2;
					break;
				}

				this.state = 4;
				this.boardOffsetY = -(GameCanvas.screenHeight / 2);
				this.hoverCol = -this.boardOffsetY / 4;
				Music.playing = false;
				break;
			case 17:
				if (this.cursor.timer > 0) {
					--this.cursor.timer;
					break;
				}

				this.state = 4;
				this.boardOffsetY = -(GameCanvas.screenHeight / 2);
				this.hoverCol = -this.boardOffsetY / 4;
				Music.playing = false;
				break;
			case 18:
				if (this.dialogOffsetY <= this.dialogTimer + 40) {
					++this.dialogOffsetY;
					break;
				}
				this.dialogOffsetY = 0;
				this.dialogTimer = 0;
				this.subState = 0;
				this.hintIndex2 = -1;
				++this.hintPage;
				break;
			default:
				break;
			}
			break;
		case 3:
			if (this.frameCounter > 0) {
				if (this.frameCounter < 5) {
					this.boardOffsetY += this.hoverCol;
				} else if (this.frameCounter <= 5) {
					this.boardOffsetY -= 8;
				} else if (this.frameCounter == 6) {
					this.boardOffsetY += 8;
				} else if (this.frameCounter == 7) {
					this.boardOffsetY -= 5;
				} else if (this.frameCounter == 8) {
					this.boardOffsetY += 5;
				} else if (this.frameCounter > 58) {
					if (24 == GameCanvas.level && 24 == GameCanvas.maxUnlockedLevel && !GameCanvas.replayMode) {
						this.state = 5;
						this.phase = 0;
						introTimer = 0;
						this.alphaCG = 0;
						this.fadeAlpha = 255;
					} else {
						this.game.stateChanged = true;
						this.game.state = 3;
						Music.stop();
					}
				}
			}

			++this.frameCounter;
			break;
		case 4:
			if (this.frameCounter > 0) {
				if (this.frameCounter < 5) {
					this.boardOffsetY += this.hoverCol;
				} else if (this.frameCounter <= 5) {
					this.boardOffsetY -= 8;
				} else if (this.frameCounter == 6) {
					this.boardOffsetY += 8;
				} else if (this.frameCounter == 7) {
					this.boardOffsetY -= 5;
				} else if (this.frameCounter == 8) {
					this.boardOffsetY += 5;
				} else if (this.frameCounter > 58) {
					this.game.stateChanged = true;
					this.game.state = 3;
					Music.stop();
				}
			}

			++this.frameCounter;
			break;
		case 5:
			if (this.phase == 0 && ZERO % 2 == 0) {
				this.animator.update();
				this.alphaCG += 3;
				System.out.println("YYYYYYYYYYYYY");
				break;
			}
			if (this.phase == 1 && ZERO % 2 == 0) {
				introTimer += 6;
				++this.alphaCG;
				if (introTimer > 72) {
					this.fadeAlpha = 0;
				}
				break;
			}
			if (this.phase == 2) {
				switch (this.delayCO) {
				case 0:
					introTimer += 6;
					this.alphaCG += 0;
					this.fadeAlpha += 50;
					if (this.fadeAlpha > 255) {
						introTimer = 24;
						this.fadeAlpha = 255;
					}
					break;
				case 1:
					introTimer -= 3;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					++introTimer;
					if (ZERO % 2 == 0 && this.textPos < currentText.length() + 1) {
						if (this.textPos != 20 && this.textPos != 40 && this.textPos != currentText.length()) {
							++this.textPos;
						} else {
							if (!this.typing) {
								this.typing = true;
							}

							if (this.typing) {
								++this.textPos;
								this.typing = false;
								if (this.textPos >= currentText.length()) {
									this.textPos = currentText.length();
									if (!this.advanceRequested) {
										this.advanceRequested = true;
										this.typing = true;
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
				break;
			}
			if (this.phase == 3) {
				introTimer += 2;
				break;
			}
			if (this.phase >= 4) {
				introTimer += 2;
			}
			break;
		case 6:
			if (this.bounceDirection == 0) {
				if (this.cellsTop + this.background.getWidth() / 6 < GameCanvas.screenWidth - this.bgRightImage.getWidth()) {
					++this.cellsTop;
				} else {
					this.bounceDirection = 1;
				}
			} else if (this.cellsTop > this.backgroundImage2.getWidth()) {
				--this.cellsTop;
			} else {
				this.bounceDirection = 0;
			}

			if (this.cellsRight < 6) {
				++this.cellsRight;
			} else {
				this.cellsRight = 0;
			}

			if (this.flagCv) {
				switch (this.actionId) {
				case 0:
					this.loadText("/help.txt");
					this.layoutText();
					break;
				case 1:
					this.loadText("/key.txt");
					this.layoutText();
					break;
				case 2:
					this.hintIndex = 0;
					this.actionParam = 0;
					this.lineCount = 12;
					break;
				default:
					break;
				}

				this.hintIndex = 1;
				this.flagCv = false;
			}
			break;
		case 100:
			if (this.indexCW >= 1) {
				this.state = 10;
				this.hintIndex = 1;
				this.indexCW = 0;
				config.state = 1;
				return;
			}
			break;
		case 101:
			// hint purchase finished: add the hints and save them
			if (!this.exited) {
				config.state = 1;
				GameCanvas.purchaseState = 3;
				if (GameCanvas.purchaseState == 3) {
					this.state = 8;
					this.hintIndex = 0;
					GameCanvas.hintCount += 3;
					GameCanvas.purchaseState = 0;
					dialogText = new StringBuffer("使用过关求助可以观看当前关卡的过关动画，每次需要消耗一个求助提示。剩余求助提示：")
							.append(GameCanvas.hintCount).append("个").toString();
				} else {
					this.state = 10;
					dialogText = "游戏太难过不去怎么办？一次购买３个求助提示，只需支付信息费２元，仅发送１条短信，２元／条（不含通信费）。购买成功后会自动保存您拥有的提示次数。";
				}

				byte[] record = new byte[] { (byte) (GameCanvas.cheatEnabled ? 1 : 0), (byte) GameCanvas.cheatValue,
						(byte) GameCanvas.hintCount, (byte) GameCanvas.purchaseState };
				this.game.store.save("cheat", record);
				config.state = 1;
			}
			break;
		default:
			break;
		}

		switch (config.state) {
		case 3:
			this.state = 11;
			break;
		case 4:
			this.exited = true;
			if (GameCanvas.purchaseState == 2) {
				this.debugBb = true;
			}

			if (this.exited) {
				this.state = 101;
			}
			break;
		case 5:
		case 6:
		case 7:
			this.state = 100;
			break;
		default:
			break;
		}

		++ZERO;
	}
}
