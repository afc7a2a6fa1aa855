/*
 * Checks key control of the player on stage 0: walking and stopping, jumping and falling,
 * grabbing, climbing and leaving a ladder, and firing by weapon level. Each test re-enters stage 0
 * so that it starts at the spawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerControlTest {
    static GameCanvas game;
    static PlayerSprite player;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Before
    public void enterFirstStage() {
        game = Host.enterStage(0);
        player = game.player;
        // no enemies, so that nothing but the keys moves the player
        game.enemies = null;
    }

    @Test
    public void leftAndRightWalkAndStopOnRelease() {
        // Right moves 8 pixels a frame, so three frames give 24; release stops the walk in rest
        // state 9.
        int x = player.x;
        Host.screen.keyPressed(GameScreen.KEY_RIGHT);
        Host.frames(3);
        assertEquals(x + 24, player.x);
        Host.screen.keyReleased(GameScreen.KEY_RIGHT);
        Host.frames(3);
        assertEquals(9, player.state);
        assertEquals(x + 24, player.x);
        // Two frames of left turn the player and move it 16 back, leaving x + 8.
        Host.screen.keyPressed(GameScreen.KEY_LEFT);
        Host.frames(2);
        Host.screen.keyReleased(GameScreen.KEY_LEFT);
        assertTrue(player.facingLeft);
        assertEquals(x + 8, player.x);
    }

    @Test
    public void upJumpsForwardAndFallsLand() {
        int x = player.x;
        Host.press(GameScreen.KEY_UP);
        Host.frames(3);
        // The first jump rises more than 30 pixels in three frames. J then waits to land, jumps
        // again and waits to land, so the two jumps carry x more than 60 forward.
        assertTrue(player.y < 312 - 30);
        Host.play("J");
        assertEquals(9, player.state);
        assertEquals(312, player.y);
        assertTrue(player.x > x + 60);
        // onto the first step, then off its left end: the fall lands on the ground
        Host.play("GR J");
        // 264 is two tiles above the ground's 312, the top of the first step.
        assertEquals(264, player.y);
        Host.play("GL");
        assertEquals(312, player.y);
        assertEquals(9, player.state);
    }

    @Test
    public void walkingIntoALadderGrabsItUpAndDownClimbSidesJumpOff() {
        // Column 26 starts at 624, so walking right from 604 grabs the ladder in state 27, with x
        // set to 629.
        player.x = 604;
        Host.screen.keyPressed(GameScreen.KEY_RIGHT);
        Host.frames(3);
        Host.screen.keyReleased(GameScreen.KEY_RIGHT);
        Host.frames(1);
        assertEquals(27, player.state);
        assertEquals(26 * 24 + 5, player.x);
        int y = player.y;
        Host.screen.keyPressed(GameScreen.KEY_UP);
        Host.frames(10);
        Host.screen.keyReleased(GameScreen.KEY_UP);
        Host.frames(1);
        // Ten frames of up climb 50 pixels, 5 a frame; three frames of down give back 15.
        assertEquals(y - 50, player.y);
        assertEquals(27, player.state);
        Host.screen.keyPressed(GameScreen.KEY_DOWN);
        Host.frames(3);
        Host.screen.keyReleased(GameScreen.KEY_DOWN);
        Host.frames(1);
        assertEquals(y - 35, player.y);
        // facing right, left only turns; a second left jumps off to the left
        Host.press(GameScreen.KEY_LEFT);
        assertEquals(27, player.state);
        assertTrue(player.facingLeft);
        Host.press(GameScreen.KEY_LEFT);
        Host.frames(3);
        assertEquals(5, player.state);
        assertTrue(player.x < 26 * 24);
    }

    @Test
    public void fireDependsOnTheWeaponLevelAndThePowerBar() {
        // At weapon level 0, fire does nothing: the player stays in state 9 and no projectile
        // appears.
        assertEquals(0, player.weaponLevel);
        Host.press(GameScreen.KEY_FIRE);
        Host.frames(5);
        assertEquals(9, player.state);
        assertEquals(0, game.projectiles.size());
        player.weaponLevel = 1;
        // At level 1, key 5 fires like the fire key: attack state 10 and a shot with label 0.
        Host.press(GameScreen.KEY_NUM5);
        assertEquals(10, player.state);
        Host.frames(3);
        assertEquals(0, ((int[]) game.projectiles.elementAt(0))[8]);
        // at level 2 each shot is big exactly when the bar stood near 23 as it left
        player.weaponLevel = 2;
        boolean big = false;
        // The bar value read before the fourth frame decides each shot. Within 5 of 23 (a value of
        // 20, say) gives label 2, else label 0. Twelve shots must land in that window at least
        // once.
        for (int shot = 0; shot < 12; shot++) {
            Host.standThenPress(GameScreen.KEY_FIRE);
            int bar = 0;
            for (int i = 0; i < 4; i++) {
                bar = game.barWidth;
                Host.frames(1);
            }
            int[] p = (int[]) game.projectiles.lastElement();
            assertEquals(Math.abs(23 - bar) <= 5 ? 2 : 0, p[8]);
            big |= p[8] == 2;
        }
        assertTrue(big);
        assertFalse(game.projectiles.isEmpty());
    }
}
