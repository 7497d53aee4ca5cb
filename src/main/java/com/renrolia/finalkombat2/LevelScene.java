/*
 * Runs the in-level scene of a tile-based side-scroller on a 176 by 220 screen, keeping its state
 * in static fields shared with Player, GameCanvas, Strings and the actor classes. enterState
 * prepares a stage, updateState advances camera, player, bosses and actors each frame and drives
 * the game-over and result exits, and renderState draws sky, tiles, actors and HUD in a fixed
 * order. The world is an 80-column grid of 26-pixel cells in Strings.mapCells and
 * Strings.overlayCells; updateCamera copies a 9 by 11 window of it into tileIds and overlayIds and
 * registers colliders with Player. enterState must run first, since it allocates those buffers and
 * sets mapOffset.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Progress;
import unnamed.BossBar;
import unnamed.BossCannon;
import unnamed.BossDrone;
import unnamed.BossSpinner;
import unnamed.BossTurret;
import unnamed.Debris;
import unnamed.Decor;
import unnamed.Explosion;
import unnamed.MathUtil;
import unnamed.Pickup;
import unnamed.Platform;
import unnamed.Shot;
import unnamed.Smoke;
import unnamed.Walker;

public final class LevelScene {


    /**
     * Window buffer for renderState, rebuilt by updateCamera: 99 entries laid out row by row as 11
     * rows of 9 columns, matching the loops in both methods.
     */
    private static byte[] tileIds;
    private static byte[] overlayIds;
    /**
     * Pixel offset of the window inside its top-left cell. The carry steps move whole cells into
     * mapOffset, so after enterState it lies strictly between -26 and 26.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Scratch value shared by the map loops in enterState and updateCamera; it carries nothing
     * from one call to the next.
     */
    private static int cellValue;
    /**
     * Screen position of the cell being scanned, handed to Player.addCollider or Player.addSensor.
     */
    private static int drawX;
    private static int drawY;
    /**
     * Goal for the camera, set through setCameraTarget; updateCamera moves cameraX towards targetX
     * minus lookAhead and cameraY towards targetY.
     */
    private static int targetX;
    private static int targetY;
    /**
     * World pixel position of the view's top-left corner; renderState subtracts it from playerX
     * and playerY to place the shot flash.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Index in mapCells of the window's top-left cell, one row above and one column left of the
     * cell under the camera. A step of one column changes it by 1 and a step of one row by 80.
     */
    private static int mapOffset;
    /**
     * Per-call camera step in pixels, chosen in updateCamera from the player's speeds;
     * horizontally the camera moves by up to twice speedX per call.
     */
    private static int speedX;
    private static int speedY;
    /**
     * Horizontal offset subtracted from targetX: plus or minus lookAheadRange while the camera is
     * free, or 0 during action 17. While the camera is locked it decays by 1 per call towards 0.
     */
    private static int lookAhead = 0;
    private static int textWidth = 0;
    private static int lookAheadRange = 26;
    private static boolean cameraLocked;
    private static boolean soundPlayed = false;
    /**
     * The camera steps right only while cameraX is below this value.
     */
    private static int maxCameraX = 1904;
    public static int playerX;
    public static int playerY;
    /**
     * Set when the player reaches the exit. While true, updateState skips the per-frame simulation
     * in state 50 and renderState shows the result banner instead of the HUD.
     */
    public static boolean showingMessage;
    private static int barFrameWidth;
    private static int barFrameHeight;
    /**
     * One hundredth of the bar frame width in 10-bit fixed point, computed in enterState. For a
     * 50-pixel frame it is (50 << 10) / 100 = 512, and Player.barMaxWidth becomes 101 * 512 =
     * 51712.
     */
    private static int scaledWidth;
    /**
     * Left edge of the bombs panel, chosen so that the panel's right edge sits at x 169.
     */
    private static int hudX;
    /**
     * Number of bomb icons drawn with frame 1, from 0 to 4, read by renderState.
     */
    public static int currentBombs = 0;
    /**
     * Cleared on stages 3, 7, 11 and 15, the stages that show the boss bar instead of the bombs
     * panel.
     */
    private static boolean showHudIcons;
    /**
     * Actor arrays read through .length by updateState and renderState, so each must be assigned,
     * even if empty, before those run.
     */
    public static Smoke[] smokes;
    public static Explosion[] explosions;
    public static Walker[] walkers;
    public static Shot[] shots;
    public static Platform[] platforms;
    public static Pickup[] pickups;
    public static Debris[] debris;
    public static Decor[] decor;
    /**
     * Boss slots, each updated and drawn only while non-null. On stages 3, 7, 11 and 15 enterState
     * reads the slot matching the stage, 1 to 4 in that order, as bossBar, so that slot must be
     * set by then.
     */
    public static BossCannon bossSlot1;
    public static BossTurret bossSlot2;
    public static BossDrone bossSlot3;
    public static BossSpinner bossSlot4;
    public static ChestSprite[] chests;
    /**
     * Screen shake state: shakeStep counts from 0 up to shakeMax while shakeReverse flips each
     * frame to alternate the direction of the offset change.
     */
    private static boolean shaking;
    private static int shakeStep;
    private static int shakeMax;
    private static boolean shakeReverse;
    /**
     * Touch layout measured in enterState: a round button at the lower left, a fire panel at the
     * lower right, its flipped copy left of it at panelY2, and a third panel one panel height
     * higher at panelY3.
     */
    private static int panelWidth;
    private static int panelHeight;
    private static int buttonSize;
    private static int buttonX;
    private static int buttonY;
    private static int panelX;
    private static int panelY;
    private static int panelY2;
    private static int panelY3;
    /**
     * handleTouch sets turnLeft or turnRight only for touches above this y, which lies a third of
     * the way down the button.
     */
    private static int aimLimitY;
    /**
     * Makes the release clean-up in handleTouch run once per release; a press (pointerAction 2)
     * clears it again.
     */
    private static boolean releaseHandled = false;
    /**
     * Set by handleTouch when the touch lies within the button's radius or started inside its
     * square; renderState then draws the marker away from the button's centre.
     */
    private static boolean hasTarget;
    /**
     * Latched diagonal turns set in handleTouch; while one is set, handleTouch forces the matching
     * horizontal key on each call until it is cleared.
     */
    public static boolean turnRight;
    public static boolean turnLeft;
    /**
     * Angle of the touch around the button centre from MathUtil.angleBetween, compared in
     * handleTouch against sector bounds up to 315.
     */
    private static int aimAngle;
    /**
     * Colours painted behind blinking tiles; updateState cycles them through blinkPhase.
     */
    private static int colorA = 0xFF0000;
    private static int colorB = 0xFFFF00;
    private static int colorC = 0xE6E6E6;
    private static int blinkTimer = 0;
    private static int blinkPhase = 0;
    /**
     * Milliseconds that must pass after startTime before fire leaves the game-over or result
     * screen.
     */
    private static int holdTime = 1600;
    /**
     * Millisecond clock truncated to int. Only differences against a later truncated reading are
     * used, so the wrap cancels out as long as the real gap fits in an int.
     */
    public static int startTime;
    /**
     * Set on stages 12 to 14, which place the shot flash closer to the player.
     */
    private static boolean flagged;
    public static int[] tileCounts = new int[17];
    /**
     * Working copy of the current stage's saved bomb record, filled by loadBombCount and written
     * back by saveBombCount.
     */
    public static int bombValue;
    public static int charIndex;
    /**
     * Saved bomb records, one per non-boss stage. saveBombCount reads decimal digits 1 to 4 of a
     * nonzero value, so such a value needs at least five digits.
     */
    public static int bombCount0;
    public static int bombCount1;
    public static int bombCount2;
    public static int bombCount4;
    public static int bombCount5;
    public static int bombCount6;
    public static int bombCount8;
    public static int bombCount9;
    public static int bombCount10;
    public static int bombCount12;
    public static int bombCount13;
    public static int bombCount14;
    /**
     * Grows, each time the exit is reached, by the difference in Progress.countOf between this
     * visit's record and the saved one.
     */
    public static int bonus = 0;
    /**
     * Stays -1 until secretCode reaches "1111" at the end of a stage; then it becomes 1 and screen
     * 15 is shown, and since the check needs -1 that happens once.
     */
    public static int secretState = -1;
    /**
     * Four characters; clearing stages 3, 7 and 11 sets characters 1, 2 and 3 to '1'. From "1000",
     * clearing the three in any order gives "1111".
     */
    public static String secretCode = "1000";
    /**
     * Holds the pause start time while paused and the length of the pause after resumeGame.
     */
    public static int levelTime;
    public static boolean levelReady;
    /**
     * Top and bottom colours for each mapIndex 0 to 3, used to build the sky gradient.
     */
    private static int[][] gradientColors = {{16777207, 11908541}, {65797, 80984}, {265221, 9157203}, {5026290, 3280391}};
    /**
     * Lets the black fill at the end of renderState run once after each enterState.
     */
    private static boolean overlayDrawn;
    /**
     * Count shown on the result banner, recomputed from the stage's saved record on each frame of
     * the banner.
     */
    private static int bombsFound;
    /**
     * Horizontal pixel shift applied through graphics.translate while shaking.
     */
    private static int shakeOffset;
    /**
     * Boss health in 8-bit fixed point: barMax is the value when the stage starts and barValue
     * eases towards the current value.
     */
    private static int barMax;
    private static int barValue;
    private static BossBar bossBar;
    private static Image hudIcon;
    private static Image bossIcon;
    /**
     * Boss bar layout: the boss icon at barX, barY and the bar image to its right from barRightX,
     * centred vertically on the icon.
     */
    private static int barX;
    private static int barY;
    private static int barRightX;
    /**
     * Distance of the touch from the button centre and the marker point on the button's rim,
     * computed by handleTouch and drawn by renderState.
     */
    private static int aimDistance;
    private static int aimX;
    private static int aimY;

    /**
     * Prepares a stage: in state 50 it builds the sky gradient once and starts the timer; for any
     * state it resets the player, camera, HUD layout and boss bar, then snaps the camera onto its
     * target so the first frame starts in place. Must run before updateState and renderState.
     */
    public static void enterState(int state) {
        switch (state) {
            case 50:
                if (Strings.gradientImage == null) {
                    Image gradient = Image.createImage(88, 220);
                    Graphics gradientGraphics = gradient.getGraphics();
                    int topColor = gradientColors[GameCanvas.mapIndex][0];
                    int bottomColor = gradientColors[GameCanvas.mapIndex][1];
                    int[] top = new int[]{topColor >> 16 & 255, topColor >> 8 & 255, topColor & 255};
                    int[] bottom = new int[]{bottomColor >> 16 & 255, bottomColor >> 8 & 255, bottomColor & 255};
                    // Per-band colour change in 16.16 fixed point. A red channel going from 0 to
                    // 255 gives (255 << 16) / 30 = 557056, so band 29 gets 29 * 557056 >> 16 = 246
                    // and the last band stops short of the bottom colour.
                    int[] step = new int[]{(bottom[0] - top[0] << 16) / 30, (bottom[1] - top[1] << 16) / 30, (bottom[2] - top[2] << 16) / 30};

                    // 30 bands of 7 pixels; the last band runs past the bottom edge
                    for (int band = 0; band < 30; ++band) {
                        int red = top[0] + (band * step[0] >> 16);
                        int green = top[1] + (band * step[1] >> 16);
                        int blue = top[2] + (band * step[2] >> 16);
                        gradientGraphics.setColor(red << 16 | green << 8 | blue);
                        if (band == 29) {
                            gradientGraphics.fillRect(0, 0 + band * 7, 176, 37);
                        } else {
                            gradientGraphics.fillRect(0, 0 + band * 7, 176, 7);
                        }
                    }

                    // Both halves share one image. It is built only while Strings.gradientImage is
                    // null, so a different mapIndex takes effect only after that field has been
                    // cleared.
                    Strings.gradientImage = gradient;
                    Strings.gradientRightImage = gradient;
                }

                // Timestamp for the holdTime checks in updateState; a new stage starts its own
                // delay here.
                startTime = (int) System.currentTimeMillis();
                soundPlayed = false;
        }

        // loadBombCount runs after Player.initialize so bombValue starts from this stage's saved
        // record.
        Player.initialize();
        loadBombCount();
        shaking = false;
        showingMessage = false;
        cameraLocked = false;
        cameraX = 0;
        cameraY = 0;
        // 99 cells, the 9 by 11 window that updateCamera fills and renderState draws.
        tileIds = new byte[99];
        overlayIds = new byte[tileIds.length];
        // With the camera at 0, 0 this gives 0 + 0 - 80 - 1 = -81, the cell one row up and one
        // column left of the origin, where updateCamera's loops start at row -1, column -1.
        mapOffset = cameraX / 26 + 80 * (cameraY / 26) - 80 - 1;
        // Bar sizes come from the frame image, so Strings must have loaded it before enterState
        // runs.
        barFrameWidth = Strings.barFrameImage.getWidth();
        barFrameHeight = Strings.barFrameImage.getHeight();
        scaledWidth = (barFrameWidth << 10) / 100;
        Player.barMaxWidth = 101 * scaledWidth;
        hudX = 169 - Strings.bombsPanelImage.getWidth( );
        showHudIcons = true;
        switch (GameCanvas.stage)
        {
            case 3:
            case 7:
            case 11:
            case 15:
                showHudIcons = false;
                break;
        }
        // The round button's left edge is a third of its width in from x 0 and its bottom edge a
        // quarter of its width above the screen's bottom; the fire panel is flush with the
        // bottom-right corner.
        if (GameCanvas.pointerEnabled) {
            panelWidth = Strings.hudLeftImage.getWidth();
            panelHeight = Strings.hudLeftImage.getHeight();
            buttonX = (buttonSize = Strings.hudRoundImage.getWidth()) / 3;
            buttonY = 220 - Strings.hudRoundImage.getHeight() - (buttonSize >> 2);
            panelX = 176 - panelWidth;
            panelY2 = panelY = 220 - panelHeight;
            panelY3 = panelY - panelHeight;
            releaseHandled = false;
            aimDistance = 0;
            aimLimitY = buttonY + buttonSize / 3;
        }

        // Snap the camera: after one updateCamera and one Player.tick, the loops walk cameraX and
        // cameraY one pixel at a time to the goal, moving scrollX and scrollY with them.
        scrollX = 0;
        scrollY = 0;
        lookAhead = Player.facingRight() ? lookAheadRange : -lookAheadRange;
        updateCamera();
        Player.tick();
        if (scrollX <= 0) {
            targetX = 26;
        }

        while (cameraX > targetX - lookAhead) {
            --cameraX;
            --scrollX;
        }

        while (cameraX < targetX - lookAhead) {
            ++cameraX;
            ++scrollX;
        }

        while (cameraY > targetY) {
            --cameraY;
            --scrollY;
        }

        while (cameraY < targetY) {
            ++cameraY;
            ++scrollY;
        }

        // Carry whole cells into mapOffset: a scrollX of 60 carries twice, leaving mapOffset 2
        // higher and scrollX 8. Vertical carries move it by 80, one map row.
        for (; scrollX >= 26; scrollX -= 26) {
            ++mapOffset;
        }

        while (scrollX <= -26) {
            --mapOffset;
            scrollX += 26;
        }

        while (scrollY >= 26) {
            mapOffset += 80;
            scrollY -= 26;
        }

        while (scrollY <= -26) {
            mapOffset -= 80;
            scrollY += 26;
        }

        int cellIndex = 0;

        // Negate cells 15-17 that lie directly below one of the listed tiles
        try {
            // Row 0 reads index -80 for the cell above, and the inner catch skips that cell. The
            // change is made in place, so a cell already negated no longer matches 15 to 17 and
            // stays negative on a later call; tileDistance reads it back through Math.abs and
            // renderState draws it with the overlay image.
            for (int row = 0; row < 50; ++row) {
                for (int column = 0; column < 80; ++column) {
                    cellValue = Strings.mapCells[cellIndex];

                    try {
                        switch (cellValue) {
                            case 15:
                            case 16:
                            case 17:
                                switch (Strings.mapCells[cellIndex - 80]) {
                                    case 2:
                                    case 3:
                                    case 6:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 29:
                                    case 30:
                                        Strings.mapCells[cellIndex] = (byte) (-Strings.mapCells[cellIndex]);
                                        break;
                                }
                        }
                    } catch (Exception e) {
                    }

                    ++cellIndex;
                }
            }
        } catch (Exception e) {
        }

        // The second updateCamera fills tileIds and overlayIds for the snapped mapOffset; the
        // first one ran before the snap.
        soundPlayed = false;
        GameCanvas.touchActive = true;
        updateCamera();
        levelReady = true;
        // Boss stages pick the boss that feeds the bar and load its two HUD images. An IOException
        // is printed and the image field keeps its earlier value.
        if (GameCanvas.stage == 3 || GameCanvas.stage == 7 || GameCanvas.stage == 11 || GameCanvas.stage == 15) {
            try {
                switch (GameCanvas.stage) {
                    case 3:
                        bossBar = bossSlot1;
                        break;
                    case 7:
                        bossBar = bossSlot2;
                        break;
                    case 11:
                        bossBar = bossSlot3;
                        break;
                    case 15:
                        bossBar = bossSlot4;
                        break;
                }

                bossIcon = Image.createImage("/boss_icon.png");
                hudIcon = Image.createImage("/marcohud.png");
            } catch (IOException e) {
                System.out.println("No found graphics to load bar!");
            }

            // Shifted left 8 so the bar can ease in fractions of a unit; barValue starts full.
            barValue = barMax = bossBar.getValue() << 8;
            // The icon and bar are centred as a pair on x 88. The bar sits at y 27 on touch screens
            // and at the bottom edge otherwise.
            barX = 88 - (bossIcon.getWidth() + hudIcon.getWidth()) / 2;
            barY = GameCanvas.pointerEnabled ? 27 : 220 - bossIcon.getHeight();
            barRightX = barX + bossIcon.getWidth();
        }

        switch (GameCanvas.stage)
        {
            case 12:
            case 13:
            case 14:
                flagged = true;
                break;
            default:
                flagged = false;
                break;
        }


        shakeOffset = 0;
        overlayDrawn = false;
    }

    /**
     * Advances one frame. In state 50, unless the result banner is up, it handles pause, shake,
     * camera, player, exit detection, tile blinking and the actor updates, then eases the boss
     * bar; for any state it then runs the game-over and result-screen exits once fire is pressed
     * after holdTime.
     */
    public static void updateState(int state) {
        switch (state) {
            case 50:
                // Fire stays locked until neither a shot was fired nor a jump is in progress.
                if (!Player.shotFired && !Player.isJumping) {
                    Player.fireLocked = false;
                }

                if (!showingMessage) {
                    // Back (the right soft key, or the HUD corner tap in handleTouch) pauses.
                    if (GameCanvas.softRight) {
                        pauseGame();
                        return;
                    }

                    // Shake at full rate: the offset takes alternating steps that shrink by one,
                    // so it swings around 0 with a falling amplitude. After startShake(64)
                    // shakeMax is 24 and the offset runs -12, 12, -11, 11, -10 and so on until
                    // step 24 resets it to 0.
                    if (GameCanvas.fullRate) {
                        if (shaking) {
                            if (shakeStep < shakeMax) {
                                if (!shakeReverse) {
                                    shakeOffset += shakeMax - shakeStep;
                                } else {
                                    shakeOffset += -shakeMax + shakeStep;
                                }

                                ++shakeStep;
                                shakeReverse = !shakeReverse;
                            } else {
                                shakeOffset = 0;
                                shaking = false;
                                shakeReverse = false;
                            }
                        } else {
                            shakeOffset = 0;
                        }
                    } else {
                        shaking = false;
                        shakeOffset = 0;
                    }

                    updateCamera();
                    Player.tick();
                    // Reaching the exit ends the stage. The record is stored first: the banner reads it.
                    // The bombs first found in this visit join the total then.
                    if (Strings.exitX >= 0 && rectsOverlap(Player.getX(), Player.getY(), Player.getWidth(), Player.getHeight(), Strings.exitX, Strings.exitY, 26, 26)) {
                        // If Progress.countOf gives 3 for this visit's record and 1 for the saved
                        // one, bonus grows by 2 and the record giving 3 is saved.
                        int record = bombValue;
                        loadBombCount();
                        bonus += Progress.countOf(record) - Progress.countOf(bombValue);
                        bombValue = record;
                        saveBombCount();
                        showingMessage = true;
                        startTime = (int) System.currentTimeMillis();
                    }
                    // The colours go through a nine-phase cycle, and each phase lasts over 100 ms
                    // of frameDelta. Phase 0 resets all three colours, and later phases change only
                    // some of them.
                    blinkTimer = (int) (blinkTimer + GameCanvas.frameDelta);
                    // blinkTimer resets to 0 instead of losing 100, so leftover time is dropped:
                    // with 60 ms frames a phase ends on the second frame, at 120 ms.
                    if (blinkTimer > 100) {
                        ++blinkPhase;
                        blinkTimer = 0;
                    }

                    if (blinkPhase > 8) {
                        blinkPhase = 0;
                    }

                    // Phases 1 to 8 keep the colorA and colorC set by phase 0 or 4: red and light
                    // grey for phases 0 to 3, black and red for phases 4 to 8.
                    switch (blinkPhase) {
                        case 0:
                            colorA = 0xFF0000;
                            colorB = 0xFF0000;
                            colorC = 0xE6E6E6;
                            break;
                        case 1:
                            colorB = 0;
                            break;
                        case 2:
                            colorB = 0xFFFF00;
                            break;
                        case 3:
                            colorB = 0xFF00;
                            break;
                        case 4:
                            colorA = 0;
                            colorB = 0;
                            colorC = 0xFF0000;
                            break;
                        case 5:
                            colorB = 0xFF0000;
                            break;
                        case 6:
                            colorB = 0;
                            break;
                        case 7:
                            colorB = 0xFFFF00;
                            break;
                        case 8:
                            colorB = 0;
                    }

                    if (bossSlot1 != null) {
                        bossSlot1.update();
                    }

                    if (bossSlot2 != null) {
                        bossSlot2.update();
                    }

                    if (bossSlot3 != null) {
                        bossSlot3.update();
                    }

                    if (bossSlot4 != null) {
                        bossSlot4.update();
                    }

                    // Most arrays update only entries whose flag is set; chests use isOnScreen,
                    // and explosions also call tick for each entry whether alive or not.
                    if (smokes.length > 0) {
                        for (int i = 0; i < smokes.length; ++i) {
                            if (smokes[i].isActive()) {
                                smokes[i].update();
                            }
                        }
                    }

                    if (chests.length > 0) {
                        for (int i = 0; i < chests.length; ++i) {
                            if (chests[i].isOnScreen()) {
                                chests[i].update();
                            }
                        }
                    }

                    if (explosions.length > 0) {
                        for (int i = 0; i < explosions.length; ++i) {
                            if (explosions[i].isAlive()) {
                                explosions[i].update();
                            }

                            explosions[i].tick();
                        }
                    }

                    if (walkers.length > 0) {
                        for (int i = 0; i < walkers.length; ++i) {
                            if (walkers[i].isActive()) {
                                walkers[i].update();
                            }
                        }
                    }

                    // Player.shotFired is cleared whenever the shots array is non-empty, before
                    // any shot updates.
                    if (shots.length > 0) {
                        Player.shotFired = false;

                        for (int i = 0; i < shots.length; ++i) {
                            if (shots[i].isActive()) {
                                shots[i].update();
                            }
                        }
                    }

                    if (platforms.length > 0) {
                        for (int i = 0; i < platforms.length; ++i) {
                            if (platforms[i].isActive()) {
                                platforms[i].update();
                            }
                        }
                    }

                    if (pickups.length > 0) {
                        for (int i = 0; i < pickups.length; ++i) {
                            if (pickups[i].isActive()) {
                                pickups[i].update();
                            }
                        }
                    }

                    if (debris.length > 0) {
                        for (int i = 0; i < debris.length; ++i) {
                            if (debris[i].isActive()) {
                                debris[i].update();
                            }
                        }
                    }

                    if (decor.length > 0) {
                        for (int i = 0; i < decor.length; ++i) {
                            if (decor[i].isActive()) {
                                decor[i].update();
                            }
                        }
                    }

                    // While the touch controls show, a pointerAction of 1 or below drops both
                    // horizontal keys; otherwise they drop when movement is not allowed, or when
                    // no jump or drop is held and the player is on the ground and not blocked.
                    if (GameCanvas.pointerEnabled) {
                        if (GameCanvas.touchActive) {
                            if (GameCanvas.pointerAction <= 1) {
                                GameCanvas.rightHeld = false;
                                GameCanvas.leftHeld = false;
                            }
                        } else {
                            if (!GameCanvas.canMove) {
                                GameCanvas.rightHeld = false;
                                GameCanvas.leftHeld = false;
                            }

                            if (!GameCanvas.jumpHeld && !GameCanvas.dropHeld && !Player.isInAir() && !Player.isBlocked) {
                                GameCanvas.rightHeld = false;
                                GameCanvas.leftHeld = false;
                            }
                        }
                    }
                }

                // The boss bar eases towards the boss's current value
                if (GameCanvas.stage == 3 || GameCanvas.stage == 7 || GameCanvas.stage == 11 || GameCanvas.stage == 15) {
                    // Falling values drop by a quarter of the gap plus 1 and rising ones climb by
                    // a quarter plus 256, one whole unit, both clamped at the target. From 2560
                    // towards 1536 the bar goes 2303, then 2111. This runs even while the result
                    // banner is up.
                    int diff = Math.abs(barValue - (bossBar.getValue() << 8));
                    if (barValue > bossBar.getValue() << 8) {
                        barValue -= diff / 4 + 1;
                        if (barValue < bossBar.getValue() << 8) {
                            barValue = bossBar.getValue() << 8;
                        }
                    } else if (barValue < bossBar.getValue() << 8) {
                        barValue += diff / 4 + 256;
                        if (barValue > bossBar.getValue() << 8) {
                            barValue = bossBar.getValue() << 8;
                        }
                    }
                }
        }

        // Runs for any state: game over plays music 3 once, the result banner plays music 2 once,
        // and fire pressed after holdTime leaves the level.
        if (Player.isGameOver() || showingMessage) {
            if (Player.isGameOver()) {
                if (!soundPlayed) {
                    soundPlayed = true;
                    MusicPlayer.stop();
                    MusicPlayer.play((byte) 3, false, 0);
                }

                if (!GameCanvas.pointerEnabled) {
                    // The exit is taken only once holdTime (1600 ms) has passed since startTime
                    // and fire is pressed. The touch branch also sets pointerAction to 2.
                    if ((int) System.currentTimeMillis() - startTime > holdTime && GameCanvas.keyFire) {
                        // Images are released before the screen change; loadBombCount then resets
                        // bombValue to the stage's saved record, so the attempt's record is not
                        // kept in it.
                        Strings.releaseAll();
                        GameCanvas.setScreen(13, true);
                        loadBombCount();
                        // keyFire is cleared so the same press does not act again on the next
                        // screen.
                        GameCanvas.keyFire = false;
                        return;
                    }
                } else if ((int) System.currentTimeMillis() - startTime > holdTime && GameCanvas.keyFire) {
                    Strings.releaseAll();
                    GameCanvas.setScreen(13, true);
                    loadBombCount();
                    GameCanvas.keyFire = false;
                    GameCanvas.pointerAction = 2;
                    return;
                }
            } else {
                if (showingMessage) {
                    if (!soundPlayed) {
                        MusicPlayer.stop();
                        MusicPlayer.play((byte) 2, false, 0);
                        soundPlayed = true;
                    }

                    // Boss levels leave bombsFound at 0. Other levels take it from their own saved
                    // bomb count, and renderState shows it as bombsFound / 4.
                    Player.setFrozen(true);
                    bombsFound = 0;
                    switch (GameCanvas.stage) {
                        case 0:
                            bombsFound = Progress.countOf(bombCount0);
                            break;
                        case 1:
                            bombsFound = Progress.countOf(bombCount1);
                            break;
                        case 2:
                            bombsFound = Progress.countOf(bombCount2);
                            break;
                        case 3:
                        case 7:
                        case 11:
                        case 15:
                        default:
                            break;
                        case 4:
                            bombsFound = Progress.countOf(bombCount4);
                            break;
                        case 5:
                            bombsFound = Progress.countOf(bombCount5);
                            break;
                        case 6:
                            bombsFound = Progress.countOf(bombCount6);
                            break;
                        case 8:
                            bombsFound = Progress.countOf(bombCount8);
                            break;
                        case 9:
                            bombsFound = Progress.countOf(bombCount9);
                            break;
                        case 10:
                            bombsFound = Progress.countOf(bombCount10);
                            break;
                        case 12:
                            bombsFound = Progress.countOf(bombCount12);
                            break;
                        case 13:
                            bombsFound = Progress.countOf(bombCount13);
                            break;
                        case 14:
                            bombsFound = Progress.countOf(bombCount14);
                    }
                }

                // Key input: the boss stage's secret character is set, Progress.commit(2) runs,
                // and the next screen depends on the secret code and the stage.
                if (!GameCanvas.pointerEnabled) {
                    if ((int) System.currentTimeMillis() - startTime > holdTime && GameCanvas.keyFire) {
                        switch (GameCanvas.stage) {
                            case 3:
                                // Stage 3 sets characters 0 and 1, stage 7 characters 0 and 2,
                                // stage 11 characters 0 and 3; stage 15 sets
                                // MainScreen.bonusUnlocked instead.
                                secretCode = "11" + secretCode.charAt(2) + secretCode.charAt(3);
                                break;
                            case 7:
                                secretCode = "1" + secretCode.charAt(1) + "1" + secretCode.charAt(3);
                                break;
                            case 11:
                                secretCode = "1" + secretCode.charAt(1) + secretCode.charAt(2) + "1";
                                break;
                            case 15:
                                MainScreen.bonusUnlocked = 1;
                        }

                        Strings.releaseAll();
                        Progress.commit(2);
                        loadBombCount();
                        GameCanvas.keyFire = false;
                        // The secret screen comes before the usual next screen, and secretState
                        // becomes 1 so it is shown once.
                        if (secretCode.equals("1111") && secretState == -1) {
                            secretState = 1;
                            GameCanvas.setScreen(15, true);
                            return;
                        }

                        // Boss stages go to screen 12 and the others to 13.
                        switch (GameCanvas.stage) {
                            case 3:
                            case 7:
                            case 11:
                            case 15:
                                GameCanvas.setScreen(12, true);
                                return;
                        }

                        GameCanvas.setScreen(13, true);
                    }
                } else if ((int) System.currentTimeMillis() - startTime > holdTime && GameCanvas.keyFire) {
                    switch (GameCanvas.stage) {
                        case 3:
                            secretCode = "11" + secretCode.charAt(2) + secretCode.charAt(3);
                            break;
                        case 7:
                            secretCode = "1" + secretCode.charAt(1) + "1" + secretCode.charAt(3);
                            break;
                        case 11:
                            secretCode = "1" + secretCode.charAt(1) + secretCode.charAt(2) + "1";
                            break;
                        case 15:
                            MainScreen.bonusUnlocked = 1;
                    }

                    Strings.releaseAll();
                    Progress.commit(2);
                    loadBombCount();
                    GameCanvas.keyFire = false;
                    GameCanvas.pointerAction = 2;
                    if (secretCode.equals("1111") && secretState == -1) {
                        secretState = 1;
                        GameCanvas.setScreen(15, true);
                        return;
                    }

                    GameCanvas.setScreen(13, true);
                }
            }
        }

    }

    /**
     * Draws the level in state 50 and then, for any state, paints the screen black once after each
     * enterState; case 50 has no break, so the first call after enterState ends with that black
     * fill over the scene.
     */
    public static void renderState(Graphics graphics, int state) {
        switch (state) {
            case 50:
                // Shakes by shifting the whole drawing origin; game over stops the shift.
                if (GameCanvas.fullRate && !Player.isGameOver()) {
                    graphics.translate(shakeOffset, 0);
                }

                // Sky parallax: the gradient moves at one eighth of the camera's vertical speed
                // and sits at y 0 when cameraY is 890. At cameraY 1050 it gives -160 >> 3 = -20,
                // and with the 220-pixel gradient horizonY is 90; the flat fills cover what the
                // gradient leaves bare.
                int skyY = -(cameraY - 890) >> 3;
                int horizonY = skyY + (Strings.gradientImage.getHeight() >> 1);
                switch (GameCanvas.mapIndex) {
                    case 0:
                        graphics.setColor(16777207);
                        graphics.fillRect(0, 0, 176, horizonY);
                        graphics.setColor(11908541);
                        graphics.fillRect(0, horizonY, 176, 220 - skyY);
                        break;
                    case 1:
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 176, horizonY);
                        graphics.setColor(80984);
                        graphics.fillRect(0, horizonY, 176, 220 - skyY);
                        break;
                    case 2:
                        graphics.setColor(265221);
                        graphics.fillRect(0, 0, 176, horizonY);
                        graphics.setColor(9157203);
                        graphics.fillRect(0, horizonY, 176, 220 - skyY);
                        break;
                    case 3:
                        graphics.setColor(5026290);
                        graphics.fillRect(0, 0, 176, horizonY);
                        graphics.setColor(3280391);
                        graphics.fillRect(0, horizonY, 176, 220 - skyY);
                        break;
                    default:
                        break;
                }

                if (Strings.gradientImage != null) {
                    graphics.drawImage(Strings.gradientImage, 0, skyY, 0);
                    graphics.drawImage(Strings.gradientRightImage, 88, skyY, 0);
                }

                // Each cell is drawn at column * 26 - scrollX - 26 because column 0 is
                // updateCamera's column -1: with scrollX 10, column 0 starts at x -36, off the
                // left edge, and column 8 at x 172.
                int overlayIndex = 0;
                int tileIndex = 0;

                try {
                    for (int row = 0; row < 11; ++row) {
                        for (int column = 0; column < 9; ++column) {
                            // tile is the map cell minus 1, since tileIds holds cell + 1, so cell
                            // 1 draws tileImages[0].
                            int tile = tileIds[tileIndex] - 2;
                            // In world 0, tiles 34 and 29 get the blinking colorA and colorB
                            // filled behind them. In world 1, overlays 32 and 33 get colorC.
                            if (tile == 34 && GameCanvas.mapIndex == 0) {
                                graphics.setColor(colorA);
                                graphics.fillRect(column * 26 - scrollX - 26, row * 26 - scrollY - 26, 26, 26);
                            }

                            if (tile == 29 && GameCanvas.mapIndex == 0) {
                                graphics.setColor(colorB);
                                graphics.fillRect(column * 26 - scrollX - 26, row * 26 - scrollY - 26, 26, 26);
                            }

                            // A tile of -1 (empty cell) or -2 (blanked row) draws nothing.
                            if (tile >= 0) {
                                graphics.drawImage(Strings.tileImages[tile], column * 26 - scrollX - 26, row * 26 - scrollY - 26, 0);
                            } else if (tile < -2) {
                                graphics.drawImage(Strings.tileImages[-tile - 2], column * 26 - scrollX - 26, row * 26 - scrollY - 26, 0);
                                graphics.drawImage(Strings.tileOverlayImage, column * 26 - scrollX - 26, row * 26 - scrollY - 26, 0);
                            }

                            int overlayTile;
                            // overlayIds holds overlay + 1, so overlayTile is the overlay minus 1.
                            // Blanked rows store -1, giving -3, which draws nothing.
                            if ((overlayTile = overlayIds[overlayIndex] - 2) >= 0) {
                                if (GameCanvas.mapIndex == 1 && (overlayTile == 32 || overlayTile == 33)) {
                                    graphics.setColor(colorC);
                                    graphics.fillRect(column * 26 - scrollX - 26, row * 26 - scrollY - 26, 26, 26);
                                }

                                int offsetY = 0;
                                // World 3 draws overlay 17 four pixels lower.
                                if (GameCanvas.mapIndex == 3 && overlayTile == 17) {
                                    offsetY = 4;
                                }

                                graphics.drawImage(Strings.tileImages[overlayTile], column * 26 - scrollX - 26, row * 26 - scrollY - 26 + offsetY, 0);
                            }

                            ++overlayIndex;
                            ++tileIndex;
                        }
                    }
                } catch (Exception e) {
                }

                // Later draws cover earlier ones. The order is tiles, chests, platforms, smoke,
                // explosions, walkers, pickups, debris, flash, player, bosses, decor, shots, then
                // the HUD.
                int i;
                if (chests.length > 0) {
                    for (i = 0; i < chests.length; ++i) {
                        if (chests[i].isOnScreen()) {
                            chests[i].render(graphics);
                        }
                    }
                }

                // The shared animated sprite advances one frame per render call, not per update.
                Strings.animSprite.nextFrame();

                for (i = 0; i < platforms.length; ++i) {
                    if (platforms[i].isVisible()) {
                        platforms[i].render(graphics);
                    }
                }

                if (smokes.length > 0) {
                    for (i = 0; i < smokes.length; ++i) {
                        if (smokes[i].isVisible()) {
                            smokes[i].render(graphics);
                        }
                    }
                }

                // renderFront runs for each explosion, on screen or not.
                if (explosions.length > 0) {
                    for (i = 0; i < explosions.length; ++i) {
                        if (explosions[i].isOnScreen()) {
                            explosions[i].render(graphics);
                        }

                        explosions[i].renderFront(graphics);
                    }
                }

                if (walkers.length > 0) {
                    for (i = 0; i < walkers.length; ++i) {
                        if (walkers[i].isVisible()) {
                            walkers[i].render(graphics);
                        }
                    }
                }

                if (pickups.length > 0) {
                    for (i = 0; i < pickups.length; ++i) {
                        if (pickups[i].isVisible()) {
                            pickups[i].render(graphics);
                        }
                    }
                }

                if (debris.length > 0) {
                    for (i = 0; i < debris.length; ++i) {
                        if (debris[i].isVisible()) {
                            debris[i].render(graphics);
                        }
                    }
                }

                if (Player.showShotFlash) {
                    if (!flagged) {
                        // Levels 12 to 14 set flagged and put the flash 13 px from the player
                        // instead of 26.
                        graphics.drawImage(Strings.shotFlashImage, playerX - cameraX + 26, playerY - cameraY, Graphics.HCENTER | Graphics.BOTTOM);
                    } else {
                        graphics.drawImage(Strings.shotFlashImage, playerX - cameraX + 13, playerY - cameraY, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }

                Player.render(graphics);
                if (bossSlot1 != null) {
                    bossSlot1.render(graphics);
                }

                if (bossSlot2 != null) {
                    bossSlot2.render(graphics);
                }

                if (bossSlot3 != null) {
                    bossSlot3.render(graphics);
                }

                if (bossSlot4 != null) {
                    bossSlot4.render(graphics);
                }

                if (decor.length > 0) {
                    for (i = 0; i < decor.length; ++i) {
                        if (decor[i].isVisible()) {
                            decor[i].render(graphics);
                        }
                    }
                }

                if (shots.length > 0) {
                    for (i = 0; i < shots.length; ++i) {
                        if (shots[i].isVisible()) {
                            shots[i].render(graphics);
                        }
                    }
                }

                // HUD bars at 7, 7: a black back, a red health fill of Player.getHealthWidth(),
                // the frame image, then a half-height energy bar underneath.
                if (!Player.isGameOver() && !showingMessage) {
                    Graphics hud = graphics;
                    graphics.setColor(0);
                    hud.fillRect(7, 7, barFrameWidth, barFrameHeight);
                    hud.setColor(16711680);
                    hud.fillRect(7, 7, Player.getHealthWidth(), barFrameHeight);
                    hud.drawImage(Strings.barFrameImage, 7, 7, 0);
                    hud.setColor(0);
                    hud.fillRect(7, 7 + barFrameHeight, barFrameWidth, barFrameHeight >> 1);
                    // With the special ready the energy bar blinks black on paintCalls % 16 values
                    // 9 to 15.
                    if (Player.specialReady && GameCanvas.paintCalls % 16 > 8) {
                        hud.setColor(0);
                    } else {
                        hud.setColor(-15801074);
                    }

                    hud.fillRect(7, 7 + barFrameHeight, Player.getEnergyWidth(), barFrameHeight >> 1);
                    hud.drawImage(Strings.barFrameBottomImage, 7, 7 + barFrameHeight, 0);
                    if (showHudIcons) {
                        hud.drawImage(Strings.bombsPanelImage, hudX, 7, Graphics.TOP | Graphics.LEFT);
                        // currentBombs 0 to 4 is how many bomb icons, counting from the left, show
                        // frame 1. Any other value draws no icons.
                        switch (currentBombs) {
                            // Icons sit at hudX plus 5, 23, 43 and 62, all at y 26.
                            case 0:
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 5, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 23, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 43, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 62, 26);
                                Strings.bombSprite.paint(hud);
                                break;
                            case 1:
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 5, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 23, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 43, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 62, 26);
                                Strings.bombSprite.paint(hud);
                                break;
                            case 2:
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 5, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 23, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 43, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 62, 26);
                                Strings.bombSprite.paint(hud);
                                break;
                            case 3:
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 5, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 23, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 43, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(0);
                                Strings.bombSprite.setPosition(hudX + 62, 26);
                                Strings.bombSprite.paint(hud);
                                break;
                            case 4:
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 5, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 23, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 43, 26);
                                Strings.bombSprite.paint(hud);
                                Strings.bombSprite.setFrame(1);
                                Strings.bombSprite.setPosition(hudX + 62, 26);
                                Strings.bombSprite.paint(hud);
                        }
                    }

                    // Touch HUD: the button with its marker and the two lower panels appear while
                    // touch controls are active, the upper panel only with the special ready; the
                    // top-right corner image is drawn either way.
                    if (GameCanvas.pointerEnabled) {
                        if (!Player.isGameOver() && !showingMessage) {
                            if (GameCanvas.touchActive) {
                                hud.drawImage(Strings.hudRoundImage, buttonX, buttonY, 0);
                                // Inside the button radius the marker follows the touch while
                                // dragging, or else the anchor. Outside it, the marker sits at
                                // aimX, aimY, on the rim. With no target it is centred.
                                if (GameCanvas.pointerAction != 1 && hasTarget) {
                                    if (aimDistance < buttonSize >> 1) {
                                        if (GameCanvas.pointerAction == 3) {
                                            hud.drawImage(Strings.hudMarkerImage, GameCanvas.pointerX, GameCanvas.pointerY, Graphics.HCENTER | Graphics.VCENTER);
                                        } else {
                                            hud.drawImage(Strings.hudMarkerImage, GameCanvas.touchStartX, GameCanvas.touchStartY, Graphics.HCENTER | Graphics.VCENTER);
                                        }
                                    } else {
                                        hud.drawImage(Strings.hudMarkerImage, aimX, aimY, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                } else {
                                    hud.drawImage(Strings.hudMarkerImage, buttonX + (buttonSize >> 1), buttonY + (buttonSize >> 1), Graphics.HCENTER | Graphics.VCENTER);
                                }

                                hud.drawImage(Strings.hudLeftImage, panelX, panelY, 0);
                                hud.drawImage(Strings.hudLeftFlippedImage, panelX - panelWidth, panelY2, 0);
                                if (Player.specialReady) {
                                    hud.drawImage(Strings.hudBottomImage, panelX, panelY3, 0);
                                }
                            }

                            // The TOP | RIGHT anchor pins the image to the screen's top-right
                            // corner.
                            hud.drawImage(Strings.hudCornerImage, 176, 0, Graphics.TOP | Graphics.RIGHT);
                        }
                    } else {
                        // Keys: the corner image sits flush with the bottom-right corner and, with
                        // the special ready, the second corner image with the bottom-left.
                        hud.drawImage(Strings.hudCornerImage, 176 - Strings.hudCornerImage.getWidth(), 220 - Strings.hudCornerImage.getHeight(), 0);
                        if (Player.specialReady) {
                            hud.drawImage(Strings.hudCornerBottomImage, 0, 220, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }

                    // Boss bar: a black box the size of the bar image, then the red fill, then the
                    // icon and bar image on top.
                    if (GameCanvas.stage == 3 || GameCanvas.stage == 7 || GameCanvas.stage == 11 || GameCanvas.stage == 15) {
                        hud.setColor(0);
                        hud.fillRect(barRightX, barY + (bossIcon.getHeight() >> 1) - (hudIcon.getHeight() >> 1), hudIcon.getWidth(), hudIcon.getHeight());
                        // While the bar is still easing, the red fill shows only when paintCalls
                        // % 3 is 0 or negative, so it blinks.
                        if (barValue == bossBar.getValue() << 8 || GameCanvas.paintCalls % 3 <= 0) {
                            hud.setColor(16711680);
                            // Fill width scales barValue against barMax and is kept at 5 pixels or
                            // more while the boss lives; it is 0 once the boss is defeated or the
                            // banner shows. With a 100-pixel bar and barMax 5120, a barValue of
                            // 512 fills 10 pixels and 100 fills 1, raised to 5.
                            int fillWidth = !showingMessage && !bossBar.defeated
                                    ? barValue * hudIcon.getWidth() / barMax > 5 ? barValue * hudIcon.getWidth() / barMax : 5
                                    : 0;
                            if (fillWidth > 0) {
                                hud.fillRect(barRightX, barY + (bossIcon.getHeight() >> 1) - (hudIcon.getHeight() >> 1), fillWidth, hudIcon.getHeight());
                            }
                        }

                        hud.drawImage(bossIcon, barX, barY, 0);
                        hud.drawImage(hudIcon, barRightX, barY + (bossIcon.getHeight() >> 1) - (hudIcon.getHeight() >> 1), 0);
                    }
                } else if (Player.isGameOver()) {
                    textWidth = TextDraw.measureText(1, GameCanvas.strings[34]);
                    graphics.drawImage(Strings.barLeftCapAltImage, 88 - (textWidth >> 1), 110, Graphics.VCENTER | Graphics.RIGHT);

                    for (i = 0; i * Strings.barMidAltImage.getWidth() < textWidth; ++i) {
                        graphics.drawImage(Strings.barMidAltImage, 88 - (textWidth >> 1) + i * Strings.barMidAltImage.getWidth(), 110, Graphics.VCENTER | Graphics.LEFT);
                    }

                    graphics.drawImage(Strings.barRightCapAltImage, 88 + (textWidth >> 1), 110, Graphics.VCENTER | Graphics.LEFT);
                    TextDraw.drawText(graphics, 1, GameCanvas.strings[34], 88, 110, Graphics.HCENTER | Graphics.VCENTER, -1);
                } else if (showingMessage) {
                    graphics.setColor(16374373);
                    textWidth = TextDraw.measureText(1, GameCanvas.strings[33]);
                    graphics.drawImage(Strings.barLeftCapImage, 88 - (textWidth >> 1), 80, Graphics.VCENTER | Graphics.RIGHT);

                    for (i = 0; i * Strings.barMidImage.getWidth() < textWidth; ++i) {
                        graphics.drawImage(Strings.barMidImage, 88 - (textWidth >> 1) + i * Strings.barMidImage.getWidth(), 80, Graphics.VCENTER | Graphics.LEFT);
                    }

                    graphics.drawImage(Strings.barRightCapImage, 88 + (textWidth >> 1), 80, Graphics.VCENTER | Graphics.LEFT);
                    TextDraw.drawText(graphics, 1, GameCanvas.strings[33], 88, 80, Graphics.HCENTER | Graphics.VCENTER, -1);
                    // Non-boss stages add a bomb line, using the alternate bar images while fewer
                    // than 4 bombs are found.
                    if (GameCanvas.stage != 3 && GameCanvas.stage != 7 && GameCanvas.stage != 11 && GameCanvas.stage != 15) {
                        textWidth = TextDraw.measureText(1, GameCanvas.strings[35] + "  " + bombsFound + " / 4");
                        if (bombsFound < 4) {
                            graphics.drawImage(Strings.barLeftCapAltImage, 88 - (textWidth >> 1), 146, Graphics.VCENTER | Graphics.RIGHT);

                            for (i = 0; i * Strings.barMidAltImage.getWidth() < textWidth; ++i) {
                                graphics.drawImage(Strings.barMidAltImage, 88 - (textWidth >> 1) + i * Strings.barMidAltImage.getWidth(), 146, Graphics.VCENTER | Graphics.LEFT);
                            }

                            graphics.drawImage(Strings.barRightCapAltImage, 88 + (textWidth >> 1), 146, Graphics.VCENTER | Graphics.LEFT);
                        } else {
                            graphics.drawImage(Strings.barLeftCapImage, 88 - (textWidth >> 1), 146, Graphics.VCENTER | Graphics.RIGHT);

                            for (i = 0; i * Strings.barMidImage.getWidth() < textWidth; ++i) {
                                graphics.drawImage(Strings.barMidImage, 88 - (textWidth >> 1) + i * Strings.barMidImage.getWidth(), 146, Graphics.VCENTER | Graphics.LEFT);
                            }

                            graphics.drawImage(Strings.barRightCapImage, 88 + (textWidth >> 1), 146, Graphics.VCENTER | Graphics.LEFT);
                        }

                        // Language 5 shows the two numbers in the reverse order.
                        if (Language.current != 5) {
                            TextDraw.drawText(graphics, 1, GameCanvas.strings[35] + "  " + bombsFound + " / 4", 88, 146, Graphics.HCENTER | Graphics.VCENTER, -1);
                        } else {
                            TextDraw.drawText(graphics, 1, GameCanvas.strings[35] + " 4 / " + bombsFound + " ", 88, 146, Graphics.HCENTER | Graphics.VCENTER, -1);
                        }
                    }
                }

                // During action 15 past special frame 16 the screen flashes white on even frames,
                // counted by paintCalls at full rate and by paintCount otherwise.
                if (!showingMessage) {
                    if (Player.getAction() == 15 && Player.getSpecialFrames() > 16) {
                        if (GameCanvas.fullRate) {
                            if (GameCanvas.isEven(GameCanvas.paintCalls)) {
                                graphics.setClip(0, 0, 176, 220);
                                graphics.setColor(16777215);
                                graphics.fillRect(shakeOffset, 0, 176 - (shakeOffset << 1), 220);
                            }
                        } else if (GameCanvas.isEven(GameCanvas.paintCount)) {
                            graphics.setClip(0, 0, 176, 220);
                            graphics.setColor(16777215);
                            graphics.fillRect(shakeOffset, 0, 176 - (shakeOffset << 1), 220);
                        }
                    }
                }
            default:
                if (!overlayDrawn) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 176, 220);
                    overlayDrawn = true;
                }

        }
    }

    /**
     * Moves the camera one step towards its goal and rebuilds the window: picks speeds and
     * look-ahead from the player's state, kills a player who has fallen out of view, moves cameraX
     * and cameraY with scrollX and scrollY, carries one cell into mapOffset if needed, then copies
     * the 9 by 11 cells and registers colliders and sensors.
     */
    private static void updateCamera() {
        if (!cameraLocked) {
            if (Player.isInAir()) {
                speedX = Player.getRunSpeed();
                speedY = Player.getFallSpeed();
                if (Player.getAction() == 9) {
                    speedY = Player.getSpeed() << 1;
                }

                // A player more than 220 pixels below the camera's top edge has fallen out of
                // view: the camera locks, and unless the game is already over the player dies and
                // takes 150 damage.
                if (Player.getY() - cameraY > 220) {
                    setCameraLocked(true);
                    Player.onFall();
                    if (!Player.isGameOver()) {
                        Player.die();
                        Player.damage(150, Player.facingRight(), false, true);
                    }
                }

                // While airborne and within twice the player's height of the view's top, the
                // vertical speed becomes twice the player's speed.
                if (Player.getY() - cameraY < Player.getHeight() << 1) {
                    speedY = Player.getSpeed() << 1;
                }
            } else {
                speedX = Player.getSpeed();
                // On the ground the vertical speed is the negated fall speed when the player is
                // more than 147 pixels below the camera's top, and twice the player's speed
                // otherwise.
                if (Player.getY() - cameraY > 147) {
                    speedY = -Player.getFallSpeed();
                } else {
                    speedY = Player.getSpeed() << 1;
                }
            }

            // Facing right makes lookAhead -26, so the goal becomes targetX + 26 and the view
            // shifts 26 pixels ahead of the player.
            if (Player.getAction() != 17) {
                lookAhead = Player.facingRight() ? -lookAheadRange : lookAheadRange;
            } else {
                lookAhead = 0;
            }
        } else {
            // Locked: both speeds follow the player's speed and lookAhead eases back to 0 one
            // pixel per call.
            speedX = Player.getSpeed();
            speedY = Player.getSpeed();
            if (lookAhead > 0) {
                --lookAhead;
            }

            if (lookAhead < 0) {
                ++lookAhead;
            }
        }

        // Horizontal approach in three speeds: more than two steps from the goal it moves 2 *
        // speedX, more than one step speedX, else 1 pixel. With speedX 3, goal 100 and cameraX 110
        // it goes 104, then 101, then 100. The bound is checked before the step, so cameraX can
        // end up to one step beyond 26 or maxCameraX.
        if (cameraX > 26) {
            if (cameraX > targetX + (speedX << 1) - lookAhead) {
                scrollX -= speedX << 1;
                cameraX -= speedX << 1;
            } else if (cameraX > targetX + speedX - lookAhead) {
                scrollX -= speedX;
                cameraX -= speedX;
            } else if (cameraX > targetX - lookAhead) {
                --scrollX;
                --cameraX;
            }
        }

        if (cameraX < maxCameraX) {
            if (cameraX < targetX - (speedX << 1) - lookAhead) {
                scrollX += speedX << 1;
                cameraX += speedX << 1;
            } else if (cameraX < targetX - speedX - lookAhead) {
                scrollX += speedX;
                cameraX += speedX;
            } else if (cameraX < targetX - lookAhead) {
                ++scrollX;
                ++cameraX;
            }
        }

        // cameraY drops by speedY while it is more than 2 * speedY past targetY, else by 1 pixel;
        // it rises only while the player is off the ground or in action 9, and that 1-pixel rise
        // also fires when cameraY equals targetY.
        if (cameraY > targetY + (speedY << 1)) {
            scrollY -= speedY;
            cameraY -= speedY;
        } else if (cameraY > targetY) {
            --scrollY;
            --cameraY;
        }

        if (!Player.onGround || Player.getAction() == 9) {
            if (cameraY < targetY - (speedY << 1)) {
                scrollY += speedY;
                cameraY += speedY;
            } else if (cameraY <= targetY) {
                ++scrollY;
                ++cameraY;
            }
        }

        // One carry per call, horizontal first, so a step of more than 26 pixels leaves scrollX or
        // scrollY outside plus or minus 26 until later calls.
        if (scrollX >= 26) {
            ++mapOffset;
            scrollX -= 26;
        } else if (scrollX <= -26) {
            --mapOffset;
            scrollX += 26;
        } else if (scrollY >= 26) {
            mapOffset += 80;
            scrollY -= 26;
        } else if (scrollY <= -26) {
            mapOffset -= 80;
            scrollY += 26;
        }

        // columnsDone counts the cells visited in the row, so cellIndex += 80 - columnsDone lands
        // on the next map row: after 9 cells from index 0 it moves to 80.
        int cellIndex = 0;
        int columnsDone = 0;
        int slot = 0;

        // Copy the visible cells into the tile buffers and register the player's colliders
        for (int row = -1; row < 10; ++row) {
            // Reading past either end of mapCells throws; the catch then writes 9 blank slots,
            // tileIds 0 and overlayIds -1, from the current slot, and its own catch stops at the
            // end of the buffer.
            try {
                for (int column = -1; column < 8; ++column) {
                    // tileIds holds cell + 1 and overlayIds holds overlay + 1, so 0 in tileIds
                    // means an empty cell. renderState subtracts 2, so an empty cell gives -1 and
                    // draws nothing.
                    cellValue = Strings.mapCells[cellIndex + mapOffset];
                    tileIds[slot] = (byte) (cellValue + 1);
                    if (cellValue != 0) {
                        switch (cellValue) {
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 43:
                            case 44:
                                // Cells 1, 2, 3, 7 to 11, 43 and 44 become colliders at their
                                // screen position relative to the window; column -1 gives x = -26
                                // - scrollX.
                                drawX = column * 26 - scrollX;
                                drawY = row * 26 - scrollY;
                                Player.addCollider(drawX, drawY);
                                break;
                            // Cells 5 and 12 to 14 become sensors instead of colliders.
                            case 5:
                            case 12:
                            case 13:
                            case 14:
                                drawX = column * 26 - scrollX;
                                drawY = row * 26 - scrollY;
                                Player.addSensor(drawX, drawY);
                                break;
                            default:
                                break;
                        }
                    }

                    // Overlay cells 3, 5 and 9 to 14 add sensors. A failure here leaves
                    // overlayIds[slot] with its earlier value.
                    cellValue = Strings.overlayCells[cellIndex + mapOffset];

                    try {
                        switch (cellValue) {
                            case 3:
                            case 5:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                drawX = column * 26 - scrollX;
                                drawY = row * 26 - scrollY;
                                Player.addSensor(drawX, drawY);
                                break;
                            default:
                                break;
                        }

                        overlayIds[slot] = (byte) (cellValue + 1);
                    } catch (Exception e) {
                    }

                    ++slot;
                    ++cellIndex;
                    ++columnsDone;
                }
            } catch (Exception e) {
                try {
                    for (int column = -1; column < 8; ++column) {
                        cellValue = -1;
                        tileIds[slot] = (byte) (cellValue + 1);
                        overlayIds[slot] = (byte) cellValue;
                        ++slot;
                        ++cellIndex;
                        ++columnsDone;
                    }
                } catch (Exception ignored) {
                }
            }

            cellIndex += 80 - columnsDone;
            columnsDone = 0;
        }

    }

    /**
     * Counts rows downward from y's row, at the column under x + width / 2, until it reads one of
     * the listed cells, and returns the number of rows read, at least 1. From row 5 with such a
     * cell at row 8 it reads rows 6, 7 and 8 and returns 3. If none lies below, the index passes
     * the end of mapCells and the loop ends by throwing.
     */
    public static int scanDownDistance(int x, int y, int width) {
        int steps = 0;
        byte tile = 0;
        int row = y / 26;

        while (tile != 12 && tile != 14 && tile != 13 && tile != 9 && tile != 11 && tile != 10 && tile != 44 && tile != 43 && tile != 8 && tile != 2 && tile != 3) {
            int index = (x + (width >> 1)) / 26 + 80 * (row + 1);
            tile = Strings.mapCells[index];
            ++row;
            ++steps;
        }

        return steps;
    }

    /**
     * The same scan to the right along the row under y + height / 2, stopping at cells 2, 3 or 7
     * to 11, returning the number of columns read. It adds 1 to the index per step, so past column
     * 79 it reads the next map row.
     */
    public static int scanSideDistance(int x, int y, int height) {
        int steps = 0;
        byte tile = 0;
        int column = x / 26;

        while (tile != 2 && tile != 3 && tile != 9 && tile != 11 && tile != 10 && tile != 8 && tile != 7) {
            int index = column + 1 + 80 * ((y + (height >> 1)) / 26);
            tile = Strings.mapCells[index];
            ++column;
            ++steps;
        }

        return steps;
    }

    public static void setCameraTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    public static int getScaledWidth() {
        return scaledWidth;
    }

    public static int getCameraX() {
        return cameraX;
    }

    public static int getCameraY() {
        return cameraY;
    }

    public static int getTargetX() {
        return targetX;
    }

    public static int getTargetY() {
        return targetY;
    }

    /**
     * Reads the cell holding the body's bottom edge, row (y + height) / 26, at its left or right
     * edge. Unless keepCovered is set, a cell 2 reads 0 and any cell under a 2, 7 or 8 reads 0.
     * With y 100 and height 30 the row is 130 / 26 = 5. On row 0 the cell above is index -80,
     * which throws.
     */
    public static int tileAt(int x, int y, int width, int height, boolean rightEdge, boolean keepCovered) {
        int row = (y + height) / 26;
        int index;
        if (rightEdge) {
            index = (x + width) / 26 + row * 80;
        } else {
            index = x / 26 + row * 80;
        }

        byte tile = Strings.mapCells[index];
        byte above = Strings.mapCells[index - 80];
        if (!keepCovered && tile == 2) {
            tile = 0;
        }

        switch (above) {
            case 2:
            case 7:
            case 8:
                if (!keepCovered) {
                    return 0;
                }

                return tile;
            default:
                return tile;
        }
    }

    /**
     * The same cell as tileAt, returned raw: no masking, and a cell negated in enterState comes
     * back negative.
     */
    public static int tileValueAt(int x, int y, int width, int height, boolean rightEdge) {
        int row = (y + height) / 26;
        int index;
        if (rightEdge) {
            index = (x + width) / 26 + row * 80;
        } else {
            index = x / 26 + row * 80;
        }

        return Strings.mapCells[index];
    }

    /**
     * Reads the cell one row above or below the one holding the body's centre, at the centre
     * column, and returns its absolute value, so cells negated in enterState read as 15 to 17.
     */
    public static int tileDistance(int x, int y, int width, int height, boolean above) {
        int row = (y + (height >> 1)) / 26;
        int index;
        if (above) {
            index = (x + (width >> 1)) / 26 + 80 * (row - 1);
        } else {
            index = (x + (width >> 1)) / 26 + 80 * (row + 1);
        }

        return Math.abs(Strings.mapCells[index]);
    }

    /**
     * Checks cells along the row holding the body's lowest 26 pixels, from its right edge towards
     * a player on the right or its left edge towards one on the left, for as many whole cells as
     * separate x from Player.getX(). Division truncates towards 0, so a player 25 pixels away
     * gives span 0 and false. Returns true if any checked cell is 2, 7 or 8.
     */
    public static boolean hasWallAlong(int x, int y, int height, int width) {
        boolean found = false;
        int row = (y + height - 26) / 26;
        int span = (Player.getX() - x) / 26;

        for (int i = 0; i < Math.abs(span); ++i) {
            int index;
            if (span > 0) {
                index = (x + width) / 26 + row * 80 + i;
            } else {
                index = x / 26 + row * 80 - i;
            }

            switch (Strings.mapCells[index]) {
                case 2:
                case 7:
                case 8:
                    found = true;
                    break;
                default:
                    break;
            }
        }

        return found;
    }

    /**
     * Tests the single cell holding the body's lowest 26 pixels at its left edge for 2, 7 or 8.
     * With y 100 and height 52 the row is 126 / 26 = 4.
     */
    public static boolean isWallBelow(int x, int y, int height) {
        boolean found = false;
        int row = (y + height - 26) / 26;
        int index = x / 26 + row * 80;
        switch (Strings.mapCells[index]) {
            case 2:
            case 7:
            case 8:
                found = true;
                break;
            default:
                break;
        }

        return found;
    }

    /**
     * Edges are inclusive, so boxes that only touch overlap: x1 0 with width 26 and x2 26 count.
     */
    public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        return x2 + width2 >= x1 && x2 <= x1 + width1 ? y2 + height2 >= y1 && y2 <= y1 + height1 : false;
    }

    /**
     * Ignored while a shake runs, input is paused or the player is busy. shakeMax is 6/16 of
     * strength and values above 26 drop to 24: strength 70 gives 26 and stays, 75 gives 28 and
     * becomes 24. During game over the values are set but the shake does not start.
     */
    public static void startShake(int strength) {
        if (!shaking && !GameCanvas.pauseInput) {
            if (!Player.isBusy()) {
                shaking = true;
                shakeMax = strength * 6 >> 4;
                if (shakeMax > 26) {
                    shakeMax = 24;
                }

                shakeStep = 0;
                shakeOffset = -(shakeMax >> 1);
                if (Player.isGameOver()) {
                    shaking = false;
                }
            }
        }

    }

    /**
     * Turns the pointer state into virtual keys: it measures the touch against the round button to
     * set direction keys and the marker, maps the panels to fire and the panel flags, and applies
     * latched turns last so they override the sector result.
     */
    public static void handleTouch() {
        GameCanvas.upperPanel = false;
        hasTarget = false;
        // Touches within 10 pixels of the left or right edge, or in the bottom 5 rows, are treated
        // as a release.
        if (GameCanvas.pointerX <= 10 || GameCanvas.pointerY >= 215 || GameCanvas.pointerX >= 166) {
            hasTarget = false;
            GameCanvas.rightHeld = false;
            GameCanvas.leftHeld = false;
            GameCanvas.pointerAction = 1;
            GameCanvas.resetInputFlags();
        }

        if (!Player.isGameOver()) {
            if (!showingMessage) {
                if (GameCanvas.pointerAction != 1) {
                    if (GameCanvas.pointerAction == 2) {
                        // Presses (2) measure from the anchor point. Other states measure from
                        // the live touch, and both use the button's centre.
                        aimAngle = MathUtil.angleBetween(GameCanvas.touchStartX, GameCanvas.touchStartY, buttonX + (buttonSize >> 1), buttonY + (buttonSize >> 1));
                    } else {
                        aimAngle = MathUtil.angleBetween(GameCanvas.pointerX, GameCanvas.pointerY, buttonX + (buttonSize >> 1), buttonY + (buttonSize >> 1));
                    }

                    // Distance in pixels from the button centre, computed in long so the squares
                    // cannot overflow.
                    if (GameCanvas.pointerAction == 2) {
                        aimDistance = (int) MathUtil.sqrt((long) (buttonX + (buttonSize >> 1) - GameCanvas.touchStartX) * (buttonX + (buttonSize >> 1) - GameCanvas.touchStartX) + (long) (buttonY + (buttonSize >> 1) - GameCanvas.touchStartY) * (buttonY + (buttonSize >> 1) - GameCanvas.touchStartY));
                    } else {
                        aimDistance = (int) MathUtil.sqrt((long) (buttonX + (buttonSize >> 1) - GameCanvas.pointerX) * (buttonX + (buttonSize >> 1) - GameCanvas.pointerX) + (long) (buttonY + (buttonSize >> 1) - GameCanvas.pointerY) * (buttonY + (buttonSize >> 1) - GameCanvas.pointerY));
                    }

                    // Marker position on the rim of the round button, in 10-bit fixed point
                    if (aimDistance < buttonSize >> 1) {
                        hasTarget = true;
                        // MathUtil.cos and sin results are scaled by 1024: with cos 1024 and a
                        // 30-pixel radius, 30720 >> 10 gives 30, putting the marker 30 pixels
                        // right of the centre.
                        aimX = (int) MathUtil.cos(aimAngle) * (buttonSize >> 1);
                        aimX >>= 10;
                        aimX += buttonX + (buttonSize >> 1);
                        aimY = (int) MathUtil.sin(aimAngle) * (buttonSize >> 1);
                        aimY >>= 10;
                        aimY += buttonY + (buttonSize >> 1);
                    } else {
                        aimX = (int) MathUtil.cos(aimAngle) * (buttonSize >> 1);
                        aimX >>= 10;
                        aimX += buttonX + (buttonSize >> 1);
                        aimY = (int) MathUtil.sin(aimAngle) * (buttonSize >> 1);
                        aimY >>= 10;
                        aimY += buttonY + (buttonSize >> 1);
                    }
                } else {
                    GameCanvas.rightHeld = false;
                    GameCanvas.leftHeld = false;
                }

                // A touch within one and a half corner-image sizes of the top-right corner acts as
                // the right soft key, which updateState turns into a pause.
                if (GameCanvas.pointerX > 176 - Strings.hudCornerImage.getWidth() - (Strings.hudCornerImage.getWidth() >> 1) && GameCanvas.pointerY < Strings.hudCornerImage.getHeight() + (Strings.hudCornerImage.getHeight() >> 1)) {
                    GameCanvas.softRight = true;
                    GameCanvas.pointerAction = 2;
                }

                // With the finger up, the input flags and pointer reset on each call.
                if (!GameCanvas.pointerDown) {
                    GameCanvas.resetInputFlags();
                    GameCanvas.resetPointer();
                }

                // The release clean-up runs once per release and frees the fire panel latch.
                if (GameCanvas.pointerAction == 1 && !releaseHandled) {
                    GameCanvas.resetInputFlags();
                    GameCanvas.resetPointer();
                    releaseHandled = true;
                    Player.panelLatched = false;
                }

                if (GameCanvas.pointerAction == 2) {
                    releaseHandled = false;
                }

                // During action 15 the button and panels are ignored.
                if (Player.getAction() != 15) {
                    if (GameCanvas.pointerAction == 1) {
                        GameCanvas.rightHeld = false;
                        GameCanvas.leftHeld = false;
                    }

                    GameCanvas.upRightHeld = false;
                    GameCanvas.upLeftHeld = false;
                    // The sector checks apply only when the touch started inside the button's
                    // square.
                    if (GameCanvas.touchStartX < buttonX + buttonSize && GameCanvas.touchStartX > buttonX && GameCanvas.touchStartY < buttonY + buttonSize && GameCanvas.touchStartY > buttonY) {
                        hasTarget = true;
                        // Sectors around the button: 126..214 goes left and below 55 or above 315
                        // right. 216..259 and 261..314 set turnLeft and turnRight, but only while
                        // the player is alive and the touch is above aimLimitY. 56..124 reaches
                        // the last branch. The exact borders 55, 125, 215, 260 and 315 set
                        // nothing.
                        if (aimAngle < 215 && aimAngle > 125) {
                            GameCanvas.leftHeld = true;
                            GameCanvas.rightHeld = false;
                            GameCanvas.keyDown = false;
                            GameCanvas.keyFire = false;
                            hasTarget = true;
                            if (turnRight) {
                                turnRight = false;
                                GameCanvas.upRightHeld = false;
                            }
                        } else if (aimAngle < 55 || aimAngle > 315) {
                            GameCanvas.rightHeld = true;
                            GameCanvas.leftHeld = false;
                            GameCanvas.keyDown = false;
                            GameCanvas.keyFire = false;
                            hasTarget = true;
                            if (turnLeft) {
                                turnLeft = false;
                                GameCanvas.upLeftHeld = false;
                            }
                        } else if (aimAngle <= 55 || aimAngle >= 125) {
                            if (aimAngle > 215 && aimAngle < 260 && !Player.isInAir() && GameCanvas.pointerY < aimLimitY) {
                                turnLeft = true;
                                GameCanvas.upLeftHeld = true;
                                hasTarget = true;
                            } else if (aimAngle > 260 && aimAngle < 315 && !Player.isInAir() && GameCanvas.pointerY < aimLimitY) {
                                turnRight = true;
                                GameCanvas.upRightHeld = true;
                                hasTarget = true;
                            }
                        } else {
                            GameCanvas.keyDown = true;
                            GameCanvas.rightHeld = false;
                            GameCanvas.leftHeld = false;
                            GameCanvas.keyFire = false;
                            hasTarget = true;
                        }
                    } else {
                        hasTarget = false;
                    }

                    // The fire panel's hit area spans twice the panel height from panelY, reaching
                    // past the screen's bottom, and gives no fire while Player.panelLatched is
                    // set. The upper panel answers even when it is not drawn, and the side panel
                    // only when the touch is not on the button.
                    if (GameCanvas.pointerX > panelX && GameCanvas.pointerX < panelX + panelWidth && GameCanvas.pointerY > panelY && GameCanvas.pointerY < panelY + (panelHeight << 1)) {
                        if (!Player.panelLatched) {
                            GameCanvas.keyFire = true;
                        }
                    } else if (GameCanvas.pointerX > panelX && GameCanvas.pointerX < panelX + panelWidth && GameCanvas.pointerY > panelY3 && GameCanvas.pointerY < panelY3 + panelHeight) {
                        GameCanvas.upperPanel = true;
                        GameCanvas.keyFire = false;
                    } else if (GameCanvas.pointerX > panelX - panelWidth && GameCanvas.pointerX < panelX && GameCanvas.pointerY > panelY2 && GameCanvas.pointerY < panelY2 + panelHeight && !hasTarget) {
                        GameCanvas.sidePanel = true;
                        GameCanvas.keyFire = false;
                    }
                }
            } else if (GameCanvas.pointerDown) {
                GameCanvas.keyFire = true;
            }
        } else if (GameCanvas.pointerAction == 1) {
            GameCanvas.keyFire = true;
        }

        // fireLocked cancels any latched turn.
        if (Player.fireLocked) {
            turnRight = false;
            turnLeft = false;
        }

        if (turnRight) {
            GameCanvas.rightHeld = true;
            GameCanvas.leftHeld = false;
            turnLeft = false;
        }

        if (turnLeft) {
            GameCanvas.leftHeld = true;
            GameCanvas.rightHeld = false;
            turnRight = false;
        }

    }

    /**
     * levelTime starts here. resumeGame turns it into the elapsed time.
     */
    public static void pauseGame() {
        if (MusicPlayer.enabled) {
            MusicPlayer.pause();
        }

        GameCanvas.setScreen(14, true);
        GameCanvas.resetPointer();
        GameCanvas.resetInputFlags();
        hasTarget = false;
        levelTime = (int) System.currentTimeMillis();
    }

    /**
     * Returns from the pause screen: restarts looping music, 4 on the boss stages and 1 elsewhere;
     * zeroes GameCanvas.lastHits and lastMisses; sets the screen index straight back to 50 and has
     * the current screen release its images.
     */
    public static void resumeGame() {
        if (MusicPlayer.enabled) {
            MusicPlayer.stop();
        }

        if (GameCanvas.stage != 3 && GameCanvas.stage != 7 && GameCanvas.stage != 11 && GameCanvas.stage != 15) {
            MusicPlayer.play((byte) 1, true, 0);
        } else {
            MusicPlayer.play((byte) 4, true, 0);
        }

        if (MusicPlayer.enabled) {
            MusicPlayer.resume();
        }

        GameCanvas.lastHits = 0;
        GameCanvas.lastMisses = 0;
        // levelTime held the start time set in pauseGame. From here on it holds the elapsed
        // milliseconds.
        levelTime = (int) System.currentTimeMillis() - levelTime;
        GameCanvas.screenIndex = 50;
        GameCanvas.currentScreen.releaseImages();
    }

    public static void setCameraLocked(boolean locked) {
        if (locked) {
            cameraLocked = true;
        } else {
            cameraLocked = false;
        }

    }

    public static boolean isCameraLocked() {
        return cameraLocked;
    }

    /**
     * Cells 2, 3, 5, 8 to 14, 43 and 44 count as solid; any other value, negatives included, does
     * not.
     */
    public static boolean isSolidTile(int tile) {
        switch (tile) {
            case 2:
            case 3:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 43:
            case 44:
                return true;
            case 4:
            case 6:
            case 7:
            default:
                return false;
        }
    }

    /**
     * Cells 2, 3, 7, 8 and 9 count; any other value does not.
     */
    public static boolean isHazardTile(int tile) {
        switch (tile) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                return true;
            case 4:
            case 5:
            case 6:
            default:
                return false;
        }
    }

    /**
     * Copies the current stage's saved record into bombValue. Stages with no case of their own, 3,
     * 7, 11, 15 and any value above 14, leave bombValue unchanged.
     */
    public static void loadBombCount() {
        switch (GameCanvas.stage) {
            case 0:
                bombValue = bombCount0;
                break;
            case 1:
                bombValue = bombCount1;
                break;
            case 2:
                bombValue = bombCount2;
            case 3:
            case 7:
            case 11:
            case 15:
            default:
                break;
            case 4:
                bombValue = bombCount4;
                break;
            case 5:
                bombValue = bombCount5;
                break;
            case 6:
                bombValue = bombCount6;
                break;
            case 8:
                bombValue = bombCount8;
                break;
            case 9:
                bombValue = bombCount9;
                break;
            case 10:
                bombValue = bombCount10;
                break;
            case 12:
                bombValue = bombCount12;
                break;
            case 13:
                bombValue = bombCount13;
                break;
            case 14:
                bombValue = bombCount14;
        }

    }

    /**
     * Writes bombValue back to the current stage's record unless it is 0, then prints it and the
     * count of '1' digits among characters 1 to 4. For 11011 those are 1, 0, 1, 1, and 49 + 48 +
     * 49 + 49 - 192 gives 3; a value with fewer than five digits makes charAt throw.
     */
    public static void saveBombCount() {

        if (bombValue != 0) {
            switch (GameCanvas.stage) {
                case 0:
                    bombCount0 = bombValue;
                    break;
                case 1:
                    bombCount1 = bombValue;
                    break;
                case 2:
                    bombCount2 = bombValue;
                case 3:
                case 7:
                case 11:
                case 15:
                default:
                    break;
                case 4:
                    bombCount4 = bombValue;
                    break;
                case 5:
                    bombCount5 = bombValue;
                    break;
                case 6:
                    bombCount6 = bombValue;
                    break;
                case 8:
                    bombCount8 = bombValue;
                    break;
                case 9:
                    bombCount9 = bombValue;
                    break;
                case 10:
                    bombCount10 = bombValue;
                    break;
                case 12:
                    bombCount12 = bombValue;
                    break;
                case 13:
                    bombCount13 = bombValue;
                    break;
                case 14:
                    bombCount14 = bombValue;
            }


            System.out.println("-----------GUARDADO FINAL-------------)");
            System.out.println("Valor de bomba: "+ bombValue);
            String valor = "" + bombValue;

            System.out.println("Valor de bomba n\u00ba0 = "+valor.charAt(1));
            System.out.println("Valor de bomba n\u00ba1 = "+valor.charAt(2));
            System.out.println("Valor de bomba n\u00ba2 = "+valor.charAt(3));
            System.out.println("Valor de bomba n\u00ba2 = "+valor.charAt(4));

            // Digits 1-4 are '0' or '1'; subtracting 4 * '0' (192) leaves their sum
            int suma = valor.charAt(1) + valor.charAt(2) + valor.charAt(3) + valor.charAt(4) - 192;
            System.out.println("TOTAL DE BOMBAS DE LA FASE: "+ suma);



        }

    }
}
