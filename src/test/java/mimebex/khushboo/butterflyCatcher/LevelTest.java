/*
 * Tests moving through all 18 levels, each level's respawn point and both ways the game ends,
 * driving GameScreen through Phone. Each test sets level or catch counts directly and runs passes
 * so step makes the change.
 */
package mimebex.khushboo.butterflyCatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelTest {

    @Test
    public void theSetNumberOfCatchesMovesToTheNextLevelUpTo18() throws Exception {
        GameScreen screen = Phone.reset(1);
        // Moves the player and the view off the start so the resets checked below show.
        Phone.hold(Canvas.RIGHT, 20);
        // Two short of the quota: the butterfly and the extra item make it.
        screen.caughtCount = GameScreen.CATCHES_PER_LEVEL - 2;
        Phone.catchWith(screen.butterflies[0]);
        Phone.catchWith(screen.extraItem);
        assertEquals(2, screen.level);
        assertEquals(0, screen.caughtCount);
        // Level 1's gap is in columns 2 to 4 and level 2's in 40 to 42.
        assertEquals(1, screen.map.getCell(3, 17));
        assertEquals(0, screen.map.getCell(41, 17));
        assertEquals(90, screen.player.getRefPixelX());
        assertEquals(0, screen.scrollX);
        assertTrue(!screen.butterflies[0].isCaught && screen.butterflies[0].isVisible());
        assertTrue(!screen.extraItem.isCaught && screen.extraItem.isVisible());
        for (int level = 2; level <= 18; level++) {
            assertEquals(level, screen.level);
            assertEquals(screen.perchX[level - 1][1], screen.perches[1].getX());
            Phone.steps(10);
            // Ten passes let the player land under the start point.
            assertEquals(1, screen.player.state); // on the ground under the start
            screen.caughtCount = GameScreen.CATCHES_PER_LEVEL;
            // This one pass loads the next level; on level 18 it ends the game instead.
            Phone.steps(1);
        }
    }

    @Test
    public void fallingOutOnALaterLevelRespawnsAtThatLevelsPoint() throws Exception {
        // Respawn x for levels 2 to 18, indexed by level - 2.
        int[] respawnX = {64, 96, 64, 64, 96, 112, 48, 64, 48, 64, 176, 80, 64, 80, 144, 16, 32};
        for (int level = 2; level <= 18; level++) {
            GameScreen screen = Phone.reset(level);
            // y 400 is below the map's 20 rows (320 px), so the player is already out.
            screen.player.setRefPixelPosition(100, 400);
            Phone.steps(20);
            assertEquals(respawnX[level - 2], screen.player.getRefPixelX());
            assertEquals(1, screen.player.state);
        }
    }

    @Test
    public void losingAllEnergyEndsTheGameWithTheResult() throws Exception {
        GameScreen screen = Phone.reset(1);
        // An enemy (kind 3) costs 10, taking energy to exactly 0.
        screen.energy = 10;
        Butterfly enemy = screen.butterflies[0];
        enemy.kind = 3;
        Phone.catchWith(enemy);
        assertEquals(0, screen.energy);
        assertFalse(screen.running);
        // The ending pass draws the black result page rather than the map.
        assertEquals(0, Phone.pixel(120, 300)); // the result's black page, not the map
    }

    @Test
    public void finishingLevel18EndsTheGame() throws Exception {
        GameScreen screen = Phone.reset(18);
        // One short of the quota, so the extra item's catch completes level 18.
        screen.caughtCount = GameScreen.CATCHES_PER_LEVEL - 1;
        Phone.catchWith(screen.extraItem);
        assertEquals(18, screen.level);
        assertFalse(screen.running);
    }
}
