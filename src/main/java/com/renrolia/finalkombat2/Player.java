package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Shot;

/**
 * The player's fighter (Jax or Hal), all static. The box is 18 x 44 world px; x, y is its top-left.
 * Actions: 0 stand, 1 walk, 5 in the air, 2, 3, 4 the strikes of the standing combo, 13 the
 * strike on the move, 6 the air strike, 15 the special (a shot, when the energy bar is full), 9
 * dropping through a platform, 17 guard, 10 hurt, 11 down (game over).
 */
public final class Player
{
   public static boolean onGround;
   public static boolean isBlocked;
   public static boolean isJumping;
   public static boolean shotFired;
   public static boolean fireLocked;
   public static boolean panelLatched;
   public static boolean showShotFlash;
   /** The energy bar is full: the special is ready (the energy bar blinks, the special panel shows). */
   public static boolean specialReady;
   public static boolean walkLeft;
   public static boolean walkRight;
   public static boolean crouching;
   /** Set while the player takes no input (frozen at the level end, or game over). */
   public static boolean idle;
   public static int     barMaxWidth;
   /** Hit-stop in ms, set by the enemies the player hits (Combatant.applyHit); counts down here. */
   public static int     stunTime;
   /** The level's clock in ms. */
   public static int     gameTime;

   private static final int WIDTH = 18;
   private static final int HEIGHT = 44;
   private static final int SPEED = 4;
   private static final int JUMP_SPEED = -14;
   private static final int MAX_FALL = 12;

   private static int     x;
   private static int     y;
   private static int     speedX;
   private static int     speedY;
   /** The camera's aim height. */
   private static int     aimY;
   private static boolean facingRight;
   private static int     action;
   /** Frames left of the current strike, special or hurt. */
   private static int     actionFrames;
   /** Frames left in which fire continues the standing combo, and the combo's last strike. */
   private static int     comboFrames;
   private static int     lastStrike;
   private static int     health;
   private static int     energy;
   private static int     energyFrames;
   /** Frames left of the blink after a hit, in which no damage is taken. */
   private static int     hurtFrames;
   /** Frames left in which one-way platforms do not hold the player (after dropping through). */
   private static int     dropFrames;
   private static int     flashFrames;
   private static boolean gameOver;
   private static boolean fallen;
   private static boolean frozen;
   /** Set from initialize to the first tick: LevelScene's first camera pass (from 0, 0) sees no fall. */
   private static boolean entering;
   private static boolean fireWasHeld;
   private static boolean jumpWasHeld;
   private static Image   jaxImage;
   private static Image   halImage;
   /** The level map the player was set up for; a new one means a new level. */
   private static byte[]  levelMap;

   /** World px of the tiles LevelScene handed over since the last tick (solid, and one-way). */
   private static int[]   colliderX = new int[256];
   private static int[]   colliderY = new int[256];
   private static int     colliderCount;
   private static int[]   sensorX = new int[256];
   private static int[]   sensorY = new int[256];
   private static int     sensorCount;

   /**
    * Runs on each entry to the level. A newly loaded level puts the player on its start; a resume
    * from the pause finds the same level and keeps the player as it was.
    */
   public static void initialize( )
   {
     entering = true;
     if( levelMap == Strings.mapCells )
     {
       return;
     }

     levelMap = Strings.mapCells;
     x = Strings.startX + ( 26 - WIDTH >> 1 );
     y = Strings.startY + 26 - HEIGHT;
     aimY = y - 110;
     speedX = 0;
     speedY = 0;
     facingRight = true;
     action = 0;
     actionFrames = 0;
     comboFrames = 0;
     health = 100;
     energy = 0;
     hurtFrames = 0;
     dropFrames = 0;
     flashFrames = 0;
     gameOver = false;
     fallen = false;
     frozen = false;
     idle = false;
     onGround = false;
     isBlocked = false;
     isJumping = false;
     shotFired = false;
     fireLocked = false;
     panelLatched = false;
     showShotFlash = false;
     specialReady = false;
     crouching = false;
     stunTime = 0;
     gameTime = 0;
     colliderCount = 0;
     sensorCount = 0;
     try
     {
       if( jaxImage == null )
       {
         jaxImage = Image.createImage( "/jax.png" );
         halImage = Image.createImage( "/hal.png" );
       }
     }
     catch( IOException e )
     {
       System.out.println( "No found player images" );
     }

     LevelScene.setCameraLocked( false );
     LevelScene.playerX = x;
     LevelScene.playerY = y + ( HEIGHT >> 1 );
   }

