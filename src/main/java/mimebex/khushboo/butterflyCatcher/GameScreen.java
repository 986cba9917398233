/*
 * Runs the butterfly-catching game on a full-screen game canvas. init loads the images, stacks the
 * layers, loads the first level and starts a thread whose run loop calls step about every 50 ms
 * while running is true. Each step reads the keys, lets Player move and check catches, advances
 * the butterflies, the catch timers and the bonus and combo signs, then moves to the next level or
 * ends the game, and draws. Player, Butterfly and the tests share this object's package fields
 * such as score, energy, caughtCount, level and scrollX.
 */
package mimebex.khushboo.butterflyCatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

/**
 * The map is 70x20 tiles of 16 px, so its columns span the world from x -128 to 992. The view
 * window is 240x320 at (scrollX, scrollY), and the backdrop follows it.
 */
public class GameScreen extends GameCanvas implements Runnable {
    // A level is done after this many catches; level 18 is the last.
    static final int CATCHES_PER_LEVEL = 10;
    TiledLayer map;
    LayerManager mapView;
    Sprite backdrop, bonus;
    /**
     * One sprite per column of perchX, moved to that level's row by loadLevel.
     */
    Sprite[] perches;
    // A row per level; each perch stands on that level's ground.
    int[][] perchX = {{200, 560}, {224, 624}, {256, 496}, {192, 528}, {240, 656}, {208, 528},
            {272, 608}, {224, 624}, {256, 688}, {192, 512}, {240, 576}, {288, 704}, {208, 592},
            {256, 544}, {224, 672}, {272, 528}, {192, 624}, {240, 576}};
    int[][] perchY = {{240, 240}, {240, 240}, {240, 240}, {240, 240}, {240, 240}, {240, 240},
            {240, 240}, {240, 240}, {240, 240}, {240, 240}, {240, 240}, {240, 240}, {240, 240},
            {240, 240}, {240, 240}, {240, 240}, {240, 240}, {240, 240}};
    Butterfly[] butterflies;
    Butterfly extraItem;
    ScoreBoard scoreBoard = new ScoreBoard();
    /**
     * tick cycles 0 to 59 and is handed to each butterfly's move; the game ends once energy is 0
     * or below.
     */
    int level = 1, tick, score, energy = 50, caughtCount;
    /**
     * Shown only on the result page.
     */
    int caughtKind0, caughtKind1, caughtKind2, caughtKind3;
    int comboCount, comboTotal, lastGroup = -1;
    /**
     * World position of the view window's top-left corner.
     */
    int scrollX, scrollY;
    /**
     * Set in step from the current keys, so Player's handleInput sees the previous pass's value
     * while updatePhysics and checkCatches see this pass's.
     */
    boolean playerMoved, jumpReady;
    boolean running;
    Player player;
    private Random random = new Random();
    /**
     * Passes since each butterfly was caught, indexed like butterflies.
     */
    private int[] caughtTime;
    /**
     * bonusTime counts up to 20 while the bonus shows; comboTime counts down from 20.
     */
    private int bonusTime, comboTime;

    public GameScreen(MIDlet midlet) {
        // true suppresses key events, so input comes only from getKeyStates in step.
        super(true);
        setFullScreenMode(true);
    }

    public void init() {
        try {
            map = new TiledLayer(70, 20, Image.createImage("/tiles.png"), 16, 16);
            backdrop = new Sprite(Image.createImage("/backdrop.png"));
            bonus = new Sprite(Image.createImage("/bonus.png"));
            Image perch = Image.createImage("/perch.png");
            // Every row of perchX has two entries, so two sprites share the one perch image.
            perches = new Sprite[perchX[0].length];
            for (int i = 0; i < perches.length; i++) {
                perches[i] = new Sprite(perch);
            }
            Image sheet = Image.createImage("/butterflies.png");
            butterflies = new Butterfly[5];
            caughtTime = new int[butterflies.length];
            for (int i = 0; i < butterflies.length; i++) {
                // The third argument cycles 2, 3, 4, 2, 3 for butterflies 0 to 4.
                butterflies[i] = new Butterfly(sheet, 0, 2 + i % 3, this);
            }
            extraItem = new Butterfly(Image.createImage("/extra.png"), 4, 0, this);
            player = new Player(this, Image.createImage("/player.png"), 90, 210);
        } catch (IOException e) {
            System.out.println("caught in init " + e);
        }
        // With column 0 at x -128, the view at scrollX 0 starts at column 8 (128 / 16).
        map.setPosition(-128, 0);
        bonus.setVisible(false);
        // The first layer appended is drawn on top.
        mapView = new LayerManager();
        // Bonus above the player, butterflies and the extra item above the perches, the map above
        // the backdrop.
        mapView.append(bonus);
        mapView.append(player);
        for (int i = 0; i < butterflies.length; i++) {
            mapView.append(butterflies[i]);
        }
        mapView.append(extraItem);
        for (int i = 0; i < perches.length; i++) {
            mapView.append(perches[i]);
        }
        mapView.append(map);
        mapView.append(backdrop);
        // Needs the layers above, since it places the perches and the player and sets the view
        // window.
        loadLevel();
        running = true;
        new Thread(this).start();
    }

