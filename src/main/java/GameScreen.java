/*
 * Drives a MIDP canvas through a byte-coded state machine: paint dispatches on currentState to one
 * draw routine per state, keyPressed dispatches on the same state to react to keys, and setState
 * is the common way to switch, zeroing stateTimer and remembering previousState. stateTimer is a
 * frame counter in animated states (splash, curtains, loading, story, game over) and the cursor
 * index in the menus and the help pager. Most drawing goes through ObjectRenderer calls, and each
 * paint ends by depth-sorting the records in ObjectRenderer.ringRecords, drawing them and
 * resetting ringCount. Gameplay, level loading and story starts are handed to a GameCanvas owned
 * by this screen. A level runs LOADING, CURTAIN_OPEN, LEVEL_ENTRY, then PLAYING, and CURTAIN_CLOSE
 * leads on to the next LOADING, the death menu or GAME_OVER. showNotify and hideNotify pause and
 * resume play when the canvas is hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// GameScreen - 主屏幕画布类
// 游戏状态机、主菜单、帮助、关于、设置、游戏菜单、过场

public final class GameScreen extends Canvas {
    public static byte globalState = 0;
    /**
     * Screen size in pixels; the drawing code writes the literals 176 and 208, and their halves 88
     * and 104 as the screen centre, instead of using these constants.
     */
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 208;

    // 键码常量 | Key codes
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    /**
     * keyPressed compares the raw keyCode against these negative values with no game-action
     * mapping, so the menus and soft-key actions depend on these exact codes.
     */
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    public static final int KEY_RIGHT_ALT = -4;
    // 数字按键 | Number keys
    public static final byte KEY_NUM0 = 48;
    /**
     * Digit keys use the character codes of '0' to '9', the same values as the MIDP Canvas.KEY_NUM
     * constants; the story handler accepts KEY_NUM5 as well as fire.
     */
    public static final byte KEY_NUM1 = 49;
    public static final byte KEY_NUM2 = 50;
    public static final byte KEY_NUM3 = 51;
    public static final byte KEY_NUM4 = 52;
    public static final byte KEY_NUM5 = 53;
    public static final byte KEY_NUM6 = 54;
    public static final byte KEY_NUM7 = 55;
    public static final byte KEY_NUM8 = 56;
    public static final byte KEY_NUM9 = 57;
    public static final byte KEY_STAR = 42;
    public static final byte KEY_POUND = 35;

    /**
     * Font.getFont(face, style, size) with the system face and plain style; size 8 is SMALL, 0 is
     * MEDIUM and 16 is LARGE. paint selects fontLarge every frame, and the story and about pages
     * switch to fontSmall.
     */
    protected static final Font fontSmall = Font.getFont(0, 0, 8);
    protected static final Font fontMedium = Font.getFont(0, 0, 0);
    protected static final Font fontLarge = Font.getFont(0, 0, 0x10);

    // ==================== 游戏状态常量 | Game state IDs=================
    protected static final byte STATE_SPLASH_1 = -3;              // 闪屏1
    protected static final byte STATE_SPLASH_2 = -2;              // 闪屏2
    /**
     * paint has no branch for STATE_NONE or the reserved values, so in those states a frame only
     * flushes whatever the renderer has queued.
     */
    protected static final byte STATE_NONE = -1;
    protected static final byte STATE_OPENING = 0;                // 开场动画
    protected static final byte STATE_LOADING = 1;                // 加载关卡
    protected static final byte STATE_MAIN_MENU = 2;              // 主菜单
    protected static final byte STATE_IN_GAME_MENU = 3;           // 游戏内菜单
    protected static final byte STATE_RESERVED_4 = 4;
    protected static final byte STATE_HELP = 5;                   // 帮助
    protected static final byte STATE_ABOUT = 6;                  // 关于
    protected static final byte STATE_PLAYING = 7;                // 游戏中
    protected static final byte STATE_DEATH_MENU = 8;             // 游戏菜单（继续/主菜单/退出）
    protected static final byte STATE_PAUSED = 9;                 // 暂停
    protected static final byte STATE_STORY = 10;                 // 剧情对话
    protected static final byte STATE_RESERVED_11 = 11;
    protected static final byte STATE_RESERVED_13 = 13;
    /**
     * From the shown callers both curtain states begin with stateTimer at 1, because drawLoading
     * and drawStory increment the timer after their setState call.
     */
    protected static final byte STATE_CURTAIN_OPEN = 14;          // 幕布过渡（进入关卡）
    protected static final byte STATE_CURTAIN_CLOSE = 15;         // 幕布过渡（离开关卡）
    protected static final byte STATE_LEVEL_ENTRY = 16;           // 关卡入场
    protected static final byte STATE_RESERVED_17 = 17;
    protected static final byte STATE_GAME_OVER = 18;             // 游戏结束

    // 画布实例变量 | Canvas instance fields
    static byte currentState = STATE_SPLASH_1;    // 当前游戏状态
    /**
     * Help and about return here on exit, which is how they go back to either the main menu or the
     * in-game menu that opened them.
     */
    static byte previousState = STATE_SPLASH_1;   // 上一游戏状态
    /**
     * Cursor ranges: main menu 0–3, in-game and death menus 0–2, help 0 to page count − 1. Every
     * setState resets it to 0, so a menu reopens on its first item.
     */
    static int stateTimer = 0;     // 状态计时器，菜单中兼作选中项
    static boolean firstRun = true;

    // 游戏画布引用 | GameCanvas reference
    GameCanvas game;

    // 单例实例 | Singleton instance
    static GameScreen instance;

    // ==================== 菜单精灵矩形坐标表 | Menu sprite rect table ====================
    short[][] spriteRects = {{0, 0, 40, 11}, {0, 22, 40, 11}, {0, 11, 40, 11}, {0, 33, 40, 11}, {0, 44, 40, 11}, {0, 55, 40, 11}, {0, 66, 8, 8}, {9, 66, 8, 8}, {20, 67, 6, 6}, {27, 67, 6, 6}};
    // 左方向键按下状态
    boolean leftHeld = false;
    // 右方向键按下状态
    boolean rightHeld = false;
    // 剧情当前显示行索引
    byte storyLine;
    // 当前剧情编号
    byte storyIndex;
    // 剧情文字行数组
    String[] storyLines;
    // 剧情对话框是否正在关闭
    boolean storyClosing = false;

    /**
     * Zeroed together with storyLine on every frame while the story box is opening.
     */
    byte scrollOffset;

    // ==================== 帮助/关于页面字符串 | Help/About page strings ====================
    // 关于页面行列表
    private static final String[] aboutLines = {"\u793a\u4f8b\u5de5\u4f5c\u5ba4\u7248\u6743\u6240\u6709", "\u5ba2\u670d\u7535\u8bdd\uff1a", "000-00000000", "\u90ae\u7bb1\uff1a", "service@studio.example", "\u66f4\u591a\u8be6\u60c5\u8bf7\u8bbf\u95ee\uff1a", "www.studio.example"};

    // 帮助页面行列表
    static final String[] helpLines = {"\u6e38\u620f\u63cf\u8ff0", "\u9634\u9669\u6bd2\u8fa3\u7684\u592a\u5c09\u52ab", "\u6301\u4e86\u7687\u5e1d\u965b\u4e0b,\u56fe\u8c0b", "\u4f7f\u7687\u5e1d\u8ba9\u4f4d\u4e8e\u81ea\u5df1.", "\u4e3a\u4e86\u7c89\u788e\u592a\u5c09\u7684\u9634", "\u8c0b,\u82f1\u96c4\u53c8\u4e00\u6b21\u8e0f\u4e0a", "\u4e86\u60e9\u5978\u9664\u6076\u7684\u9053\u8def!", "", "\u6309\u952e\u8bf4\u660e", "\u65b9\u5411\u952e\u5de6\u53f3-\u79fb\u52a8", "\u65b9\u5411\u952e\u4e0a-\u524d\u8df3", "\u6570\u5b575-\u653b\u51fb", "", "\u6500\u722c\u65f6", "\u65b9\u5411\u952e\u5de6\u53f3-\u8df3\u8dc3", "\u6bcf\u4e00\u5173\u6709\u4e00\u4e2a\u5b9d\u7bb1", "\u9700\u8981\u5f97\u5230\u624d\u80fd\u8fc7\u5173", "\u6e38\u620f\u5f00\u59cb\u4e0d\u80fd\u653b\u51fb", "\u9700\u5148\u5f97\u5230\u6b66\u529f\u79d8\u7b08"};
    // 帮助页面总页数
    private int helpPageCount;

    // 声音选项索引（0 开，1 关）
    int soundOption = 0;

    // 最后按键码
    int lastKey;

    // 恢复显示后需再次进入暂停
    boolean resumeOnShow = false;

    // ==================== Canvas 构造函数 | Constructor ====================
    public GameScreen() {
        // Takes the whole display for the fixed 176×208 layout.
        super.setFullScreenMode(true);
        // Static reference set through this; it points at the most recently constructed screen.
        this.instance = this;
        // The screen owns the GameCanvas that PLAYING, STORY, LEVEL_ENTRY and the curtain states
        // drive.
        game = new GameCanvas();
    }

    // ==================== 静态方法 | Static methods ====================
    public static void setState(byte newState) {
        // Zeroes the shared timer, which is both the animation clock and the menu cursor. Callers
        // that need another start value (help's 0, the death menu's −1) assign stateTimer after
        // this call.
        stateTimer = 0;
        // Remembering the old state lets help and about return to whichever menu opened them.
        previousState = currentState;
        currentState = newState;
    }

    // ==================== 主菜单绘制 | Main menu drawing ====================
    private void drawMainMenu(Graphics g) {
        // stateTimer is the selected item 0–3 and picks one of the first four label rects. The
        // arrows at x 50 and 118 switch to their pressed rects while leftHeld or rightHeld is set
        // by keyPressed; keyReleased clears the flags.
        byte[] frames = {0, 1, 2, 3};
        drawBackground(g);
        ObjectRenderer.addImageItemShorts(18, 68, 139, this.spriteRects[frames[stateTimer]], 36, (byte) 0, 101);
        ObjectRenderer.addImageItemShorts(18, 50, 139, this.spriteRects[this.leftHeld ? 8 : 6], 36, (byte) 0, 101);
        ObjectRenderer.addImageItemShorts(18, 118, 139, this.spriteRects[this.rightHeld ? 9 : 7], 36, (byte) 0, 101);
    }

    /**
     * Coordinates add the map scroll because paint translated g by the negative scroll, so scrollX
     * + 88 is the screen centre. Cursor 0–2 maps through {4, 1, 5} to label rects; the 40-px label
     * starts 20 px left of centre, and the arrows sit 38 px left and 30 px right of it.
     */
    private void drawInGameMenu(Graphics g, int scrollX, int scrollY) {
        byte[] frames = {4, 1, 5};
        fillScreen(g, 10592673);
        ObjectRenderer.addImageItemShorts(18, (scrollX + 88) - 20, scrollY + 184, this.spriteRects[frames[stateTimer]], 36, (byte) 0, 101);
        ObjectRenderer.addImageItemShorts(18, ((scrollX + 88) - 30) - 8, scrollY + 184, this.spriteRects[this.leftHeld ? 8 : 6], 36, (byte) 0, 101);
        ObjectRenderer.addImageItemShorts(18, scrollX + 88 + 30, scrollY + 184, this.spriteRects[this.rightHeld ? 9 : 7], 36, (byte) 0, 101);
    }

    // ==================== 填充屏幕 | Fill screen with solid color ====================
    public void fillScreen(Graphics graphics, int color) {
        // Fills at the map scroll offset so the fill still covers the view after paint translates
        // by the negative scroll; the 220-px height runs 12 px past the 208-px screen.
        graphics.setColor(color);
        graphics.fillRect(0 + GameMap.scrollX, 0 + GameMap.scrollY, 176, 220);
    }

    // ==================== 游戏结束绘制 | Game over drawing ====================
    private void drawGameOver() {
        // The pre-increment makes the first frame use 1, or 2 when entered from drawCurtainClose,
        // which has already advanced the timer. The text drops 5 px per frame and stays at y 104
        // from timer 21 on; when the timer reaches 26 the main menu takes over and nothing is
        // drawn.
        if (++stateTimer > 25) {
            setState(STATE_MAIN_MENU);
        } else {
            ObjectRenderer.addTextItem((byte) 4, "\u6e38\u620f\u7ed3\u675f", 88, Math.min(stateTimer * 5, 104), 17, 1193046, 0);
        }
    }

    // ==================== 背景地形绘制 | Background terrain drawing ====================
    public final void drawBackground(Graphics g) {
        fillScreen(g, 0);
        // offset runs 0, −2, … −174 and wraps every 88 ticks, so the strip moves left 2 px per
        // tick and jumps back by 176, the spacing between the three copies. Example: tickCount 50
        // gives offset −100, placing the copies at x −100, 76 and 252.
        int offset = (-(GameMIDlet.tickCount % 88)) * 2;
        for(int i = 0; i < 3; ++i) {
            ObjectRenderer.addImageItem(19, offset + 176 * i, 32, 20, (byte)0, 0);
        }
        ObjectRenderer.addImageItem(29, 12, 34, 20, (byte)0, 0);
    }

    // ==================== 游戏开场动画 | Opening animation ====================
    public void drawOpening(Graphics g) {
        byte[] frames = {0, 1, 2, 3};
        this.drawBackground(g);
        // frames[0] is used every frame, so the opening reveals the menu showing its first item,
        // which matches the cursor that setState resets to 0.
        ObjectRenderer.addImageItemShorts(18, 68, 139, this.spriteRects[frames[0]], 36, (byte)0, 101);
        ObjectRenderer.addImageItemShorts(18, 50, 139, this.spriteRects[6], 36, (byte)0, 101);
        ObjectRenderer.addImageItemShorts(18, 118, 139, this.spriteRects[7], 36, (byte)0, 101);
        // The bars shrink from the top and bottom edges: at timer 0, h = 104, and the two bars
        // together cover all 208 px; each frame takes 12 px off, down to 32 at timer 6.
        int h = 104 - 12 * stateTimer;
        ObjectRenderer.addShapeUnfilled((byte) 1, 0, 0, 176, h, true, 20, 0, 1000);
        ObjectRenderer.addShapeUnfilled((byte) 1, 0, 208 - h, 176, h, true, 20, 0, 1000);
        ++stateTimer;
        // After seven frames (timers 0–6) control passes to the main menu.
        if (stateTimer >= 7) {
            setState(STATE_MAIN_MENU);
        }
    }

