/*
 * Checks, for stages 0 to 3, that touching the first chest opens story stage + 1, marks the chest
 * opened and gives that stage's gift. It then checks that the story can be read to its close.
 * Enemies are cleared so that nothing else changes the player.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChestTest {

    @Test
    public void eachChestOpensItsStoryAndGivesItsGift() throws Exception {
        Host.start();
        for (int stage = 0; stage < 4; stage++) {
            GameCanvas game = Host.enterStage(stage);
            game.enemies = null;
            PlayerSprite player = game.player;
            player.health = 40;
            Host.teleport(game.map.chests[0][0], game.map.chests[0][1]);
            Host.frames(1);
            assertEquals(GameScreen.STATE_STORY, GameScreen.currentState);
            assertEquals(stage + 1, GameScreen.instance.storyIndex);
            assertEquals(1, game.map.chests[0][2]);
            // Gifts by stage are weapon level 1, 2, 2, 2 and bar speed 2, 2, 4, 4. Only stage 3's
            // chest refills health, from 40 to 100.
            assertEquals(new int[] {1, 2, 2, 2}[stage], player.weaponLevel);
            assertEquals(new int[] {2, 2, 4, 4}[stage], game.barSpeed);
            assertEquals(stage == 3 ? 100 : 40, player.health);
            // fire and 5 scroll the story's lines, then close it
            Host.frames(5);
            Host.press(GameScreen.KEY_FIRE);
            assertEquals(1, GameScreen.instance.storyLine);
            // Presses 5 up to ten times, four frames apart, until the state leaves the story.
            for (int i = 0; i < 10 && GameScreen.currentState == GameScreen.STATE_STORY; i++) {
                Host.press(GameScreen.KEY_NUM5);
                Host.frames(4);
            }
            assertEquals(GameScreen.STATE_PLAYING, GameScreen.currentState);
        }
    }
}
