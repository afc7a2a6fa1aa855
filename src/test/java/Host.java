import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game as the host does, then stops its frame loop so that a test steps the frames one
 * at a time: each frame paints GameScreen into an offscreen image, as the loop's repaint would.
 */
final class Host {
    static GameScreen screen;
    static Image offscreen;

    static GameScreen start() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "GameMIDlet"});
        long end = System.currentTimeMillis() + 20000;
        while (GameMIDlet.instance == null || GameMIDlet.instance.loop == null || !GameMIDlet.instance.screen.isShown()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("GameMIDlet did not start");
            }
            Thread.sleep(10);
        }
        Thread loop = GameMIDlet.instance.loop;
        GameMIDlet.instance.pauseApp();
        loop.join();
        // let the host finish the paints it has queued, so that only the test paints from now on
        GameMIDlet.instance.screen.serviceRepaints();
        screen = GameMIDlet.instance.screen;
        offscreen = Image.createImage(176, 208);
        return screen;
    }

    /** One frame of the loop: a paint with fresh Graphics, then the tick. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            screen.paint(offscreen.getGraphics());
            ++GameMIDlet.tickCount;
        }
    }

    /** A key pressed and released, then the frame that follows. */
    static void press(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            screen.keyPressed(keys[i]);
            screen.keyReleased(keys[i]);
            frames(1);
        }
    }

    /** The colour of the offscreen pixel at (x, y), alpha dropped. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        offscreen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