// ==================== 闪屏绘制 | Splash screen drawing ====================
    private void drawSplash(Graphics g, int state) {
        Image splashImg = null;
        switch (state) {
            case STATE_SPLASH_1:
                splashImg = ObjectRenderer.getBaseImage(20);
                break;
            case STATE_SPLASH_2:
                splashImg = ObjectRenderer.getBaseImage(25);
                break;
            default:
                break;
        }
        // The timer counts painted frames: frames 1–19 show the image centred on white. On the
        // 20th paint a synthetic key press ('0', code 48) runs the same path as a user key, which
        // clears the image group and moves to the next state. Any real key skips the rest, since
        // keyPressed ignores the code in a splash state.
        ++stateTimer;
        if (stateTimer < 20) {
            fillScreen(g, 0xFFFFFF);
            g.drawImage(splashImg, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            keyPressed('0');
        }
    }

    /**
     * Each frame selects fontLarge, runs one state's routine, then flushes the renderer queue.
     * Routines that draw straight onto g (splash image, pause label) do so before the flush, so
     * queued items paint over them.
     */
    protected void paint(Graphics g) {
        g.setFont(fontLarge);
        switch (currentState) {
            case STATE_SPLASH_1:
                drawSplash(g, STATE_SPLASH_1);
                break;
            case STATE_SPLASH_2:
                drawSplash(g, STATE_SPLASH_2);
                break;
            case STATE_OPENING:
                drawOpening(g);
                break;
            case STATE_LOADING:
                drawLoading(g);
                break;
            case STATE_MAIN_MENU:
                fillScreen(g, 0);
                drawMainMenu(g);
                break;
            case STATE_IN_GAME_MENU:
                // The in-game menu and help translate by the negative map scroll and then add the
                // scroll back into their coordinates, so they land on screen whatever the map
                // offset.
                g.translate(-GameMap.scrollX, -GameMap.scrollY);
                drawInGameMenu(g, GameMap.scrollX, GameMap.scrollY);
                break;
            case STATE_HELP:
                g.translate(-GameMap.scrollX, -GameMap.scrollY);
                fillScreen(g, 0);
                drawHelp(g);
                break;
            case STATE_ABOUT:
                fillScreen(g, 0);
                drawAbout(g);
                break;
            case STATE_PLAYING:
                // game.update runs only in this state. STORY and CURTAIN_OPEN call render without
                // update, and LEVEL_ENTRY updates only the player.
                game.update();
                game.render(g, true);
                // After showNotify resumed play, one game frame is rendered and the state drops
                // back to PAUSED by direct assignment, leaving previousState and stateTimer
                // unchanged; the PAUSED branch then clears the flag.
                if (resumeOnShow) {
                    currentState = STATE_PAUSED;
                }
                break;
            case STATE_DEATH_MENU:
                fillScreen(g, 0);
                drawDeathMenu();
                break;
            case STATE_PAUSED:
                // The label is drawn without clearing, over whatever the last frame left. Anchor
                // 17 is Graphics.TOP | HCENTER, so it is centred on x 88 with its top at y 104.
                // Only the left soft key resumes.
                g.setColor(0xFFFFFF);
                g.drawString("\u6682\u505c", 88, 104, 17);
                resumeOnShow = false;
                break;
            case STATE_STORY:
                // Rendered without update, so the world stays frozen behind the dialog box.
                game.render(g, true);
                drawStory(g, GameMap.scrollX, GameMap.scrollY);
                break;
            case STATE_CURTAIN_OPEN:
                // The new level is rendered beneath the opening curtain bars.
                game.render(g, false);
                drawCurtainOpen(g);
                break;
            case STATE_CURTAIN_CLOSE:
                drawCurtainClose(g);
                break;
            case STATE_LEVEL_ENTRY:
                drawLevelEntry(g);
                break;
            case STATE_GAME_OVER:
                fillScreen(g, 0);
                drawGameOver();
                break;
        }
        flushDrawQueue(g);
    }

    // ==================== 关卡入场绘制 | Level entry drawing ====================
    private void drawLevelEntry(Graphics g) {
        // Phases 0–4 run the scripted walk-in. For any other phase the switch does nothing, and
        // only the player update, scroll pin and render below run.
        switch (game.phase) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                game.player.facingLeft = false;
                if (game.player.state != 1) {
                    game.player.setState((byte) 1);
                }
                // Until the player passes x = 25 it faces right and is forced into state 1, and
                // input stays locked. Phase 4 hands off through the game's own startStory instead
                // of setState.
                if (game.player.x > 25) {
                    if (game.phase == 4) {
                        game.startStory(7);
                    } else {
                        setState(STATE_PLAYING);
                    }
                    // Input is unlocked and the player is set to state 9 on the same frame the
                    // walk-in ends, for both the story hand-off and the play hand-off.
                    PlayerSprite.inputLocked = false;
                    game.player.setState((byte) 9);
                }
                break;
        }
        game.player.update();
        // The horizontal scroll is pinned to 0 every frame so the view stays at the level's left
        // edge during the entrance, while the vertical scroll is kept.
        game.map.setScroll(0, game.map.scrollY);
        game.render(g, true);
    }

    // ==================== 游戏菜单绘制 | Death menu drawing ====================
    private void drawDeathMenu() {
        // The map scroll is reset to 0 on every frame this menu is shown.
        game.map.setScroll(0, 0);
        ObjectRenderer.addTextItem((byte) 4, "\u7ee7\u7eed\u6e38\u620f", 88, 70, 17, 0x123456, 1);
        ObjectRenderer.addTextItem((byte) 4, "\u56de\u4e3b\u83dc\u5355", 88, 90, 17, 0x123456, 1);
        ObjectRenderer.addTextItem((byte) 4, "\u9000\u51fa\u6e38\u620f", 88, 110, 17, 0x123456, 1);
        // The cursor image moves 20 px per item: y 73, 93 and 113 for cursor 0–2, three pixels
        // below the text rows at 70, 90 and 110.
        ObjectRenderer.addImageItemScaled(21, 38, 73 + stateTimer * 20, 0, 0, 11, 21, 20, (byte) 0, 0);
    }

    // ==================== 关卡加载 | Level loading ====================
    private void drawLoading(Graphics g) {
        // Timer 1 shows the loading image, timer 2 starts the level and timer 3 moves to the
        // opening curtain. A timer of 0, as after setState from the menus, only waits one frame;
        // arriving from drawCurtainClose already at 1 skips that wait.
        if (stateTimer == 1) {
            fillScreen(g, 0);
            ObjectRenderer.addImageItem(17, GameMap.scrollX + 88 - 31, GameMap.scrollY + 104, 20, (byte) 0, 200);
        }
        if (stateTimer == 2) {
            // startLevel runs on the frame after the loading image was queued and flushed, so that
            // frame is what stays on screen while the level starts.
            game.startLevel();
            ObjectRenderer.getBaseImage(14);
        }
        if (stateTimer == 3) {
            setState(STATE_CURTAIN_OPEN);
        }
        // setState zeroes stateTimer before this increment, so the next state starts at 1, not 0.
        // STATE_CURTAIN_OPEN is drawn by drawCurtainOpen, which subtracts 1 to make its first
        // frame show full 88-pixel halves.
        ++stateTimer;
    }

    // ==================== 剧情对话绘制 | Story drawing ====================
    private void drawStory(Graphics g, int x, int y) {
        g.setFont(fontSmall);
        // Four phases come from stateTimer and storyClosing: timers 0–3 grow the box, 4 and up
        // show two text rows, and after a close request timers 0–3 shrink the box and 4 leaves the
        // state.
        if (!storyClosing) {
            if (stateTimer >= 4) {
                // The full box is 175×40 at y 168 relative to the scroll; the text rows sit at y
                // 172 and 191.
                drawFrame(g, x, y + 208 - 8 - 32, 175, 40);
                // storyLines is rebuilt from storyIndex on every full-box frame. The key handler
                // reads the same array but accepts presses only when stateTimer > 4, by which time
                // at least one full-box frame has set it.
                switch (storyIndex) {
                    case 0:
                        storyLines = new String[]{""};
                        break;
                    case 1:
                        storyLines = new String[]{"\u7384\u9634\u771f\u6c14\u83b7\u5f97\u3002\u6309\u6570\u5b57\u952e5\u8fd1\u8eab\u653b\u51fb\u654c\u4eba"};
                        break;
                    case 2:
                        storyLines = new String[]{"\u7384\u51a5\u771f\u6c14\u83b7\u5f97\u3002\u6e38\u6807\u5728\u4e2d\u95f4\u65f6\u6309\u6570\u5b57\u952e5\u53d1\u52a8\u8fdc\u7a0b\u653b\u51fb"};
                        break;
                    case 3:
                        storyLines = new String[]{"\u6613\u7b4b\u7ecf\u83b7\u5f97\uff0c\u5185\u529f\u56de\u590d\u52a0\u5feb"};
                        break;
                    case 4:
                        storyLines = new String[]{"...\u4e0d\u6127\u662f\u5bab\u5ef7\u79d8\u836f"};
                        break;
                    case 5:
                        storyLines = new String[]{"\u5f00\u56fd\u7389\u73ba\u5417...\u54fc\uff0c\u771f\u662f\u505a\u68a6"};
                        break;
                    case 6:
                        storyLines = new String[]{"\u592a\u5c09:\u545c......\u60f3\u4e0d\u5230\u6211...\u7adf\u7136\u4f1a\u5931\u8d25!...\u96be\u9053..\u8fd9\u5c31\u662f...\u547d......"};
                        break;
                    case 7:
                        storyLines = new String[]{"\u592a\u5c09:\u6211\u4e0d\u4f1a\u8ba9\u4f60\u7834\u574f\u6211\u660e\u65e5\u7684\u767b\u57fa\u5927\u5178\u7684,\u53d7\u6b7b\u5427!!!"};
                        break;
                }
                // 每行 7 个字，一次显示两行
                for (int line = storyLine; line < storyLine + 2; ++line) {
                    // (len + 6) / 7 is the row count rounded up, so the test finds the last row,
                    // which is drawn to the end of the string and stops the loop. Example: 20
                    // characters give 3 rows; storyLine 0 draws rows 0–6 and 7–13, and storyLine 1
                    // draws 7–13 and then 14–19 through this branch. An empty string gives −1, so
                    // row 0 takes this branch.
                    if (line >= ((storyLines[0].toCharArray().length + 6) / 7 - 1)) {
                        ObjectRenderer.addTextItem((byte) 4, storyLines[0].substring(line * 7), x + 88, y + 208 - 36 + 19 * (line - storyLine), 17, 0xFFFFFF, 103);
                        break;
                    }
                    ObjectRenderer.addTextItem((byte) 4, storyLines[0].substring(line * 7, line * 7 + 7), x + 88, y + 208 - 36 + 19 * (line - storyLine), 17, 0xFFFFFF, 103);
                }
            } else {
                // Opening: at timer t the box is 10t tall with its top at 200 − 8t; for example, t
                // = 3 gives a 30-px box at y 176. storyLine is reset so each dialog starts at its
                // first row.
                drawFrame(g, x, y + 208 - 8 - stateTimer * 8, 175, stateTimer * 10);
                storyLine = 0;
                scrollOffset = 0;
            }
        } else if (stateTimer < 4) {
            // Closing mirrors the opening: t = 0 gives the full 40-px box at y 168, and t = 3
            // gives a 10-px box at y 183.
            drawFrame(g, x, y + 208 - 20 - 5 * (4 - stateTimer), 175, (4 - stateTimer) * 10);
        } else {
            // Story 5 ends the run: phase 5 is set before the curtain closes, and drawCurtainClose
            // turns phase 5 into GAME_OVER. Other stories return to play with the player in state
            // 9.
            if (storyIndex == 5) {
                game.phase = 5;
                setState(STATE_CURTAIN_CLOSE);
            } else {
                setState(STATE_PLAYING);
                game.player.setState((byte) 9);
            }
            // Cleared last so the next story opens instead of closing again.
            storyClosing = false;
        }
        // This increment also runs after the setState calls above, so the next state starts at
        // timer 1. Dropping back to 5 after 100 keeps the timer above 4, so the box stays open and
        // presses stay accepted however long the text is shown.
        stateTimer = stateTimer > 100 ? 5 : stateTimer + 1;
    }

    // ==================== 关卡结束过渡动画 | Level exit transition animation ====================
    private void drawCurtainClose(Graphics g) {
        game.map.setScroll(0, 0);
        // The bars grow 4 px per frame from both edges: width 4t, meeting at the centre at t = 22
        // (88 px each) and overlapping at t = 23. The next state is chosen at t = 24.
        if (stateTimer < 24) {
            ObjectRenderer.addShapeUnfilled((byte) 1, 0, 0, stateTimer * 4, 220, true, 20, 0, 200);
            ObjectRenderer.addShapeUnfilled((byte) 1, 176 - stateTimer * 4, 0, stateTimer * 4, 220, true, 20, 0, 200);
        } else if (game.phase == 5) {
            setState(STATE_GAME_OVER);
        } else if (game.player.health <= 0) {
            setState(STATE_DEATH_MENU);
            // setState plus the increment below would leave the cursor at 1. Setting -1 makes it 0
            // after the increment, so the death menu opens on its first item.
            stateTimer = -1;
        } else {
            setState(STATE_LOADING);
        }
        // After setState this makes the new state's timer 1. STATE_LOADING therefore draws its
        // loading image on the very first frame.
        ++stateTimer;
    }

    /**
     * Each bar starts 88 px wide at timer 1 and loses 4 px per frame, reaching 0 at timer 23,
     * while the right bar's x moves right by the same amount, so the curtain opens from the centre
     * outward. Positions add the map scroll to line up with the world rendered underneath.
     */
    private void drawCurtainOpen(Graphics g) {
        if (stateTimer < 24) {
            ObjectRenderer.addShapeUnfilled((byte) 1, game.map.scrollX, game.map.scrollY, 88 - (stateTimer - 1) * 4, 220, true, 20, 0, 200);
            ObjectRenderer.addShapeUnfilled((byte) 1, game.map.scrollX + 88 + (stateTimer - 1) * 4, game.map.scrollY, 88 - (stateTimer - 1) * 4, 220, true, 20, 0, 201);
        } else {
            // After 23 opening frames the level-entry walk-in begins.
            setState(STATE_LEVEL_ENTRY);
        }
        ++stateTimer;
    }

    // ==================== 关于页面绘制 | About page drawing ====================
    private void drawAbout(Graphics g) {
        // About rows are spaced 20 px apart from y 35, so the seven rows end at y 155.
        ObjectRenderer.addTextItem((byte) 4, "\u5173      \u4e8e", 88, 15, 17, 0x123456, 1);
        g.setFont(fontSmall);
        for(int i = 0; i < aboutLines.length; ++i) {
            ObjectRenderer.addTextItem((byte) 4, aboutLines[i], 88, 35 + i * 20, 17, 0x123456, 1);
        }
    }

    // ==================== 帮助页面绘制 | Help page drawing ====================
    private void drawHelp(Graphics g) {
        int perPage = 6;
        // Pages hold 6 rows: (19 − 1) / 6 + 1 = 4 pages starting at rows 0, 6, 12 and 18, the last
        // holding one row. The count is set here, so keyPressed's right-arrow bound uses the value
        // from the last help frame drawn.
        helpPageCount = (helpLines.length - 1) / 6 + 1;
        // Out-of-range cursors wrap: with 4 pages, 4 becomes 0 and −1 becomes 3.
        if (stateTimer >= helpPageCount || stateTimer < 0) {
            stateTimer = (stateTimer + helpPageCount) % helpPageCount;
        }
        int start = stateTimer * 6;
        ObjectRenderer.addTextItem((byte) 4, "\u6e38\u620f\u5e2e\u52a9", 89 + GameMap.scrollX, 30 + GameMap.scrollY, 17, 0xF0F0FF, 111);
        for(int i = 0; i < perPage && start + i < helpLines.length; ++i) {
            ObjectRenderer.addTextItem((byte) 4, helpLines[start + i], GameMap.scrollX + 88, 55 + i * 20 + GameMap.scrollY, 17, 0xF0F0FF, 111);
        }
        // Each arrow appears only when there is a page in that direction: "<<" hides on page 0 and
        // ">>" hides on the last page.
        if(stateTimer != 0) {
            ObjectRenderer.addTextItem((byte) 4, "<<", 87 + GameMap.scrollX, 174 + GameMap.scrollY, 24, 0xF0F0FF, 111);
        }
        if(stateTimer != helpPageCount - 1) {
            ObjectRenderer.addTextItem((byte) 4, ">>", 89 + GameMap.scrollX, 174 + GameMap.scrollY, 20, 0xF0F0FF, 111);
        }
    }

    // ==================== 设置页面绘制 | Settings drawing ====================
    private void drawSettings(Graphics g) {
        // soundOption, 0 or 1, indexes the two value strings shown next to the single label.
        drawBackground(g);
        ObjectRenderer.addTextItem((byte) 4, "\u6e38\u620f\u8bbe\u7f6e", 89 + GameMap.scrollX, 30 + GameMap.scrollY, 17, 0xF0F0FF, 1);
        String[] labels = {"\u58f0\u97f3"};
        String[] values = {"\u5f00", "\u5173"};
        for(int i = 0; i < labels.length; ++i) {
            ObjectRenderer.addTextItem((byte) 4, labels[i], 70 + GameMap.scrollX, 90 + 30 * i + GameMap.scrollY, 17, 0x123456, 1);
            ObjectRenderer.addTextItem((byte) 4, values[soundOption], 110 + GameMap.scrollX, 90 + 30 * i + GameMap.scrollY, 17, 0x123456, 1);
        }
    }

    // ==================== 按键事件 | Key event handling ====================
    public void keyPressed(int keyCode) {
        // Records every code, including the synthetic one sent by drawSplash.
        lastKey = keyCode;
        // The same state switch as paint decides what a key means; the menu states move stateTimer
        // as their cursor.
        switch (currentState) {
            case STATE_SPLASH_1:
                // Any key, real or synthetic, clears the image group that drawSplash loaded for
                // this splash and advances.
                ObjectRenderer.clearImageGroup(20);
                setState(STATE_SPLASH_2);
                break;
            case STATE_SPLASH_2:
                ObjectRenderer.clearImageGroup(25);
                setState(STATE_OPENING);
                break;
            case STATE_MAIN_MENU:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        switch (stateTimer) {
                            case 0:
                                // Starting a game clears image group 19, which drawBackground
                                // scrolls, and resets the level phase to 0 before loading.
                                ObjectRenderer.clearImageGroup(19);
                                game.phase = 0;
                                setState(STATE_LOADING);
                                break;
                            case 1:
                                setState(STATE_HELP);
                                stateTimer = 0;
                                break;
                            case 2:
                                setState(STATE_ABOUT);
                                break;
                            case 3:
                                GameMIDlet.exitGame();
                                break;
                        }
                        break;
                    // Right and left wrap the cursor around the four items: right from 3 goes to
                    // 0, and left from 0 goes to 3. The held flags show the pressed arrow sprites
                    // until keyReleased.
                    case KEY_RIGHT:
                        rightHeld = true;
                        if (stateTimer < 3) {
                            ++stateTimer;
                        } else {
                            stateTimer = 0;
                        }
                        break;
                    case KEY_LEFT:
                        leftHeld = true;
                        if (stateTimer > 0) {
                            --stateTimer;
                        } else {
                            stateTimer = 3;
                        }
                        break;
                }
                break;
            case STATE_IN_GAME_MENU:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        switch (stateTimer) {
                            case 0:
                                setState(STATE_PLAYING);
                                break;
                            case 1:
                                setState(STATE_HELP);
                                stateTimer = 0;
                                break;
                            case 2:
                                setState(STATE_MAIN_MENU);
                                // The map scroll is zeroed before the main menu, which draws
                                // without the translate that the in-game menu uses.
                                game.map.setScroll(0, 0);
                                break;
                        }
                        break;
                    case KEY_RIGHT:
                        rightHeld = true;
                        // With three items here, the wrap is between 2 and 0.
                        if (stateTimer < 2) {
                            ++stateTimer;
                        } else {
                            stateTimer = 0;
                        }
                        break;
                    case KEY_LEFT:
                        leftHeld = true;
                        if (stateTimer > 0) {
                            --stateTimer;
                        } else {
                            stateTimer = 2;
                        }
                        break;
                }
                break;
            case STATE_HELP:
                switch (keyCode) {
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // All three confirm keys leave help for whichever state opened it.
                        // previousState then becomes HELP, and the menu cursor is back at 0.
                        stateTimer = 0;
                        setState(previousState);
                        break;
                    case KEY_RIGHT:
                        // Unlike drawHelp's wrap, the arrows stop at the first and last page.
                        // Before help has been drawn once, helpPageCount is 0 and right does
                        // nothing.
                        if (stateTimer < helpPageCount - 1) {
                            ++stateTimer;
                        }
                        break;
                    case KEY_LEFT:
                        if (stateTimer > 0) {
                            --stateTimer;
                        }
                        break;
                }
                break;
            case STATE_ABOUT:
                switch (keyCode) {
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        setState(previousState);
                        break;
                }
                break;
            case STATE_PLAYING:
                // Every key goes to the game first; the soft keys then also pause or open the
                // in-game menu.
                game.handlePlayerEvent(keyCode);
                switch (keyCode) {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_PAUSED);
                        break;
                    case KEY_SOFT_LEFT:
                        setState(STATE_IN_GAME_MENU);
                        break;
                }
                break;
            case STATE_DEATH_MENU:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        switch (stateTimer) {
                            case 0:
                                // Continue goes back through LOADING with the current game.phase
                                // left as it is.
                                setState(STATE_LOADING);
                                break;
                            case 1:
                                setState(STATE_MAIN_MENU);
                                break;
                            case 2:
                                GameMIDlet.exitGame();
                                break;
                        }
                        break;
                    case KEY_DOWN:
                        // Up and down wrap over the three rows, 2 → 0 and 0 → 2.
                        stateTimer = stateTimer + 1 >= 3 ? 0 : stateTimer + 1;
                        break;
                    case KEY_UP:
                        stateTimer = stateTimer - 1 <= -1 ? 2 : stateTimer - 1;
                        break;
                }
                break;
            case STATE_PAUSED:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                        setState(STATE_PLAYING);
                        break;
                }
                break;
            case STATE_STORY:
                switch (keyCode) {
                    case KEY_FIRE:
                    case KEY_NUM5:
                        // Presses count only when the full box is showing and it is not closing.
                        // Each press moves down one row until the last row is at the top; the next
                        // press starts the close animation from timer 0.
                        if (!storyClosing && stateTimer > 4) {
                            if (storyLine < ((storyLines[0]).toCharArray().length + 6) / 7 - 1) {
                                ++storyLine;
                            } else {
                                storyClosing = true;
                                stateTimer = 0;
                            }
                        }
                        break;
                }
                break;
        }
    }

    public void keyReleased(int keyCode) {
        // Any key release during play stops the player, whichever key it was. In the two arrow
        // menus a release clears both arrow highlights.
        if (currentState == STATE_PLAYING) {
            game.stopPlayer();
        } else if (currentState == STATE_MAIN_MENU || currentState == STATE_IN_GAME_MENU) {
            leftHeld = false;
            rightHeld = false;
        }
    }

    // ==================== 菜单框绘制 | Menu frame drawing ====================
    public void drawFrame(Graphics g, int x, int y, int w, int h) {
        // Three nested shapes, each inset 1 px further than the one before, are layered to form
        // the bordered box used by the story dialog.
        ObjectRenderer.addShapeFull((byte) 0, x, y, w, h, 3, 3, false, 20, 0xFFFFFF, 100);
        ObjectRenderer.addShapeFull((byte) 0, x + 1, y + 1, w - 2, h - 2, 3, 3, false, 20, 0x8A8A8A, 101);
        ObjectRenderer.addShapeFull((byte) 0, x + 2, y + 2, w - 3, h - 3, 3, 3, true, 20, 0x124F70, 102);
    }

    // ==================== 绘制队列刷新 | Draw queue flush ====================
    private void flushDrawQueue(Graphics g) {
        sortDrawQueue();
        // Records are drawn in sorted order, then ringCount is zeroed so the next paint starts
        // with an empty queue.
        for (int i = 0; i < ObjectRenderer.ringCount; i++) {
            ObjectRenderer.drawItem(g, ObjectRenderer.ringRecords[i]);
        }
        ObjectRenderer.ringCount = 0;
    }

    // ==================== 绘制队列排序 | Draw queue sorting (insertion sort by z-order) ====================
    private void sortDrawQueue() {
        // This is an insertion sort on each record's draw depth. The
        // strict comparisons keep items of equal depth in the order they were queued, so later
        // additions paint on top.
        int value = 0;
        // Neighbours already in order are skipped, so a queue added in depth order costs one
        // comparison per item.
        for (int i = 1; i < ObjectRenderer.ringCount; i++) {
            if (ObjectRenderer.depth[ObjectRenderer.ringRecords[i]] < ObjectRenderer.depth[ObjectRenderer.ringRecords[i - 1]]) {
                value = ObjectRenderer.ringRecords[i];
                int j = i - 1;
                do {
                    ObjectRenderer.ringRecords[j + 1] = ObjectRenderer.ringRecords[j];
                    // Stopping at j = −1 lets the item move to the front without reading a depth
                    // at index −1.
                    if (--j < 0) break;
                } while (ObjectRenderer.depth[value] < ObjectRenderer.depth[ObjectRenderer.ringRecords[j]]);
                ObjectRenderer.ringRecords[j + 1] = value;
            }
        }
    }

    // ==================== 可见性回调 | Visibility callbacks ====================
    public void showNotify() {
        // Coming back while paused switches to PLAYING with resumeOnShow set and repaints. paint
        // renders one game frame and returns to PAUSED, so the scene is redrawn behind the pause
        // label and the player resumes with the left soft key.
        if (currentState == STATE_PAUSED) {
            setState(STATE_PLAYING);
            resumeOnShow = true;
            this.repaint();
        }
    }

    public void hideNotify() {
        // Only play is paused on hide; other states carry on as they were.
        if (currentState == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }
}