   public static void tick( )
   {
     entering = false;
     gameTime += (int) GameCanvas.frameDelta;
     if( stunTime > 0 )
     {
       stunTime -= (int) GameCanvas.frameDelta;
       if( stunTime < 0 )
       {
         stunTime = 0;
       }
     }

     if( hurtFrames > 0 )
     {
       --hurtFrames;
     }

     if( dropFrames > 0 )
     {
       --dropFrames;
     }

     if( flashFrames > 0 )
     {
       --flashFrames;
     }

     showShotFlash = flashFrames > 0;
     // The energy fills in 200 frames
     if( energy < 100 && !gameOver && ( ++energyFrames & 1 ) == 0 )
     {
       ++energy;
     }

     specialReady = energy >= 100;
     idle = frozen || gameOver;
     if( !fallen )
     {
       move( );
     }

     colliderCount = 0;
     sensorCount = 0;
     LevelScene.playerX = x;
     LevelScene.playerY = y + ( HEIGHT >> 1 );
     // The camera aims the player's middle at the screen's middle (LevelScene adds the look-ahead)
     // and its top 110 px down. In the air the aim stays while the top is 20 to 150 px down, so a
     // jump does not move the camera.
     int aimX = x + ( WIDTH >> 1 ) - 88;
     if( onGround )
     {
       aimY = y - 110;
     }
     else if( aimY > y - 20 )
     {
       aimY = y - 20;
     }
     else if( aimY < y - 150 )
     {
       aimY = y - 150;
     }
     LevelScene.setCameraTarget( aimX < 26 ? 26 : aimX > 1904 ? 1904 : aimX, aimY < 0 ? 0 : aimY > 1080 ? 1080 : aimY );
   }