    /**
     * Fills the map from /levelN.txt, a line per row and a digit per cell, places the level's
     * perches and starts the player, the view, the butterflies and the extra item anew.
     */
    void loadLevel() {
        // Clears every cell to tile 0, so cells the file leaves out stay empty.
        map.fillCells(0, 0, 70, 20, 0);
        try {
            InputStream in = getClass().getResourceAsStream("/level" + level + ".txt");
            int c, col = 0, row = 0;
            // Characters other than newline and digits, such as '\r', are skipped and do not
            // advance the column.
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    row++;
                    col = 0;
                } else if (c >= '0' && c <= '9') {
                    // A line "0011" sets columns 0 to 3 of its row to 0, 0, 1, 1; a cell outside
                    // 70x20 makes setCell throw IndexOutOfBoundsException, which is not caught
                    // here.
                    map.setCell(col++, row, c - '0');
                }
            }
            in.close();
        } catch (IOException e) {
            System.out.println("caught in load level " + e);
        }
        for (int i = 0; i < perches.length; i++) {
            // level counts from 1, the rows from 0.
            perches[i].setPosition(perchX[level - 1][i], perchY[level - 1][i]);
        }
        // The same start point that init gave the player.
        player.setRefPixelPosition(90, 210);
        scrollX = 0;
        scrollY = 0;
        mapView.setViewWindow(scrollX, scrollY, 240, 320);
        for (int i = 0; i < butterflies.length; i++) {
            spawn(i);
        }
        extraItem.spawnAt(random.nextInt());
        extraItem.isCaught = false;
        extraItem.setVisible(true);
        // The new level needs CATCHES_PER_LEVEL catches of its own.
        caughtCount = 0;
    }

    /**
     * Brings butterfly i back with a fresh random setup and a cleared catch timer; loadLevel calls
     * it for all five, step for one whose timer reaches 60.
     */
    private void spawn(int i) {
        caughtTime[i] = 0;
        butterflies[i].configure(random.nextInt());
        butterflies[i].isCaught = false;
        butterflies[i].setVisible(true);
    }

    // Player reads map columns from here: the world x of column 0.
    int getMapX() {
        return map.getX();
    }

    boolean canScrollLeft() {
        // scrollX -120 > -128 allows a move; at -128 the view's left edge meets column 0 and it
        // stops.
        return scrollX > map.getX();
    }

    boolean canScrollRight() {
        // scrollX + 240 < 992 holds up to 744; one 8 px move reaches 752, where the view's right
        // edge meets the map's end, so steps of 8 from 0 never pass it.
        return scrollX + 240 < map.getX() + map.getWidth();
    }

    void scroll(boolean left) {
        // No bound check of its own; canScrollLeft and canScrollRight tell whether a move keeps
        // the view inside the map.
        scrollX += left ? -8 : 8;
        mapView.setViewWindow(scrollX, scrollY, 240, 320);
    }

    void showCombo() {
        // The COMBO sign shows for the next 20 passes as step counts comboTime down.
        comboTime = 20;
    }

    public void run() {
        while (running) {
            // The pass in which step clears running still draws, so the result page is shown
            // before the loop ends.
            step();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt only cuts this sleep short; the loop continues.
                System.out.println("caught in run " + e);
            }
        }
    }

    /**
     * One pass of the loop. A caught butterfly hides after 10 passes and comes back from an edge
     * after 60; the bonus and the combo sign show for 20.
     */
    void step() {
        int keys = getKeyStates();
        player.handleInput(keys);
        jumpReady = (keys & UP_PRESSED) == 0;
        player.updatePhysics();
        // Runs after updatePhysics so catches are judged at the player's new position.
        player.checkCatches();
        for (int i = 0; i < butterflies.length; i++) {
            butterflies[i].move(tick);
            if (butterflies[i].isCaught) {
                // A catch in pass k counts 1 in that same pass, so the butterfly hides at the end
                // of pass k+9 and respawns at pass k+59.
                caughtTime[i]++;
                if (caughtTime[i] == 10) {
                    butterflies[i].hide();
                } else if (caughtTime[i] == 60) {
                    spawn(i);
                }
            }
        }
        // Hidden on every pass while caught; only loadLevel brings it back.
        if (extraItem.isCaught) {
            extraItem.hide();
        }
        // bonusTime only increases while the bonus is visible; its 20th visible pass hides it and
        // resets the count.
        if (bonus.isVisible() && ++bonusTime == 20) {
            bonus.setVisible(false);
            bonusTime = 0;
        }
        if (comboTime > 0) {
            comboTime--;
        }
        tick = tick < 59 ? tick + 1 : 0;
        // On levels 1 to 17 the quota advances the level even if energy is 0 on that pass; on
        // level 18 the quota ends the game.
        if (caughtCount >= CATCHES_PER_LEVEL && level < 18) {
            level++;
            loadLevel();
        } else if (caughtCount >= CATCHES_PER_LEVEL || energy <= 0) {
            running = false;
        }
        draw(getGraphics());
        flushGraphics();
    }

    private void draw(Graphics g) {
        g.setColor(0);
        if (!running) {
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            // The heading depends only on energy, so any stop with energy above 0 reads as
            // finished.
            String[] result = {energy > 0 ? "All 18 levels done" : "Out of energy",
                    "Score " + score, "Board " + scoreBoard.tally, "Kind 0 caught " + caughtKind0,
                    "Kind 1 caught " + caughtKind1, "Kind 2 caught " + caughtKind2,
                    "Enemies caught " + caughtKind3, "Combos " + comboTotal};
            for (int i = 0; i < result.length; i++) {
                g.drawString(result[i], 20, 40 + 24 * i, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        // Pinned to the view window so the backdrop stays fixed on screen while the map scrolls.
        backdrop.setPosition(scrollX, scrollY);
        bonus.setPosition(player.catchX, player.catchY);
        // The view window maps world (scrollX, scrollY) to the screen's top-left corner.
        mapView.paint(g, 0, 0);
        g.drawString("L" + level + " Score " + score + " Energy " + energy + " Board "
                + scoreBoard.tally, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (comboTime > 0) {
            // World to screen: catchX 300 with scrollX 160 draws at x 140.
            g.drawString("COMBO", player.catchX - scrollX, player.catchY - scrollY,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
