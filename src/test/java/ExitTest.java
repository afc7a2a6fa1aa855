/*
 * Opens the main menu, moves one entry left from the first, picks it, and expects the MIDlet to be
 * gone.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEntryEndsTheMIDlet() throws Exception {
        Host.start();
        GameScreen.setState(GameScreen.STATE_MAIN_MENU);
        Host.frames(1);
        Host.press(GameScreen.KEY_LEFT, GameScreen.KEY_FIRE);
        assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
