/*
 * Plays the final stage by reading the boss's opening words, jumping over the boss and shooting it
 * from behind until it dies. It then reads its last words (story 6), opens the chest that appears
 * (story 5), and follows the curtain and game-over screen back to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {

    @Test
    public void theBossFallsThenItsChestEndsTheGame() throws Exception {
        Host.start();
        GameCanvas game = Host.enterStage(4);
        Enemy boss = game.enemies[0];
        Host.play("STORY");
        // let the boss come close, jump over it, then shoot it from behind
        for (int i = 0; i < 300 && boss.x - game.player.x > 60; i++) {
            Host.frames(1);
        }
        Host.play("J GR:200");
        for (int i = 0; i < 5000 && boss.health > 0 && GameScreen.currentState == GameScreen.STATE_PLAYING; i++) {
            // Walks left again once more than 50 pixels past the boss, else fires; the left key is
            // released after every frame.
            Host.standThenPress(game.player.x - boss.x > 50 ? GameScreen.KEY_LEFT : GameScreen.KEY_FIRE);
            Host.frames(1);
            Host.screen.keyReleased(GameScreen.KEY_LEFT);
        }
        assertTrue(boss.health <= 0);
        assertEquals(7, boss.state);
        // the boss's last words, then its chest appears
        for (int i = 0; i < 20 && GameScreen.currentState != GameScreen.STATE_STORY; i++) {
            Host.frames(1);
        }
        assertEquals(6, GameScreen.instance.storyIndex);
        // The chest is in place but still closed until the player walks to it.
        assertEquals(0, game.map.chests[0][2]);
        Host.play("STORY GR");
        assertEquals(5, GameScreen.instance.storyIndex);
        Host.play("STORY");
        assertEquals(GameScreen.STATE_CURTAIN_CLOSE, GameScreen.currentState);
        // Phase 5 is past the last stage, so the curtain leads to game over, which gives way to
        // the main menu within 25 frames.
        assertEquals(5, game.phase);
        for (int i = 0; i < 30 && GameScreen.currentState != GameScreen.STATE_GAME_OVER; i++) {
            Host.frames(1);
        }
        assertEquals(GameScreen.STATE_GAME_OVER, GameScreen.currentState);
        Host.frames(25);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.currentState);
    }
}
