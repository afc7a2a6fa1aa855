import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HudTest {

    @Test
    public void healthBarFollowsHealthAndTheMarkerRidesTheSweepingPowerBar() throws Exception {
        Host.start();
        GameCanvas game = Host.enterStage(0);
        game.enemies = null;
        int frame = LaunchTest.pixelOf(14);
        // a lost chunk shows in the bar's dark red, then the bar closes over it
        game.player.health = 50;
        Host.frames(2);
        assertEquals(0x5A1011, Host.pixel(43 + 45, 10));
        assertEquals(frame, Host.pixel(43 + 20, 10));
        Host.frames(25);
        assertEquals(50, game.displayedHealth);
        assertEquals(frame, Host.pixel(43 + 45, 10));
        // the power bar sweeps 0 to 52 and back; at weapon level 2 the marker rides on it
        assertEquals(-1, markerX());
        game.player.weaponLevel = 2;
        int min = 52, max = 0;
        for (int i = 0; i < 60; i++) {
            int bar = game.barWidth;
            int marker = markerX();
            assertEquals(GameMap.scrollX + 50 + game.barWidth, marker);
            assertEquals(2, Math.abs(game.barWidth - bar));
            min = Math.min(min, game.barWidth);
            max = Math.max(max, game.barWidth);
        }
        assertEquals(0, min);
        assertEquals(52, max);
    }

    /** Draws a frame and returns where it put the weapon-2 marker, or -1. */
    static int markerX() {
        Arrays.fill(ObjectRenderer.imageId, (short) -1);
        Host.frames(1);
        for (int i = 0; i < ObjectRenderer.capacity; i++) {
            if (ObjectRenderer.imageId[i] == 14 && ObjectRenderer.srcX[i] == 61) {
                return ObjectRenderer.posX[i];
            }
        }
        return -1;
    }
}
