/*
 * A beam trap that hurts the player, built on a three-state cycle of off, blinking and active. The
 * constructor measures the beam's length once from the level, down or to the right. update
 * advances the cycle on a one-second timer unless the trap is held, and while active tests overlap
 * with the static Player and applies damage and shock flags. draw paints the end caps for the
 * current state and the beam between them, and toggles its blink and flash fields on each call.
 * checkHit is a separate proximity test whose result getHit reports.
 */
package unnamed;

import com.renrolia.finalkombat2.Assets;
import com.renrolia.finalkombat2.Level;
import com.renrolia.finalkombat2.Player;
import javax.microedition.lcdui.Graphics;

public final class HitEffect {
    
    // 0 = off, 1 = blinking, 2 = beam active
    private int state;
    private int left;
    private int top;
    private int frame;
    /**
     * Beam length in pixels, 32 times the tile count the level returns, measured once in the
     * constructor.
     */
    private int extent;
    private int frameDelay;
    /**
     * Holds truncated milliseconds; subtracting two truncated values still gives the right elapsed
     * time while it stays under 2^31 ms.
     */
    private int lastTick;
    /**
     * Flipped on every active-state draw, so the bright core shows on every other frame.
     */
    private boolean flashOn;
    /**
     * When false the beam runs downward from top; when true it runs rightward from left.
     */
    private boolean vertical = false;
    /**
     * When true the trap stays active and the timer is never consulted.
     */
    private boolean held = true;
    /**
     * Written only by checkHit.
     */
    private boolean hit;
    /**
     * Both dimensions come from the top cap sprite and are used for either orientation.
     */
    private int frameWidth;
    private int frameHeight;

    public HitEffect(int x, int y, boolean h, boolean v) {
        flashOn = true;
        frame = 0;
        held = h;

        // A held trap starts active; otherwise it starts off and first becomes blinking after
        // frameDelay.
        if(held)
            state = 2;
        else
            state = 0;
        
        vertical = v;

        frameWidth = Assets.beamTopSprite.getWidth();
        frameHeight = Assets.beamTopSprite.getHeight();
        // Centres the cap on a point 16 px right of x, e.g. x=64 and width 24 give left = 64+16-12
        // = 68.
        left = x + 16 - (frameWidth >> 1);
        top = y;
        
        if(!vertical)
            extent = 32 * Level.beamLengthDown(left, top, frameWidth);
        else
            extent = 32 * Level.beamLengthRight(left, top, frameWidth);
        
        lastTick = (int)System.currentTimeMillis();
        frameDelay = 1000;
    }

    public final void update() {
        // Advances at most one step per call, even if several delays have passed, so each phase
        // lasts just over frameDelay.
        if(!held) {
            if ((int)System.currentTimeMillis() - lastTick > frameDelay) {
                lastTick = (int)System.currentTimeMillis();
                switch (state) {
                    case 0: {
                        state = 1;
                        break;
                    }
                    case 1: {
                        state = 2;
                        break;
                    }
                    case 2: {
                        state = 0;
                        break;
                    }
                }
            }
        }
        
        // Any check below that fails returns early, so damage is applied only when the player
        // overlaps the beam.
        if(state == 2) {
            int damage = 10;
            boolean toLeft;
            if(!vertical) {
                // Centre distance must be under three quarters of the frame width, e.g. width 24
                // gives a limit of 18 px.
                if(Math.abs(left + (frameWidth >> 1) - (Player.getX() + (Player.getWidth() >> 1))) < frameWidth - frameWidth / 4) {
                    // Player's vertical span must overlap the beam's span from top to top plus
                    // extent.
                    if(Player.getY() + Player.getHeight() > top && Player.getY() < top + extent) {
                        // The held path ignores the player's state, while the other path skips
                        // players in state 17.
                        if(held) {
                            // Knockback direction is true when the beam's centre lies left of the
                            // player's centre.
                            if(left + (frameWidth >> 1) < Player.getX() + (Player.getWidth() >> 1))
                                toLeft = true;
                            else
                                toLeft = false;

                            if(held && !Player.shocked) {
                                Player.shocked = true;
                                Player.shockTime = 0L;
                                Player.shockShown = false;
                            }
                        }
                        else {
                            if(Player.getState() == 17)
                                return;

                            if(this.left + (frameWidth >> 1) < Player.getX() + (Player.getWidth() >> 1))
                                toLeft = true;
                            else
                                toLeft = false;

                            if(held && !Player.shocked) {
                                Player.shocked = true;
                                Player.shockTime = 0L;
                                Player.shockShown = false;
                            }
                        }
                    }
                    else
                        return;
                }
                else
                    return;
            }   
            else {
                // Player's vertical span must overlap the lower half of the frame, from top plus
                // half height to top plus height.
                if(Player.getY() + Player.getHeight() > top + (frameHeight >> 1) && Player.getY() < top + frameHeight) {
                    if(Player.getX() + Player.getWidth() > left && Player.getX() < left + extent) {
                        if(Player.getState() != 17) {
                            if(held && !Player.shocked) {
                                Player.shocked = true;
                                Player.shockTime = 0L;
                                Player.shockShown = false;
                            }
                            // Direction comes from the player's facing, not from relative
                            // position.
                            toLeft = !Player.isFlipped();
                        }
                        else 
                            return;
                    }
                    else
                        return;
                }
                else
                    return;
            }
        
            // Runs on every update in which all the checks pass.
            Player.damage(damage, toLeft, true, false);
        }
    }

