/*
 * Loads each of the five stages in turn and checks its width and height in tiles, that tiles are
 * 24 by 24 pixels, and that the data holds one entry per tile. It then reads the tile checks on
 * stage 0 at three spots, given in pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapTest {

    @Test
    public void stagesHaveTheSizesTheCodeImpliesAndTilesReadTheirFlags() throws Exception {
        Host.start();
        GameMap map = Host.screen.game.map;
        int[][] sizes = {{75, 15}, {88, 15}, {25, 45}, {65, 22}, {24, 12}};
        for (int stage = 0; stage < 5; stage++) {
            map.loadLevel(stage);
            assertArrayEquals(sizes[stage], map.mapDims);
            assertEquals(24, GameMap.tileWidth);
            assertEquals(24, GameMap.tileHeight);
            assertEquals(sizes[stage][0] * sizes[stage][1], map.mapData.length);
        }
        map.loadLevel(0);
        assertArrayEquals(new String[] {"block", "ladder"}, map.tileNames);
        // the ground under the spawn: a floor, a wall and a ceiling
        assertFalse(map.isWalkable(0, 13 * 24));
        assertFalse(map.isPassable(0, 13 * 24));
        assertFalse(map.isBlocked(0, 13 * 24));
        assertFalse(map.isLadderAt(0, 13 * 24));
        // the ladder above the ground at column 26: open every way, and climbable
        assertTrue(map.isWalkable(26 * 24, 10 * 24));
        assertTrue(map.isPassable(26 * 24, 10 * 24));
        assertTrue(map.isBlocked(26 * 24, 10 * 24));
        assertTrue(map.isLadderAt(26 * 24, 10 * 24));
        // empty air
        assertTrue(map.isWalkable(0, 24));
        assertTrue(map.isPassable(0, 24));
        assertTrue(map.isBlocked(0, 24));
        assertFalse(map.isLadderAt(0, 24));
    }
}
