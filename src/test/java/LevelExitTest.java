/*
 * Plays stages 0 to 3 back to back along fixed key scripts. Each stage must spawn the player at
 * its y, have its chest opened and close its curtain into the next phase. Stage 4 then opens with
 * story 7.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelExitTest {

    /** Key presses that play each of stages 0 to 3 from the walk-in, through its chest, to its exit. */
    static final String[] ROUTES = {
        "GR J GR J STORY W3 GR R14 GR J GR J GR J GR J GR J GR J GR GR J GR J GR J GR GR",
        "GR J GR J GR J GR J GR J GR J GR J GR GR R14 GR STORY W3 GR J GR J GR J GR J GR J GR J GR",
        "GR J GR CU L1 L14 GL CU R1 R14 GR STORY W3 GL L14 GL CU R1 R14 GR J GR CU L1 L14 GL GL CU R1 R14 GR J GR",
        "GR:110 J GR J GR J GR J GR J GR STORY W3 GR J GR:1250 J CU R1 R14 GR",
    };
    /**
     * Player y after the walk-in, for stages 0 to 4. Each is a multiple of 24, such as 312 for row
     * 13.
     */
    static final int[] SPAWN_Y = {312, 312, 1056, 480, 240};

    @Test
    public void eachStageExitsAfterItsChestIntoTheNextInTurn() throws Exception {
        Host.start();
        GameCanvas game = Host.enterStage(0);
        for (int stage = 0; stage < 4; stage++) {
            assertEquals(stage, game.phase);
            assertEquals(SPAWN_Y[stage], game.player.y);
            Host.play(ROUTES[stage]);
            // Each route must end with the chest opened and the curtain closing on phase stage +
            // 1.
            assertEquals("stage " + stage, 1, game.map.chests[0][2]);
            assertEquals("stage " + stage, GameScreen.STATE_CURTAIN_CLOSE, GameScreen.currentState);
            assertEquals(stage + 1, game.phase);
            Host.untilPlaying();
        }
        // the last stage opens with the boss's words
        assertEquals(GameScreen.STATE_STORY, GameScreen.currentState);
        assertEquals(7, GameScreen.instance.storyIndex);
        assertEquals(SPAWN_Y[4], game.player.y);
    }
}
