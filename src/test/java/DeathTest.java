/*
 * Kills the player in two ways, by empty health and by a fall, and leaves through each of the
 * death menu's entries. Continue reloads the stage with full health, the entry picked by the left
 * soft key returns to the main menu, and Exit ends the MIDlet. All three tests share the one game
 * started once for the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class DeathTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    /** Plays on until the curtain after the death animation has closed into the death menu. */
    static void untilGameMenu() {
        // Allows at most 60 frames; the menu must then be open with stateTimer, its selected
        // entry, at 0.
        for (int i = 0; i < 60 && GameScreen.currentState != GameScreen.STATE_DEATH_MENU; i++) {
            Host.frames(1);
        }
        assertEquals(GameScreen.STATE_DEATH_MENU, GameScreen.currentState);
        assertEquals(0, GameScreen.stateTimer);
    }

    @Test
    public void noHealthLeftDiesAndContinueReloadsTheStage() {
        GameCanvas game = Host.enterStage(1);
        Host.play("GR J");
        game.player.health = 0;
        Host.frames(2);
        // State 7, which the fall in the next test also gives, must come within two frames of
        // health reaching 0.
        assertEquals(7, game.player.state);
        Host.frames(4);
        assertEquals(GameScreen.STATE_CURTAIN_CLOSE, GameScreen.currentState);
        untilGameMenu();
        Host.press(GameScreen.KEY_FIRE);
        Host.untilPlaying();
        assertEquals(1, game.phase);
        // Continue replays stage 1 from its start, so the player is back left of x 40.
        assertEquals(100, game.player.health);
        assertTrue(game.player.x < 40);
    }

    @Test
    public void aFallBelowTheMapDiesAndMainMenuLeavesTheGame() {
        GameCanvas game = Host.enterStage(3);
        // the fire pit right of the start
        Host.play("GR");
        // Stage 3 is 22 rows of 24 pixels, so the player ends within 10 pixels of the map's
        // bottom.
        assertTrue(game.player.y > 22 * 24 - 10);
        assertEquals(7, game.player.state);
        untilGameMenu();
        // Down twice, then up, leaves entry 1 selected.
        Host.press(GameScreen.KEY_DOWN, GameScreen.KEY_DOWN, GameScreen.KEY_UP);
        assertEquals(1, GameScreen.stateTimer);
        Host.press(GameScreen.KEY_SOFT_LEFT);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.currentState);
    }

    @Test
    public void exitFromTheGameMenuEndsTheMIDlet() {
        GameCanvas game = Host.enterStage(0);
        game.player.health = 0;
        untilGameMenu();
        // Up from entry 0 selects Exit, and fire picks it; the emulator then no longer reports
        // this MIDlet as current.
        Host.press(GameScreen.KEY_UP, GameScreen.KEY_FIRE);
        assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
