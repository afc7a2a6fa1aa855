/*
 * Checks enemies on chosen stages: how the melee enemy patrols, and how a shot enemy loses health,
 * shows its bar and stops when dead. It also checks that each kind of enemy attacks a player in
 * front of it and hurts it. The class starts the game once, and each test re-enters a stage for
 * fresh enemies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnemyTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Test
    public void meleeEnemyPatrolsItsFloorTurningAtItsEnds() {
        GameCanvas game = Host.enterStage(0);
        Enemy melee = game.enemies[0];
        int min = melee.x, max = melee.x, turns = 0;
        boolean facing = melee.facingLeft;
        // Over 60 frames, tracks the span of x that the enemy covers and counts its changes of
        // direction.
        for (int i = 0; i < 60; i++) {
            Host.frames(1);
            min = Math.min(min, melee.x);
            max = Math.max(max, melee.x + melee.width);
            turns += melee.facingLeft != facing ? 1 : 0;
            facing = melee.facingLeft;
        }
        // its floor is the step from x 192 to 288
        assertTrue(min >= 192 && max <= 288);
        assertTrue(max - min > 60);
        assertTrue(turns >= 2);
    }

    @Test
    public void aShotHurtsAnEnemyUntilItDies() {
        GameCanvas game = Host.enterStage(1);
        Enemy melee = game.enemies[0];
        // Places the player on stage 1 where a forward shot reaches its first enemy.
        Host.teleport(412, 288);
        Host.frames(1);
        Host.standThenPress(GameScreen.KEY_FIRE);
        for (int i = 0; i < 6 && melee.health == melee.maxHealth; i++) {
            Host.frames(1);
        }
        // After the first hit the enemy has 5 health and is in state 17.
        assertEquals(5, melee.health);
        assertEquals(17, melee.state);
        // its health bar at the bottom left: yellow for what is left, red for what is lost
        assertEquals(0xFFFF00, Host.pixel(5, 197));
        assertEquals(0xFF0000, Host.pixel(30, 197));
        Host.frames(1);
        // One frame later, the yellow at that spot is gone.
        assertNotEquals(0xFFFF00, Host.pixel(5, 197));
        int screenX = melee.x + 4 - GameMap.scrollX, screenY = melee.y - 8 - GameMap.scrollY;
        // Image 10 is drawn 4 pixels right of the living enemy's x and 8 pixels above its y.
        assertEquals(LaunchTest.pixelOf(10), Host.pixel(screenX, screenY));
        Host.standThenPress(GameScreen.KEY_FIRE);
        for (int i = 0; i < 6 && melee.health > 0; i++) {
            Host.frames(1);
        }
        assertEquals(0, melee.health);
        // The kill adds an animation record whose field 3 is 3.
        int[] effect = (int[]) GameCanvas.animations.lastElement();
        assertEquals(3, effect[3]);
        Host.frames(1);
        assertNotEquals(LaunchTest.pixelOf(10), Host.pixel(screenX, screenY));
        int x = melee.x;
        Host.frames(5);
        // A dead enemy no longer moves.
        assertEquals(x, melee.x);
    }

    @Test
    public void eachKindAttacksAPlayerInFrontAndHurtsIt() {
        // stage, enemy, player x, the kind's attack: its shot's label, or -1 for the melee lunge
        int[][] cases = {{0, 0, 268, -1}, {3, 6, 480, 2}, {2, 0, 330, 1}, {4, 0, 245, 3}};
        for (int[] c : cases) {
            GameCanvas game = Host.enterStage(c[0]);
            Enemy enemy = game.enemies[c[1]];
            PlayerSprite player = game.player;
            Host.teleport(c[2], (enemy.y + 1) / 24 * 24);
            Host.play("STORY");
            boolean attacked = false;
            for (int i = 0; i < 80 && !attacked; i++) {
                Host.frames(1);
                for (int j = 0; j < game.effects.size(); j++) {
                    // Field 8 of an effect record is the shot's label. A melee lunge leaves no
                    // record, so it is seen as enemy state 10 instead.
                    attacked |= ((int[]) game.effects.elementAt(j))[8] == c[3];
                }
                attacked |= c[3] < 0 && enemy.state == 10;
            }
            assertTrue("kind " + enemy.kind, attacked);
            // Allows up to 30 more frames for the attack to land.
            for (int i = 0; i < 30 && player.health == player.maxHealth; i++) {
                Host.frames(1);
            }
            assertTrue("kind " + enemy.kind, player.health < player.maxHealth);
        }
    }
}
