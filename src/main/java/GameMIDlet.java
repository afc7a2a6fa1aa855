import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start. Makes the one GameScreen current and drives it: every frame is a repaint, a
 * serviceRepaints and a fixed pause.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
    /**
     * Pause between frames in milliseconds, so a 20-frame splash lasts about two seconds.
     */
    static final int FRAME_DELAY = 100;
    /**
     * Frames drawn since the start; GameScreen.drawBackground and PlayerSprite state 9 animate by
     * it.
     */
    static int tickCount = 0;
    static GameMIDlet instance;
    GameScreen screen;
    /**
     * The frame loop runs while this holds its thread; pauseApp and destroyApp clear it.
     */
    Thread loop;

    protected void startApp() {
        instance = this;
        if (screen == null) {
            screen = new GameScreen();
        }
        Display.getDisplay(this).setCurrent(screen);
        loop = new Thread(this);
        loop.start();
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            screen.repaint();
            screen.serviceRepaints();
            ++tickCount;
            try {
                Thread.sleep(FRAME_DELAY);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void pauseApp() {
        loop = null;
    }

    protected void destroyApp(boolean unconditional) {
        loop = null;
    }

    /**
     * Ends the MIDlet; the main menu's and the death menu's Exit call this.
     */
    static void exitGame() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
