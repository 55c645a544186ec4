/*
 * Drives the title screen in two phases held in state. In phase 0, each update call loads one
 * group of images and grows a progress bar while a running figure bounces between the screen
 * edges. After six loading steps, the next update moves to phase 1. Phase 1 paints a framed menu
 * with two rows, where row 0 turns sound on and row 1 turns it off. handleKey and handlePointer
 * move the highlight or confirm it by setting game.pendingState to MAINMENU, and dispose clears
 * musicOn and nulls the game and image fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//本类游戏标题类
public final class TitleScreen 
{
	public GameCanvas game;								//mc(MainCanvas类型,游戏主框架类的声明变量),画面视图视窗类对象变量
	private Image loadingImage;							//loadingImage——loading.png(加载图片条),png 图片文件。
	private Image angelImage;							//angelImage——angel.png(天使图片动画帧集)
	private Image soundArrowImage;						//soundArrowImage——sound_arrow.png(声音控制箭头)，png 图片文件。
	private Image dialogBgImage;						//dialogBgImage——BGdialog.png(对话框背景)，png 图片文件。
	private Image bgDownImage;							//bgDownImage——BGdown.png(背景图)
	private Image bgTopImage;							//bgTopImage——BGtop.png(背景图)
	private Image bgRightImage;							//bgRightImage——BGright.png(背景图)
	private Image bgLeftImage;							//bgLeftImage——BGleft.png(背景图)
	private Image soundToggleImage;						//soundToggleImage——isSound.png(音效开关)
	private Image optionsImage;							//optionsImage——optK.png(文字图片按钮)
	private Image roomImage;							//roomImage——room.png(屋子内的图片)
	private Image smallWingImage;						//smallWingImage——smallWing.png(翅膀图片)
	private Image roleImage;							//roleImage——role.png(logo上人物动画图片)
	private Image buttonsImage;							//buttonsImage——buttons.png(按钮)
	private int direction;								//direction,logo上动画跑步方向指征值变量，赋值：0：向右 1：向左
	private int loadStep;								//loadStep,loading条的移动画位置变量，赋值：0-6 （0：空 6:满）
	private int offsetX;								//offsetX,logo上动画绘制位置变量，按照direction的值赋值。0-(screenWidth-roleImage.getWidth()/6)
	/**
	 * Starts at 0 by field default, the loading phase. update sets it to 1 once loading is done,
	 * and nothing here sets it back.
	 */
	private int state;									//state,游戏标题的阶段状态值
	private int selected;								//selected,菜单选择项指征值(0:音效选项，1:游戏选项)
	
	/**
	 * Only roleImage and loadingImage are loaded here because they are the only images phase 0
	 * uses. The rest arrive one group per step through loadStepImages.
	 */
	public TitleScreen(GameCanvas mc)							//构造器函数
	{
		game=mc;
		roleImage=GraphicsUtil.loadImage("role.png");			//加载LOGO
		loadingImage=GraphicsUtil.loadImage("loading.png");		//加载Loading条	
		direction=0;
		loadStep=0;
		selected=1;												//默认选中1：游戏选项
	}

	public final void update() 									//Titite update函数
	{
		switch(state) 											//分支状态判断
		{
		case 0: 												/*case 0 :游戏启动阶段，角色从屏幕左向右跑*/
			if(direction==0)									//循环轮回标识为0，正在向右移动。
			{
				// roleImage is a sheet six frames wide, so width/6 is one frame, and the figure
				// moves width/18, a third of a frame, per update. For a 180-pixel sheet that is a
				// 30-pixel frame moved 10 pixels at a time.
				if(offsetX+roleImage.getWidth()/6<GameCanvas.screenWidth) //人物LOGO没有跑到屏幕边界的话，就继续移动
				{
					offsetX+=roleImage.getWidth()/(2*3*3);
				}
				else
				{
					direction=1;								//达到了边界，替换方向。
				}
			}
			else												//依次进行循环移动
			{
				if(offsetX>0)
				{
					offsetX-=roleImage.getWidth()/(2*3*3);
				}
				else
				{
					direction=0;
				}
			}
			// loadStep counts from 0 to 6, and steps 0 to 5 each load one image group. Seven
			// updates therefore pass before state becomes 1, with every menu image in place.
			if(loadStep<6)										//loadStep进度小于6
			{
				loadStepImages();								//表示画面还没有读取完毕
				loadStep++;
			}
			else
			{
				state=1;										//进入标题画面阶段
			}
			break;
		case 1: 
			break;
		}
	}

	public final void handleKey(int keyCode)  					//Titite KeyCode动作输入
	{
		switch(state)
		{
		case 1: 												//case 1 :正常状态
			switch(keyCode)
			{
			// These keys start the game only when musicOn is false, and they leave soundEnabled
			// and soundLevel unchanged.
			case -22: 
			case -11:
				if(!game.musicOn) 										//音乐没有开始演奏
				{
					game.pendingState = game.MAINMENU;					//进入游戏画面
					game.firstFrame = true;									//第一帧标记
				}
				break;
				
			case -21: //软键
			case 53: //数字键5
			case -5: //中键/中央方向键
				
				// Confirming applies the highlighted row. Row 0 turns sound on with soundLevel 3,
				// and row 1 turns it off with soundLevel 0. Both then switch to the game view.
				if(selected==0) 										//音乐有效的情况
		        {
			        game.soundEnabled = true;							//设置音乐有效
			        
			        GameCanvas.soundLevel=3;
		        }
		        else													//音乐无效的情况
		        {
	        		game.soundEnabled = false;							//标记消除
	        		GameCanvas.soundLevel=0;
		        }
				// musicOn is cleared whichever row is chosen, unlike the -22/-11 path, which
				// proceeds only while musicOn is already false.
				if(game.musicOn)
				{
					game.musicOn=false;
				}
				game.pendingState = game.MAINMENU;				//进入游戏画面
				game.firstFrame = true;
		        break;
			case 50: 													//上移键
			case 56: 													//下移键
			case -2: 													//下移键
			case -1: 													//上移键
				// With only two rows, both up and down keys just toggle between 0 and 1, so the
				// highlight wraps in either direction.
				if(selected==0)											//选中选项0
					selected=1;
				else
					selected=0;
				break;
			}
			break;
		}
	}
	
	public final void paint(Graphics g)									//Titite 绘制画面
	{
		switch(state)													//分支状态判断
		{
		case 0: 														/*case 0:游戏页面启动阶段，角色从屏幕左向右跑*/
			g.setColor(0x000000);										//绘制信息为：背景为黑色
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			// A brown bar behind the loading image grows with loadStep; for example, loadStep 3 on
			// a 240-pixel screen fills 120 pixels.
			g.setColor(0x412008);
			g.fillRect(0, ( game.screenHeight - loadingImage.getHeight())/2-3,
					loadStep*game.screenWidth/6, loadingImage.getHeight()+6);
			g.drawImage(loadingImage,(game.screenWidth - loadingImage.getWidth())/2, 
					( game.screenHeight - loadingImage.getHeight())/2, 0);
			// Running right uses columns 0 to 2 of the top row of roleImage, and running left uses
			// columns 3 to 5, cycled by loadStep%3. Each frame is one sixth of the width and one
			// fifth of the height, and its bottom rests on the top of the bar.
			if(direction==0) 											//从左向右跑动
			{
				switch(loadStep%3)										//画面显示加载动画
				{														//绘制人物跑动
				case 0: 												//绘制人物LOGO跑步
						GraphicsUtil.drawImageClipped(
								g,roleImage,
								0*(roleImage.getWidth()/6),0,
								roleImage.getWidth()/6,roleImage.getHeight()/5,
								offsetX,(game.screenHeight-loadingImage.getHeight())/2-3-roleImage.getHeight()/5,
								game.screenWidth,game.screenHeight);
					break;
				case 1: 
					GraphicsUtil.drawImageClipped(
							g,roleImage,
							1*(roleImage.getWidth()/6),0,
							roleImage.getWidth()/6,roleImage.getHeight()/5,
							offsetX,(game.screenHeight-loadingImage.getHeight())/2-3-roleImage.getHeight()/5,
							game.screenWidth,game.screenHeight);
					break;
				case 2: 
					GraphicsUtil.drawImageClipped(
							g,roleImage,
							2*(roleImage.getWidth()/6),0,
							roleImage.getWidth()/6,roleImage.getHeight()/5,
							offsetX,(game.screenHeight-loadingImage.getHeight())/2-3-roleImage.getHeight()/5,
							game.screenWidth,game.screenHeight);
					break;
				}
			}
			 else
			{															//从右向左跑动
				switch(loadStep%3)
				{
				case 0: 												//直接绘制人物跑步动画
					GraphicsUtil.drawImageClipped(
							g,roleImage,
							3*(roleImage.getWidth()/6),0,
							roleImage.getWidth()/6,roleImage.getHeight()/5,
							offsetX,(game.screenHeight-loadingImage.getHeight())/2-3-roleImage.getHeight()/5,
							game.screenWidth,game.screenHeight);
					break;
				case 1: 
					GraphicsUtil.drawImageClipped(	
							g,roleImage,
							4*(roleImage.getWidth()/6),0,
							roleImage.getWidth()/6,roleImage.getHeight()/5,
							offsetX,(game.screenHeight-loadingImage.getHeight())/2-3-roleImage.getHeight()/5,
							game.screenWidth,game.screenHeight);
					break;
				case 2: 
					GraphicsUtil.drawImageClipped(	
							g,roleImage,
							5*(roleImage.getWidth()/6),0,
							roleImage.getWidth()/6,roleImage.getHeight()/5,
							offsetX,(game.screenHeight-loadingImage.getHeight())/2-3-roleImage.getHeight()/5,
							game.screenWidth,game.screenHeight);
					break;
				}
			}
			break;
		case 1: 
			// The top and bottom border strips are tiled across the width and the side strips down
			// the height, each stepping by its own image size.
			for(int i=0;i<game.screenWidth;i+=bgTopImage.getWidth())
			{
				g.drawImage(bgTopImage, i, 0, 0);
				g.drawImage(bgDownImage, i, game.screenHeight-bgDownImage.getHeight(), 0);
			}
			for(int i=0;i<game.screenHeight;i+=bgLeftImage.getHeight())
			{
				g.drawImage(bgLeftImage, 0, i, 0);
				g.drawImage(bgRightImage, game.screenWidth-bgRightImage.getWidth(), i, 0);
			}
			g.drawImage(roomImage, (game.screenWidth-roomImage.getWidth())/2,
					game.screenHeight/5-roomImage.getHeight()-smallWingImage.getHeight()/3+2,0);
			// The title bar is 120 pixels wide and centred, built from optionsImage split into
			// thirds: left cap, middle third repeated, right cap.
			GraphicsUtil.drawImageClipped(g,optionsImage,0,0,optionsImage.getWidth()*1/3,optionsImage.getHeight(),
					(game.screenWidth-120)/2,game.screenHeight/5-4,game.screenWidth,game.screenHeight);
			// For a 90-pixel optionsImage, the 30-pixel middle piece is drawn at offsets 30 and
			// 60, and the right cap lands at offset 90.
			for(int i=optionsImage.getWidth()/3;i<120-optionsImage.getWidth()/3;i+=optionsImage.getWidth()/3)
			{
				GraphicsUtil.drawImageClipped(g,optionsImage,optionsImage.getWidth()*1/3,0,optionsImage.getWidth()*1/3,optionsImage.getHeight(),
						(game.screenWidth-120)/2+i,game.screenHeight/5-4,game.screenWidth,game.screenHeight);
			}
			GraphicsUtil.drawImageClipped(g,optionsImage,optionsImage.getWidth()*2/3,0,optionsImage.getWidth()*1/3,optionsImage.getHeight(),
					(game.screenWidth+120)/2-optionsImage.getWidth()*1/3,game.screenHeight/5-4,game.screenWidth,game.screenHeight);
			// The first of the three horizontal bands of soundToggleImage is the label inside the
			// title bar, and bands two and three are the two menu rows.
			GraphicsUtil.drawImageClipped(g,soundToggleImage,0,0,soundToggleImage.getWidth()*1,soundToggleImage.getHeight()*1/3,
					(game.screenWidth-soundToggleImage.getWidth())/2,
					game.screenHeight/5-4+(optionsImage.getHeight()-soundToggleImage.getHeight()*1/3)/2+1,game.screenWidth,game.screenHeight);
			g.drawImage(smallWingImage, (game.screenWidth-smallWingImage.getWidth())/2, game.screenHeight/5-smallWingImage.getHeight(),0);
			// angelImage is split in half, and each half is centred on one end of the 120-pixel
			// bar and vertically on the bar's height.
			GraphicsUtil.drawImageClipped(g,angelImage,0,0,angelImage.getWidth()/2,angelImage.getHeight(),					//绘制天使左翼
					(game.screenWidth-120)/2-angelImage.getWidth()/4,
					game.screenHeight/5-4+(optionsImage.getHeight()-angelImage.getHeight())/2,game.screenWidth,game.screenHeight);
			GraphicsUtil.drawImageClipped(g,angelImage,angelImage.getWidth()/2,0,angelImage.getWidth()/2,angelImage.getHeight(),	//绘制天使右翼
					(game.screenWidth+120)/2-angelImage.getWidth()/4,
					game.screenHeight/5-4+(optionsImage.getHeight()-angelImage.getHeight())/2,game.screenWidth,game.screenHeight);

			// phg runs from the top of row 0 to the bottom of row 1: two band heights plus a
			// 15-pixel gap. With a 30-pixel soundToggleImage each row is 10 pixels, so phg is 35
			// and row 1 starts 25 pixels below row 0.
			int phg=(soundToggleImage.getHeight()*2/3)+15;

			// For the dialog panel, the top third of dialogBgImage sits just above the rows, the
			// middle third is drawn four times to cover phg, and the bottom third closes the panel
			// below.
			GraphicsUtil.drawImageClipped(g,dialogBgImage,0,0,dialogBgImage.getWidth(),dialogBgImage.getHeight()*1/3,
					(game.screenWidth-dialogBgImage.getWidth())/2,(game.screenHeight-phg)/2-dialogBgImage.getHeight()*1/3-3,game.screenWidth,game.screenHeight);
			GraphicsUtil.drawImageClipped(g,dialogBgImage,0,dialogBgImage.getHeight()*1/3,dialogBgImage.getWidth(),dialogBgImage.getHeight()*1/3,
					(game.screenWidth-dialogBgImage.getWidth())/2,(game.screenHeight-phg)/2-4,game.screenWidth,game.screenHeight);
					
			GraphicsUtil.drawImageClipped(g,dialogBgImage,0,dialogBgImage.getHeight()*1/3,dialogBgImage.getWidth(),dialogBgImage.getHeight()*1/3,
					(game.screenWidth-dialogBgImage.getWidth())/2,(game.screenHeight-phg)/2,game.screenWidth,game.screenHeight);
			GraphicsUtil.drawImageClipped(g,dialogBgImage,0,dialogBgImage.getHeight()*1/3,dialogBgImage.getWidth(),dialogBgImage.getHeight()*1/3,
					(game.screenWidth-dialogBgImage.getWidth())/2,(game.screenHeight-phg)/2+dialogBgImage.getHeight()*1/3,game.screenWidth,game.screenHeight);
			GraphicsUtil.drawImageClipped(g,dialogBgImage,0,dialogBgImage.getHeight()*1/3,dialogBgImage.getWidth(),dialogBgImage.getHeight()*1/3,
					(game.screenWidth-dialogBgImage.getWidth())/2,(game.screenHeight-phg)/2+phg-dialogBgImage.getHeight()*1/3,game.screenWidth,game.screenHeight);
			GraphicsUtil.drawImageClipped(g,dialogBgImage,0,dialogBgImage.getHeight()*2/3,dialogBgImage.getWidth(),dialogBgImage.getHeight()*1/3,
					(game.screenWidth-dialogBgImage.getWidth())/2,(game.screenHeight-phg)/2+phg,game.screenWidth,game.screenHeight);

			g.setColor(0x412008);
			// The highlight bar follows selected, offset 0 for row 0 and phg minus one band height
			// for row 1, and extends 2 pixels above and below the row.
			g.fillRect((game.screenWidth-dialogBgImage.getWidth())/2, (game.screenHeight-phg)/2+selected*(phg-soundToggleImage.getHeight()*1/3)-2,  dialogBgImage.getWidth(),
					soundToggleImage.getHeight()*1/3+4);

			// The left and right halves of soundArrowImage flank the highlighted row. Each sits 20
			// pixels outside a span one seventh of soundToggleImage's width and is centred
			// vertically on the row.
			GraphicsUtil.drawImageClipped(g,soundArrowImage,0,0,soundArrowImage.getWidth()*1/2,soundArrowImage.getHeight(),
					(game.screenWidth-soundToggleImage.getWidth()/7)/2-20-soundArrowImage.getWidth()*1/2, 
					(game.screenHeight-phg)/2+selected*(phg-soundToggleImage.getHeight()*1/3)+(soundToggleImage.getHeight()*1/3-soundArrowImage.getHeight())/2,
					game.screenWidth,game.screenHeight);
			GraphicsUtil.drawImageClipped(g,soundArrowImage,soundArrowImage.getWidth()*1/2,0,soundArrowImage.getWidth()*1/2,soundArrowImage.getHeight(),
					(game.screenWidth+soundToggleImage.getWidth()/7)/2+20,
					(game.screenHeight-phg)/2+selected*(phg-soundToggleImage.getHeight()*1/3)+(soundToggleImage.getHeight()*1/3-soundArrowImage.getHeight())/2,
					game.screenWidth,game.screenHeight);
			
			GraphicsUtil.drawImageClipped(g,soundToggleImage,0,soundToggleImage.getHeight()*1/3,soundToggleImage.getWidth(),soundToggleImage.getHeight()*1/3,
					(game.screenWidth-soundToggleImage.getWidth())/2,(game.screenHeight-phg)/2,game.screenWidth,game.screenHeight);
			GraphicsUtil.drawImageClipped(g,soundToggleImage,0,soundToggleImage.getHeight()*2/3,soundToggleImage.getWidth(),soundToggleImage.getHeight()*1/3,
					(game.screenWidth-soundToggleImage.getWidth())/2,(game.screenHeight+phg)/2-soundToggleImage.getHeight()*1/3,
					game.screenWidth,game.screenHeight);
			
			// The first third of buttonsImage is drawn in the lower-left corner, 6 pixels in and 5
			// pixels up.
			GraphicsUtil.drawImageClipped(g,buttonsImage,0,0,buttonsImage.getWidth()*1/3,buttonsImage.getHeight(),
					6,game.screenHeight-buttonsImage.getHeight()-5,game.screenWidth,game.screenHeight);
			break;
		}
	}
	
	/**
	 * Loads the image group for the current loadStep, from 0 to 5. Each field stays unset until
	 * its step runs, so phase-1 painting depends on all six steps having finished.
	 */
	private void loadStepImages()		//加载游戏状态0时，所需的资源->加载图片。
	{
		switch(loadStep)
		{
		case 0: 
			angelImage=GraphicsUtil.loadImage("angel.png");
			soundArrowImage=GraphicsUtil.loadImage("sound_arrow.png");
			GraphicsUtil.loadImage("BG.png");
			dialogBgImage=GraphicsUtil.loadImage("BGdialog.png");
			break;
		case 1: 
			bgDownImage=GraphicsUtil.loadImage("BGdown.png");
			bgTopImage=GraphicsUtil.loadImage("BGtop.png");
			bgRightImage=GraphicsUtil.loadImage("BGright.png");
			bgLeftImage=GraphicsUtil.loadImage("BGleft.png");
			break;
		case 2: 
			soundToggleImage=GraphicsUtil.loadImage("isSound.png");
			optionsImage=GraphicsUtil.loadImage("optK.png");
			break;
		case 3: 
			roomImage=GraphicsUtil.loadImage("room.png");
			smallWingImage=GraphicsUtil.loadImage("smallWing.png");
			break;
		case 4: 
			GraphicsUtil.loadImage("wheelBig.png");
			break;
		case 5: 
			GraphicsUtil.loadImage("wheelSmall.png");
			buttonsImage=GraphicsUtil.loadImage("buttons.png");
			break;
		}
	}
	
	/**
	 * Clears musicOn, then drops the canvas and every image held by this screen.
	 */
	public final void dispose() 			//Title:在退出时的动作处理
	{
		if(game.musicOn)
		{
			game.musicOn=false;
		}
		game=null;
		loadingImage=null;
		angelImage=null;
		soundArrowImage=null;
		dialogBgImage=null;
		bgDownImage=null;
		bgTopImage=null;
		bgRightImage=null;
		bgLeftImage=null;
		soundToggleImage=null;
		optionsImage=null;
		roomImage=null;
		smallWingImage=null;
		roleImage=null;
		buttonsImage=null;
	}
	
	/**
	 * Taps act only in phase 1. A tap on an unselected row selects it, while a tap on the row
	 * already selected posts -5 into game.keyCode, a code handleKey treats as confirm, as it does
	 * the -21 posted by the corner rectangle.
	 */
	public final void handlePointer(int x,int y) 		//Title:屏幕点击参数输入
	{
		switch(state) 
		{
		case 1: 
			/*快捷键*/
			if(GraphicsUtil.inRect(x, y,0,296,39,25))
			{
				game.keyCode=-21;
			}
			if(GraphicsUtil.inRect(x, y,25,135,190,18)) 		//如果点击到音效标题选项框
			{
				if(selected==0)									//并且原来就已经为0的话
				{
					game.keyCode=-5;							//keyCode赋值如-5，中央方向键，表示确定。
				}
				else
				{
					selected=0;
				}
			}
			if(GraphicsUtil.inRect(x, y,25,165,190,18)) 		//如果点击到游戏标题选项框	
			{
				if(1==selected)									//原来也已经是1
				{
					game.keyCode=-5;
					break;
				}
				selected=1;										//转变选定中
			}
			break;
		}
	}

}
