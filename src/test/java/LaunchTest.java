import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void splashesThenOpeningBarsThenMainMenu() throws Exception {
        GameScreen screen = Host.start();
        assertEquals(GameScreen.STATE_SPLASH_1, GameScreen.currentState);
        Host.frames(1);
        // the first splash image is drawn centred on the white screen
        int splash = ObjectRenderer.getBaseImage(20).getWidth();
        assertEquals(0xFFFFFF, Host.pixel(88 - splash / 2 - 2, 104));
        assertEquals(pixelOf(20), Host.pixel(88, 104));
        // the first splash ends by itself after 20 frames
        Host.frames(19);
        assertEquals(GameScreen.STATE_SPLASH_2, GameScreen.currentState);
        Host.frames(1);
        assertEquals(pixelOf(25), Host.pixel(88, 104));
        // a key ends the second one early
        Host.press(GameScreen.KEY_NUM1);
        assertEquals(GameScreen.STATE_OPENING, GameScreen.currentState);
        Host.frames(5);
        assertEquals(GameScreen.STATE_OPENING, GameScreen.currentState);
        // the black bars have shrunk: the menu background shows between them
        assertEquals(0, Host.pixel(88, 5));
        assertEquals(pixelOf(19), Host.pixel(5, 50));
        Host.frames(1);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.currentState);
        assertEquals(0, GameScreen.stateTimer);
        // a record whose id is 1000 or more draws the image below 1000, here the menu background
        ObjectRenderer.addImageItemScaled(1019, 0, 0, 0, 0, 10, 10, ObjectRenderer.ANCHOR_TOP_LEFT, (byte) 0, 1000);
        Host.frames(1);
        assertEquals(pixelOf(19), Host.pixel(5, 5));
    }

    static int pixelOf(int image) {
        int[] rgb = new int[1];
        ObjectRenderer.getBaseImage(image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
