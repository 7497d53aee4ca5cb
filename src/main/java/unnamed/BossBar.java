package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.renrolia.finalkombat2.GameCanvas;
import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.Player;

/**
 * A boss. Its health is the value LevelScene's boss bar shows. The boss stands on the bottom of
 * the cell it is placed in (x, y: world px of that cell). The player's strikes and touching the
 * boss are handled here; each subclass adds its own attack, which may fire the missiles kept here.
 */
public abstract class BossBar
{
   public boolean defeated;

   protected int     x;
   protected int     y;
   protected int     width;
   protected int     height;
   protected int     health = 40;
   /** Times in ms (System.currentTimeMillis as int): next attack, end of the current move, last hit taken, last touch given. */
   protected int     attackTime;
   protected int     phaseTime;
   protected int     hitTime;
   protected int     touchTime;
   /** Damage the player takes on touching the boss. */
   protected int     touchPower = 10;
   protected Image   image;
   private int       lastStrike;

   protected final int[]     missileX = new int[4];
   protected final int[]     missileY = new int[4];
   protected final int[]     missileSpeedX = new int[4];
   protected final int[]     missileSpeedY = new int[4];
   /** Frames left for each missile; 0 = free. */
   protected final int[]     missileLife = new int[4];
   protected int             missileSize = 8;
   protected int             missileColor = 0x000000;

   protected BossBar( int x, int y, int width, int height, String imagePath )
   {
      this.width = width;
      this.height = height;
      this.x = x + 13 - ( width >> 1 );
      this.y = y + 26 - height;
      int now = (int) System.currentTimeMillis( );
      attackTime = now + 1500;
      phaseTime = now;
      hitTime = now - 1000;
      touchTime = now - 1000;
      try
      {
         image = Image.createImage( imagePath );
      }
      catch( IOException e )
      {
         System.out.println( "No found " + imagePath );
      }
   }

   public int getValue( )
   {
      return health;
   }

   /** The attack, once per frame while the boss and the player live. */
   protected abstract void attack( int now );

   /** Per-frame update: strikes taken, the attack, the missiles and touching the player. */
   public void update( )
   {
      if( defeated )
      {
         return;
      }

      int now = (int) System.currentTimeMillis( );
      int action = Player.getAction( );
      if( action == 2 || action == 3 || action == 4 || action == 6 || action == 13 || action == 15 )
      {
         // A strike hurts once: it reaches 20 px past the player's box on the side the player
         // faces, and the boss must be on that side.
         boolean bossRight = x + ( width >> 1 ) > Player.getX( ) + ( Player.getWidth( ) >> 1 );
         if( action != lastStrike && bossRight == Player.facingRight( ) &&
             LevelScene.rectsOverlap( Player.getX( ) - 20, Player.getY( ), Player.getWidth( ) + 40, Player.getHeight( ), x, y, width, height ) )
         {
            lastStrike = action;
            hit( 4 );
         }
      }
      else
      {
         lastStrike = 0;
      }

      if( defeated || Player.isGameOver( ) )
      {
         return;
      }

      attack( now );

      for( int i = 0; i < missileLife.length; i++ )
      {
         if( missileLife[i] > 0 )
         {
            missileLife[i]--;
            missileX[i] += missileSpeedX[i];
            missileY[i] += missileSpeedY[i];
            if( LevelScene.rectsOverlap( missileX[i], missileY[i], missileSize, missileSize, Player.getX( ), Player.getY( ), Player.getWidth( ), Player.getHeight( ) ) )
            {
               missileLife[i] = 0;
               Player.damage( 15, missileX[i] < Player.getX( ), true, false );
            }
         }
      }

      if( now - touchTime > 1000 && LevelScene.rectsOverlap( x, y, width, height, Player.getX( ), Player.getY( ), Player.getWidth( ), Player.getHeight( ) ) )
      {
         touchTime = now;
         Player.damage( touchPower, x + ( width >> 1 ) < Player.getX( ) + ( Player.getWidth( ) >> 1 ), true, false );
      }
   }

   /** Takes damage from the player; at 0 the boss is beaten and the stage ends with the banner. */
   void hit( int damage )
   {
      if( defeated )
      {
         return;
      }

      hitTime = (int) System.currentTimeMillis( );
      health -= damage;
      LevelScene.startShake( 16 );
      if( health <= 0 )
      {
         health = 0;
         defeated = true;
         LevelScene.showingMessage = true;
         LevelScene.startTime = hitTime;
      }
   }

   /** True when the world point px, py lies in the boss's box, as Walker.contains, for the player's shots. */
   boolean contains( int px, int py )
   {
      return !defeated && px >= x && px < x + width && py >= y && py < y + height;
   }

   /** Fires a missile from the first free slot. */
   protected final void fire( int fromX, int fromY, int speedX, int speedY, int frames )
   {
      for( int i = 0; i < missileLife.length; i++ )
      {
         if( missileLife[i] == 0 )
         {
            missileX[i] = fromX - ( missileSize >> 1 );
            missileY[i] = fromY - ( missileSize >> 1 );
            missileSpeedX[i] = speedX;
            missileSpeedY[i] = speedY;
            missileLife[i] = frames;
            return;
         }
      }
   }

   /** True when the player's middle is left of the boss's: the side the boss turns to. */
   protected final boolean playerLeft( )
   {
      return Player.getX( ) + ( Player.getWidth( ) >> 1 ) < x + ( width >> 1 );
   }

   public void render( Graphics g )
   {
      if( defeated )
      {
         return;
      }

      int cameraX = LevelScene.getCameraX( );
      int cameraY = LevelScene.getCameraY( );
      // The boss blinks for 300 ms after a hit.
      if( (int) System.currentTimeMillis( ) - hitTime > 300 || ( GameCanvas.paintCalls & 1 ) == 0 )
      {
         g.drawImage( image, x - cameraX, y - cameraY, 0 );
      }

      g.setColor( missileColor );
      for( int i = 0; i < missileLife.length; i++ )
      {
         if( missileLife[i] > 0 )
         {
            g.fillArc( missileX[i] - cameraX, missileY[i] - cameraY, missileSize, missileSize, 0, 360 );
         }
      }
   }

   /** On resume from pause: moves the boss's timers on by the paused milliseconds. */
   public void shiftTimers( int pausedMs )
   {
      attackTime += pausedMs;
      phaseTime += pausedMs;
      hitTime += pausedMs;
      touchTime += pausedMs;
   }
}
