/*
 * Runs two scripted dialog sequences as step machines that move at most one step per call: intro
 * dialogs picked by MainCanvas.currentLevel, and a tutorial whose prompts sometimes wait for the
 * player to act. Both methods share the state step counter, the delay countdown and the
 * advanceRequested flag. A text step redraws its panel and text on every call, and it moves on
 * only once delay is negative and an advance has been requested. On that move it resets textPos,
 * typing and advanceRequested for the next step. Neither method lowers delay or sets
 * advanceRequested to true, so progress depends on those fields changing between calls. The level
 * dialogs also set MainCanvas.dialogActive while they run and clear it when they finish.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps one dialog's progress in instance fields, so an instance can run only one sequence at a
 * time, and a sequence starts from its first step only if state is 0 when it is first drawn.
 */
public final class GameScreen2 {

	/**
	 * Left edge of the dialog panel. The panel's top is textY, so the panel and the first text
	 * line share one vertical position.
	 */
	private int panelX = 4;
    
    /**
     * Start point handed to drawWrappedText. textY is also the panel's y, so moving the text down
     * moves the panel with it.
     */
    private int textX = 45;
    private int textY = 45;
    
    /**
     * Size of the tiled panel drawn behind each text step, passed to drawTiledPanel unchanged.
     */
    private int panelWidth = 176;
    private int panelHeight = 49;
    /**
     * Countdown that every timed step compares with zero: a step waits while it is 0 or more. Each
     * transition reloads it with 26, 52, 74 or 13 to gate the next step, and the first step is
     * held by the starting 60.
     */
    private int delay = 60;
    /**
     * Index of the current step in whichever sequence is running. Both methods switch on it, so a
     * value left over from one sequence picks a step in the other.
     */
    private int state = 0;
    /**
     * Set to 0, and typing to false, on every step change in both methods, so each new text begins
     * from the same values.
     */
    private int textPos = 0;
    private boolean typing = false;
    /**
     * When true, drawSceneDialog draws backImage at hintX, hintY after the level's step has run.
     * Icon steps set it true on each call and false once their delay runs out.
     */
    private boolean iconVisible;
    private Image backImage;
    private int hintX = -100;
    private int hintY = -100;
    /**
     * Read only by tutorial step 4. While it is true, that step draws nothing and advances once
     * cursorDelay is 0.
     */
    private boolean blinkOff = false;
    private int cursorDelay = 13;
    /**
     * Player's request to leave the current text. These methods only read and clear it, and a text
     * step uses it up in the same call in which it advances.
     */
    private boolean advanceRequested = false;
    /**
     * Static, so every GameScreen2 shares one text. Each text step overwrites it on every call
     * before drawing, so the value always matches the step last run.
     */
    private static String currentText = "";
    /**
     * Set when a tutorial prompt that waits for play is dismissed. It hides the panel while state
     * stays put, and only the transitions of steps 2, 4, 5 and 17 clear it again.
     */
    private boolean actionPending = false;
    /**
     * Step that tutorial step 17 jumps back to after its message is dismissed; these methods only
     * read it.
     */
    private int returnState = 0;
    public Image bannerImage;
    
	public MainCanvas game;
	public Image shadowImage;
	public Image angelImage;
	/**
	 * Tile image passed to drawTiledPanel for every text panel in both sequences.
	 */
	private Image dialogImage;

