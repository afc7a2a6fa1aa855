/*
 * Checks the main menu, reset to a fresh menu state before each test. Its four entries wrap both
 * ways, the entry one right of the start opens four help pages, and the entry two left of it opens
 * About; each returns to the menu. stateTimer holds the selected entry or help page.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Before
    public void openMainMenu() {
        GameScreen.setState(GameScreen.STATE_MAIN_MENU);
        Host.frames(1);
    }

    @Test
    public void rightAndLeftCycleTheFourEntriesBothWays() {
        // From 0, three rights give 3, a fourth wraps to 0, and a left wraps back to 3.
        Host.press(GameScreen.KEY_RIGHT, GameScreen.KEY_RIGHT, GameScreen.KEY_RIGHT);
        assertEquals(3, GameScreen.stateTimer);
        Host.press(GameScreen.KEY_RIGHT);
        assertEquals(0, GameScreen.stateTimer);
        Host.press(GameScreen.KEY_LEFT);
        assertEquals(3, GameScreen.stateTimer);
        Host.press(GameScreen.KEY_LEFT);
        assertEquals(2, GameScreen.stateTimer);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.currentState);
    }

    @Test
    public void helpPagesWithinFourPagesAndReturnsToTheMenu() {
        Host.press(GameScreen.KEY_RIGHT, GameScreen.KEY_SOFT_LEFT);
        assertEquals(GameScreen.STATE_HELP, GameScreen.currentState);
        assertEquals(0, GameScreen.stateTimer);
        // Paging stops at both ends: left on page 0 stays at 0, and four rights stop at 3.
        Host.press(GameScreen.KEY_LEFT);
        assertEquals(0, GameScreen.stateTimer);
        Host.press(GameScreen.KEY_RIGHT, GameScreen.KEY_RIGHT, GameScreen.KEY_RIGHT, GameScreen.KEY_RIGHT);
        assertEquals(3, GameScreen.stateTimer);
        Host.press(GameScreen.KEY_LEFT);
        assertEquals(2, GameScreen.stateTimer);
        // Fire leaves help, and the menu starts again at entry 0.
        Host.press(GameScreen.KEY_FIRE);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.currentState);
        assertEquals(0, GameScreen.stateTimer);
    }

    @Test
    public void aboutShowsItsLinesAndASoftKeyReturns() {
        Host.press(GameScreen.KEY_LEFT, GameScreen.KEY_LEFT, GameScreen.KEY_FIRE);
        assertEquals(GameScreen.STATE_ABOUT, GameScreen.currentState);
        // the title and lines are drawn over the black screen in the two text shades
        assertEquals(0, Host.pixel(2, 2));
        boolean text = false;
        for (int y = 15; y < 180 && !text; y++) {
            for (int x = 20; x < 156 && !text; x++) {
                text = Host.pixel(x, y) != 0;
            }
        }
        assertEquals(true, text);
        Host.press(GameScreen.KEY_SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.currentState);
    }
}
