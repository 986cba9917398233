/*
 * Tests catching and butterfly flight by driving GameScreen pass by pass through Phone. Each test
 * starts from Phone.reset, which parks every butterfly far right as kind 4, then moves chosen
 * butterflies onto the player with catchWith. The tests check score, energy, board tally, catch
 * counts and combos, and the hide and respawn timing that step keeps in caughtTime.
 */
package mimebex.khushboo.butterflyCatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CatchTest {

    private static boolean atEdge(Butterfly b) {
        // True on one of the four spawn lines the tests expect.
        return b.getX() == -128 || b.getX() == 950 || b.getY() == 0 || b.getY() == 272;
    }

    /** Runs three passes and tells whether the butterfly moved in any of them. */
    private static boolean flies(Butterfly b) {
        boolean moved = false;
        for (int i = 0; i < 3; i++) {
            int x = b.getX(), y = b.getY();
            Phone.steps(1);
            // Any move in x or y during a pass counts.
            moved |= b.getX() != x || b.getY() != y;
        }
        return moved;
    }

    @Test
    public void butterfliesFlyInFromTheEdgesFlapTurnAndStayInBounds() throws Exception {
        GameScreen screen = Phone.reset(1);
        screen.player.setVisible(false); // an invisible player catches nothing
        // Reloading undoes reset's parking, so every butterfly is spawned again by
        // GameScreen.spawn.
        screen.loadLevel();
        Butterfly[] bs = screen.butterflies;
        int[] x = new int[bs.length], y = new int[bs.length], frame = new int[bs.length];
        int[] dx = new int[bs.length], dy = new int[bs.length];
        for (int i = 0; i < bs.length; i++) {
            assertTrue(atEdge(bs[i]));
        }
        int flaps = 0, turns = 0;
        // 120 passes are two full cycles of tick, 0 to 59.
        for (int pass = 0; pass < 120; pass++) {
            for (int i = 0; i < bs.length; i++) {
                x[i] = bs[i].getX();
                y[i] = bs[i].getY();
                frame[i] = bs[i].getFrame();
            }
            Phone.steps(1);
            for (int i = 0; i < bs.length; i++) {
                Butterfly b = bs[i];
                assertTrue(b.getX() >= -128 && b.getX() <= 950 && b.getY() >= 16 && b.getY() <= 272);
                flaps += b.getFrame() != frame[i] ? 1 : 0;
                int ndx = Integer.signum(b.getX() - x[i]), ndy = Integer.signum(b.getY() - y[i]);
                // Pass 0 is skipped because dx and dy start at 0, and any first move would count
                // as a turn.
                turns += pass > 0 && (ndx != dx[i] || ndy != dy[i]) ? 1 : 0;
                dx[i] = ndx;
                dy[i] = ndy;
            }
        }
        assertTrue(flaps > 0 && turns > 0);
    }

    @Test
    public void aCatchScoresByKind() throws Exception {
        GameScreen screen = Phone.reset(1);
        int score = screen.score, energy = screen.energy, board = screen.scoreBoard.tally;
        int[] before = {screen.caughtKind0, screen.caughtKind1, screen.caughtKind2, screen.caughtKind3};
        for (int kind = 0; kind < 4; kind++) {
            Butterfly b = screen.butterflies[kind];
            b.kind = kind;
            b.spawnAt(7); // frame groups 1, 4, 7 and 6: no combo
            Phone.catchWith(b);
            assertTrue(b.isCaught);
            // Only kind 2 shows the bonus, and it sits at the player's catch point.
            assertEquals(kind == 2, screen.bonus.isVisible());
            if (kind == 2) {
                assertEquals(screen.player.catchX, screen.bonus.getX());
            }
        }
        // The four kinds together add 15 to the score and 5 - 10 to energy, and each catch adds
        // one to the board.
        assertEquals(score + 5 + 10, screen.score);
        assertEquals(energy + 5 - 10, screen.energy);
        assertEquals(board + 4, screen.scoreBoard.tally);
        assertEquals(4, screen.caughtCount);
        int[] after = {screen.caughtKind0, screen.caughtKind1, screen.caughtKind2, screen.caughtKind3};
        for (int kind = 0; kind < 4; kind++) {
            assertEquals(before[kind] + 1, after[kind]);
        }
    }

    @Test
    public void twoCatchesOfOneGroupInARowMakeACombo() throws Exception {
        GameScreen screen = Phone.reset(1);
        Butterfly[] bs = screen.butterflies;
        for (int i = 0; i < 3; i++) {
            // Kinds 0, 0 and 1; with spawnAt(7) the first two share a frame group.
            bs[i].kind = i < 2 ? 0 : 1;
            bs[i].spawnAt(7); // frame groups 1, 1 and 4
        }
        int energy = screen.energy, combos = screen.comboTotal;
        Phone.catchWith(bs[0]);
        Phone.catchWith(bs[1]);
        // The second same-group catch makes the count 2 and is one combo.
        assertEquals(2, screen.comboCount);
        assertEquals(combos + 1, screen.comboTotal);
        assertTrue(screen.bonus.isVisible());
        assertEquals(energy + 5, screen.energy);
        Phone.catchWith(bs[2]);
        // A catch from another group starts the count again at 1, and the test expects the bonus
        // gone.
        assertEquals(1, screen.comboCount);
        assertFalse(screen.bonus.isVisible());
    }

    @Test
    public void theExtraItemGives50() throws Exception {
        GameScreen screen = Phone.reset(1);
        int score = screen.score;
        // The catching pass also hides the caught extra item in step.
        Phone.catchWith(screen.extraItem);
        assertEquals(score + 50, screen.score);
        assertFalse(screen.extraItem.isVisible());
    }

    @Test
    public void kindOneSettlesOnAPerchAndFliesAgainWhenItComesBack() throws Exception {
        GameScreen screen = Phone.reset(1);
        Butterfly b = screen.butterflies[0];
        b.spawnAt(screen.perchX[0][0]); // parked butterflies are kind 4, which spawns on the bottom row
        b.kind = 1;
        // Sets the flight's starting tick so the next 8 passes end on the first perch.
        screen.tick = 1;
        Phone.steps(8);
        assertEquals(screen.perchX[0][0], b.getX());
        assertEquals(screen.perchY[0][0], b.getY());

        Phone.catchWith(b);
        // The catch pass counts 1, and 59 more reach 60, when spawn clears isCaught.
        Phone.steps(59);
        assertFalse(b.isCaught);
        assertTrue(flies(b));
    }

    @Test
    public void aCaughtButterflyHidesAndANewOneFliesInLater() throws Exception {
        GameScreen screen = Phone.reset(1);
        Butterfly b = screen.butterflies[0];
        Phone.catchWith(b);
        // Passes 2 to 9 after the catch: caughtTime reaches 9, still visible; the next pass hits
        // 10 and hides it.
        Phone.steps(8);
        assertTrue(b.isVisible());
        Phone.steps(1);
        assertFalse(b.isVisible());
        // caughtTime is 59 after these, one short of respawn.
        Phone.steps(49);
        assertTrue(b.isCaught);
        Phone.steps(1);
        assertTrue(b.isVisible() && !b.isCaught && atEdge(b));
        assertTrue(flies(b));
    }
}