	// Level intro dialogs; state -1 ends the sequence for the current level.
	private void drawSceneDialog(Graphics graph) {
        // Levels without a case here, such as 1, 3 or 5, get no dialog. Only the backImage check
        // at the end runs, and it draws nothing while iconVisible is false.
        switch (MainCanvas.currentLevel) {
            case 2:
                switch (state) {
                    // Entry step, the same for every level: it marks a dialog as active in
                    // MainCanvas, hides the icon and loads a 26 delay, drawing nothing on this
                    // call.
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    // Icon step: iconVisible is kept true on each call until delay goes negative,
                    // then the icon is hidden and the first text step is prepared. Clearing
                    // advanceRequested here means a press made while the icon showed does not
                    // count.
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            state++;
                            iconVisible = false;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        }
                        break;
                    // Text step: the text is assigned and drawn on every call until delay is
                    // negative and advanceRequested is set. On that call nothing is drawn and the
                    // next step's delay is loaded instead.
                    case 2:
                        currentText = "这些就是魔法壁毯了吧？听说上面刻";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 52;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        // Continues the sentence begun in step 2 as its own page, reached only
                        // after the 52 delay loaded by step 2 has run out.
                        currentText = "着传送阵，能随意传送东西，不知道人可不可以传送？";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 4:
                        // No break, so step 5's code runs in the same call. While delay is still 0
                        // or more, the icon and step 5's panel are drawn together. Once delay is
                        // negative, state becomes 5 and delay 26, so the fall-through sees a
                        // non-negative delay and draws the text instead of advancing.
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            delay = 26;
                        }
                        // continues into the dialog of the next step
                    case 5:
                        currentText = "坏的壁毯不能主动传送";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 13;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    // Exit step: it hides the icon, clears MainCanvas.dialogActive and sets state
                    // to -1. No case matches -1, so later calls draw nothing until state is set
                    // again.
                    case 6:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
            case 4:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    case 1:
                        // This icon step moves to the text without touching advanceRequested. The
                        // text step still cannot advance until its 52 delay has gone negative.
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "魔法衣柜？看起来像传送阵又不一样，会有什么效果？";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 52;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
            case 6:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "传送符！一定和房间里的其他壁毯连接了吧。";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
            // Text and icon steps alternate here. Each text step leaves with delay 26, so the icon
            // of steps 3 and 5 shows for that wait. Each icon step then loads 52, which the
            // following text must outlast before a press can dismiss it.
            case 8:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "出口被木板封住了！出口被木板封住了！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 4:
                        currentText = "炸药？对了，可以用炸药炸掉木板。蜡烛、蜡烛……";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 5:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 52;
                            textPos = 0;
                        }
                        break;
                    case 6:
                        currentText = "找到蜡烛了！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 7:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;

