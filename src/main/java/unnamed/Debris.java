package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.LevelScene;

/**
 * A chip thrown out by a blast: it flies, falls and is gone after a second. Pooled in
 * LevelScene.debris.
 */
public final class Debris
{
   private boolean active;
   private int x, y, speedX, speedY, age;

   public Debris() { }

   /**
    * Throws a free chip of LevelScene.debris from the world point x, y with the given speed
    * (px per frame).
    */
   public static void spawn( int x, int y, int speedX, int speedY )
   {
      for( int i = 0; i < LevelScene.debris.length; i++ )
      {
         if( !LevelScene.debris[i].active )
         {
            LevelScene.debris[i].active = true;
            LevelScene.debris[i].x = x;
            LevelScene.debris[i].y = y;
            LevelScene.debris[i].speedX = speedX;
            LevelScene.debris[i].speedY = speedY;
            LevelScene.debris[i].age = 0;
            return;
         }
      }
   }

   public boolean isActive( ) { return active; }

   public void update( )
   {
      x += speedX;
      y += speedY++;
      if( ++age >= 20 )
      {
         active = false;
      }
   }

   public boolean isVisible( ) { return active; }

   public void render( Graphics g )
   {
      g.setColor( 0x603010 );
      g.fillRect( x - 2 - LevelScene.getCameraX( ), y - 2 - LevelScene.getCameraY( ), 4, 4 );
   }
}
