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

    /** Starts stage n as the death menu's Continue does: loading, curtain and walk-in, until play or a story. */
    static GameCanvas enterStage(int n) {
        screen.game.phase = (byte) n;
        GameScreen.setState(GameScreen.STATE_LOADING);
        untilPlaying();
        return screen.game;
    }

    static void untilPlaying() {
        for (int i = 0; i < 300 && GameScreen.currentState != GameScreen.STATE_PLAYING
                && GameScreen.currentState != GameScreen.STATE_STORY; i++) {
            frames(1);
        }
    }

    /**
     * Plays key presses as a person would. GR and GL hold right or left, pressing again after each
     * fall, hurt or landing, until a wall stops the player (or x passes the number after ':'); J
     * jumps once the player stands; CU climbs to the ladder's end; STORY reads a story to its end;
     * R, L and F press once and wait the number of frames after them; W waits.
     */
    static void play(String script) {
        PlayerSprite p = screen.game.player;
        for (String step : script.split(" ")) {
            String op = step.replaceAll("[0-9:]", "");
            int n = step.matches(".*[0-9]") ? Integer.parseInt(step.replaceAll("[^0-9]", "")) : -1;
            if (op.equals("GR") || op.equals("GL")) {
                boolean right = op.equals("GR");
                hold(right ? GameScreen.KEY_RIGHT : GameScreen.KEY_LEFT, 9, false,
                        n >= 0 ? n : (right ? Integer.MAX_VALUE : Integer.MIN_VALUE));
            } else if (op.equals("J")) {
                standThenPress(GameScreen.KEY_UP);
                frames(2);
                for (int i = 0; i < 60 && p.state != 9 && p.state != 27; i++) {
                    frames(1);
                }
            } else if (op.equals("CU")) {
                hold(GameScreen.KEY_UP, 27, true, Integer.MIN_VALUE);
            } else if (op.equals("STORY")) {
                for (int i = 0; i < 30 && GameScreen.currentState == GameScreen.STATE_STORY; i++) {
                    frames(6);
                    press(GameScreen.KEY_NUM5);
                }
                frames(6);
            } else if (op.equals("W")) {
                frames(n);
            } else {
                int key = op.equals("R") ? GameScreen.KEY_RIGHT : op.equals("L") ? GameScreen.KEY_LEFT : GameScreen.KEY_FIRE;
                screen.keyPressed(key);
                frames(1);
                screen.keyReleased(key);
                frames(n);
            }
        }
    }

    /**
     * Holds the key, pressing it again whenever the player is back in the rest state, until the
     * player's x (or y, for a climb) stays still for 10 frames or passes the limit.
     */
    static void hold(int key, int rest, boolean vertical, int limit) {
        PlayerSprite p = screen.game.player;
        int last = Integer.MIN_VALUE;
        for (int i = 0, still = 0; i < 600 && still < 10 && GameScreen.currentState == GameScreen.STATE_PLAYING; i++) {
            int pos = vertical ? p.y : p.x;
            if (key == GameScreen.KEY_RIGHT ? pos >= limit : pos <= limit) {
                break;
            }
            if (p.state == rest) {
                screen.keyReleased(key);
                screen.keyPressed(key);
            }
            frames(1);
            still = (vertical ? p.y : p.x) == last ? still + 1 : 0;
            last = vertical ? p.y : p.x;
        }
        screen.keyReleased(key);
        frames(1);
    }

    /** Waits until the player stands or holds a ladder, then presses the key. */
    static void standThenPress(int key) {
        PlayerSprite p = screen.game.player;
        for (int i = 0; i < 30 && p.state != 9 && p.state != 27; i++) {
            frames(1);
        }
        screen.keyPressed(key);
        screen.keyReleased(key);
    }

    /** Puts the player at (x, y), and the view where it would follow the player there. */
    static void teleport(int x, int y) {
        PlayerSprite p = screen.game.player;
        p.x = x;
        p.y = y;
        GameMap.setScroll(Math.max(0, x + 7 - 75), Math.max(0, Math.min(y - 160, screen.game.map.mapDims[1] * 24 - 208)));
    }
}
