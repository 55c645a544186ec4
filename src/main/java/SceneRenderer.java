/*
 * Drives a settings screen in two stages. While stage is 0, each update call moves a running
 * figure back and forth, loads one batch of images and grows a progress bar; after six batches
 * stage becomes 1. In stage 1, paint builds the settings layout from those images. handleKey
 * changes the shared volume level, the selected row or the canvas's next state, and handlePointer
 * turns taps into the same key codes or into row changes. Stage-1 images stay null until
 * loadImages has run for their batch, and releaseImages drops every reference at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneRenderer
{
	/**
	 * Canvas that handleKey writes state into and handlePointer writes keyCode into; releaseImages
	 * sets it to null.
	 */
	public GameCanvas game;
			
	/**
	 * Text image for the loading screen, loaded in the constructor with roleImage because stage 0
	 * painting needs only these two.
	 */
	private Image loadingImage;
	private Image angelImage;
	private Image bgImage;
	private Image bottomBorderImage;
	private Image topBorderImage;
	private Image rightBorderImage;
	private Image leftBorderImage;
	private Image gameSetImage;
	private Image optionImage;
	private Image frameUnselectedImage;
	private Image roomImage;
	private Image smallWingImage;
	private Image bigWheelImage;
	private Image smallWheelImage;
	private Image buttonsImage;
	private Image optKImage;
	private Image darkArrowImage;
	private Image soundBarImage;
	private Image soundArrowImage;
	private Image gameSetFontImage;
	
	/**
	 * These three frame sheets are cut into a 3 by 3 grid of cells when painted: corners, edges
	 * and a centre.
	 */
	public Image gameFrameImage;
	public Image pauseFrameImage;
	public Image pauseLeftImage;
		
	/**
	 * Sprite sheet cut into 6 columns and 5 rows; only the six cells of the top row are drawn,
	 * three for each direction.
	 */
	private Image roleImage;
	
	/**
	 * Moves by one step per update and can pass either screen bound by less than one step before
	 * bouncing flips.
	 */
	private int offsetX;  //人物图片的Ｘ的起始坐标
	private int bouncing;  //人物图片接下来的移动状态，０继续，１返回
	
	/**
	 * Counts finished loading batches from 0 to 6; paint also uses it for the progress-bar width
	 * and the animation cell.
	 */
	private int frameIndex;  //加载的帧数

	/**
	 * 0 while loading and 1 once all batches are in; only update changes it, and never back to 0.
	 */
	private int stage;
	
	/**
	 * 0 when the volume row is active, 1 when the lower option row is; key and pointer input flip
	 * it.
	 */
	private int		selectedItem;
	
	/**
	 * titleHeight reads panelWidth in the same declaration, which works because Java runs field
	 * initializers in order: 100 / 2 gives 50, the height of the active volume panel.
	 */
	private int		panelWidth = 100, itemHeight = 16, titleHeight = panelWidth / 2;
	/**
	 * The second panel sits at panelTop + rowGap = 185, and half the gap (55 >> 1 = 27) places the
	 * volume row at 157.
	 */
	private int		panelTop = 130, rowGap = 55;

	/**
	 * arrowGap is 2 px between each arrow and the bar; selectOffset drops the dark arrows 1 px
	 * when the option row is active.
	 */
	private int		spacing = 1, arrowGap = spacing * 2, selectOffset = 1;
	/**
	 * arrowX is the volume bar's left reference: the left arrow sits at 113 and the right one at
	 * 115 + 41 + 2 = 158.
	 */
	private int 	arrowX = 115, soundBarY = 143, arrowWidth = 41;
	
	//游戏初始化
	public SceneRenderer(GameCanvas gc) 
	{
		game =gc;
		// Only these two images are needed while loading; everything else comes in one batch per
		// update through loadImages. offsetX and stage start at their default of 0.
		roleImage = GraphicsUtil.loadImage("role.png");
		loadingImage = GraphicsUtil.loadImage("loading.png");
		bouncing = 0;
		frameIndex = 0;		
		selectedItem = 0;
	}

	/**
	 * Advances the loading stage by one tick; in stage 1 it does nothing.
	 */
	public final void update() 
	{
		switch (stage) 
		{
			case 0:
				if(bouncing == 0)  //人物图片继续移动
				{				
					// A step is width / 18, one third of a cell (width / 6). Example: a 180 px
					// sheet has 30 px cells and 10 px steps, so on a 240 px screen the figure
					// moves right while offsetX + 30 < 240 and flips once offsetX reaches 210.
					if(offsetX + roleImage.getWidth() / 6 < GameCanvas.screenWidth)
						offsetX += roleImage.getWidth() / 18;					
					else
						bouncing = 1;
				}
				else              //人物图片往回移动
				{
					// Moves left until offsetX reaches 0 or below, then flips back to moving
					// right.
					if(offsetX > 0)
						offsetX -= roleImage.getWidth() / 18 ;				
					else
						bouncing = 0;
				}
				
				// The batch for frameIndex loads before the increment, so batches 0 to 5 each run
				// once and the seventh call switches to stage 1. Stage-0 painting reads only
				// roleImage and loadingImage, so the fields still unloaded are never touched.
				if(frameIndex < 6)
				{
					loadImages();
					frameIndex++;
				}
				else
				{
					stage = 1;  
				}
			// Case 0 falls through into this case; its break ends the switch with no further
			// effect.
			case 1:
				break;
		}
	}

	/**
	 * Acts only in stage 1, so keys pressed during loading are dropped. idx takes the same codes
	 * that handlePointer writes into game.keyCode.
	 */
	public final void handleKey(int idx) {
		switch (stage) {
			case 1:
				switch (idx) {
					// Either code leaves for the main menu, whichever row is selected.
					// soundEnabled becomes true for any level above 0 and otherwise copies
					// game.resultFlag.
					case -22:
					case -11:
						//退出到地图
						if( GameCanvas.soundLevel > 0 )
							game.soundEnabled = true;
						else
							game.soundEnabled = game.resultFlag;
						game.setMusicPending = false;
						game.pendingState = GameCanvas.MAINMENU;
						// MidiPlayer.playing is always set to the opposite of soundEnabled, here
						// and in the confirm branch below.
						if( game.soundEnabled )
						{
							MidiPlayer.playing = false;
						}
						else
						{
							MidiPlayer.playing = true;
						}
						game.firstFrame = true;
						break;
					// Confirm: on row 0 it does the same as the exit codes. On row 1 it switches
					// sound off and sets pendingState to 5. Both paths set firstFrame to true.
					case -21:
					case -5:
					case 53:
						game.setMusicPending = false;
						
						if( selectedItem == 0)//退出到地图
						{
							if( GameCanvas.soundLevel > 0 )
								game.soundEnabled = true;
							else
								game.soundEnabled = game.resultFlag;
								
							game.pendingState = GameCanvas.MAINMENU;
							game.firstFrame = true;
						}
						else
						{
							 game.soundEnabled = false;							
							 game.pendingState = 5;

							
						}
						 // soundEnabled was set in both branches above, so this inversion applies
						 // to either row.
						 if( game.soundEnabled )
						 {
						 		MidiPlayer.playing = false;					 	
							}                   
						 else
						 {					 	
						 	MidiPlayer.playing = true;					  	
						 }
							                        
							game.firstFrame = true;
							break;
					// Volume up works only on row 0. It always sets soundEnabled to true and
					// firstFrame to false, unlike the exit paths. Example: at level 5 the
					// increment gives 6, which is put back to 5, so further presses keep it at 5
					// but still set the flags.
					case -4:
						if(selectedItem== 0)
						{
							game.soundEnabled = true;
							game.setMusicPending = true;
							game.firstFrame = false;
							MidiPlayer.playing = false;
							GameCanvas.soundLevel++;
							if(GameCanvas.soundLevel > 5)
							{
								GameCanvas.soundLevel=5;
							}
						}
						break;
					// Volume down: from 1 the level drops to 0 and sound is switched off; from 0
					// it would reach -1 and is put back to 0. While the level stays above 0,
					// soundEnabled is left as it was.
					case -3:
						if(selectedItem== 0)
						{
							
							GameCanvas.soundLevel--;
							game.setMusicPending = true;
							game.firstFrame = false;
							MidiPlayer.playing = false;
							
							if(GameCanvas.soundLevel <= 0)
							{
								GameCanvas.soundLevel=0;
								game.soundEnabled = false;
							}
						}
						break;
					// With only two rows, every one of these navigation codes just flips between 0
					// and 1.
					case -1:
					case -2:
					case 50:
					case 56:
						if( selectedItem== 0)
							selectedItem = 1;
						else
							selectedItem = 0;
						break;
				}
			// Ends the outer switch so stage 1 does not fall out into the end of the method with
			// anything else pending.
			break;
		}
	}

	/**
	 * Draws the current stage. It changes no fields, so it can run any number of times between
	 * updates.
	 */
	public final void paint(Graphics g) 
	{
		switch (stage) 
		{
		
			case 0:  //第一阶段，加载画面
			 
				//画背景底色－黑色
				g.setColor(0);  
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				//画底层，深黄色块，进度
				g.setColor(65,32,8);
				// The bar grows by one sixth of the screen width per loaded batch: on a 240 px
				// screen, frameIndex 3 gives 120 px, and it is full width at 6. It reaches 3 px
				// above and below the centred loading text.
				g.fillRect(0, (GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3, frameIndex * GameCanvas.screenWidth / 6, loadingImage.getHeight() + 6);
				//输出加载文字
				g.drawImage(loadingImage, (GameCanvas.screenWidth - loadingImage.getWidth()) / 2, (GameCanvas.screenHeight - loadingImage.getHeight()) / 2, 0);
				//输出人物移动
			
				if(bouncing == 0)  //继续移动显示动作
				{
					// frameIndex % 3 picks cell 0, 1 or 2 while moving right. The figure's y is
					// the bar's top minus one cell height (height / 5), so its feet rest on the
					// bar. frameIndex changes once per update, so the pose advances with the
					// loading.
					switch(frameIndex % 3)
					{
						case 0:
							GraphicsUtil.drawImageClipped(
									g,  
									roleImage,   
									0 * ( roleImage.getWidth() / 6),  
									0,  
									roleImage.getWidth() / 6,  
									roleImage.getHeight() / 5,  
									offsetX,  
									(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, 
									GameCanvas.screenWidth,   
									GameCanvas.screenHeight
								);
							break;
						case 1:
							GraphicsUtil.drawImageClipped(
									g,  
									roleImage,   
									1 * ( roleImage.getWidth() / 6),  
									0,   
									roleImage.getWidth() / 6,  
									roleImage.getHeight() / 5,  
									offsetX,  
									(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, 
									GameCanvas.screenWidth,   
									GameCanvas.screenHeight
								);
								break;
						case 2:
							GraphicsUtil.drawImageClipped(
									g,  
									roleImage,   
									2 * ( roleImage.getWidth() / 6),  
									0,   
									roleImage.getWidth() / 6,  
									roleImage.getHeight() / 5,  
									offsetX,  
									(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5 , 
									GameCanvas.screenWidth,   
									GameCanvas.screenHeight
								);
								break;						
					}									
				}			
				else  //返回，回归起始状态
				{
					// While moving back, the same rule picks cells 3 to 5.
					switch(frameIndex % 3)
					{
						case 0:
							GraphicsUtil.drawImageClipped(
									g,  
									roleImage,   
									3 * ( roleImage.getWidth() / 6),  
									0,   
									roleImage.getWidth() / 6,  
									roleImage.getHeight() / 5,  
									offsetX,  
									(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, 
									GameCanvas.screenWidth,   
									GameCanvas.screenHeight
								);
							break;
						case 1:
							GraphicsUtil.drawImageClipped(
									g,  
									roleImage,   
									4 * ( roleImage.getWidth() / 6),  
									0,  
									roleImage.getWidth() / 6,  
									roleImage.getHeight() / 5,  
									offsetX,  
									(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, 
									GameCanvas.screenWidth,   
									GameCanvas.screenHeight
								);
								break;
						case 2:
							GraphicsUtil.drawImageClipped(
									g,  
									roleImage,   
									5 * ( roleImage.getWidth() / 6),  
									0,   
									roleImage.getWidth() / 6,  
									roleImage.getHeight() / 5,  
									offsetX,  
									(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, 
									GameCanvas.screenWidth,   
									GameCanvas.screenHeight
								);
								break;						
					}									
				}
				break;

			case 1:				
				
				// Tiles the background over the whole screen; the last row and column can run past
				// the edge when the screen size is not a multiple of the tile size.
				for(int i = 0 ; i < GameCanvas.screenHeight; i += bgImage.getHeight())
					for(int j = 0;  j < GameCanvas.screenWidth; j += bgImage.getWidth())
					g.drawImage(bgImage, j, i, 0);
						
				// Top and bottom borders are tiled in one loop, so the bottom copies step by the
				// top border's width.
				for(int i = 0;  i< GameCanvas.screenWidth; i += topBorderImage.getWidth())
				{
					g.drawImage(topBorderImage, i, 0, 0);
					g.drawImage(
							bottomBorderImage, 
							i,
							GameCanvas.screenHeight - bottomBorderImage.getHeight(), 
							0
						);
				}
				 
				// Left and right borders share a loop that steps by the left border's height.
				for(int i = 0;  i < GameCanvas.screenHeight; i += leftBorderImage.getHeight())
				{
					
					g.drawImage(leftBorderImage, 0, i, 0);
					g.drawImage(
							rightBorderImage, 
							GameCanvas.screenWidth - rightBorderImage.getWidth(), 
							i,     
							0
						);
				}
				
				// Each wheel image is a strip of three cells and only the first is drawn. The
				// top-right pair sits just below the top border and inside the right border, with
				// the small wheel directly left of the big one.
				GraphicsUtil.drawImageClipped(  //右上小轮
								  g,  
								  smallWheelImage,   
								  0,  
								  0,  
								  smallWheelImage.getWidth()/ 3,  
								  smallWheelImage.getHeight() ,  
								  GameCanvas.screenWidth - bigWheelImage.getWidth()/ 3 - smallWheelImage.getWidth()/ 3 - rightBorderImage.getWidth(),   
								  topBorderImage.getHeight(),
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
								);
				GraphicsUtil.drawImageClipped(//右上大轮
								  g,  
								  bigWheelImage,  
								  0,  
								  0,  
								  bigWheelImage.getWidth()/ 3,  
								  bigWheelImage.getHeight() ,  
								  GameCanvas.screenWidth - bigWheelImage.getWidth()/ 3 - rightBorderImage.getWidth(), 
								  topBorderImage.getHeight(),   
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
								);
				// Sits under the big wheel, flush with the right border.
				GraphicsUtil.drawImageClipped(  //右上大轮下方的小轮
								  g,  
								  smallWheelImage,  
								  0,  
								  0,  
								  smallWheelImage.getWidth()/ 3,  
								  smallWheelImage.getHeight() ,  
								  GameCanvas.screenWidth - smallWheelImage.getWidth()/ 3 - rightBorderImage.getWidth(),   
								  topBorderImage.getHeight() + bigWheelImage.getHeight(),
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
								);
				// The bottom-left group mirrors the top-right one: a small wheel above the big
				// wheel and another to its right, all resting on the bottom border.
				GraphicsUtil.drawImageClipped(//左下大轮上方的小轮
								  g,  
								  smallWheelImage,  
								  0,  
								  0,  
								  smallWheelImage.getWidth()/ 3,  
								  smallWheelImage.getHeight() ,    
								  leftBorderImage.getWidth(),
								  
								  GameCanvas.screenHeight - bottomBorderImage.getHeight() - smallWheelImage.getHeight() - bigWheelImage.getHeight(),
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
								);
						 
								GraphicsUtil.drawImageClipped(//左下大轮
								  g,  
								  bigWheelImage,  
								  0,  
								  0,  
								  bigWheelImage.getWidth()/ 3,  
								  bigWheelImage.getHeight() ,  
								  leftBorderImage.getWidth(),
								  GameCanvas.screenHeight - bottomBorderImage.getHeight() - bigWheelImage.getHeight(),
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
								);
				GraphicsUtil.drawImageClipped(  //左下小轮
								  g,  
								  smallWheelImage,  
								  0,  
								  0,  
								  smallWheelImage.getWidth()/ 3,  
								  smallWheelImage.getHeight() ,  
								  leftBorderImage.getWidth() + bigWheelImage.getWidth()/3, 
								  GameCanvas.screenHeight - bottomBorderImage.getHeight() - smallWheelImage.getHeight(),
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
								);
				 																												
								
				//添加标题
				g.drawImage(
								roomImage, 
								(GameCanvas.screenWidth - roomImage.getWidth()) / 2, 
								(GameCanvas.screenHeight / 5
										- roomImage.getHeight()
										- smallWingImage.getHeight()/ 3 
										+ 2
								), 
								0
						);
				
				//设置项
				int i = 0;
				// The banner is 120 px wide and centred, with its top at screenHeight / 5 - 4;
				// this call draws the left cap from the first third of the sheet.
				GraphicsUtil.drawImageClipped(
				                  g, 
				                  optionImage, 
				                  0, 0, optionImage.getWidth() / 3, optionImage.getHeight(), 
				                  (GameCanvas.screenWidth - 120) / 2, 
				                  GameCanvas.screenHeight / 5 - 4, 
				                  GameCanvas.screenWidth, 
				                  GameCanvas.screenHeight
						);
				// Middle cells start one cell in and stop before the right cap. Example: a 30 px
				// sheet has 10 px cells, so the loop draws at 10 to 100 and the cap at
				// (screenWidth + 120) / 2 - 10 lands at offset 110, which closes the 120 px banner
				// exactly.
				for (i = optionImage.getWidth() / 3; i < (120 - optionImage.getWidth() /3); i = i + optionImage.getWidth() /3) 
				{
					GraphicsUtil.drawImageClipped
								( 
								  g, 
								  optionImage, 
								  optionImage.getWidth() / 3, 
								  0, 
								  optionImage.getWidth() / 3, 
								  optionImage.getHeight(), 
								  (GameCanvas.screenWidth - 120) / 2 + i, 	                    
								  				  
								  GameCanvas.screenHeight / 5 - 4,
				                    GameCanvas.screenWidth, 
				                    GameCanvas.screenHeight
						);
				}
				// The right cap's x is counted back from the banner's right end, so it lines up
				// even when the middle tiles overlap it.
				GraphicsUtil.drawImageClipped(
								  g, 
								  optionImage, 
								  optionImage.getWidth() * 2 / 3, 
								  0, 
								  optionImage.getWidth() / 3, 
								  optionImage.getHeight(), 
								  (GameCanvas.screenWidth + 120) / 2 - optionImage.getWidth() / 3, 
								  
								  GameCanvas.screenHeight / 5 - 4,
				                  GameCanvas.screenWidth, 
				                  GameCanvas.screenHeight
						);
				// Centres the label in the banner both ways, 1 px lower than the exact centre.
				GraphicsUtil.drawImageClipped
							( 
								g, 
								gameSetImage, 
								0, 
								0, 
								gameSetImage.getWidth(), 
								gameSetImage.getHeight(), 
								(GameCanvas.screenWidth - gameSetImage.getWidth()) / 2, 
							    GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - gameSetImage.getHeight()) / 2 + 1, 
								GameCanvas.screenWidth, 
								GameCanvas.screenHeight
					);
				// 标题上的翅膀						
				g.drawImage(
							smallWingImage, 
							(GameCanvas.screenWidth - smallWingImage.getWidth()) / 2, 
							GameCanvas.screenHeight / 5 - smallWingImage.getHeight(), 
							0
					);
						
						// 设置项两侧的天使及修饰
						
				GraphicsUtil.drawImageClipped
							( 
							  g, 
							  angelImage, 
							  0, 
							  0, 
							  angelImage.getWidth() / 2, 
							  angelImage.getHeight(), 
							(GameCanvas.screenWidth - 120) / 2 - angelImage.getWidth() / 4,
							GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - angelImage.getHeight()) / 2, 
								GameCanvas.screenWidth, 
								GameCanvas.screenHeight
						);
				// Each half of angelImage is one angel. Taking away a quarter of the sheet width
				// centres each half on one end of the banner, 120 px apart.
				GraphicsUtil.drawImageClipped
							( 
							  g, 
							  angelImage, 
							  angelImage.getWidth() / 2, 
							  0, 
							  angelImage.getWidth() / 2, 
							  angelImage.getHeight(), 
							(GameCanvas.screenWidth + 120) / 2 - angelImage.getWidth() / 4, 
							GameCanvas.screenHeight / 5 - 4 + (optionImage.getHeight() - angelImage.getHeight()) / 2, 
								GameCanvas.screenWidth, 
								GameCanvas.screenHeight
						);
				
				
				//在边框的基础上输出游戏界面
				int gaokuangpian = 160-2*gameFrameImage.getHeight()/3-2;//减框的高
				// The game frame spans y 90 to 250, 160 px. This value and the height above are
				// the frame's inner size minus 2, which is the space used by the small frame and
				// the black box.
				int kuangkuangpian = GameCanvas.screenWidth - leftBorderImage.getWidth() - rightBorderImage.getWidth()- 2*gameFrameImage.getWidth()/3 - 2;//减框的宽
				
				//游戏框
				for(int x = 0  ; x < GameCanvas.screenWidth - leftBorderImage.getWidth() - rightBorderImage.getWidth()- gameFrameImage.getWidth()/3 ; x += gameFrameImage.getWidth()/3)
				{
					//输出游戏框上方
					GraphicsUtil.drawImageClipped(
									  g,  
									  gameFrameImage,   
									  gameFrameImage.getWidth()/3,  
									  0,  
									  gameFrameImage.getWidth()/3,  
									  gameFrameImage.getHeight() / 3,  
									  leftBorderImage.getWidth() + x,  
									  90 ,  
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight
							);
					//输出游戏框下方
					GraphicsUtil.drawImageClipped(
									  g,  
									  gameFrameImage,   
									  gameFrameImage.getWidth()/3,  
									  2 * gameFrameImage.getHeight() / 3,  
									  gameFrameImage.getWidth()/3,  
									  gameFrameImage.getHeight() / 3,  
									  leftBorderImage.getWidth() + x,  
									  250 - gameFrameImage.getHeight() / 3,  
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight
							);
				}
				//输出游戏左右边框
				for(int y = 0  ; y < 160 - gameFrameImage.getHeight()/3  ; y += gameFrameImage.getHeight()/3)
				{
					//输出游戏框左侧边
					GraphicsUtil.drawImageClipped(
									  g,  
									  gameFrameImage,   
									  0,  
									  gameFrameImage.getHeight() / 3,  
									  gameFrameImage.getWidth()/3,  
									  gameFrameImage.getHeight() / 3,  
									  leftBorderImage.getWidth(),  
									  90 + y,  
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight
							);
					//输出游戏框右侧边
					GraphicsUtil.drawImageClipped(
									  g,  
									  gameFrameImage,   
									  2 * gameFrameImage.getWidth()/3,  
									  gameFrameImage.getHeight() / 3,  
									  gameFrameImage.getWidth()/3,  
									  gameFrameImage.getHeight() / 3,  
									  GameCanvas.screenWidth - rightBorderImage.getWidth() - gameFrameImage.getWidth()/3,  
									  90 + y,  
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight
							);
				}
				//输出游戏框左上角  
				GraphicsUtil.drawImageClipped(
								  g,  
								  gameFrameImage,   
								  0,  
								  0,  								  
								  gameFrameImage.getWidth()/3,  
								  gameFrameImage.getHeight() / 3,
								  leftBorderImage.getWidth(),
								  90 ,  
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
						);
				//输出游戏框右上角  
				GraphicsUtil.drawImageClipped(
								  g,  
								  gameFrameImage,   
								  2 * gameFrameImage.getWidth()/3,  
								  0,  								  
								  gameFrameImage.getWidth()/3,  
								  gameFrameImage.getHeight() / 3,
								  GameCanvas.screenWidth - rightBorderImage.getWidth() - gameFrameImage.getWidth()/3,
								  90 ,  
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
						);	
				//输出游戏框左下角  
				GraphicsUtil.drawImageClipped(
								  g,  
								  gameFrameImage,   
								  0,  
								  2*gameFrameImage.getHeight()/3,
								  gameFrameImage.getWidth()/3,  
								  gameFrameImage.getHeight() / 3,  
								  leftBorderImage.getWidth(),
								  250 - gameFrameImage.getHeight() / 3,  
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
						);	
				//输出游戏框右下角  
				GraphicsUtil.drawImageClipped(
								  g,  
								  gameFrameImage,   
								  2*gameFrameImage.getWidth()/3,  
								  2*gameFrameImage.getHeight()/3,
   								  gameFrameImage.getWidth()/3,  
								  gameFrameImage.getHeight() / 3,  
								  GameCanvas.screenWidth - rightBorderImage.getWidth() - gameFrameImage.getWidth()/3,
								  250 - gameFrameImage.getHeight() / 3,  
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight
						);	
				//输出浅色矩形框
				g.setColor(227,203,132);	
				// Light fill over the frame's inner area; the dark fill drawn next is inset 1 px
				// on each side, leaving a 1 px light outline.
				g.fillRect(
								  leftBorderImage.getWidth() + gameFrameImage.getWidth()/3,
								  90 + gameFrameImage.getHeight() / 3,
								  GameCanvas.screenWidth - rightBorderImage.getWidth() - leftBorderImage.getWidth()- 2*gameFrameImage.getWidth()/3,
								  160-2*gameFrameImage.getHeight()/3
						);
				//输出深色矩形框															
				g.setColor(57,28,8);							
				g.fillRect(
								  leftBorderImage.getWidth() + gameFrameImage.getWidth()/3 + 1,
								  90 + gameFrameImage.getHeight() / 3 + 1,								  
								  GameCanvas.screenWidth - rightBorderImage.getWidth() - leftBorderImage.getWidth()- 2*gameFrameImage.getWidth()/3 - 2,
								  160-2*gameFrameImage.getHeight()/3 - 2
						);
				
								
				//小框
				for(int x = 0  ;  x < gaokuangpian - pauseFrameImage.getHeight()/3  ; x += pauseFrameImage.getHeight()/3)
				{														   												
					//输出小框头  					  					
					GraphicsUtil.drawImageClipped(   
									  g,    
									  pauseFrameImage,
									  0,   
									  pauseFrameImage.getHeight()/3,
									  pauseFrameImage.getWidth()/3,
									  pauseFrameImage.getHeight()/3,
									  rightBorderImage.getWidth() + gameFrameImage.getWidth()/3 + 1 ,
									  90 + gameFrameImage.getHeight() / 3 + 1 + x  ,
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight				
							);						
					//输出小框尾				
					GraphicsUtil.drawImageClipped(   
									  g,    
									  pauseFrameImage,
									  2*pauseFrameImage.getWidth()/3,
									  pauseFrameImage.getHeight()/3,
									  pauseFrameImage.getWidth()/3,
									  pauseFrameImage.getHeight()/3,
									  GameCanvas.screenWidth - (rightBorderImage.getWidth() + gameFrameImage.getWidth()/3 + 1) - pauseFrameImage.getWidth()/3,
									  90 + gameFrameImage.getHeight() / 3 + 1 + x  ,
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight				
							);  
				}
				
				//左上//输出小框头				
					GraphicsUtil.drawImageClipped(   
									  g,    
									  pauseFrameImage,
									  0,   
									  0,
									  pauseFrameImage.getWidth()/3,
									  pauseFrameImage.getHeight()/3,
									  rightBorderImage.getWidth() + gameFrameImage.getWidth()/3 + 1 ,
									  90 + gameFrameImage.getHeight() / 3 + 1 ,
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight				
							);	
					//右上//输出小框尾				
					GraphicsUtil.drawImageClipped(   
									  g,    
									  pauseFrameImage,
									  2*pauseFrameImage.getWidth()/3,
									  0,
									  pauseFrameImage.getWidth()/3,
									  pauseFrameImage.getHeight()/3,
									  GameCanvas.screenWidth - rightBorderImage.getWidth() - pauseFrameImage.getWidth()/3 - 1 - gameFrameImage.getWidth()/3,
									  90 + gameFrameImage.getHeight() / 3 + 1 ,
									  GameCanvas.screenWidth,   
									  GameCanvas.screenHeight				
							);   
				//左下//输出小框头				
				GraphicsUtil.drawImageClipped(   
								  g,    
								  pauseFrameImage,
								  0,   
								  2*pauseFrameImage.getHeight()/3,
								  pauseFrameImage.getWidth()/3,
								  pauseFrameImage.getHeight()/3,
								  rightBorderImage.getWidth() + gameFrameImage.getWidth()/3 + 1 ,
								  90 + gameFrameImage.getHeight() / 3 + 1 + gaokuangpian - pauseFrameImage.getHeight()/3  ,
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight				
						);	
				//右下//输出小框尾				
				GraphicsUtil.drawImageClipped(   
								  g,    
								  pauseFrameImage,
								  2*pauseFrameImage.getWidth()/3,
								  2*pauseFrameImage.getHeight()/3,
								  pauseFrameImage.getWidth()/3,
								  pauseFrameImage.getHeight()/3,
								  GameCanvas.screenWidth - rightBorderImage.getWidth() - pauseFrameImage.getWidth()/3 - 1 - gameFrameImage.getWidth()/3,
								  90 + gameFrameImage.getHeight() / 3 + 1 + gaokuangpian - pauseFrameImage.getHeight()/3  ,
								  GameCanvas.screenWidth,   
								  GameCanvas.screenHeight				
						);    
				
					// 输出黑色矩形框							
					g.setColor(0);							
					// The black box starts right of the small frame's left pieces, which take their
					// x from the right border width, as the right pieces do.
					g.fillRect(   
								  					
								  rightBorderImage.getWidth() + gameFrameImage.getWidth()/3 + 1 + pauseFrameImage.getWidth()/3 + 1,
								  90 + gameFrameImage.getHeight() / 3 + 1,
								  kuangkuangpian - 2*pauseFrameImage.getWidth()/3 - 2,
								  gaokuangpian
							);
					
				//游戏框两侧的修饰
				GraphicsUtil.drawImageClipped(
								  g,
								  pauseLeftImage,
								  0,
								  0,
								  pauseLeftImage.getWidth() / 2,
								  pauseLeftImage.getHeight(),
								  leftBorderImage.getWidth() + gameFrameImage.getWidth()/3,
								  90 + gameFrameImage.getHeight() / 3 + (160 - 2*gameFrameImage.getHeight()/3 - pauseLeftImage.getHeight()) / 2,
								  GameCanvas.screenWidth,
								  GameCanvas.screenHeight
						);
				// The right piece's x is the inner area's left edge plus its width minus half the
				// sheet width, so its right edge meets the inner area's right edge.
				GraphicsUtil.drawImageClipped(
								  g,
								  pauseLeftImage,
								  pauseLeftImage.getWidth() / 2,
								  0,
								  pauseLeftImage.getWidth() / 2,
								  pauseLeftImage.getHeight(),
								  leftBorderImage.getWidth() + gameFrameImage.getWidth()/3 + GameCanvas.screenWidth - rightBorderImage.getWidth() - leftBorderImage.getWidth() - 2*gameFrameImage.getWidth()/3 - pauseLeftImage.getWidth() / 2,
								  90 + gameFrameImage.getHeight() / 3 + (160 - 2*gameFrameImage.getHeight()/3 - pauseLeftImage.getHeight()) / 2,
								  GameCanvas.screenWidth,
								  GameCanvas.screenHeight
						);
				
				//左右滑条
				//选项被选中，选择框选中
				if( selectedItem == 0)//选择框选中						
				{												
					//绘制框		
					drawPanel(g, optKImage, panelWidth, titleHeight, panelTop);													
					// With row 0 active, the volume panel uses optKImage at titleHeight 50, and
					// the option row uses the unselected sheet at 16 px at y 185.
					drawPanel(g, frameUnselectedImage, panelWidth, itemHeight, panelTop + rowGap);										
									
					// Bright arrows from soundArrowImage. The y is 130 + 27 + (16 - arrow height)
					// / 2, which centres the arrow in the 16 px row starting at 157.
					GraphicsUtil.drawImageClipped( 
							  g, 
							  soundArrowImage, 
							  0, 
							  0, 
							  soundArrowImage.getWidth() / 2, 
							  soundArrowImage.getHeight(), 
							  arrowX - arrowGap, 
							  (panelTop + (rowGap >> 1) + ((itemHeight - darkArrowImage.getHeight()) >> 1)), 
							GameCanvas.screenWidth, 
							GameCanvas.screenHeight
							
					);
					GraphicsUtil.drawImageClipped( 
							  g, 
							  soundArrowImage, 
							  soundArrowImage.getWidth() / 2, 
							  0, 
							  soundArrowImage.getWidth() / 2, 
							  soundArrowImage.getHeight(), 
							  arrowX + arrowWidth + arrowGap, 
							  (panelTop + (rowGap >> 1) + ((itemHeight - darkArrowImage.getHeight()) >> 1)), 
							GameCanvas.screenWidth, 
							GameCanvas.screenHeight
							
					);	
					// Five empty slots use the last of the seven bar cells. Slot i sits at arrowX
					// + (i + 1) * (1 + cell width); with 7 px cells that gives 123, 131, 139, 147
					// and 155.
					for (i = 0; i < 5; ++i) 
					{							
						GraphicsUtil.drawImageClipped
									( 
										g, 
										soundBarImage, 
										6 * soundBarImage.getWidth() / 7, 
										0, 
										soundBarImage.getWidth() / 7, 
										soundBarImage.getHeight(), 
										arrowX + (i + 1) * (spacing + soundBarImage.getWidth() / 7), 	                    
										soundBarY, 
										GameCanvas.screenWidth, 
										GameCanvas.screenHeight
								);
					}							
												  			 
					// Draws one filled cell per level over the empty slots. Level i+1 uses sheet
					// cell i+1, so cells 1 to 5 are the filled looks and cell 6 is the empty one.
					// soundLevel is kept between 0 and 5 by handleKey, which matches the five
					// slots.
					for(i= 0; i < GameCanvas.soundLevel; i++)
					{						
						GraphicsUtil.drawImageClipped
										( 
											  g, 
											  soundBarImage, 
											  (i + 1) * soundBarImage.getWidth() / 7, 
											  0, 
											  soundBarImage.getWidth() / 7, 
											  soundBarImage.getHeight(), 
											  arrowX + (i + 1) * (spacing + soundBarImage.getWidth() / 7), 	                    
											  soundBarY, 
							                GameCanvas.screenWidth, 
							                GameCanvas.screenHeight
									);							
					}					
						
					// Angels flank the active volume panel at y 120: the left one at 50 + 3 = 53.
					GraphicsUtil.drawImageClipped
								( 
								  g, 
								  angelImage, 
								  0, 
								  0, 
								  angelImage.getWidth() / 2, 
								  angelImage.getHeight(), 
									(panelWidth >> 1) + 3,  									
									(panelTop - 10 ),
									GameCanvas.screenWidth, 
									GameCanvas.screenHeight
							);
					// The right angel sits at screenWidth - 71 - 4, because 100 * 5 / 7 is 71 in
					// integer maths.
					GraphicsUtil.drawImageClipped
								( 
								  g, 
								  angelImage, 
								  angelImage.getWidth() / 2, 
								  0, 
								  angelImage.getWidth() / 2, 
								  angelImage.getHeight(), 
									GameCanvas.screenWidth - panelWidth * 5 / 7 - 4,									 
									(panelTop - 10 ), 
									GameCanvas.screenWidth, 
									GameCanvas.screenHeight
							);
						
						//文字部分
						GraphicsUtil.drawImageClipped
									( 
									  g, 
									  gameSetFontImage, 
									  0, 
									  0, 
									  gameSetFontImage.getWidth() / 2, 
									  gameSetFontImage.getHeight() / 2, 
									  
									  panelWidth * 4 / 5,
									  (panelTop + (rowGap >> 1) + ((itemHeight >> 2)) - 1), 		
									  GameCanvas.screenWidth, 
									  GameCanvas.screenHeight
							);
						// gameSetFontImage is read as a 2 by 2 grid: the top row holds the volume
						// label and the bottom row the option label. Row 0 active takes top-left
						// and bottom-right; row 1 active takes the other two cells.
						GraphicsUtil.drawImageClipped
								( 
								  g, 
								  gameSetFontImage, 
								  gameSetFontImage.getWidth() / 2, 
								  gameSetFontImage.getHeight() / 2, 
								  gameSetFontImage.getWidth() / 2, 
								  gameSetFontImage.getHeight() / 2, 
								  
								 panelWidth - 2,
								 (panelTop + rowGap + ((itemHeight / 5))), 
								  
								  GameCanvas.screenWidth, 
				                  GameCanvas.screenHeight
						);												
						
			
				}
				
				
								
				else
				{
					// With row 1 active, the volume panel becomes an unselected 16 px strip at 157
					// and the option row gets optKImage at 185.
					drawPanel(g, frameUnselectedImage, panelWidth, itemHeight, panelTop + (rowGap >> 1));					
					drawPanel(g, optKImage, panelWidth, itemHeight, panelTop + rowGap);														
								
					//游戏音量
					
					GraphicsUtil.drawImageClipped( 
							  g, 
							  darkArrowImage, 
							  0, 
							  0, 
							  darkArrowImage.getWidth() / 2, 
							  darkArrowImage.getHeight(), 
							  arrowX - arrowGap, 
							  (panelTop + (rowGap >> 1) + ((itemHeight - darkArrowImage.getHeight()) >> 1)+ selectOffset), 
							GameCanvas.screenWidth, 
							GameCanvas.screenHeight
							
					);
					// Dark arrows replace the bright ones and sit selectOffset (1 px) lower than
					// in the row-0 layout.
					GraphicsUtil.drawImageClipped( 
							  g, 
							  darkArrowImage, 
							  darkArrowImage.getWidth() / 2, 
							  0, 
							  darkArrowImage.getWidth() / 2, 
							  darkArrowImage.getHeight(), 
							  arrowX + arrowWidth + arrowGap, 
							  (panelTop + (rowGap >> 1) + ((itemHeight - darkArrowImage.getHeight()) >> 1) + selectOffset), 
							GameCanvas.screenWidth, 
							GameCanvas.screenHeight
							
					);
													
					// Only the empty slots are drawn here, so the current level is shown only
					// while row 0 is active.
					for (i = 0; i < 5; ++i) 
					{
						
						GraphicsUtil.drawImageClipped
									( 
										g, 
										soundBarImage, 
										6 * soundBarImage.getWidth() / 7, 
										0, 
										soundBarImage.getWidth() / 7, 
										soundBarImage.getHeight(), 
										arrowX + (i + 1) * (spacing + soundBarImage.getWidth() / 7), 	                    
										soundBarY, 
										GameCanvas.screenWidth, 
										GameCanvas.screenHeight
								);
					}							
						
						//文字部分													
					GraphicsUtil.drawImageClipped
								( 
								  g, 
								  gameSetFontImage, 
								  gameSetFontImage.getWidth() / 2, 
								  0, 
								  gameSetFontImage.getWidth() / 2, 
								  gameSetFontImage.getHeight() / 2, 
								  
								  panelWidth * 4 / 5,
								  (panelTop + (rowGap >> 1) + ((itemHeight >> 2)) - 1), 		
								  GameCanvas.screenWidth, 
								  GameCanvas.screenHeight
						);
					// Bottom-left cell of the font grid, the swap of the row-0 choice.
					GraphicsUtil.drawImageClipped
							( 
							  g, 
							  gameSetFontImage, 
							  0, 
							  gameSetFontImage.getHeight() / 2, 
							  gameSetFontImage.getWidth() / 2, 
							  gameSetFontImage.getHeight() / 2, 
							  
							 panelWidth - 2,
							 (panelTop + rowGap + ((itemHeight / 5))), 
							  
							  GameCanvas.screenWidth, 
			                  GameCanvas.screenHeight
					);		
					
					// The angels move down to the option row at y 180, with the same x values as
					// in the row-0 layout.
					GraphicsUtil.drawImageClipped
								( 
								  g, 
								  angelImage, 
								  0, 
								  0, 
								  angelImage.getWidth() / 2, 
								  angelImage.getHeight(), 
								  
								  (panelWidth >> 1) + 3,
								  (panelTop + rowGap - 5), 
								  
								  GameCanvas.screenWidth, 
				                  GameCanvas.screenHeight			
						);
					GraphicsUtil.drawImageClipped
								( 
								  g, 
								  angelImage, 
								  angelImage.getWidth() / 2, 
								  0, 
								  angelImage.getWidth() / 2, 
								  angelImage.getHeight(), 
								  GameCanvas.screenWidth - panelWidth * 5 / 7 - 4,
								  (panelTop + rowGap - 5), 
								  
								  GameCanvas.screenWidth, 
				                  GameCanvas.screenHeight			
						);	
				}				
								
						//底部按钮
				GraphicsUtil.drawImageClipped
							( 
							  g,									  
							  buttonsImage, 
							  0, 
							  0, 
							  buttonsImage.getWidth() / 3, 
							  buttonsImage.getHeight(), 
							  6,
							  
							  GameCanvas.screenHeight - buttonsImage.getHeight() - 5, 							 
							  
							  GameCanvas.screenWidth, 
			                  GameCanvas.screenHeight		
							  
					);		
				// The two buttons use the first and second thirds of the sheet, placed 6 px in
				// from each side and 5 px above the bottom; the third cell is not drawn here.
				GraphicsUtil.drawImageClipped
							( 
							  g, 
							  buttonsImage, 
							  buttonsImage.getWidth() / 3, 
							  0, 
							  buttonsImage.getWidth() / 3, 
							  buttonsImage.getHeight(), 
							  
							  GameCanvas.screenWidth - buttonsImage.getWidth() / 3 - 6,
							  
							  GameCanvas.screenHeight - buttonsImage.getHeight() - 5, 
							  
							  GameCanvas.screenWidth, 
			                  GameCanvas.screenHeight		
							  
					);								
				break;
			}
	}
    //分阶段加载图片
	private void loadImages() 
	{
		// Loads the batch for the current frameIndex; values outside 0 to 5 load nothing. Every
		// image that stage-1 painting reads is assigned in one of these cases, so stage 1 must not
		// begin before case 5 has run.
		switch (frameIndex) 
		{
			case 0: 
				angelImage = GraphicsUtil.loadImage("angel.png");
				GraphicsUtil.loadImage("sound_arrow.png");
				bgImage = GraphicsUtil.loadImage("BG.png");
				GraphicsUtil.loadImage("BGdialog.png");
				break;
			case 1: 
				bottomBorderImage = GraphicsUtil.loadImage("BGdown.png");
				topBorderImage = GraphicsUtil.loadImage("BGtop.png");
				rightBorderImage = GraphicsUtil.loadImage("BGright.png");
				leftBorderImage = GraphicsUtil.loadImage("BGleft.png");
				break;
			case 2:
				gameSetImage = GraphicsUtil.loadImage("gameset.png");							
				frameUnselectedImage = GraphicsUtil.loadImage("kuangUnSelect.png");
				optKImage = GraphicsUtil.loadImage("optK.png");
				// optionImage is the same Image object as optKImage, so the title banner and the
				// active panel share one sheet.
				optionImage = optKImage ;
				break;
			case 3:				
				roomImage = GraphicsUtil.loadImage("room.png");				
				smallWingImage = GraphicsUtil.loadImage("smallWing.png");
				gameSetFontImage = GraphicsUtil.loadImage("gamesetfont.png");
				break;
			case 4:				
				bigWheelImage = GraphicsUtil.loadImage("wheelBig.png");
				darkArrowImage = GraphicsUtil.loadImage("darkarrow.png");	
				soundArrowImage = GraphicsUtil.loadImage("soundarrow.png");	
				soundBarImage = GraphicsUtil.loadImage("soundbar.png");						
				break;
			case 5:				
				smallWheelImage = GraphicsUtil.loadImage("wheelSmall.png");
				buttonsImage = GraphicsUtil.loadImage("buttons.png");
				gameFrameImage = GraphicsUtil.loadImage("gameFrame.png");
				pauseFrameImage = GraphicsUtil.loadImage("pauseFrame.png");
				pauseLeftImage = GraphicsUtil.loadImage("pauseLeft.png");
				break;			
		
		}
	}
	
	/**
	 * Sets every image field and the canvas reference to null. After this, paint, handleKey and
	 * handlePointer in stage 1 read these fields, so the renderer must not be used again.
	 */
	public final void releaseImages() 
	{
			game = null;
			
			loadingImage = null;
			angelImage = null;
			bgImage = null;
			bottomBorderImage = null;
			topBorderImage = null;
			rightBorderImage = null;
			leftBorderImage = null;
			gameSetImage = null;
			optKImage = null;
			optionImage = null;
			frameUnselectedImage = null;
			roomImage = null;			
			smallWingImage = null;
			bigWheelImage = null;
			smallWheelImage = null;
			roleImage = null;
			buttonsImage = null;
			darkArrowImage = null;
			soundArrowImage = null;
			soundBarImage = null;
			gameSetFontImage = null;
			gameFrameImage = null;
			pauseFrameImage = null;
			pauseLeftImage = null;
	}
	
	/**
	 * Draws a panel panelWidth wide, centred on the screen, at offsetY, from img cut into thirds.
	 * If cellHeight fits within the image's height, it draws one row of left cap, middle cells and
	 * right cap at the full image height. Otherwise it tiles a nine-cell grid to cellHeight.
	 */
	private static void drawPanel(Graphics g, Image img, int panelWidth, int cellHeight, int offsetY) {
       int baseX = (GameCanvas.screenWidth - panelWidth) / 2;
       if (cellHeight <= img.getHeight()) {
           GraphicsUtil.drawImageClipped(g, img, 0, 0, img.getWidth() / 3, img.getHeight(), baseX, offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
           // Example: a 30 px wide sheet has 10 px cells, so a 100 px panel gets middle cells at
           // 10 to 80, because the loop stops once shift reaches 90.
           for (int shift = img.getWidth() / 3; shift < panelWidth - img.getWidth() / 3; shift += img.getWidth() / 3) {
               GraphicsUtil.drawImageClipped(g, img, img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight(), baseX + shift, offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
           }
           // Extra middle cell just left of the right cap. It fills any gap when panelWidth minus
           // the two caps is not a multiple of the cell width; in the 100 px example it simply
           // repeats the cell at 80.
           GraphicsUtil.drawImageClipped(g, img, img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight(), baseX + panelWidth - 2 * (img.getWidth() / 3), offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
           GraphicsUtil.drawImageClipped(g, img, 2 * img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight(), baseX + panelWidth - img.getWidth() / 3, offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
           return;
       }
       // Counts how many cells fit across and down. Example: a 100 px panel with a 30 px wide
       // image gives 10 columns; a 50 px height with a 12 px tall image gives 12 rows of 4 px,
       // which covers 48 px, and the bottom edge row at offsetY + 46 covers the rest.
       int horiSteps = panelWidth * 3 / img.getWidth();
       int vertSteps = cellHeight * 3 / img.getHeight();
       // Clips to the panel so cells that run past its width or height are cut off.
       g.setClip(baseX, offsetY, panelWidth, cellHeight);
       for (int r = 0; r < vertSteps; ++r) {
           for (int c = 0; c < horiSteps; ++c) {
               // Centre cells are shifted 1 px right and down; the edges and corners drawn
               // afterwards cover them at the border.
               GraphicsUtil.drawImageClipped(g, img, img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, baseX + c * img.getWidth() / 3 + 1, offsetY + r * img.getHeight() / 3 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
           }
       }
       // Left and right edge cells, one per row, pinned to the panel's two sides.
       for (int r = 0; r < vertSteps; ++r) {
           GraphicsUtil.drawImageClipped(g, img, 0, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, baseX, offsetY + r * img.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
           GraphicsUtil.drawImageClipped(g, img, 2 * img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, baseX + panelWidth - img.getWidth() / 3, offsetY + r * img.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
       }
       // Top and bottom edge cells per column; the bottom row is anchored to offsetY + cellHeight
       // so it meets the panel's lower edge even when the rows fall short.
       for (int c = 0; c < horiSteps; ++c) {
           GraphicsUtil.drawImageClipped(g, img, img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight() / 3, baseX + c * img.getWidth() / 3, offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
           GraphicsUtil.drawImageClipped(g, img, img.getWidth() / 3, 2 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, baseX + c * img.getWidth() / 3, offsetY + cellHeight - img.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
       }
       // Corners go last so they sit over the edge and centre cells.
       GraphicsUtil.drawImageClipped(g, img, 0, 0, img.getWidth() / 3, img.getHeight() / 3, baseX, offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
       GraphicsUtil.drawImageClipped(g, img, 2 * img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight() / 3, baseX + panelWidth - img.getWidth() / 3, offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
       GraphicsUtil.drawImageClipped(g, img, 0, 2 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, baseX, offsetY + cellHeight - img.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
       GraphicsUtil.drawImageClipped(g, img, 2 * img.getWidth() / 3, 2 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, baseX + panelWidth - img.getWidth() / 3, offsetY + cellHeight - img.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);
       // Resets the clip to the full screen rather than restoring the caller's clip, so any clip
       // set before the call is lost.
       g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }
	
	/**
	 * Works only in stage 1. Taps on the buttons and arrows store a key code in game.keyCode,
	 * using codes that handleKey accepts, while row taps change selectedItem directly. The hit
	 * areas are fixed numbers and do not follow panelTop, arrowX or the screen size.
	 */
	public final void handlePointer(int x, int y) 
	{
		switch(stage)
		{
		case 1:				
			//单击屏幕左下方返回一级按钮				
			if (GraphicsUtil.inRect(x, y, 0 , 296, 39, 25)) {
				// The bottom-left area gives -21, which handleKey treats as confirm.
				game.keyCode = -21;
				}
			if (GraphicsUtil.inRect(x, y, 200 , 296, 39, 25)) {							
				// The bottom-right area gives -22, which handleKey treats as exit to the main
				// menu.
				game.keyCode = -22;
			}
							
			//选项被选中，选择框选中																
			if( selectedItem == 0)//选择框选中						
			{						
				//左侧滑块
				if(GraphicsUtil.inRect(x, y, panelWidth + 10, 156, 13, 16))
				{					
					// The area left of the volume bar (x from 110) gives -3, volume down.
					game.keyCode = -3;
				}									
				//右侧滑块
				if(GraphicsUtil.inRect(x, y, 155, 156, 13, 16))
				{
					// The area right of the bar gives -4, volume up.
					game.keyCode = -4;
				}						
				//游戏选项
				if(GraphicsUtil.inRect(x, y, 71 , 186, 98, 15))
				{
					// Tapping the option row while the volume row is active only moves the
					// selection; it does not confirm.
					selectedItem = 1;
				}
			}	
			else//选项未被选中
			{
				
				//地图
				if(GraphicsUtil.inRect(x, y, 71 , 158, 98, 15))
				{
					// Tapping the volume row's area selects it again.
					selectedItem = 0;
				}				
				//游戏选项
				if(GraphicsUtil.inRect(x, y, 71 , 186, 98, 15))
				{
					// A tap on the already-active option row sends -5. With selectedItem at 1,
					// handleKey then switches sound off and sets pendingState to 5.
					game.keyCode = -5;
				}							
			}
		}
	}
}
