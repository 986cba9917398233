/*
 * Tests the display, walking, jumping, swinging, ceilings and falling out, all on level 1 from
 * Phone.reset and driven with tap, hold and steps. Pixel checks paint the canvas into an
 * off-screen image.
 */
package mimebex.khushboo.butterflyCatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class GameTest {

    @Test
    public void launchShowsTheGameAndAResumeShowsItAgain() throws Exception {
        GameScreen screen = Phone.reset(1);
        Display display = Display.getDisplay(Phone.midlet);
        assertSame(screen, display.getCurrent());
        // The emulated device's screen is as high as the 240x320 view window.
        assertEquals(320, screen.getHeight());
        assertEquals(0xAAD7F0, Phone.pixel(120, 100)); // backdrop
        assertEquals(0x1E3CC8, Phone.pixel(90, 230)); // player
        assertEquals(0x6E461E, Phone.pixel(120, 300)); // map
        boolean hud = false;
        // The HUD text at (2, 2) is drawn in black, the colour draw sets first, so some pixel in
        // row 8 should be black.
        for (int x = 2; x < 60; x++) {
            hud |= Phone.pixel(x, 8) == 0;
        }
        assertTrue(hud);

        // Another screen takes the display, as an interruption would; startApp must bring the game
        // screen back.
        display.setCurrent(new Form("A call"));
        Phone.shown(display, Form.class);
        Phone.midlet.startApp();
        assertSame(screen, Phone.shown(display, GameScreen.class));
    }

    @Test
    public void walkTurnsFirstThenWalksScrollsAndStopsAtAWall() throws Exception {
        GameScreen screen = Phone.reset(1);
        Player player = screen.player;
        int x = player.getRefPixelX();
        boolean right = player.facingRight;
        // A press against the facing direction turns the player without moving it.
        Phone.tap(right ? Canvas.LEFT : Canvas.RIGHT);
        assertEquals(!right, player.facingRight);
        assertEquals(x, player.getRefPixelX());

        Phone.hold(Canvas.RIGHT, 60);
        assertTrue(screen.scrollX > 0);
        // Level 1 has a wall in column 28, from world x 320.
        int stopped = player.getRefPixelX();
        // The reference pixel stops with at least 4 px before the wall's edge at x 320.
        assertTrue(stopped > 280 && stopped + 4 < 320);
        Phone.hold(Canvas.RIGHT, 5);
        assertEquals(stopped, player.getRefPixelX());

        // A wall in column 5, from world x -48 to -32, stops the walk left before it.
        Phone.reset(1);
        // Column 5, rows 15 and 16: world x -128 + 5 * 16 = -48.
        screen.map.fillCells(5, 15, 1, 2, 1);
        Phone.hold(Canvas.LEFT, 40);
        assertTrue(player.getRefPixelX() - 4 > -32);
    }

    @Test
    public void upJumpsAndANewPressWhileFallingSwingsOnce() throws Exception {
        GameScreen screen = Phone.reset(1);
        Player player = screen.player;
        int ground = player.getRefPixelY();
        int board = screen.scoreBoard.tally;
        // The rise takes 6 passes; an UP held into the fall gives no swing.
        Phone.hold(Canvas.UP, 7);
        // State 3 is the fall that follows the rise.
        assertEquals(3, player.state);
        assertTrue(player.getRefPixelY() < ground - 40);
        Phone.steps(10);
        Phone.tap(Canvas.UP);
        Phone.steps(5);
        assertEquals(3, player.state);
        Phone.tap(Canvas.UP);
        assertEquals(4, player.state);
        Phone.steps(6);
        Phone.tap(Canvas.UP);
        assertEquals(3, player.state);
        Phone.steps(30);
        assertEquals(1, player.state);
        assertEquals(ground, player.getRefPixelY());
        // The test expects 3 board points from the jump and the swings in this sequence.
        assertEquals(board + 3, screen.scoreBoard.tally);
    }

    @Test
    public void aTileOverheadEndsTheRiseOfAJumpAndOfASwing() throws Exception {
        GameScreen screen = Phone.reset(1);
        Player player = screen.player;
        // Level 1's platform: columns 22 and 23 of row 10, world y 160 to 176.
        player.setRefPixelPosition(240, player.getRefPixelY());
        int top = player.getRefPixelY();
        for (int pass = 0; pass < 12; pass++) {
            if (pass == 0 || pass == 3) {
                // The jump hits the platform, and so does a swing while falling beneath it.
                assertEquals(pass == 0 ? 1 : 3, player.state);
                Phone.tap(Canvas.UP);
            } else {
                Phone.steps(1);
            }
            top = Math.min(top, player.getRefPixelY());
        }
        // The player's top edge never rises past the platform's underside at y 176.
        assertTrue(top - player.getHeight() / 2 >= 175);
    }

    @Test
    public void fallingThroughTheGapRespawnsAtTheLevelStartWithTheViewReset() throws Exception {
        GameScreen screen = Phone.reset(1);
        Player player = screen.player;
        // Walks left one pass at a time until the player starts falling into the gap.
        for (int i = 0; i < 40 && player.state != 3; i++) {
            Phone.hold(Canvas.LEFT, 1);
        }
        // Level 1's gap: columns 2 to 4, world x -96 to -48.
        assertTrue(screen.scrollX < 0 && player.getRefPixelX() < -48);
        Phone.steps(25);
        // The respawn point, x 48, differs from the start x 90 that loadLevel uses.
        assertEquals(48, player.getRefPixelX());
        assertEquals(1, player.state);
        assertEquals(0, screen.scrollX);
    }
}
