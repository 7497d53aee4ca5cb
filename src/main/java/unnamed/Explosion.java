package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.LevelScene;

/**
 * A blast where an enemy fell: a growing fireball with a white core in its first frames. Pooled
 * in LevelScene.explosions, whose loops call tick and renderFront on every item, live or not.
 */
public final class Explosion
{
   private boolean alive;
   private int x, y, radius, frames;

   public Explosion() { }

   /**
    * Starts a free blast of LevelScene.explosions centred on the world point x, y.
    */
   public static void spawn( int x, int y )
   {
      for( int i = 0; i < LevelScene.explosions.length; i++ )
      {
         if( !LevelScene.explosions[i].alive )
         {
            LevelScene.explosions[i].alive = true;
            LevelScene.explosions[i].x = x;
            LevelScene.explosions[i].y = y;
            LevelScene.explosions[i].radius = 4;
            LevelScene.explosions[i].frames = 0;
            return;
         }
      }
   }

   public boolean isAlive( ) { return alive; }

   /**
    * The per-frame step of a live blast: the fireball grows.
    */
   public void update( )
   {
      radius += 3;
   }

   /**
    * The blast's timer; it ends after 10 frames.
    */
   public void tick( )
   {
      if( alive && ++frames >= 10 )
      {
         alive = false;
      }
   }

   public boolean isOnScreen( )
   {
      return alive && Math.abs( x - LevelScene.getCameraX( ) - 88 ) < 88 + radius && Math.abs( y - LevelScene.getCameraY( ) - 110 ) < 110 + radius;
   }

   public void render( Graphics g )
   {
      g.setColor( 0xFF8000 );
      g.fillArc( x - radius - LevelScene.getCameraX( ), y - radius - LevelScene.getCameraY( ), radius << 1, radius << 1, 0, 360 );
   }

   public void renderFront( Graphics g )
   {
      if( alive && frames < 4 )
      {
         g.setColor( 0xFFFFFF );
         g.fillArc( x - 5 - LevelScene.getCameraX( ), y - 5 - LevelScene.getCameraY( ), 10, 10, 0, 360 );
      }
   }
}
