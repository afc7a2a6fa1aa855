import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HazardTest {

    @Test
    public void fireDroppingTrapAndBladeHurtThePlayer() throws Exception {
        Host.start();
        // stage, player x and y by a fire, under a dropping trap, and at a wall blade
        int[][] cases = {{0, 400, 240, 2}, {1, 628, 312, 1}, {1, 150, 288, 0}};
        for (int[] c : cases) {
            GameCanvas game = Host.enterStage(c[0]);
            game.enemies = null;
            Host.teleport(c[1], c[2]);
            PlayerSprite player = game.player;
            for (int i = 0; i < 40 && player.health == 100; i++) {
                Host.frames(1);
            }
            assertEquals("item type " + c[3], 95, player.health);
            assertEquals(17, player.state);
        }
    }
}
