/*
 * Checks the two ways to stop play. The left soft key opens a menu whose entries are Continue,
 * Help and Main menu; the right soft key, or hiding the screen, pauses. Both freeze the player.
 * The class starts the game once.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class InGameMenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Test
    public void leftSoftKeyOpensContinueHelpAndMainMenu() {
        GameCanvas game = Host.enterStage(0);
        Host.play("GR:100");
        int x = game.player.x;
        Host.press(GameScreen.KEY_SOFT_LEFT);
        assertEquals(GameScreen.STATE_IN_GAME_MENU, GameScreen.currentState);
        // the menu's grey fills the screen, and the game waits
        assertEquals(10592673, Host.pixel(5, 100));
        Host.frames(5);
        assertEquals(x, game.player.x);
        // The three entries wrap: left from 0 gives 2, and right twice from 2 gives 0 and then 1,
        // which is Help.
        Host.press(GameScreen.KEY_LEFT);
        assertEquals(2, GameScreen.stateTimer);
        Host.press(GameScreen.KEY_RIGHT, GameScreen.KEY_RIGHT);
        assertEquals(1, GameScreen.stateTimer);
        // Help returns to this menu
        Host.press(GameScreen.KEY_FIRE);
        assertEquals(GameScreen.STATE_HELP, GameScreen.currentState);
        // In help, the right soft key returns to this menu rather than to the main menu.
        Host.press(GameScreen.KEY_RIGHT, GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_IN_GAME_MENU, GameScreen.currentState);
        // Continue goes back to play
        Host.press(GameScreen.KEY_SOFT_LEFT);
        assertEquals(GameScreen.STATE_PLAYING, GameScreen.currentState);
        Host.play("GR:150");
        assertEquals(true, game.player.x > x);
        // Main menu leaves the game
        Host.press(GameScreen.KEY_SOFT_LEFT, GameScreen.KEY_LEFT, GameScreen.KEY_FIRE);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.currentState);
        assertEquals(0, GameMap.scrollX);
        assertEquals(0, GameMap.scrollY);
    }

    @Test
    public void rightSoftKeyPausesAndHidingPausesToo() {
        GameCanvas game = Host.enterStage(0);
        int x = game.player.x;
        Host.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_PAUSED, GameScreen.currentState);
        Host.frames(5);
        assertEquals(x, game.player.x);
        Host.press(GameScreen.KEY_SOFT_LEFT);
        assertEquals(GameScreen.STATE_PLAYING, GameScreen.currentState);
        Host.screen.hideNotify();
        assertEquals(GameScreen.STATE_PAUSED, GameScreen.currentState);
        // on show, the host paints one game frame, under the pause text of the frames after it
        int bar = game.barWidth;
        Host.screen.showNotify();
        Host.screen.serviceRepaints();
        assertEquals(GameScreen.STATE_PAUSED, GameScreen.currentState);
        assertEquals(2, Math.abs(game.barWidth - bar));
        bar = game.barWidth;
        Host.frames(3);
        assertEquals(GameScreen.STATE_PAUSED, GameScreen.currentState);
        assertEquals(bar, game.barWidth);
        assertEquals(x, game.player.x);
    }
}