   private static void move( )
   {
     boolean left = false;
     boolean right = false;
     boolean jumpHeld = false;
     boolean fire = false;
     boolean guard = false;
     if( !idle )
     {
       // Keys walk through walkLeft/walkRight, touch through leftHeld/rightHeld; the diagonals
       // (keys 1 and 3, the stick's upper sectors) jump that way, and the
       // side panel jumps.
       left = walkLeft || GameCanvas.leftHeld || GameCanvas.upLeftHeld;
       right = walkRight || GameCanvas.rightHeld || GameCanvas.upRightHeld;
       jumpHeld = GameCanvas.keyUp || GameCanvas.upRightHeld || GameCanvas.upLeftHeld || GameCanvas.sidePanel;
       fire = GameCanvas.keyFire;
       guard = GameCanvas.keyDown;
     }

     boolean special = specialReady && ( GameCanvas.upperPanel || guard && fire && !fireWasHeld );
     boolean firePressed = fire && !fireWasHeld;
     boolean jumpPressed = jumpHeld && !jumpWasHeld;
     fireWasHeld = fire;
     jumpWasHeld = jumpHeld;
     GameCanvas.sidePanel = false;
     if( left && right )
     {
       left = false;
       right = false;
     }

     if( actionFrames > 0 && stunTime <= 0 )
     {
       if( --actionFrames == 0 )
       {
         action = 0;
       }
     }

     if( comboFrames > 0 )
     {
       --comboFrames;
     }

     boolean free = actionFrames == 0 && !gameOver;
     if( free && special )
     {
       // The special: a shot from the hand, with the flash and LevelScene's white flash
       action = 15;
       actionFrames = 30;
       energy = 0;
       flashFrames = 4;
       fireLocked = true;
       panelLatched = GameCanvas.touchActive;
       Shot.spawn( facingRight ? x + WIDTH : x, y + ( HEIGHT >> 1 ) - 4, facingRight );
       free = false;
     }
     else if( free && firePressed )
     {
       fireLocked = true;
       panelLatched = GameCanvas.touchActive;
       if( !onGround )
       {
         action = 6;
       }
       else if( left || right )
       {
         action = 13;
       }
       else
       {
         // Fire again within the combo time goes on 2 -> 3 -> 4
         action = comboFrames > 0 && lastStrike >= 2 && lastStrike < 4 ? lastStrike + 1 : 2;
         lastStrike = action;
         comboFrames = 14;
       }
       actionFrames = 8;
       free = false;
     }

     // Guard on the ground, or drop through the one-way platform under the feet
     isBlocked = false;
     if( free && onGround && guard )
     {
       int row = ( y + HEIGHT ) / 26;
       int under = row > 0 && row < 50 ? LevelScene.tileAt( x, y, WIDTH - 1, HEIGHT, false, true ) : 0;
       if( under == 5 || under == 12 || under == 13 || under == 14 )
       {
         action = 9;
         dropFrames = 8;
         onGround = false;
       }
       else
       {
         isBlocked = true;
         action = 17;
       }
     }
     crouching = isBlocked;

     if( action != 10 && !gameOver )
     {
       boolean rooted = onGround && ( actionFrames > 0 || isBlocked );
       if( !rooted )
       {
         if( left )
         {
           facingRight = false;
         }
         else if( right )
         {
           facingRight = true;
         }
         speedX = left ? -SPEED : right ? SPEED : 0;
       }
       else
       {
         speedX = 0;
       }

       if( jumpPressed && onGround && !isBlocked && actionFrames == 0 )
       {
         speedY = JUMP_SPEED;
         onGround = false;
         isJumping = true;
         fireLocked = true;
       }
     }
     else if( gameOver && onGround )
     {
       speedX = 0;
     }

     if( speedY < MAX_FALL )
     {
       ++speedY;
     }

     if( speedY >= 0 )
     {
       isJumping = false;
     }

     // Across: stop at the solid tiles
     x += speedX;
     for( int i = 0; i < colliderCount; i++ )
     {
       if( x < colliderX[i] + 26 && x + WIDTH > colliderX[i] && y < colliderY[i] + 26 && y + HEIGHT > colliderY[i] )
       {
         if( speedX > 0 )
         {
           x = colliderX[i] - WIDTH;
         }
         else if( speedX < 0 )
         {
           x = colliderX[i] + 26;
         }
       }
     }

     if( x < 0 )
     {
       x = 0;
     }
     else if( x > 80 * 26 - WIDTH )
     {
       x = 80 * 26 - WIDTH;
     }

     // Down: land on solid tiles, and on one-way tiles only from above; up: bump the head
     int bottom = y + HEIGHT;
     y += speedY;
     boolean landed = false;
     if( speedY > 0 )
     {
       for( int i = 0; i < colliderCount + sensorCount; i++ )
       {
         boolean oneWay = i >= colliderCount;
         int tileX = oneWay ? sensorX[i - colliderCount] : colliderX[i];
         int tileY = oneWay ? sensorY[i - colliderCount] : colliderY[i];
         if( oneWay && dropFrames > 0 )
         {
           continue;
         }

         if( bottom <= tileY && y + HEIGHT > tileY && x < tileX + 26 && x + WIDTH > tileX )
         {
           y = tileY - HEIGHT;
           landed = true;
         }
       }

       // The map under the feet too, for tiles outside the on-screen window LevelScene hands over
       int row = ( y + HEIGHT ) / 26;
       if( !landed && y + HEIGHT >= 0 && row > 0 && row < 50 && bottom <= row * 26 )
       {
         for( int edge = 0; edge < 2; edge++ )
         {
           int tile = LevelScene.tileAt( x, y, WIDTH - 1, HEIGHT, edge == 1, true );
           if( LevelScene.isSolidTile( tile ) && ( dropFrames == 0 || tile != 5 && ( tile < 12 || tile > 14 ) ) )
           {
             y = row * 26 - HEIGHT;
             landed = true;
           }
         }
       }
     }
     else if( speedY < 0 )
     {
       for( int i = 0; i < colliderCount; i++ )
       {
         if( x < colliderX[i] + 26 && x + WIDTH > colliderX[i] && y < colliderY[i] + 26 && y + HEIGHT > colliderY[i] )
         {
           y = colliderY[i] + 26;
           speedY = 0;
           isJumping = false;
         }
       }
     }

     if( landed )
     {
       speedY = 0;
       if( action == 9 || action == 6 || action == 10 )
       {
         action = 0;
         actionFrames = 0;
       }
     }
     onGround = landed;

     if( gameOver )
     {
       action = 11;
     }
     else if( actionFrames == 0 && !isBlocked && action != 9 )
     {
       action = !onGround ? 5 : speedX != 0 ? 1 : 0;
     }
   }

   public static void render( Graphics g )
   {
     int screenX = x - LevelScene.getCameraX( );
     int screenY = y - LevelScene.getCameraY( );
     // Blinks after a hit
     if( hurtFrames > 0 && !gameOver && ( GameCanvas.paintCalls & 2 ) != 0 )
     {
       return;
     }

     Image image = LevelScene.charIndex == 1 ? halImage : jaxImage;
     if( gameOver && !fallen )
     {
       // Down on the floor
       g.drawRegion( image, 0, 0, WIDTH, HEIGHT, Sprite.TRANS_ROT90, screenX + ( WIDTH >> 1 ) - ( HEIGHT >> 1 ), screenY + HEIGHT - WIDTH, 0 );
       return;
     }

     int top = isBlocked ? 10 : 0;
     g.drawRegion( image, 0, top, WIDTH, HEIGHT - top, Sprite.TRANS_NONE, screenX, screenY + top, 0 );
     g.setColor( 0 );
     g.fillRect( facingRight ? screenX + WIDTH - 6 : screenX + 2, screenY + top + 6, 4, 4 );
     // The reach of a strike, the guard, on the side the player faces
     g.setColor( 0xFFFFFF );
     switch( action )
     {
       case 2:
       case 3:
       case 4:
       case 13:
       case 6:
       case 15:
         int height = action == 6 ? 30 : action == 13 ? 8 : action == 4 ? 34 : 16;
         g.fillRect( facingRight ? screenX + WIDTH : screenX - 20, screenY + height, 20, 6 );
         break;
       case 17:
         g.fillRect( facingRight ? screenX + WIDTH : screenX - 4, screenY + top, 4, HEIGHT - top );
         break;
     }
   }

