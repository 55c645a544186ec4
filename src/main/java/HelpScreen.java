/*
 * Runs the help screen in two states. First is a loading phase: a sprite walks over a progress bar
 * while update loads one batch of images per call. Second is a three-tab help view. update moves
 * the sprite, does the staged loading, and applies tab changes that keyPressed or pointerPressed
 * flagged through pendingAction; paint only draws what update left. Tabs 0 and 1 show text read
 * from a resource and wrapped into helpLines, and tab 2 pages through ten fixed item pages drawn
 * by drawItemEntry. The state, frameCounter, currentLine, optionIndex and selectedTab fields are
 * shared by these entry points, and releaseImages drops the images, text and canvas references.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen {
	// 游戏界面实例引用
	public GameCanvas canvas;
	// 角色精灵图和加载条图像
	private Image roleImage, loadingImage;
	// 天使
	private Image angelImage;
	// 背景图像
	private Image bgImage;
	// 对话框背景
	private Image bgDialogImage;
	// 背景四边边框
	private Image bgDownImage;
	/**
	 * Tiled across the top edge; its height also sets where the top-right wheel decorations start.
	 */
	private Image bgTopImage;
	/**
	 * Tiled down both sides; their widths bound the sprite's walk in state 1 and are subtracted
	 * from the text wrap width.
	 */
	private Image bgRightImage, bgLeftImage;
	// 帮助标题图标
	private Image helpImage;
	// 标题栏框
	private Image optKImage;
	// 房间和小翅膀装饰
	private Image roomImage, smallWingImage;
	// 环形按钮、转盘图标
	private Image wheelBigImage, wheelSmallImage;
	// 功能按钮
	private Image buttonsImage;
	// 魔棒图标
	private Image magicStickImage;
	// 按键提示图标
	private Image keyHintsImage;
	// 帮助选项标签
	private Image helpOptionsImage;
	/**
	 * Holds two halves side by side; paint uses the right half for the selected tab and the left
	 * half for the others.
	 */
	private Image optionsBgImage;		// 选项背景
	/**
	 * Holds four frames across; paint uses the first quarter below the dialog and the second
	 * quarter above the text.
	 */
	private Image arrowImage;			// 滚动箭头
	private Image exitImage;			// 出口
	private Image scrollImage;			// 卷轴碎片
	private Image goldWallImage;		// 金墙
	private Image boardImage;			// 木板
	/**
	 * Only the left half of this sheet is drawn on the item pages.
	 */
	private Image dynamiteImage;		// 炸药
	/**
	 * Only the left half of the width and the top third of the height are drawn.
	 */
	private Image candleImage;			// 蜡烛
	private Image ladderImage;			// 梯子
	private Image doorFrameImage;		// 门框
	private Image doorHandleImage;		// 门的把手
	private Image lockImage;			// 锁

	private Image keyImage;				// 钥匙
	/**
	 * Two quarter-width frames of this sheet, from x = 0 and from the middle, are drawn side by
	 * side on page 5.
	 */
	private Image cupboardImage;		// 衣柜
	private Image tapestryImage;		// 壁毯
	/**
	 * The delivery, water-grass and jardiniere sheets are drawn from their left half only.
	 */
	private Image deliveryImage;		// 传送符

	private Image waterImage;			// 水
	private Image magicGassImage;		// 魔草
	private Image jardiniereImage;		// 水瓶
	private Image mirrorImage;			// 镜子
	private Image horologeImage;		// 时钟

	// 精灵的移动阶段标志，0表示向右移动，1表示向左移动
	private int movePhase;
	// 加载阶段及动画帧计数器
	private int frameCounter;
	// 精灵的x坐标
	private int roleX;
	// 当前游戏状态
	// 0-加载界面 1-帮助界面
	private int state;

	// 当前显示的帮助文本行号
	private int currentLine = 1;
	// 选项索引
	private int optionIndex = 0;
	// 帮助目录选项标签
	private int selectedTab = 0;
	// 文本行距
	private int lineGap = 3;
	// 文本字符数组
	private char[] helpChars;
	// 帮助文本总行数
	private int lineCount = 0;
	// 最大显示行数
	private int scrollOffset = 0;
	/** 存储换行处理后的帮助文本 */
	private Vector helpLines;
	// 界面左边缘x坐标
	private int leftMargin = 12;
	// 帮助界面选项图标  "帮助信息、按键操作和道具介绍"
	// 顶部坐标 间隔距离 字体图标相对于蓝色部分的偏移量
	private int tabY = 83, tabTextOffsetX = 10, tabTextOffsetY = 2, tabSpacing = 72;
	// 按键魔棒图标坐标
	private int buttonX = 200, textY = 120;
	// 按键提示图标坐标
	private int hintX = 73, hintY = 250, hintSpacing = 62;
	// 道具介绍 图标X 文本X 文本Y
	private int iconX = 30, textX = 55, startY = 145;
	// 是否有待处理的标签切换
	private boolean pendingAction = false;
	// 道具说明总条数
	private int itemCount = 18;
	/** 道具说明文本数组 */
	private String[] itemTexts = new String[itemCount];
	// 道具图标Y偏移量

	private int iconYOffset = 3;

	/**
	 * Only the sprite sheet and the loading picture are loaded here, because they are all the
	 * state-0 paint needs. Every other image arrives through loadStageImages during the first
	 * eight update calls, so state starts at its default 0 and must stay there until those loads
	 * finish.
	 */
	public HelpScreen(GameCanvas canvas) {
		this.canvas = canvas;
		// 加载进度条精灵图像
		roleImage = GraphicsUtil.loadImage("role.png");
		// 初始化加载进度条相关资源
		loadingImage = GraphicsUtil.loadImage("loading.png");
		// Starting at phase 0 and counter 0 makes the sprite walk right first and makes the staged
		// loader begin with batch 0.
		movePhase = 0;
		frameCounter = 0;
	}

	// 游戏主逻辑更新方法
	public final void update() {
		// In state 0 each call moves the sprite one step and also loads one batch, so the loading
		// bar advances once per update call rather than on a timer.
		switch (state) {
		// 加载进度条动画更新
		case 0:
			// 精灵移动逻辑：在屏幕左右边缘往返移动
			if ((movePhase == 0)) {
				// The sheet is treated as six frames across, so width / 6 is one frame and width /
				// 18 a third of it. For a 180-pixel sheet the step is 10 pixels, and the sprite
				// turns once its 30-pixel frame would pass screenWidth minus 10.
				if (roleX + roleImage.getWidth() / 6 < GameCanvas.screenWidth - roleImage.getWidth() / 18)
					roleX += roleImage.getWidth() / 18;
				else
					movePhase = 1;
			} else {
				// Walking left stops one step from the left edge, which keeps roleX from going
				// negative before the phase flips back to 0.
				if (roleX > roleImage.getWidth() / 18)
					roleX -= roleImage.getWidth() / 18;
				else
					movePhase = 0;
			}

			// 管理资源加载的进度更新
			if (frameCounter < 8) {
				// frameCounter doubles as the batch number, so batches 0 to 7 load on eight
				// consecutive calls. It is incremented after the load, so paint sees how many
				// batches are done.
				loadStageImages();
				frameCounter++;
			} else {
				// 加载完成后进入菜单状态
				state = 1;
				// 初始化菜单阶段所需变量
				frameCounter = 0;
				// 初始化菜单阶段所需变量
				movePhase = 0;
				// Restarting at the left wall's width puts the sprite just inside the border drawn
				// in state 1; bgLeftImage is non-null here only because batch 1 has already
				// loaded.
				roleX = bgLeftImage.getWidth();
			}
			break;
		case 1:
			// 主菜单状态下的精灵移动动画
			if ((movePhase == 0)) {
				// In the help state the sprite walks one pixel per frame between the inner edges
				// of the left and right walls instead of across the whole screen.
				if (roleX + roleImage.getWidth() / 6 < GameCanvas.screenWidth - bgRightImage.getWidth())
					roleX += 1;
				else
					movePhase = 1;
			} else {
				if (roleX > bgLeftImage.getWidth())
					roleX -= 1;
				else
					movePhase = 0;
			}
			// The counter cycles 0 to 6 and paint uses frameCounter % 3, giving frames
			// 0,1,2,0,1,2,0 before the reset to 0.
			if (frameCounter < 6)
				frameCounter++;
			else
				frameCounter = 0;
			break;
		}

		// 处理挂起的操作请求
		if (pendingAction) {
			// Tab changes are applied here instead of in the input handlers, so a file load
			// happens at most once per update however many keys arrived in between. wrapHelpText
			// must run after loadHelpText because it consumes and then clears helpChars.
			switch (selectedTab) {
			// 加载帮助文本并进行换行处理
			case 0:
				loadHelpText("/help.txt");
				wrapHelpText();
				break;
			case 1:
				loadHelpText("/key.txt");
				wrapHelpText();
				break;
			case 2:
				// The item tab uses a fixed lineCount of 10, its page count, instead of wrapped
				// text. Its pages are selected by optionIndex.
				currentLine = 1;
				optionIndex = 0;
				lineCount = 10;
				break;
			}

			// Every tab switch returns the view to its first line, including the item tab, where
			// currentLine mirrors optionIndex + 1.
			currentLine = 1;
			pendingAction = false;
		}
	}

	// 按键输入处理方法
	public final void keyPressed(int keyCode) {
		// Key events are ignored while loading because only the state-1 case exists; the swicth
		// label lets inner cases leave the outer switch directly.
		swicth: switch (state) {
		case 1:
			switch (keyCode) {
			// Both codes request GameCanvas.MAINMENU through canvas.pendingState and set
			// firstFrame; this screen does not change its own state for it.
			case -11:
			case -22:
				canvas.pendingState = GameCanvas.MAINMENU;
				canvas.firstFrame = true;
				break;
			case -1:
			case 50:
				if (selectedTab != 2) {
					if (currentLine > 1) {
						currentLine = currentLine -= 1;
						break;
					}
					break swicth;
				}
				// On the item tab the step goes through optionIndex, clamped to 0..9. currentLine
				// is derived from it, so the arrow checks in paint work the same as for the text
				// tabs.
				if (optionIndex > 0)
					optionIndex -= 1;
				if (optionIndex <= 0)
					optionIndex = 0;
				currentLine = optionIndex + 1;
				break swicth;
			case -2:
			case 56:
				// Key 8 (code 56) moves forward until currentLine reaches lineCount, which
				// wrapHelpText set to the wrapped line count minus 4. With 20 wrapped lines the
				// last reachable line is 16.
				if (selectedTab != 2) {
					if (currentLine < lineCount) {
						currentLine = currentLine += 1;
						break swicth;
					}
					break swicth;
				}
				// optionIndex stops at 9, so currentLine tops out at 10. That equals the item
				// tab's fixed lineCount, which hides the forward arrow on the last page.
				if (optionIndex < 10)
					optionIndex += 1;
				if (optionIndex >= 10)
					optionIndex = 9;
				currentLine = optionIndex + 1;
				break swicth;
			case -3:
			case 52:
				// Keys 4 and 6 (codes 52 and 54) move between tabs 0 to 2 and only set
				// pendingAction; the matching text is loaded on the next update call.
				if (selectedTab > 0) {
					selectedTab -= 1;
					pendingAction = true;
					break swicth;
				}
				break swicth;
			case -4:
			case 54:
				if (selectedTab < 2) {
					selectedTab += 1;
					pendingAction = true;
					break swicth;
				}
				break swicth;
			}
			break;
		}
	}

	// 游戏界面渲染方法
	public final void paint(Graphics g) {
		// paint only reads state and the counters. In state 0 it uses only roleImage and
		// loadingImage, because the other images may not be loaded yet.
		switch (state) {
		case 0:
			// 加载界面渲染

			// 设置黑色背景
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 绘制加载进度条
			g.setColor(65, 32, 8);
			// The bar grows by one seventh of the screen per finished batch: with a 240-pixel
			// screen and frameCounter 3 it is 3 * 240 / 7 = 102 pixels wide. It is 6 pixels taller
			// than the loading picture, so it frames it above and below.
			g.fillRect(0, (GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3, frameCounter * GameCanvas.screenWidth / 7,
					loadingImage.getHeight() + 6);
			// 绘制加载图标
			g.drawImage(loadingImage, (GameCanvas.screenWidth - loadingImage.getWidth()) / 2,
					(GameCanvas.screenHeight - loadingImage.getHeight()) / 2, 0);
			// 渲染活动精灵动画
			if (movePhase == 0)
				switch (frameCounter % 3) {
				case 0:
					// Only the top row of the sheet is used (height / 5 is one row). Columns 0 to
					// 2 are the frames for walking right, and the sprite stands on top of the bar.
					GraphicsUtil.drawImageClipped(g, roleImage, 0 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, roleX,
							(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 1:
					GraphicsUtil.drawImageClipped(g, roleImage, 1 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, roleX,
							(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 2:
					GraphicsUtil.drawImageClipped(g, roleImage, 2 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, roleX,
							(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				}
			else
				switch (frameCounter % 3) {
				case 0:
					// When walking left, the same three-step cycle uses columns 3 to 5.
					GraphicsUtil.drawImageClipped(g, roleImage, 3 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, roleX,
							(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 1:
					GraphicsUtil.drawImageClipped(g, roleImage, 4 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, roleX,
							(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 2:
					GraphicsUtil.drawImageClipped(g, roleImage, 5 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6,
							roleImage.getHeight() / 5, roleX,
							(GameCanvas.screenHeight - loadingImage.getHeight()) / 2 - 3 - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				}
			break;
		// 帮助主界面渲染
		case 1:
			// 渲染背景元素（分块平铺）

			// 在屏幕上平铺绘制主背景图
			for (int y = 0; y < GameCanvas.screenHeight; y += bgImage.getHeight())
				for (int x = 0; x < GameCanvas.screenWidth; x += bgImage.getWidth())
					g.drawImage(bgImage, x, y, 0);
			// 绘制界面顶部和底部的装饰边框
			for (int x = 0; x < GameCanvas.screenWidth; x += bgTopImage.getWidth()) {
				// 顶部装饰边框
				g.drawImage(bgTopImage, x, 0, 0);
				// 底部装饰边框
				g.drawImage(bgDownImage, x, GameCanvas.screenHeight - bgDownImage.getHeight(), 0);
			}
			// 绘制左右两侧的装饰墙面
			for (int y = 0; y < GameCanvas.screenHeight; y += bgLeftImage.getHeight()) {
				// 左侧墙面
				g.drawImage(bgLeftImage, 0, y, 0);
				// 右侧墙面
				g.drawImage(bgRightImage, GameCanvas.screenWidth - bgRightImage.getWidth(), y, 0);
			}
			// 绘制角落装饰轮
			// 右上角装饰轮
			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth
					- wheelBigImage.getWidth() / 3 - wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 右上角装饰轮

			GraphicsUtil.drawImageClipped(g, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(), GameCanvas.screenWidth
					- wheelBigImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);

			// 右上角装饰轮
			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), GameCanvas.screenWidth
					- wheelSmallImage.getWidth() / 3 - bgRightImage.getWidth(), bgTopImage.getHeight() + wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);

			// 左下角装饰轮
			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), bgLeftImage.getWidth(),
					GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 左下角装饰轮
			GraphicsUtil.drawImageClipped(g, wheelBigImage, 0, 0, wheelBigImage.getWidth() / 3, wheelBigImage.getHeight(), bgLeftImage.getWidth(), GameCanvas.screenHeight
					- bgDownImage.getHeight() - wheelBigImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 左下角装饰轮
			GraphicsUtil.drawImageClipped(g, wheelSmallImage, 0, 0, wheelSmallImage.getWidth() / 3, wheelSmallImage.getHeight(), bgLeftImage.getWidth()
					+ wheelBigImage.getWidth() / 3, GameCanvas.screenHeight - bgDownImage.getHeight() - wheelSmallImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);

			// 绘制顶部中央的装饰性房间元素
			g.drawImage(roomImage, (GameCanvas.screenWidth - roomImage.getWidth()) / 2, GameCanvas.screenHeight / 6 - roomImage.getHeight() - smallWingImage.getHeight()
					/ 3 + 2, 0);
			int frameIndex = 0;
			// 标题栏左侧
			GraphicsUtil.drawImageClipped(g, optKImage, 0, 0, optKImage.getWidth() / 3,
					optKImage.getHeight(), (GameCanvas.screenWidth - 120) / 2, GameCanvas.screenHeight / 6 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 中间填充

			for (int x = optKImage.getWidth() / 3; x < 120 - optKImage.getWidth() / 3; x += optKImage.getWidth() / 3)
				GraphicsUtil.drawImageClipped(g, optKImage, optKImage.getWidth() / 3, 0, optKImage.getWidth() / 3, optKImage.getHeight(),
						(GameCanvas.screenWidth - 120) / 2 + x, GameCanvas.screenHeight / 6 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 绘制右侧区域
			GraphicsUtil.drawImageClipped(g, optKImage, optKImage.getWidth() * 2 / 3, 0, optKImage.getWidth() / 3, optKImage.getHeight(),
					(GameCanvas.screenWidth + 120) / 2 - optKImage.getWidth() / 3, GameCanvas.screenHeight / 6 - 4, GameCanvas.screenWidth, GameCanvas.screenHeight);

			// 中央帮助标题
			GraphicsUtil.drawImageClipped(g, helpImage, 0, 0, helpImage.getWidth(), helpImage.getHeight(), (GameCanvas.screenWidth - helpImage.getWidth()) / 2,
					GameCanvas.screenHeight / 6 - 4 + (optKImage.getHeight() - helpImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 小翅膀装饰
			g.drawImage(smallWingImage, (GameCanvas.screenWidth - smallWingImage.getWidth()) / 2, GameCanvas.screenHeight / 6 - smallWingImage.getHeight(), 0);
			// 标题栏两侧的天使
			GraphicsUtil.drawImageClipped(g, angelImage, 0, 0, angelImage.getWidth() / 2, angelImage.getHeight(), (GameCanvas.screenWidth - 120) / 2 - angelImage.getWidth()
					/ 4, GameCanvas.screenHeight / 6 - 4 + (optKImage.getHeight() - angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// The right half of angelImage goes at the bar's right end. Subtracting width / 4
			// centres each half-image on an edge of the 120-pixel title bar.
			GraphicsUtil
					.drawImageClipped(g, angelImage, angelImage.getWidth() / 2, 0, angelImage.getWidth() / 2, angelImage.getHeight(), (GameCanvas.screenWidth + 120) / 2
							- angelImage.getWidth() / 4, GameCanvas.screenHeight / 6 - 4 + (optKImage.getHeight() - angelImage.getHeight()) / 2, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// bodyHeight is the height of the dialog body. The dialog is drawn as its top third, the
			// middle third tiled down to bodyHeight, and the bottom third.
			int bodyHeight = GameCanvas.screenHeight / 2 + 10;
			// 绘制对话框边框

			GraphicsUtil.drawImageClipped(g, bgDialogImage, 0, 0, bgDialogImage.getWidth(), bgDialogImage.getHeight() / 3,
					(GameCanvas.screenWidth - bgDialogImage.getWidth()) / 2, GameCanvas.screenHeight / 6 + optKImage.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight);

			for (int offsetY = 0; offsetY < bodyHeight - bgDialogImage.getHeight() / 3; offsetY += bgDialogImage.getHeight() / 3)
				GraphicsUtil.drawImageClipped(g, bgDialogImage, 0, bgDialogImage.getHeight() / 3, bgDialogImage.getWidth(), bgDialogImage.getHeight() / 3,
						(GameCanvas.screenWidth - bgDialogImage.getWidth()) / 2, GameCanvas.screenHeight / 6 + optKImage.getHeight() + bgDialogImage.getHeight() / 3 + offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);

			// One more middle tile is placed so that it ends exactly at bodyHeight. This closes any
			// gap left by the loop before the bottom cap is drawn.
			GraphicsUtil.drawImageClipped(g, bgDialogImage, 0, bgDialogImage.getHeight() / 3, bgDialogImage.getWidth(), bgDialogImage.getHeight() / 3,
					(GameCanvas.screenWidth - bgDialogImage.getWidth()) / 2, GameCanvas.screenHeight / 6 + optKImage.getHeight() + bgDialogImage.getHeight() / 3 + bodyHeight
							- bgDialogImage.getHeight() / 3, GameCanvas.screenWidth, GameCanvas.screenHeight);

			// 底部装饰
			GraphicsUtil.drawImageClipped(g, bgDialogImage, 0, 2 * bgDialogImage.getHeight() / 3, bgDialogImage.getWidth(), bgDialogImage.getHeight() / 3,
					(GameCanvas.screenWidth - bgDialogImage.getWidth()) / 2, GameCanvas.screenHeight / 6 + optKImage.getHeight() + bgDialogImage.getHeight() / 3 + bodyHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);

			// 绘制选项
			int itemHeight = helpOptionsImage.getWidth();
			// The tab label sheet has two columns and three rows. The left column is used for the
			// selected tab and the right column otherwise, and row i is tab i's label.
			int itemHeight2 = helpOptionsImage.getHeight();
			// 条目宽度（图片宽度的一半）
			int itemWidth = itemHeight >> 1;

			// 条目高度（图片高度的三分之一）
			int itemHeightHalf = itemHeight2 / 3;

			// Tab i sits i * tabSpacing to the right of leftMargin, so with the defaults the tabs
			// start at x = 12, 84 and 156.
			for (int i = 0; i < 3; i++) {
				// 选项背景
				GraphicsUtil.drawImageClipped(g, optionsBgImage, (i == selectedTab) ? (optionsBgImage.getWidth() / 2) : 0, 0, optionsBgImage.getWidth() / 2, optionsBgImage.getHeight(),
						leftMargin+ i * tabSpacing, tabY, GameCanvas.screenWidth, GameCanvas.screenHeight);
				// 选项文字图标
				GraphicsUtil.drawImageClipped(g, helpOptionsImage,
						(i == selectedTab) ? 0 : itemWidth, itemHeightHalf * i, itemWidth, itemHeightHalf,
						tabTextOffsetX + leftMargin + i * tabSpacing, tabY + tabTextOffsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
			// 绘制文本显示区域的背景矩形
			g.setColor(0x4d, 0x2a, 0x12);
			// 上方矩形
			g.fillRect(7, 114, GameCanvas.screenWidth - 14, 21);
			// 魔棒图标
			g.drawImage(magicStickImage, buttonX, textY, 0);
			// 分割线
			g.setColor(0xee, 0xe2, 0x8b);
			// 文本显示区域的顶部边框线
			g.drawLine(7, 105, GameCanvas.screenWidth - 7, 105);

			if (selectedTab == 2) {
				drawItemEntry(g, optionIndex);
			}

			// The text window starts a quarter of the way down the screen, below the title bar and
			// the first dialog third. Its height is a third of the screen plus 10 pixels.
			drawTextWindow(g, GameCanvas.screenHeight / 4 + optKImage.getHeight() + bgDialogImage.getHeight() / 3, GameCanvas.screenHeight / 3 + 10);

			// 绘制导航箭头指示可滚动
			if (selectedTab == 2) {
				// Both tab branches show the first arrow frame at the dialog's bottom cap while
				// currentLine is below lineCount; for the item tab lineCount is 10, so the arrow
				// disappears on page 10.
				if (currentLine < lineCount)
					GraphicsUtil.drawImageClipped(g, arrowImage, 0, 0, arrowImage.getWidth() / 4, arrowImage.getHeight(),
							(GameCanvas.screenWidth - arrowImage.getWidth() / 4) / 2, GameCanvas.screenHeight / 6 + optKImage.getHeight() + bgDialogImage.getHeight() / 3 + bodyHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);

			} else {
				if (currentLine < lineCount)
					GraphicsUtil.drawImageClipped(g, arrowImage, 0, 0, arrowImage.getWidth() / 4, arrowImage.getHeight(),
							(GameCanvas.screenWidth - arrowImage.getWidth() / 4) / 2, GameCanvas.screenHeight / 6 + optKImage.getHeight() + bgDialogImage.getHeight() / 3 + bodyHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
			// The second arrow frame appears near the top of the dialog whenever there is an
			// earlier line or page to return to.
			if (currentLine > 1)
				GraphicsUtil.drawImageClipped(g, arrowImage, arrowImage.getWidth() / 4, 0, arrowImage.getWidth() / 4, arrowImage.getHeight(), (GameCanvas.screenWidth - arrowImage
						.getWidth() / 4) / 2, GameCanvas.screenHeight / 4 + optKImage.getHeight() + 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
			System.out.println(":" + currentLine);

			// 渲染精灵动画
			if (movePhase == 0)
				switch (frameCounter % 3) {
				case 0:
					// Here the sprite walks along the top of the bottom border, using the same
					// frame columns as in the loading state.
					GraphicsUtil.drawImageClipped(g, roleImage, 0 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6, roleImage.getHeight() / 5, roleX,
							GameCanvas.screenHeight - bgDownImage.getHeight() - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 1:
					GraphicsUtil.drawImageClipped(g, roleImage, 1 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6, roleImage.getHeight() / 5, roleX,
							GameCanvas.screenHeight - bgDownImage.getHeight() - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 2:
					GraphicsUtil.drawImageClipped(g, roleImage, 2 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6, roleImage.getHeight() / 5, roleX,
							GameCanvas.screenHeight - bgDownImage.getHeight() - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				}
			else
				switch (frameCounter % 3) {
				case 0:
					GraphicsUtil.drawImageClipped(g, roleImage, 3 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6, roleImage.getHeight() / 5, roleX,
							GameCanvas.screenHeight - bgDownImage.getHeight() - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 1:
					GraphicsUtil.drawImageClipped(g, roleImage, 4 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6, roleImage.getHeight() / 5, roleX,
							GameCanvas.screenHeight - bgDownImage.getHeight() - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				case 2:
					GraphicsUtil.drawImageClipped(g, roleImage, 5 * (roleImage.getWidth() / 6), 0, roleImage.getWidth() / 6, roleImage.getHeight() / 5, roleX,
							GameCanvas.screenHeight - bgDownImage.getHeight() - roleImage.getHeight() / 5, GameCanvas.screenWidth, GameCanvas.screenHeight);
					break;
				}
			// 绘制方向键提示
			GraphicsUtil.drawImageClipped(g, keyHintsImage,0,0, keyHintsImage.getWidth()/2,
			keyHintsImage.getHeight(),hintX , hintY,
			GameCanvas.screenWidth, GameCanvas.screenHeight);
			// keyHintsImage is split into halves: the left half is drawn at hintX and the right
			// half hintSpacing pixels further right.
			GraphicsUtil.drawImageClipped(g, keyHintsImage,keyHintsImage.getWidth()/2,0, keyHintsImage.getWidth()/2,
			keyHintsImage.getHeight(),hintX + hintSpacing, hintY,
			GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 绘制功能按钮（按钮精灵图的中间1/3部分）
			GraphicsUtil.drawImageClipped(g, buttonsImage,buttonsImage.getWidth()/3, 0, buttonsImage.getWidth()/3,
			buttonsImage.getHeight(),
			GameCanvas.screenWidth - buttonsImage.getWidth()/3 - 6, GameCanvas.screenHeight - buttonsImage.getHeight() - 5,
			GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
	}

	/**
	 * 加载游戏所需的各类图像资源，实现渐进式加载策略
	 */
	private void loadStageImages() {
		// Batches are spread over eight frames so the loading animation keeps running. Order
		// matters because later steps read earlier results: batch 7 wraps text using bgDialogImage
		// and the wall widths from batches 0 and 1.
		switch (frameCounter) {
		// 加载背景和道具图像
		case 0:
			// 加载天使
			angelImage = GraphicsUtil.loadImage("angel.png");
			// 加载背景
			bgImage = GraphicsUtil.loadImage("BG.png");
			// 加载对话框背景
			bgDialogImage = GraphicsUtil.loadImage("BGdialog.png");
			// 加载出口图标
			exitImage = GraphicsUtil.loadImage("exit.png");
			// 加载卷轴
			scrollImage = GraphicsUtil.loadImage("scroll.png");
			// 加载金墙图像
			goldWallImage = GraphicsUtil.loadImage("goldWallUpDown.png");
			// 加载木板图标
			boardImage = GraphicsUtil.loadImage("board.png");
			// 加载炸药图标
			dynamiteImage = GraphicsUtil.loadImage("dynamite.png");
			break;
		// 加载墙壁和界面元素
		case 1:
			// 加载底部边框
			bgDownImage = GraphicsUtil.loadImage("BGdown.png");
			// 加载顶墙装饰边框
			bgTopImage = GraphicsUtil.loadImage("BGtop.png");
			// 加载右墙图像
			bgRightImage = GraphicsUtil.loadImage("BGright.png");
			// 加载左墙图像
			bgLeftImage = GraphicsUtil.loadImage("BGleft.png");
			// 加载箭头
			arrowImage = GraphicsUtil.loadImage("arrow.png");
			// 加载蜡烛
			candleImage = GraphicsUtil.loadImage("candle.png");
			// 加载梯子
			ladderImage = GraphicsUtil.loadImage("ladder.png");
			break;
		// 加载标题栏图像
		case 2:
			// 帮助标题图像
			helpImage = GraphicsUtil.loadImage("help.png");
			// 标题栏框图像
			optKImage = GraphicsUtil.loadImage("optK.png");
			break;
		// 加载房间和装饰元素
		case 3:
			// 加载房间
			roomImage = GraphicsUtil.loadImage("room.png");
			// 加载小翅膀
			smallWingImage = GraphicsUtil.loadImage("smallWing.png");
			// 加载衣柜
			cupboardImage = GraphicsUtil.loadImage("cupboard.png");
			// 加载壁毯
			tapestryImage = GraphicsUtil.loadImage("tapestry.png");
			// 加载传送符
			deliveryImage = GraphicsUtil.loadImage("delivery.png");
			// 加载水
			waterImage = GraphicsUtil.loadImage("water.png");
			// 加载魔草
			magicGassImage = GraphicsUtil.loadImage("magicGass.png");
			break;
		// 加载转盘和其他装饰元素
		case 4:
			// 加载大转盘
			wheelBigImage = GraphicsUtil.loadImage("wheelBig.png");
			keyHintsImage = GraphicsUtil.loadImage("keyhints.png");
			// 加载帮助选项标签栏
			helpOptionsImage = GraphicsUtil.loadImage("helpoptions.png");
			// 加载选项背景
			optionsBgImage = GraphicsUtil.loadImage("optionsBg.png");
			// 加载水瓶
			jardiniereImage = GraphicsUtil.loadImage("jardiniere.png");
			break;
		// 加载按钮和功能元素
		case 5:
			// 加载小转盘（装饰轮）
			wheelSmallImage = GraphicsUtil.loadImage("wheelSmall.png");
			// 加载功能按钮
			buttonsImage = GraphicsUtil.loadImage("buttons.png");
			// 加载魔棒图标
			magicStickImage = GraphicsUtil.loadImage("magicstick.png");
			// 加载镜子
			mirrorImage = GraphicsUtil.loadImage("mirror.png");
			// 加载时钟
			horologeImage = GraphicsUtil.loadImage("horologe.png");
			break;
		// 加载门、锁和钥匙以及文本
		case 6:
			// 加载门
			doorFrameImage = GraphicsUtil.loadImage("doorFrame.png");
			// 加载门的把手
			doorHandleImage = GraphicsUtil.loadImage("doorHandle.png");
			// 加载锁
			lockImage = GraphicsUtil.loadImage("lock.png");
			// 加载钥匙
			keyImage = GraphicsUtil.loadImage("key.png");
			// Batch 6 reads the help tab's text and fills itemTexts; the text stays in helpChars
			// until batch 7 wraps it on the following call.
			loadHelpText("/help.txt");
			// 加载道具说明文本
			loadItemTexts();
			break;
		// 最终处理阶段
		case 7:
			// 对帮助文本进行格式化换行处理，适应显示区域宽度
			wrapHelpText();
			break;
		}
	}

	/**
	 * 初始化道具说明文本
	 * <p>
	 * 为'道具介绍'标签页预加载静态说明文本，包括道具的功能描述和使用方法。
	 * 这些文本将配合道具图标一起显示，帮助玩家了解游戏机制。
	 * </p>
	 */
	private void loadItemTexts() {
		// Indexes 0 to 17 fill all itemCount entries, and drawItemEntry reads them by fixed index.
		// Longer entries are cut at character 10 or 20 and continued on the next page.
		itemTexts[0] = "出口：进入这里就过关，需要卷轴碎片开启。";
		itemTexts[1] = "卷轴碎片：拿到之后才能过关的魔法碎片。";
		itemTexts[2] = "金墙壁：阻挡布克前进";
		itemTexts[3] = "木板：阻挡布克前进，可以用炸药炸掉。";
		itemTexts[4] = "炸药：获得蜡烛后使用可炸掉木板，也会炸死同一房间里的布克。";
		itemTexts[5] = "蜡烛：点燃炸药。";
		itemTexts[6] = "梯子：让布克在有梯子的房间和梯子正上的房间之间往返。";
		itemTexts[7] = "门：可以从有把手的地方经过。";
		itemTexts[8] = "门锁：有锁的门需要钥匙开启。";
		itemTexts[9] = "钥匙：开启上锁的门。";
		itemTexts[10] = "衣柜：交换房间，坏的衣柜无法主动使用。";
		itemTexts[11] = "壁毯：把布克传到另一个壁毯处，坏的壁毯无法主动使用。";
		itemTexts[12] = "传送符：按提示钮使用相当于壁毯，是消耗品";
		itemTexts[13] = "水：没有魔草时入水会被淹死。";
		itemTexts[14] = "魔草：带着它就能进入有水的房间。";
		itemTexts[15] = "水瓶：把正下方房间的水抽到当前或隔壁房间";
		itemTexts[16] = "镜子：有相同镜子的房间会向相反方向移动。";
		itemTexts[17] = "时钟：使房间旋转90度，坏掉了就无法再使用。";
	}

	/**
	 * 从资源文件加载帮助文本
	 * <p>
	 * 从指定路径的资源文件中读取帮助文本内容，并将其转换为字符数组。
	 * 加载完成后会进行垃圾回收，优化内存使用。
	 * </p>
	 * 
	 * @param filePath 帮助文本文件的资源路径
	 */
	private void loadHelpText(String filePath) {
		// 创建足够接收帮助文本资源的缓冲区
		byte[] buffer = new byte[2048];

		// Only the bytes returned by one read call, at most 2048, are decoded. The zero bytes left
		// in the buffer are removed from the end by trim(), and substring(1) then drops the first
		// character.
		try {
			// 获取帮助文本资源的输入流
			InputStream inputStream = canvas.midlet.getClass().getResourceAsStream(filePath);
			// 读取文本内容
			inputStream.read(buffer);
			// 关闭输入流
			inputStream.close();
			// 按UTF-8解码，去掉首字符后转为字符数组
			helpChars = new String(buffer, "UTF-8").trim().substring(1).toCharArray();
		} catch (Exception e) {
			// On any exception, including a missing resource, the message is printed and helpChars
			// keeps its previous value, which is null after a wrap. System.gc() runs in either
			// case.
			System.out.println("导入关于内容出错：" + e);
		} finally {
			// 垃圾回收，优化内存使用
			System.gc();
		}
	}

	// 释放所有图像资源的内存
	public final void releaseImages() {
		// After this call the images, the text and the canvas are null, so update and paint must
		// no longer be called on this instance.
		helpLines = null;
		canvas = null;
		loadingImage = (angelImage = bgImage = bgDialogImage = bgDownImage = bgTopImage = bgRightImage = bgLeftImage = helpImage = optKImage = roomImage = smallWingImage = wheelBigImage = wheelSmallImage = roleImage = arrowImage = null);
		helpChars = null;
		buttonsImage = magicStickImage = keyHintsImage = helpOptionsImage = optionsBgImage = exitImage = scrollImage = goldWallImage = boardImage = dynamiteImage = candleImage = ladderImage = doorFrameImage = doorHandleImage = lockImage = keyImage = cupboardImage = tapestryImage = deliveryImage = waterImage = magicGassImage = jardiniereImage = mirrorImage = horologeImage = null;
	}

	// 定义文本显示区域并调用函数绘制行文本
	private void drawTextWindow(Graphics g, int y, int height) {
		// 计算每行文本的实际高度（字符高度 + 行距）
		int rowHeight = GameCanvas.lineHeight + lineGap;
		// 计算可见区域内的完整文本行数量，用于滚动控制
		int visibleLines = height / rowHeight;
		// rowHeight and visibleLines give a whole number of rows, and the leftover height is split
		// evenly above and below. With lineHeight 12, lineGap 3 and height 116 there are 7 rows
		// using 105 pixels, so the text starts 5 pixels below y.
		g.setClip((GameCanvas.screenWidth - bgDialogImage.getWidth()) / 2, y + (height - visibleLines * rowHeight) / 2, bgDialogImage.getWidth(), visibleLines * rowHeight);

		g.setColor(0xee, 0xe2, 0x8b);
		g.setFont(canvas.font);

		// The item tab draws its entries in drawItemEntry, so wrapped lines go to drawMenuItems
		// only for tabs 0 and 1, starting from currentLine.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// 逐行绘制帮助文本内容
		if (selectedTab!= 2)
		GraphicsUtil.drawMenuItems(g, helpLines, currentLine, scrollOffset, lineGap,
				// 计算可用文本宽度（总宽度 - 左侧文本区域）
				(selectedTab == 2)?((bgDialogImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth()) - 80) :
				((bgDialogImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth())),
				// 计算文本绘制的Y坐标，考虑区域居中
				y + (height - visibleLines * rowHeight) / 2,
				canvas.font, 1, GameCanvas.screenWidth);

		// 恢复剪切区域
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenWidth);
	}

	/**
	 * 帮助文本换行处理
	 * <p>
	 * 将原始帮助文本按屏幕宽度进行自动换行处理，
	 * 确保文本内容在游戏界面中正确显示，不会超出范围。
	 * 处理完成后清理原始字符数据以优化内存使用。
	 * </p>
	 */
	private void wrapHelpText() {
		// 如果换行后的文本向量尚未创建，则创建新的向量来存储处理后的文本行
		if (helpLines == null) {
			// The wrap width is the dialog width minus both wall widths, and 30 pixels less on tab
			// 2. lineCount ends up as the wrapped line count minus scrollOffset (4), and it is the
			// last line keyPressed lets currentLine reach. helpChars is cleared at the end, so
			// each call needs a fresh loadHelpText first.
			this.helpLines = new Vector();
		}
		// 使用文本处理模块将字符数组转换为适应显示宽度的文本行列表
		this.helpLines = GraphicsUtil.wrapText(helpChars,
				(selectedTab == 2)? ((bgDialogImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth())-30):
				(bgDialogImage.getWidth() - bgLeftImage.getWidth() - bgRightImage.getWidth()),
				canvas.font);
		// 计算总文本行数，用于滚动控制和界面调整
		this.lineCount = this.helpLines.size();
		
		// 设置滚动偏移值，控制文本显示时的滚动位置
		this.scrollOffset = 4;
		// 减少行数，确保内容正确显示
		this.lineCount -= this.scrollOffset;

		// 清理原始字符数据，释放内存资源
		helpChars = null;
	}

	// 截取文本的指定区间后换行绘制
	private void drawTextRange(Graphics g, String text, int x, int y, int lineLength, int beginIndex, int endIndex) {
		// beginIndex and endIndex must satisfy 0 <= begin <= end <= text.length(), or substring
		// throws. drawItemEntry uses this to show the first 10 or 20 characters of an entry on one
		// page and the rest on the next.
		String subText = text.substring(beginIndex, endIndex);
		drawWrappedText(g, subText, x, y, lineLength);
	}

	/**
	 * Breaks text into fixed runs of lineLength characters, with no word breaking, and draws each
	 * run lineHeight + 3 pixels below the previous one. lineLength must be above zero because it
	 * is used as a divisor, and null text draws nothing.
	 */
	private void drawWrappedText(Graphics g, String text, int x, int y, int lineLength) {
		// 设置文本绘制颜色
		g.setColor(0xee, 0xe2, 0x8b);
		// 设置文本绘制字体为游戏默认字体
		g.setFont(canvas.font);
		// 手动换行绘制
		if (text != null) {
			int line = 0;
			// Full runs come first: for 23 characters and lineLength 10, the loop draws characters
			// 0-9 on row 0 and characters 10-19 on row 1.
			for (int i = 0; i < text.length() / lineLength; i++) {
				g.drawSubstring(text, i * lineLength, lineLength, x, y + line * (GameCanvas.lineHeight + 3), 0);
				line++;
			}
			// The remainder, here 3 characters starting at index 20, goes on the next row. Exact
			// multiples skip this step, so no empty row is drawn.
			if (text.length() % lineLength != 0)
				g.drawSubstring(text, (text.length() / lineLength) * lineLength, text.length() % lineLength, x, y + line
						* (GameCanvas.lineHeight + 3), 0);
		}
	}

	/**
	 * 绘制道具介绍条目
	 * <p>
	 * 在帮助界面的"道具介绍"标签页下，显示具体道具的图标和说明文本。
	 * 根据当前选择的条目索引，显示对应的道具图标和描述文本。
	 * </p>
	 * <p>
	 * 使用逐行布局方式，在按钮区域下方顺序排列各个道具，便于玩家浏览。
	 * </p>
	 */
	private void drawItemEntry(Graphics g, int entryIndex) {
		// Colour and font are set before the heading so the heading and the entries share them.
		// entryIndex comes from optionIndex, which keyPressed keeps between 0 and 9.
		g.setColor(0xee, 0xe2, 0x8b);
		g.setFont(canvas.font);
		// 绘制标题"道具介绍"
		g.drawString("道具介绍", 10, textY - 5, 20);

		// 设置道具绘制起始位置
		int currentY = startY;

		// Each page stacks up to three entries from startY, with fixed gaps of 24, 48 or 72 pixels
		// chosen per entry. A description split across two pages continues at the top of the next
		// page without its icon.
		switch (entryIndex) {
		// 出口、卷轴碎片
		case 0:
			g.drawImage(exitImage, iconX, currentY+iconYOffset, Graphics.HCENTER | Graphics.TOP);
			drawWrappedText(g, itemTexts[0], textX, currentY, 10);
			currentY += 48;

			g.drawImage(scrollImage, iconX, currentY, Graphics.HCENTER | Graphics.TOP);
			drawWrappedText(g, itemTexts[1], textX, currentY, 10);
			break;

		// 金墙壁、木板、炸药（前半段）
		case 1:
			g.drawImage(goldWallImage, iconX, currentY+iconYOffset, Graphics.HCENTER | Graphics.TOP);
			drawWrappedText(g, itemTexts[2], textX, currentY, 10);
			currentY += 24;
			g.drawImage(boardImage, iconX, currentY, Graphics.HCENTER | Graphics.TOP);
			drawWrappedText(g, itemTexts[3], textX, currentY, 10);
			currentY += 48;

			GraphicsUtil.drawImageClipped(g, dynamiteImage, 0,0, dynamiteImage.getWidth() / 2, dynamiteImage.getHeight(), iconX - dynamiteImage.getWidth()/4, currentY,GameCanvas.screenWidth, GameCanvas.screenHeight);
			// Only the first 10 characters of the dynamite text fit on this page; case 2 starts
			// with characters 10 to the end.
			drawTextRange(g, itemTexts[4], textX,currentY,10, 0,10);
			break;

		// 炸药（后半段）、蜡烛
		case 2:
			drawTextRange(g, itemTexts[4], textX,currentY,10, 10,itemTexts[4].length());
			currentY += 48;
			GraphicsUtil.drawImageClipped(g, candleImage, 0,0, candleImage.getWidth() / 2, candleImage.getHeight()/3, iconX - candleImage.getWidth()/4, currentY,GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawWrappedText(g, itemTexts[5], textX, currentY,10);
			break;

		// 梯子、门（前半段）
		case 3:
			g.drawImage(ladderImage, iconX, currentY+iconYOffset, Graphics.HCENTER | Graphics.TOP);
			drawWrappedText(g, itemTexts[6], textX, currentY, 10);
			currentY += 72;
			// The door images are loaded here, under lower-case resource names, if they are still
			// null. The handle is then drawn at the frame's vertical middle, so the frame must be
			// present before it is measured.
			if(doorFrameImage == null) {doorFrameImage = GraphicsUtil.loadImage("doorframe.png");}
			g.drawImage(doorFrameImage, iconX, currentY, Graphics.HCENTER | Graphics.TOP);
			
			if(doorHandleImage == null) {doorHandleImage = GraphicsUtil.loadImage("doorhandle.png");}			
			GraphicsUtil.drawImageClipped(g, doorHandleImage, 0, 0, doorHandleImage.getWidth() / 2, doorHandleImage.getHeight(), iconX-doorHandleImage.getWidth()/2,currentY +doorFrameImage.getHeight()/2 , GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawTextRange(g, itemTexts[7], textX,currentY,10, 0,10);
			break;

		// 门（后半段）、门锁、钥匙
		case 4:
			drawTextRange(g, itemTexts[7], textX, currentY,10,10,itemTexts[7].length());
			currentY += 24;
			// When lockImage is null it is loaded in this call and drawn only on a later paint;
			// the text beside it is drawn in both cases.
			if(lockImage == null) {lockImage = GraphicsUtil.loadImage("lock.png");}
			else{g.drawImage(lockImage, iconX, currentY+iconYOffset, Graphics.HCENTER | Graphics.TOP);}
			drawWrappedText(g, itemTexts[8], textX, currentY, 10);
			currentY += 48;
			GraphicsUtil.drawImageClipped(g, keyImage, 0,0, keyImage.getWidth() / 2, keyImage.getHeight(), iconX - keyImage.getWidth()/4, currentY,GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawWrappedText(g, itemTexts[9],textX,currentY,10);
			break;

		// 衣柜、壁毯（前半段）
		case 5:
			// Two quarter-width frames of the cupboard sheet, from x = 0 and from the middle, are
			// placed width / 6 to the left and right of a shared centre near iconX.
			GraphicsUtil.drawImageClipped(g, cupboardImage, 0,0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), iconX - cupboardImage.getWidth()/8 - cupboardImage.getWidth()/6,
			currentY +iconYOffset,GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, cupboardImage, cupboardImage.getWidth()/2,0, cupboardImage.getWidth() / 4, cupboardImage.getHeight(), iconX - cupboardImage.getWidth()/8 + cupboardImage.getWidth()/6, 
			currentY +iconYOffset,GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawWrappedText(g, itemTexts[10], textX, currentY, 10);
			currentY += 48;
			
			GraphicsUtil.drawImageClipped(g, tapestryImage, 0,0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), iconX - tapestryImage.getWidth()/8 - tapestryImage.getWidth()/6,
			currentY +iconYOffset,GameCanvas.screenWidth, GameCanvas.screenHeight);
			GraphicsUtil.drawImageClipped(g, tapestryImage, tapestryImage.getWidth()/2,0, tapestryImage.getWidth() / 4, tapestryImage.getHeight(), iconX - tapestryImage.getWidth()/8 + tapestryImage.getWidth()/6, 
			currentY+iconYOffset,GameCanvas.screenWidth, GameCanvas.screenHeight);
			// This description is split at character 20 instead of 10, so its first part fills two
			// 10-character runs on this page.
			drawTextRange(g, itemTexts[11], textX, currentY,10, 0, 20);
			break;

		// 壁毯（后半段）、传送符、水（前半段）
		case 6:
			drawTextRange(g, itemTexts[11], textX, currentY,10, 20, itemTexts[11].length());
			currentY += 24;
			GraphicsUtil.drawImageClipped(g, deliveryImage, 0,0, deliveryImage.getWidth() / 2, deliveryImage.getHeight(), iconX - deliveryImage.getWidth()/4,currentY+iconYOffset,GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawWrappedText(g, itemTexts[12], textX, currentY,10);
			currentY += 48;
			
			g.drawImage(waterImage, iconX, currentY +iconYOffset, Graphics.HCENTER | Graphics.TOP);
			drawTextRange(g, itemTexts[13], textX, currentY,10, 0, 10);
			break;

		// 水（后半段）、魔草、水瓶（前半段）
		case 7:
			drawTextRange(g, itemTexts[13], textX, currentY,10,10,itemTexts[13].length());
			currentY += 24;
			GraphicsUtil.drawImageClipped(g, magicGassImage, 0,0, magicGassImage.getWidth() / 2, magicGassImage.getHeight(), iconX - magicGassImage.getWidth()/4, currentY+iconYOffset,GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawWrappedText(g, itemTexts[14], textX,currentY,10);
			currentY += 48;
			
			GraphicsUtil.drawImageClipped(g, jardiniereImage, 0,0, jardiniereImage.getWidth() / 2, jardiniereImage.getHeight(), iconX - jardiniereImage.getWidth()/4, currentY+iconYOffset,GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawTextRange(g, itemTexts[15], textX, currentY,10, 0,10);
			break;

		// 水瓶（后半段）、镜子、时钟（前半段）
		case 8:
			drawTextRange(g, itemTexts[15], textX, currentY,10, 10, itemTexts[15].length());
			currentY += 24;
			g.drawImage(mirrorImage, iconX, currentY+iconYOffset, Graphics.HCENTER | Graphics.TOP);
			drawWrappedText(g, itemTexts[16], textX,currentY,10);
			currentY += 48;
			
			g.drawImage(horologeImage, iconX, currentY+iconYOffset, Graphics.HCENTER | Graphics.TOP);
			drawTextRange(g, itemTexts[17], textX, currentY,10,0,10);
			break;
			
		// 时钟（后半段）
		case 9:
			drawTextRange(g, itemTexts[17], textX, currentY,10,10,itemTexts[17].length());
			break;
			

		}
	}

	// 处理触屏事件
	public final void pointerPressed(int touchX, int touchY) {
		// Most touches only set canvas.keyCode to the codes keyPressed branches on. The tab strip
		// is the exception: it changes selectedTab directly. A touch inside several rectangles
		// keeps the last code assigned.
		swicth: switch (state) {
		case 1:
			if (GraphicsUtil.inRect(touchX, touchY, 200, 296, 39, 25)) {
				canvas.keyCode = -22;// 返回主菜单
			}

			if (GraphicsUtil.inRect(touchX, touchY, 109, 103, 21, 25)) {
				canvas.keyCode = -1;
			}

			if (GraphicsUtil.inRect(touchX, touchY, 109, 242, 21, 25)) {
				canvas.keyCode = -2;
			}

			if (GraphicsUtil.inRect(touchX, touchY, 70, 248, 35, 14))
				canvas.keyCode = -3;
			if (GraphicsUtil.inRect(touchX, touchY, 136, 248, 35, 14))
				canvas.keyCode = -4;
			// Tab hit boxes start at x = 12 and step 71 pixels per tab. They set pendingAction, so
			// the text reloads on the next update just as with keys.
			for (int i = 0; i < 3; i++) {
				if (GraphicsUtil.inRect(touchX, touchY, 12 + 71 * i, 84, 71, 15)) {
					selectedTab = i;
					pendingAction = true;
				}
			}
			break swicth;
		}
	}
}