    /**
     * Positions are level coordinates shifted by the camera; caps use frame 0 when off, a toggling
     * frame when blinking and frame 1 when active.
     */
    public final void draw(Graphics g) {
        switch (state) {
            
            case 0: {
                if(!vertical) {
                    Assets.beamTopSprite.setFrame(0);
                    Assets.beamBottomSprite.setFrame(0);
                    Assets.beamTopSprite.setPosition(left - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamTopSprite.paint(g);
                    // Places the bottom cap so its lower edge sits 4 px past the beam end, e.g.
                    // top=100, height 16, extent 64 give y=152 and a lower edge at 168.
                    Assets.beamBottomSprite.setPosition(left - Level.getCameraX(), top - frameHeight + extent + 4 - Level.getCameraY());
                    Assets.beamBottomSprite.paint(g);
                }
                else {
                    Assets.beamLeftSprite.setFrame(0);
                    Assets.beamRightSprite.setFrame(0);

                    Assets.beamLeftSprite.setPosition(left - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamLeftSprite.paint(g);

                    // Right cap's right edge lines up with left plus extent.
                    Assets.beamRightSprite.setPosition(left + extent - frameWidth - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamRightSprite.paint(g);
                }
                break;
            }
            
            case 1: {
                // The blink frame changes on each draw call, so the blink rate follows the draw
                // rate, not the timer.
                switch (frame) {
                    case 0: {
                        frame = 1;
                        break;
                    }
                    case 1: {
                        frame = 0;
                        break;
                    }
                }

                if(!vertical) {
                    Assets.beamTopSprite.setFrame(frame);
                    Assets.beamBottomSprite.setFrame(frame);
                    Assets.beamTopSprite.setPosition(left - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamTopSprite.paint(g);
                    Assets.beamBottomSprite.setPosition(left - Level.getCameraX(), top - frameHeight + extent + 4 - Level.getCameraY());
                    Assets.beamBottomSprite.paint(g);
                }
                else {
                    Assets.beamLeftSprite.setFrame(frame);
                    Assets.beamRightSprite.setFrame(frame);

                    Assets.beamLeftSprite.setPosition(left - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamLeftSprite.paint(g);

                    Assets.beamRightSprite.setPosition(left + extent - frameWidth - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamRightSprite.paint(g);
                }
                break;
            }

            case 2: {
                g.setColor(255, 0, 0);
                if(!vertical) {  
                    // Red beam is (w>>3)+(w>>5) wide and centred on the cap, e.g. w=32 gives width
                    // 5 starting at left+14.
                    g.fillRect(left + (frameWidth >> 1) - (frameWidth >> 4) - Level.getCameraX(), top - Level.getCameraY(), (frameWidth >> 3) + (frameWidth >> 5), extent);
                    if(flashOn) {
                        g.setColor(255, 200, 200);
                        // The core is w>>4 wide, e.g. 2 px at left+15 for w=32; integer shifts
                        // make it zero width when w is below 16.
                        g.fillRect(left + (frameWidth >> 1) - (frameWidth >> 5) - Level.getCameraX(), top - Level.getCameraY(), frameWidth >> 4, extent);
                        flashOn = false;
                    }
                    else
                        flashOn = true;
                }
                else {
                    g.fillRect(left - Level.getCameraX(), top + (frameHeight >> 1) - (frameHeight >> 4) - Level.getCameraY(), extent, (frameHeight >> 3) + (frameHeight >> 5));
                    if(flashOn) {
                        g.setColor(255, 200, 200);
                        g.fillRect(left - Level.getCameraX(), top + (frameHeight >> 1) - (frameHeight >> 5) - Level.getCameraY(), extent, frameHeight >> 4);
                        flashOn = false;
                    }
                    else
                        flashOn = true;
                }

                // Caps are painted after the beam so they cover its ends.
                if(!vertical) {
                    Assets.beamTopSprite.setFrame(1);
                    Assets.beamBottomSprite.setFrame(1);
                    Assets.beamTopSprite.setPosition(left - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamTopSprite.paint(g);
                    Assets.beamBottomSprite.setPosition(left - Level.getCameraX(), top - frameHeight + extent + 4 - Level.getCameraY());
                    Assets.beamBottomSprite.paint(g);
                }
                else {
                    Assets.beamLeftSprite.setFrame(1);
                    Assets.beamRightSprite.setFrame(1);

                    Assets.beamLeftSprite.setPosition(left - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamLeftSprite.paint(g);

                    Assets.beamRightSprite.setPosition(left + extent - frameWidth - Level.getCameraX(), top - Level.getCameraY());
                    Assets.beamRightSprite.paint(g);
                }
                break;
            }  
        }
    }
    
    /**
     * Returns the last checkHit result, which is false until checkHit has run.
     */
    public final boolean getHit() {
        return hit;
    }
    
    public final boolean checkHit() {
        // Compares the trap's top-left with the player's position against fixed windows of 480 px
        // horizontally and 600 px vertically.
        if(Math.abs(left - Player.getX()) < 480 && Math.abs(top - Player.getY()) < 600) {
            hit = true;
            return true;
        }
        else {
            hit = false;
            return false;
        }
    }
}