   public static int getX( ) { return x; }
   public static int getY( ) { return y; }
   public static int getWidth( ) { return WIDTH; }
   public static int getHeight( ) { return HEIGHT; }
   public static int getAction( ) { return action; }
   public static boolean facingRight( ) { return facingRight; }

   /**
    * The reward of an opened container: health back.
    */
   public static void giveBonus( int amount )
   {
     health += amount;
     if( health > 100 )
     {
       health = 100;
     }
   }

   /**
    * Hurts the player by amount percent of its health. fromLeft: the source is left of the player.
    * knockBack throws the player away from it. forced ignores god mode, the blink after a hit and
    * the guard. At no health left the game is over.
    */
   public static void damage( int amount, boolean fromLeft, boolean knockBack, boolean forced )
   {
     if( gameOver )
     {
       return;
     }

     if( !forced )
     {
       // God mode (the About screen's second code), the blink after a hit, and a guard facing the
       // source take nothing.
       if( GameCanvas.godMode || hurtFrames > 0 || isBlocked && fromLeft != facingRight )
       {
         return;
       }
     }

     health -= amount;
     hurtFrames = 30;
     if( health <= 0 )
     {
       health = 0;
       startGameOver( );
       return;
     }

     if( knockBack )
     {
       action = 10;
       actionFrames = 10;
       speedX = fromLeft ? 3 : -3;
       speedY = -5;
       onGround = false;
       isBlocked = false;
     }
   }

   /**
    * The player fell out of the level: its life is over.
    */
   public static void die( )
   {
     health = 0;
     startGameOver( );
   }

   /**
    * The player is below the screen: it stops there.
    */
   public static void onFall( )
   {
     fallen = true;
     speedX = 0;
     speedY = 0;
   }

   private static void startGameOver( )
   {
     if( !gameOver )
     {
       gameOver = true;
       action = 11;
       actionFrames = 0;
       isBlocked = false;
       crouching = false;
       // LevelScene holds the game-over message from here before fire leaves
       LevelScene.startTime = (int) System.currentTimeMillis( );
     }
   }

   /** Game over. */
   public static boolean isGameOver( ) { return gameOver; }

   /** In the air. */
   public static boolean isInAir( ) { return !onGround && !entering; }

   public static int getSpeed( ) { return SPEED; }
   public static int getRunSpeed( ) { return 6; }
   public static int getFallSpeed( ) { return MAX_FALL; }

   /**
    * A solid tile at screen px sx, sy (26 x 26), handed over by LevelScene for the next tick.
    */
   public static void addCollider( int sx, int sy )
   {
     if( colliderCount < colliderX.length )
     {
       colliderX[colliderCount] = sx + LevelScene.getCameraX( );
       colliderY[colliderCount++] = sy + LevelScene.getCameraY( );
     }
   }

   /** Moves the player along with the moving platform it stands on. */
   public static void carry( int dx )
   {
     x += dx;
   }

   /**
    * A one-way tile at screen px sx, sy (26 x 26): it holds the player only from above.
    */
   public static void addSensor( int sx, int sy )
   {
     if( sensorCount < sensorX.length )
     {
       sensorX[sensorCount] = sx + LevelScene.getCameraX( );
       sensorY[sensorCount++] = sy + LevelScene.getCameraY( );
     }
   }

   public static void setFrozen( boolean frozen )
   {
     Player.frozen = frozen;
     if( frozen )
     {
       speedX = 0;
     }
   }

   /** During the special no shake starts. */
   public static boolean isBusy( ) { return action == 15; }

   public static int getHealthWidth( )
   {
     int width = health * LevelScene.getScaledWidth( );
     return ( width > barMaxWidth ? barMaxWidth : width ) >> 10;
   }

   public static int getEnergyWidth( )
   {
     int width = energy * LevelScene.getScaledWidth( );
     return ( width > barMaxWidth ? barMaxWidth : width ) >> 10;
   }

   /** Frames left of the special (LevelScene flashes white while more than 16 are left). */
   public static int getSpecialFrames( ) { return action == 15 ? actionFrames : 0; }

   /**
    * A key went down: the keys play now, so the touch latch on the action panel is let go.
    */
   public static void releasePanelLatch( )
   {
     panelLatched = false;
   }
}
