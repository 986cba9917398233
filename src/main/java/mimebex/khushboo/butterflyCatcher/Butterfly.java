/*
 * Moves a 30x30 butterfly sprite across the play area for GameScreen. configure picks a kind from
 * game.tick and then calls spawnAt, which picks a four-frame colour group and an entry edge. Each
 * tick, move steps the sprite in one of eight directions, turns it every 19 ticks and at the
 * bounds, then animates it and lets kind 1 settle on perches. onCaught, reached from
 * Player.checkCatches, updates GameScreen's score, energy, counters and bonus, and reads the
 * comboCount that Player has just set. The code shares backdrop, perches, level and tick with
 * GameScreen.
 */
package mimebex.khushboo.butterflyCatcher;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Butterfly extends Sprite {
    /**
     * frameGroup selects a block of four sheet frames, starting at frameGroup * 4. Player compares
     * it to detect combos.
     */
    int kind, frameGroup;
    private int speed;
    private int direction;
    private int posX, posY;
    /**
     * 0 is left, 1 is right, 2 is top and 3 is bottom. It is chosen in spawnAt.
     */
    private int edge;
    boolean isCaught = false;
    private GameScreen game;
    /**
     * Cleared while a kind 1 butterfly sits on a perch, and set again by configure or when it
     * flies off.
     */
    private boolean canMove=true;
    /**
     * Offsets within a four-frame group, played forward and back to make a six-step flap loop.
     */
    private static final int[] flapFrames = {0, 1, 2, 3, 2, 1};

    public Butterfly(Image image, int kind, int speed, GameScreen game) {
        super(image, 30, 30);
        this.kind = kind;
        this.speed = speed;
        this.game = game;
        isCaught = false;
        try  {
            Image arrow  = Image.createImage("/arrow.png");
            } catch (Exception e) {
            System.out.println("caught"+e);
        }
       }

    /**
     * Math.abs(random % n) gives 0..n-1 even when random is negative. Kind 4 keeps the base frames
     * and spawns on the bottom row.
     */
    public final void spawnAt(int random) {
        if (kind == 4) {
            setFrameSequence(flapFrames);
            posX = Math.abs(random % 1090);
            posY = 272;
        } else {
            try {
            int[] frames = new int[flapFrames.length];

            switch (kind) {
                case 0:
                    frameGroup = Math.abs (random % 3);
                    edge = Math.abs(random % 4);
                    break;

                case 1:
                    frameGroup = 3 + Math.abs(random % 3);
                    // The edge depends on where the backdrop has scrolled. For example, backdrop X
                    // 200 gives edge 1 (right), 600 gives edge 0 (left), and 1000 gives a random
                    // edge.
                    if (game.backdrop.getX() >= -128 && game.backdrop.getX() <= 400)
                        edge = 1;
                    else if (game.backdrop.getX() > 400 && game.backdrop.getX() <= 960)
                        edge = 0;
                    else
                        edge = Math.abs(random % 4);
                    break;

                case 2:
                    // Group 7 uses frames 28 to 31. When the backdrop is outside both ranges, only
                    // the left or right edge is drawn.
                    frameGroup = 7;
                    if (game.backdrop.getX() >= -128 && game.backdrop.getX() <= 400)
                        edge =1;
                    else if (game.backdrop.getX() > 400 && game.backdrop.getX() <= 960)
                        edge = 0;
                    else
                        edge = Math.abs(random % 2);

                    break;

                case 3: // Enemy butterfly
                    // Group 6 uses frames 24 to 27.
                    frameGroup = 6;

                    edge = Math.abs(random % 4);
                    break;

                default:
                    frameGroup = 0;
                    edge = Math.abs(random % 4);

            }
            // For example, frameGroup 3 gives 12, 13, 14, 15, 14, 13.
            for (int i = 0; i < flapFrames.length; i++) {
                frames[i] = flapFrames[i] + (frameGroup * 4);
            }

                setFrameSequence(frames);
            } catch (Exception e) {
                System.out.println(" caught in set frames butterfly "+e);
            }

            // The right-edge X of 950 and the bottom Y of 272 match the bounds that move enforces.
            switch (edge) {
                case 0: // Left Edge
                    posX = -128;
                    posY = Math.abs(random % 272);
                    break;

                case 1: // Right Edge
                    posX = 960-10;
                    posY = Math.abs(random % 272);
                    break;

                case 2: // Top Edge
                    posX = Math.abs(random % 1090);
                    posY = 0;
                    break;

                case 3: // Bottom Edge
                    posX = Math.abs(random % 1090);
                    posY = 272;
                    break;

                default:
                    System.out.println("Invalid edge: " + edge);
            }
        }
        setPosition(posX, posY);
    }
    public final void move(int tick){
            if (!isCaught && canMove) {
            switch (direction) {
                case 0: // Right
                    posX+= speed;
                    break;
                case 1: // Left
                    posX-= speed;
                    break;
                case 2: // Up
                    posY -= speed;
                    break;
                case 3: // Down
                    posY += speed;
                    break;
                case 4: // Down-Right
                    posX += speed;
                    posY += speed;
                    break;
                case 5: // Down-Left
                    posX -= speed;
                    posY += speed;
                    break;
                case 6: // Up-Left
                    posX -= speed;
                    posY -= speed;
                    break;
                case 7: // Up-Right
                    posX += speed;
                    posY -= speed;
                    break;
                default:
                    System.out.println("Invalid direction: " + direction);
            }
            // The turn comes after this tick's step. For example, tick 38 is 2 * 19 and gives 38 %
            // 8 = 6, which is Up-Left. The bound checks below can still override it.
            if (tick % 19 == 0) direction = Math.abs(tick % 8);
            // The sprite is clamped to X -128..950 and Y 16..272, and it heads back inward from
            // whichever bound it reached.
            if (posX < -128) {
                posX = -128;
                direction = 0; // Move to Right
            } else if (posX >= (960-10)) {
                posX = 960-10;
                direction = 1; // Move to Left
            }
            if (posY < 16) {
                posY = 16;
                direction = 3; // Move Down
            } else if (posY >= 272) {
                posY = 272;
                direction = 2; // Move Up
            }
            setPosition(posX, posY);
        }
        // Animation and the perch check run even when the sprite is caught or perched, so a
        // perched butterfly keeps flapping.
        nextFrame();
        avoidObstacles();
    }
    public final void hide(){
        setVisible(false);
    }
    public final void configure( int random){
        // The tests run in order, so tick 24 and tick 48 match the first list and give kind 1.
        // Tick 12 gives kind 3, and any unlisted tick gives kind 0.
        if (game.tick == 8 || game.tick == 16 || game.tick == 24 || game.tick == 32 || game.tick == 40 || game.tick == 48 || game.tick == 56) kind = 1;
        else if (game.tick == 15 || game.tick == 30 || game.tick==45 || game.tick==55)
            kind = 2;
        else if (game.tick == 12 || game.tick == 24 || game.tick == 36 || game.tick == 48)
            kind = 3;
        else kind = 0;

        // spawnAt recomputes edge for every kind except 4.
        edge = Math.abs(random % 3);
        // A butterfly that last sat on a perch flies again from its new edge.
        canMove = true;
        spawnAt(random);
    }
    /**
     * Rewards depend on kind. Kind 0 adds 5 to score and kind 1 adds 10. Kind 2 shows the bonus
     * and adds 5 energy. Kind 3 takes 10 energy. Every catch raises caughtCount.
     */
    public final void onCaught(){
        isCaught = true;
        game.caughtCount++;
        if (kind == 0) {
            game.scoreBoard.add(1);
            game.score += 5;
        } else if (kind == 1) {
            game.scoreBoard.add(1);
            game.score += 10;
        } else if (kind == 2) {
            game.bonus.setVisible(true);
            game.bonus.setFrame(0);
            game.scoreBoard.add(1);
            game.energy+=5;
        }else if (kind == 3) {
            game.scoreBoard.add(1);
                game.energy -= 10;
            }
        // comboCount is updated by Player.checkCatches before this call, so a second catch from
        // the same group grants the extra bonus and energy.
        if (game.comboCount == 2) {
            game.bonus.setVisible(true);
            game.bonus.setFrame(0);
            game.scoreBoard.add(1);
            game.energy+=5;
        }
    }
    /**
     * Only kind 1 reacts to perches. If the backdrop's reference X lies within 50 px of posX, the
     * butterfly flies up-right; for example, posX 300 with ref X 330 gives direction 7. If it lies
     * further right, the butterfly flies up-left. Otherwise it snaps onto the perch and stops.
     */
    private void avoidObstacles() {
        for (int i=0; i<game.perches.length;i++) {
            if (kind == 1 && collidesWith(game.perches[i], true)) {
                if (game.backdrop.getRefPixelX() >= posX - 50 && game.backdrop.getRefPixelX() < posX + 50) {
                    canMove = true;
                    direction =  7;
                } else if (game.backdrop.getRefPixelX() >= posX + 50) {
                    canMove = true;
                    direction = 6;
                } else {
                   // The perch tables are indexed by level - 1, so level must be at least 1.
                   setRefPixelPosition(game.perchX[game.level - 1][i], game.perchY[game.level - 1][i]);
                    canMove = false;

                }
            }
        }
    }
}
