/*
 * Follows a new game from the main menu's first entry. It shows the loading image on black, then
 * the curtain opening from the middle, then a walk-in from x -10 that ignores keys. Play then
 * starts on stage 0 with the player on the ground at y 312.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void startShowsLoadingThenCurtainThenWalkInThenPlay() throws Exception {
        GameScreen screen = Host.start();
        GameScreen.setState(GameScreen.STATE_MAIN_MENU);
        Host.frames(1);
        Host.press(GameScreen.KEY_FIRE);
        assertEquals(GameScreen.STATE_LOADING, GameScreen.currentState);
        // the loading image on black
        Host.frames(1);
        assertEquals(LaunchTest.pixelOf(17), Host.pixel(88, 110));
        assertEquals(0, Host.pixel(5, 5));
        // Loading gives way to the curtain within two more frames.
        Host.frames(2);
        assertEquals(GameScreen.STATE_CURTAIN_OPEN, GameScreen.currentState);
        // the curtain opens from the middle: black there at first, the stage later
        assertEquals(0, Host.pixel(88, 100));
        Host.frames(24);
        assertEquals(GameScreen.STATE_LEVEL_ENTRY, GameScreen.currentState);
        // After 24 curtain frames, the middle of the screen is no longer black.
        assertTrue(Host.pixel(88, 100) != 0);
        PlayerSprite player = screen.game.player;
        assertEquals(-10, player.x);
        int x = player.x;
        Host.frames(2);
        assertEquals(1, player.state);
        assertTrue(player.x > x);
        // keys do nothing during the walk-in
        Host.press(GameScreen.KEY_LEFT);
        for (int i = 0; i < 10 && GameScreen.currentState == GameScreen.STATE_LEVEL_ENTRY; i++) {
            Host.frames(1);
        }
        assertEquals(GameScreen.STATE_PLAYING, GameScreen.currentState);
        assertTrue(player.x > 25);
        assertEquals(312, player.y);
        assertEquals(0, screen.game.phase);
    }
}
