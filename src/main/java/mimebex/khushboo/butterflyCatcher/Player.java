/*
 * Drives the player sprite as a state machine: 1 on the ground, 2 jumping, 3 falling and 4
 * swinging in the air. handleInput turns GameCanvas key states into turns, walk steps, jumps and
 * swings. updatePhysics then advances jump and swing offsets, resolves contact with the game.map
 * tiled layer, applies gravity, respawns the player at a per-level point after a fall off the
 * bottom, and finally calls nudgeForLevel. moveHorizontally blocks steps on solid tiles and
 * scrolls the GameScreen view near the window edges. The collision rectangle is swapped between a
 * feet strip and full height around the jump and catch checks, and each swap is undone before the
 * method returns.
 */
package mimebex.khushboo.butterflyCatcher;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class Player extends Sprite {
    int state;
    boolean facingRight = true;
    /**
     * The rise per update while jumping, 85 px over six updates in total.
     */
    private int[] jumpOffsets = {30, 25, 15, 10, 5, 0};
    /**
     * Step sizes indexed by frameCounter, from 3 to 12 px.
     */
    private int[] walkSpeeds = {3, 5, 6, 8, 10, 12};
    /**
     * The rise per update while swinging, 95 px in total.
     */
    private int[] swingOffsets = {40, 25, 15, 10, 5, 0};
    public static int[] walkFrames={0, 1, 2, 3, 4, 5, 4, 3, 2, 1};
    private static int[] jumpFrames={7};
    private static int[] swingFrames={10,11,12};
    private static int[] catchFrames={14,15,16};
    private int frameCounter, jumpStep, swingStep;
    /**
     * Fall speed grows by gravity each update and is capped at 15 px.
     */
    private int fallVelocity = 0, gravity = 3;
    private GameScreen game;
    /**
     * A jump clears landed, and both a swing and a landing set it. A swing needs it false, so it
     * allows at most one swing per jump.
     */
    boolean landed = false;
    /**
     * Set on a catch and cleared on the next ground contact, which restores the walk frames.
     */
    private boolean caught = false;
    /**
     * A point 40 px above a caught kind 2 butterfly, or above the one that completed a combo.
     */
    int catchX, catchY;

    public Player(GameScreen game, Image image, int startX, int startY){
        super(image, 60,60);
        this.game = game;
        // The reference pixel is the frame centre, so every setRefPixelPosition call places the
        // centre.
        defineReferencePixel(30,30);
        // Covers only a 15x3 strip at the feet (x 19..33, y 52..54), so ground contact is tested
        // there.
        defineCollisionRectangle(19, 52, 15, 3);
        state = 1;
        setFrameSequence(walkFrames);
        setFrame(0);
        setRefPixelPosition(startX, startY);
    }




    /**
     * While falling, the walk frame stays at 0. frameCounter advances twice per call and wraps, so
     * from 0 it goes 2, 4, 0, 2, and the steps that moveHorizontally takes are 6, 10, 3, 6 px.
     */
    private void stepWalk(boolean left) {
        if (state != 3) {
            nextFrame();
        } else {
            setFrame(0);
        }
        frameCounter++;
        if (frameCounter < walkSpeeds.length - 1) {
            frameCounter++;
        } else {
            frameCounter = 0;
        }
        moveHorizontally(left);
        System.out.println(" X : "+getX());
    }
   /**
    * The keys are GameCanvas key states. The first press against the facing direction only turns
    * the sprite. Later presses walk.
    */
   public final void handleInput(int keys){
        // Left wins over right and right wins over up, so only one action is handled per call.
        if ((keys & GameCanvas.LEFT_PRESSED)!=0) {
            if (facingRight) {
                facingRight = false;
                setTransform(TRANS_MIRROR);
                setFrame(0);
                frameCounter = 0;
            } else {
                stepWalk(true);
            }
        } else if ((keys & GameCanvas.RIGHT_PRESSED)!=0) {
            if (!facingRight) {
                facingRight = true;
                setTransform(TRANS_NONE);
                frameCounter = 0;
                setFrame(0);
            } else {
                stepWalk(false);
            }
        } else if ((keys & GameCanvas.UP_PRESSED)!=0) {
                // From state 1 this starts a jump. It sets playerMoved and adds 1 to the
                // scoreboard.
                if (state != 3) {
                if (state != 2 && state != 4) {
                    state = 2;
                    setFrameSequence(jumpFrames);
                    setFrame(0);
                    jumpStep = 0;
                    landed = false;
                    game.playerMoved = true;
                    game.scoreBoard.add(1);
                    frameCounter = 0;
                }
            } else if (state != 2 && !landed && state != 4 && game.jumpReady) {
                    state = 4;
                    setFrameSequence(swingFrames);
                    setFrame(0);
                    swingStep = 0;
                    landed = true;
                    game.jumpReady = false;
                game.scoreBoard.add(1);
                frameCounter = 0;
            }
            // An up press also takes one step in the facing direction, because moveHorizontally's
            // argument means left.
            if (facingRight)
                moveHorizontally(false);
            else
                moveHorizontally(true);
        }

    }
/**
 * The order of steps matters: the jump or swing offset comes first, then ground contact, then
 * gravity and the respawn, then the head check on the rise, and finally the level nudge.
 */
public final void updatePhysics(){
        try {

            if (state == 2) {
                // --- Handle Jump ---
                if (facingRight) {
                    setRefPixelPosition(getRefPixelX() + 1, getRefPixelY() - jumpOffsets[jumpStep]);
                } else {
                    setRefPixelPosition(getRefPixelX() - 1, getRefPixelY() - jumpOffsets[jumpStep]);
                }
                jumpStep++;
                // jumpStep is used before it is incremented, so indices 0 to 5 are read and the
                // sixth update switches to falling.
                if (jumpStep >= jumpOffsets.length) {
                    state = 3; // Now falling instead of jumping
                    setFrameSequence(walkFrames);
                    setFrame(0);
                }
                 // Keeps the sprite from rising above the top. The ref Y of getHeight()/2, which
                 // is 30 for a 60 px frame, puts its top edge at 0.
                 if (getY()<getHeight()/2) {
                        setRefPixelPosition(getRefPixelX(), getHeight()/2);
                    }

            } else if (state == 4) {
                // --- Handle Swing ---
                 nextFrame();

                if (facingRight) {
                    setRefPixelPosition(getRefPixelX() + 2, getRefPixelY() - swingOffsets[swingStep]);
                } else {
                    setRefPixelPosition(getRefPixelX() - 2, getRefPixelY() - swingOffsets[swingStep]);
                }
                swingStep++;
                if (swingStep >= swingOffsets.length) {
                    state = 3; // Now falling after swing
                    // Falling after a swing starts from speed 0.
                    fallVelocity = 0;
                    setFrameSequence(walkFrames);
                    setFrame(0);
                }
                         if (getY()<getHeight()/2) {
                        setRefPixelPosition(getRefPixelX(), getHeight()/2);
                    }
            }

                        // On feet contact while falling, the player is pushed up until clear and
                        // dropped back 1 px, so the feet rest just inside the ground, and state
                        // becomes 1.
                        if (collidesWith(game.map, true) || state == 2 || state == 4) {
                            if (collidesWith(game.map, true)) {
                                if (state == 3) {
                                    // Fix any small overlap or floating gap
                                    while (collidesWith(game.map, true)) {
                                        setRefPixelPosition(getRefPixelX(), getRefPixelY() - 1);
                                    }
                                    setRefPixelPosition(getRefPixelX(), getRefPixelY() + 1);
                                    state = 1;
                                    setFrameSequence(walkFrames);
                                    setFrame(0);
                                    landed = true;
                                }
                                if (caught) {
                                    setFrameSequence(walkFrames);
                                    setFrame(0);
                                    caught = false;
                                }
                            }
                        } else if (state != 3) {
                            state = 3;
                            fallVelocity = 0;
                        }


            // From rest the fall speed runs 3, 6, 9, 12, 15, 15 px per update.
            if (state == 3) {
                fallVelocity += gravity;
                if (fallVelocity >= 15) fallVelocity = 15;
                setRefPixelPosition(getRefPixelX(), getRefPixelY() + fallVelocity);

                // Collision check after falling
                while (collidesWith(game.map, true)) {
                    setRefPixelPosition(getRefPixelX(), getRefPixelY() - 1);
                }
                // The 1 px overlap keeps collidesWith true on the next update, which is what lets
                // the check above land the player.
                setRefPixelPosition(getRefPixelX(), getRefPixelY() + 1); // snap once safely

                // If player falls out of level bounds
                if (getRefPixelY() > game.getHeight() + getHeight()) {
                    game.scrollX = 0;
                    game.scrollY = 0;
                    game.mapView.setViewWindow(game.scrollX, 0, 240, 320);
                    switch (game.level) {
                        case 1:  setRefPixelPosition( 48, 128);  break;
                        case 2: setRefPixelPosition(64, 240);break;
                        case 3:   setRefPixelPosition( 96, 240);  break;
                        case 4:   setRefPixelPosition( 64, 240); break;
                        case 5:   setRefPixelPosition( 64, 192);  break;
                        case 6:   setRefPixelPosition( 96, 240); break;
                        case 7:   setRefPixelPosition( 112,240); break;
                        case 8:   setRefPixelPosition( 48, 240);  break;
                        case 9:   setRefPixelPosition( 64, 240);  break;
                        case 10:   setRefPixelPosition( 48, 240); break;
                        case 11:  setRefPixelPosition( 64, 128); break;
                        case 12:   setRefPixelPosition( 176, 160); break;
                        case 13:   setRefPixelPosition( 80, 240);  break;
                        case 14:   setRefPixelPosition( 64, 192);  break;
                        case 15:   setRefPixelPosition( 80, 160);  break;
                        case 16:   setRefPixelPosition( 144, 208);  break;
                        case 17:   setRefPixelPosition( 16, 192);  break;
                        case 18:   setRefPixelPosition( 32, 176);  break;
                    }

                }
            }

            // During the rise the rectangle covers the full height, so a ceiling hit is detected.
            // The hit ends the rise and the player is pushed down until clear.
            if (state == 2 || state == 4) {
                defineCollisionRectangle(19, 0, 15, getHeight());




                if (collidesWith(game.map, true)) {
                    if (state == 4 && !landed) {
                        landed = true;
                    }
                    state = 3;
                    fallVelocity = 0;
                    setFrameSequence(walkFrames);

                    int prevY = getRefPixelY();
                    while (collidesWith(game.map, true)) {
                        setRefPixelPosition(getRefPixelX(), getRefPixelY() + 1);
                    }
                    // If the push goes below 320, the player is put back at prevY + 1 and moved 8
                    // px (dir << 3) against the facing direction, in state 1.
                    if (this.getRefPixelY() > 320) {
                            int dir = facingRight ? -1 : 1;
                            setRefPixelPosition(this.getRefPixelX() + (dir << 3),prevY+1);
                        state = 1;

                        }
                        setRefPixelPosition(getRefPixelX(), getRefPixelY() - 1);
                    }
                // The feet strip restored here covers y 50..54 until checkCatches sets it back to
                // 52..54.
                defineCollisionRectangle(19, 50, 15, 5);
                    }
                    } catch (Exception ex) {
                        System.out.println(" caught in detect collision : " + ex);
                    }
                    // Runs on every update, after any exception has been caught.
                    nudgeForLevel();
                }


    /**
     * The tile column is read 4 px ahead, counted from game.getMapX(), the map's left edge. For
     * example, ref X 100 with the map at -128 moving right gives (104 + 128)/16 = 14, so column
     * 15 is checked. Any nonzero cell blocks the step. Rows outside 0..19 read row 0.
     */
    private void moveHorizontally(boolean left) {
       try {
           int offsetX = left ? -1 : 1;
           int newTileX = (getRefPixelX() + (offsetX << 2) - game.getMapX()) / 16;
           int playerTileY = getRefPixelY() / 16;
           // Rows outside 0..19 read row 0. Column indices are limited to 0..69.
           if (playerTileY < 0 || playerTileY >= 20) {
               playerTileY = 0;
           }
           try {
               if (left) {
                   if (newTileX > 0) {
                       if (game.map.getCell(newTileX - 1, playerTileY) != 0) return;
                   } else {
                       if (game.map.getCell(0, playerTileY) != 0) return;
                   }
               } else {
                   if (newTileX < 69) {
                       if (game.map.getCell(newTileX + 1, playerTileY) != 0) return;
                   } else {
                       if (game.map.getCell(69, playerTileY) != 0) return;
                   }
               }
           } catch (Exception e) {
               System.out.println("caught " + e);
           }
           // The distance moved while the view scrolls is 8 px on the ground and 2 px when
           // falling.
           int moveAhead = 0;
           if (left) {
               moveAhead = (state == 3) ? 2 : 8;
               if (game.canScrollLeft()) {
                   // Moving left, the player walks while its centre is right of scrollX + 120.
                   // Otherwise the view scrolls and the player moves by moveAhead.
                   if (getRefPixelX() > game.scrollX + 240 - 120) {
                       setRefPixelPosition(getRefPixelX() - walkSpeeds[frameCounter], getRefPixelY());
                   } else {
                       game.scroll(true);  // true for left scroll
                       setRefPixelPosition(getRefPixelX() - moveAhead, getRefPixelY());
                   }
               } else {
                   setRefPixelPosition(getRefPixelX() - walkSpeeds[frameCounter], getRefPixelY());
                   // With no scrolling left, X is clamped at -128.
                   if (getRefPixelX() <= -128)
                       setRefPixelPosition(-128, getRefPixelY());
               }
           } else {
               if (game.canScrollRight()) {
                   moveAhead = (state == 3) ? 2 : 8;
                   // Moving right, the test uses the sprite's left edge, getX, rather than its
                   // centre.
                   if (getX() < game.scrollX + 120) {
                       setRefPixelPosition(getRefPixelX() + walkSpeeds[frameCounter], getRefPixelY());
                   } else {
                       game.scroll(false);  // false for right scroll
                       setRefPixelPosition(getRefPixelX() + moveAhead, getRefPixelY());
                   }
               } else {
                   setRefPixelPosition(getRefPixelX() + walkSpeeds[frameCounter], getRefPixelY());
                   // With no scrolling right, the centre is capped at scrollX + 240 - width/3,
                   // which is scrollX + 220 for a 60 px sprite.
                   if (getRefPixelX() > game.scrollX + 240 - getWidth() / 3) {
                       setRefPixelPosition(game.scrollX + 240 - getWidth() / 3, getRefPixelY());
                   }
               }
           }
       } catch (Exception e) {
           System.out.println("caught in screen scroll"+e);
       }
    }
    /**
     * The rectangle is widened to full height so the body catches, not just the feet. At most one
     * butterfly is caught per call because of the break. The extra item is tested independently
     * and adds 50 points.
     */
    public final void checkCatches(){
        defineCollisionRectangle(19, 0, 15, getHeight());
        for (int i = 0; i < game.butterflies.length; i++){
            if (collidesWith(game.butterflies[i],true) && !game.butterflies[i].isCaught){
                setFrameSequence(catchFrames);
                if (game.butterflies[i].kind == 2) {
                    catchX = game.butterflies[i].getX();
                    catchY = game.butterflies[i].getY() - 40;
                    game.caughtKind2++;
                }
                else if(game.butterflies[i].kind == 0) {
                    game.caughtKind0++;
                }
                else if(game.butterflies[i].kind == 1) {
                    game.caughtKind1++;
                }
                else if(game.butterflies[i].kind == 3) {
                    game.caughtKind3++;
                }

                caught = true;
                // A lastGroup of -1 means no previous catch. Two catches in a row from the same
                // frameGroup give comboCount 2 and call showCombo. A different group resets the
                // count to 1 and hides the bonus. The count is set before onCaught, which reads
                // it.
                if (game.lastGroup == -1) {
                    game.comboCount = 1;
                    game.lastGroup = game.butterflies[i].frameGroup;
                } else if (game.butterflies[i].frameGroup == game.lastGroup) {
                    game.comboCount++;
                    game.comboTotal++;
                } else {
                    game.bonus.setVisible(false);
                    game.comboCount = 1;
                    game.lastGroup = game.butterflies[i].frameGroup;
                }

                if (game.comboCount == 2) {
                    game.showCombo();
                    catchX = game.butterflies[i].getX();
                    catchY = game.butterflies[i].getY() - 40;
                }
                game.butterflies[i].onCaught();
                break;
            }
        }

        if (collidesWith(game.extraItem,true) && !game.extraItem.isCaught){
            setFrameSequence(catchFrames);
            game.extraItem.onCaught();
            game.score += 50;
        }

        defineCollisionRectangle(19, 52, 15, 3);
    }
      /**
       * On levels 7, 8, 10 and 12, a grounded player inside a fixed X window is moved right 2 px
       * at a time until out of it. For example, on level 12, X -60 takes five steps to reach -50.
       */
      private void nudgeForLevel() {
        switch (game.level) {
            case 7:
            case 8:
                // tiny rightward nudge if on ground but not falling/jumping
                if (state == 1) {
                    while (getX() >=  -100 && getX() <= -90)
                        setRefPixelPosition(getRefPixelX() + 2, getRefPixelY());
                }
                break;

                case 10:
                    if (state == 1) {
                        while (getX() >= -90 && getX() <= -80)
                            setRefPixelPosition(getRefPixelX() + 2, getRefPixelY());
                    }
                    break;

            case 12:
                if (state == 1) {
                    while (getX() >=  -68 && getX() <= -52)
                        setRefPixelPosition(getRefPixelX() + 2, getRefPixelY());
                }
                break;
            default:
                // nothing for other levels
                break;
        }
    }
}