                        break;
                }
                break;
                
            case 10:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    case 1:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            // Level 10 gates each of its texts behind a 74 wait, longer than the
                            // 52 used in levels 4 to 8.
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "房间里都是水，我需要水下呼吸药剂！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 4:
                        currentText = "这是魔草？对了，魔草也能让我在水下呼吸。";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 5:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
            case 11:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    case 1:
			        	// Level 11 opens straight with text and has no icon step first. The 26
			        	// loaded by step 0 must run out before a press can dismiss it.
			        	currentText = "糟糕，魔草在水里。";
			            if (delay < 0 && advanceRequested) {
				                state++;
				                delay = 26;
				                textPos = 0;
				                typing = false;
				                advanceRequested = false;
				            } else {
					                drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
					                drawWrappedText(graph, currentText, textX, textY, 8);
				            }
                        break;
                    case 2:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 3:
                        currentText = "魔法水瓶？上面居然也有类似传送阵的魔法。";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 4:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
            case 13:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    case 1:
                        // Two icon steps run back to back. The first hides the icon and reloads
                        // 26, then the second shows it again until that runs out, before a 74 wait
                        // gates the text.
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 26;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 3:
                        currentText = "有两面魔镜，这又是什么魔法，难道还能反方向移动？";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 4:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
            case 14:
                switch (state) {
                    case 0:
                        iconVisible = false;
                        hintX = -100;
                        hintX = -100;
                        state++;
                        delay = 26;
                        MainCanvas.dialogActive = true;
                        break;
                    case 1:
                        // Cleared on every call of the icon wait, so a press made while the icon
                        // shows is discarded, and the text below needs a fresh press once its
                        // delay runs out.
                        advanceRequested = false;
                        iconVisible = true;
                        if (delay < 0) {
                            iconVisible = false;
                            state++;
                            typing = false;
                            delay = 74;
                            textPos = 0;
                        }
                        break;
                    case 2:
                        currentText = "时钟，旋转房间的魔法道具，让我把房间转回来吧！";
                        if (delay < 0 && advanceRequested) {
                            state++;
                            delay = 26;
                            textPos = 0;
                            typing = false;
                            advanceRequested = false;
                        } else {
                            drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                            drawWrappedText(graph, currentText, textX, textY, 8);
                        }
                        break;
                    case 3:
                        hintX = -100;
                        hintX = -100;
                        iconVisible = false;
                        MainCanvas.dialogActive = false;
                        state = -1;
                        break;
                }
                break;
                
        }
        // Drawn after the level switch, so the icon lands on top of any panel drawn in the same
        // call. MIDP treats anchor 0 as top-left.
        if (iconVisible) {
            graph.drawImage(backImage, hintX, hintY, 0);
        }
    }

    // Tutorial dialog steps; some steps wait for the player's action instead of advancing.
    private void drawGuideDialog(Graphics graph) {
        // No case exists for steps 6, 10, 11, 14 and 16, so this method draws nothing while state
        // holds one of them. No step here moves state out of 3, 8, 12, 13 or 15, or out of those
        // empty steps, so those changes come from outside this method.
        switch (state) {
            case 0:
                // Opening text. Dismissing it loads 26 for the silent pause of step 1.
                currentText = "我是布克，不小心被魔法困在这座大房子里了，怎么办，谁能帮帮我？";
                if (delay < 0 && advanceRequested) {
                    state++;
                    delay = 26;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 1:
                // Silent pause that draws nothing. Once delay is negative it moves to step 2
                // without reloading delay, so step 2 can be dismissed by the next advance request.
                if (delay < 0) {
                    textPos = 0;
                    state++;
                    typing = false;
                }
                break;
            case 2:
                currentText = "看我发现了什么？卷轴！难道那就是离开这的魔法？";
                if (delay < 0 && advanceRequested) {
                    // Clears actionPending so step 3's prompt starts visible. delay stays
                    // negative, so step 3 reacts to the next advance request at once.
                    state++;
                    actionPending = false;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 3:

                currentText = "总之，先拿到旁边的钥匙吧，试试按下右键或6键。";
                // Waiting prompt: an advance only sets actionPending, which hides the panel. state
                // and advanceRequested are left unchanged, so the panel stays hidden until state
                // changes.
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 4:
                currentText = "快按5键或OK键拿钥匙吧！";
                // The advance check comes first, so while an advance request stays set only
                // actionPending is touched and the blinkOff branch is not reached. With no request
                // and blinkOff true, nothing is drawn and the step moves to 5 on a call where
                // cursorDelay is exactly 0. Otherwise the prompt is drawn unless actionPending
                // hides it.
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (blinkOff) {
                    if (cursorDelay == 0) {
                        state++;
                        actionPending = false;
                        textPos = 0;
                        typing = false;
                        advanceRequested = false;
                        blinkOff = true;
                    }
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 5:
                currentText = "这里过不去，看来我只能走另一条路了。";
                // Dismissing moves to step 6, which has no case here, and leaves delay as it was.
                if (delay < 0 && advanceRequested) {
                    state++;
                    actionPending = false;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 7:
                currentText = "梯子也爬不上去，怎么办？";
                // Dismissing loads 26 into delay and moves to the waiting prompt of step 8.
                if (delay < 0 && advanceRequested) {
                    state++;
                    delay = 26;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 8:
                currentText = "对了，试试把小房间推到左边吧！";
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 9:
                currentText = "很好，可以爬梯子上去了！";
                // Dismissing moves to step 10, which has no case here, and loads 26 into delay.
                if (delay < 0 && advanceRequested) {
                    state++;
                    delay = 26;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 12:
                currentText = "等等，先按9键看看这是什么。";
                // Steps 12, 13 and 15 follow the waiting pattern of step 3: an advance hides the
                // prompt and state stays where it is.
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 13:
                currentText = "要想过关就一定要带上它，现在按5键或OK键拿起它吧！";
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 15:
                currentText = "往下推动房间，然后开锁离开这里吧！";
                if (delay < 0 && advanceRequested) {
                    actionPending = true;
                } else if (!actionPending) {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
            case 17:
                currentText = "急什么，请按照教学一步一步来！";
                if (delay < 0 && advanceRequested) {
                    // The only step that reads returnState. Dismissing it also clears
                    // actionPending and loads 26, so a waiting prompt it returns to is drawn again
                    // in full.
                    state = returnState;
                    delay = 26;
                    actionPending = false;
                    textPos = 0;
                    typing = false;
                    advanceRequested = false;
                } else {
                    drawTiledPanel(graph, dialogImage, panelX, textY, panelWidth, panelHeight);
                    drawWrappedText(graph, currentText, textX, textY, 8);
                }
                break;
        }
    }
}
