package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.LevelScene;

/**
 * A puff of smoke that rises and fades where a shot struck. Pooled in LevelScene.smokes.
 */
public final class Smoke
{
   private boolean active;
   private int x, y, age;

   public Smoke() { }

   /**
    * Starts a free puff of LevelScene.smokes at the world point x, y; none when all are in use.
    */
   public static void spawn( int x, int y )
   {
      for( int i = 0; i < LevelScene.smokes.length; i++ )
      {
         if( !LevelScene.smokes[i].active )
         {
            LevelScene.smokes[i].active = true;
            LevelScene.smokes[i].x = x;
            LevelScene.smokes[i].y = y;
            LevelScene.smokes[i].age = 0;
            return;
         }
      }
   }

   public boolean isActive( ) { return active; }

   public void update( )
   {
      // Rises one pixel a frame for 12 frames
      y--;
      if( ++age >= 12 )
      {
         active = false;
      }
   }

   public boolean isVisible( ) { return active; }

   public void render( Graphics g )
   {
      int r = 3 + ( age >> 1 );
      g.setColor( 0xA0A0A0 );
      g.fillArc( x - r - LevelScene.getCameraX( ), y - r - LevelScene.getCameraY( ), r << 1, r << 1, 0, 360 );
   }
}
